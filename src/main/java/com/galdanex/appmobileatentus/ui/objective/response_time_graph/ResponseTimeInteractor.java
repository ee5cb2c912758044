package com.galdanex.appmobileatentus.ui.objective.response_time_graph;

import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.galdanex.appmobileatentus.AppGaldanex;
import com.galdanex.appmobileatentus.helpers.ApiGaldanexHelper;
import com.galdanex.appmobileatentus.helpers.ToastInfoHelper;
import com.galdanex.appmobileatentus.models.apiresponses.EventStep;
import com.galdanex.appmobileatentus.models.apiresponses.Node;
import com.galdanex.appmobileatentus.models.apiresponses.Step;

import io.reactivex.Observable;
import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Function;
import io.reactivex.schedulers.Schedulers;

import java.io.IOException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import okhttp3.ResponseBody;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Fetches response time data for each step, then writes the processed results to the default
 * SharedPreferences.
 */
public class ResponseTimeInteractor implements ResponseTime.Interactor {

    /**
     * The pattern stops at the hour, so a format then parse drops minutes and seconds: 14:37:12
     * becomes 14:00 of the same day. Parsing a "fecha" reads only its leading text, so its minutes
     * are ignored too.
     */
    private SimpleDateFormat ymd_hmFormat = new SimpleDateFormat("yyyy-MM-dd'T'HH");
    /**
     * Set to each answer's step key before its events are processed, so the per-node series of
     * processRequestDataToJsonStringPerMonitor are stored under the step they belong to.
     */
    private String keyPerMonitor;
    /**
     * processRequestDataToJsonStringPerMonitor iterates this list, so setupDataFromRequest must
     * run first.
     */
    private List<Step> stepListPerMonitor;
    /**
     * The running requests, disposed when the screen is destroyed so no answer reaches it after.
     */
    private final CompositeDisposable disposables = new CompositeDisposable();

    /**
     * Hace la request para traer TODOS los datos de "EventStep"
     *
     * @param idObjetivo
     * @param listener
     */
    @Override
    public void setupDataFromRequest(final int idObjetivo, final int hours, List<Step> stepList, final ResponseTime.onChargeResponseTimeListener listener) {

        List<Observable<ResponseBody>> fullResponseTimeObservables = new ArrayList<>();

        final SharedPreferences.Editor spEditor = PreferenceManager.getDefaultSharedPreferences(AppGaldanex.getContext()).edit();

        stepListPerMonitor = stepList;

        for (Step step : stepList) {

            final int paso_nodo = step.getPaso_orden();

            keyPerMonitor = listener.baseKeyForSharedPreferences() + paso_nodo;

            Observable<ResponseBody> fullResponseTimeObservable = ApiGaldanexHelper.API_GALDANEX_SERVICE.responseTime(
                    idObjetivo,
                    AppGaldanex.getAppGaldanex().getToken(), hours, paso_nodo);

            fullResponseTimeObservable.subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread());

            fullResponseTimeObservables.add(fullResponseTimeObservable);
        }

