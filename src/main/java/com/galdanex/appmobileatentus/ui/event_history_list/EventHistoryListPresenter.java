/*
 * Mediates between the event history screen and its interactor: actions and lifecycle calls from
 * the activity become interactor requests, and the interactor answers through the listener
 * callbacks and the list setters, which this presenter forwards to the activity's views and lists.
 * One activity and one interactor are held for the presenter's lifetime and never replaced. Every
 * load starts in initRecyclerView, which hands this presenter to the interactor, so results come
 * back in onSuccess or onNetworkError. The presenter is also the retry click listener for the
 * connection snackbar.
 */
package com.galdanex.appmobileatentus.ui.event_history_list;

import android.os.Bundle;
import android.os.Parcelable;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.galdanex.appmobileatentus.R;
import com.galdanex.appmobileatentus.db.entities.EventHistory;
import com.galdanex.appmobileatentus.helpers.ToastInfoHelper;

import java.util.List;

class EventHistoryListPresenter implements EventHistoryList.Presenter, EventHistoryList.onLoadEventHistoryListener, View.OnClickListener {

    private EventHistoryListActivity eventHistoryListActivity;
    private EventHistoryListInteractor eventHistoryListInteractor;

    EventHistoryListPresenter(EventHistoryListActivity activity){
        this.eventHistoryListActivity = activity;
        this.eventHistoryListInteractor = new EventHistoryListInteractor();
    }

    @Override
    public void initRecyclerView() {
        // Passes this presenter as the listener, so the interactor's result returns through
        // onSuccess, onSetValues or onNetworkError.
        eventHistoryListInteractor.initRecycler(this);
    }

    /**
     * Resets the screen to its unfiltered state: shows the list area, starts a fresh load, clears
     * both filter flags, rebuilds the options menu through onOptionInvalidate and empties the
     * current list.
     */
    @Override
    public void updateActiveObjective() {
        // View Show / Hide "elementos"
        eventHistoryListActivity.setProgressBarVisibility(View.GONE);
        eventHistoryListActivity.setRvEventHistory(View.VISIBLE);
        //Flags
        initRecyclerView();
        eventHistoryListActivity.setClickStatus(false);
        eventHistoryListActivity.setClickDate(false);
        eventHistoryListActivity.onOptionInvalidate();
        eventHistoryListActivity.setTxtAddFilter("Filtros desactivados");
        eventHistoryListActivity.setContHighlightsDates(View.VISIBLE);
        eventHistoryListActivity.setImgBtnVisibility(View.VISIBLE);
        eventHistoryListActivity.clearEventHistoryList();
    }

    /**
     * Only an empty list shows the empty message; any other value, null included, hides the
     * results text, so a null list still reaches initRecyclerView with the message hidden. The
     * swipe and decoration helpers are set up again after each load.
     */
    @Override
    public void onSuccess(List<EventHistory> eventHistoryList) {
        eventHistoryListActivity.setProgressBarVisibility(View.GONE);
        if (eventHistoryList != null && eventHistoryList.size() == 0) showEmptyMessageText();
        else eventHistoryListActivity.manageTextResults(View.GONE);
        eventHistoryListActivity.initRecyclerView(eventHistoryList);
        eventHistoryListActivity.setUpItemTouchHelper();
        eventHistoryListActivity.setUpAnimationDecoratorHelper();
    }

    @Override
    public void onSetValues(String status, String filterOn, int btnContDeactivate) {
        // The strings are joined with no separator, so filterOn must carry its own trailing space
        // or punctuation; for example "Filtro: " and "uptime" give "Filtro: uptime".
        eventHistoryListActivity.setTxtAddFilter(filterOn + status);
        eventHistoryListActivity.setUpItemTouchHelper();
        eventHistoryListActivity.setUpAnimationDecoratorHelper();
        eventHistoryListActivity.setStatusString(status);
        eventHistoryListActivity.setContBtnDeactivate(btnContDeactivate);
    }

    @Override
    public void onNetworkError() {
        // This presenter is given to the snackbar as its click listener, so tapping the action
        // runs onClick and retries the load.
        ToastInfoHelper.snackBarConnectionProblem(eventHistoryListActivity.getRootView(), this);
    }

    @Override
    public void onClick(View v) {
        initRecyclerView();
    }

    @Override
    public void resolveAndApplyListState() {
        // A null list state means nothing was saved, as on a first launch, so a load is started;
        // otherwise no load starts here.
        if (eventHistoryListActivity.getListState() == null) {
            initRecyclerView();
        }
    }

