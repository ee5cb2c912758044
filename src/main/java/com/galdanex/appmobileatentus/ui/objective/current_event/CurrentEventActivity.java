/*
 * Shows one event of a monitored objective: header texts for objective, service and node, and a
 * grid of the objective's steps coloured by status. Tapping a step hides the grid behind a
 * progress bar and starts a chain through the presenter: node list fetch, then screenshot list
 * fetch, then dataForIntent opens TimeLineEventActivity with the tapped position and all context.
 * When the stored step list is empty, an indefinite snackbar offers a retry that recreates the
 * activity through onClick.
 */
package com.galdanex.appmobileatentus.ui.objective.current_event;

import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.galdanex.appmobileatentus.R;
import com.galdanex.appmobileatentus.models.apiresponses.EventsObjectives;
import com.galdanex.appmobileatentus.models.apiresponses.Node;
import com.galdanex.appmobileatentus.models.apiresponses.ScreenshotList;
import com.galdanex.appmobileatentus.models.apiresponses.StepParcelable;
import com.galdanex.appmobileatentus.models.apiresponses.UserObjectives;
import com.galdanex.appmobileatentus.ui.objective.timeline_event.TimeLineEventActivity;
import com.google.android.material.snackbar.Snackbar;

import java.io.Serializable;
import java.text.ParseException;
import java.util.ArrayList;
import java.util.List;

public class CurrentEventActivity extends AppCompatActivity implements AdapterView.OnItemClickListener, CurrentEvent.View, View.OnClickListener {

    private UserObjectives userObjective;
    private EventsObjectives.EventsData eventsData;
    private TextView tvEventObjName, tvEventServiceName, tvEventNodeName;
    private CurrentEventPresenter currentEventPresenter;
    private ProgressBar pbCurrenEvent;
    private GridView gvCurrentEvent;
    private StepSectionsAdapter stepSectionsAdapter;
    private List<StepParcelable> stepList;
    private String colorStatus = null;
    private View rootView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_current_event);
        rootView = findViewById(android.R.id.content);

        tvEventObjName = findViewById(R.id.tvEventObjName);
        tvEventServiceName = findViewById(R.id.tvEventServiceName);
        tvEventNodeName = findViewById(R.id.tvEventNodeName);
        pbCurrenEvent = findViewById(R.id.pbCurrenEvent);

        // The caller must supply these extras under these keys; all three are passed on unchanged
        // to the timeline screen.
        userObjective = getIntent().getParcelableExtra("userObjective");
        eventsData = getIntent().getParcelableExtra("eventObjective");
        colorStatus = getIntent().getStringExtra("colorStatus");

        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        // convert shared preferences list of steps to list
        stepList = StepParcelable.ListManager.sharedPreferencesStepsToList(getApplicationContext(), true);

        currentEventPresenter = new CurrentEventPresenter(this);

        ActionBar currentEventActionBar = getSupportActionBar();
        if (currentEventActionBar != null) {
            currentEventActionBar.setDisplayHomeAsUpEnabled(true);
            currentEventActionBar.setHomeButtonEnabled(true);
            currentEventActionBar.setHomeAsUpIndicator(R.drawable.ic_arrow_back_white_24dp);
        }

        // populate gridview with steps items if list is not empty
        if (stepList != null && stepList.size() > 0) {
            // The adapter also receives eventsData so each step can be coloured from the last
            // event's status; when the list is empty the adapter stays null.
            stepSectionsAdapter = new StepSectionsAdapter(this, stepList, eventsData);
        } else {
            Snackbar.make(rootView, "Hubo un problema al obtener lista de pasos del objetivo.", Snackbar.LENGTH_INDEFINITE)
                    .setAction("Reintentar", this)
                    .show();
        }

        gvCurrentEvent = findViewById(R.id.gvCurrentEvent);
        // stepSectionsAdapter is null here when the step list was empty, so the grid shows no
        // items.
        gvCurrentEvent.setAdapter(stepSectionsAdapter);
        gvCurrentEvent.setOnItemClickListener(this);
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Runs on every start, so the header texts are filled again each time the screen becomes
        // visible, not only after creation.
        currentEventPresenter.setData(userObjective, eventsData);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            // The toolbar's up arrow behaves like the back button.
            super.onBackPressed();
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Undoes the loading state set in onItemClick, so returning from the timeline shows the
        // grid again instead of the progress bar.
        pbCurrenEvent.setVisibility(View.GONE);
        gvCurrentEvent.setVisibility(View.VISIBLE);
    }

    @Override
    public void setObjectiveName(String objectiveName) {
        tvEventObjName.setText(objectiveName);
    }

    @Override
    public void setServiceName(String serviceName) {
        tvEventServiceName.setText(serviceName);
    }

    @Override
    public void setNodeName(String nodeName) {
        tvEventNodeName.setText(nodeName);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The progress bar replaces the grid while the two requests run; onResume switches them
        // back.
        pbCurrenEvent.setVisibility(View.VISIBLE);
        gvCurrentEvent.setVisibility(View.GONE);
        currentEventPresenter.getNodeData(userObjective, position);
    }

    @Override
    public void requestData(int positionItemAdapter, List<Node> objectivesNodes) throws ParseException {
        // Called back by the presenter once the nodes arrive; the activity adds its own objective
        // and event before the screenshot request.
        currentEventPresenter.requestData(userObjective, eventsData, positionItemAdapter, objectivesNodes);
    }

    @Override
    public void dataForIntent(int positionItemAdapter, List<ScreenshotList> screenshotList, int fMonitorId, int objectiveId) {
        if (stepList != null && stepList.size() > 0) {
            Intent timeLineIntent = new Intent(CurrentEventActivity.this, TimeLineEventActivity.class);
            timeLineIntent.putExtra("userObjective", userObjective);
            timeLineIntent.putExtra("eventObjective", eventsData);
            timeLineIntent.putExtra("colorStatus", colorStatus);
            timeLineIntent.putExtra("positionItemAdapter", positionItemAdapter);
            // The casts depend on the runtime list types: the screenshot list must be Serializable
            // and the step list an ArrayList, or a ClassCastException is thrown.
            timeLineIntent.putExtra("screenshotList", (Serializable) screenshotList);
            timeLineIntent.putParcelableArrayListExtra("stepList", (ArrayList<StepParcelable>) stepList);
            timeLineIntent.putExtra("finalMonitorId", fMonitorId);
            timeLineIntent.putExtra("objId", objectiveId);
            // CLEAR_TOP removes activities above an existing timeline instance in the task;
            // NEW_TASK launches it as a new task.
            timeLineIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            timeLineIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(timeLineIntent);
        } else {
            Snackbar.make(rootView, "Hubo un problema al obtener lista de pasos del objetivo.", Snackbar.LENGTH_INDEFINITE)
                    .setAction("Reintentar", this)
                    .show();
        }
    }

    @Override
    public void onClick(View v) {
        // The snackbar's retry action; recreate runs onCreate again, which re-reads the step list
        // from shared preferences.
        recreate();
    }
}
