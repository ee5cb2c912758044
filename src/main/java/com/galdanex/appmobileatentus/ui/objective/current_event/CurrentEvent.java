/*
 * Contracts for the current-event screen, split into View, Presenter and Interactor, with
 * onGaugeListener carrying the Interactor's results back. A step tap must run in order:
 * getNodeData first, its node list comes back through onSuccessNode, then requestData uses that
 * list to fetch screenshots, and onSuccess hands them to the View to open the timeline.
 */
package com.galdanex.appmobileatentus.ui.objective.current_event;

import com.galdanex.appmobileatentus.models.apiresponses.EventsObjectives;
import com.galdanex.appmobileatentus.models.apiresponses.Node;
import com.galdanex.appmobileatentus.models.apiresponses.ScreenshotList;
import com.galdanex.appmobileatentus.models.apiresponses.UserObjectives;

import java.text.ParseException;
import java.util.List;

public interface CurrentEvent {

    interface Presenter {

        // For Setting Textview inf
        void setData(UserObjectives objective, EventsObjectives.EventsData events);

        // For getting Screenshots inf
        void requestData(UserObjectives objective, EventsObjectives.EventsData events, int position, List<Node> list) throws ParseException;

        /**
         * First call after a step tap; position is the grid position and is carried unchanged
         * through both requests.
         */
        void getNodeData(UserObjectives objective, int position);
    }

    interface View {

        // For Setting Textview inf
        void setObjectiveName(String objectiveName);

        void setServiceName(String serviceName);

        void setNodeName(String nodeName);

        // For getting Screenshots inf
        void requestData(int positionItemAdapter, List<Node> objectivesNodes) throws ParseException;

        // Opens the timeline of the selected step
        void dataForIntent(int positionItemAdapter, List<ScreenshotList> screenshotList, int fMonitorId, int objectiveId);

    }

    //Interactor Interface
    interface Interactor {

        void getNodeData(UserObjectives objective, onGaugeListener listener, int position);

        /**
         * list is the node list returned by getNodeData; it is searched for the node matching the
         * event to find its monitor id.
         */
        void getScreenshotListDataFromRequest(UserObjectives objective, EventsObjectives.EventsData events, int position, onGaugeListener listener, List<Node> list) throws ParseException;
    }

    interface onGaugeListener {

        void onSuccess(int positionItemAdapter, List<ScreenshotList> screenshotList, int fMonitorId, int objectiveId);

        /**
         * Declares ParseException because it leads directly into the screenshot request, which
         * formats dates.
         */
        void onSuccessNode(int positionItemAdapter, List<Node> objectivesNodes) throws ParseException;

        void onFailure();

        boolean onDataIsValid();
    }

}
