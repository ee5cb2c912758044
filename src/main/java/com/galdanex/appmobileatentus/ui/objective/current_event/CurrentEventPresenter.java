/*
 * Connects CurrentEventActivity to CurrentEventInteractor and acts as the interactor's listener,
 * so results flow back in this order: getNodeData, onSuccessNode, activity.requestData,
 * requestData, onSuccess, activity.dataForIntent. It holds the concrete activity and creates its
 * own interactor.
 */
package com.galdanex.appmobileatentus.ui.objective.current_event;

import com.galdanex.appmobileatentus.models.apiresponses.EventsObjectives;
import com.galdanex.appmobileatentus.models.apiresponses.Node;
import com.galdanex.appmobileatentus.models.apiresponses.ScreenshotList;
import com.galdanex.appmobileatentus.models.apiresponses.UserObjectives;

import java.text.ParseException;
import java.util.List;

public class CurrentEventPresenter implements CurrentEvent.onGaugeListener, CurrentEvent.Presenter {

    private CurrentEventActivity currentEventActivity;
    private CurrentEventInteractor currentEventInteractor;

    public CurrentEventPresenter(CurrentEventActivity currentEventActivity) {
        this.currentEventActivity = currentEventActivity;
        this.currentEventInteractor = new CurrentEventInteractor();
    }

    @Override
    public void setData(UserObjectives objective, EventsObjectives.EventsData event) {
        // objective, its service and event must all be non-null, or a NullPointerException is
        // thrown.
        currentEventActivity.setObjectiveName(objective.getNombre());
        currentEventActivity.setServiceName(objective.getServicio().getNombre());
        currentEventActivity.setNodeName(event.getNombre());
    }

    @Override
    public void requestData(UserObjectives objective, EventsObjectives.EventsData events, int position, List<Node> list) throws ParseException {
        currentEventInteractor.getScreenshotListDataFromRequest(objective, events, position, this, list);
    }

    @Override
    public void getNodeData(UserObjectives objective, int position) {
        currentEventInteractor.getNodeData(objective, this, position);
    }

    @Override
    public void onSuccess(int positionItemAdapter, List<ScreenshotList> screenshotList, int fMonitorId, int objectiveId) {
        // The screenshot list, monitor id and objective id come straight from the interactor and
        // are only forwarded.
        currentEventActivity.dataForIntent(positionItemAdapter, screenshotList, fMonitorId, objectiveId);
    }

    @Override
    public void onSuccessNode(int positionItemAdapter, List<Node> objectivesNodes) throws ParseException {
        // Routed through the activity so the objective and event it holds are added to the
        // screenshot request.
        currentEventActivity.requestData(positionItemAdapter, objectivesNodes);
    }

    @Override
    public boolean onDataIsValid() {
        return false;
    }

    /**
     * Has no body, so a failed screenshot request changes nothing on screen.
     */
    @Override
    public void onFailure() {

    }
}
