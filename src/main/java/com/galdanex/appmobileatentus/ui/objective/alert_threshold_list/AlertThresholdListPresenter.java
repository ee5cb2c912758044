package com.galdanex.appmobileatentus.ui.objective.alert_threshold_list;

import android.os.Bundle;
import android.os.Parcelable;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.galdanex.appmobileatentus.helpers.ToastInfoHelper;
import com.galdanex.appmobileatentus.models.apiresponses.Node;
import com.galdanex.appmobileatentus.models.apiresponses.UserObjectives;

import java.util.List;

/**
 * Also acts as the snackbar's retry listener through View.OnClickListener.
 */
class AlertThresholdListPresenter
        implements AlertThresholdList.Presenter, AlertThresholdList.onLoadAlertThresholdListener, View.OnClickListener {

    /**
     *  Objeto AlertThresholdListActivity que implementa la interfaz View. Controla todas las
     *  interfaces gráficas de la pantalla.
     */
    private AlertThresholdListActivity alertThresholdListActivity;

    /**
     *  Objeto AlertThresholdListInteractor que implementa la interfaz Interactor. Gestiona todas
     *  las consultas al API.
     */
    private AlertThresholdListInteractor alertThresholdListInteractor;

    /**
     *  Constructor propio, inicializa los objetos locales alertThresholdListActivity y
     *  alertThresholdListInteractor
     * @param alertThresholdListActivity Objeto AlertThresholdListActivity que implementa la interfaz View
     */
    AlertThresholdListPresenter(AlertThresholdListActivity alertThresholdListActivity) {
        this.alertThresholdListActivity = alertThresholdListActivity;
        alertThresholdListInteractor = new AlertThresholdListInteractor();
    }

    /**
     *  Método asociado a la interfaz AlertThresholdList.Presenter que sirve para inicializar
     *  las vistas que componen la actividad.
     * @param userObjective Objeto que representa a un objetivo que obtienen desde el API una lista
     *                      de todos los objetivos que pertenecen al usuario.
     */
    @Override
    public void onStart(UserObjectives userObjective) {
        alertThresholdListActivity.setObjectiveName(userObjective.getNombre());
        alertThresholdListActivity.setServiceName(userObjective.getServicio().getNombre());
    }

    /**
     *  Método asociado a la interfaz AlertThresholdList.Presenter que sirve para Iniciar el recycler
     *  view.
     *
     * @param userObjective Objeto que representa a un objetivo que obtienen desde el API una lista
     *                      de todos los objetivos que pertenecen al usuario.
     */
    @Override
    public void initRecyclerView(UserObjectives userObjective) {
        alertThresholdListInteractor.initRecycler(userObjective, this);
    }

    /**
     *  Método asociado a la interfaz AlertThresholdList.OnLoadAlertThresholdListener, que
     *  sirve para notificar al usuario cuando ha ocurrido una excepción al tratar de utilizar el
     *  API GALDANEX.
     */
    @Override
    public void onException() {
        // Can run once per failed request in a single load. The presenter is passed as the click
        // listener, so tapping the snackbar calls onClick.
        ToastInfoHelper.snackBarConnectionProblem(alertThresholdListActivity.getRootView(), this);
    }

    /**
     *  Método asociado a la interfaz AlertThresholdList.OnLoadAlertThresholdListener
     * @param nodeList
     * @param monitorList
     */
    @Override
    public void onSuccess(final List<Node> nodeList, final List<Integer> monitorList, final List<Boolean> checkList) {
        // The interactor calls back from its worker thread, and RecyclerView must be changed on
        // the UI thread.
        alertThresholdListActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                alertThresholdListActivity.initRecyclerView(nodeList, monitorList, checkList);
            }
        });
    }

    /**
     * Método asociado a la interfaz View.OnClickListener que sirve para asociarlo al SnackBar,
     * se muestra cuando ocurre un error al tratar de obtener los nodos.
     *
     * @param view Representa el componente View stándar que engloba el SnackBar.
     **/
    @Override
    public void onClick(View view) {
        // A retry repeats the whole load, requesting every monitor again.
        initRecyclerView(alertThresholdListActivity.getUserObjective());
    }

    /**
     * Método principal que sirve para cargar la lista de nodos desde el API GALDANEX cuando no
     * existe un estado recreado de la misma.
     *
     */
    @Override
    public void resolveAndApplyListState() {
        // A non-null state means the activity already holds a list whose position will be
        // restored, so no new request is made.
        if(alertThresholdListActivity.getListState() == null) {
            initRecyclerView(alertThresholdListActivity.getUserObjective());
        }
    }

    /**
     * Sobreescribir el método heredado de la interfaz para restaurar el estado recreado del
     * recycler view, de modo que permita la restauración del estado anterior del layout recycler
     * view.
     *
     * @param savedInstanceState Estado guardado del layout;
     * @param LIST_STATE_KEY KEY temporal que sirve para aplicar el estado recreado del listado de
     *                       items que puede contener un layout llamado Recycler View. Se utiliza
     *                       dos veces en una misma actividad. Una para guardar el estado y la otra
     *                       para restaurarlo, ambas durante el ciclo de ejecución del objeto.
     *
     * @return Parcelable listState: Devuelve un objeto con el mismo estado del recicler view
     *         de la actividad AlertThresholdListActivity.
     */
    @Override
    public Parcelable restoreInstanceStateRecyclerView(Bundle savedInstanceState, String LIST_STATE_KEY) {
        // A null bundle gives null, which onResume treats as "nothing to restore". The key must be
        // the one used when saving.
        return (savedInstanceState != null) ? savedInstanceState.getParcelable(LIST_STATE_KEY) : null;
    }

    /**
     * Sobreescribir el método heredado que permite la restauración del estado anterior del layout
     * recycler view.
     *
     * @param recyclerView Layout que representa el listado de nodos del objetivo.
     */
    @Override
    public void resumeInstanceStateRecyclerView(RecyclerView recyclerView) {
        Parcelable listState = alertThresholdListActivity.getListState();
        // A re-created activity gets its layout manager only when the reload started in onStart
        // finishes, which may be after this.
        if (listState != null && recyclerView.getLayoutManager() != null) {
            // Its saved state brings back the previous scroll position.
            recyclerView.getLayoutManager().onRestoreInstanceState(listState);
        }
    }
}
