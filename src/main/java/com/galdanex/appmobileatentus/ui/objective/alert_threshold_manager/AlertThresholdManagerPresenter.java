/*
 * Connects the threshold dialog to the interactor and acts as the listener for both of its flows.
 * On first start it loads the cached steps and fetches the alerts; the fetched list is stored in
 * the dialog, and onSuccess then builds the rows on the UI thread. Saving passes the dialog's
 * lists to the interactor, and each callback maps to a loader, dismiss, reload or toast action on
 * the dialog.
 */
package com.galdanex.appmobileatentus.ui.objective.alert_threshold_manager;

import android.app.Activity;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import com.galdanex.appmobileatentus.AppGaldanex;
import com.galdanex.appmobileatentus.helpers.StorageHelper;
import com.galdanex.appmobileatentus.helpers.ToastInfoHelper;
import com.galdanex.appmobileatentus.models.apiresponses.Node;
import com.galdanex.appmobileatentus.models.apiresponses.Step;
import com.galdanex.appmobileatentus.models.apiresponses.ThresholdAlert;

import java.util.Arrays;
import java.util.List;

class AlertThresholdManagerPresenter implements AlertThresholdManager.Presenter,
        AlertThresholdManager.onShowThresholdAlertDataListener,
        AlertThresholdManager.onManageThresholdAlertListener {

    private AlertThresholdManagerDialog alertThresholdManagerDialog;
    private AlertThresholdManagerInteractor alertThresholdManagerInteractor;

    AlertThresholdManagerPresenter(AlertThresholdManagerDialog alertThresholdManagerDialog) {
        this.alertThresholdManagerDialog = alertThresholdManagerDialog;
        alertThresholdManagerInteractor = new AlertThresholdManagerInteractor();
    }

    @Override
    public void onStart(Node node) {

        // The hidden tag is null only before the first start; setting it keeps later onStart calls
        // from reloading and appending rows again.
        if (alertThresholdManagerDialog.getHiddenTag() == null) {

            alertThresholdManagerDialog.setName(String.format("Definir umbrales para %s (segundos)", node.getNombre()));
            alertThresholdManagerDialog.setHiddenTag();

            alertThresholdManagerDialog.initStepList(
                    Step.ListManager.sharedPreferencesStepsToList(alertThresholdManagerDialog.getActivity(), false)
            );
            alertThresholdManagerDialog.initEditTextList();
            alertThresholdManagerInteractor.showThresholdAlertData(alertThresholdManagerDialog.getObjId(),
                    alertThresholdManagerDialog.getSteps(), alertThresholdManagerDialog.getMonitorValue(), this);
            alertThresholdManagerDialog.createProgressDialog();
        }
    }

    @Override
    public void managerThresholdAlertAndClose() {

        alertThresholdManagerInteractor.managerThresholdAlertAndClose(alertThresholdManagerDialog.getMonitorValue(),
                alertThresholdManagerDialog.getEditTextThresholdList(),
                alertThresholdManagerDialog.getSteps(),
                alertThresholdManagerDialog.getStepOrder(),
                alertThresholdManagerDialog.getThresholdAlertList(),
                alertThresholdManagerDialog.getObjId(), this);
    }

    @Override
    public void hideKeyboardByEditTextList() {

        InputMethodManager imm = (InputMethodManager) alertThresholdManagerDialog.getActivity().getSystemService(Activity.INPUT_METHOD_SERVICE);
        // Hides the soft keyboard for the window of each threshold field.
        for (EditText text : alertThresholdManagerDialog.getEditTextThresholdList()) {
            imm.hideSoftInputFromWindow(text.getWindowToken(), 0);
        }
    }

    @Override
    public void onInitThresholdList(List<ThresholdAlert> thresholdAlertList) {
        // Runs before onSuccess, so row prefilling and the later create, update or delete decision
        // both read this list from the dialog.
        alertThresholdManagerDialog.initThresholdAlertList(thresholdAlertList);
    }

    @Override
    public void onSuccess() {

        // Called from the Retrofit callback; the rows are built inside runOnUiThread so the views
        // are created on the UI thread.
        alertThresholdManagerDialog.getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                alertThresholdManagerInteractor.createInterfaceSteps(alertThresholdManagerDialog.getSteps(),
                        alertThresholdManagerDialog.getStepOrder(), alertThresholdManagerDialog.getThresholdAlertList(),
                        alertThresholdManagerDialog.getEditTextThresholdList(), alertThresholdManagerDialog.getMonitorValue(),
                        alertThresholdManagerDialog.getStepLinearLayoutContainer());
            }
        });
    }

    @Override
    public void onNetworkError() {
        ToastInfoHelper.requestProblem(AppGaldanex.getContext());
    }

    @Override
    public void onShowDialog() {
        alertThresholdManagerDialog.showDialog();
    }

    @Override
    public void onCloseDialog() {
        alertThresholdManagerDialog.closeDialog();
    }

    @Override
    public void showMessageWithoutChanges() {
        ToastInfoHelper.messageShort(AppGaldanex.getContext(), "No hay cambios nuevos. No se realizará nada.");
    }

    @Override
    public void showMessageCannotDoUpdate() {
        ToastInfoHelper.messageShort(AppGaldanex.getContext(), "No se puede efectuar una actualización. Se recargará la vista.");
    }

    @Override
    public void onManageSuccess() {
        alertThresholdManagerDialog.showSuccessMessage();
    }

    @Override
    public void onManageDismiss() {
        alertThresholdManagerDialog.dismiss();
    }

    @Override
    public void onManageOnException() {
        // The loader opened by onShowDialog cannot be cancelled by the user.
        alertThresholdManagerDialog.closeDialog();
    }

    @Override
    public void onManageOnNetWorkError() {
        ToastInfoHelper.requestProblem(AppGaldanex.getContext());
    }

    @Override
    public void onManagePartialSuccess() {
        alertThresholdManagerDialog.showPartialSuccessMessage();
    }

    @Override
    public void onReloadAlertThresholdList() {
        alertThresholdManagerDialog.reloadAlertThresholdList();
    }

    @Override
    public void onReloadAlertThresholdListForTimeoutValue() {
        // Removes the cached "steps" entry that onStart reads, so the reload does not bring back
        // the unreadable timeout from that cache.
        StorageHelper.clearVarSharedPreferences(AppGaldanex.getContext(), Arrays.asList("steps"));
        alertThresholdManagerDialog.dismiss();
        alertThresholdManagerDialog.reloadAlertThresholdList();
    }

    @Override
    public void onException() {
        // Reached when reading or classifying the alert response fails; no rows are built in that
        // case.
        ToastInfoHelper.exceptionProblemShow();
    }
}
