/*
 * Declares the contracts of the alert-list screen: the view the activity implements, the presenter
 * that drives it, the interactor that fetches alerts and fills caches, and the listener through
 * which fetch results return. The presenter asks the interactor for alerts by objective id. The
 * interactor answers on the listener with the alert list, an empty-state visibility, a network
 * error or an exception.
 */
package com.galdanex.appmobileatentus.ui.objective.alert_list;

import android.content.Context;

import com.galdanex.appmobileatentus.adapters.AlertAdapter;
import com.galdanex.appmobileatentus.models.apiresponses.Notification;
import com.galdanex.appmobileatentus.models.apiresponses.UserObjectives;
import com.galdanex.appmobileatentus.ui.base.BaseListPresenter;

import java.util.List;

interface AlertList {
    interface View {

        void initRecyclerView(List<Notification> validRecords);
        void setObjectiveName(String objectiveName);
        void setServiceName(String serviceName);

        void setUpItemTouchHelper();
        void setUpAnimationDecoratorHelper();

        void setProgressBarVisibility(int visibility);
        void setEmptyAlertTextVisibility(int visibility);

        AlertAdapter getAdapter();

        boolean searchViewIsIconified();
        void searchViewActionViewCollapsed();
    }

    interface Presenter extends BaseListPresenter {

        void initRecyclerView(int objectiveId);
        void onStart(UserObjectives listItem);

        void executeFiltering(String query);

        void manageHomeButton();

        void manageItemSelected(int itemSelected);
    }

    interface Interactor {

        /**
         * The result is not returned; it arrives later on one of the listener's methods.
         */
        void initRecycler(int objectiveId,OnGetAlertListener listener);
        void clientAddresseeIntoSharedPreferences(Context context);
        void clientScheduleIntoSharedPreferences(Context context);

        boolean defineIfThresholdAppearInItem(Context context, UserObjectives listItem);
    }

    interface OnGetAlertListener {

        void onSuccess(List<Notification> validRecords);
        void onNetworkError();
        void onException();

        /**
         * Receives an android.view.View visibility constant, such as View.VISIBLE when the server
         * reports no alerts.
         */
        void onShowEmptyAlerts(int visibility);

        void onChangeStatusProgressBar(int visibility);
    }

}
