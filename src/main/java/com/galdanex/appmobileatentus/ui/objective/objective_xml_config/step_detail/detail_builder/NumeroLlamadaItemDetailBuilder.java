/*
 * Builds the detail card for a call-number step: a titled vertical container from the base builder
 * holding one "Valor" bullet row with the number taken from the step.
 */
package com.galdanex.appmobileatentus.ui.objective.objective_xml_config.step_detail.detail_builder;

import android.content.Context;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.galdanex.appmobileatentus.models.apiresponses.ConfigMonitorStep;

public class NumeroLlamadaItemDetailBuilder extends ItemDetailBuilder {

    public NumeroLlamadaItemDetailBuilder(Context ctx) {
        super(ctx);
    }

    public LinearLayout build(ConfigMonitorStep.NumeroLlamada llamada, String stepTitle) {

        LinearLayout.LayoutParams layoutParams = createLayoutParams();

        LinearLayout container = createContainer(stepTitle, layoutParams);

        TextView valor = createItem("Valor", llamada.getValor(), layoutParams);

        container.addView(valor);

        return container;
    }
}
