/*
 * Main screen listing the user's active objectives in a RecyclerView, with a navigation drawer, a
 * search action and a favourites filter. Work is handed to ActiveObjectivesPresenter, which calls
 * back through the ActiveObjectives.View methods here. onStart asks it to start, fill the drawer
 * header and apply the list state, and updateActiveObjective shows the progress bar before asking
 * it to reload and record the update time. initRecyclerView builds a fresh adapter, the only
 * source of a new adapter value, so search, the clear-search button and the filters depend on the
 * list having loaded at least once.
 */
package com.galdanex.appmobileatentus.ui.active_objectives;

import android.content.Intent;
import android.os.Bundle;
import android.os.Parcelable;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.IntDef;
import androidx.appcompat.app.ActionBarDrawerToggle;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.SearchView;
import androidx.appcompat.widget.Toolbar;
import androidx.core.view.GravityCompat;
import androidx.core.view.MenuItemCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.galdanex.appmobileatentus.AppGaldanex;
import com.galdanex.appmobileatentus.R;
import com.galdanex.appmobileatentus.adapters.ActiveObjectivesAdapter;
import com.galdanex.appmobileatentus.db.entities.EventHistory;
import com.galdanex.appmobileatentus.helpers.ActivityHelper;
import com.galdanex.appmobileatentus.helpers.ToastInfoHelper;
import com.galdanex.appmobileatentus.models.apiresponses.EventsObjectives;
import com.galdanex.appmobileatentus.models.apiresponses.UserObjectives;
import com.galdanex.appmobileatentus.ui.HelpActivity;
import com.galdanex.appmobileatentus.ui.addressee_list.AddresseeListActivity;
import com.galdanex.appmobileatentus.ui.event_history_list.EventHistoryListActivity;
import com.galdanex.appmobileatentus.ui.login.LoginActivity;
import com.galdanex.appmobileatentus.ui.user_profile.UserProfileActivity;
import com.google.android.material.navigation.NavigationView;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.util.List;

public class ActiveObjectivesActivity extends AppCompatActivity implements ActiveObjectives.View, NavigationView.OnNavigationItemSelectedListener, SearchView.OnQueryTextListener, View.OnClickListener {

    private TextView txtUserName;
    private TextView txtCompanyName;
    private TextView txtLocalDatetime;
    private TextView txtVersionApp;
    private TextView txtInfo;
    private RecyclerView rvActiveObjs;
    private SearchView actionSearchObjs;
    private Button btnDeactivateSearch;
    private ProgressBar pbActiveObjs;
    private ActiveObjectivesAdapter activeObjectivesAdapter;
    private NavigationView navView;

