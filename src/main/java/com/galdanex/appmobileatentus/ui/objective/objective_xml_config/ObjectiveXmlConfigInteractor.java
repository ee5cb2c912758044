/*
 * Loads and updates the monitoring configuration of an objective through the Galdanex API, using
 * asynchronous Retrofit calls with the app token. setData parses the response into
 * ConfigMonitorStep objects and passes them to presenter.onSuccess; updateValues reports through
 * the onManagerFinishListener. updateValues compares the edited names with the step list index by
 * index and sends only the changed names, keyed by step order. It relies on the name list coming
 * from setStepNameList, which keeps the steps' order. The class also holds a fixed set of service
 * ids whose steps are marked as not editable.
 */
package com.galdanex.appmobileatentus.ui.objective.objective_xml_config;

import com.galdanex.appmobileatentus.AppGaldanex;
import com.galdanex.appmobileatentus.helpers.ActivityHelper;
import com.galdanex.appmobileatentus.helpers.ApiGaldanexHelper;
import com.galdanex.appmobileatentus.helpers.Constants;
import com.galdanex.appmobileatentus.helpers.ToastInfoHelper;
import com.galdanex.appmobileatentus.models.apiresponses.ConfigMonitorStep;
import com.galdanex.appmobileatentus.models.apiresponses.Status;
import com.galdanex.appmobileatentus.models.apiresponses.Step;
import com.galdanex.appmobileatentus.models.apiresponses.UserObjectives;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.stream.Collectors;

import okhttp3.ResponseBody;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Interactor que consulta y actualiza la configuración de monitoreo de un objetivo.
 */
public class ObjectiveXmlConfigInteractor implements ObjectiveXmlConfig.Interactor {

    /**
     * Filled once in the constructor with five service ids from Constants.Servicios. As a HashSet,
     * it keeps no order and ignores duplicates.
     */
    private Set<Integer> servicesNotAllowedForEdit = new HashSet<>();

    /**
     * Constructor que registra los servicios cuyos pasos no se pueden editar.
     */
    ObjectiveXmlConfigInteractor() {
        Collections.addAll(servicesNotAllowedForEdit, Constants.Servicios.GALDANEX_11_AT_DNS_SOA.get(),
                Constants.Servicios.GALDANEX_12_AT_DNS_A.get(), Constants.Servicios.GALDANEX_13_AT_DNS_MX.get(),
                Constants.Servicios.GALDANEX_62_AT_MAIL_TRAFFIC.get(),Constants.Servicios.GALDANEX_290_AT_TRANSACTION_META_BROWSER.get());
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void setData(ObjectiveXmlConfigPresenter presenter, UserObjectives userObjective, ObjectiveXmlConfig.onManagerFinishListener listener) {
        ApiGaldanexHelper.API_GALDANEX_SERVICE.listObjectiveConfigMonitor(userObjective.getObjetivo_id(), AppGaldanex.getAppGaldanex().getToken())
                .enqueue(new Callback<ResponseBody>() {
                    /**
                     * {@inheritDoc}
                     */
                    @Override
                    public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                        // IOException comes from reading the body. NullPointerException covers a
                        // null body. Both show a toast and then the load error with its retry.
                        try {
                            // A non-2xx response or a failed call reports onNetworkError(false);
                            // false marks a load failure, while updateValues passes true for a
                            // failed edit.
                            if (response.isSuccessful()) {
                                List<ConfigMonitorStep> configMonitorList = new ArrayList<>();
                                configMonitorList = ConfigMonitorStep.ListManager.jsonStringToList(response.body().string(), true);
                                presenter.onSuccess(configMonitorList);
                            } else {
                                listener.onNetworkError(false);
                            }
                        } catch (IOException | NullPointerException e) {
                            e.printStackTrace();
                            ToastInfoHelper.exceptionProblemShow();
                            listener.onNetworkError(false);
                        }
                    }

                    /**
                     * {@inheritDoc}
                     */
                    @Override
                    public void onFailure(Call<ResponseBody> call, Throwable t) {
                        listener.onNetworkError(false);
                    }
                });
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void updateValues(ObjectiveXmlConfig.Presenter presenter, ObjectiveXmlConfig.onManagerFinishListener listener, List<String> stepNameList, List<ConfigMonitorStep> configMonitorStepList,
            UserObjectives userObjective){
        JSONObject jsonObjectChanges = new JSONObject();
        boolean existModification = false;
        // Both lists must be the same length and in the same order, which setStepNameList
        // guarantees. For example, steps named "Login" and "Buscar" with orders 1 and 2, edited to
        // "Login" and "Pago", produce {"2":"Pago"}.
        for (int i = 0; i < configMonitorStepList.size(); i++) {
            ConfigMonitorStep step = configMonitorStepList.get(i);
            String stepName = stepNameList.get(i);
            if (!step.getPaso_nombre().equals(stepName)) {
                try {
                    jsonObjectChanges.put(step.getPaso_orden().toString(), stepName);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                // The flag, not the JSON content, decides whether a request is sent, so a failed
                // put still counts as a modification.
                existModification = true;
            }
        }
        final String stepNameModifiedJson = jsonObjectChanges.toString();
        if (existModification) {
            String token = AppGaldanex.getAppGaldanex().getToken();
            int objectiveId = userObjective.getObjetivo_id();
            Map<String, String> fields = new HashMap<>();
            // All changed names go out as one JSON string under the paso_nombre_actualizado field,
            // in a single request.
            fields.put("paso_nombre_actualizado", stepNameModifiedJson);
            ApiGaldanexHelper.API_GALDANEX_SERVICE.editObjectiveConfigMonitor(objectiveId, token, fields, "1").enqueue(new Callback<ResponseBody>() {
                        /**
                         * {@inheritDoc}
                         */
                        @Override
                        public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                            if (response.isSuccessful()) {
                                try {
                                    Status status = ApiGaldanexHelper.gson.fromJson(response.body().string(), Status.class);
                                    // Only status code "0" counts as saved, and only then is
                                    // onFinish called after onSuccessEdit. Any other code reports
                                    // onErrorEdit only.
                                    if (status.getCode().equals("0")) {
                                        listener.onSuccessEdit();
                                        listener.onFinish();
                                    } else {
                                        listener.onErrorEdit();
                                    }
                                } catch (IOException e) {
                                    e.printStackTrace();
                                    listener.onException();
                                }
                            } else {
                                // A non-2xx response calls none of the listener's callbacks here.
                                // It is handed to ActivityHelper.toLoginByTokenExpiredInHandler
                                // instead.
                                ActivityHelper.toLoginByTokenExpiredInHandler();
                            }
                        }

                        /**
                         * {@inheritDoc}
                         */

                        @Override
                        public void onFailure(Call<ResponseBody> call, Throwable t) {
                            listener.onNetworkError(true);
                        }
                    });


        } else {
            // When no name differs, no request is made and the listener hears onNoChangedEdit.
            listener.onNoChangedEdit();
        }
    }
	
	/**
     * {@inheritDoc}
     */
	@Override
    public List<String> setStepNameList(List<ConfigMonitorStep> configMonitorStepList) {
        // Keeps the steps' order, so name i belongs to step i, which updateValues relies on.
        return configMonitorStepList.stream()
                .map(Step::getPaso_nombre)
                .collect(Collectors.toList());
    }

    /**
     * Returns the set field itself, so callers see the ids added in the constructor.
     */
    public Set<Integer> getServicesNotAllowedForEdit() {
        return servicesNotAllowedForEdit;
    }
}
