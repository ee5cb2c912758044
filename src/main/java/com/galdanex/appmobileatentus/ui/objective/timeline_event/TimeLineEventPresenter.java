/*
 * Fills the timeline screen's header: objective and service names from the objective, the node
 * name from the events data and the selected step's name.
 */
package com.galdanex.appmobileatentus.ui.objective.timeline_event;

import com.galdanex.appmobileatentus.models.apiresponses.EventsObjectives;
import com.galdanex.appmobileatentus.models.apiresponses.StepParcelable;
import com.galdanex.appmobileatentus.models.apiresponses.UserObjectives;

import java.util.List;

/**
 * Presenter MVP para el activity TimeLineEventActivity
 */
public class TimeLineEventPresenter implements TimeLineEvent.Presenter {

    private TimeLineEventActivity timeLineEventActivity;

    public TimeLineEventPresenter(TimeLineEventActivity timeLineEventActivity) {
        this.timeLineEventActivity = timeLineEventActivity;
    }

    @Override
    public void setData(UserObjectives userObjective, EventsObjectives.EventsData eventsData, List<StepParcelable> stepList, int positionItemAdapter) {
        timeLineEventActivity.setTvEventObjName(userObjective.getNombre());
        timeLineEventActivity.setTvEventServiceName(userObjective.getServicio().getNombre());
        timeLineEventActivity.setTvEventNodeName(eventsData.getNombre());
        // Uses the step's list index rather than its order field. For example, index 0 with a step
        // named "Login" gives "Paso 1 - Login".
        String descriptionStep = stepList.get(positionItemAdapter).getPaso_nombre();
        timeLineEventActivity.setTvEventStepName("Paso " + (positionItemAdapter + 1) + " - " + descriptionStep);
    }
}
