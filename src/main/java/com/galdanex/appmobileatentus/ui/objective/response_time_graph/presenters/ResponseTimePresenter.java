package com.galdanex.appmobileatentus.ui.objective.response_time_graph.presenters;

import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.view.View;

import com.galdanex.appmobileatentus.AppGaldanex;
import com.galdanex.appmobileatentus.helpers.ToastInfoHelper;
import com.galdanex.appmobileatentus.models.apiresponses.EventStep;
import com.galdanex.appmobileatentus.models.apiresponses.Node;
import com.galdanex.appmobileatentus.models.apiresponses.Step;
import com.galdanex.appmobileatentus.models.apiresponses.UserObjectives;
import com.galdanex.appmobileatentus.ui.objective.response_time_graph.ResponseTime;
import com.galdanex.appmobileatentus.ui.objective.response_time_graph.ResponseTimeInteractor;
import com.galdanex.appmobileatentus.ui.objective.response_time_graph.activities.ResponseTimeActivity;

import java.text.ParseException;
import java.util.ArrayList;
import java.util.List;

/**
 * This class is also the listener for its own interactor callbacks and for the retry button shown
 * on network errors.
 */
public class ResponseTimePresenter implements ResponseTime.Presenter, ResponseTime.onChargeResponseTimeListener, View.OnClickListener {

    protected ResponseTimeActivity responseTimeActivity;
    protected ResponseTimeInteractor responseTimeInteractor;

    public ResponseTimePresenter(ResponseTimeActivity responseTimeActivity) {
        this.responseTimeActivity = responseTimeActivity;
        responseTimeInteractor = new ResponseTimeInteractor();
    }

    /**
     * Configura información estática del objetivo recibido por parámetro en la Activity
     */
    @Override
    public void setupObjectiveInfo() {

        UserObjectives objective = responseTimeActivity.getUserObjective();

        responseTimeActivity.setObjectiveName(objective.getNombre());
        responseTimeActivity.setServiceName(objective.getServicio().getNombre());
    }

    /**
     * Configura los datos necesarios para la consulta a la API. Esto se asegura de setear correctamente la información ya que depende de muchas variables.
     * Estas variables pueden ser el paso seleccionado por el usuario, las horas y demás.
     */
    @Override
    public void setupDataForResponseTime() {
        UserObjectives objective = responseTimeActivity.getUserObjective();
        // Paging and tabs stay disabled while the request runs. onSuccess re-enables them, so the
        // user cannot switch views before data exists.
        responseTimeActivity.setupPagingEnabled(false);
        responseTimeActivity.setTabLayoutVisibility(false);

        responseTimeInteractor.setupDataFromRequest(objective.getObjetivo_id(), responseTimeActivity.getHoursSelected(), responseTimeActivity.getStepListFiltered(), this);
    }

    /**
     * Borra los valores de los tiempos de respuesta seteados previamente en Shared preferences para cuando inicia la Activity
     * se haga la llamada normal a la API.
     */
    @Override
    public void clearResponseTimeValuesFromSharedPreferences() {
        String keyPref;
        final SharedPreferences sharedPref = PreferenceManager.getDefaultSharedPreferences(AppGaldanex.getContext());

        for (Step step : responseTimeActivity.getStepList()) {
            // The key is the base key + paso_orden with no separator, e.g. step 3 gives "<base>3".
            // Per-monitor keys add "_" + node id and are not removed here.
            keyPref = baseKeyForSharedPreferences() + step.getPaso_orden();
            if (sharedPref.contains(keyPref)) {
                SharedPreferences.Editor editor = sharedPref.edit();
                editor.remove(keyPref);
                editor.apply();
            }
        }
    }


