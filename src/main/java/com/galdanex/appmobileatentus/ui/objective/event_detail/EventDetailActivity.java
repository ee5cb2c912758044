/*
 * Shows the detail of one event for one step of a monitored objective. onCreate reads the
 * objective, event data, color status, monitor id and step positions from the intent, then builds
 * the presenter and a single-page ViewPager. onStart has the presenter fill the headers and
 * compute the elapsed time and last event, then request gauge data for the step's list index. The
 * presenter answers through showStepFragment, which finds the current page fragment and hands it
 * everything it needs to render. Selecting a page requests gauge data again for that page's index.
 */
package com.galdanex.appmobileatentus.ui.objective.event_detail;

import android.os.Bundle;
import android.view.MenuItem;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.viewpager.widget.ViewPager;

import com.galdanex.appmobileatentus.R;
import com.galdanex.appmobileatentus.models.apiresponses.EventsObjectives;
import com.galdanex.appmobileatentus.models.apiresponses.LastEventStep;
import com.galdanex.appmobileatentus.models.apiresponses.StepParcelable;
import com.galdanex.appmobileatentus.models.apiresponses.UserObjectives;

import java.util.List;

public class EventDetailActivity extends AppCompatActivity implements EventDetail.View,ViewPager.OnPageChangeListener {

    //components
    private TextView tvEventObjName,tvEventServiceName;

    private StepSectionsPagerAdapter stepSectionsPagerAdapter;
    private ViewPager mViewPager;

    private UserObjectives userObjective;
    private EventsObjectives.EventsData eventsData;
    /**
     * nodeName and eventDetailTime are filled by the presenter's setData; a null colorStatus marks
     * an event without monitoring.
     */
    private String nodeName = "", eventDetailTime = "", colorStatus = null;
    private EventDetailPresenter eventDetailPresenter;

    private List<StepParcelable> stepList;
    /**
     * positionStep holds a step order value (paso_orden), not a list index; positionInStepNode is
     * passed to the fragment as the zero-based number shown in the step label.
     */
    private int monitorId, positionStep, positionInStepNode;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_event_detail);

        tvEventObjName = findViewById(R.id.tvEventObjName);
        tvEventServiceName = findViewById(R.id.tvEventServiceName);

        userObjective = getIntent().getParcelableExtra("userObjective");
        eventsData = getIntent().getParcelableExtra("eventObjective");
        eventDetailPresenter = new EventDetailPresenter(this);
        colorStatus = getIntent().getStringExtra("colorStatus");

        monitorId = getIntent().getIntExtra("monitorId", 0);
        positionStep = getIntent().getIntExtra("position", 0);
        positionInStepNode = getIntent().getIntExtra("positionInStepNode", 0);

        //Toolbar
        Toolbar myChildToolbar = findViewById(R.id.toolbar);
        setSupportActionBar(myChildToolbar);

        // The step list backs both getPosition and the presenter's index lookups in setupGauge.
        stepList = getIntent().getParcelableArrayListExtra("stepList");

        // Create the adapter that will return the step fragment
        stepSectionsPagerAdapter = new StepSectionsPagerAdapter(getSupportFragmentManager());

        // Set up the ViewPager with the sections adapter.
        mViewPager = findViewById(R.id.vpStepDetail);
        mViewPager.setAdapter(stepSectionsPagerAdapter);
        mViewPager.addOnPageChangeListener(this);

        // Get a support ActionBar corresponding to this toolbar
        ActionBar ab = getSupportActionBar();
        if (ab != null) {
            // Enable the Up button
            ab.setDisplayHomeAsUpEnabled(true);
            ab.setHomeButtonEnabled(true);
            ab.setHomeAsUpIndicator(R.drawable.ic_arrow_back_white_24dp);
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        // setData must run first: it stores the last event that onDataIsValid checks and sets the
        // node name and time that showStepFragment passes on.
        eventDetailPresenter.setData(userObjective,eventsData,colorStatus);
        eventDetailPresenter.setupGauge(getPosition());
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        // The Up arrow closes this screen.
        if (id == android.R.id.home) {
            super.onBackPressed();
            finish();
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void setObjectiveName(String objName) {
        tvEventObjName.setText(objName);
    }

    @Override
    public void setServiceName(String serviceName) {
        tvEventServiceName.setText(serviceName);
    }

    @Override
    public void showStepFragment(List<LastEventStep> lastEventSteps) {

        // The fragment is found by the tag the pager adapter gives its current page.
        StepFragment stepFragment = getCurrenFragment();

        // Picks the step whose order equals positionStep; if none matches, the fragment is not
        // updated.
        stepList.stream()
                .filter(stepParcelable -> stepParcelable.getPaso_orden() == positionStep)
                .findFirst()
                .ifPresent(stepParcelable -> stepFragment.show(
                        nodeName,
                        monitorId,
                        eventDetailTime,
                        colorStatus,
                        stepParcelable,
                        eventDetailPresenter.getLastEvent(),
                        userObjective,
                        lastEventSteps,
                        positionInStepNode));
    }

    public StepFragment getCurrenFragment(){
       // FragmentPagerAdapter tags the fragments it adds as "android:switcher:<pager
       // id>:<position>", so this finds the page currently on screen.
       return (StepFragment) getSupportFragmentManager().findFragmentByTag("android:switcher:" + R.id.vpStepDetail + ":" + mViewPager.getCurrentItem());
    }

    /**
     * colorStatus comes from the intent and is null when the event has no monitoring status.
     */
    boolean isEventWithoutMonitoring(){
        return (colorStatus == null);
    }

    public UserObjectives getUserObjective() {
        return userObjective;
    }

    public EventsObjectives.EventsData getEventsData() {
        return eventsData;
    }

    public List<StepParcelable> getStepList() {
        return stepList;
    }

    public void setEventDetailTime(String eventDetailTime) {
        this.eventDetailTime = eventDetailTime;
    }

    public void setNodeName(String nodeName) {
        this.nodeName = nodeName;
    }

    // ViewPager listener methods

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageSelected(int position) {
        // Each page change fetches gauge data for the step at that list index.
        eventDetailPresenter.setupGauge(position);
    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }

    /**
     * Maps the step order value to its list index by linear search. For example, orders [1, 2, 3]
     * with positionStep 2 give index 1; with no match the result is 0.
     */
    public int getPosition(){
        int index = 0;
        for (int i = 0; i < stepList.size(); i++) {
            if (stepList.get(i).getPaso_orden().equals(positionStep)) {
                index = i;
                break;
            }
        }
        return index;
    }

}
