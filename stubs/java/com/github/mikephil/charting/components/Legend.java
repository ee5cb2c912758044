// Stand-in for MPAndroidChart's Legend (not served by any registry here): only the members this app calls.
package com.github.mikephil.charting.components;

import com.github.mikephil.charting.data.LineData;
import com.github.mikephil.charting.interfaces.datasets.ILineDataSet;

import java.util.ArrayList;
import java.util.List;

public class Legend extends ComponentBase {

    public enum LegendForm { CIRCLE }

    /**
     * The default form is CIRCLE here, whereas MPAndroidChart's Legend defaults to SQUARE.
     */
    private LegendForm mForm = LegendForm.CIRCLE;
    private float mFormSize = 8f;
    private float mXEntrySpace = 6f;
    private boolean mDrawInside = false;
    private boolean mWordWrapEnabled = false;
    /** Entries set with setCustom; null while the legend follows the chart data. */
    private LegendEntry[] mCustom;
    private String[] mComputedLabels = new String[0];
    private int[] mComputedColors = new int[0];

    /** Called by the chart whenever its data is set or changed: one entry per data set. */
    public void computeLegend(LineData data) {
        List<ILineDataSet> sets = data == null ? new ArrayList<ILineDataSet>() : data.getDataSets();
        mComputedLabels = new String[sets.size()];
        mComputedColors = new int[sets.size()];
        for (int i = 0; i < sets.size(); i++) {
            mComputedLabels[i] = sets.get(i).getLabel();
            mComputedColors[i] = sets.get(i).getColor();
        }
    }

    public void setCustom(LegendEntry[] entries) {
        mCustom = entries;
    }

    public boolean isLegendCustom() {
        return mCustom != null;
    }

    public void resetCustom() {
        mCustom = null;
    }

    public String[] getLabels() {
        if (mCustom == null) {
            return mComputedLabels.clone();
        }
        List<String> labels = new ArrayList<>();
        for (LegendEntry entry : mCustom) {
            if (entry != null) labels.add(entry.label);
        }
        return labels.toArray(new String[0]);
    }

    public int[] getColors() {
        if (mCustom == null) {
            return mComputedColors.clone();
        }
        List<Integer> colors = new ArrayList<>();
        for (LegendEntry entry : mCustom) {
            if (entry != null) colors.add(entry.formColor);
        }
        int[] result = new int[colors.size()];
        for (int i = 0; i < result.length; i++) result[i] = colors.get(i);
        return result;
    }

    public void setForm(LegendForm form) {
        mForm = form;
    }

    /** Form size in dp. */
    public void setFormSize(float size) {
        mFormSize = size;
    }

    public float getFormSize() {
        return mFormSize;
    }

    public void setXEntrySpace(float space) {
        mXEntrySpace = space;
    }

    public float getXEntrySpace() {
        return mXEntrySpace;
    }

    /**
     * Stored only: this stub's chart always puts the legend below the plot, while MPAndroidChart
     * uses this flag to place it inside the chart area.
     */
    public void setDrawInside(boolean drawInside) {
        mDrawInside = drawInside;
    }

    public void setWordWrapEnabled(boolean enabled) {
        mWordWrapEnabled = enabled;
    }

    public boolean isWordWrapEnabled() {
        return mWordWrapEnabled;
    }
}
