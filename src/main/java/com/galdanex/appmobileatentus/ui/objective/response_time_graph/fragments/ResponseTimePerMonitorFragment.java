/*
 * Builds the per-monitor response-time chart: one line per monitoring node for the first step in
 * stepList, added to the shared dataSets between the two SLA lines. setupDataSet reads the node
 * list from stored JSON unless a filter was set through isFilterPerMonitor and setNodeList. It
 * then reads each node's stored series and splits it at gaps into segments. Node colors come from
 * a stored list of node ids, so a node keeps its color across renders and filters; the preferences
 * editor saves that list at the end. getLegendCount counts the nodes minus those without data.
 */
package com.galdanex.appmobileatentus.ui.objective.response_time_graph.fragments;

import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.preference.PreferenceManager;

import com.galdanex.appmobileatentus.AppGaldanex;
import com.galdanex.appmobileatentus.helpers.ApiGaldanexHelper;
import com.galdanex.appmobileatentus.helpers.StorageHelper;
import com.galdanex.appmobileatentus.models.apiresponses.Node;
import com.galdanex.appmobileatentus.models.apiresponses.Step;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineDataSet;
import com.google.gson.reflect.TypeToken;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;

public class ResponseTimePerMonitorFragment extends ResponseTimeFragment {

    /**
     * Reused for each segment built, so it holds the last segment created.
     */
    public LineDataSet set;
    private SimpleDateFormat ymd_hmFormat = new SimpleDateFormat("yyyy-MM-dd'T'HH");
    /**
     * Nodes to chart; read again from storage on each render unless the filter flag is set.
     */
    List<Node> nodeList = new ArrayList<>();
    /**
     * Node ids in color order; a node's index in this list is its palette index.
     */
    List<Integer> colorNodeList = new ArrayList<>();
    /**
     * When true, setupDataSet keeps the list given by setNodeList instead of reading it from
     * storage.
     */
    Boolean isFilterPerMonitor = false;

    public static ResponseTimePerMonitorFragment newInstance(int sectionNumber) {
        ResponseTimePerMonitorFragment fragment = new ResponseTimePerMonitorFragment();
        Bundle args = new Bundle();
        args.putInt(ARG_SECTION_NUMBER, sectionNumber);
        fragment.setArguments(args);
        return fragment;

    }

