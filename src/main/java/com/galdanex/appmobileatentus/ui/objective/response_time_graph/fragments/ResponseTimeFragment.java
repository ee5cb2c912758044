/*
 * Shows an hourly response-time line chart with MPAndroidChart, with a progress bar visible until
 * data arrives. renderGraph rebuilds the shared dataSets list in a fixed order: the SLA OK line,
 * then the series a subclass adds in setupDataSet, then the SLA Error line. After that it sizes
 * the legend from getLegendCount and configures the axes. Subclasses append their series to
 * dataSets, raise limitAxixY to their largest value and increment valueIsEmpty for each series
 * without data; setCustomLegend sets valueIsEmpty back to 0 after using it. Tapping a point shows
 * a toast with every series' value at that hour, and a long press resets the zoom.
 */
package com.galdanex.appmobileatentus.ui.objective.response_time_graph.fragments;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.galdanex.appmobileatentus.R;
import com.galdanex.appmobileatentus.models.apiresponses.Step;
import com.galdanex.appmobileatentus.models.apiresponses.UserObjectives;
import com.github.mikephil.charting.charts.LineChart;
import com.github.mikephil.charting.components.AxisBase;
import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.components.LegendEntry;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineData;
import com.github.mikephil.charting.data.LineDataSet;
import com.github.mikephil.charting.formatter.IAxisValueFormatter;
import com.github.mikephil.charting.highlight.Highlight;
import com.github.mikephil.charting.interfaces.datasets.IDataSet;
import com.github.mikephil.charting.interfaces.datasets.ILineDataSet;
import com.github.mikephil.charting.listener.OnChartValueSelectedListener;
import com.github.mikephil.charting.utils.ColorTemplate;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.concurrent.TimeUnit;

public class ResponseTimeFragment extends Fragment {

