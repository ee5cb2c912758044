/*
 * Base screen for a paged response-time graph, one page per step, wired to a ResponseTimePresenter
 * as its view. onCreate builds the presenter, reads the objective from the intent and the steps
 * from shared preferences, then sets up the pager; onStart asks the presenter for data. The
 * presenter calls back through setupGraphInFragment and setDataHasBeenCharged. Until that flag is
 * true, page changes and hour-range menu picks do not redraw. Subclasses override getPageAdapter,
 * getBaseKeyForSharedPreferences and getResponseTimeType, whose base versions return null or
 * DEFAULT.
 */
package com.galdanex.appmobileatentus.ui.objective.response_time_graph.activities;

import android.graphics.Color;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.galdanex.appmobileatentus.AppGaldanex;
import com.galdanex.appmobileatentus.R;
import com.galdanex.appmobileatentus.models.apiresponses.Step;
import com.galdanex.appmobileatentus.models.apiresponses.UserObjectives;
import com.galdanex.appmobileatentus.ui.objective.response_time_graph.CustomViewPager;
import com.galdanex.appmobileatentus.ui.objective.response_time_graph.ResponseTime;
import com.galdanex.appmobileatentus.ui.objective.response_time_graph.fragments.ResponseTimeFragment;
import com.galdanex.appmobileatentus.ui.objective.response_time_graph.presenters.ResponseTimePresenter;
import com.google.android.material.tabs.TabLayout;

import java.util.List;

/**
 * Subclasses must set their layout and the three header text views before calling onCreate here.
 */
public class ResponseTimeActivity extends AppCompatActivity implements ResponseTime.View, ViewPager.OnPageChangeListener{
    public ResponseTimePresenter responseTimePresenter;

    protected UserObjectives userObjective;
    protected int hoursSelected;
    protected TabLayout tabLayout;
    protected int previousState;
    protected List<Step> stepList;
    protected List<Step> stepListFiltered;
    protected CustomViewPager mViewPager;
    protected TextView tvRtObjectiveName;
    protected TextView tvRtServiceName;
    protected TextView tvRtCurrentTitlePageDisplayed;
    private View rootView;
    /**
     * Menu index of the checked hour range: 0 = 24h, 1 = 12h, 2 = 6h, 3 = 3h, matching
     * onOptionsItemSelected.
     */
    protected int idItemForCheck;
    /**
     * False while a data request is pending; page selection and hour-range items are ignored until
     * it is set true again.
     */
    protected boolean dataHasBeenCharged;
    protected int position;
    protected int stepPasoOrden = 0;

    public enum responseTimeTypes {
        DEFAULT,
        CONSOLIDATED,
        PER_MONITOR,
    }

    public void showProgressBarInFragment() {
        // The tag follows FragmentPagerAdapter's "android:switcher:<viewId>:<position>" form, so
        // the lookup finds the fragment for the current page only once the adapter has added it.
        ResponseTimeFragment rtf = (ResponseTimeFragment) getSupportFragmentManager().findFragmentByTag("android:switcher:" + R.id.crtViewPager + ":" + mViewPager.getCurrentItem());
        rtf.showProgressBar();
    }

    public void setupPagingEnabled(boolean flag) {
        mViewPager.setPagingEnabled(flag);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Order matters: the presenter and stepList must exist before filtering, objective info
        // and the adapter, which sizes itself from stepList.
        super.onCreate(savedInstanceState);
        setupVariablesAndComponents();
        setupStepFiltered();
        responseTimePresenter.setupObjectiveInfo();
        setupFragmentAdapter();
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Runs on every start, so data is requested again each time the screen comes back to the
        // foreground.
        this.responseTimePresenter.setupDataForResponseTime();
    }

    @Override
    protected void onDestroy() {
        responseTimePresenter.onDestroy();
        super.onDestroy();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        MenuInflater inflater = getMenuInflater();
        inflater.inflate(R.menu.menu_graph, menu);
        // Restores the check mark on the previously chosen range when the menu is rebuilt.
        menu.getItem(this.idItemForCheck).setChecked(true);

        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        // The superclass result is computed first and returned on every path, whichever branch
        // handles the item.
        boolean resultado = super.onOptionsItemSelected(item);

        if (id == android.R.id.home) {
            responseTimePresenter.clearResponseTimeValuesFromSharedPreferences();
            back();
            return resultado;
        }

        // Before the first load completes, range items do nothing.
        if (!dataHasBeenCharged) return resultado;

        switch (item.getItemId()) {
            case R.id.dateOneDay: {
                if (item.isChecked())
                    item.setChecked(false);
                else
                    item.setChecked(true);

                this.hoursSelected = 24;
                this.idItemForCheck = 0;
                break;
            }
            case R.id.dateTwelveHours: {
                if (item.isChecked())
                    item.setChecked(false);
                else item.setChecked(true);

                this.hoursSelected = 12;
                this.idItemForCheck = 1;
                break;
            }
            case R.id.dateSixHours: {
                if (item.isChecked())
                    item.setChecked(false);
                else
                    item.setChecked(true);

                this.hoursSelected = 6;
                this.idItemForCheck = 2;
                break;
            }
            case R.id.dateThreeHours: {
                if (item.isChecked())
                    item.setChecked(false);
                else
                    item.setChecked(true);

                this.hoursSelected = 3;
                this.idItemForCheck = 3;
                break;
            }
            default: {
                // Any unrecognised item behaves like the home button: stored values are cleared
                // and the screen closes.
                responseTimePresenter.clearResponseTimeValuesFromSharedPreferences();
                back();
                return resultado;
            }
        }

        // Marks data as not loaded so page swipes during the reload don't render stale data, then
        // shows a spinner in the current page and hides the ISP filter button before requesting
        // data for the new range.
        this.dataHasBeenCharged = false;
        setupStepFiltered();
        showProgressBarInFragment();
        this.setupVisibilitybtnFilterIsp(false);
        this.responseTimePresenter.setupDataForResponseTime();

        return resultado;
    }

