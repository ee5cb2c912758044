/*
 * Connects the configuration activity to the interactor. onStart asks the interactor to fetch the
 * SLA settings, and onSetValues fills the form with those settings, or with defaults, before
 * showing it. onUpdateValues passes the form text on to be validated and saved. The presenter is
 * also the interactor's finish listener, turning each outcome into an activity message. It is the
 * click listener for the connection snackbar too, where the stored isEdit flag decides whether a
 * retry saves again or reloads.
 */
package com.galdanex.appmobileatentus.ui.objective.objective_config;

import android.os.Bundle;
import android.os.Parcelable;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.galdanex.appmobileatentus.helpers.Constants;
import com.galdanex.appmobileatentus.helpers.ToastInfoHelper;
import com.galdanex.appmobileatentus.models.apiresponses.ObjectiveSla;
import com.galdanex.appmobileatentus.models.apiresponses.UserObjectives;

public class ObjectiveConfigPresenter implements ObjectiveConfig.Presenter, ObjectiveConfig.onManagerFinishListener, View.OnClickListener {

    private ObjectiveConfigActivity objectiveConfigActivity;
    /**
     * The interactor keeps the ObjectiveSla fetched by initActivity and compares updateValues
     * against it, so both calls must go through this same instance.
     */
    private ObjectiveConfigInteractor objectiveConfigInteractor;

    /**
     * Null until the first network error. onClick unboxes it, so onClick must only run after
     * onNetworkError has set it. This presenter is handed out as a click listener only there.
     */
    private Boolean isEdit;

    public ObjectiveConfigPresenter(ObjectiveConfigActivity objectiveConfigActivity) {
        this.objectiveConfigActivity = objectiveConfigActivity;
        this.objectiveConfigInteractor = new ObjectiveConfigInteractor();

        // Este presenter es creado cada vez que se crea el ObjectiveConfigActivity.
    }

    /*
    *
    * Este método carga la configuración del objetivo a través del
    * interactor; se ejecuta desde el onStart() del ObjectiveConfigActivity.
    *
    */
    @Override
    public void onStart() {
        // The same object is passed as presenter and as listener. The result comes back later
        // through onSetValues or onNetworkError.
        objectiveConfigInteractor.initActivity(objectiveConfigActivity.getUserObjective(), this, this);
    }

    @Override
    public void onSetValues(ObjectiveSla objectiveSla, UserObjectives objectives, String interval) {
        objectiveConfigActivity.setEdtObjConfigName(objectives.getNombre());

        objectiveConfigActivity.setEdtObjConfigDesc(objectiveSla.getDescripcion());

        objectiveConfigActivity.setEdtObjConfigServ(objectives.getServicio().getNombre());

        objectiveConfigActivity.setEdtObjConfigInter(interval);

        // The field gets the same string that updateValues later compares the input against, so an
        // untouched field does not count as a change. For example, a stored 5.0 shows as "5.0",
        // and typing "5" is still sent as a change because the strings differ.
        String performanceOK = objectiveConfigInteractor.slaOrDefault(objectiveSla.getSla_rendimiento_ok(), Constants.SLA.PERFORMANCE_OK.get());
        objectiveConfigActivity.setEdtObjConfigRendOk(performanceOK);

        String performanceError = objectiveConfigInteractor.slaOrDefault(objectiveSla.getSla_rendimiento_error(), Constants.SLA.PERFORMANCE_ERROR.get());
        objectiveConfigActivity.setEdtObjConfigRendError(performanceError);

        String availabilityOK = objectiveConfigInteractor.slaOrDefault(objectiveSla.getSla_disponibilidad_ok(), Constants.SLA.AVAILABILITY_OK.get());
        objectiveConfigActivity.setEdtObjConfigDispOk(availabilityOK);

        String availabilityError = objectiveConfigInteractor.slaOrDefault(objectiveSla.getSla_disponibilidad_error(), Constants.SLA.AVAILABILITY_ERROR.get());
        objectiveConfigActivity.setEdtObjConfigDispError(availabilityError);

        // The progress bar is hidden and the form shown only after every field is filled.
        objectiveConfigActivity.setVisibility(true);
    }

    @Override
    public void onUpdateValues(ObjectiveConfigActivity objectiveConfigActivity, UserObjectives userObjective) {
        // Reads the fields from the passed activity rather than the stored one. They are the same
        // instance.
        objectiveConfigInteractor.updateValues(objectiveConfigActivity.getObjName(),
                objectiveConfigActivity.getObjDesc(),
                objectiveConfigActivity.getObjRendOk(),
                objectiveConfigActivity.getObjRendError(),
                objectiveConfigActivity.getObjDispOk(),
                objectiveConfigActivity.getObjDispError(),
                userObjective,
                this,
                this);
    }

    @Override
    public void setFocusErrorEditText(int editTextId, String error) {
        // Cases 0 and 1 ignore the error text and use the activity's fixed messages instead. Any
        // other id does nothing.
        switch (editTextId) {
            case 0:
                objectiveConfigActivity.setObjConfigNameError();
                break;
            case 1:
                objectiveConfigActivity.setObjConfigDescError();
                break;
            case 2:
                objectiveConfigActivity.setObjConfigRendOkError(error);
                break;
            case 3:
                objectiveConfigActivity.setObjConfigRendError(error);
                break;
            case 4:
                objectiveConfigActivity.setObjConfigDispOkError(error);
                break;
            case 5:
                objectiveConfigActivity.setObjConfigDispError(error);
                break;
        }
    }

    @Override
    public void onClick(View v) {
        // A failed save (true) makes executeManager read the form again and resend it. A failed
        // load (false) makes executeStart fetch the settings again.
        if(isEdit) {
            objectiveConfigActivity.executeManager();
        } else {
            objectiveConfigActivity.executeStart();
        }
    }

    @Override
    public void onSuccessEdit() {
        objectiveConfigActivity.successEditMessage();
    }

    @Override
    public void onFinish() {
        // After a successful save, the values are reloaded from the server, so the form shows what
        // was stored.
        onStart();
    }

    @Override
    public void onErrorEdit() {
        objectiveConfigActivity.errorEditMessage();
    }

    @Override
    public void onNetworkError(Boolean isEdit) {
        // The form stays hidden behind the progress bar until the user retries.
        objectiveConfigActivity.setVisibility(false);

        // The flag is stored before the snackbar is shown, because the snackbar's click handler
        // reads it.
        this.isEdit = isEdit;

        // Advertir del error
        ToastInfoHelper.snackBarConnectionProblem(objectiveConfigActivity.getRootView(), this);
    }

    @Override
    public void onException() {
        objectiveConfigActivity.exceptionMessage();
    }

    @Override
    public void onNoChangedEdit() {
        objectiveConfigActivity.noChangedEditMessage();
    }

    /**
     * These hooks come from BaseListPresenter. This presenter keeps no list state, so it returns
     * null and the other two hooks do nothing.
     */
    @Override
    public Parcelable restoreInstanceStateRecyclerView(Bundle savedInstanceState, String variableName) {
        return null;
    }

    @Override
    public void resumeInstanceStateRecyclerView(RecyclerView mRecyclerView) {

    }

    @Override
    public void resolveAndApplyListState() {

    }

}
