/*
 * Hosts the event history screen: a RecyclerView of events with a search box and toolbar menus for
 * filtering by status, and a calendar button for filtering by date. Each UI action is handed to
 * EventHistoryListPresenter, which calls back into the EventHistoryList.View methods here to fill
 * the list, show or hide the progress bar and empty text, and change the header text. The activity
 * also holds the filter state (the clickDate and clickStatus flags, counters and three event
 * lists), which the presenter and the interactor read and write through accessors. For example,
 * the interactor's btnDeactivate reads getContBtnDeactivate, getListBack and getEventHistoryList
 * to decide whether to replay a stored list. The two flags choose which menu onCreateOptionsMenu
 * inflates, so code that changes them calls invalidateOptionsMenu to rebuild the menu.
 */
package com.galdanex.appmobileatentus.ui.event_history_list;

import android.os.Bundle;
import android.os.Parcelable;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.SearchView;
import androidx.appcompat.widget.Toolbar;
import androidx.core.view.MenuItemCompat;
import androidx.fragment.app.FragmentTransaction;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.galdanex.appmobileatentus.AppGaldanex;
import com.galdanex.appmobileatentus.R;
import com.galdanex.appmobileatentus.adapters.EventHistoryAdapter;
import com.galdanex.appmobileatentus.db.entities.EventHistory;
import com.galdanex.appmobileatentus.helpers.ActivityHelper;
import com.galdanex.appmobileatentus.helpers.RedBackgroundInItemRemoved;
import com.galdanex.appmobileatentus.helpers.ToastInfoHelper;
import com.galdanex.appmobileatentus.models.apiresponses.User;

import java.util.ArrayList;
import java.util.List;

/**
 * Actividad que se encarga de administrar los datos para la lista de eventos.
 */
public class EventHistoryListActivity extends AppCompatActivity implements EventHistoryList.View, SearchView.OnQueryTextListener, EventHistoryAdapter.EventHistoryAdapterCallback {

    private EventHistoryListPresenter eventHistoryListPresenter;
    private EventHistoryAdapter eventHistoryAdapter;
    private RecyclerView rvEventHistory;
    private TextView txtNotifyEmptyEvent,txtAddClientName, txtAddCountry;
    public TextView txtAddFilter;
    private SearchView itemEventHistorySearch;
    private ProgressBar pbEventHistory;
    /**
     * Both flags are read by onCreateOptionsMenu and onOptionsItemSelected to pick the menu and
     * the set of item ids that are handled; the presenter and interactor change them through
     * setClickDate and setClickStatus.
     */
    public Boolean clickDate, clickStatus;
    public String statusString;
    /**
     * These counters are only stored here; the activity never reads them for its own logic, and
     * only the presenter and interactor use them through the accessors.
     */
    private int contHighlightsDates,contBtnDeactivate,contFilter,contOK;
    private CalendarAlertDialog calendarAlertDialog;
    private ImageButton imgBtn;
    /**
     * listBack is what btnDeactivate replays for the integrated update when contBtnDeactivate is
     * 0, eventHistoryList is replayed for the date-status update, and eventHistoryListStatus keeps
     * the last status-filtered list.
     */
    private List<EventHistory> listBack,eventHistoryListStatus,eventHistoryList;
    private View rootView;

    /**
     * Parte de la clase dedicada al guardado del estado de la LISTA
     */
    private Parcelable listState;
    /**
     * This is the Bundle key under which the RecyclerView layout manager state is written in
     * onSaveInstanceState and looked up again on restore.
     */
    private String LIST_STATE_KEY = "rvEventHistory";


    /**
     * Colocamos la acción del botón del toolbar y el del calendario
     * **/
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        calendarAlertDialog = new CalendarAlertDialog(EventHistoryListActivity.this);
        setContentView(R.layout.activity_event_history_list);

