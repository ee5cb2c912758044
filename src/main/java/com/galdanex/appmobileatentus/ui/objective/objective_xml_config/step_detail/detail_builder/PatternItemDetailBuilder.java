/*
 * Builds the detail card for a pattern step from a raw Gson JsonObject, whose keys start with "@"
 * or "#". Name and type rows are added only when their keys are present. The value row takes the
 * first key found among "@valor", "#text" and "@patron".
 */
package com.galdanex.appmobileatentus.ui.objective.objective_xml_config.step_detail.detail_builder;

import android.content.Context;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.gson.JsonObject;

public class PatternItemDetailBuilder extends ItemDetailBuilder {

    public PatternItemDetailBuilder(Context ctx) {
        super(ctx);
    }

    public LinearLayout build(JsonObject pattern, String stepTitle) {

        LinearLayout.LayoutParams layoutParams = createLayoutParams();

        LinearLayout container = createContainer(stepTitle, layoutParams);

        /*NOMBRE*/
        if (pattern.get("@nombre") != null) {

            TextView nombre = createItem("Nombre", pattern.get("@nombre").getAsString(), layoutParams);

            container.addView(nombre);
        }

        /*TIPO*/
        if (pattern.get("@tipo") != null) {

            TextView tipo = createItem("Tipo", pattern.get("@tipo").getAsString(), layoutParams);

            container.addView(tipo);
        }

        /*VALOR*/
        String labelValor;

        // The checks run in priority order: if both "@valor" and "#text" exist, only "@valor" is
        // shown. If none of the three exist, the card holds just the title and whatever name or
        // type rows were added.
        if (pattern.get("@valor") != null) {

            labelValor = "@valor";

        } else if (pattern.get("#text") != null) {

            labelValor = "#text";

        } else if (pattern.get("@patron") != null){

            labelValor = "@patron";

        } else {

            labelValor = null;

        }

        if (labelValor != null){

            TextView valor = createItem("Valor", pattern.get(labelValor).getAsString(), layoutParams);

            container.addView(valor);
        }

        return container;
    }
}
