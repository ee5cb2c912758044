/*
 * Shows the alerts of one objective, received as the "userObjective" intent extra, in a
 * searchable, swipeable list, and hands user actions to its presenter. onCreate binds views and
 * builds the presenter. onStart has the presenter fill the header, start caching addressees and
 * schedules, set the threshold flag, and load the list when no scroll state is held; onResume
 * reapplies a held state. Once alerts arrive, the presenter calls back to build the adapter, swipe
 * helper and decoration. Item clicks and the add action open AlertManagerDialog on the back stack,
 * and the dialog calls back to reload, close or report empty search results.
 */
package com.galdanex.appmobileatentus.ui.objective.alert_list;

import android.content.Context;
import android.os.Bundle;
import android.os.Parcelable;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.SearchView;
import androidx.appcompat.widget.Toolbar;
import androidx.core.view.MenuItemCompat;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.galdanex.appmobileatentus.AppGaldanex;
import com.galdanex.appmobileatentus.R;
import com.galdanex.appmobileatentus.adapters.AlertAdapter;
import com.galdanex.appmobileatentus.helpers.ActivityHelper;
import com.galdanex.appmobileatentus.helpers.ItemSlice;
import com.galdanex.appmobileatentus.helpers.RedBackgroundInItemRemoved;
import com.galdanex.appmobileatentus.models.apiresponses.Notification;
import com.galdanex.appmobileatentus.models.apiresponses.UserObjectives;
import com.galdanex.appmobileatentus.ui.objective.alert_list_manager.AlertManagerDialog;

import java.util.List;

/**
 * Clase que representa a una actividad que muestra las alertas de un objetivo. Esta clase implementa la interface SearchView.OnQueryTextListener
 * para poder controlar las acciones que se pueden aplicar a un SearchView, mas las interfaces AlertAdapterCallback y AlertManagerDialogCallback creadas para manejar la detección
 * de un clic sobre un Item del RecyclerView(Delegate Pattern) y el Dialog.
 */