        // With both flags false, the first onCreateOptionsMenu call inflates the default menu.
        clickDate = clickStatus = false;
        contHighlightsDates = 0;
        // The three lists are created once here and then only filled or emptied in place by the
        // setters and clear methods, so their object identity lasts for the activity's lifetime.
        listBack = new ArrayList<>();
        eventHistoryListStatus = new ArrayList<>();
        eventHistoryList = new ArrayList<>();
        // This starts at 1, not 0, so btnDeactivate in the interactor calls updateActiveObjective
        // instead of replaying a stored list until something sets the counter to 0.
        contBtnDeactivate = 1;
        contFilter = 0;
        contOK = 0;
        statusString = "";

        txtAddFilter = findViewById(R.id.txtAddFiltro);
        txtAddClientName = findViewById(R.id.txtAddClientName);
        txtAddCountry = findViewById(R.id.txtAddCountry);
        pbEventHistory = findViewById(R.id.pbEventHistory);
        txtNotifyEmptyEvent = findViewById(R.id.txtNotifyEmptyAddressee);
        rvEventHistory = findViewById(R.id.rvEventHistory);
        rootView = findViewById(android.R.id.content);
        imgBtn = findViewById(R.id.imgEventHistoryCalendar);

        User user = User.Manager.sharedPreferencesToUser(AppGaldanex.getContext());
        txtAddClientName.setText(user.getCliente().getNombre());
        txtAddCountry.setText(user.getCliente().getPais().getNombre());
        txtAddFilter.setText("Filtros desactivados");

        Toolbar toolbar = findViewById(R.id.tEventHistoryToolbar);
        setSupportActionBar(toolbar);
        ActivityHelper.setBackButton(getSupportActionBar());

