package com.galdanex.appmobileatentus.ui.objective.timeline_event;

import com.galdanex.appmobileatentus.models.apiresponses.EventsObjectives;
import com.galdanex.appmobileatentus.models.apiresponses.StepParcelable;
import com.galdanex.appmobileatentus.models.apiresponses.UserObjectives;

import java.util.List;

/**
 * Interfaces MVP informacion de una linea de tiempo  de los eventos registrados por un monitor asociado a un objetivo
 */

public interface TimeLineEvent {

    /**
     * Screen side: receives the header texts for the objective, service, node and step.
     */
    interface View {

        void setTvEventObjName(String tvEventObjName);

        void setTvEventServiceName(String tvEventServiceName);

        void setTvEventNodeName(String tvEventNodeName);

        void setTvEventStepName(String tvEventStepName);

    }

    /**
     * Fills the header from the selected objective, node data and step; positionItemAdapter is an
     * index into stepList.
     */
    interface Presenter {

        void setData(UserObjectives userObjective, EventsObjectives.EventsData eventsData, List<StepParcelable> stepList, int positionItemAdapter);
    }
}
