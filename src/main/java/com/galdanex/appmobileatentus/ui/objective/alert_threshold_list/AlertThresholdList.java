/*
 * Declares the contracts of the threshold list screen. The presenter asks the interactor to load
 * an objective's rows, the interactor answers through onLoadAlertThresholdListener, and the
 * presenter hands the result to the View.
 */
package com.galdanex.appmobileatentus.ui.objective.alert_threshold_list;

import com.galdanex.appmobileatentus.models.apiresponses.Node;
import com.galdanex.appmobileatentus.models.apiresponses.UserObjectives;
import com.galdanex.appmobileatentus.ui.base.BaseListPresenter;

import java.util.List;

interface AlertThresholdList {

    interface View {

        void initRecyclerView(List<Node> nodeList, List<Integer> monitorList, List<Boolean> checkList);

        void setObjectiveName(String objectiveName);

        void setServiceName(String serviceName);

    }

    interface onLoadAlertThresholdListener {

        void onException();

        /**
         * The three lists run in parallel, so index i of each describes one row. onSuccess can
         * still arrive after several onException calls in the same load.
         */
        void onSuccess(List<Node> nodeList, List<Integer> monitorList, List<Boolean> checkList);
    }

    interface Interactor {

        void initRecycler(UserObjectives userObjective, onLoadAlertThresholdListener loadAlertThresholdListener);

        void saveStepInSharedPreferences(UserObjectives userObjective, String token);


    }

    interface Presenter extends BaseListPresenter {

        void onStart(UserObjectives userObjective);

        void initRecyclerView(UserObjectives userObjective);

    }
}
