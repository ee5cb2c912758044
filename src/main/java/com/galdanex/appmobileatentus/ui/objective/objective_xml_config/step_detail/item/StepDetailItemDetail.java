/*
 * Shows a step detail whose value is drawn as a bold white label on the rounded radius_button
 * background, sized to wrap its text. Only the detail part changes; the title still uses the base
 * class's setTitle, and build from the base class calls this override.
 */
package com.galdanex.appmobileatentus.ui.objective.objective_xml_config.step_detail.item;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.galdanex.appmobileatentus.AppGaldanex;
import com.galdanex.appmobileatentus.R;

public class StepDetailItemDetail extends StepDetailGenericItem{

    public StepDetailItemDetail(Context ctx) {
        super(ctx);
    }

    @Override
    protected void setDetail(String detail) {

        // The Context comes from the inflated view, because the base class does not keep the one
        // given to its constructor.
        Context ctx = genericItemLayout.getContext();

        TextView tvDetail = genericItemLayout.findViewById(R.id.tvStepDetailDetail);

        /*Le asigno el "estilo" a tvDetail*/
        tvDetail.setTypeface(null, Typeface.BOLD);

        tvDetail.setTextColor(Color.parseColor(AppGaldanex.statusHexColors.WHITE.getColor()));

        tvDetail.setBackground(ctx.getResources().getDrawable(R.drawable.radius_button, null));

        // WRAP_CONTENT keeps the background sized to the text rather than stretched across the
        // row.
        LinearLayout.LayoutParams ll = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);

        tvDetail.setLayoutParams(ll);

        // The two spaces on each side give the text padding inside the background: "OK" becomes "
        // OK  ".
        tvDetail.setText("  " + detail + "  ");
    }
}
