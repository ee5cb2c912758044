/*
 * Groups the interfaces of the event history screen. The presenter drives the view, and the
 * interactor loads events and reports back through onLoadEventHistoryListener. Besides drawing,
 * the view holds the filter state (the clickStatus and clickDate flags, the status text and the
 * reset counter) and the displayed list and backup lists that the filters work on.
 */
package com.galdanex.appmobileatentus.ui.event_history_list;

import com.galdanex.appmobileatentus.db.entities.EventHistory;
import com.galdanex.appmobileatentus.ui.base.BaseListPresenter;

import java.util.List;

/**
 * Contrato de la pantalla del historial de eventos: la vista muestra, el presentador decide y el
 * interactor consulta la base local.
 */
interface EventHistoryList {
    interface View {

        void initRecyclerView(List<EventHistory> eventHistoryList);
        void showEmptyMessageText();
        void setProgressBarVisibility(int visibility);
        void setRvEventHistory(int visibility);

        void setUpAnimationDecoratorHelper();
        void setUpItemTouchHelper();

        void onOptionInvalidate();
        void setTxtAddFilter(String data);

        /**
         * Whether a status filter is active; CalendarAlertDialog reads it to choose between
         * filtering the status list by date and loading the whole day.
         */
        void setClickStatus(boolean clickStatus);
        Boolean getClickStatus();
        void setClickDate(boolean clickDate);

        void setStatusString(String statusString);
        String getStatusString();

        List<EventHistory> getEventHistoryList();
        List<EventHistory> getListBack();

        /**
         * Reset counter: CalendarAlertDialog sets 0 after a date plus status filter and 1 after a
         * date-only filter.
         */
        void setContBtnDeactivate(int contBtnDeactivate);
        int getContBtnDeactivate();
        void setContHighlightsDates(int contHighlightsDates);
    }

    interface Presenter extends BaseListPresenter {

        void initRecyclerView();
        void updateActiveObjective();
        void onSetValues(String status, String filterOn, int btnContDeactivate);
        void manageItemSelected(int idItem);

        void setImgBtnVisibility(int visibility);
        void setProgressBarVisibility(int visibility);
        void setClickStatus(boolean value);
    }

    interface Interactor {

        void initRecycler(onLoadEventHistoryListener eventHistoryListener);
    }

    /**
     * Receives the loaded events and the three lists: the backup list, the status-filtered list
     * and the displayed list.
     */
    interface onLoadEventHistoryListener {

        void onSuccess(List<EventHistory> eventHistoryList);
        void onNetworkError();

        void setListBack(List<EventHistory> list);
        void setEventHistoryListStatus(List<EventHistory> list);
        void setEventHistoryList(List<EventHistory> list);
    }
}
