/*
 * Builds the detail card for an audio step: a vertical container headed by the step title, with
 * one bullet row showing the audio value. Layout, title styling and row formatting come from the
 * shared base builder, so this class only chooses which field to show.
 */
package com.galdanex.appmobileatentus.ui.objective.objective_xml_config.step_detail.detail_builder;

import android.content.Context;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.galdanex.appmobileatentus.models.apiresponses.ConfigMonitorStep;

public class AudioItemDetailBuilder extends ItemDetailBuilder {

    public AudioItemDetailBuilder(Context ctx) {
        super(ctx);
    }

    public LinearLayout build(ConfigMonitorStep.Audio audio, String stepTitle) {

        LinearLayout.LayoutParams layoutParams = createLayoutParams();

        LinearLayout container = createContainer(stepTitle, layoutParams);

        // The same params object is used by the container and this row, so both get the base
        // margins.
        TextView valor = createItem("Valor", audio.getValor(), layoutParams);

        container.addView(valor);

        return container;
    }
}
