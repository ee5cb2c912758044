/*
 * Performs the two network calls behind a step tap, both asynchronous through Retrofit's enqueue
 * with the app token. getNodeData fetches the objective's nodes, parses them with Gson and hands
 * them to onSuccessNode. getScreenshotListDataFromRequest picks the monitor id of the node
 * matching the event, builds a date range from the event's first to last entry, requests the
 * screenshot list and reports onSuccess or onFailure. In both calls a non-successful HTTP response
 * is handled by navigating to login as an expired token.
 */
package com.galdanex.appmobileatentus.ui.objective.current_event;

import com.galdanex.appmobileatentus.AppGaldanex;
import com.galdanex.appmobileatentus.helpers.ActivityHelper;
import com.galdanex.appmobileatentus.helpers.ApiGaldanexHelper;
import com.galdanex.appmobileatentus.helpers.DateTimeHelper;
import com.galdanex.appmobileatentus.helpers.ToastInfoHelper;
import com.galdanex.appmobileatentus.models.apiresponses.EventsObjectives;
import com.galdanex.appmobileatentus.models.apiresponses.Node;
import com.galdanex.appmobileatentus.models.apiresponses.ScreenshotList;
import com.galdanex.appmobileatentus.models.apiresponses.UserObjectives;
import com.google.gson.reflect.TypeToken;

import java.io.IOException;
import java.lang.reflect.Type;
import java.text.ParseException;
import java.util.List;

import okhttp3.ResponseBody;

import org.json.JSONException;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class CurrentEventInteractor implements CurrentEvent.Interactor {

    @Override
    public void getNodeData(UserObjectives objective, CurrentEvent.onGaugeListener listener, int position) {
        ApiGaldanexHelper.API_GALDANEX_SERVICE.objectiveNodes(objective.getObjetivo_id(), AppGaldanex.getAppGaldanex().getToken())
                .enqueue(new Callback<ResponseBody>() {
                    @Override
                    public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                        try {
                            if (response.isSuccessful()) {
                                String json = response.body().string();
                                // The anonymous TypeToken subclass keeps the generic type
                                // List<Node>, so Gson builds Node objects rather than generic
                                // maps.
                                Type ObjectiveNodesArrayListType = new TypeToken<List<Node>>() {
                                }.getType();
                                List<Node> nodeObjectivesList = ApiGaldanexHelper.gson.fromJson(json, ObjectiveNodesArrayListType);
                                listener.onSuccessNode(position, nodeObjectivesList);
                            } else {
                                // Any non-successful status, not only 401, is handled as an
                                // expired token.
                                ActivityHelper.navigateToLoginByTokenExpiredAndDelete();
                            }
                        } catch (IOException | NullPointerException e) {
                            e.printStackTrace();
                            ToastInfoHelper.exceptionProblemShow();
                        } catch (ParseException e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onFailure(Call<ResponseBody> call, Throwable t) {
                        // A transport failure shows a toast and does not notify the listener.
                        ToastInfoHelper.exceptionProblemShow();
                    }
                });
    }

    @Override
    public void getScreenshotListDataFromRequest(UserObjectives objective, EventsObjectives.EventsData events, int position, CurrentEvent.onGaugeListener listener, List<Node> list) throws ParseException {

        // nodo_id arrives as a String; Integer.parseInt throws NumberFormatException if it is not
        // numeric.
        int eventNodeId = Integer.parseInt(events.getNodo_id());
        int finalMonitorId = 0;
        // The loop keeps the last matching node; if none matches, finalMonitorId stays 0 and the
        // request is sent with monitor 0.
        for (int i = 0; i < list.size(); i++) {
            if (eventNodeId == list.get(i).getId())
                finalMonitorId = list.get(i).getMonitor_id();
        }

        int objId = objective.getObjetivo_id();
        // events must be non-empty: get(0) throws IndexOutOfBoundsException on an empty list.
        int screenshotRequestsEventsLength = events.getEvents().size();
        String dateFrom = events.getEvents().get(0).getFecha_desde();
        String dateTo = events.getEvents().get(screenshotRequestsEventsLength - 1).getFecha_hasta();

        // trims the fractional seconds to three digits
        String dateFormatRegex = "(\\d\\d[\\.,]\\d{3})\\d+";

        try {
            // Example: "12:30:45.1234567" matches with group "45.123", so the result is
            // "12:30:45.123"; with exactly three fraction digits \d+ finds no extra digit and the
            // string is unchanged.
            String regexApply = dateFrom.replaceFirst(dateFormatRegex, "$1");
            // Formatted with the flag false; on ParseException the untrimmed original is retried
            // with true, and a second ParseException propagates to the caller. The result is
            // wrapped in single quotes.
            dateFrom = "'" + DateTimeHelper.dateFormatUTC(regexApply, false) + "'";
        } catch (ParseException e) {
            e.printStackTrace();
            dateFrom = "'" + DateTimeHelper.dateFormatUTC(dateFrom, true) + "'";
        }

        try {
            String regexApply = dateTo.replaceFirst(dateFormatRegex, "$1");
            dateTo = "'" + DateTimeHelper.dateFormatUTC(regexApply, false) + "'";
        } catch (ParseException e) {
            e.printStackTrace();
            dateTo = "'" + DateTimeHelper.dateFormatUTC(dateTo, true) + "'";
        }

        // Final copies are needed because the anonymous callback can only capture effectively
        // final locals.
        final int fMonitorId = finalMonitorId;
        final int oId = objId;
        ApiGaldanexHelper.API_GALDANEX_SERVICE.screenshotList(objId, finalMonitorId, AppGaldanex.getAppGaldanex().getToken(), dateFrom, dateTo)
                .enqueue(new Callback<ResponseBody>() {
                    @Override
                    public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {

                        if (response.isSuccessful()) {
                            try {
                                String screenshotListResponseJson = response.body().string();
                                String typeResponse = ApiGaldanexHelper.jsonResponseType(screenshotListResponseJson);
                                // Only an array response reaches onSuccess; any other response
                                // type, or a body that cannot be read, reaches onFailure.
                                if (typeResponse.equals("array")) {
                                    List<ScreenshotList> screenshotLists = ScreenshotList.ListManager.jsonStringToList(screenshotListResponseJson);
                                    listener.onSuccess(position, screenshotLists, fMonitorId, oId);
                                } else {
                                    listener.onFailure();
                                }
                            } catch (IOException | NullPointerException | JSONException e) {
                                e.printStackTrace();
                                listener.onFailure();
                            }

                        } else {
                            // A rejected screenshot request is treated as an expired token, the
                            // same as in getNodeData.
                            ActivityHelper.navigateToLoginByTokenExpiredAndDelete();
                        }
                    }

                    @Override
                    public void onFailure(Call<ResponseBody> call, Throwable t) {
                        // A transport failure is reported to the listener.
                        listener.onFailure();
                    }
                });

    }

}
