/*
 * Shows response times per monitoring node, one pager page per step, and lets the user narrow the
 * graph to a single node. The node list comes from the intent as JSON and is read before the base
 * onCreate runs. A button opens a single-choice dialog whose index 0 means all nodes and index n
 * means node n-1. Once a node is chosen, the choice is reapplied on every page change. Page
 * changes always request fresh data from the presenter instead of only redrawing.
 */
package com.galdanex.appmobileatentus.ui.objective.response_time_graph.activities;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.viewpager.widget.PagerAdapter;

import com.galdanex.appmobileatentus.R;
import com.galdanex.appmobileatentus.models.apiresponses.Node;
import com.galdanex.appmobileatentus.ui.objective.response_time_graph.ResponseTimeSectionsPageAdapter;
import com.galdanex.appmobileatentus.ui.objective.response_time_graph.fragments.ResponseTimePerMonitorFragment;
import com.galdanex.appmobileatentus.ui.objective.response_time_graph.presenters.ResponseTimePerMonitorPresenter;

import java.util.ArrayList;
import java.util.List;

public class ResponseTimePerMonitorActivity extends ResponseTimeActivity implements View.OnClickListener {
    private List<Node> nodeList;
    private int itemSelected = 0;
    private Button btnFilterIsp;
    private ResponseTimePerMonitorPresenter responseTimePerMonitorPresenter;
    /**
     * Stays false until the user picks an item in the node dialog, after which page changes keep
     * applying itemSelected.
     */
    private Boolean isFilterPerMonitor = false;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        setContentView(R.layout.activity_response_time_per_monitor);

        tvRtObjectiveName = findViewById(R.id.tvRtpmObjectiveName);
        tvRtServiceName = findViewById(R.id.tvRtpmServiceName);
        tvRtCurrentTitlePageDisplayed = findViewById(R.id.tvRtpmCurrentNodeTitleDisplayed);
        // Parsed before super.onCreate; the intent must carry the "objetiveNode" string or
        // getExtras().getString fails.
        nodeList = Node.ListManager.jsonStringToList(getIntent().getExtras().getString("objetiveNode"));
        super.onCreate(savedInstanceState);
        this.responseTimePerMonitorPresenter = new ResponseTimePerMonitorPresenter(this);
        // Assumes stepList has at least one step; the header starts with the first step's name.
        this.setCurrentStepDisplayed(this.stepList.get(0).getPaso_nombre());
        btnFilterIsp = findViewById(R.id.btnForFilterIsp);
        btnFilterIsp.setVisibility(View.GONE);
        btnFilterIsp.setOnClickListener(this);
    }

    /**
     * Index 0 returns the whole list; otherwise a one-element list. With nodes [A, B], selecting 2
     * returns [B].
     */
    private List<Node> filterByNodeList(int nodeSelected) {
        if (nodeSelected == 0)
            return nodeList;
        else {
            List<Node> filteredList = new ArrayList();
            filteredList.add(nodeList.get(nodeSelected - 1));
            return filteredList;
        }
    }

    @Override
    public void back() {
        this.responseTimePerMonitorPresenter.clearResponseTimeValuesFromSharedPreferencesPerMonitor();
        super.back();
    }

    @Override
    public PagerAdapter getPageAdapter() {
        return new ResponseTimeSectionsPageAdapter(getSupportFragmentManager(), stepList.size(), getResponseTimeType());
    }

    @Override
    public String getBaseKeyForSharedPreferences() {
        return "responseTimePerMonitor_" + userObjective.getObjetivo_id() + "_";
    }

    @Override
    public responseTimeTypes getResponseTimeType() {
        return responseTimeTypes.PER_MONITOR;
    }

    @Override
    public void setupStepFiltered() {
        // Holds only the step at the current position, starting at index 0 since position is 0
        // before any page is selected.
        this.stepListFiltered = new ArrayList<>();
        this.stepListFiltered.add(stepList.get(this.getPosition()));
    }

    @Override
    public void onPageSelected(int i) {
        // Unlike the base, this reloads through the presenter on every page change, not only after
        // data has loaded, and carries over any node filter already chosen.
        this.getCurrentFragment().showProgressBar();
        ResponseTimePerMonitorFragment currentFragment = this.getCurrentFragment();
        this.stepListFiltered = responseTimePresenter.stepListFilter(currentFragment.getPosition());
        this.position = currentFragment.getPosition();
        if (this.isFilterPerMonitor == true) {
            currentFragment.setNodeList(this.filterByNodeList(itemSelected));
            currentFragment.isFilterPerMonitor(true);
        } else {
            currentFragment.isFilterPerMonitor(false);
        }
        this.responseTimePresenter.setupDataForResponseTime();
    }

    protected ResponseTimePerMonitorFragment getCurrentFragment() {
        return (ResponseTimePerMonitorFragment) getSupportFragmentManager().findFragmentByTag("android:switcher:" + R.id.crtViewPager + ":" + mViewPager.getCurrentItem());
    }

    private String [] getNodeTitleAsItems() {
        String[] items = new String[nodeList.size() + 1];
        for (int i = 0; i < items.length; i++ ) {
            if (i == 0) items[i] = "Todos";
            else {
                items[i] = nodeList.get(i - 1).getNombre();
            }
        }

        return items;
    }

    @Override
    public void onClick(View view) {
        final AlertDialog.Builder builder = new AlertDialog.Builder(view.getContext());
        builder.setTitle(this.getApplicationContext().getResources().getString(R.string.average_response_time_text_select_isp));
        // The current choice is pre-checked; choosing redraws the visible page right away with the
        // existing hour range and filtered steps, without a new data request.
        builder.setSingleChoiceItems(getNodeTitleAsItems(), itemSelected, (dialog, item) -> {
            itemSelected = item;
            ResponseTimePerMonitorFragment rtf = getCurrentFragment();
            rtf.setNodeList(filterByNodeList(itemSelected));
            rtf.isFilterPerMonitor(true);
            isFilterPerMonitor = true;
            rtf.renderGraph(hoursSelected, userObjective, getBaseKeyForSharedPreferences(), stepListFiltered);
        });
        AlertDialog alertDialog = builder.create();
        alertDialog.show();
    }

    public List<Node> getNodeList() {
        return nodeList;
    }

    @Override
    public void setupVisibilitybtnFilterIsp(boolean isVisible) {
        // The base calls this with false while a new hour range loads.
        if (isVisible == true)
            btnFilterIsp.setVisibility(View.VISIBLE);
        else
            btnFilterIsp.setVisibility(View.GONE);
    }

    @Override
    public void onPageScrollStateChanged(int i) {
    }
}
