/*
 * Defines the contracts that split the alert add/edit dialog into a view, a presenter and an
 * interactor, plus the listener that carries the request's outcome back. The dialog calls
 * Presenter.onStart while building its view, and the presenter fills the spinners, pickers and
 * checkboxes through the View setters. On save, View.executeManageObjectiveAlert hands the widgets
 * to Presenter.manageObjectiveAlerts, which passes them on to Interactor.objectiveAlerts with the
 * presenter as listener. A null Notification means a new alert, and a non-null one means an edit.
 */
package com.galdanex.appmobileatentus.ui.objective.alert_list_manager;

import android.content.Context;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.NumberPicker;
import android.widget.Spinner;

import com.galdanex.appmobileatentus.models.apiresponses.Notification;
import com.galdanex.appmobileatentus.models.apiresponses.UserObjectives;

/*
  Interfaz: AlertManager

    Interfaz encargada de manejar los comportamiento de las clase Alert
 */
interface AlertManager {


    /*
        interface: AlertManager.View

            interfaz encargada del comportamiento de la vista de la clase AlertManagerDialog.
     */
    interface View {

        void setAlertAddresseeAdapter(ArrayAdapter<String> addresseeAdapter);
        void setAlertScheduleAdapter(ArrayAdapter<String> scheduleAdapter);
        void setLowerLimitValue(int value);
        void setLowerLimitMaxValue(int value);
        void setAlertUpperLimitValue(int value);
        /**
         * A disabled upper picker means "no upper limit": the interactor then sends a null upper
         * bound instead of the picker's value.
         */
        void setAlertUpperLimitEnabled(boolean enabled);

        /**
         * Gives both pickers the range 1 to 100 before any stored value is applied to them.
         */
        void setDefaultNumberPickerLimitValues();
        void setCheckAlertGlobalEnabled(boolean enabled);
        void setCheckAlertUptimeEnabled(boolean enabled);
        void setCheckAlertGlobalChecked(boolean checked);
        void setCheckAlertUptimeChecked(boolean checked);
        void setCheckAlertPartialChecked(boolean checked);
        void setCheckAlertThresholdChecked(boolean checked);
        void setCheckAlertUpperWithoutLimitChecked(boolean checked);
        void setSpinnerAddresseeSelection(int index);
        void setSpinnerScheduleSelection(int index);
        void reloadAlertList();
        void popBackStackFragmentManager();
        /**
         * Used when the objective has no threshold alert, so the threshold option is hidden and
         * cannot be checked.
         */
        void deactivateCheckboxAlertThreshold();
        /**
         * Runs the save; the network-error snackbar calls it again to retry.
         */
        void executeManageObjectiveAlert();
    }

    /*
       interface: AlertManager.Presenter

           Interfaz encargada del comportamiento relacionado al Presentador de la clase
           AlertManagerDialog.
    */
    interface Presenter {
        /**
         * Fills the adapters; when alertDetails is non-null it also preselects the stored
         * addressee, schedule, flags and limits.
         */
        void onStart(UserObjectives userObjectives, Notification alertDetails);
        /**
         * Receives the widgets themselves rather than their values, so selections are read only
         * when the save runs.
         */
        void manageObjectiveAlerts(Spinner spAlertAddressee, CheckBox chxAlertUptime, CheckBox chxAlertPartial,
                                   CheckBox chxAlertGlobal, CheckBox chxAlertThreshold, Spinner spAlertSchedule,
                                   NumberPicker npAlertLowerLimit, NumberPicker npAlertUpperLimit, Context context,
                                   Notification alertDetails, UserObjectives userObjectives);
        /**
         * When checked, disables the upper picker and resets the lower maximum to 100; when
         * unchecked, re-enables it with the value 100.
         */
        void ifWithoutLimitIsActivated(boolean activated);
        void ifCheckAlertPartialIsActivated(boolean activated);
        /**
         * Clamps only downward: a lower value of 80 with a maximum of 50 becomes 50, while 30
         * stays unchanged.
         */
        void setLowerLimit(int value, int maxValue);
    }

    /*
       interface: AlertManager.Interactor

          Interfaz encargada del comportamiento relacionado a la interacion de la clase
          AlertManagerDialog.
    */
    interface Interactor {
        void objectiveAlerts(Spinner spAlertAddressee, CheckBox chxAlertUptime, CheckBox chxAlertPartial,
                             CheckBox chxAlertGlobal, CheckBox chxAlertThreshold, Spinner spAlertSchedule,
                             NumberPicker npAlertLowerLimit, NumberPicker npAlertUpperLimit, Context context,
                             Notification alertDetails, UserObjectives userObjectives,
                             AlertManager.onManageAlertsListener listener);
    }

    /*
       interface: AlertManager.onManageAlertsListener

          Interfaz encargada del comportamiento de respuestas de agregar o editar las alertas.

    */
    interface onManageAlertsListener {
        /**
         * messageAction is the participle ("creada" or "actualizada") chosen by the interactor.
         */
        void onSuccess(String addresseeName, String messageAction);
        /**
         * messageAction is the infinitive ("crear" or "actualizar").
         */
        void onError(String messageAction);
        /**
         * Called when no HTTP response arrived at all.
         */
        void onNetworkError();
    }
}
