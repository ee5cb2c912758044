/*
 * Declares the contract for the event detail screen as a view, presenter and interactor, plus two
 * callbacks. The presenter calls the interactor, which reports the last event synchronously
 * through onLastEventChangeListener. It reports the outcome of the gauge data request through
 * onGaugeDataChargedListener.
 */
package com.galdanex.appmobileatentus.ui.objective.event_detail;

import com.galdanex.appmobileatentus.models.apiresponses.EventsObjectives;
import com.galdanex.appmobileatentus.models.apiresponses.LastEventStep;
import com.galdanex.appmobileatentus.models.apiresponses.StepParcelable;
import com.galdanex.appmobileatentus.models.apiresponses.UserObjectives;

import java.util.List;

interface EventDetail {
    interface View {
        void setObjectiveName(String objName);
        void setServiceName(String serviceName);
        void showStepFragment(List<LastEventStep> lastEventSteps);
    }

    interface Presenter {
        void setupGauge(int position);
        void setData(UserObjectives userObjectives, EventsObjectives.EventsData eventsData, String colorStatus);
    }

    interface Interactor {
        /**
         * Returns the formatted duration text and, before returning, hands the chosen last event
         * to the listener.
         */
        String getEventDetailTimeAndSetLastEvent(UserObjectives userObjectives, EventsObjectives.EventsData eventsData, onLastEventChangeListener listener);
        void getGaugeDataFromRequest(UserObjectives userObjectives, StepParcelable stepParcelable, EventsObjectives.EventsData eventsData,onGaugeDataChargedListener listener);
    }

    interface onLastEventChangeListener {
        void setLastEvent(EventsObjectives.Event event);
    }

    interface onGaugeDataChargedListener {
        void onSuccess(List<LastEventStep> lastEventSteps);
        void onFailure();
        void onEmptyData();
        /**
         * Queried before any request is sent; false makes the interactor skip the network and
         * deliver onSuccess(null) instead.
         */
        boolean onDataIsValid();
    }
}
