/*
 * Mediates between the event detail activity and its interactor, and keeps the last event of the
 * current event data. setData fills the objective and service names and asks the interactor for
 * the duration text; that call sets lastEvent through setLastEvent before it returns. setData then
 * stores the node name and time in the activity. setupGauge requests data for the step at a list
 * index, and each result callback ends in the activity's showStepFragment. onDataIsValid lets the
 * request go out only for a monitored event whose last event has a status.
 */
package com.galdanex.appmobileatentus.ui.objective.event_detail;

import com.galdanex.appmobileatentus.R;
import com.galdanex.appmobileatentus.models.apiresponses.EventsObjectives;
import com.galdanex.appmobileatentus.models.apiresponses.LastEventStep;
import com.galdanex.appmobileatentus.models.apiresponses.UserObjectives;

import java.util.List;

class EventDetailPresenter implements EventDetail.Presenter,EventDetail.onLastEventChangeListener,EventDetail.onGaugeDataChargedListener {
    private EventDetailActivity eventDetailActivity;
    private EventDetailInteractor eventDetailInteractor;
    private EventsObjectives.Event lastEvent;

    EventDetailPresenter(EventDetailActivity eventDetailActivity){
        this.eventDetailActivity = eventDetailActivity;
        eventDetailInteractor = new EventDetailInteractor();
        // Starts with an empty Event so lastEventStatusIsNull can be called before setData runs.
        lastEvent = new EventsObjectives.Event();
    }

    public void setupGauge(int position){
        eventDetailInteractor.getGaugeDataFromRequest(
                eventDetailActivity.getUserObjective(),
                eventDetailActivity.getStepList().get(position),
                eventDetailActivity.getEventsData(),
                this);
    }

    @Override
    public void setData(UserObjectives userObjectives, EventsObjectives.EventsData eventsData, String colorStatus) {
        eventDetailActivity.setObjectiveName(userObjectives.getNombre());
        eventDetailActivity.setServiceName(userObjectives.getServicio().getNombre());
        String eventDetailTime = eventDetailInteractor.getEventDetailTimeAndSetLastEvent(userObjectives, eventsData, this);
        eventDetailActivity.setNodeName(eventsData.getNombre());
        eventDetailActivity.setEventDetailTime(eventDetailTime);
    }

    boolean lastEventStatusIsNull(){
        return lastEvent.getEstado() == null;
    }

    //lastEventChangeListener

    @Override
    public void setLastEvent(EventsObjectives.Event lastEvent) {
        this.lastEvent = lastEvent;
    }

    //GaugeDataChargedListener

    @Override
    public void onSuccess(List<LastEventStep> lastEventSteps) {
        eventDetailActivity.showStepFragment(lastEventSteps);
    }

    @Override
    public void onFailure() {
        // The fragment first renders its no-data state, which writes the no-monitoring text; the
        // next lines overwrite that text with the cannot-get-info message.
        eventDetailActivity.showStepFragment(null);
        String unknown_msg = eventDetailActivity.getApplicationContext().getResources().getString(R.string.event_detail_text_cannot_get_info);
        eventDetailActivity.getCurrenFragment().showUnknownText(unknown_msg);
    }

    @Override
    public void onEmptyData() {
        eventDetailActivity.showStepFragment(null);
    }

    @Override
    public boolean onDataIsValid() {
        // For example, a null colorStatus or a last event without estado returns false, and the
        // interactor answers with onSuccess(null).
        return !eventDetailActivity.isEventWithoutMonitoring() && !lastEventStatusIsNull();
    }

    public EventsObjectives.Event getLastEvent() {
        return lastEvent;
    }
}