    private int refreshCount;
    /**
     * Bundle key under which the layout manager's scroll state is saved, and under which the
     * presenter later reads it back.
     */
    private String LIST_STATE_KEY = "rvActiveObjs";
    /**
     * Latest saved or restored scroll state of the list, exposed through getListState.
     */
    private Parcelable listState;
    /**
     * True while the favourites filter is chosen. A rebuilt list reapplies the filter, and Back
     * recreates the activity instead of leaving it.
     */
    private boolean isFavActived = false;
    private ActiveObjectivesPresenter activeObjectivesPresenter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_active_objectives);

        //NavigationView
        navView = findViewById(R.id.navView);
        // The user name, company name and version live in the drawer header, not the main layout,
        // so they are looked up on this header view.
        View headerView = navView.getHeaderView(0);

        //Views
        txtCompanyName = headerView.findViewById(R.id.txtCompanyName);
        txtUserName = headerView.findViewById(R.id.txtUserName);
        txtLocalDatetime = findViewById(R.id.txtLocalDatetime);
        txtVersionApp = headerView.findViewById(R.id.txtVersionApp);
        txtInfo = findViewById(R.id.txtInfo);
        rvActiveObjs = findViewById(R.id.rvActiveObjs);
        pbActiveObjs = findViewById(R.id.pbActiveObjs);
        btnDeactivateSearch = findViewById(R.id.btnDeactivateSearch);

        // Created after the views are bound, because the presenter is handed this view and calls
        // its setters.
        activeObjectivesPresenter = new ActiveObjectivesPresenter(this);

        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        DrawerLayout drawer = findViewById(R.id.drawer_layout);
        // The toggle links the toolbar's drawer icon to the drawer; syncState makes the icon match
        // the drawer's current open or closed state.
        ActionBarDrawerToggle toggle = new ActionBarDrawerToggle(this, drawer, toolbar, R.string.navigation_drawer_open, R.string.navigation_drawer_close);
        drawer.setDrawerListener(toggle);
        toggle.syncState();

        //Set Listeners
        navView.setNavigationItemSelectedListener(this);

        txtVersionApp.setText(AppGaldanex.getAppGaldanex().getVersion());
    }


    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // The null check covers a list whose layout manager has not been set yet, as before
        // initRecyclerView first runs; nothing is saved then.
        if (rvActiveObjs.getLayoutManager() != null) {
            Parcelable listState = rvActiveObjs.getLayoutManager().onSaveInstanceState();
            this.listState = listState;
            outState.putParcelable(LIST_STATE_KEY, listState);
        }
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        // Android calls this after onStart, so the state read here under the same key reaches the
        // list through resumeInstanceStateRecyclerView in onResume.
        this.listState = activeObjectivesPresenter.restoreInstanceStateRecyclerView(savedInstanceState, LIST_STATE_KEY);
    }

    @Override
    protected void onStart() {
        super.onStart();
        // These three calls run on every return to the screen, not only the first; the presenter
        // is started before the header is filled and the list state applied.
        activeObjectivesPresenter.onStart();

        activeObjectivesPresenter.setUserInComponents();

        activeObjectivesPresenter.resolveAndApplyListState();

        btnDeactivateSearch.setOnClickListener(this);
    }

    @Override
    public void onBackPressed() {
        DrawerLayout drawer = findViewById(R.id.drawer_layout);
        // Back first closes an open drawer. With the drawer closed, the favourites view is left by
        // recreating the activity, and recreation brings isFavActived back to false because the
        // flag is not saved. Otherwise the task moves to the background instead of finishing, so
        // this screen stays alive.
        if (drawer.isDrawerOpen(GravityCompat.START)) {
            drawer.closeDrawer(GravityCompat.START);
        } else {
            //Se clickeo iconos faveritos
            if (isFavActived) {
                drawer.closeDrawer(GravityCompat.START);
                this.recreate();

            } else {
                moveTaskToBack(true);
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Every resume clears the stored steps, reapplies the list scroll state and calls
        // EventHistory.delete. If the scroll step throws, the delete is skipped and the error is
        // only printed, so the screen still opens.
        activeObjectivesPresenter.clearStepsInSharedPrefs();
        try {
            activeObjectivesPresenter.resumeInstanceStateRecyclerView(rvActiveObjs);
            EventHistory.delete();
        } catch (Exception error) {
            error.printStackTrace();
        }


    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.main, menu);
        MenuItem itemSearch = menu.findItem(R.id.actionSearchObjs);
        // The SearchView exists only once the menu is inflated; submitted queries reach
        // onQueryTextSubmit.
        actionSearchObjs = (SearchView) MenuItemCompat.getActionView(itemSearch);
        actionSearchObjs.setOnQueryTextListener(this);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        // The presenter decides what each toolbar item does, and the superclass result is returned
        // whatever it did.
        activeObjectivesPresenter.manageItemSelected(id);
        return super.onOptionsItemSelected(item);
    }

    @SuppressWarnings("StatementWithEmptyBody")
    @Override
    public boolean onNavigationItemSelected(MenuItem item) {
        // Handle navigation view item clicks here.
        int id = item.getItemId();
        getApplicationContext();
        Intent intent;
        switch (id) {
            case R.id.nav_dashboard:
           		// Going back to the dashboard resets the adapter and then clears the favourites
           		// flag, so Back leaves the app again instead of recreating.
           		changeView(R.string.menu_item_text_show_dashboard, FilterOptions.DEFAULT);
	    		isFavActived = false;
                break;
            case R.id.nav_addressee:
                activeObjectivesPresenter.canGoAddresseeList();
                break;

            case R.id.nav_user_Profile:
                intent = new Intent(ActiveObjectivesActivity.this, UserProfileActivity.class);
                startActivity(intent);
                break;
            case R.id.nav_eventhistory:
                intent = new Intent(ActiveObjectivesActivity.this, EventHistoryListActivity.class);
                startActivity(intent);
                break;

            case R.id.nav_help:
                intent = new Intent(ActiveObjectivesActivity.this, HelpActivity.class);
                startActivity(intent);
                break;

            case R.id.nav_logout:
                activeObjectivesPresenter.logout();
                break;

            case R.id.nav_action_Filter_Only_Obj_Fav:
                // The flag is set before changeView, so a list rebuilt later by initRecyclerView
                // reapplies the favourites filter.
                isFavActived = true;
                changeView(R.string.menu_item_text_show_fav,FilterOptions.FAVORITES);
                break;
        }
        // The drawer closes after every item, including items that start another activity.
        DrawerLayout drawer = findViewById(R.id.drawer_layout);
        drawer.closeDrawer(GravityCompat.START);
        return true;
    }

	@Override
    public void setUserName(String userName) {
        txtUserName.setText(userName);
    }

    @Override
    public void setCompanyName(String companyName) {
        txtCompanyName.setText(companyName);
    }

    @Override
    public void setTimeInLabel(String timeInLabel) {
        txtLocalDatetime.setText(timeInLabel);
    }

    @Override
    public void setButtonDeactivateVisibility(int visibility) {
        btnDeactivateSearch.setVisibility(visibility);
    }

    /**
     * Not part of ActiveObjectives.View; gives callers holding the concrete activity the saved
     * scroll state.
     */
    public Parcelable getListState() {
        return listState;
    }

    @Override
    public void setTxtInfoVisibility(int visibility) {
        txtInfo.setVisibility(visibility);
    }

    @Override
    public void logoutIntent() {
        // Starts the login screen without finishing this activity or adding intent flags, so this
        // activity stays on the back stack beneath LoginActivity.
        Intent intent = new Intent(ActiveObjectivesActivity.this.getApplicationContext(), LoginActivity.class);
        ActiveObjectivesActivity.this.startActivity(intent);
    }

    @Override
    public ActiveObjectivesAdapter getActiveObjectivesAdapter() {
        return activeObjectivesAdapter;
    }

    @Override
    public void initRecyclerView(List<UserObjectives> userObjectivesList, List<EventsObjectives> eventsObjectivesList, int position) {
        // A new layout manager and adapter are made on every call, so any search or filter applied
        // to the previous adapter is dropped. The field then takes the adapter back from the
        // RecyclerView, so both point to the same instance.
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getApplicationContext());
        linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        ActiveObjectivesAdapter activeObjectivesAdapter = new ActiveObjectivesAdapter(getApplicationContext(), userObjectivesList, AppGaldanex.getAppGaldanex(), eventsObjectivesList);
        activeObjectivesAdapter.initializeOrigItemsAndEvents();
        rvActiveObjs.setAdapter(activeObjectivesAdapter);
        this.activeObjectivesAdapter = (ActiveObjectivesAdapter) rvActiveObjs.getAdapter();
        rvActiveObjs.setLayoutManager(linearLayoutManager);
        rvActiveObjs.setItemAnimator(new DefaultItemAnimator());

        rvActiveObjs.getLayoutManager().scrollToPosition(position);
        rvActiveObjs.setVisibility(View.VISIBLE);

        // When the list reloads while favourites is on, the filter is applied again so the refresh
        // does not show every item.
        if (isFavActived) {
            changeView(R.string.menu_item_text_show_fav, FilterOptions.FAVORITES);
        }
        // The progress bar shown by updateActiveObjective is hidden only after the list is visible
        // and any filter has been applied.
        pbActiveObjs.setVisibility(View.GONE);
    }

    @Override
    public void changeView(int strResourceIdOption, int filterOption) {
        activeObjectivesAdapter = getActiveObjectivesAdapter();

        setTitle(getResources().getString(strResourceIdOption));
        // existRecord stays true only when an adapter exists, and only then is the filtered count
        // passed to actionFilters. Choosing favourites before the first load shows a toast and
        // skips actionFilters.
        boolean existRecord = true;

        switch (filterOption) {
            case FilterOptions.DEFAULT:
                if (activeObjectivesAdapter == null) {
                    // list not loaded yet: nothing to reset
                    existRecord = false;
                } else {
                    // Default clears the adapter's favourites flag and restores its default items,
                    // the same reset that the clear-search button uses.
                    activeObjectivesAdapter.setFilterFav(false);
                    activeObjectivesAdapter.setDefautValues();
                }
                break;
            case FilterOptions.FAVORITES:
                if (activeObjectivesAdapter == null) {
                    existRecord = false;
                    ToastInfoHelper.messageLong(this, "No hay datos que mostrar de objetivos");
                } else {
                    activeObjectivesAdapter.filterByFavourites();
                }
                break;
        }

        if (existRecord) {
            // The count left after filtering, for example 0 when there are no favourites, lets the
            // presenter react to the filtered size.
            activeObjectivesPresenter.actionFilters(activeObjectivesAdapter.getItemCount());
        }
    }

    @Override
    public void updateActiveObjective() {
        // The list is hidden and the progress bar shown until the presenter's load ends in
        // initRecyclerView, which reverses both.
        rvActiveObjs.setVisibility(View.GONE);
        pbActiveObjs.setVisibility(View.VISIBLE);
        activeObjectivesPresenter.initRecyclerView();
        activeObjectivesPresenter.setLastUpdate();
    }

    @Override
    public void goToAddresseeList() {
        Intent intent = new Intent(ActiveObjectivesActivity.this, AddresseeListActivity.class);
        startActivity(intent);
    }

    @Override
    public void setVisibilityProgressBar(int visibility) {
        pbActiveObjs.setVisibility(visibility);
    }

    @Override
    public boolean onQueryTextSubmit(String s) {
        try {
            // Filtering runs through the adapter's Filter. Before the first load the adapter is
            // null, so the exception is caught and a toast is shown, and the clear button does not
            // appear. Returning true marks the submit as handled.
            activeObjectivesAdapter.getFilter().filter(s);
            btnDeactivateSearch.setVisibility(View.VISIBLE);
            ActivityHelper.hideKeyboard(ActiveObjectivesActivity.this.getCurrentFocus(), ActiveObjectivesActivity.this);
            rvActiveObjs.requestFocus();
        } catch (Exception exception) {
            ToastInfoHelper.messageShort(getApplicationContext(), "No se puede realizar búsqueda en estos momentos");
        }
        return true;
    }

    @Override
    public boolean onQueryTextChange(String s) {
        // Returning false leaves typing to SearchView's default handling; the list is filtered
        // only on submit.
        return false;
    }

    @Override
    public void onClick(View view) {
        // The clear-search button is made visible by a successful submit, which needs a loaded
        // adapter, or by the presenter through setButtonDeactivateVisibility. It restores the
        // default items and hides itself.
        activeObjectivesAdapter.setDefautValues();
        btnDeactivateSearch.setVisibility(View.GONE);
    }

	@Retention(RetentionPolicy.SOURCE)
	@IntDef(value = { FilterOptions.DEFAULT, FilterOptions.FAVORITES })
	@interface FilterOptions  {
		int DEFAULT = 0;
		int FAVORITES = 1;
	}
}
