/*
 * Contract for the active-objectives screen, split into view, presenter and interactor. The view
 * exposes display setters and navigation, and the presenter receives user actions and lifecycle
 * calls from it. The interactor does the storing and loading and answers through the listener
 * interfaces instead of return values. A load reports success with both the objective and event
 * lists plus an id, or signals an exception or a network error, and can change the progress bar
 * while it runs.
 */
package com.galdanex.appmobileatentus.ui.active_objectives;

import android.content.Context;

import com.galdanex.appmobileatentus.adapters.ActiveObjectivesAdapter;
import com.galdanex.appmobileatentus.models.apiresponses.EventsObjectives;
import com.galdanex.appmobileatentus.models.apiresponses.UserObjectives;
import com.galdanex.appmobileatentus.ui.base.BaseListPresenter;

import java.util.List;

interface ActiveObjectives {
    interface View {
        void setUserName(String userName);

        void setCompanyName(String companyName);

        void setTimeInLabel(String timeInLabel);

        void setButtonDeactivateVisibility(int visibility);

        void setTxtInfoVisibility(int visibility);

        void logoutIntent();

        ActiveObjectivesAdapter getActiveObjectivesAdapter();

        /**
         * position is the adapter index that the list scrolls to once it is shown.
         */
        void initRecyclerView(List<UserObjectives> userObjectivesList, List<EventsObjectives> eventsObjectivesList, int position);

        void updateActiveObjective();

        void goToAddresseeList();

        void setVisibilityProgressBar(int visibility);

        /**
         * strResourceIdOption is a string resource used as the screen title; filterOption is one
         * of the activity's FilterOptions values.
         */
        void changeView(int strResourceIdOption,int  filterOption);
    }

    interface Presenter extends BaseListPresenter {
        void logout();

        void setLastUpdate();

        void initRecyclerView();

        void manageItemSelected(int id);

        void canGoAddresseeList();

        void saveActiveObjectivesFavouriteStatus(boolean status);

        boolean checkedExistedFavourites();

        /**
         * size is the item count left after filtering; the activity passes the adapter's
         * getItemCount().
         */
        void actionFilters(int size);

        void onStart();

        void setUserInComponents();

        void clearStepsInSharedPrefs();
    }

    interface Interactor {
        void storeinSharedPrefsAndSetUser(Context context, onStoreUserInSharedPrefsListener listener);

        void activeObjectiveList(View view, onChargeActiveObjectivesListener listener, int objectiveId);

        void logout(onLogoutListener listener);
    }

    interface onChargeActiveObjectivesListener {
        void onSuccess(List<UserObjectives> userObjectivesList, List<EventsObjectives> eventsObjectives, int objectiveId);

        void onException();

        void onNetworkError();

        void onChangeStatusProgressBar(int status);
    }

    interface onLogoutListener {
        void onLogoutIntent();
    }

    interface onStoreUserInSharedPrefsListener {
        void onSetUser(String userName, String companyName);
    }
}