    @Override
    public void setObjectiveName(String objectiveName) {
        tvRtObjectiveName.setText(objectiveName);
    }

    @Override
    public void setServiceName(String serviceName) {
        tvRtServiceName.setText(serviceName);
    }

    @Override
    public void setCurrentStepDisplayed(String pageTitle) {
        tvRtCurrentTitlePageDisplayed.setText(pageTitle);
    }

    @Override
    public void back() {
        super.onBackPressed();
    }

    @Override
    public void setupVariablesAndComponents(){
        this.responseTimePresenter = new ResponseTimePresenter(this);
        this.hoursSelected = 24;
        this.previousState = 0;
        this.dataHasBeenCharged = false;

        rootView = findViewById(android.R.id.content);

        // The launching intent must carry the objective under "userObjective"; the header views
        // and key prefixes read it later.
        userObjective = getIntent().getParcelableExtra("userObjective");
        stepList = Step.ListManager.sharedPreferencesStepsToList(AppGaldanex.getContext(), true);

        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true);
            actionBar.setHomeButtonEnabled(true);
            actionBar.setHomeAsUpIndicator(R.drawable.ic_arrow_back_white_24dp);
        }
    }

    @Override
    public View getRootView() {
        return this.rootView;
    }

    @Override
    public void setupStepFiltered() {
        // The base keeps all steps; the filtered list is the same list object, not a copy.
        this.stepListFiltered = this.stepList;
    }

    @Override
    public void setupFragmentAdapter() {
        this.mViewPager = findViewById(R.id.crtViewPager);
        this.mViewPager.setAdapter(this.getPageAdapter());
        this.mViewPager.addOnPageChangeListener(this);
        this.tabLayout = findViewById(R.id.crtTabs);
        // Tabs take their titles and count from the pager adapter, so the adapter must be set
        // before this call.
        tabLayout.setupWithViewPager(this.mViewPager);
        tabLayout.setTabTextColors(Color.parseColor(AppGaldanex.statusHexColors.WHITE.getColor()), Color.parseColor(AppGaldanex.statusHexColors.WHITE.getColor()));
    }

    public void setTabLayoutVisibility(boolean isVisible) {
        if (isVisible)
            tabLayout.setVisibility(View.VISIBLE);
        else
            tabLayout.setVisibility(View.GONE);
    }

    public PagerAdapter getPageAdapter() {
        // A null adapter leaves the pager empty; only subclasses provide one.
        return null;
    }

    public responseTimeTypes getResponseTimeType() {
        return responseTimeTypes.DEFAULT;
    }

    @Override
    public void setupGraphInFragment() {
        this.reloadGraph();
    }

    public void setUserObjective(UserObjectives userObjective) {
        this.userObjective = userObjective;
    };

    @Override
    public void onPageScrolled(int i, float v, int i1) {

    }

    @Override
    public void onPageSelected(int i) {
        if (dataHasBeenCharged) {
            this.reloadGraph();
        }
    }

    @Override
    public void onPageScrollStateChanged(int i) {
        // Only the last scroll state is kept in previousState; nothing else happens here.
        if (previousState == 1 &&  i == 2 && dataHasBeenCharged) {
        }
        previousState = i;
    }

    /**
     * Looks up the visible fragment by its pager tag and narrows the steps through the presenter
     * using the fragment's position. It records that position and has the fragment draw with the
     * current hour range, objective, key prefix and filtered steps.
     */
    protected void reloadGraph() {
        ResponseTimeFragment currentFragment = (ResponseTimeFragment) getSupportFragmentManager().findFragmentByTag("android:switcher:" + R.id.crtViewPager + ":" + mViewPager.getCurrentItem());
        this.stepListFiltered = responseTimePresenter.stepListFilter(currentFragment.getPosition());
        this.position = currentFragment.getPosition();
        currentFragment.renderGraph(this.hoursSelected, userObjective, getBaseKeyForSharedPreferences(), stepListFiltered);
    }

    public String getBaseKeyForSharedPreferences() {
        // Null here; each subclass supplies its own prefix so stored values don't collide between
        // graph types.
        return null;
    }

    public UserObjectives getUserObjective() {
        return this.userObjective;
    }

    public int getHoursSelected() {
        return this.hoursSelected;
    }

    public List<Step> getStepList() {
        return this.stepList;
    }

    public List<Step> getStepListFiltered() {
        return this.stepListFiltered;
    }

    public ResponseTimePresenter getResponseTimePresenter() {
        return this.responseTimePresenter;
    }

    public int getPosition() {
        return this.position;
    }

    public int getStepPasoOrden() {
        return this.stepPasoOrden;
    }

    public void setDataHasBeenCharged(boolean dataHasBeenCharged) {
        this.dataHasBeenCharged = dataHasBeenCharged;
    }

    public void setPosition(int position) {
        this.position = position;
    }

    public void setupVisibilitybtnFilterIsp(boolean isVisible) {
    }

    public void setStepPasoOrden(int stepPasoOrden) {
        this.stepPasoOrden = stepPasoOrden;
    }
}
