package com.galdanex.appmobileatentus.ui.objective.alert_list_manager;

import android.content.Context;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.NumberPicker;
import android.widget.Spinner;

import com.galdanex.appmobileatentus.helpers.ToastInfoHelper;
import com.galdanex.appmobileatentus.models.apiresponses.Addressee;
import com.galdanex.appmobileatentus.models.apiresponses.Notification;
import com.galdanex.appmobileatentus.models.apiresponses.Schedule;
import com.galdanex.appmobileatentus.models.apiresponses.Services;
import com.galdanex.appmobileatentus.models.apiresponses.UserObjectives;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/*
    Clase: AlertManagerPresenter

        Recibe los datos desde el Interactor y estos son administrados para ser enviados a
        la vista.
*/
class AlertManagerPresenter implements AlertManager.Presenter,
        AlertManager.onManageAlertsListener, View.OnClickListener {

    /**
     * The dialog serves as the view; every UI change goes through it.
     */
    private AlertManagerDialog alertManagerDialog;
    private AlertManagerInteractor alertManagerInteractor;

    AlertManagerPresenter(AlertManagerDialog alertManagerDialog) {
        this.alertManagerDialog = alertManagerDialog;
        this.alertManagerInteractor = new AlertManagerInteractor();
    }

    @Override
    public void onStart(UserObjectives userObjectives, Notification alertDetails) {

        Context context = alertManagerDialog.getContext();

        // Indica si el objetivo tiene caida de SLA, si no lo tiene, entonces se desactiva el
        // campo para elegir esta opción de notificación
        boolean hasThresholdAlert = Services.Manager.objectiveHasThresholdAlert(context, userObjectives);

        if (!hasThresholdAlert)
            alertManagerDialog.deactivateCheckboxAlertThreshold();

        // Se encarga de colocar valores de referencia por defecto si es que en algún momento los
        // necesita
        alertManagerDialog.setDefaultNumberPickerLimitValues();

        // Se leen las shared preferences de los destinatarios
        List<Addressee> addreseeList = Addressee.ListManager.sharedPreferencesAddresseeToList(
                alertManagerDialog.getContext());
        // The interactor maps the spinner position straight to an index in the stored list, so
        // these names must keep that list's order.
        String[] addresseeNames = Addressee.Manager.getAddresseNameFromList(addreseeList);
        ArrayAdapter<String> adapterAddressee = new ArrayAdapter<>(context,
                android.R.layout.simple_spinner_item, addresseeNames);
        alertManagerDialog.setAlertAddresseeAdapter(adapterAddressee);

        // Se le leen las shared preferences de los horarios
        List<Schedule> scheduleList = Schedule.ListManager.sharedPreferencesScheduleToList(context);
        // The interactor maps the schedule back by name, taking the first match, so names should
        // be unique.
        List<String> scheduleNames = new ArrayList<>(Arrays.asList(Schedule.Manager.getScheduleNameFromList(scheduleList)));
        // Position 0 is "Todo Horario" (h=0), as the interactor and the 1-based getIndexById expect.
        scheduleNames.add(0, "Todo Horario");
        ArrayAdapter<String> adapterSchedule = new ArrayAdapter<>(context,
                android.R.layout.simple_spinner_item, scheduleNames);
        alertManagerDialog.setAlertScheduleAdapter(adapterSchedule);

        // Runs last: spinner selections need the adapters set above, and picker values need the
        // 1..100 range.
        if (alertDetails != null)
            setValuesIfEditAlerts(alertDetails, context, hasThresholdAlert);

    }

    /**
     * Only sets what the alert defines. Boxes not touched here keep the state from the layout.
     */
    public void setValuesIfEditAlerts(Notification alertDetails, Context context,
                                      boolean isThreshold) {

        List<Addressee> addresseeList = Addressee.ListManager.sharedPreferencesAddresseeToList(context);
        List<Schedule> scheduleList = Schedule.ListManager.sharedPreferencesScheduleToList(context);

        int addresseePosition = Addressee.Manager.getIndexById(addresseeList,
                alertDetails.getNotificacion_destinatario());
        alertManagerDialog.setSpinnerAddresseeSelection(addresseePosition);

        int schedulePosition = Schedule.Manager.getIndexById(scheduleList, alertDetails.getHorario());
        alertManagerDialog.setSpinnerScheduleSelection(schedulePosition);
        alertManagerDialog.setCheckAlertPartialChecked(alertDetails.isAlerta_parcial());

        // Global and uptime are enabled and filled only for partial alerts, which matches the rule
        // applied on clicks.
        if (alertDetails.isAlerta_parcial()) {
            alertManagerDialog.setCheckAlertGlobalEnabled(true);
            alertManagerDialog.setCheckAlertUptimeEnabled(true);
            alertManagerDialog.setCheckAlertGlobalChecked(alertDetails.isAlerta_global());
            alertManagerDialog.setCheckAlertUptimeChecked(alertDetails.isAlerta_uptime_ok());
        }

        // Skipped when onStart hid the threshold box for this objective.
        if (isThreshold)
            alertManagerDialog.setCheckAlertThresholdChecked(alertDetails.isAlerta_sla());

        alertManagerDialog.setLowerLimitValue(alertDetails.getEnvia_desde());

        // A null envia_hasta means no upper limit. The box is checked and the upper picker
        // disabled, so saving again sends null.
        if (alertDetails.getEnvia_hasta() == null) {
            alertManagerDialog.setCheckAlertUpperWithoutLimitChecked(true);
            alertManagerDialog.setAlertUpperLimitEnabled(false);
        } else {
            alertManagerDialog.setAlertUpperLimitValue(alertDetails.getEnvia_hasta());
        }

    }

    /*
        Define el valor máximo del límite inferior dependiendo del valor máximo
        del límite superior
    */
    @Override
    public void setLowerLimit(int value, int maxValue) {
        // Example: value 70 and maxValue 40 set the lower limit to 40.
        if (value > maxValue) alertManagerDialog.setLowerLimitValue(maxValue);
    }

    // Método que determina si el campo del límite superior estará habilitado o no.
    @Override
    public void ifWithoutLimitIsActivated(boolean checked) {
        if (checked) {
            // With no upper limit, the lower limit may again go up to 100.
            alertManagerDialog.setAlertUpperLimitEnabled(false);
            alertManagerDialog.setLowerLimitMaxValue(100);
        } else {
            alertManagerDialog.setAlertUpperLimitEnabled(true);
            // Upper restarts at 100, so it is not below any lower value, whose maximum is still
            // 100.
            alertManagerDialog.setAlertUpperLimitValue(100);
        }
    }

    // Si se desea enviar una alerta parcial, los campos "Caida global" y "Caida de uptime"
    // pueden ser habilitados y/o deshabilitados.
    @Override
    public void ifCheckAlertPartialIsActivated(boolean checked) {
        if (checked) {
            alertManagerDialog.setCheckAlertGlobalEnabled(true);
            alertManagerDialog.setCheckAlertUptimeEnabled(true);
        } else {
            // Unchecking also clears both boxes, so the interactor sends "" for global and uptime.
            alertManagerDialog.setCheckAlertGlobalEnabled(false);
            alertManagerDialog.setCheckAlertUptimeEnabled(false);
            alertManagerDialog.setCheckAlertGlobalChecked(false);
            alertManagerDialog.setCheckAlertUptimeChecked(false);
        }
    }

    @Override
    public void manageObjectiveAlerts(Spinner spAlertAddressee, CheckBox chxAlertUptime,
                                      CheckBox chxAlertPartial, CheckBox chxAlertGlobal,
                                      CheckBox chxAlertThreshold, Spinner spAlertSchedule,
                                      NumberPicker npAlertLowerLimit, NumberPicker npAlertUpperLimit,
                                      Context context, Notification alertDetails,
                                      UserObjectives userObjectives) {
        // Passes itself as the listener, so the results land in onSuccess, onError or
        // onNetworkError.
        alertManagerInteractor.objectiveAlerts(spAlertAddressee, chxAlertUptime, chxAlertPartial,
                chxAlertGlobal, chxAlertThreshold, spAlertSchedule, npAlertLowerLimit,
                npAlertUpperLimit, context, alertDetails, userObjectives, this);
    }

    /**
     * The presenter is the snackbar's action listener; tapping the action reaches onClick and
     * retries.
     */
    @Override
    public void onNetworkError() { ToastInfoHelper.snackBarConnectionProblem(alertManagerDialog.getView(), this); }

    @Override
    public void onSuccess(String addresseeName, String messageAction) {
        // Example: "La alerta para el destinatario <name> ha sido creada."
        ToastInfoHelper.messageShort(alertManagerDialog.getContext(), "La alerta para el destinatario " +
                addresseeName + " ha sido " + messageAction + ".");
        // Closes the dialog, then has the host pop the back stack and reload the alert list.
        alertManagerDialog.dismiss();
        alertManagerDialog.popBackStackFragmentManager();
        alertManagerDialog.reloadAlertList();
    }

    @Override
    public void onError(String messageAction) {
        ToastInfoHelper.messageShort(alertManagerDialog.getContext(), "No se ha podido " + messageAction
                + " la alerta");
    }

    /*
        Ante un problema de conexión, el botón del snackbar vuelve a ejecutar la acción
        de agregar o actualizar la alerta.
    */
    @Override
    public void onClick(View v) {
        // Resends the request using the form's current state.
        alertManagerDialog.executeManageObjectiveAlert();
    }

}
