/*
 * Connects AlertListActivity with AlertListInteractor. It turns lifecycle and menu events from the
 * activity into interactor calls, and as the interactor's OnGetAlertListener it applies the
 * results to the activity. It also listens to the connection-problem snackbar, whose action
 * repeats the alert load. The list is loaded only when the activity holds no scroll state, and the
 * add and threshold actions require at least one cached addressee.
 */
package com.galdanex.appmobileatentus.ui.objective.alert_list;

import android.content.Intent;
import android.os.Bundle;
import android.os.Parcelable;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.galdanex.appmobileatentus.AppGaldanex;
import com.galdanex.appmobileatentus.R;
import com.galdanex.appmobileatentus.helpers.ToastInfoHelper;
import com.galdanex.appmobileatentus.models.apiresponses.Addressee;
import com.galdanex.appmobileatentus.models.apiresponses.Notification;
import com.galdanex.appmobileatentus.models.apiresponses.UserObjectives;
import com.galdanex.appmobileatentus.ui.objective.alert_threshold_list.AlertThresholdListActivity;

import java.util.List;

class AlertListPresenter implements AlertList.Presenter, AlertList.OnGetAlertListener, View.OnClickListener {

    /**
     * The concrete activity is kept, instead of AlertList.View, because the presenter also needs
     * its list state, user objective, root view and startActivity.
     */
    private AlertListActivity alertListActivity;
    private AlertListInteractor alertListInteractor;

    AlertListPresenter(AlertListActivity alertListActivity){

        this.alertListActivity = alertListActivity;
        alertListInteractor = new AlertListInteractor();
    }

    @Override
    public void initRecyclerView(int objectiveId) {
        alertListInteractor.initRecycler(objectiveId,this);
    }

    @Override
    public void onStart(UserObjectives listItem) {

        // Fills the header from the objective's name and its service's name.
        alertListActivity.setObjectiveName(listItem.getNombre());
        alertListActivity.setServiceName(listItem.getServicio().getNombre());

        // Both caches start here. The addressee cache later gates the menu actions and the search
        // reset.
        alertListInteractor.clientAddresseeIntoSharedPreferences(alertListActivity);
        alertListInteractor.clientScheduleIntoSharedPreferences(alertListActivity);

        // The flag is read when the options menu is prepared and when the adapter is built after
        // the load.
        boolean shouldThresholdAppearInItem = alertListInteractor.defineIfThresholdAppearInItem(alertListActivity,listItem);
        alertListActivity.setShouldThresholdAppearInItem(shouldThresholdAppearInItem);
    }

    @Override
    public void executeFiltering(String filterPattern) {

        // Skips filtering until a list is loaded, since there is nothing to filter yet.
        if (alertListActivity.getAdapter()!=null){

            // Android's Filter runs filtering on a worker thread and publishes results later, so
            // the list updates after this call returns.
            alertListActivity.getAdapter().getFilter().filter(filterPattern);
        }
    }

    @Override
    public void manageHomeButton() {

        //Si el buscador está abierto, cerrarlo en lugar de volver atrás.
        if(!alertListActivity.searchViewIsIconified()){

            alertListActivity.searchViewActionViewCollapsed();

            //Resetear el adaptador de items del recyclerview porque sino se mantienen los resultados de filtrado mostrados.
            if (alertListActivity.getAdapter() != null
                    && Addressee.ListManager.sharedPreferencesAddresseeToList(alertListActivity).size()>0){

                // The reset does not run when no addressees are cached.
                alertListActivity.getAdapter().setDefaultValues();
            }

        }else{

            // With the search closed, going back is refused while the adapter still holds swiped
            // items waiting for removal.
            if ((alertListActivity.getAdapter() != null) &&(alertListActivity.getAdapter().hasItemsInPendingRemoval())){

                ToastInfoHelper.messageShort(AppGaldanex.getContext(), "Hay items pendientes que deben ser eliminados");
            }else {

                alertListActivity.onBackPressed();
            }
        }
    }

