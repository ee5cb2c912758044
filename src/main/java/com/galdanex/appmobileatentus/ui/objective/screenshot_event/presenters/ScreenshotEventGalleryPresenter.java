package com.galdanex.appmobileatentus.ui.objective.screenshot_event.presenters;

import android.graphics.Bitmap;
import android.view.View;

import com.galdanex.appmobileatentus.helpers.ToastInfoHelper;
import com.galdanex.appmobileatentus.models.apiresponses.EventsObjectives;
import com.galdanex.appmobileatentus.models.apiresponses.StepParcelable;
import com.galdanex.appmobileatentus.models.apiresponses.UserObjectives;
import com.galdanex.appmobileatentus.ui.objective.screenshot_event.ScreenshotEventGallery;
import com.galdanex.appmobileatentus.ui.objective.screenshot_event.activities.ScreenshotEventGalleryActivity;
import com.galdanex.appmobileatentus.ui.objective.screenshot_event.interactors.ScreenshotEventGalleryInteractor;

import java.util.List;

/**
 * Links the gallery activity to the interactor. It is also the snackbar click listener that
 * retries the request.
 */
public class ScreenshotEventGalleryPresenter implements ScreenshotEventGallery.onGaugeListener, ScreenshotEventGallery.Presenter, View.OnClickListener {

    ScreenshotEventGalleryActivity screenshotEventGalleryActivity;
    ScreenshotEventGalleryInteractor screenshotEventGalleryInteractor;

    public ScreenshotEventGalleryPresenter(ScreenshotEventGalleryActivity screenshotEventGalleryActivity) {
        this.screenshotEventGalleryActivity = screenshotEventGalleryActivity;
        this.screenshotEventGalleryInteractor = new ScreenshotEventGalleryInteractor();
    }

    //Request to API to receive bitmap items
    @Override
    public void requestData(List<String> tokenScreenshot, int finalMonitorId, int objId) {
        screenshotEventGalleryInteractor.getScreenshotDataFromRequest(tokenScreenshot,finalMonitorId, objId, this);
    }

    //Method related to interactor operation successfully
    @Override
    public void onSuccess(List<Bitmap> listBitmap) {
        screenshotEventGalleryActivity.setDataForAdapter(listBitmap);
    }

    //Method to obtain data from EventObjective to set values in the objects from ScreenshotEventGalleryActivity
    @Override
    public void setData(UserObjectives userObjective, EventsObjectives.EventsData eventsData, StepParcelable stepParcelable, int position){
        // userObjective, its servicio and eventsData must all be non-null here.
        screenshotEventGalleryActivity.setTvEventObjName(userObjective.getNombre());
        screenshotEventGalleryActivity.setTvEventServiceName(userObjective.getServicio().getNombre());
        screenshotEventGalleryActivity.setTvEventNodeName(eventsData.getNombre());

        //Concatenate "step (number of step) - (name of step)"
        StringBuilder s = new StringBuilder("Paso ");
        // position is a zero-based index and the label is one-based, e.g. index 2 gives "Paso 3 -
        // <step name>".
        s.append(position + 1);
        s.append(" - ");
        s.append(stepParcelable.getPaso_nombre());
        screenshotEventGalleryActivity.setTvStepName(s.toString());

        // Concatenate "name of objective" + "_" + "paso (number of step) - (name of step)"
        StringBuilder sImage = new StringBuilder(userObjective.getNombre() + "_").append(s.toString());

        //Send to the activity the name used for the screenshot images
        screenshotEventGalleryActivity.setSavedImageName(sImage);
    }

    //Method related to interactor operation error
    @Override
    public void onNetworkError() {
        // The snackbar gets this presenter as its click listener, so tapping it reruns the request
        // through onClick.
        ToastInfoHelper.snackBarConnectionProblem(screenshotEventGalleryActivity.getRootView(), this);
    }

    @Override
    public boolean onDataIsValid() {
        return false;
    }

    @Override
    public void onFailure() {

    }

    //Retries the request when the connection problem snackbar is clicked
    @Override
    public void onClick(View v) {
        initRecyclerView();
    }

    /**
     * Reads tokens and ids back from the activity, so the retry repeats the same request made in
     * onCreate.
     */
    private void initRecyclerView() {
        screenshotEventGalleryInteractor.getScreenshotDataFromRequest(screenshotEventGalleryActivity.getListTokenScreenshot(),
                                                                      screenshotEventGalleryActivity.getFinalMonitorId(),
                                                                      screenshotEventGalleryActivity.getObjId(), this);
    }

}
