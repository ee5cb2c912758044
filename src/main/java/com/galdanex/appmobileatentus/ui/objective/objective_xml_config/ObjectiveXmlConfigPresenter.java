/*
 * Acts as the presenter between ObjectiveXmlConfigActivity and ObjectiveXmlConfigInteractor for
 * the objective configuration screen. onStart asks the interactor to load the config steps for the
 * activity's user objective. onSuccess pushes them into the activity and reveals the content.
 * Edits go through onUpdateValues, and the interactor reports back through onSuccessEdit,
 * onErrorEdit, onNoChangedEdit, onException, onNetworkError and onFinish, each mapped to an
 * activity message. On a network error the content is hidden and a connection snackbar offers a
 * retry, which onClick routes by the remembered isEdit flag.
 */
package com.galdanex.appmobileatentus.ui.objective.objective_xml_config;

import android.os.Bundle;
import android.os.Parcelable;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.galdanex.appmobileatentus.helpers.ToastInfoHelper;
import com.galdanex.appmobileatentus.models.apiresponses.ConfigMonitorStep;
import com.galdanex.appmobileatentus.models.apiresponses.UserObjectives;

import java.util.List;

public class ObjectiveXmlConfigPresenter implements ObjectiveXmlConfig.Presenter, View.OnClickListener, ObjectiveXmlConfig.onManagerFinishListener {
    private ObjectiveXmlConfigActivity objectiveXmlConfigActivity;
    private ObjectiveXmlConfigInteractor objectiveXmlConfigInteractor;
    /**
     * Written only by onNetworkError and read by onClick, so it records whether the failed call
     * was an edit (retry via executeManager) or a load (retry via executeStart).
     */
    private Boolean isEdit;

    public ObjectiveXmlConfigPresenter(ObjectiveXmlConfigActivity objectiveXmlConfigActivity) {
        this.objectiveXmlConfigActivity = objectiveXmlConfigActivity;
        this.objectiveXmlConfigInteractor = new ObjectiveXmlConfigInteractor();
    }

    @Override
    public void onStart() {
        // The presenter fills two argument positions because it implements both the presenter
        // contract and the manager-finish listener that receives the interactor's callbacks.
        objectiveXmlConfigInteractor.setData(this, objectiveXmlConfigActivity.getUserObjective(), this);
    }

    @Override
    public void onSuccess(List<ConfigMonitorStep> configMonitorSteps) {
        objectiveXmlConfigActivity.setConfigMonitorList(configMonitorSteps);
        objectiveXmlConfigActivity.startViewAdapter();
        objectiveXmlConfigActivity.showDefaultInfoInFragment();
        // Content becomes visible only after the list, adapter and default fragment info are set;
        // onNetworkError hides it again.
        objectiveXmlConfigActivity.setVisibility(true);
    }

    @Override
    public void setProgressBarVisibility(int visibility) {

    }

    @Override
    public Parcelable restoreInstanceStateRecyclerView(Bundle prefs, String key) {
        return null;
    }

    @Override
    public void resumeInstanceStateRecyclerView(RecyclerView list) {

    }

    @Override
    public void resolveAndApplyListState() {

    }

    @Override
    public void onUpdateValues(List<String> stepNames, List<ConfigMonitorStep> configMonitorStepList, UserObjectives userObjectives) {
        objectiveXmlConfigInteractor.updateValues(
                this,
                this,
                stepNames,
                configMonitorStepList,
                userObjectives);
    }

    @Override
    public List<String> setStepNameList(List<ConfigMonitorStep> configMonitorStepList) {
        return objectiveXmlConfigInteractor.setStepNameList(configMonitorStepList);
    }

    @Override
    public boolean canEditStepName() {
        // Editing is allowed unless the activity's service id appears in the interactor's list of
        // services not allowed for edit.
        return !objectiveXmlConfigInteractor.getServicesNotAllowedForEdit().contains(objectiveXmlConfigActivity.getServiceId());
    }

    @Override
    public void onClick(View v) {
        // Reached as the retry action of the connection snackbar registered in onNetworkError.
        if (isEdit) {
            objectiveXmlConfigActivity.executeManager();
        } else {
            objectiveXmlConfigActivity.executeStart();
        }
    }

    @Override
    public void onSuccessEdit() {
        objectiveXmlConfigActivity.successEditMessage();
    }

    @Override
    public void onFinish() {
        // A finished update reloads everything by running onStart again, so the screen shows the
        // values as the interactor now returns them.
        onStart();
    }

    @Override
    public void onErrorEdit() {
        objectiveXmlConfigActivity.errorEditMessage();
    }

    @Override
    public void onNetworkError(Boolean isEdit) {
        objectiveXmlConfigActivity.setVisibility(false);
        // Stored before the snackbar is shown so that a retry click can pick the matching path.
        this.isEdit = isEdit;
        ToastInfoHelper.snackBarConnectionProblem(objectiveXmlConfigActivity.getRootView(), this);
    }

    @Override
    public void onException() {
        objectiveXmlConfigActivity.exceptionMessage();
    }

    @Override
    public void onNoChangedEdit() {
        objectiveXmlConfigActivity.noChangedEditMessage();
    }
}
