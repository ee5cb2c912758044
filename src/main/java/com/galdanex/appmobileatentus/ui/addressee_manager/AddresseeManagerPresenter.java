/*
 * Mediates between the addressee dialog and the interactor: it forwards the typed values for
 * validation and saving, and maps each result callback onto a dialog method. It also builds the
 * header text from a string resource and the stored client's name. It acts as the click listener
 * for the connection-problem snackbar, so a tap resubmits the form.
 */
package com.galdanex.appmobileatentus.ui.addressee_manager;

import android.content.res.Resources;
import android.view.View;

import com.galdanex.appmobileatentus.AppGaldanex;
import com.galdanex.appmobileatentus.helpers.ToastInfoHelper;
import com.galdanex.appmobileatentus.models.apiresponses.Addressee;
import com.galdanex.appmobileatentus.models.apiresponses.User;

class AddresseeManagerPresenter implements AddresseeManager.Presenter, AddresseeManager.onManagerFinishListener, View.OnClickListener {

    private AddresseeManagerDialog addresseeManagerDialog;
    private AddresseeManagerInteractor addresseeManagerInteractor;

    /**
     * Created inside the dialog's constructors, so the view reference is set before any lifecycle
     * callback; the interactor has no fields, so one instance serves every submission.
     */
    AddresseeManagerPresenter(AddresseeManagerDialog addresseeManagerDialog) {
        this.addresseeManagerDialog = addresseeManagerDialog;
        addresseeManagerInteractor = new AddresseeManagerInteractor();
    }

    @Override
    public void validateManager(String addresseeEmail, String addresseeName, Addressee addresseeItem) {
        addresseeManagerInteractor.manager(addresseeEmail, addresseeName, addresseeItem, AddresseeManagerPresenter.this);
    }

    @Override
    public void setClientToMessage(int clientMessageId) {
        User userSP = User.Manager.sharedPreferencesToUser(AppGaldanex.getContext());
        Resources res = addresseeManagerDialog.getResources();
        // Any format placeholder in the resource is filled with the client's name read from shared
        // preferences.
        String textMsg = String.format(res.getString(clientMessageId), userSP.getCliente().getNombre());
        addresseeManagerDialog.setClientMessage(textMsg);
    }

    @Override
    public void onEmailError(String error) {
        addresseeManagerDialog.setEmailError(error);
    }

    @Override
    public void onNameError() {
        addresseeManagerDialog.setNameError();
    }

    @Override
    public void onSuccessCreate() {
        addresseeManagerDialog.successCreateMessage();
    }

    @Override
    public void onErrorCreate() {
        addresseeManagerDialog.errorCreateMessage();
    }

    @Override
    public void onSuccessEdit() {
        addresseeManagerDialog.successEditMessage();
    }

    @Override
    public void onErrorEdit() {
        addresseeManagerDialog.errorEditMessage();
    }

    @Override
    public void onNetworkError() {
        // Passes this presenter as the snackbar's click listener, so its onClick reruns
        // executeManager with the current field values.
        ToastInfoHelper.snackBarConnectionProblem(addresseeManagerDialog.getView(), this);
    }

    @Override
    public void onException() {
        addresseeManagerDialog.exceptionMessage();
    }

    @Override
    public void onFinish() {
        addresseeManagerDialog.dismissDialog();
        addresseeManagerDialog.popBackStackFragmentManager();
        addresseeManagerDialog.reloadAddresseeList();
    }

    @Override
    public void onClick(View view) {
        addresseeManagerDialog.executeManager();
    }
}
