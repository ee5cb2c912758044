/*
 * Hosts a dialog fragment with its own toolbar that creates a new addressee or edits an existing
 * one, depending on whether an Addressee item is held. It builds its own presenter and fills the
 * fields and header message when the view is created. On the save action it passes the typed
 * email, name and item to the presenter. The presenter reports back through the View methods here,
 * which show toasts and field errors. On success it closes the dialog and asks the adapter
 * callback to pop the back stack and reload the list.
 */
package com.galdanex.appmobileatentus.ui.addressee_manager;

import android.app.Dialog;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.EditText;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.DialogFragment;

import com.galdanex.appmobileatentus.R;
import com.galdanex.appmobileatentus.adapters.AddresseeAdapter;
import com.galdanex.appmobileatentus.helpers.ActivityHelper;
import com.galdanex.appmobileatentus.helpers.ApiGaldanexHelper;
import com.galdanex.appmobileatentus.helpers.ToastInfoHelper;
import com.galdanex.appmobileatentus.models.apiresponses.Addressee;

public class AddresseeManagerDialog extends DialogFragment implements AddresseeManager.View {

    /**
     * Null means create mode; otherwise it holds the addressee being edited, whose stored values
     * are compared with the fields on save.
     */
    private Addressee addresseeItem;
    private EditText etAddresseeEmail, etAddresseeName;
    private TextView tvAddresseeManagerClientMessage;
    private AddresseeManagerPresenter addresseeManagerPresenter;
    /**
     * Receives the reload and back-stack requests after a successful save; for a re-created
     * fragment it is taken from the host activity in onCreateView.
     */
    private AddresseeAdapter.AddresseeAdapterCallback addresseeAdapterCallback;

    private static final String ADDRESSEE_KEY = "addressee";

    /**
     * Needed so the framework can re-create the fragment. The item and the callback are set again
     * in onCreateView.
     */
    public AddresseeManagerDialog() {
        addresseeManagerPresenter = new AddresseeManagerPresenter(this);
    }

    public AddresseeManagerDialog(Addressee addresseeItem, AddresseeAdapter.AddresseeAdapterCallback addresseeAdapterCallback) {
        this.addresseeItem = addresseeItem;
        addresseeManagerPresenter = new AddresseeManagerPresenter(this);
        this.addresseeAdapterCallback = addresseeAdapterCallback;
        // Kept in the arguments, so a re-created dialog still edits the same item.
        Bundle arguments = new Bundle();
        // For a create dialog the item is null, which Gson writes as the JSON literal null, so a
        // re-created dialog reads it back as null and stays in create mode.
        arguments.putString(ADDRESSEE_KEY, ApiGaldanexHelper.gson.toJson(addresseeItem));
        setArguments(arguments);
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(@Nullable Bundle savedInstanceState) {
        Dialog dialog = super.onCreateDialog(savedInstanceState);

        // Requested here because window features must be set before the dialog's content is added;
        // the toolbar in the layout shows the title instead.
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);

        return dialog;
    }

    @Nullable
    @Override
    public android.view.View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        // Without this the fragment's options menu callbacks are not called, and the save action
        // never appears.
        setHasOptionsMenu(true);

        // Re-created by the framework: the item comes back from the arguments and the host is the
        // callback.
        if (addresseeAdapterCallback == null) {
            addresseeItem = ApiGaldanexHelper.gson.fromJson(getArguments().getString(ADDRESSEE_KEY), Addressee.class);
            // The cast assumes the host activity implements the adapter callback; otherwise it
            // throws ClassCastException.
            addresseeAdapterCallback = (AddresseeAdapter.AddresseeAdapterCallback) getActivity();
        }

        android.view.View rootView = inflater.inflate(R.layout.addreesee_manager_dialog, container, false);

        //Add customized toolbar
        Toolbar toolbar = rootView.findViewById(R.id.tAddresseeManagerToolbar);
        AppCompatActivity appCompatActivity = (AppCompatActivity) getActivity();

        // The toolbar becomes the host activity's action bar, so the save item and the home arrow
        // reach this fragment through the options callbacks.
        appCompatActivity.setSupportActionBar(toolbar);
        ActivityHelper.setBackButton(appCompatActivity.getSupportActionBar());

