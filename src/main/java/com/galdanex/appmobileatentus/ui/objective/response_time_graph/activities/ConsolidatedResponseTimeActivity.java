package com.galdanex.appmobileatentus.ui.objective.response_time_graph.activities;

import android.os.Bundle;
import android.widget.TextView;

import androidx.viewpager.widget.PagerAdapter;

import com.galdanex.appmobileatentus.R;
import com.galdanex.appmobileatentus.ui.objective.response_time_graph.ResponseTimeSectionsPageAdapter;

public class ConsolidatedResponseTimeActivity extends ResponseTimeActivity {
    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Layout and header views are set before super.onCreate because the base looks up the
        // toolbar and the crtViewPager pager in this layout during its setup.
        setContentView(R.layout.activity_consolidated_response_time);
        tvRtObjectiveName = findViewById(R.id.tvCrtObjectiveName);
        tvRtServiceName = findViewById(R.id.tvCrtServiceName);
        tvRtCurrentTitlePageDisplayed = findViewById(R.id.tvCrtCurrentStepDisplayed);

        super.onCreate(savedInstanceState);
        setCurrentStepDisplayed("Todos los pasos");
    }

    @Override
    public PagerAdapter getPageAdapter() {
        return new ResponseTimeSectionsPageAdapter(getSupportFragmentManager(), stepList.size(), getResponseTimeType());
    }

    @Override
    public String getBaseKeyForSharedPreferences() {
        // With objective id 7 this gives "consolidatedResponseTime_7_".
        return "consolidatedResponseTime_" + userObjective.getObjetivo_id() + "_";
    }

    @Override
    public responseTimeTypes getResponseTimeType() {
        return responseTimeTypes.CONSOLIDATED;
    }
}
