package com.galdanex.appmobileatentus.ui.addressee_list;

import android.os.Bundle;
import android.os.Parcelable;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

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
import com.galdanex.appmobileatentus.adapters.AddresseeAdapter;
import com.galdanex.appmobileatentus.helpers.ActivityHelper;
import com.galdanex.appmobileatentus.helpers.ItemSlice;
import com.galdanex.appmobileatentus.helpers.RedBackgroundInItemRemoved;
import com.galdanex.appmobileatentus.helpers.ToastInfoHelper;
import com.galdanex.appmobileatentus.models.apiresponses.Addressee;
import com.galdanex.appmobileatentus.models.apiresponses.User;
import com.galdanex.appmobileatentus.ui.addressee_manager.AddresseeManagerDialog;

import java.util.List;

/**
 * Screen listing the client's addressees. It is the presenter's view and also takes adapter
 * callbacks, such as opening the editor dialog or reloading after a change.
 */
public class AddresseeListActivity extends AppCompatActivity implements AddresseeList.View, SearchView.OnQueryTextListener, AddresseeAdapter.AddresseeAdapterCallback {

    private TextView txtAddClientName;
    private TextView txtAddCountry;
    private ProgressBar pbAddressee;
    private TextView txtNotifyEmptyAddressee;
    private RecyclerView rvAddressee;
    private AddresseeAdapter addresseeAdapter;
    private SearchView itemAddresseeSearch;
    private View rootView;

    private AddresseeListPresenter addresseeListPresenter;