    /**
     * Index : Posicion en el adapter de ISP/Producto/Servicio
     */
    @Override
    public List<Step> stepListFilter(int position) {
        List<Step> finalList = new ArrayList<Step>();
        List<Step> stepList = responseTimeActivity.getStepList();

        // In CONSOLIDATED mode, position 0 is the "all steps" entry. Here the activity's own list
        // is returned, not a new one, so changes to the result affect the step list.
        if (position == 0 && responseTimeActivity.getResponseTimeType() == ResponseTimeActivity.responseTimeTypes.CONSOLIDATED) {
            finalList = stepList;
            responseTimeActivity.setCurrentStepDisplayed("Todos los pasos");
        } else {

            Step step;

            // Only CONSOLIDATED has the extra "all steps" entry, so PER_MONITOR positions map
            // directly to stepList.
            if (responseTimeActivity.getResponseTimeType() == ResponseTimeActivity.responseTimeTypes.PER_MONITOR) { // por monitor es la misma posicion, ya que revisamos todos los pasos. Sino se realiza position - 1
                step = stepList.get(position);
                responseTimeActivity.setStepPasoOrden(step.getPaso_orden());   //Para luego poder hacer paso_orden - el orden del paso actual y asi poder asignar el color correcto
            } else {
                // Skips the "all steps" entry, e.g. position 3 picks stepList.get(2). Position 0
                // is never reached here in CONSOLIDATED mode.
                step = stepList.get(position - 1);
            }

            responseTimeActivity.setCurrentStepDisplayed(step.getPaso_nombre());
            finalList.add(step);   // Agrego a la lista de pasos a filtrar el paso seleccionado
        }

        return finalList;
    }

    /// #################################################
    /// ### ResponseTime.onChargeResponseTimeListener ###
    /// #################################################

    /**
     * Una vez terminada la consulta a la API en tiempo de respuesta, se hace visible los botones para poder realizar
     * la consulta de ISP/Servicio/Producto y también sobre el paso seleccionado.
     * -Se habilita el filtro de ISP/Producto/Servicio
     */
    @Override
    public void onSuccess() {
        // The flag is set before the graph is built, so the fragment sees data as loaded.
        responseTimeActivity.setDataHasBeenCharged(true);
        responseTimeActivity.setupGraphInFragment();
        responseTimeActivity.setupPagingEnabled(true);
        responseTimeActivity.setTabLayoutVisibility(true);
        responseTimeActivity.setupVisibilitybtnFilterIsp(true);
    }


    /**
     * Muestra un snackbar informando el problema de conexión, con la opción de reintentar la consulta.
     */
    @Override
    public void onNetworkError() {
        // This presenter is the snackbar's click listener, so tapping retry calls onClick and
        // repeats the request.
        ToastInfoHelper.snackBarConnectionProblem(responseTimeActivity.getRootView(), this);
    }


    @Override
    public String workingWithEventData(List<EventStep> events, int stepOrder) throws ParseException {
        String jsonString = "";

        switch (responseTimeActivity.getResponseTimeType()) {
            case CONSOLIDATED:
                jsonString = responseTimeInteractor.processRequestDataToJsonString(events, responseTimeActivity.getHoursSelected(), stepOrder);
                break;

            // PER_MONITOR needs the node list, read from the "objetiveNode" intent extra as a JSON
            // string. The activity must have been started with that extra.
            case PER_MONITOR:

                responseTimeInteractor.processRequestDataToJsonStringPerMonitor(
                        events,
                        responseTimeActivity.getHoursSelected(),
                        Node.ListManager.jsonStringToList(responseTimeActivity.getIntent().getExtras().getString("objetiveNode")));
        }

        return jsonString;
    }

    @Override
    public String baseKeyForSharedPreferences() {
        // Both clearing methods build their keys on this same base, so it must match what the
        // interactor stores.
        return responseTimeActivity.getBaseKeyForSharedPreferences();
    }

    /**
     * Vuelve a realizar la consulta a la API al hacer click sobre el botón
     */
    @Override
    public void onClick(View view) {
        // Repeats the request from setupDataForResponseTime but does not disable paging or tabs
        // first.
        initRecyclerView();
    }

    /**
     * Cancela las consultas en curso al cerrar la pantalla.
     */
    public void onDestroy() {
        responseTimeInteractor.dispose();
    }

    /**
     * Realiza la consulta a la API con el objetivo, las horas y los pasos filtrados
     */
    private void initRecyclerView() {
        UserObjectives objective = responseTimeActivity.getUserObjective();
        responseTimeInteractor.setupDataFromRequest(objective.getObjetivo_id(), responseTimeActivity.getHoursSelected(), responseTimeActivity.getStepListFiltered(), this);
    }


}
