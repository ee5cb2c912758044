/*
 * Builds the detail card for a DTMF step: the base builder makes the titled vertical container,
 * and a single "Valor" bullet row carrying the step's DTMF value is appended below it.
 */
package com.galdanex.appmobileatentus.ui.objective.objective_xml_config.step_detail.detail_builder;

import android.content.Context;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.galdanex.appmobileatentus.models.apiresponses.ConfigMonitorStep;

public class DtmfItemDetailBuilder extends ItemDetailBuilder {

    public DtmfItemDetailBuilder(Context ctx) {
        super(ctx);
    }

    public LinearLayout build(ConfigMonitorStep.Dtmf dtmf, String stepTitle) {

        LinearLayout.LayoutParams layoutParams = createLayoutParams();

        LinearLayout container = createContainer(stepTitle, layoutParams);

        TextView valor = createItem("Valor", dtmf.getValor(), layoutParams);

        container.addView(valor);

        return container;
    }
}
