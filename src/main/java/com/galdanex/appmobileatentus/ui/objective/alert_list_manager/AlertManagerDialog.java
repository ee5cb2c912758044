package com.galdanex.appmobileatentus.ui.objective.alert_list_manager;

import android.app.Dialog;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.NumberPicker;
import android.widget.Spinner;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.DialogFragment;

import com.galdanex.appmobileatentus.R;
import com.galdanex.appmobileatentus.helpers.ActivityHelper;
import com.galdanex.appmobileatentus.helpers.ApiGaldanexHelper;
import com.galdanex.appmobileatentus.models.apiresponses.Notification;
import com.galdanex.appmobileatentus.models.apiresponses.UserObjectives;

/*
    Fragmento: AlertManagerDialog

        Diálogo encargado de agregar alertas si se le pasa un objeto de "Notification" null y
        si lo contrario como un objeto "Notification", entonces el Diálogo funcionará como
        de editar alerta.

*/
public class AlertManagerDialog extends DialogFragment implements AlertManager.View,
        NumberPicker.OnValueChangeListener, View.OnClickListener {

    // Instancia de los elementos del Layout
    private Spinner spAlertAddressee, spAlertSchedule;
    private CheckBox chxAlertGlobal, chxAlertPartial, chxAlertUptime,
            chxAlertThreshold, chxAlertUpperWithoutLimit;
    private NumberPicker npAlertLowerLimit, npAlertUpperLimit;

    /**
     * The host must pass a non-null callback, since list reload and back-stack calls go straight
     * to it.
     */
    public interface AlertManagerDialogCallback {
        void reloadObjectiveAlerts();
        void popBackStackManagerDialog();
    }

    // Instancia de los objetos necesarios para ejecutar el comportamiento del diálogo
    private UserObjectives userObjectives;
    private Notification notificationItem;
    private AlertManagerDialogCallback alertManagerDialogCallback;
    private AlertManagerPresenter alertManagerPresenter;

    /**
     * Used by the system to re-create the dialog after a rotation or a process restore. onCreate
     * then takes the state from the arguments and the callback from the host activity.
     */
    public AlertManagerDialog() {
        this.alertManagerPresenter = new AlertManagerPresenter(this);
    }

    /**
     * A null notificationItem means add mode, otherwise edit mode. Both the title and the request
     * type follow from it.
     */
    public AlertManagerDialog(UserObjectives userObjectives, Notification notificationItem,
                              AlertManagerDialogCallback alertManagerDialogCallback) {
        this.userObjectives = userObjectives;
        this.notificationItem = notificationItem;
        this.alertManagerDialogCallback = alertManagerDialogCallback;
        // Created here so it already exists when onCreateView calls onStart.
        this.alertManagerPresenter = new AlertManagerPresenter(this);
        Bundle arguments = new Bundle();
        arguments.putParcelable("userObjectives", userObjectives);
        arguments.putString("notificationItem", ApiGaldanexHelper.gson.toJson(notificationItem));
        setArguments(arguments);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Re-created by the system: the host activity is the callback, as when it opened the
        // dialog.
        if (alertManagerDialogCallback == null) {
            userObjectives = getArguments().getParcelable("userObjectives");
            notificationItem = ApiGaldanexHelper.gson.fromJson(
                    getArguments().getString("notificationItem"), Notification.class);
            alertManagerDialogCallback = (AlertManagerDialogCallback) getActivity();
        }
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(@Nullable Bundle savedInstanceState) {
        Dialog dialog = super.onCreateDialog(savedInstanceState);
        // Must be requested before the window content is set; the toolbar then acts as the only
        // header.
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        return dialog;
    }

    // Retorna el layout del diálogo
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // Without this, onCreateOptionsMenu and onOptionsItemSelected are not called for this
        // fragment.
        setHasOptionsMenu(true);

        Toolbar toolbar;
        View view = inflater.inflate(R.layout.alert_add_dialog, container, false);
        toolbar = view.findViewById(R.id.talertToolbarAdd);

        if (notificationItem != null) toolbar.setTitle("Modificar alerta");
        else toolbar.setTitle("Agregar alerta");

        // The host must be an AppCompatActivity. The toolbar becomes its action bar so the save
        // item and back arrow show in it.
        AppCompatActivity appCompatActivity = ((AppCompatActivity) getActivity());
        appCompatActivity.setSupportActionBar(toolbar);
        ActivityHelper.setBackButton(appCompatActivity.getSupportActionBar());

        spAlertAddressee = view.findViewById(R.id.spAlertAddressee);
        spAlertSchedule = view.findViewById(R.id.spAlertSchedule);
        chxAlertGlobal = view.findViewById(R.id.chxAlertGlobal);
        chxAlertPartial = view.findViewById(R.id.chxAlertPartial);
        chxAlertUptime = view.findViewById(R.id.chxAlertUptime);
        chxAlertThreshold = view.findViewById(R.id.chxAlertThreshold);
        npAlertLowerLimit = view.findViewById(R.id.npAlertLowerLimit);
        chxAlertUpperWithoutLimit = view.findViewById(R.id.chxAlertUpperWithoutLimit);
        npAlertUpperLimit = view.findViewById(R.id.npAlertUpperLimit);

        // Safe to attach before onStart: the presenter's setChecked and setValue calls do not fire
        // click or value-change callbacks.
        npAlertUpperLimit.setOnValueChangedListener(this);
        chxAlertUpperWithoutLimit.setOnClickListener(this);
        chxAlertPartial.setOnClickListener(this);

        // Must run after every findViewById above, because the presenter calls the view setters
        // right away.
        alertManagerPresenter.onStart(userObjectives, notificationItem);

        return view;
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflaterMenu) {
        // Drops items added by the host so that only the save action is shown.
        menu.clear();
        getActivity().getMenuInflater().inflate(R.menu.action_save, menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem menuItem) {

        int id = menuItem.getItemId();

        // Acción para el botón "Guardar" del menú
        // Acción para realizar el botón "Atras"
        if (id == R.id.action_save) {
            executeManageObjectiveAlert();
            return true;
        } else if (id == android.R.id.home) {
            // The back arrow closes the dialog without saving.
            dismiss();
            return true;
        }

        return super.onOptionsItemSelected(menuItem);
    }

    @Override
    public void deactivateCheckboxAlertThreshold() {
        chxAlertThreshold.setEnabled(false);
        chxAlertThreshold.setVisibility(View.GONE);
        chxAlertThreshold.setText("");
    }

    /*
        Agrega un adaptador al Spinner, lo cual almacena el arreglo de los destinatarios
    */
    @Override
    public void setAlertAddresseeAdapter(ArrayAdapter<String> addresseeAdapter) {
        spAlertAddressee.setAdapter(addresseeAdapter);
    }

    /*
        Agrega un adaptador al Spinner, lo cual almacena el arreglo de los horarios.
    */
    @Override
    public void setAlertScheduleAdapter(ArrayAdapter<String> scheduleAdapter) {
        spAlertSchedule.setAdapter(scheduleAdapter);
    }

    @Override
    public void setLowerLimitValue(int value) {
        // The picker clamps the value into its current min..max, so the range has to be set first.
        npAlertLowerLimit.setValue(value);
    }

    @Override
    public void setLowerLimitMaxValue(int value) {
        // If the current value is above the new maximum, the picker lowers it.
        npAlertLowerLimit.setMaxValue(value);
    }

    @Override
    public void setAlertUpperLimitValue(int value) {
        npAlertUpperLimit.setValue(value);
    }

    @Override
    public void setAlertUpperLimitEnabled(boolean enabled) {
        // A disabled upper picker means "without limit": the interactor then sends env_hasta as
        // null.
        npAlertUpperLimit.setEnabled(enabled);
    }

    @Override
    public void setDefaultNumberPickerLimitValues() {
        npAlertLowerLimit.setMinValue(1);
        npAlertLowerLimit.setMaxValue(100);
        npAlertUpperLimit.setMinValue(1);
        npAlertUpperLimit.setMaxValue(100);
    }

    @Override
    public void setCheckAlertGlobalEnabled(boolean enabled) {
        chxAlertGlobal.setEnabled(enabled);
    }

    @Override
    public void setCheckAlertUptimeEnabled(boolean enabled) {
        chxAlertUptime.setEnabled(enabled);
    }

    @Override
    public void setCheckAlertGlobalChecked(boolean checked) {
        chxAlertGlobal.setChecked(checked);
    }

    @Override
    public void setCheckAlertUptimeChecked(boolean checked) {
        chxAlertUptime.setChecked(checked);
    }

    @Override
    public void setCheckAlertPartialChecked(boolean checked) {
        chxAlertPartial.setChecked(checked);
    }

    @Override
    public void setCheckAlertThresholdChecked(boolean checked) {
        chxAlertThreshold.setChecked(checked);
    }

    @Override
    public void setCheckAlertUpperWithoutLimitChecked(boolean checked) {
        chxAlertUpperWithoutLimit.setChecked(checked);
    }

    @Override
    public void setSpinnerAddresseeSelection(int index) {
        spAlertAddressee.setSelection(index);
    }

    @Override
    public void setSpinnerScheduleSelection(int index) {
        spAlertSchedule.setSelection(index);
    }

    @Override
    public void reloadAlertList() {
        // Delegates to the callback from the constructor, or to the host activity when re-created.
        alertManagerDialogCallback.reloadObjectiveAlerts();
    }

    @Override
    public void popBackStackFragmentManager() {
        alertManagerDialogCallback.popBackStackManagerDialog();
    }

    @Override
    public void executeManageObjectiveAlert() {
        // The snackbar retry also runs this. It passes the live widgets, so the request matches
        // the form at click time.
        alertManagerPresenter.manageObjectiveAlerts(spAlertAddressee, chxAlertUptime, chxAlertPartial,
                chxAlertGlobal, chxAlertThreshold, spAlertSchedule, npAlertLowerLimit, npAlertUpperLimit,
                getContext(), notificationItem, userObjectives);
    }

    /*
        Establece el valor máximo del límite inferior cuando se cambia el valor
        del límite superior de envio de alerta.
     */
    @Override
    public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
        // Keeps lower at or below upper. Example: lower 80 and upper moved to 50 gives lower 50
        // with a maximum of 50.
        int maxValue = picker.getValue();
        alertManagerPresenter.setLowerLimit(npAlertLowerLimit.getValue(), maxValue);
        npAlertLowerLimit.setMaxValue(maxValue);
    }

    /*
        Cuando se hace clic sobre los checkboxes, ya sea activándose o desactivándose, esto
        determina si activar o desactivar el valor máximo del límite superior o habilitar
        el enviar alerta parcial.
    */
    @Override
    public void onClick(View v) {

        // Identificador del clic sobre el checkbox
        int viewId = v.getId();

        // Caso donde: si se activa el máximo del límite superior el campo de números
        // del límite superior se desactiva y viceversa.
        if (viewId == R.id.chxAlertUpperWithoutLimit) {

            // Read after the click has toggled the box, so this is the new state.
            boolean isChecked = chxAlertUpperWithoutLimit.isChecked();
            alertManagerPresenter.ifWithoutLimitIsActivated(isChecked);

            // Caso donde si se activa el envio de alerta parcial se habilitan los campos
            // "Caida global" y "Caida de uptime", cuando se desactiva se deshabilitan
            // y desmarcan los checkbox de los campos anteriormente mencionados.
        } else if (viewId == R.id.chxAlertPartial) {

            boolean isChecked = chxAlertPartial.isChecked();
            alertManagerPresenter.ifCheckAlertPartialIsActivated(isChecked);

        }

    }

}