        // The presenter receives this activity as its view, and it has to exist before onStart
        // calls resolveAndApplyListState and before the calendar button can be clicked.
        this.eventHistoryListPresenter = new EventHistoryListPresenter(this);
        /******* BOTON DEL CALENDARIO **************/
        imgBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The flag is set before invalidateOptionsMenu so that the rebuilt menu is the
                // date-status menu, and then the calendar dialog opens.
                clickDate = true;
                invalidateOptionsMenu(); //el refresco de la vista
                onClickcalendar();
            }
        });
    }


    @Override
    protected void onStart() {
        super.onStart();
        // Android calls onStart before onRestoreInstanceState, so on recreation the listState
        // field set there is not yet available during this call.
        eventHistoryListPresenter.resolveAndApplyListState();
    }

    protected void onClickcalendar(){
        calendarAlertDialog.onCreateDialog(EventHistoryListActivity.this);
        invalidateOptionsMenu();
    }


    /*** PARA GUARDAR LISTA -------------------------------------------------------- */
    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        //Guardando la información que contiene un recycler View
        this.listState = rvEventHistory.getLayoutManager().onSaveInstanceState();
        outState.putParcelable(LIST_STATE_KEY,listState);
    }


    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        //Se llama la función que restaura el RecyclerView
        this.listState = eventHistoryListPresenter.restoreInstanceStateRecyclerView(savedInstanceState, this.LIST_STATE_KEY);
    }
    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Menú del history event con funcionalidad de filtrar
        if(clickDate&&clickStatus){
            getMenuInflater().inflate(R.menu.menu_event_history_filter_integrated, menu);//filter event
            final MenuItem searchItem = menu.findItem(R.id.itemEventHistorySearchFilterIntegrated);
            this.itemEventHistorySearch = (SearchView) MenuItemCompat.getActionView(searchItem);
        }else if(clickDate){
            getMenuInflater().inflate(R.menu.menu_event_history_date_status, menu); //date event
            final MenuItem searchItem = menu.findItem(R.id.itemEventHistorySearchDateStatus);
            this.itemEventHistorySearch = (SearchView) MenuItemCompat.getActionView(searchItem);
        }else {
            getMenuInflater().inflate(R.menu.menu_event_history, menu); //default
            final MenuItem searchItem = menu.findItem(R.id.itemEventHistorySearch);
            this.itemEventHistorySearch = (SearchView) MenuItemCompat.getActionView(searchItem);
        }
        itemEventHistorySearch.setOnQueryTextListener(this);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int itemClick = item.getItemId();
        switch (itemClick){
            case android.R.id.home: //botón de inicio: cierra la búsqueda o vuelve a la actividad anterior
                // If the search box is expanded, Up collapses it and resets the adapter. Otherwise
                // it behaves like Back. The first case relies on initRecyclerView having already
                // created the adapter.
                if(!itemEventHistorySearch.isIconified()){ //si no está oculto
                    itemEventHistorySearch.onActionViewCollapsed();
                    eventHistoryAdapter.setDefaultValues(); //las restaura a su estado incial
                }else{
                    super.onBackPressed();
                    return true;
                }
                return true;
        }

        // Each branch accepts only the ids of the menu that the same flags inflate. A match
        // toggles the item's check mark and passes the id to the presenter. An id that is not
        // listed in the active branch, for example a date-status id while only clickStatus is
        // true, falls through to super.
        if(clickDate){
            switch (itemClick) {
                case R.id.itemEventHistoryUpdateDateStatus:
                    setCheckedItem(item);
                    eventHistoryListPresenter.manageItemSelected(itemClick);
                    return true;
                case R.id.itemEventHistoryFilterUptimeDateStatus:
                    setCheckedItem(item);
                    eventHistoryListPresenter.manageItemSelected(itemClick);
                    return true;
                case R.id.itemEventHistoryFilterIntermediateDateStatus:
                    setCheckedItem(item);
                    eventHistoryListPresenter.manageItemSelected(itemClick);
                    return true;
                case R.id.itemEventHistoryFilterDowntimeDateStatus:
                    setCheckedItem(item);
                    eventHistoryListPresenter.manageItemSelected(itemClick);
                    return true;
                case R.id.itemEventHistoryFilterNoMonitoringDateStatus:
                    setCheckedItem(item);
                    eventHistoryListPresenter.manageItemSelected(itemClick);
                    return true;
                case R.id.itemEventHistoryUpdateFilterIntegrated:
                    setCheckedItem(item);
                    eventHistoryListPresenter.manageItemSelected(itemClick);
                    return true;
            }
        }else if(clickStatus){
            switch (itemClick) {
                case R.id.itemEventHistoryUpdate:
                    setCheckedItem(item);
                    eventHistoryListPresenter.manageItemSelected(itemClick);
                    return true;
                case R.id.itemEventHistoryFilterUptime:
                    setCheckedItem(item);
                    eventHistoryListPresenter.manageItemSelected(itemClick);
                    return true;
                case R.id.itemEventHistoryFilterIntermediate:
                    setCheckedItem(item);
                    eventHistoryListPresenter.manageItemSelected(itemClick);
                    return true;
                case R.id.itemEventHistoryFilterDowntime:
                    setCheckedItem(item);
                    eventHistoryListPresenter.manageItemSelected(itemClick);
                    return true;
                case R.id.itemEventHistoryFilterNoMonitoring:
                    setCheckedItem(item);
                    eventHistoryListPresenter.manageItemSelected(itemClick);
                    return true;
            }
        }else {
            switch (itemClick) {
                case R.id.itemEventHistoryUpdate:
                    setCheckedItem(item);
                    eventHistoryListPresenter.manageItemSelected(itemClick);
                    return true;
                case R.id.itemEventHistoryFilterUptime:
                    setCheckedItem(item);
                    eventHistoryListPresenter.manageItemSelected(itemClick);
                    return true;
                case R.id.itemEventHistoryFilterIntermediate:
                    setCheckedItem(item);
                    eventHistoryListPresenter.manageItemSelected(itemClick);
                    return true;
                case R.id.itemEventHistoryFilterDowntime:
                    setCheckedItem(item);
                    eventHistoryListPresenter.manageItemSelected(itemClick);
                    return true;
                case R.id.itemEventHistoryFilterNoMonitoring:
                    setCheckedItem(item);
                    eventHistoryListPresenter.manageItemSelected(itemClick);
                    return true;
            }
        }
        return super.onOptionsItemSelected(item);
    }

    /** MÉTODOS DE LA INTERFAZ *****/
    /**
     * Método que inicializa el Recycler View con la lista de eventos recibida.
     *******/
    @Override
    public void initRecyclerView(List<EventHistory> eventHistoryListOf) {

        // A new adapter and layout manager are built on every call, so a reload through
        // reloadEventHistoryList replaces the adapter rather than updating it.
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this.getApplicationContext());
        linearLayoutManager.setOrientation(RecyclerView.VERTICAL);
        this.eventHistoryAdapter = new EventHistoryAdapter(eventHistoryListOf,AppGaldanex.getContext(), this);

        // The adapter prepares its internal list before it is attached to the RecyclerView.
        this.eventHistoryAdapter.initializeEventHistoryList();

        this.rvEventHistory.setAdapter(eventHistoryAdapter);

        this.rvEventHistory.setLayoutManager(linearLayoutManager);
        this.rvEventHistory.setItemAnimator(new DefaultItemAnimator());
        this.rvEventHistory.setVisibility(View.VISIBLE);

    }



    /*** Para mostrar el texto de no hay eventos */
    @Override
    public void showEmptyMessageText() {
        // This only makes the empty text visible; manageTextResults is the way to hide it again.
        this.txtNotifyEmptyEvent.setVisibility(View.VISIBLE);
    }

    @Override
    public void setProgressBarVisibility(int myVisibility) {
        pbEventHistory.setVisibility(myVisibility);
    }

    @Override
    public void setRvEventHistory(int myVisibility) { this.rvEventHistory.setVisibility(myVisibility);  }




    /**
     * Método para que las animaciones se vean en el ítem siendo eliminado
     ********/
    @Override
    public void setUpAnimationDecoratorHelper() {
        // Every call adds another decoration to the RecyclerView, so each call stacks one more.
        rvEventHistory.addItemDecoration(new RedBackgroundInItemRemoved());
    }



    /**
     * Alterna el estado marcado del ítem de menú.
     * @param item
     */
    public void setCheckedItem(MenuItem item){

        //si ya estaba en TRUE
        if(item.isChecked()) {           //corroboramos si falso o verdadero
            // The check mark is flipped: checked becomes unchecked and unchecked becomes checked,
            // and the new state is never returned.
            item.setChecked(false);
        } else {                      //corroboramos si verdadero o falso respectivamente
            item.setChecked(true);
        }
    }



    /**
     * Getter del restore instanceState del Recycler View.
     * @return listState
     */
    public Parcelable getListState() {
        return this.listState;
    }


    public View getRootView() {
        return rootView;
    }


    /**
     * Método que permite filtrar la lista de eventos según la consulta ingresada
     * @param query esta es la query que se ingresó al hacer la consulta del filtro.
     * @return true
     */
    @Override
    public boolean onQueryTextSubmit(String query) {
        try {
            // The adapter's Filter does the matching. Any exception thrown by these steps, for
            // example because no adapter has been created yet, ends in a short toast instead of a
            // crash, and the method still returns true.
            eventHistoryAdapter.getFilter().filter(query);
            ActivityHelper.hideKeyboard(getCurrentFocus(),this); //ocultar el teclado
            itemEventHistorySearch.clearFocus(); //Se limpia el focus
            // The progress bar is hidden once the search has been handed to the adapter.
            pbEventHistory.setVisibility(View.GONE);
        }catch (Exception e){
            ToastInfoHelper.messageShort(getApplicationContext(),"No se puede realizar b\u00fasqueda en estos momentos");
        }
        return true;
    }

    /**
     * Prepara la transacción de fragmentos para el diálogo.
     * @param eventHistory
     */
    @Override
    public void openManagerDialog(EventHistory eventHistory) {
        getSupportFragmentManager().beginTransaction()
                .setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN);
    }


    @Override
    public void showSnackBarFromAdapter() {
        // A network error reported by the adapter is routed to the presenter, which decides how to
        // show it.
        eventHistoryListPresenter.onNetworkError();
    }

    @Override
    public void manageTextResults(int txtVisibility) {
        // The caller passes View.VISIBLE or View.GONE to show or hide the empty text depending on
        // whether results exist.
        txtNotifyEmptyEvent.setVisibility(txtVisibility);
    }


    /**
     * Recarga la lista de eventos desde el adaptador
     * ***/
    @Override
    public void reloadEventHistoryList() {
        // The reload goes through the presenter, not directly to the adapter, so the presenter
        // chooses what data to load.
        eventHistoryListPresenter.initRecyclerView();
    }


    /***
     * Para volver del managerDialog
     */
    @Override
    public void popBackStackManagerDialog() {
        getSupportFragmentManager().popBackStack();
    }

    @Override
    public boolean onQueryTextChange(String newText) {
        // Returning false while doing nothing means typing does not filter anything; only
        // onQueryTextSubmit does.
        return false;
    }

    public EventHistoryAdapter getEventHistoryAdapter() {
        return eventHistoryAdapter;
    }

    /**
     * Un caso para realizar la compatibilidad total con el Interactor del eventHistory
     */

    @Override
    public void onOptionInvalidate() {
        // btnDeactivate calls this right after setClickDate(false), so the menu is rebuilt without
        // the date options.
        invalidateOptionsMenu();
    }

    /**
     * Setters de todas las listas o atributos que son enviados a través de argumentos.
     */

    public void clearListBack() {
        // The clear methods empty the shared lists in place; pair them with the matching setter to
        // replace the contents.
        listBack.clear();
    }

    public void clearEventHistoryListStatus() {
        eventHistoryListStatus.clear();
    }

    public void clearEventHistoryList() {
        eventHistoryList.clear();
    }

    public void setImgBtnVisibility(int visibility) {imgBtn.setVisibility(visibility);}
    @Override
    public void setTxtAddFilter(String data) {txtAddFilter.setText(data);}
    @Override
    public void setClickStatus(boolean clickStatus) {this.clickStatus = clickStatus;}
    @Override
    public void setStatusString(String statusString){this.statusString = statusString;}
    /**
     * These setters append with addAll rather than replace. For example, calling setListBack twice
     * with 3 events each leaves 6 in listBack unless clearListBack runs in between.
     */
    public void setListBack(List<EventHistory> listBack) {this.listBack.addAll(listBack);}
    public void setEventHistoryListStatus(List<EventHistory> eventHistoryListStatus) {this.eventHistoryListStatus.addAll(eventHistoryListStatus);}
    public void setEventHistoryList(List<EventHistory> eventHistoryList) {this.eventHistoryList.addAll(eventHistoryList);}


    /**
     * Getters de todas las lista o atributos que son enviados a través de argumentos.
     * **/

    @Override
    public List<EventHistory> getEventHistoryList() {return eventHistoryList;}
    @Override
    public void setContBtnDeactivate(int contBtnDeactivate) {this.contBtnDeactivate = contBtnDeactivate;}
    @Override
    public int getContBtnDeactivate() {return contBtnDeactivate;}
    @Override
    public String getStatusString() {return statusString;}
    @Override
    public void setClickDate(boolean clickDate) { this.clickDate = clickDate;}
    @Override
    public List<EventHistory> getListBack() {return listBack;}
    @Override
    public void setContHighlightsDates(int contHighlightsDates) {this.contHighlightsDates = contHighlightsDates;}
    @Override
    public Boolean getClickStatus() {return clickStatus;}
    public int getContHighlightsDates() {return contHighlightsDates;}
    public List<EventHistory> getEventHistoryListStatus() {return eventHistoryListStatus;}
    public void setContFilter(int contFilter) {this.contFilter = contFilter;}
    public int getContFilter() {return contFilter;}
    public int getContOK() {return contOK;}
    public void setContOK(int contOK) {this.contOK = contOK;}
    public Boolean getClickDate() {return clickDate;}

    @Override
    public void setUpItemTouchHelper() {}

}
