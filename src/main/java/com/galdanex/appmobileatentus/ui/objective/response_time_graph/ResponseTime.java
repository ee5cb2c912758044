package com.galdanex.appmobileatentus.ui.objective.response_time_graph;

import androidx.viewpager.widget.PagerAdapter;

import com.galdanex.appmobileatentus.models.apiresponses.EventStep;
import com.galdanex.appmobileatentus.models.apiresponses.Step;
import com.galdanex.appmobileatentus.ui.objective.response_time_graph.activities.ResponseTimeActivity;

import java.text.ParseException;
import java.util.List;

/**
 * The ResponseTime interface declares the methods that the Presenter will need to call in order to perform the interaction between the View and the Model.
 */
public interface ResponseTime {

    /**
     * Screen side of the response time graph. getResponseTimeType tells whether paging is
     * consolidated or per monitor.
     */
    interface View {

        void back();

        void setCurrentStepDisplayed(String currentStepDisplayed);

        void setObjectiveName(String objectiveName);

        void setupFragmentAdapter();

        void setupVariablesAndComponents();

        void setupGraphInFragment();

        void setupStepFiltered();

        void setupVisibilitybtnFilterIsp(boolean flag);

        PagerAdapter getPageAdapter();

        String getBaseKeyForSharedPreferences();

        android.view.View getRootView();

        void setServiceName(String serviceName);

        ResponseTimeActivity.responseTimeTypes getResponseTimeType();
    }

    /**
     * The Presenter interface is in charge of declaring the methods that will perform the interaction between the View and the Model and vice versa.
     */
    interface Presenter {

        void setupObjectiveInfo();

        void setupDataForResponseTime();

        List<Step> stepListFilter(int position);

        void clearResponseTimeValuesFromSharedPreferences();
    }

    interface onChargeResponseTimeListener {

        void onSuccess();

        void onNetworkError();

        /**
         * Turns one step's events into the string the interactor stores under
         * baseKeyForSharedPreferences() plus the step number.
         */
        String workingWithEventData(List<EventStep> eventStepList, int stepOrder) throws ParseException;

        /**
         * Key prefix. The interactor appends the step's "paso" number to it to build each stored
         * key.
         */
        String baseKeyForSharedPreferences();
    }

    /**
     * The Interactor interface is in charge of declaring the methods that will perform the interaction between the Presenter and the Model to access the data.
     */
    interface Interactor {

        void setupDataFromRequest(int idObjetivo, int hours, List<Step> stepListFilter, onChargeResponseTimeListener listener);

        /**
         * Returns a JSON array with one entry per hour. Index 0 is the current hour, and an hour
         * without data is null.
         */
        String processRequestDataToJsonString(List<EventStep> eventStepList, int hours, int stepOrder) throws ParseException;
    }
}