        /*Despues de haber cargado los datos de cada monitor, procesarlos*/
        Observable.zip(
                fullResponseTimeObservables,
                new Function<Object[], Object>() {
                    @Override
                    public Object apply(Object[] fullResponseTimeResponseBodyObject) throws Exception {

                        // zip emits once, only after every request has answered. If any request
                        // fails, onError runs instead.
                        for (Object object : fullResponseTimeResponseBodyObject) {

                            ResponseBody responseTimeResponseBody = ((ResponseBody) object);

                            try {

                                String jsonString = responseTimeResponseBody.string();

                                JSONObject json = new JSONObject(jsonString);

                                /*Saca como el "paso_orden" en numero*/
                                int paso_nodo = json.getInt("paso");

                                // The key comes from the "paso" in the body, not from the array
                                // position, so each result is stored under its own step.
                                String stepKey = listener.baseKeyForSharedPreferences() + paso_nodo;
                                keyPerMonitor = stepKey;

                                /*Si "json" lleva un "status" se guarda una lista vacia para el paso*/
                                if (json.has("status")) {

                                    // A body with "status" overwrites the step's key with an empty
                                    // list.
                                    spEditor.putString(stepKey, "[]");

                                } else {

                                    /*EVENTOS*/
                                    String eventosJSONString = json.getJSONArray("eventos").toString();

                                    /*Controlar que el "tipo de dato" de "eventosJSONString" sea un JSON_ARRAY. Para evitar el error de CAST*/
                                    if (ApiGaldanexHelper.jsonResponseType(eventosJSONString).equals("array")) {

                                        List<EventStep> eventStepList = EventStep.ListManager.jsonStringToList(eventosJSONString);

                                        // The listener's result is stored as is. If the events are
                                        // not an array, nothing is written for the step.
                                        String usefulDataFromRequest = listener.workingWithEventData(eventStepList, paso_nodo);

                                        spEditor.putString(
                                                stepKey,
                                                usefulDataFromRequest
                                        );
                                    }
                                }

                            } catch (IOException | NullPointerException | JSONException e) {

                                // Only these exceptions are caught, so a bad body just skips its
                                // step. A ParseException from workingWithEventData escapes apply
                                // and leads to onError.
                                e.printStackTrace();
                            }
                        }
                        return fullResponseTimeResponseBodyObject;
                    }
                })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<Object>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                        disposables.add(d);
                    }

                    @Override
                    public void onNext(Object o) {

                    }

                    @Override
                    public void onError(Throwable e) {

                        // The editor is not committed on this path, so no value from this batch is
                        // saved.
                        ToastInfoHelper.requestProblemAvailability(AppGaldanex.getContext());

                        listener.onNetworkError();
                    }

                    @Override
                    public void onComplete() {

                        // Everything is written in one synchronous commit before onSuccess, so the
                        // listener reads the new data.
                        spEditor.commit();

                        listener.onSuccess();
                    }
                });
    }

    /**
     * Recibe la lista de "EventStep" y procesa para crear una lista con el "promedio" de cada hora solicitada
     *
     * @param eventStepList
     * @param hours
     */
    @Override
    public String processRequestDataToJsonString(List<EventStep> eventStepList, int hours, int stepOrder) throws ParseException {

        /*Esta accion permite obtener las ultimas "x" horas y despues poder aislar los datos que vienen de la request por hora*/
        List<Date> hoursDates = new ArrayList<>();

        // One bucket per hour, newest first: with hours = 3 at 14:37, the buckets are 14:00, 13:00
        // and 12:00.
        for (int h = 0; h < hours; h++) {

            Calendar cal = Calendar.getInstance();
            cal.add(Calendar.HOUR, -h);

            String hourString = ymd_hmFormat.format(cal.getTime());

            Date hourDate = ymd_hmFormat.parse(hourString);

            hoursDates.add(hourDate);
        }

        /*Esta lista va a contener un data points por cada hora solicitada*/
        List<Double> hourPerTimePointList = new ArrayList<>();

        double avgTimeInHour = 0D;
        int timePointCount = 0;

        // Requires eventStepList ordered by fecha, newest first, with each hour's events together.
        // Each bucket rescans from index 0, skips newer events and stops at the first older one.
        for (int h = 0; h < hours; h++) {

            for (int e = 0; e < eventStepList.size(); e++) {

                // Whole-hour distance from the bucket: 0 means the same hour, 1 or more means
                // older, and a negative value means newer and is skipped.
                long diffHours = (hoursDates.get(h).getTime() - ymd_hmFormat.parse(eventStepList.get(e).getFecha()).getTime()) / (60 * 60 * 1000);

                if (diffHours == 0) {

                    /*Suma todos los "promedios" hasta que ya no hayan mas.*/
                    avgTimeInHour += eventStepList.get(e).getPromedio();

                    /*Se acabo el recorrido??*/
                    if (e == eventStepList.size() - 1) {

                        // The continue below is not reached for the last event, so that event is
                        // counted here before averaging.
                        timePointCount++;

                        /*Redondear el dato a dos decimales*/
                        avgTimeInHour = roundDecimal(avgTimeInHour);
                        /*Dividir entre todos los data points*/
                        double avg = avgTimeInHour / timePointCount;
                        /*Escojo solo dos decimales*/
                        avg = roundDecimal(avg);
                        /*Agregar el valor a la lista*/
                        hourPerTimePointList.add(h, avg);
                        break;
                    }

                    timePointCount++;
                    continue;
                }

                /*Ya el data point de una hora se termino, pasar a la siguiente*/
                if (diffHours > 0) {

                    /*Todavia no se ha encontrado nada el indice "h" ???*/
                    if (timePointCount == 0) {

                        // No event for this hour appeared before an older one, so the hour becomes
                        // a null gap.
                        hourPerTimePointList.add(h, null);
                        break;
                    }

                    /*Obtener valor actual antes que sea borrado por el break;*/
                    double avg = roundDecimal(avgTimeInHour);
                    // The sum is rounded, divided by the count and rounded again: 10, 20 and 31
                    // give 61 / 3 = 20.33.
                    avg = avg / timePointCount;
                    avg = roundDecimal(avg);
                    /*Agregar el valor a la lista*/
                    hourPerTimePointList.add(h, avg);

                    /*Lo dejo listo para la siguiente hora*/
                    avgTimeInHour = 0D;
                    timePointCount = 0;
                    break;
                }
            }
        }

        /*Antes de seguir se debe revisar si el tamaño de "hourPerTimePointList" es el solicitado.
        Para rellenar con "null" donde no hayan datos*/
        if (hourPerTimePointList.size() < hours) {

            // At most one value is added per hour, so padding with null always leaves exactly
            // hours entries. An empty event list gives all nulls.
            for (int i = hourPerTimePointList.size(); i < hours; i++) {

                hourPerTimePointList.add(i, null);
            }
        }

        return ApiGaldanexHelper.gson.toJson(hourPerTimePointList);
    }

    public void dispose() {
        disposables.clear();
    }

    private double roundDecimal(double number) {

        return Math.round(number * 100.0) / 100.0;
    }

    /**
     * For each node with at least one event, stores an hourly list of that node's "promedio"
     * values under keyPerMonitor + "_" + node id, then saves the node list.
     */
    public void processRequestDataToJsonStringPerMonitor(List<EventStep> eventStepList, int hours, List<Node> nodeList) {

        SharedPreferences.Editor spEditor = PreferenceManager.getDefaultSharedPreferences(AppGaldanex.getContext()).edit();

        try {

            for (Step step : stepListPerMonitor) {

                /*Esta accion permite obtener las ultimas "x" horas y despues poder aislar los datos que vienen de la request por hora*/
                List<Date> hoursDates = new ArrayList<>();

                for (int h = 0; h < hours; h++) {

                    Calendar cal = Calendar.getInstance();
                    cal.add(Calendar.HOUR, -h);

                    String hourString = ymd_hmFormat.format(cal.getTime());

                    Date hourDate = ymd_hmFormat.parse(hourString);

                    hoursDates.add(hourDate);
                }

                int timePointCount = 0;

                for (int n = 0; n < nodeList.size(); n++) {

                    String nodeIdString = "" + nodeList.get(n).getId();

                    List<Double> hourPerTimePointListPerNode = new ArrayList<>();

                    boolean flag = true;

                    for (int e = 0; e < eventStepList.size(); e++) {

                        if (nodeIdString.equals(eventStepList.get(e).getNodo_id())) {

                            flag = false;
                            break;
                        }
                    }

                    /*El nodo no tiene eventos*/
                    if (flag) continue;

                    // Nodes without events were skipped above, so no key is written for them and
                    // any value stored earlier stays.
                    for (int h = 0; h < hours; h++) {

                        for (int e = 0; e < eventStepList.size(); e++) {

                            long diffHours = (hoursDates.get(h).getTime() - ymd_hmFormat.parse(eventStepList.get(e).getFecha()).getTime()) / (60 * 60 * 1000);

                            if (diffHours == 0) {

                                timePointCount++;

                                /*Corresponde?*/
                                if (nodeIdString.equals(eventStepList.get(e).getNodo_id())) {

                                    /*Escojo solo dos decimales*/
                                    double avg = roundDecimal(eventStepList.get(e).getPromedio());

                                    /*Agregar el valor a la lista*/
                                    hourPerTimePointListPerNode.add(avg);

                                    // The first matching event of the hour wins and is rounded on
                                    // its own. Later events of this node in the same hour are not
                                    // averaged in.
                                    break;
                                }

                                continue;
                            }

                            /*Ya el data point de una hora se termino, pasar a la siguiente*/
                            if (diffHours > 0) {

                                /*Todavia no se ha encontrado nada el indice "h" ???*/
                                if (timePointCount == 0) {

                                    // Both branches append null, so an hour with no event for this
                                    // node is a null gap. This relies on the same newest-first
                                    // ordering.
                                    hourPerTimePointListPerNode.add(null);
                                    break;
                                }

                                /*Agregar el valor a la lista*/
                                hourPerTimePointListPerNode.add(null);

                                timePointCount = 0;
                                break;
                            }
                        }
                    }

                    // Hours whose scan met only newer events add nothing. Padding brings the list
                    // to exactly hours entries.
                    if (hourPerTimePointListPerNode.size() < hours) {

                        for (int i = hourPerTimePointListPerNode.size(); i < hours; i++) {

                            hourPerTimePointListPerNode.add(i, null);
                        }
                    }

                    String hourPerTimePointListPerNodeString = ApiGaldanexHelper.gson.toJson(hourPerTimePointListPerNode);

                    spEditor.putString(keyPerMonitor + "_" + nodeIdString, hourPerTimePointListPerNodeString);

                    spEditor.commit();

                    hourPerTimePointListPerNode.clear();
                }
            }
        } catch (ParseException e) {

            // A bad fecha stops all remaining steps and nodes, but the node list below is still
            // saved.
            e.printStackTrace();
        }

        spEditor.putString("jsonNodeList", ApiGaldanexHelper.gson.toJson(nodeList));

        spEditor.commit();
    }
}