        //Get view by xml id
        etAddresseeEmail = rootView.findViewById(R.id.etAddresseeEmail);
        etAddresseeName = rootView.findViewById(R.id.etAddresseeName);
        tvAddresseeManagerClientMessage = rootView.findViewById(R.id.tvAddresseeManagerClientMessage);

        int primaryInt = getResources().getColor(R.color.colorPrimaryOrange);
        // Masking with 0xFFFFFF drops the alpha byte so the colour prints as six hex digits; for
        // example an opaque 0xFF3366CC becomes "#3366CC".
        String primaryHex = String.format("#%06X", (0xFFFFFF & primaryInt));

        //Set gradient background
        tvAddresseeManagerClientMessage.setBackgroundDrawable(ActivityHelper.generateGradient(primaryHex));

        // An existing item pre-fills both fields, so on save the interactor sends only the values
        // the user changed.
        if (addresseeItem != null) {
            toolbar.setTitle("Modificar Destinatario");

            etAddresseeName.setText(addresseeItem.getNombre());
            etAddresseeEmail.setText(addresseeItem.getDestinatario());

            // The presenter formats this string resource with the stored client's name and hands
            // the text back through setClientMessage.
            addresseeManagerPresenter.setClientToMessage(R.string.addressee_text_edit_addressee);
        } else {
            toolbar.setTitle("Crear Destinatario");
            addresseeManagerPresenter.setClientToMessage(R.string.addressee_text_new_addressee);
        }

        return rootView;
    }

    @Override
    public void onCreateOptionsMenu(@NonNull Menu menu, @NonNull MenuInflater inflater) {
        // Clearing first removes items the host activity already added, so only the save action
        // shows while the dialog is open.
        menu.clear();
        getActivity().getMenuInflater().inflate(R.menu.action_save, menu);
    }

    @Override
    public boolean onOptionsItemSelected(@NonNull MenuItem item) {

        int itemId = item.getItemId();
        // Save hides the keyboard and submits, then still returns the superclass result; the home
        // arrow only closes the dialog without saving.
        if (itemId == R.id.action_save) {
            ActivityHelper.hideKeyboard(getView(), getActivity());
            executeManager();
        } else if (itemId == android.R.id.home) {
            dismiss();
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    public void setEmailError(String error) {
        etAddresseeEmail.setError(error);
    }

    @Override
    public void setNameError() {
        etAddresseeName.setError("El campo nombre está vacío");
    }

    @Override
    public void dismissDialog() {
        dismiss();
    }

    @Override
    public void successCreateMessage() {
        ToastInfoHelper.messageShort(getContext(), "Se ha ingresado correctamente el nuevo destinatario");
    }

    @Override
    public void errorCreateMessage() {
        ToastInfoHelper.messageShort(getContext(), "Ha ocurrido un problema para guardar el destinatario");
    }

    @Override
    public void successEditMessage() {
        ToastInfoHelper.messageShort(getContext(), "Se ha modificado correctamente el destinatario");
    }

    @Override
    public void errorEditMessage() {
        ToastInfoHelper.messageShort(getContext(), "Ha ocurrido un problema al modificar el destinatario");
    }

    @Override
    public void networkErrorMessage() {
        ToastInfoHelper.requestProblem(getContext());
    }

    @Override
    public void exceptionMessage() {
        ToastInfoHelper.exceptionProblemShow();
    }

    @Override
    public void reloadAddresseeList() {
        addresseeAdapterCallback.reloadAddresseeList();
    }

    @Override
    public void popBackStackFragmentManager() {
        addresseeAdapterCallback.popBackStackManagerDialog();
    }

    @Override
    public void executeManager() {
        // Reads the fields at the moment of the call, so a resubmission from the connection
        // snackbar sends whatever is currently typed.
        addresseeManagerPresenter.validateManager(
                etAddresseeEmail.getText().toString(),
                etAddresseeName.getText().toString(),
                addresseeItem
        );
    }

    @Override
    public void setClientMessage(String clientMessage) {
        tvAddresseeManagerClientMessage.setText(clientMessage);
    }


}
