/*
 * Builds the consolidated response-time chart, with one colored line per step, by filling the
 * shared dataSets list of ResponseTimeFragment. renderGraph calls setupDataSet after it adds the
 * SLA OK line and before it adds the SLA Error line. For each step, setupDataSet reads a stored
 * JSON array of response times, and processJSONList turns that array into one or more
 * LineDataSets, splitting the line at gaps. Along the way it raises limitAxixY and counts steps
 * without data in valueIsEmpty, which getLegendCount uses to size the legend.
 */
package com.galdanex.appmobileatentus.ui.objective.response_time_graph.fragments;

import android.graphics.Color;
import android.os.Bundle;

import com.galdanex.appmobileatentus.AppGaldanex;
import com.galdanex.appmobileatentus.helpers.ApiGaldanexHelper;
import com.galdanex.appmobileatentus.helpers.StorageHelper;
import com.galdanex.appmobileatentus.models.apiresponses.Step;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineDataSet;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.List;

public class ConsolidatedResponseTimeFragment extends ResponseTimeFragment{

    /**
     * Kept so getLegendCount can count steps; it starts empty, so the count covers only the two
     * SLA lines until setupDataSet has run.
     */
    private List<Step> stepList = new ArrayList<Step>();

    /**
     * Stores the section number in the arguments bundle; onCreateView reads it back into position.
     */
    public static ConsolidatedResponseTimeFragment newInstance(int sectionNumber) {
        ConsolidatedResponseTimeFragment fragment = new ConsolidatedResponseTimeFragment();
        Bundle args = new Bundle();
        args.putInt(ARG_SECTION_NUMBER, sectionNumber);
        fragment.setArguments(args);
        return fragment;

    }

    @Override
    protected void setupDataSet(String baseKey, List<Step> stepList,int currentHour) {
        this.stepList = stepList;
        for (Step step : stepList) {
            // Each step's series is stored under baseKey followed by its paso_orden.
            String json = StorageHelper.getAttributeFromSharedPreferences(baseKey+step.getPaso_orden(),AppGaldanex.getContext());
            processJSONList(step.getPaso_orden(), step, currentHour, json);
        }
    }

    /**
     * Turns one step's JSON list into line segments, where i is the step's paso_orden and picks
     * the color. The list is walked from its last element backwards while x rises from 0 to
     * currentHour - 1, so the list must hold at least currentHour values. limitAxixY keeps the
     * largest value seen across all steps.
     */
    public void processJSONList(int i,Step step,int currentHour, String json) {
        List<Double> data = ApiGaldanexHelper.gson.fromJson(json, new TypeToken<List<Double>>() {}.getType());
        if (!data.isEmpty()) {
            // Colours returns 0 for a paso_orden outside 0 to 12.
            int color = Colours(i);
            int date = data.size()-1;
            float xAxis = 0;
            Boolean isNULLOrEmpty;
            // values are read newest first; a run of two or more nulls starts a new line segment
            do{
                ArrayList<Entry> values = new ArrayList<>();
                LineDataSet set;
                // Names over 20 characters are cut to their first 14 characters plus "...", so a
                // 25-character name shows as 17 characters. Every segment of a step gets the same
                // label, which setCustomLegend later merges.
                if (step.getPaso_nombre().length() > 20) {
                    String subStepName = step.getPaso_nombre().substring(0, 14)+"...";
                    set = new LineDataSet(values, subStepName);
                }else{
                    set = new LineDataSet(values, step.getPaso_nombre());
                }
                int countValueNullOrEmpty = 0;
                isNULLOrEmpty = false;
                // xAxis and date carry over between passes. On a break neither moves, so the value
                // that ended the gap becomes the first entry of the next segment at that same x. A
                // single null only leaves that x without an entry, and the line continues across
                // it.
                for (; xAxis < currentHour; xAxis++) {
                    if (data.get(date)==null){
                        countValueNullOrEmpty++;
                        date--;
                    }else {
                        if (countValueNullOrEmpty >= 2){
                            isNULLOrEmpty=true;
                            break;
                        }
                        countValueNullOrEmpty=0;
                        float val = (float) (0 + data.get(date));
                        if (limitAxixY < val) {
                            limitAxixY = val;
                        }
                        values.add(new Entry(xAxis, val));
                        date--;
                    }
                }

                // An empty pass adds no data set. It counts as a step without data only when all
                // currentHour values were null. If the first values read are null, null, 3.0, the
                // first pass ends empty with a count of 2, and a second pass then starts with 3.0.
                if (values.isEmpty()){
                    if(countValueNullOrEmpty==currentHour){
                        valueIsEmpty++;
                    }
                } else {
                    set.setAxisDependency(YAxis.AxisDependency.LEFT);
                    set.setColor(color);
                    set.setValueTextColor(color);
                    set.setLineWidth(2f);
                    set.setCircleRadius(2.5f);
                    set.setDrawCircles(true);
                    set.setCircleColor(color);
                    set.setDrawValues(false);
                    set.setFillAlpha(65);
                    set.setFillColor(color);
                    set.setHighLightColor(Color.rgb(244, 117, 117));
                    set.setDrawCircleHole(true);
                    set.setCircleColorHole(color);
                    dataSets.add(set);
                }
            }while(isNULLOrEmpty);
        }else{
            // An empty array also counts as a step without data.
            valueIsEmpty++;
        }
    }

    @Override
    protected int getLegendCount() {
        // Expected distinct legend entries: one per step plus SLA OK and SLA Error, minus steps
        // without data. For example, 4 steps with one of them empty give 5.
        return this.stepList.size()+2-valueIsEmpty;
    }
}