    @Override
    public void manageItemSelected(int idItem) {
        // Each id is tested in its own if rather than else-if; as resource ids are distinct, at
        // most one branch runs. The update and deactivate items act even before any list exists.
        if (idItem == R.id.itemEventHistoryUpdate) {
            updateActiveObjective();
        }
        if (idItem == R.id.itemEventHistoryUpdateDateStatus) {
            eventHistoryListInteractor.btnDeactivate(idItem, eventHistoryListActivity, this, this);
        }
        if (idItem == R.id.itemEventHistoryUpdateFilterIntegrated) {
            eventHistoryListInteractor.btnDeactivate(idItem, eventHistoryListActivity, this, this);
        }
        // Filter items need an adapter, so they do nothing until a list has loaded. Both filter
        // calls take the same status keys but in a different argument order: listener first for
        // filterByStatus, activity first for filterByStatusIntegrated.
        if (eventHistoryListActivity.getEventHistoryAdapter() != null) {
            if (idItem == R.id.itemEventHistoryFilterUptime) {
                eventHistoryListInteractor.filterByStatus("uptime", this, eventHistoryListActivity, this);
            }
            if (idItem == R.id.itemEventHistoryFilterDowntime) {
                eventHistoryListInteractor.filterByStatus("downtime", this, eventHistoryListActivity, this);
            }
            if (idItem == R.id.itemEventHistoryFilterIntermediate) {
                eventHistoryListInteractor.filterByStatus("intermediate", this, eventHistoryListActivity, this);
            }
            if (idItem == R.id.itemEventHistoryFilterNoMonitoring) {
                eventHistoryListInteractor.filterByStatus("no_monitoring", this, eventHistoryListActivity, this);
            }
            if (idItem == R.id.itemEventHistoryFilterUptimeDateStatus) {
                eventHistoryListInteractor.filterByStatusIntegrated("uptime", eventHistoryListActivity, this, this);
            }
            if (idItem == R.id.itemEventHistoryFilterDowntimeDateStatus) {
                eventHistoryListInteractor.filterByStatusIntegrated("downtime", eventHistoryListActivity, this, this);
            }
            if (idItem == R.id.itemEventHistoryFilterIntermediateDateStatus) {
                eventHistoryListInteractor.filterByStatusIntegrated("intermediate", eventHistoryListActivity, this, this);
            }
            if (idItem == R.id.itemEventHistoryFilterNoMonitoringDateStatus) {
                eventHistoryListInteractor.filterByStatusIntegrated("no_monitoring", eventHistoryListActivity, this, this);
            }
        }
    }

    @Override
    public Parcelable restoreInstanceStateRecyclerView(Bundle savedInstanceState, String KEY_LIST_STATE) {
        // Without a saved bundle, as on first creation, there is no state to read and null is
        // returned.
        if (savedInstanceState != null) {
            return savedInstanceState.getParcelable(KEY_LIST_STATE);
        }
        return null;
    }

    @Override
    public void resumeInstanceStateRecyclerView(RecyclerView recyclerView) {
        Parcelable listState = eventHistoryListActivity.getListState();
        if (listState != null) {
            // The recycler must already have its layout manager set, or this call throws a
            // NullPointerException.
            recyclerView.getLayoutManager().onRestoreInstanceState(listState);
        }
    }

    @Override
    public void setImgBtnVisibility(int visibility) {
        this.eventHistoryListActivity.setImgBtnVisibility(visibility);
    }

    @Override
    public void setProgressBarVisibility(int visibility) {
        this.eventHistoryListActivity.setProgressBarVisibility(visibility);
    }

    public void showEmptyMessageText() {
        this.eventHistoryListActivity.showEmptyMessageText();
    }

    @Override
    public void setListBack(List<EventHistory> list) {
        // Each of these setters clears the activity's copy before filling it, so the given list
        // replaces the old contents instead of being appended.
        this.eventHistoryListActivity.clearListBack();
        this.eventHistoryListActivity.setListBack(list);
    }

    @Override
    public void setEventHistoryListStatus(List<EventHistory> list){
        this.eventHistoryListActivity.clearEventHistoryListStatus();
        this.eventHistoryListActivity.setEventHistoryListStatus(list);
    }

    @Override
    public void setEventHistoryList(List<EventHistory> list){
        this.eventHistoryListActivity.clearEventHistoryList();
        this.eventHistoryListActivity.setEventHistoryList(list);
    }

    @Override
    public void setClickStatus(boolean value){
        this.eventHistoryListActivity.setClickStatus(value);
    }

}
