/*
 * Holds the shared view-building steps used by the step-detail builders in this package. A
 * subclass's build method first calls createLayoutParams, passes that object to createContainer to
 * get a vertical layout headed by the bold step title, then adds rows from createItem. The Context
 * passed to the constructor creates every view, and its Resources supply the title background and
 * messages read by subclasses.
 */
package com.galdanex.appmobileatentus.ui.objective.objective_xml_config.step_detail.detail_builder;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.Typeface;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.galdanex.appmobileatentus.AppGaldanex;
import com.galdanex.appmobileatentus.R;

class ItemDetailBuilder {

    private Context ctx;

    /**
     * Package-visible so subclasses can read string resources, as the DNS builder does for its
     * resolver message.
     */
    Resources ctxResources;

    ItemDetailBuilder(Context ctx) {

        this.ctx = ctx;

        this.ctxResources = ctx.getResources();
    }

    LinearLayout createContainer(String stepTitle, LinearLayout.LayoutParams layoutParams) {

        LinearLayout container = new LinearLayout(ctx);

        container.setLayoutParams(layoutParams);

        container.setOrientation(LinearLayout.VERTICAL);

        /*Crear titulo del item con el numero de paso*/
        TextView itemTitle = new TextView(ctx);

        itemTitle.setText(stepTitle);

        itemTitle.setTypeface(null, Typeface.BOLD);

        itemTitle.setBackground(ctxResources.getDrawable(R.drawable.radius_button));

        itemTitle.setTextColor(Color.parseColor(AppGaldanex.statusHexColors.WHITE.getColor()));

        container.addView(itemTitle);

        return container;
    }

    /**
     * Every call returns a new params object, but within one build call that object is shared by
     * the container and all its rows. Changing it after creation changes the margins of all of
     * them.
     */
    LinearLayout.LayoutParams createLayoutParams() {

        /*Parametros de la capa*/
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);

        // These margins are in pixels, not dp: 10 above, 10 below and 40 on the right, with no
        // left margin.
        layoutParams.topMargin = 10;

        layoutParams.bottomMargin = 10;

        layoutParams.rightMargin = 40;

        return layoutParams;
    }

    TextView createItem(String title, String value, LinearLayout.LayoutParams layoutParams){
        /*Crear item con titulo y valor*/
        TextView item = new TextView(ctx);

        // The label and the value are joined after two spaces and a bullet, so createItem("Valor",
        // "5", p) shows "  • Valor: 5". A null value is printed as the text "null".
        item.setText(String.format("  \u2022 %s: %s", title, value));

        item.setTypeface(null, Typeface.BOLD);

        item.setLayoutParams(layoutParams);

        return item;
    }
}