    @Override
    protected void setupDataSet(String baseKey, List<Step> stepList,int currentHour){
        SharedPreferences mPrefs = PreferenceManager.getDefaultSharedPreferences(AppGaldanex.getContext());
        SharedPreferences.Editor prefsEditor = mPrefs.edit();

        String nodeListJSON = StorageHelper.getAttributeFromSharedPreferences("jsonNodeList",AppGaldanex.getContext());
        if(!isFilterPerMonitor)
            nodeList = ApiGaldanexHelper.gson.fromJson(nodeListJSON, new TypeToken<List<Node>>(){}.getType());

        // Nothing is drawn and no colors are saved when the first step's stored series contains
        // "[]". Only stepList.get(0) is read, so stepList must not be empty.
        if(!StorageHelper.getAttributeFromSharedPreferences(baseKey+stepList.get(0).getPaso_orden(),AppGaldanex.getContext()).contains("[]")){
            for (int i = 0; i < nodeList.size(); i++) {

                // Per-node key is baseKey, paso_orden, "_" and node id. For example, "k", step 1
                // and node 7 give "k1_7".
                String RespTimeJSON = StorageHelper.getAttributeFromSharedPreferences(baseKey+stepList.get(0).getPaso_orden()+"_"+nodeList.get(i).getId(),AppGaldanex.getContext());
                List<Double> dataRespTime = ApiGaldanexHelper.gson.fromJson(RespTimeJSON, new TypeToken<List<Double>>() {}.getType());

                // A missing or empty per-node series counts as a node without data. A series of
                // only nulls adds no line and is not counted.
                if(dataRespTime!= null && dataRespTime.size()!=0){
                    int color=0;
                    String colorNodeListJSON = StorageHelper.getAttributeFromSharedPreferences(baseKey+"colorNodeList",AppGaldanex.getContext());
                    // A stored colorNodeList fixes each node's color by its position in that list,
                    // so a node keeps its color when the node list is filtered. It is stored per
                    // objective, under baseKey, so another objective's list never applies.
                    if(!colorNodeListJSON.isEmpty()){
                        colorNodeList = ApiGaldanexHelper.gson.fromJson(colorNodeListJSON, new TypeToken<List<Integer>>() {}.getType());
                        for (int x = 0; x < colorNodeList.size(); x++) {
                            if(nodeList.get(i).getId()==colorNodeList.get(x)){
                                color=Colours(x);
                            }
                        }
                    }else{
                        // With no stored list, the ids of all the objective's nodes, with data or
                        // not, are listed in node order and saved at commit, and the node's
                        // position there picks the color now as on later renders.
                        if(colorNodeList.isEmpty()){
                            for (Node node : ApiGaldanexHelper.gson.<List<Node>>fromJson(nodeListJSON, new TypeToken<List<Node>>(){}.getType()))
                                colorNodeList.add(node.getId());
                            prefsEditor.putString(baseKey+"colorNodeList", ApiGaldanexHelper.gson.toJson(colorNodeList));
                        }
                        // A node id missing from the list gives indexOf -1, and Colours then
                        // returns 0.
                        color=Colours(colorNodeList.indexOf(nodeList.get(i).getId()));
                    }

                    int date = dataRespTime.size()-1;
                    float xAxis = 0;
                    Boolean isNULLOrEmpty;
                    // values are read newest first; a run of two or more nulls starts a new line segment
                    do{
                        ArrayList<Entry> values = new ArrayList<>();
                        if (nodeList.get(i).getNombre().length() > 20) {
                            String subStepName = nodeList.get(i).getNombre().substring(0, 14)+"...";
                            set = new LineDataSet(values, subStepName);
                        }else{
                            set = new LineDataSet(values, nodeList.get(i).getNombre());
                        }
                        int countValueNullOrEmpty = 0;
                        isNULLOrEmpty = false;
                        // This walks the whole series rather than currentHour values, so x runs
                        // from 0 to size - 1, while the X axis ends at currentHour - 1.
                        for (; xAxis < dataRespTime.size(); xAxis++) {
                            if (dataRespTime.get(date)==null){
                                countValueNullOrEmpty++;
                                date--;
                            }else {
                                // A value that follows two or more nulls ends the pass without
                                // moving x or date, so that value starts the next segment.
                                if (countValueNullOrEmpty >= 2){
                                    isNULLOrEmpty=true;
                                    break;
                                }
                                countValueNullOrEmpty=0;
                                float val = (float) (0 + dataRespTime.get(date));
                                if (limitAxixY < val) {
                                    limitAxixY = val;
                                }
                                values.add(new Entry(xAxis, val));
                                date--;
                            }
                        }

                        if (!values.isEmpty()){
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
                    valueIsEmpty++;
                }
            }
        // Saves colorNodeList if it was built above; commit writes synchronously.
        prefsEditor.commit();
        }
    }

    @Override
    protected int getLegendCount() {
        // For example, 5 nodes with 1 lacking data give 6 expected legend entries.
        return this.nodeList.size()+2-valueIsEmpty;
    }

    /**
     * Used together with isFilterPerMonitor(true) to chart only the chosen nodes; without the
     * flag, the next render replaces this list from storage.
     */
    public void setNodeList(List<Node> nodeList) {
        this.nodeList = nodeList;
    }

    public void isFilterPerMonitor(Boolean isFilterPerMonitor) {
        this.isFilterPerMonitor=isFilterPerMonitor;
    }
}