    protected LineChart crtLineChart;
    protected static final String ARG_SECTION_NUMBER = "sectionNumber";
    /**
     * Series for the chart in drawing and legend order; renderGraph replaces the list on each
     * render and subclasses append to it.
     */
    protected List<ILineDataSet> dataSets = new ArrayList<>();
    private LineData data;
    /**
     * Largest plotted response time, raised by subclasses; the left axis ends 5 above it.
     * renderGraph does not reset it, so it keeps the highest value from any earlier render of this
     * fragment.
     */
    protected float limitAxixY = 0f;
    /**
     * position is the section number taken from the arguments; currentHour is the number of hourly
     * points, kept for the tap toast's time calculation.
     */
    private int position,currentHour=0;
    /**
     * Number of series found without data in the current render; getLegendCount subtracts it and
     * setCustomLegend sets it back to 0.
     */
    protected int valueIsEmpty = 0;
    private Legend currentLegend;
    /**
     * The single toast for tapped values; each tap cancels it and builds a new one, so toasts do
     * not queue up.
     */
    private Toast toastMarkerView;
    private View view;
    private ProgressBar crtProgressBar;

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        view = getView();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setHasOptionsMenu(true);
    }

    /**
     * Starts with the chart hidden and the progress bar shown, and renderGraph swaps them once
     * data is set. It reads the section number from the arguments that the subclasses' newInstance
     * sets.
     */
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        position = 0;
        View root = inflater.inflate(R.layout.fragment_response_time, container, false);
        final Bundle args = getArguments();
        crtLineChart = root.findViewById(R.id.crtLineChart);
        crtProgressBar = root.findViewById(R.id.crtProgressBar);
        crtLineChart.setVisibility(View.GONE);
        crtProgressBar.setVisibility(View.VISIBLE);
        position = args.getInt(ARG_SECTION_NUMBER);
        setHasOptionsMenu(true);
        toastMarkerView = new Toast(getContext());

        crtLineChart.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                // Resets any zoom and pan; returning false leaves the long press unconsumed.
                crtLineChart.fitScreen();
                return false;
            }
        });

        crtLineChart.setOnChartValueSelectedListener(new OnChartValueSelectedListener() {
            @Override
            public void onValueSelected(Entry e, Highlight h) {
                toastMarkerView.cancel();
                toastMarkerView = new Toast(getContext());
                LayoutInflater inflater = (LayoutInflater) getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                @SuppressLint("InflateParams") View layout = inflater.inflate(R.layout.activity_graph_marker_view, null);
                TextView txtViewToastTap = layout.findViewById(R.id.txtViewToastTap);
                SimpleDateFormat sdf = new SimpleDateFormat("d MMM hh:mm a");
                // Maps an x index to a time: whole hours since the epoch now, minus currentHour -
                // 1, plus x, converted back to milliseconds. With currentHour 24, x 23 is the
                // current hour and x 0 is 23 hours earlier; minutes are dropped, so every time
                // falls on the hour.
                long dateAux =TimeUnit.HOURS.toMillis(TimeUnit.MILLISECONDS.toHours(System.currentTimeMillis())-(currentHour-1)+(long)e.getX());
                sdf.format(new Date(dateAux));
                String valorToast = "\n"+sdf.format(new Date(dateAux))+"\n";
                int countMonitor = 0;
                // Adds a line for each entry at the tapped x in every data set, SLA lines
                // included. countMonitor ends as the number of data sets.
                for(int i = 0; i< crtLineChart.getData().getDataSets().size(); i++) {
                    IDataSet set = crtLineChart.getData().getDataSets().get(i);
                    countMonitor++;
                    for(int x=0;x < ((LineDataSet)set).getValues().size();x++)
                    {
                        if(((LineDataSet)set).getValues().get(x).getX()==e.getX()){
                            valorToast += set.getLabel()+": "+((LineDataSet)set).getValues().get(x).getY()+"s\n";
                        }
                    }
                }

                // only the two SLA lines are present
                if(countMonitor<3)valorToast+="Sin Datos\n";

                txtViewToastTap.setText(valorToast);
                toastMarkerView.setGravity(Gravity.TOP|Gravity.LEFT, 0, 225);
                toastMarkerView.setDuration(Toast.LENGTH_SHORT);
                toastMarkerView.setView(layout);
                toastMarkerView.show();
            }

            @Override
            public void onNothingSelected() {

            }
        });

        return root;
    }


    /**
     * Takes the hour count, the objective whose SLA thresholds draw the two reference lines, the
     * storage key prefix and the steps. SLA OK is added first and SLA Error last, so the step or
     * node series sit between them in the legend and in the tap toast, and setCustomLegend meets
     * SLA Error as the final label.
     */
    public void renderGraph(int currentHour, UserObjectives objective, String baseKey, List<Step> stepList) {
        this.currentHour=currentHour;
        dataSets = new ArrayList<>();
        dataSets.clear();
        crtLineChart.getDescription().setEnabled(false);
        crtLineChart.setVisibility(View.GONE);

        // enable touch gestures
        crtLineChart.setTouchEnabled(true);

        // enable scaling and dragging
        crtLineChart.setDragDecelerationFrictionCoef(0.9f);
        crtLineChart.setDragEnabled(true);
        crtLineChart.setScaleEnabled(true);
        crtLineChart.setDrawGridBackground(false);
        crtLineChart.setHighlightPerDragEnabled(true);

        crtLineChart.setPinchZoom(true);
        // Per-drag highlighting was turned on above and is turned off here, so dragging pans
        // without highlighting.
        crtLineChart.setHighlightPerDragEnabled(false);

        // set an alternative background color
        crtLineChart.setBackgroundColor(Color.DKGRAY);

        // Set Data
        setDataSla(currentHour, objective.getSla_ok(), true);

        // Subclasses fill dataSets here; the base version adds nothing, which leaves only the two
        // SLA lines.
        setupDataSet(baseKey,stepList,currentHour);
        setDataSla(currentHour, objective.getSla_error(), false);

        data = new LineData(dataSets);
        data.setValueTextColor(Color.BLACK);
        data.setValueTextSize(9f);

        crtLineChart.setData(data);
        android.view.ViewGroup.LayoutParams layoutParams = crtLineChart.getLayoutParams();
        layoutParams.height = ViewGroup.LayoutParams.MATCH_PARENT;

        // Recomputes the chart, including the legend's labels and colors from the new data sets,
        // which setCustomLegend reads next.
        crtLineChart.notifyDataSetChanged();

        setCustomLegend();

        setAditionalConfigForLineChart(currentHour);

        // The chart is shown only after data, legend and axes are all set.
        crtLineChart.setVisibility(View.VISIBLE);
        crtProgressBar.setVisibility(View.GONE);
        crtLineChart.invalidate();
    }

    /**
     * Hook for subclasses; it does nothing here.
     */
    protected void setupDataSet(String baseKey, List<Step> stepList,int currentHour) {

    }

    /**
     * Draws a flat line at sla from x 0 to currentHour - 1, one entry per hour; a currentHour of 0
     * gives an empty set. The line is green for SLA OK and red for SLA Error, drawn without
     * circles.
     */
    private void setDataSla(int currentHour,double sla,boolean isSlaOK) {
        ArrayList<Entry> values = new ArrayList<>();
        float x=0;

        for (;x < currentHour; x++) {
            float val = (float) sla;
            values.add(new Entry(x, val));
        }

        LineDataSet set;
        if(isSlaOK){
            set=new LineDataSet(values, "SLA OK");
        }else{
            set=new LineDataSet(values, "SLA Error");
        }

        set.setAxisDependency(YAxis.AxisDependency.LEFT);
        set.setLineWidth(1.5f);
        set.setDrawCircles(false);
        set.setDrawValues(false);
        set.setFillAlpha(65);
        if(isSlaOK){
            set.setColor(ColorTemplate.rgb("#00FF00"));
            set.setFillColor(ColorTemplate.rgb("#00FF00"));
        }else{
            set.setColor(ColorTemplate.rgb("#FF0000"));
            set.setFillColor(ColorTemplate.rgb("#FF0000"));
        }

        set.setHighLightColor(Color.rgb(244, 117, 117));
        dataSets.add(set);
    }

    /**
     * Replaces the computed legend with one entry per series when split segments have produced
     * repeated labels. A custom legend from an earlier render is reset first, so getLabels returns
     * labels computed from the current data sets.
     */
    private void setCustomLegend() {
        try{
            currentLegend = crtLineChart.getLegend();
            if(currentLegend.isLegendCustom()) {
                currentLegend.resetCustom();
                crtLineChart.notifyDataSetChanged();
                currentLegend = crtLineChart.getLegend();
            }

            int legendSize = getLegendCount();

            String[] labels = currentLegend.getLabels();
            int[] colors = currentLegend.getColors();

            LegendEntry [] legendEntries = new LegendEntry[legendSize];

            currentLegend.setEnabled(true);
            currentLegend.setForm(Legend.LegendForm.CIRCLE);
            currentLegend.setTextSize(10f);
            currentLegend.setFormSize(15f);
            currentLegend.setDrawInside(false);
            currentLegend.setWordWrapEnabled(true);
            currentLegend.setXEntrySpace(20f);
            currentLegend.setTextColor(Color.WHITE);

            // Labels beyond the expected count, one for each additional segment.
            int valuesEmpty = currentLegend.getLabels().length-legendSize;
            // collapse consecutive duplicate labels (segments of the same line) into one entry
            if(legendSize<currentLegend.getLabels().length && legendSize>2){
                int indexLegendEntries=0;
                // For labels SLA OK, A, A, B, SLA Error with legendSize 4, SLA OK is kept, the
                // first A is skipped because the next label is also A, the second A and B are
                // kept, and the last label is always added, giving 4 entries. Only adjacent
                // duplicates merge, so a series' segments must be added one after another.
                for (int i = 0; i <= legendSize + valuesEmpty; i++) {
                    if(i==(labels.length-1)){
                        legendEntries[indexLegendEntries]=new LegendEntry(labels[i],Legend.LegendForm.CIRCLE,Float.NaN,Float.NaN,null,colors[i]);
                        break;
                    }
                    if (!labels[i].equals(labels[i + 1])) {
                        legendEntries[indexLegendEntries]=new LegendEntry(labels[i],Legend.LegendForm.CIRCLE,Float.NaN,Float.NaN,null,colors[i]);
                        indexLegendEntries++;
                    }
                }
                currentLegend.setCustom(legendEntries);
            }
            // Reset for the next render; this line is reached only if nothing above threw.
            valueIsEmpty=0;
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * Returns 0 in the base class; subclasses return their series count plus the two SLA lines.
     */
    protected int getLegendCount(){
        return 0;
    }

    /**
     * The X axis runs from 0 to currentHour - 1 with one label per hour, using the same hour
     * calculation as the tap toast. With currentHour 24, for example, the right edge shows the
     * current hour as HH:mm.
     */
    private void setAditionalConfigForLineChart(int currentHour) {
        XAxis xl = crtLineChart.getXAxis();
        xl.setAvoidFirstLastClipping(true);
        xl.setAxisMaximum(currentHour-1);
        xl.setAxisMinimum(0f);
        xl.setPosition(XAxis.XAxisPosition.BOTTOM);
        xl.setTextSize(10f);
        xl.setTextColor(Color.WHITE);
        xl.setGranularity(1f);

        xl.setValueFormatter(new IAxisValueFormatter() {

            private SimpleDateFormat mFormat = new SimpleDateFormat("HH:mm");

            @Override
            public String getFormattedValue(float value, AxisBase axis) {
                long dateAux =TimeUnit.HOURS.toMillis(TimeUnit.MILLISECONDS.toHours(System.currentTimeMillis())-(currentHour-1)+(long)value);
                return mFormat.format(new Date(dateAux));
            }
        });

        YAxis leftAxis = crtLineChart.getAxisLeft();
        leftAxis.setGranularityEnabled(true);
        leftAxis.setAxisMinimum(0f);
        // Ends 5 above the largest plotted value, so the highest point is not drawn at the top
        // edge.
        leftAxis.setAxisMaximum(limitAxixY+5f);
        leftAxis.setDrawGridLines(true);
        leftAxis.setTextColor(Color.WHITE);

        YAxis rightAxis = crtLineChart.getAxisRight();
        rightAxis.setEnabled(false);

        crtLineChart.setHighlightPerTapEnabled(true);

    }

    /**
     * Fixed palette for indexes 0 to 12; any other index, including -1, returns 0.
     */
    protected int Colours(int i) {
        int color=0;
        switch (i){
            case 0:
                color = Color.rgb(255, 153, 153);
                break;
            case 1:
                color = Color.rgb(255, 204, 153);
                break;
            case 2:
                color = Color.rgb(255, 255, 153);
                break;
            case 3:
                color = Color.rgb(153, 255, 204);
                break;
            case 4:
                color = Color.rgb(153, 204, 255);
                break;
            case 5:
                color = Color.rgb(153, 153, 255);
                break;
            case 6:
                color = Color.rgb(204, 153, 255);
                break;
            case 7:
                color = Color.rgb(255, 153, 255);
                break;
            case 8:
                color = Color.rgb(255, 153, 204);
                break;
            case 9:
                color = Color.rgb(204, 255, 153);
                break;
            case 10:
                color = Color.rgb(153, 255, 153);
                break;
            case 11:
                color = Color.rgb(153, 255, 204);
                break;
            case 12:
                color = Color.rgb(255, 204, 204);
                break;
        }
        return color;
    }

    /**
     * Section number from the arguments, read in onCreateView.
     */
    public int getPosition(){
        return position;
    }

    /**
     * Hides the chart and shows the progress bar, as before the first render; renderGraph reverses
     * this.
     */
    public void showProgressBar() {
        crtLineChart.setVisibility(View.GONE);
        crtProgressBar.setVisibility(View.VISIBLE);
    }

}
