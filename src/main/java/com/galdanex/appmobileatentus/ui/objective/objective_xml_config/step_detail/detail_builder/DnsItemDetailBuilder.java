/*
 * Builds the detail card for a DNS step with two bullet rows, the domain and then the resolver,
 * under a step-title header made by the base builder. The resolver text is not always shown as
 * received: a single dot is swapped for a localized message before the row is built.
 */
package com.galdanex.appmobileatentus.ui.objective.objective_xml_config.step_detail.detail_builder;

import android.content.Context;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.galdanex.appmobileatentus.R;
import com.galdanex.appmobileatentus.models.apiresponses.ConfigMonitorStep;

public class DnsItemDetailBuilder extends ItemDetailBuilder {

    public DnsItemDetailBuilder(Context ctx) {
        super(ctx);
    }

    public LinearLayout build(ConfigMonitorStep.DnsGeneric dns, String stepTitle) {

        LinearLayout.LayoutParams layoutParams = createLayoutParams();

        LinearLayout container = createContainer(stepTitle, layoutParams);

        TextView dominio = createItem("Dominio", dns.getDominio(), layoutParams);

        /*Obtain Resolver_domain text*/
        String resolverDominioText = dns.getResolver_dominio();

        /*Search if "." is in field*/
        if (resolverDominioText.equals(".")) resolverDominioText = ctxResources.getString(R.string.step_detail_message_dns_lookup);

        TextView resolverDominio = createItem("Resolver", resolverDominioText, layoutParams);

        // Rows appear in the order they are added, so the domain comes before the resolver.
        container.addView(dominio);

        container.addView(resolverDominio);

        return container;
    }
}
