package com.galdanex.appmobileatentus.ui.objective.alert_threshold_list;

import com.galdanex.appmobileatentus.AppGaldanex;
import com.galdanex.appmobileatentus.helpers.ApiGaldanexHelper;
import com.galdanex.appmobileatentus.helpers.StorageHelper;
import com.galdanex.appmobileatentus.models.apiresponses.Node;
import com.galdanex.appmobileatentus.models.apiresponses.UserObjectives;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import okhttp3.ResponseBody;

import org.json.JSONException;

import retrofit2.Call;
import retrofit2.Response;

/**
 * Loads one Node and one alert flag per monitor of the objective, and saves the objective's steps
 * for the manager dialog.
 */
class AlertThresholdListInteractor implements AlertThresholdList.Interactor {


/**
 *  Obtiene los objetos Node filtrados por los Ids de monitor que posee el objetivo y notifica el
 *  resultado a loadAlertThresholdListener.
 *
 * @param userObjective
 * @param loadAlertThresholdListener
 */
    @Override
    public void initRecycler(UserObjectives userObjective, AlertThresholdList.onLoadAlertThresholdListener loadAlertThresholdListener) {
        List<Node> nodeList = new ArrayList<>();
        List<Integer> monitorList = new ArrayList<>();
        List<Boolean> checkList = new ArrayList<>();

        // Token necesario para la consulta REST.
        final String token = AppGaldanex.getAppGaldanex().getToken();

        // call.execute() blocks, so the requests run on a new thread. Android rejects network
        // calls on the main thread.
        Thread thread = new Thread(new Runnable() {
            @Override
            public void run() {
                Call<ResponseBody> call;
                ResponseBody responseBody;
                Response<ResponseBody> response;
                Node node;

                // Two requests run per monitor, one after another. For example, 3 monitors make 6
                // sequential calls.
                for(int monitorId : userObjective.getMonitores()) {
                    // Almacena el nodo asociado con el monitor
                    call = ApiGaldanexHelper.API_GALDANEX_SERVICE.nodes(token, monitorId);
                    try {
                        responseBody = call.execute().body();
                        node = ApiGaldanexHelper.gson.fromJson(responseBody.string(), Node.class);
                    } catch (IOException | NullPointerException ex) {
                        // An error status leaves the body null. Without its node the monitor gets
                        // no row.
                        loadAlertThresholdListener.onException();
                        continue;
                    }
                    // Almacena el checkbox del monitor
                    call = ApiGaldanexHelper.API_GALDANEX_SERVICE.objThresholdAlerts(userObjective.getObjetivo_id(), token, monitorId);
                    try {
                        response = call.execute();
                        // The three lists grow together, only on a successful response, so they
                        // keep the same index. A response of type "object" records false; any
                        // other type records true.
                        if (response.isSuccessful()) {
                            String jsonResponseType = ApiGaldanexHelper.jsonResponseType(response.body().string());
                            if (jsonResponseType.equals("object"))
                                checkList.add(false);
                            else
                                checkList.add(true);
                            nodeList.add(node);
                            monitorList.add(monitorId);
                        } else {
                            loadAlertThresholdListener.onException();
                        }
                    } catch (IOException | NullPointerException | JSONException ex) {
                        loadAlertThresholdListener.onException();
                    }
                }
                // Runs once after the loop, on this worker thread, even if onException was called
                // for some monitors.
                loadAlertThresholdListener.onSuccess(nodeList, monitorList, checkList);
            }
        });
        thread.start();

        // Runs on the calling thread right after the loader starts, without waiting for it.
        saveStepInSharedPreferences(userObjective, token);
    }

    /**
     * Es utilizado para guardar todos los pasos de la rutina del objetivo
     *
     * @param userObjectives Objeto de tipo UserObjectives
     * @param token Cadena que representa el Token del usuario, una vez que se haya iniciado sesión.
     */
    @Override
    public void saveStepInSharedPreferences(UserObjectives userObjectives, String token) {
        Call<ResponseBody> call = ApiGaldanexHelper.API_GALDANEX_SERVICE.objSteps(userObjectives.getObjetivo_id(), token);
        StorageHelper.setRequestAttributeValueToSharedPreferences(AppGaldanex.getContext(), "steps", call, false);
    }

}
