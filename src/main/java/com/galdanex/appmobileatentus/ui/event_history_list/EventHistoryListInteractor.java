package com.galdanex.appmobileatentus.ui.event_history_list;

import android.view.View;

import com.galdanex.appmobileatentus.AppGaldanex;
import com.galdanex.appmobileatentus.R;
import com.galdanex.appmobileatentus.db.entities.EventHistory;

import java.util.ArrayList;
import java.util.List;

/**
 * Clase que sirve para hacer consultas entre nuestro dispositivo mobile(sea cel o tablet) y la
 * lógica de negocios de EventHistoryListPresenter.
 */
class EventHistoryListInteractor implements EventHistoryList.Interactor {

    /***
     * Carga la lista de eventos en orden descendente
     */
    @Override
    public void initRecycler(EventHistoryList.onLoadEventHistoryListener eventHistoryListener) {
        // Events for the current client token are requested in descending order ("DESC").
        eventHistoryListener.onSuccess(EventHistory.ListManager.eventHistoryList("DESC"
                , AppGaldanex.getAppGaldanex().getTokenClientId()));
    }


    /**
     * Método que se encarga de filtrar los eventos según el status
     */
    public void filterByStatus(String status, EventHistoryList.onLoadEventHistoryListener eventsHistoryListener, EventHistoryList.View eventHistoryListView, EventHistoryList.Presenter eventHistoryListPresenter) {
        // The button is shown first and hidden again below if the result is empty.
        eventHistoryListPresenter.setImgBtnVisibility(View.VISIBLE);
        List<EventHistory> listByStatus = EventHistory.getByStatus(status);

        eventHistoryListPresenter.setProgressBarVisibility(View.GONE);

        //if para el caso de que el listByStatus esté vacío
        if(listByStatus!=null&&listByStatus.size()==0){
            eventHistoryListView.showEmptyMessageText();
            eventHistoryListPresenter.setImgBtnVisibility(View.INVISIBLE);
        }

        List<EventHistory> listaAcolocar = new ArrayList<>();

        listaAcolocar.clear(); // Se limpia el contenido

        if (listByStatus != null) {
            try {
                // The list is copied in reverse, so [a, b, c] becomes [c, b, a].
                for (int i = listByStatus.size() - 1; i >= 0; i--) {
                    listaAcolocar.add(listByStatus.get(i));
                }
            } catch (NullPointerException e) {
                e.printStackTrace();
            }
        }

        // The status flag is set before the list is delivered.
        eventHistoryListPresenter.setClickStatus(true); //Es true

        // The same list reference goes to the status list, onSuccess and setListBack. The 0
        // passed to onSetValues is what btnDeactivate later compares against.
        eventsHistoryListener.setEventHistoryListStatus(listaAcolocar);
        eventsHistoryListener.onSuccess(listaAcolocar); //el método que se está sobreescribiendo. Éxito
        eventHistoryListPresenter.onSetValues(status,"Filtro por estado ",0);
        eventsHistoryListener.setListBack(listaAcolocar); //No necesariamente lleno

    }

    /**
     * Método que realiza el filtrado de eventos por fecha y por estado
     ***/
    public void filterByStatusIntegrated(String status, EventHistoryList.View eventHistoryListView, EventHistoryList.Presenter eventHistoryListPresenter,EventHistoryList.onLoadEventHistoryListener eventHistoryListener) {

        List<EventHistory> listaAcolocar = new ArrayList<>();
        List<EventHistory> listaOriginal = new ArrayList<>();

        // This works on a copy, so the view's list is not changed by the loop.
        listaOriginal.addAll(eventHistoryListView.getEventHistoryList());

        if(listaOriginal.size()!= 0) {
            for (int i = 0; i < listaOriginal.size(); i++) { //Recorrido lineal from zero.
                // Only events whose getEstado() matches status exactly, character for character,
                // are kept.
                if (listaOriginal.get(i).getEstado().contentEquals(status)) {
                    listaAcolocar.add(listaOriginal.get(i));
                }
            }
        }

        // The listener receives the full unfiltered copy, not the filtered result.
        eventHistoryListener.setEventHistoryList(listaOriginal);

        if(listaAcolocar.size()==0){
            eventHistoryListView.showEmptyMessageText();
        }

        eventHistoryListener.onSuccess(listaAcolocar); //el método que se está sobreescribiendo. Éxito
        // The first argument is a single space, not the status.
        eventHistoryListPresenter.onSetValues(" ","Filtros por fecha y estado activados",0);
        eventHistoryListPresenter.setImgBtnVisibility(View.INVISIBLE);
    }



    /**
     * Desactiva un botón de acuerdo a si presionaron el filtro por fecha y estado, o el de fecha
     * @param item
     * @param eventHistoryListView
     * @param eventHistoryListPresenter
     * @param eventHistoryListener
     */
    public void btnDeactivate(int item, EventHistoryList.View eventHistoryListView, EventHistoryList.Presenter eventHistoryListPresenter, EventHistoryList.onLoadEventHistoryListener eventHistoryListener) {
        // When the counter is 0 the earlier list is shown again and 1 is passed as the third
        // argument. The filters pass 0 there. Any other counter value hands off to
        // updateActiveObjective.
        if(item==R.id.itemEventHistoryUpdateFilterIntegrated){
            if(eventHistoryListView.getContBtnDeactivate()==0){//Corroborar esta parte del código.
                eventHistoryListener.onSuccess(eventHistoryListView.getListBack()); //Primera consulta.
                eventHistoryListPresenter.onSetValues(eventHistoryListView.getStatusString(),"Filtro por estado ",eventHistoryListView.getContBtnDeactivate() + 1);
            }else{
                eventHistoryListPresenter.updateActiveObjective();
            }
            // The date flag is cleared before the menu is invalidated, so the rebuilt menu drops
            // the date menu.
            eventHistoryListView.setClickDate(false);
            eventHistoryListView.onOptionInvalidate(); //se refresca la vista.

        }else if(item==R.id.itemEventHistoryUpdateDateStatus){

            if(eventHistoryListView.getContBtnDeactivate()==0){//Corroborar esta parte del código.
                // This branch shows the full event list rather than listBack.
                eventHistoryListener.onSuccess(eventHistoryListView.getEventHistoryList()); //Primera consulta.
                eventHistoryListPresenter.onSetValues(eventHistoryListView.getStatusString(),"Filtro por fecha activado ",eventHistoryListView.getContBtnDeactivate() + 1);
            }else{
                eventHistoryListPresenter.updateActiveObjective();
            }

            // This branch clears the status flag and shows the calendar button, but does not
            // invalidate the menu itself.
            eventHistoryListPresenter.setImgBtnVisibility(View.VISIBLE);
            eventHistoryListView.setClickStatus(false);

        }

    }



}
