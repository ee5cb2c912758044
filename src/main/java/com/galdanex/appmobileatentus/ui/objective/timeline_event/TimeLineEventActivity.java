/*
 * Opens the timeline screen for one step of one monitor's events. onCreate reads all data from the
 * intent extras, resolves the step order from the step list and builds TimeLineAdapter with it. If
 * the data is missing or fails to parse, it shows a short message and closes. onStart then has the
 * presenter fill the header texts through the TimeLineEvent.View setters.
 */
package com.galdanex.appmobileatentus.ui.objective.timeline_event;

import android.os.Bundle;
import android.view.MenuItem;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.galdanex.appmobileatentus.AppGaldanex;
import com.galdanex.appmobileatentus.R;
import com.galdanex.appmobileatentus.helpers.ToastInfoHelper;
import com.galdanex.appmobileatentus.models.apiresponses.EventsObjectives;
import com.galdanex.appmobileatentus.models.apiresponses.ScreenshotList;
import com.galdanex.appmobileatentus.models.apiresponses.StepParcelable;
import com.galdanex.appmobileatentus.models.apiresponses.UserObjectives;

import java.text.ParseException;
import java.util.ArrayList;
import java.util.List;

/**
 * Activity para mostrar una linea de tiempo de los eventos registrados por un monitor asociado a un objetivo
 */
public class TimeLineEventActivity extends AppCompatActivity implements TimeLineEvent.View {
    private RecyclerView mRecyclerView;
    private RecyclerView.LayoutManager mLayoutManager;
    private RecyclerView.Adapter mAdapter;
    private EventsObjectives.EventsData eventsData;
    private EventsObjectives.Event lastEvent;
    private TextView tvEventObjName, tvEventServiceName, tvEventNodeName, tvEventStepName;
    private UserObjectives userObjective;
    private TimeLineEventPresenter timeLineEventPresenter;
    private String colorStatus = null;
    /**
     * Index of the chosen step in stepList; its default when the extra is absent is the field's
     * own value, 0.
     */
    private int positionItemAdapter;
    private ArrayList<ScreenshotList> arrayScreenshotList;
    private List<StepParcelable> stepList;
    /**
     * The step's paso_orden, not its list index; the adapter uses it to pick pipe-separated status
     * parts and screenshot tokens.
     */
    private int positionStep;
    private int objId;
    private int finalMonitorId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_timeline);
        mRecyclerView = findViewById(R.id.rvTimeline);
        tvEventObjName = findViewById(R.id.tvEventObjNameTimeLine);
        tvEventServiceName = findViewById(R.id.tvEventServiceNameTimeline);
        tvEventNodeName = findViewById(R.id.tvEventNodeNameTimeLine);
        tvEventStepName = findViewById(R.id.tvEventStepNameTimeLine);
        timeLineEventPresenter = new TimeLineEventPresenter(this);
        userObjective = getIntent().getParcelableExtra("userObjective");
        eventsData = getIntent().getParcelableExtra("eventObjective");
        colorStatus = getIntent().getStringExtra("colorStatus");
        positionItemAdapter = getIntent().getIntExtra("positionItemAdapter", positionItemAdapter);
        // Screenshots arrive as a Serializable extra and may be null; the adapter then shows no
        // screenshot buttons.
        arrayScreenshotList = (ArrayList<ScreenshotList>) getIntent().getSerializableExtra("screenshotList");
        finalMonitorId = getIntent().getIntExtra("finalMonitorId",finalMonitorId);
        objId = getIntent().getIntExtra("objId",objId);
        stepList = getIntent().getParcelableArrayListExtra("stepList");
        mRecyclerView.setHasFixedSize(true);
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        ActionBar bar = getSupportActionBar();
        if (bar != null) {
            bar.setDisplayHomeAsUpEnabled(true);
            bar.setHomeButtonEnabled(true);
            bar.setHomeAsUpIndicator(R.drawable.ic_arrow_back_white_24dp);
        }
        mLayoutManager = new LinearLayoutManager(this);
        mRecyclerView.setLayoutManager(mLayoutManager);
        try {
            if (stepList != null && stepList.size() > 0) {
                // Throws IndexOutOfBoundsException when positionItemAdapter is outside stepList;
                // the catch below handles it.
                positionStep = stepList.get(positionItemAdapter).getPaso_orden();
                mAdapter = new TimeLineAdapter(eventsData, positionStep, userObjective, this, colorStatus, arrayScreenshotList, positionItemAdapter,finalMonitorId,objId, stepList);
            } else {
                ToastInfoHelper.messageShort(AppGaldanex.getContext(), "Hubo un problema para obtener la información. Inténtelo de nuevo.");
                // finish() here leaves mAdapter null, so the RecyclerView gets a null adapter.
                // Calling finish() from onCreate sends the activity straight to onDestroy, so
                // onStart and its presenter call do not run.
                finish();
            }
        } catch (ParseException | NullPointerException | IndexOutOfBoundsException e) {
            e.printStackTrace();
            ToastInfoHelper.messageShort(AppGaldanex.getContext(), "Hubo un problema para obtener la información. Inténtelo de nuevo.");
            finish();
        }
        mRecyclerView.setAdapter(mAdapter);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        if (id == android.R.id.home) {
            // Home runs the normal back handling and then finishes the activity.
            super.onBackPressed();
            finish();
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Runs on each start, refreshing the header from the extras read in onCreate.
        timeLineEventPresenter.setData(userObjective, eventsData, stepList, positionItemAdapter);
    }

    @Override
    public void setTvEventObjName(String tvEventObjName) {
        this.tvEventObjName.setText(tvEventObjName);
    }

    @Override
    public void setTvEventServiceName(String tvEventServiceName) {
        this.tvEventServiceName.setText(tvEventServiceName);
    }

    @Override
    public void setTvEventNodeName(String tvEventNodeName) {
        this.tvEventNodeName.setText(tvEventNodeName);
    }

    @Override
    public void setTvEventStepName(String tvEventStepName) {
        this.tvEventStepName.setText(tvEventStepName);
    }
}
