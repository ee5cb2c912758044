/*
 * Defines the contracts for the objective configuration screen, which loads an objective's SLA
 * settings and saves edits to them. The View shows outcomes and switches between the progress bar
 * and the form. The Presenter loads and saves values, and the Interactor makes the network calls
 * and validates input. The onManagerFinishListener carries the results back. On load,
 * Presenter.onStart calls Interactor.initActivity, which calls back Presenter.onSetValues; on
 * save, onUpdateValues calls updateValues, which reports through the listener.
 */
package com.galdanex.appmobileatentus.ui.objective.objective_config;

import com.galdanex.appmobileatentus.models.apiresponses.ObjectiveSla;
import com.galdanex.appmobileatentus.models.apiresponses.UserObjectives;
import com.galdanex.appmobileatentus.ui.base.BaseListPresenter;

public interface ObjectiveConfig {

    interface Presenter extends BaseListPresenter {

        void onStart();

        void onSetValues(ObjectiveSla objectiveSla, UserObjectives userObjectives, String interval);

        void onUpdateValues(ObjectiveConfigActivity objectiveConfigActivity, UserObjectives userObjective);

        /**
         * Ids 0 to 5 mean name, description, performance OK, performance error, availability OK
         * and availability error, in the order updateValues checks them.
         */
        void setFocusErrorEditText(int editTextId, String error);

    }

    interface View {

        void successEditMessage();

        void errorEditMessage();

        void noChangedEditMessage();

        void executeManager();

        void executeStart();

        void exceptionMessage();

        void networkErrorMessage();

        void setVisibility(Boolean value);

    }

    interface Interactor {

        void initActivity(UserObjectives userObjective, Presenter presenter, onManagerFinishListener managerFinish);

        void updateValues(String objName,
                          String objDesc,
                          String objRendOk,
                          String objRendError,
                          String objDispOk,
                          String objDispError,
                          UserObjectives userObjective,
                          Presenter presenter,
                          onManagerFinishListener managerFinish);

        String slaOrDefault(Double sla, Double d);

    }

    interface onManagerFinishListener {

        void onFinish();

        void onSuccessEdit();

        void onErrorEdit();

        void onNoChangedEdit();

        /**
         * The flag is true when a save failed and false when the load failed, so a retry can
         * repeat the right call.
         */
        void onNetworkError(Boolean isEdit);

        void onException();

    }

}
