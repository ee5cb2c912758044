/*
 * Shows the screenshots of one monitored step as a single-column image list, with the objective,
 * service, node and step names above it. onCreate reads the launch extras and asks the presenter
 * to start fetching images right away. onStart asks the presenter to fill the header texts from
 * the step that getPosition finds, and the presenter hands back the image file name through
 * setSavedImageName. When the download finishes, setDataForAdapter builds the adapter and replaces
 * the progress bar with the list. On failure the presenter uses getRootView for a retry snackbar,
 * and the retry reads the token list and ids back through the getters.
 */
package com.galdanex.appmobileatentus.ui.objective.screenshot_event.activities;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.galdanex.appmobileatentus.R;
import com.galdanex.appmobileatentus.models.apiresponses.EventsObjectives;
import com.galdanex.appmobileatentus.models.apiresponses.StepParcelable;
import com.galdanex.appmobileatentus.models.apiresponses.UserObjectives;
import com.galdanex.appmobileatentus.ui.objective.screenshot_event.ImageGalleryAdapter;
import com.galdanex.appmobileatentus.ui.objective.screenshot_event.ScreenshotEventGallery;
import com.galdanex.appmobileatentus.ui.objective.screenshot_event.presenters.ScreenshotEventGalleryPresenter;

import java.util.ArrayList;
import java.util.List;

public class ScreenshotEventGalleryActivity extends AppCompatActivity implements ScreenshotEventGallery.View {

    private UserObjectives userObjective;
    private EventsObjectives.EventsData eventsData;
    private ScreenshotEventGalleryPresenter screenshotEventGalleryPresenter;
    private List<StepParcelable> stepList;
    private List<String> listTokenScreenshot;
    private List<String> listDateScreenshot;
    private String orderStatus;
    /**
     * positionStep holds a step order value that is matched against paso_orden, not a list index;
     * getPosition turns it into one.
     */
    private int finalMonitorId, objId, positionStep;

    private TextView tvEventObjName;
    private TextView tvEventServiceName;
    private TextView tvEventNodeName;
    private TextView tvStepNameScreenshot;
    /**
     * Stays null until the presenter's setData runs from onStart, and is then handed to the
     * adapter as the base name for saved images.
     */
    private StringBuilder savedImageName;
    private ProgressBar pbScreenGallery;
    private RelativeLayout rlScreenGallery;
    private RecyclerView rv_images;

    private View rootView;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_screenshot_gallery);

        tvEventObjName = findViewById(R.id.tvEventObjNameScreenshot);
        tvEventServiceName = findViewById(R.id.tvEventServiceNameScreenshot);
        tvEventNodeName = findViewById(R.id.tvEventNodeNameScreenshot);
        tvStepNameScreenshot = findViewById(R.id.tvStepNameScreenshot);
        pbScreenGallery = findViewById(R.id.pbScreenGallery);
        rlScreenGallery = findViewById(R.id.rlScreenGallery);

        rootView = findViewById(android.R.id.content);

        userObjective = getIntent().getParcelableExtra("userObjective");
        eventsData = getIntent().getParcelableExtra("eventObjective");
        // The field's own initial value 0 is the default when the extra is missing; finalMonitorId
        // and objId below work the same way.
        positionStep = getIntent().getIntExtra("position", positionStep);
        // The token list goes straight to the interactor, which calls size() on it, and the date
        // list goes to the adapter, so both extras are expected to be present.
        listTokenScreenshot = (ArrayList<String>) getIntent().getSerializableExtra("orderListTokenScreenshot");
        listDateScreenshot = (ArrayList<String>) getIntent().getSerializableExtra("orderListDateScreenshot");
        orderStatus = getIntent().getStringExtra("orderStatus");
        finalMonitorId = getIntent().getIntExtra("finalMonitorId", finalMonitorId);
        objId = getIntent().getIntExtra("objId", objId);
        stepList = getIntent().getParcelableArrayListExtra("stepList");

        screenshotEventGalleryPresenter = new ScreenshotEventGalleryPresenter(this);
        // The request starts before the RecyclerView below is set up; its results are delivered
        // through the main-thread scheduler as a later message, after onCreate has returned.
        screenshotEventGalleryPresenter.requestData(listTokenScreenshot, finalMonitorId, objId);

        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null){
            actionBar.setDisplayHomeAsUpEnabled(true);
            actionBar.setHomeButtonEnabled(true);
            actionBar.setHomeAsUpIndicator(R.drawable.ic_arrow_back_white_24dp);

        }

        // With a single column the grid lays out one image per row, like a vertical list.
        int numberOfColumns = 1;
        RecyclerView.LayoutManager layoutManager = new GridLayoutManager(this, numberOfColumns);
        rv_images = findViewById(R.id.rl_images);
        rv_images.setHasFixedSize(true);
        rv_images.setLayoutManager(layoutManager);
    }

    @Override
    public void setDataForAdapter(List<Bitmap> listBitmap) {
        // The adapter also receives the dates, the step order, the order status and the image base
        // name that setData stored.
        RecyclerView.Adapter rcAdapter = new ImageGalleryAdapter(this,
                listBitmap,
                listDateScreenshot,
                positionStep,
                orderStatus,
                savedImageName);

        rv_images.setAdapter(rcAdapter);

        // The list is shown and the spinner hidden only on success; on error the spinner stays and
        // the snackbar offers a retry.
        rlScreenGallery.setVisibility(View.VISIBLE);
        pbScreenGallery.setVisibility(View.GONE);

    }

    @Override
    protected void onStart() {
        super.onStart();

        // getPosition returns 0 when no step matches, so an empty step list fails at get(0); it is
        // called twice here and walks the list each time.
        this.screenshotEventGalleryPresenter.setData(userObjective, eventsData, stepList.get(getPosition()), getPosition());

    }
    @Override
    public void setTvEventObjName(String val) {
        this.tvEventObjName.setText(val);
    }

    @Override
    public void setTvEventServiceName(String val) {
        this.tvEventServiceName.setText(val);
    }

    @Override
    public void setTvEventNodeName(String val) {
        this.tvEventNodeName.setText(val);

    }

    @Override
    public void setTvStepName(String val) {
        this.tvStepNameScreenshot.setText(val);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home){
            super.onBackPressed();
            finish();
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public int getPosition() {
        // The search keeps the last matching index and falls back to 0. For example, with step
        // orders [1, 2, 3] and positionStep 2 it returns 1.
        int index = 0;
        for (int i = 0; i < stepList.size(); i++){
            if (stepList.get(i).getPaso_orden().equals(positionStep))
            { index = i; }
        }
        return index;
    }

    @Override
    public View getRootView() {
        return this.rootView;
    }

    @Override
    public List<String> getListTokenScreenshot() {
        return listTokenScreenshot;
    }

    @Override
    public int getFinalMonitorId() {
        return finalMonitorId;
    }

    @Override
    public int getObjId() {
        return objId;
    }

    public StringBuilder getSavedImageName() {
        return savedImageName;
    }

    /**
     * Called by the presenter's setData. For example, objective "Login" at position 0 with step
     * "Home" gives "Login_Paso 1 - Home".
     */
    public void setSavedImageName(StringBuilder savedImageName) {
        this.savedImageName = savedImageName;
    }
}
