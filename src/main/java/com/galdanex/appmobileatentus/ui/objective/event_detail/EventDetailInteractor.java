/*
 * Produces the elapsed-time text for an event and fetches per-step response data for the gauge.
 * The time method runs synchronously: it takes the last entry of the event list as the last event
 * and formats its duration. Without events, it uses the interval from the objective's creation to
 * now and reports an empty Event. The gauge method builds a Retrofit call and asks the listener
 * whether the data is valid. If not, it posts onSuccess(null) after 500 ms; otherwise it enqueues
 * the call and maps the response to onSuccess, onEmptyData or onFailure.
 */
package com.galdanex.appmobileatentus.ui.objective.event_detail;

import android.os.Handler;

import com.galdanex.appmobileatentus.AppGaldanex;
import com.galdanex.appmobileatentus.helpers.ApiGaldanexHelper;
import com.galdanex.appmobileatentus.helpers.DateTimeHelper;
import com.galdanex.appmobileatentus.models.apiresponses.EventsObjectives;
import com.galdanex.appmobileatentus.models.apiresponses.LastEventStep;
import com.galdanex.appmobileatentus.models.apiresponses.StepParcelable;
import com.galdanex.appmobileatentus.models.apiresponses.UserObjectives;

import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

import okhttp3.ResponseBody;

import org.json.JSONException;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class EventDetailInteractor implements EventDetail.Interactor {

    @Override
    public String getEventDetailTimeAndSetLastEvent(UserObjectives userObjectives, EventsObjectives.EventsData eventsData,EventDetail.onLastEventChangeListener listener) {

        StringBuilder time = new StringBuilder();

        // A null or empty event list falls through to the creation-date branch.
        if (eventsData.getEvents() != null && eventsData.getEvents().size() > 0) {
            int lastIndex = eventsData.getEvents().size() - 1;
            EventsObjectives.Event lastEvent = eventsData.getEvents().get(lastIndex);
            listener.setLastEvent(lastEvent);
            // The duration of the most recent event is formatted by the seconds-based helper.
            time.append(DateTimeHelper.secondsToFormattedDate(lastEvent.getDuracion()));
        }else{
            // The current time is formatted as yyyy-MM-dd HH:mm:ss and measured against the
            // objective's creation date.
            String now = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
            time.append(DateTimeHelper.intervalBetweenTwoDates(userObjectives.getFecha_creacion(), now));
            // An empty Event is reported here so the presenter still holds an object instead of a
            // stale or missing event.
            listener.setLastEvent(new EventsObjectives.Event());
        }

        // The result is the formatted time followed by " hrs".
        return time.append(" hrs").toString();
    }

    @Override
    public void getGaugeDataFromRequest(UserObjectives userObjectives, StepParcelable stepParcelable, EventsObjectives.EventsData eventsData, EventDetail.onGaugeDataChargedListener listener) {

        //call service
        int userObjectiveId = userObjectives.getObjetivo_id();
        String node = eventsData.getNodo_id();
        String stepOrder = stepParcelable.getPaso_orden().toString();

        // The call is only built here; it sends nothing unless enqueued below.
        Call<ResponseBody> call = ApiGaldanexHelper.API_GALDANEX_SERVICE.stepLastResponseTime(userObjectiveId, AppGaldanex.getAppGaldanex().getToken(), node, stepOrder);

        if (!listener.onDataIsValid()) {
            // Handler() binds to the calling thread's Looper, so this must be called from a thread
            // that has one; the delayed onSuccess(null) makes the fragment show its no-data state.
            new Handler().postDelayed(() -> listener.onSuccess(null), 500);
            return;
        }

        call.enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                // Any non-2xx response is reported as a failure.
                if (response.isSuccessful()) {
                    try {
                        // A null body throws NullPointerException, which the catch below turns
                        // into onFailure.
                        String bodyResponse = response.body().string();
                        // Only a body the helper classifies as a JSON array is parsed into steps;
                        // any other shape counts as empty data.
                        if (ApiGaldanexHelper.jsonResponseType(bodyResponse).equals("array")) {//OK
                            List<LastEventStep> lastEventSteps = LastEventStep.ListManager.jsonStringToList(bodyResponse);
                            listener.onSuccess(lastEventSteps);
                        } else {
                            listener.onEmptyData();
                        }
                    } catch (IOException | NullPointerException | JSONException e) {
                        e.printStackTrace();
                        listener.onFailure();
                    }
                } else {
                    listener.onFailure();
                }
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                // Transport-level errors, such as no connection, also end in onFailure.
                listener.onFailure();
            }
        });

    }
}
