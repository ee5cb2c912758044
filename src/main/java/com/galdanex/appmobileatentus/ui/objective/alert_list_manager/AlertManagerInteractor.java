/*
 * Builds the add or edit request for an objective alert from the dialog's current widget state and
 * reports the result to a listener. Spinner positions are mapped to addressee and schedule ids
 * through lists read from shared preferences. Checkboxes become "t" flags, and the pickers become
 * the send range. The call runs asynchronously; the reply is parsed as JSON, and its status field
 * decides between success and error, with getAction choosing the wording.
 */
package com.galdanex.appmobileatentus.ui.objective.alert_list_manager;

import android.content.Context;
import android.widget.CheckBox;
import android.widget.NumberPicker;
import android.widget.Spinner;

import com.galdanex.appmobileatentus.AppGaldanex;
import com.galdanex.appmobileatentus.helpers.ApiGaldanexHelper;
import com.galdanex.appmobileatentus.models.apiresponses.Addressee;
import com.galdanex.appmobileatentus.models.apiresponses.Notification;
import com.galdanex.appmobileatentus.models.apiresponses.Schedule;
import com.galdanex.appmobileatentus.models.apiresponses.UserObjectives;

import java.io.IOException;
import java.util.List;

import okhttp3.ResponseBody;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/*
    Clase: AlertManagerInteractor

        Se encarga de hacer las peticiones necesarias para agregar o editar las alertas
        de un objetivo en el Backend del Servidor.
*/
class AlertManagerInteractor implements AlertManager.Interactor{

    // Realiza la petición correspondiente si se desea agregar o editar una alerta
    @Override
    public void objectiveAlerts(Spinner spAlertAddressee, CheckBox chxAlertUptime,
                                CheckBox chxAlertPartial, CheckBox chxAlertGlobal,
                                CheckBox chxAlertThreshold, Spinner spAlertSchedule,
                                NumberPicker npAlertLowerLimit, NumberPicker npAlertUpperLimit,
                                Context context, Notification alertDetails,
                                UserObjectives userObjectives,
                                AlertManager.onManageAlertsListener listener) {

        List<Addressee> addresseeList = Addressee.ListManager.sharedPreferencesAddresseeToList(context);
        // The spinner position is used directly as the list index, so this list must be in the
        // same order as the adapter built from the same preferences.
        final Addressee addressee = addresseeList.get(spAlertAddressee.getSelectedItemPosition());

        int addresseeId = addressee.getNotificacion_destinatario_id();

        // Each flag is sent as "t" when its box is checked and as an empty string otherwise.
        String uptime = "", partial = "", global = "", sla = "";

        if (chxAlertUptime.isChecked()) uptime = "t";
        if (chxAlertPartial.isChecked()) partial = "t";
        if (chxAlertGlobal.isChecked()) global = "t";
        if (chxAlertThreshold.isChecked()) sla = "t";

        List<Schedule> schedules = Schedule.ListManager.sharedPreferencesScheduleToList(context);

        int horario_id = 0;

        if (spAlertSchedule.getSelectedItemPosition() != 0) {
            // Matches by name, not by position, because the spinner has the extra entry at 0; with
            // duplicate names, the first one wins.
            for (Schedule itemSchedule: schedules) {
                if (itemSchedule.getNombre().equals(spAlertSchedule.getSelectedItem().toString())) {
                    horario_id = itemSchedule.getHorario_id();
                    break;
                }
            }
        }

        int env_desde =  npAlertLowerLimit.getValue();
        // Remains null while the upper picker is disabled, which is how "without limit" reaches
        // the request.
        Integer env_hasta = null;

        if (npAlertUpperLimit.isEnabled()) env_hasta = npAlertUpperLimit.getValue();

        Call<ResponseBody> request;

        // A null alertDetails selects the add endpoint; otherwise the edit endpoint also gets the
        // notification id.
        if (alertDetails == null) {
            request = ApiGaldanexHelper.API_GALDANEX_SERVICE.objAddAlerts(
                    userObjectives.getObjetivo_id(),
                    AppGaldanex.getAppGaldanex().getToken(), addresseeId,
                    uptime, partial, global, horario_id, sla, env_desde, env_hasta);
        } else {
            request = ApiGaldanexHelper.API_GALDANEX_SERVICE.objEditAlerts(
                    userObjectives.getObjetivo_id(), alertDetails.getNotificacion_id(),
                    AppGaldanex.getAppGaldanex().getToken(), addresseeId,
                    uptime, partial, global, horario_id, sla, env_desde, env_hasta);
        }

        request.enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                // Success requires all four checks: an HTTP success code, a body that is a JSON
                // object, a status field, and a status of "0".
                if (response.isSuccessful()) {
                    try {

                        // A null body makes this throw NullPointerException, which the catch below
                        // turns into onError.
                        String jsonString = response.body().string();

                        if (ApiGaldanexHelper.jsonResponseType(jsonString).equals("object")) {

                            JSONObject jsonObject = new JSONObject(jsonString);

                            if (ApiGaldanexHelper.hasStatusResponse(jsonObject)) {

                                // For example, {"status":"0"} on a new alert gives
                                // onSuccess(addresseeName, "creada"); any other status gives
                                // onError("crear").
                                if (jsonObject.getString("status").equals("0")) {
                                    listener.onSuccess(addressee.getDestinatario(),
                                            getAction(true, alertDetails));
                                } else {
                                    listener.onError(getAction(false, alertDetails));
                                }

                            } else {
                                listener.onError(getAction(false, alertDetails));
                            }
                        } else {
                            listener.onError(getAction(false, alertDetails));
                        }
                    } catch (IOException | NullPointerException | JSONException e) {
                        // Read, null and parse failures are all reported as a plain error, not as
                        // a network error.
                        listener.onError(getAction(false, alertDetails));
                    }
                } else {
                    // An HTTP error status reports an error too.
                    listener.onError(getAction(false, alertDetails));
                }
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                // The presenter answers this with a snackbar whose button repeats the save.
                listener.onNetworkError();
            }
        });

    }

    // Con éxito retorna el participio ("actualizada"/"creada"), si no el infinitivo
    public String getAction(boolean success, Notification detail) {

        String message;

        // The choice depends on edit versus add and on the outcome; a failed edit yields
        // "actualizar", shown as "No se ha podido actualizar la alerta".
        if (detail != null) {
            if (success) message = "actualizada";
            else message = "actualizar";
        } else {
            if (success) message = "creada";
            else message = "crear";
        }

        return message;
    }

}