    @Override
    public void manageItemSelected(int itemSelected) {
        if (itemSelected == android.R.id.home) {

            manageHomeButton();
        }else {

            // Both the add action and the threshold action depend on a non-empty cached addressee
            // list; with none, a toast explains why nothing opens.
            List<Addressee> addresseesListToCheck=Addressee.ListManager.sharedPreferencesAddresseeToList(alertListActivity);
            if (addresseesListToCheck!=null && addresseesListToCheck.size()>0){
                if(itemSelected==R.id.itemAlertAdd){

                    // A null notification opens the manager dialog without an existing alert.
                    alertListActivity.onItemClickCallback(null);
                }
                //Itemthreshold es el item del toolbar propio de la activity de AlertList con el botón para acceder
                //a la activity principal de gestion de thresholds del objetivo.
                if(itemSelected == R.id.itemAlertThreshold){

                    Intent intentThresholdList=new Intent(alertListActivity,AlertThresholdListActivity.class);

                    // Uses the same "userObjective" extra key that this activity reads, passing
                    // the objective on.
                    intentThresholdList.putExtra("userObjective", alertListActivity.getUserObjective());
                    alertListActivity.startActivity(intentThresholdList);
                }
            }else {
                ToastInfoHelper.messageShort(alertListActivity, "No se puede ingresar y/o crear alertas de umbral ya que no hay destinatarios.");
            }

        }
    }

    @Override
    public void onSuccess(List<Notification> validRecords) {

        // The empty-state text is hidden only when alerts came back; for an empty list its
        // visibility is left as it was.
        if (!validRecords.isEmpty()) alertListActivity.setEmptyAlertTextVisibility(View.GONE);
        alertListActivity.initRecyclerView(validRecords);
        // The swipe helper and the decoration are attached only after the adapter exists.
        alertListActivity.setUpItemTouchHelper();
        alertListActivity.setUpAnimationDecoratorHelper();
    }

    @Override
    public void onNetworkError() {

        // Passing this presenter makes the snackbar action call onClick, which retries the load.
        ToastInfoHelper.snackBarConnectionProblem(alertListActivity.getRootView(), this);
    }

    @Override
    public void onException() {

        ToastInfoHelper.exceptionProblemShow();
    }

    @Override
    public void onShowEmptyAlerts(int visibility) {

        alertListActivity.setEmptyAlertTextVisibility(visibility);
    }

    @Override
    public void onChangeStatusProgressBar(int visibility) {

        alertListActivity.setProgressBarVisibility(visibility);
    }

    @Override
    public void onClick(View v) {

        // Repeats the same fetch for the current objective.
        initRecyclerView(alertListActivity.getUserObjective().getObjetivo_id());
    }

    @Override
    public void resolveAndApplyListState() {

        // Null means no scroll state is held, so the alerts are fetched; a held state means the
        // existing adapter is kept.
        if(alertListActivity.getListState() == null) {
            initRecyclerView(alertListActivity.getUserObjective().getObjetivo_id());
        }
    }

    @Override
    public Parcelable restoreInstanceStateRecyclerView(Bundle savedInstanceState, String keyToIdentifyRecyclerState) {

        // Stays null when there is no bundle or the key is absent, which makes onStart reload the
        // list.
        Parcelable listState=null;

        if(savedInstanceState!=null) {
            listState = savedInstanceState.getParcelable(keyToIdentifyRecyclerState);
        }

        return listState;
    }

    @Override
    public void resumeInstanceStateRecyclerView(RecyclerView recyclerViewToHandle) {

        Parcelable listState=alertListActivity.getListState();

        // A re-created activity gets its layout manager only when the reload started in onStart
        // finishes, which may be after this.
        if (listState!=null && recyclerViewToHandle.getLayoutManager()!=null) {
            recyclerViewToHandle.getLayoutManager().onRestoreInstanceState(listState);
        }
    }
}
