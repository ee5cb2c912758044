/*
 * Builds the detail card for a traffic step with six bullet rows under the step title: domain,
 * domain type from the protocol field, domain timeout, recipient, sender and user. Every row is
 * added whatever its value.
 */
package com.galdanex.appmobileatentus.ui.objective.objective_xml_config.step_detail.detail_builder;

import android.content.Context;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.galdanex.appmobileatentus.models.apiresponses.ConfigMonitorStep;

public class TrafficItemDetailBuilder extends ItemDetailBuilder {

    public TrafficItemDetailBuilder(Context ctx) {
        super(ctx);
    }

    public LinearLayout build(ConfigMonitorStep.Traffic traffic, String stepTitle) {

        LinearLayout.LayoutParams layoutParams = createLayoutParams();

        LinearLayout container = createContainer(stepTitle, layoutParams);

        // Each getter's value is passed straight into the row text, so an empty field shows an
        // empty value after the colon and a null one shows "null".
        TextView dominio = createItem("Dominio", traffic.getDominio(), layoutParams);

        container.addView(dominio);

        // The row is labelled "Tipo Dominio" but shows the protocol field, which this card
        // presents as the domain type.
        TextView protocolo = createItem("Tipo Dominio", traffic.getProtocolo_dominio(), layoutParams);

        container.addView(protocolo);

        TextView timeoutDominio = createItem("Timeout Dominio", traffic.getTimeout_dominio(), layoutParams);

        container.addView(timeoutDominio);

        TextView destinatario = createItem("Destinatario", traffic.getDestinatario(), layoutParams);

        container.addView(destinatario);

        TextView remitente = createItem("Remitente", traffic.getRemitente(), layoutParams);

        container.addView(remitente);

        TextView usuario = createItem("Usuario", traffic.getUsuario(), layoutParams);

        container.addView(usuario);

        return container;
    }
}
