package com.galdanex.appmobileatentus.ui.active_objectives;

import android.os.Bundle;
import android.os.Handler;
import android.os.Parcelable;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.galdanex.appmobileatentus.AppGaldanex;
import com.galdanex.appmobileatentus.R;
import com.galdanex.appmobileatentus.adapters.ActiveObjectivesAdapter;
import com.galdanex.appmobileatentus.db.entities.ActiveObjectivesFavourites;
import com.galdanex.appmobileatentus.helpers.DateTimeHelper;
import com.galdanex.appmobileatentus.helpers.ProfileManagerHelper;
import com.galdanex.appmobileatentus.helpers.StorageHelper;
import com.galdanex.appmobileatentus.helpers.ToastInfoHelper;
import com.galdanex.appmobileatentus.models.apiresponses.EventsObjectives;
import com.galdanex.appmobileatentus.models.apiresponses.UserObjectives;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Objects;

/**
 * The presenter of the screen. It owns its interactor and passes itself as every listener the
 * interactor calls back.
 */
class ActiveObjectivesPresenter implements ActiveObjectives.Presenter, ActiveObjectives.onStoreUserInSharedPrefsListener,
                                           ActiveObjectives.onLogoutListener, ActiveObjectives.onChargeActiveObjectivesListener,
                                           View.OnClickListener {

    private ActiveObjectivesActivity activeObjectivesActivity;
    private ActiveObjectivesInteractor activeObjectivesInteractor;

    /*Attributes needed for fetch favourites*/
    private String clientId = AppGaldanex.getAppGaldanex().getTokenClientId();

    /**
     * Constructor de la clase presentador en MVP (Punto de enlace entre la vista y la lógica interna de la aplicacion).
     *
     * @param activeObjectivesActivity - necesario para establecer el punto de enlace entre la vista y la lógica
     */
    ActiveObjectivesPresenter(ActiveObjectivesActivity activeObjectivesActivity) {
        this.activeObjectivesActivity = activeObjectivesActivity;
        this.activeObjectivesInteractor = new ActiveObjectivesInteractor();
    }

    @Override
    public void onStart() {
    }

    @Override
    public void setLastUpdate() {
        activeObjectivesActivity.setTimeInLabel(DateTimeHelper.currentTimeWithTimezone());
    }

    @Override
    public void setUserInComponents() {
        // The interactor may answer on a background thread; onSetUser moves the update to the UI
        // thread.
        activeObjectivesInteractor.storeinSharedPrefsAndSetUser(activeObjectivesActivity, this);
    }

    @Override
    public void clearStepsInSharedPrefs() {
        // "steps" and "stepsParcelable" are separate keys, and both are removed.
        StorageHelper.clearVarSharedPreferences(activeObjectivesActivity, Arrays.asList("steps"));
        StorageHelper.clearVarSharedPreferences(activeObjectivesActivity, Arrays.asList("stepsParcelable"));
    }

    @Override
    public void actionFilters(int count) {

        activeObjectivesActivity.setButtonDeactivateVisibility(View.GONE);

        // An empty filter result shows the info text for 1200 ms. The no-arg Handler binds to the
        // current thread's looper, so this must run on the UI thread.
        if (count == 0) {

            activeObjectivesActivity.setTxtInfoVisibility(View.VISIBLE);

            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    activeObjectivesActivity.setTxtInfoVisibility(View.GONE);
                }
            }, 1200);
        }
    }

    @Override
    public void logout() {
        activeObjectivesInteractor.logout(this);
    }

    @Override
    public void initRecyclerView() {

        // The default is 0 when the intent has no "objId". onSuccess then falls back to index 0
        // unless an objective actually has id 0.
        int intentObjectiveId = activeObjectivesActivity.getIntent().getIntExtra("objId", 0);
        activeObjectivesInteractor.activeObjectiveList(activeObjectivesActivity,this, intentObjectiveId);
    }

    @Override
    public void manageItemSelected(int itemId) {

        // The update action does not return. The filter checks below simply do not match its id.
        if (itemId == R.id.actionUpdateObjs) {
            activeObjectivesActivity.updateActiveObjective();
        }

        ActiveObjectivesAdapter adapter = activeObjectivesActivity.getActiveObjectivesAdapter();

        // The adapter is null until the first list is loaded, so filter actions do nothing before
        // then.
        if (adapter != null) {

            if (itemId == R.id.actionFilterOnlyObjOk) {
                adapter.filterByStatus("ok");
                actionFilters(adapter.getItemCount());
            }

            if (itemId == R.id.actionFilterObjWithIncidents) {
                adapter.filterByStatus("incidents");
                actionFilters(adapter.getItemCount());
            }

            if (itemId == R.id.actionFilterObjs) {
                adapter.setDefautValues();
                actionFilters(adapter.getItemCount());
            }
        }
    }

    @Override
    public void saveActiveObjectivesFavouriteStatus(boolean status) {
        // Stored as "t"/"f". Logout preserves this key while clearing the rest.
        String favourite = status ? "t" : "f";
        StorageHelper.setAttrIntoSharedPreferences(activeObjectivesActivity.getApplicationContext(),"obj_fav_enabled", favourite);
    }

    @Override
    public void canGoAddresseeList() {
        if (ProfileManagerHelper.canAccessAddressee()) {
            activeObjectivesActivity.goToAddresseeList();
        }
    }

    @Override
    public void resolveAndApplyListState() {
        // A saved list state means the list is being restored, so no new request is made.
        if (activeObjectivesActivity.getListState() == null) {
            setLastUpdate();
            initRecyclerView();
        }
    }

    /**
     * Necesario para reanudar el estado del Recycler View (posición).
     *
     * @param savedInstanceState - El objeto proporcionado por el sistema que contiene el estado guardado.
     * @param listStateKey - El identificador necesario para ubicar en el paquete la variable del estado
     * @return un Parcelable con el estado del Recycler View (Posición)
     */
    @Override
    public Parcelable restoreInstanceStateRecyclerView(Bundle savedInstanceState, String listStateKey) {
        return savedInstanceState != null ? savedInstanceState.getParcelable(listStateKey) : null;
    }

    /**
     * Necesario para restaurar el estado del Recycler View (posición).
     *
     * @param recyclerView - Instancia de la vista que contiene los objetivos.
     */
    @Override
    public void resumeInstanceStateRecyclerView(RecyclerView recyclerView) {
        Parcelable parcelable = activeObjectivesActivity.getListState();
        if (parcelable != null) {
            // Throws NullPointerException if the RecyclerView has no layout manager yet.
            Objects.requireNonNull(recyclerView.getLayoutManager()).onRestoreInstanceState(parcelable);
        }
    }

    /**
     * Implementación. Método que se utiliza como 'callback' desde el lado de la interactor (lógica interna de la aplicación).
     *
     * @param user_name     Nombre de usuario, proveninte desde el servicio que provee los datos del usuario.
     * @param company_name  Nombre de la compañía relacionada, proveniente también desde el servicio 'user'.
     */
    @Override
    public void onSetUser(final String user_name,final String company_name) {
        // Reached from the interactor's worker thread, so views are touched only inside
        // runOnUiThread.
        activeObjectivesActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                activeObjectivesActivity.setUserName(user_name);
                activeObjectivesActivity.setCompanyName(company_name);
            }
        });
    }

    /**
     * Implementación. Notifica a la vista (activiy) para hacer un 'logout' de la sesión.
     */
    @Override
    public void onLogoutIntent() {
        activeObjectivesActivity.logoutIntent();
    }

    /**
     * Implementación. Manejador de la carga de la lista de objetivos activos para el usuario. Se le notifica a la una instancia de la clase vista
     * la lista que puede incluir o no más de un objetivo, adicionalmente se le informa por cual objetivo debe iniciar para mostrar (en caso de
     * tenerlo).
     *
     * @param activeObjectives - El grupo de objetivos que se encuentran activos (listar en el 'listview')
     * @param eventsObjective - Los eventos asociados a la lista de objetivos activos
     * @param objectiveId - es el identificador opcional que viene desde el intent, si no se encuentra se inicia por el primer objetivo
     */
    @Override
    public void onSuccess(List<UserObjectives> activeObjectives, List<EventsObjectives> eventsObjective, int objectiveId) {

        // The first objective with a matching id wins. Without a match the list starts at position
        // 0.
        int indexPosition = 0;
        for (int i = 0; i < activeObjectives.size(); i++) {
            if (objectiveId == activeObjectives.get(i).getObjetivo_id()) {
                indexPosition = i;
                break;

            }
        }

        activeObjectivesActivity.initRecyclerView(activeObjectives, eventsObjective, indexPosition);
    }

    /**
     * Implementación. Método de la interface para hacer el cambio de visibilidad en el 'progressBar' cuando se ocurre algún error en la descarga
     * exitosa de objetivos o de eventos relacionados.
     *
     * @param visibility - indica cómo setear la visibilidad del 'progressBar' (Show | Hide).
     */
    @Override
    public void onChangeStatusProgressBar(int visibility) {
        activeObjectivesActivity.setVisibilityProgressBar(visibility);
    }


    /**
     * Implementación. Se utiliza cuando haya alguna excepción al procesar el JSON proveniente de la API.
     */
    @Override
    public void onException() {
        ToastInfoHelper.exceptionProblemShow();
    }

    /**
     * Implementación. Se utiliza cuando ocurra un problema en la conexión de red o en la API.
     */
    @Override
    public void onNetworkError() {
        // Passes itself as the retry action, which ends in onClick.
        ToastInfoHelper.snackBarConnectionProblem(activeObjectivesActivity.getCurrentFocus(), this);
    }


    /**
     * Implementación, método llamado por el botón (dentro del snack bar), cuando se produce un error de conexión o un error en la API
     * para reconectar devuelta la consulta de los objetivos activos.
     *
     * @param view - El botón pulsado
     */
    @Override
    public void onClick(View view) {
        // Retrying repeats the full two-step load: objectives, then events.
        initRecyclerView();
    }

    /**
     * Método que se utiliza para determinar si existe algún favorito de objetivos del cliente actual guardado en local (Base de datos).
     *
     * @return un 'boolean', verdadero si existe algún favorito en 't' para el cliente actual.
     */
    @Override
    public boolean checkedExistedFavourites() {
        // True when at least one stored favourite is "t" and belongs to clientId. A null or empty
        // list gives false. Later matches do not change the result.
        boolean existFav = false;
        List<ActiveObjectivesFavourites> favList = new ArrayList<>();
        // The empty list created above is replaced by this result.
        favList = ActiveObjectivesFavourites.ListManager.getAll();

        if (favList != null && favList.size() > 0) {
            for (int i=0; i<favList.size(); i++) {
                //Se busca algún favorito activo que pertenezca al cliente actual
                if (favList.get(i).getFavourite().equals("t") && favList.get(i).getId_user_client().equals(clientId)) {
                    existFav = true;
                }
            }
        }
        return existFav;
    }

}
