/*
 * Inflates the step_detail_single_element layout once when constructed and fills its title and
 * detail text views on build. setTitle and setDetail are protected so subclasses can change how
 * one part is shown without changing build.
 */
package com.galdanex.appmobileatentus.ui.objective.objective_xml_config.step_detail.item;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.galdanex.appmobileatentus.R;

public class StepDetailGenericItem {

    View genericItemLayout;

    public StepDetailGenericItem(Context ctx) {

        LayoutInflater layoutInflater = (LayoutInflater) ctx.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        // Inflated with no parent, so the view is free to be added to a container later.
        genericItemLayout = layoutInflater.inflate(R.layout.step_detail_single_element, null);
    }

    /**
     * Each call rewrites and returns the same inflated view, so one instance gives one row. A View
     * can have only one parent, so the returned view cannot be added to a second container.
     */
    public View build(String title, String detail) {

        setTitle(title);

        setDetail(detail);

        return genericItemLayout;
    }

    protected void setTitle(String title) {

        TextView tvTitle = genericItemLayout.findViewById(R.id.tvStepDetailTitle);

        tvTitle.setText(title);
    }

    protected void setDetail(String detail) {

        TextView tvDetail = genericItemLayout.findViewById(R.id.tvStepDetailDetail);

        tvDetail.setText(detail);
    }
}