    /**
     * Bundle key under which the layout manager's scroll state is saved.
     */
    private String LIST_STATE_KEY = "rvAddressee";
    /**
     * Set by onSaveInstanceState and onRestoreInstanceState. While it is non-null, onStart does
     * not fetch the list again.
     */
    private Parcelable listState;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_addressee_list);

        txtAddClientName = findViewById(R.id.txtAddClientName);
        txtAddCountry = findViewById(R.id.txtAddCountry);
        pbAddressee = findViewById(R.id.pbAddressee);
        txtNotifyEmptyAddressee = findViewById(R.id.txtNotifyEmptyAddressee);
        rvAddressee = findViewById(R.id.rvAddressee);
        rootView = findViewById(android.R.id.content);

        // Client name and country come from the user stored in shared preferences, not from the
        // list request.
        User user = User.Manager.sharedPreferencesToUser(AppGaldanex.getContext());

        txtAddClientName.setText(user.getCliente().getNombre());
        txtAddCountry.setText(user.getCliente().getPais().getNombre());

        Toolbar toolbar = findViewById(R.id.tAddreseeListToolbar);
        setSupportActionBar(toolbar);
        ActivityHelper.setBackButton(getSupportActionBar());

        addresseeListPresenter = new AddresseeListPresenter(this);
    }

    @Override
    protected void onStart() {
        super.onStart();
        // onStart runs before onRestoreInstanceState, so after a recreation listState is still
        // null here and the list is fetched. After a plain stop it holds the saved state and no
        // fetch happens.
        addresseeListPresenter.resolveAndApplyListState();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Saved to both the bundle and the field. The field is what stops onStart from fetching
        // again. Before the first load there is no layout manager and nothing to save.
        if (rvAddressee.getLayoutManager() != null)
            listState = rvAddressee.getLayoutManager().onSaveInstanceState();
        outState.putParcelable(LIST_STATE_KEY, listState);
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        // Kept so onCreateOptionsMenu can reapply the scroll position.
        listState = addresseeListPresenter.restoreInstanceStateRecyclerView(savedInstanceState, LIST_STATE_KEY);
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_addressee, menu);
        MenuItem searchItem = menu.findItem(R.id.itemAddresseeSearch);
        itemAddresseeSearch = (SearchView) MenuItemCompat.getActionView(searchItem);
        itemAddresseeSearch.setOnQueryTextListener(this);
        // Reapplies the scroll position held in listState, if there is one and a layout manager.
        addresseeListPresenter.resumeInstanceStateRecyclerView(rvAddressee);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        if (id == R.id.itemAddresseeAdd) {
            openManagerDialog(null);
            return true;
        } else if (id == android.R.id.home) {
            // With the search expanded, Home only closes the search and resets the adapter, if the
            // list has loaded. A second press leaves the screen.
            if (!itemAddresseeSearch.isIconified()) {
                itemAddresseeSearch.onActionViewCollapsed();
                if (addresseeAdapter != null) addresseeAdapter.setDefaultValues();
                return true;
            } else {
                super.onBackPressed();
                return true;
            }
        }

        return super.onOptionsItemSelected(item);
    }

    /**
     * Funcion usada para crear el RecyclerView
     *
     * @param addressees List<Addressee> Lista de destinatarios.
     */
    @Override
    public void initRecyclerView(List<Addressee> addressees) {
        // Called after every successful load, so each reload replaces the adapter with one built
        // from the fresh list.
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getApplicationContext());
        linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        addresseeAdapter = new AddresseeAdapter(addressees, AppGaldanex.getContext(), this);
        addresseeAdapter.initializeAddresseList();
        rvAddressee.setAdapter(addresseeAdapter);
        rvAddressee.setLayoutManager(linearLayoutManager);
        rvAddressee.setItemAnimator(new DefaultItemAnimator());
        rvAddressee.setVisibility(View.VISIBLE);
    }

    /**
     * Funcion usada para crear la funcionalidad para hacer Swipe a un item del Recycler View
     */
    @Override
    public void setUpItemTouchHelper() {
        // Only ItemTouchHelper.LEFT is given as a direction; the other flag set is 0.
        ItemSlice.Addressee simpleItemTouchCallback = new ItemSlice.Addressee(0, ItemTouchHelper.LEFT, this, rvAddressee);

        ItemTouchHelper itemTouchHelper = new ItemTouchHelper(simpleItemTouchCallback);

        itemTouchHelper.attachToRecyclerView(rvAddressee);
    }

    /**
     * Funcion usada para crear la funcionalidad para pintar el fondo de rojo al hacer swipe a un item
     */
    @Override
    public void setUpAnimationDecoratorHelper() {
        rvAddressee.addItemDecoration(new RedBackgroundInItemRemoved());
    }

    /**
     * Funcion para mostrar u ocultar el ProgressBar
     *
     * @param visibility int Opcion de visibilidad, const (View.GONE, View.VISIBLE, View.INVISIBLE)
     */
    @Override
    public void setProgressBarVisibility(int visibility) {
        pbAddressee.setVisibility(visibility);
    }

    /**
     * Funcion para mostrar el texto en caso de que no
     * existan destinatarios agregados
     */
    @Override
    public void showEmptyMessageText() {
        txtNotifyEmptyAddressee.setVisibility(View.VISIBLE);
    }

    /**
     * Funcion usada para buscar un registro en el RecyclerView
     *
     * @param query String Para realizar la busqueda
     * @return boolean Valor para verificar si se completo la operacion
     */
    @Override
    public boolean onQueryTextSubmit(String query) {
        try {
            // Before the first successful load addresseeAdapter is null. The resulting exception
            // lands in the catch and shows a toast.
            addresseeAdapter.getFilter().filter(query);
            ActivityHelper.hideKeyboard(getCurrentFocus(), this);
            itemAddresseeSearch.clearFocus();
            pbAddressee.setVisibility(View.GONE);
        } catch (Exception ex) {
            ToastInfoHelper.messageShort(getApplicationContext(), "No se puede realizar búsqueda en estos momentos");
        }
        // true tells SearchView the query was handled, so it does not perform its default search
        // action.
        return true;
    }

    /**
     * No realiza ninguna accion al cambiar el texto de busqueda
     *
     * @param newText String Texto en el EdiText
     * @return boolean Siempre false
     */
    @Override
    public boolean onQueryTextChange(String newText) {
        // false leaves the SearchView default behaviour; filtering only happens on submit.
        return false;
    }

    @Override
    public void openManagerDialog(Addressee addressee) {
        FragmentManager fm = getSupportFragmentManager();
        AddresseeManagerDialog addresseeManagerDialog = new AddresseeManagerDialog(addressee, this);
        FragmentTransaction ft = fm.beginTransaction();
        ft.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN);
        // Added to the back stack so Back and popBackStackManagerDialog remove the dialog.
        ft.add(android.R.id.content, addresseeManagerDialog).addToBackStack(null).commit();
    }

    @Override
    public void manageTextResults(int visibility) {
        // Lets the adapter show or hide the empty-list text.
        txtNotifyEmptyAddressee.setVisibility(visibility);
    }

    @Override
    public void reloadAddresseeList() {
        // Fetches from the server again; onSuccess then rebuilds the adapter.
        addresseeListPresenter.initRecyclerView();
    }

    @Override
    public void showSnackBarFromAdapter() {
        // Reuses the presenter's connection snackbar, whose action retries the load.
        addresseeListPresenter.onNetworkError();
    }

    @Override
    public void popBackStackManagerDialog() {
        getSupportFragmentManager().popBackStack();
    }

    public Parcelable getListState() {
        return listState;
    }

    public View getRootView() {
        return rootView;
    }
}