public class AlertListActivity
        extends AppCompatActivity
        implements AlertList.View,
        AlertAdapter.AlertAdapterCallback,
        AlertManagerDialog.AlertManagerDialogCallback,
        SearchView.OnQueryTextListener
{

    /**
     * Read once from the intent; supplies the header texts, the adapter, the dialog and the
     * objective id used for every reload.
     */
    private UserObjectives userObjective;
    private TextView txtAlertObjName;
    private TextView txtAlertServiceName;
    private RecyclerView rvAlerts;
    private ProgressBar pbAlerts;
    private SearchView itemAlertSearch;
    private TextView txtAlertNotifyEmptyAlerts;
    private View rootView;

    /**
     * Decides both whether the threshold menu item is shown and how the adapter draws items; the
     * presenter sets it during onStart.
     */
    private boolean shouldThresholdAppearInItem;

    private AlertAdapter alertAdapter;
    private AlertListPresenter alertListPresenter;

    /**
     * Scroll state of the list's layout manager. A non-null value makes the presenter skip the
     * reload in onStart and restore the position in onResume.
     */
    private Parcelable listState;
    /**
     * The same key is used to write the state in onSaveInstanceState and to read it in
     * onRestoreInstanceState.
     */
    private String LIST_STATE_KEY="rvAlerts";

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_alert);

        txtAlertObjName=findViewById(R.id.txtAlertObjName);
        txtAlertServiceName=findViewById(R.id.txtAlertServiceName);
        rvAlerts=findViewById(R.id.rvAlerts);
        pbAlerts=findViewById(R.id.pbAlerts);
        txtAlertNotifyEmptyAlerts=findViewById(R.id.txtAlertNotifyEmptyAlerts);
        rootView=findViewById(android.R.id.content);

        // Starts hidden until the presenter's onStart computes the real value.
        shouldThresholdAppearInItem=false;

        userObjective = getIntent().getParcelableExtra("userObjective");

        // The presenter keeps this activity and calls back into it for every view change.
        alertListPresenter = new AlertListPresenter(this);

        Toolbar alertListToolbar=findViewById(R.id.tAlertListToolbar);
        setSupportActionBar(alertListToolbar);

        ActionBar actionBar= getSupportActionBar();
        if(actionBar!=null){

            //Poner ícono de volver atrás
            actionBar.setDisplayHomeAsUpEnabled(true);
            actionBar.setHomeButtonEnabled(true);
            actionBar.setHomeAsUpIndicator(R.drawable.ic_arrow_back_white_24dp);
        }

    }

    @Override
    protected void onStart() {

        super.onStart();

        // Runs before the load is triggered, so the threshold flag is already set when the
        // asynchronous response builds the adapter.
        alertListPresenter.onStart(userObjective);
        // On first creation and on re-creation listState is still null here, because
        // onRestoreInstanceState runs after onStart, so the list is fetched. A restart of the same
        // instance after onSaveInstanceState skips the fetch and keeps the existing adapter.
        alertListPresenter.resolveAndApplyListState();
    }

    @Override
    protected void onResume() {
        super.onResume();

        // Reapplies the held scroll position if the list already has a layout manager.
        alertListPresenter.resumeInstanceStateRecyclerView(rvAlerts);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);

        // The layout manager exists only after initRecyclerView has run, so before the first load
        // nothing is saved.
        if (rvAlerts.getLayoutManager() != null) {
            listState = rvAlerts.getLayoutManager().onSaveInstanceState();
            outState.putParcelable(LIST_STATE_KEY, listState);
        }
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);

        listState = alertListPresenter.restoreInstanceStateRecyclerView(savedInstanceState, LIST_STATE_KEY);
    }

    @Override
    public void onBackPressed() {

        // Hides the keyboard first so it does not stay open over the previous screen.
        ActivityHelper.hideKeyboard(getCurrentFocus(),AlertListActivity.this);
        super.onBackPressed();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {

        MenuInflater menuInflater=getMenuInflater();
        menuInflater.inflate(R.menu.menu_alert,menu);

        final MenuItem itemAlertSearchSelected=menu.findItem(R.id.itemAlertSearch);
        itemAlertSearch=(SearchView) MenuItemCompat.getActionView(itemAlertSearchSelected);
        // Only submissions filter the list, because onQueryTextChange does nothing.
        itemAlertSearch.setOnQueryTextListener(this);

        return true;
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {

        // Hides the threshold entry for objectives without threshold alerts; otherwise it stays as
        // inflated.
        if(!shouldThresholdAppearInItem)
        {
            MenuItem toolbarItem = menu.findItem(R.id.itemAlertThreshold);
            if(toolbarItem!=null){

                toolbarItem.setVisible(false);
            }
        }

        return super.onPrepareOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        int idMenuItemSelected=item.getItemId();
        // The presenter handles the home arrow, the add action and the threshold action; the
        // default handling still runs afterwards.
        alertListPresenter.manageItemSelected(idMenuItemSelected);

        return super.onOptionsItemSelected(item);
    }

    @Override
    public boolean onQueryTextSubmit(String query) {

        // The adapter's filter runs on the submitted text. The progress bar is then hidden so it
        // does not show over the filtered results.
        alertListPresenter.executeFiltering(query);

        ActivityHelper.hideKeyboard(getCurrentFocus(),AlertListActivity.this);
        itemAlertSearch.clearFocus();
        pbAlerts.setVisibility(View.GONE);
        return true;
    }

    @Override
    public boolean onQueryTextChange(String newText) {
        // Returning false leaves typing to the SearchView's default handling, without filtering.
        return  false;
    }

    public void setShouldThresholdAppearInItem(boolean shouldThresholdAppearInItem) {
        this.shouldThresholdAppearInItem = shouldThresholdAppearInItem;
    }

    @Override
    public void initRecyclerView(List<Notification> validAlerts) {

        // Each successful load builds a new layout manager and adapter, replacing the previous
        // ones along with their scroll position.
        LinearLayoutManager linearLayoutManager=new LinearLayoutManager(getApplicationContext());
        linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);

        AppGaldanex appGaldanexApp=AppGaldanex.getAppGaldanex();
        // The adapter gets the threshold flag computed in onStart and this activity as its click
        // callback.
        alertAdapter = new AlertAdapter(validAlerts,appGaldanexApp,this,userObjective,getApplicationContext(),shouldThresholdAppearInItem);
        alertAdapter.initializeItemsList();

        rvAlerts.setAdapter(alertAdapter);
        rvAlerts.setLayoutManager(linearLayoutManager);
        rvAlerts.setItemAnimator(new DefaultItemAnimator());
        rvAlerts.setVisibility(View.VISIBLE);
    }

    @Override
    public void setObjectiveName(String objectiveName) {
        txtAlertObjName.setText(objectiveName);
    }

    @Override
    public void setServiceName(String serviceName) {
        txtAlertServiceName.setText(serviceName);
    }

    @Override
    public void setUpItemTouchHelper() {

        // Called by the presenter after each successful load, right after the adapter is set;
        // swipes to the left are the gesture passed in.
        ItemSlice.Alert itemSlice=new ItemSlice.Alert(0, ItemTouchHelper.LEFT,AlertListActivity.this,rvAlerts);
        ItemTouchHelper touchHelper=new ItemTouchHelper(itemSlice);
        touchHelper.attachToRecyclerView(rvAlerts);
    }

    @Override
    public void setUpAnimationDecoratorHelper() {
        rvAlerts.addItemDecoration(new RedBackgroundInItemRemoved());
    }

    @Override
    public void setProgressBarVisibility(int visibility) {
        pbAlerts.setVisibility(visibility);
    }

    @Override
    public void setEmptyAlertTextVisibility(int visibility) {
        // manageTextResults may have left the no-search-results text in this view.
        txtAlertNotifyEmptyAlerts.setText("No hay alertas configuradas");
        txtAlertNotifyEmptyAlerts.setVisibility(visibility);
    }

    @Override
    public AlertAdapter getAdapter() {
        return alertAdapter;
    }

    @Override
    public boolean searchViewIsIconified() {
        // itemAlertSearch is assigned only in onCreateOptionsMenu, so this relies on the menu
        // already being inflated.
        return itemAlertSearch.isIconified();
    }

    @Override
    public void searchViewActionViewCollapsed() {
        itemAlertSearch.onActionViewCollapsed();
    }

    @Override
    public void onItemClickCallback(Notification listItem) {

        // listItem is null when this is reached from the add menu action instead of from a list
        // row.
        FragmentManager fragmentManager=getSupportFragmentManager();

        AlertManagerDialog alertDialog=new AlertManagerDialog(userObjective,listItem, this);
        FragmentTransaction fragmentTransaction=fragmentManager.beginTransaction();

        //Settear animación.
        fragmentTransaction.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN);

        //Mostrar el Dialog fragment con una transición.
        fragmentTransaction.add(android.R.id.content, alertDialog)
                .addToBackStack(null).commit();
    }

    @Override
    public void manageTextResults(int visibility) {

        Context context=getApplicationContext();
        // Reuses the empty-state TextView with the no-search-results text;
        // setEmptyAlertTextVisibility puts the no-alerts text back.
        String txt=context.getResources().getString(R.string.alerts_text_search_no_results);
        txtAlertNotifyEmptyAlerts.setText(txt);
        txtAlertNotifyEmptyAlerts.setVisibility(visibility);
    }

    @Override
    public void reloadObjectiveAlerts() {
        // Fetches the alerts again; on success the presenter rebuilds the adapter from scratch.
        alertListPresenter.initRecyclerView(userObjective.getObjetivo_id());
    }

    @Override
    public void popBackStackManagerDialog() {
        // Removes the most recent back-stack entry, which is the dialog transaction added in
        // onItemClickCallback.
        getSupportFragmentManager().popBackStack();
    }

    public UserObjectives getUserObjective() {
        return userObjective;
    }

    /**
     * Used by the presenter as the anchor of the connection-problem snackbar.
     */
    public View getRootView() {
        return rootView;
    }

    public Parcelable getListState() {
        return listState;
    }
}
