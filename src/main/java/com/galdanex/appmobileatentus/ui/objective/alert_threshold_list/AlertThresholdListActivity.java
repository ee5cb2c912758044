package com.galdanex.appmobileatentus.ui.objective.alert_threshold_list;

import android.os.Bundle;
import android.os.Parcelable;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.galdanex.appmobileatentus.R;
import com.galdanex.appmobileatentus.adapters.AlertThresholdAdapter;
import com.galdanex.appmobileatentus.models.apiresponses.Node;
import com.galdanex.appmobileatentus.models.apiresponses.UserObjectives;
import com.galdanex.appmobileatentus.ui.objective.alert_threshold_manager.AlertThresholdManagerDialog;

import java.util.List;

/**
 * Lists the nodes of one objective's monitors and opens AlertThresholdManagerDialog to edit the
 * thresholds of a chosen node.
 */
public class AlertThresholdListActivity
        extends AppCompatActivity
        implements
            AlertThresholdList.View,
            AlertThresholdAdapter.ThresholdAdapterCallback,
            AlertThresholdManagerDialog.AlertThresholdManagerCallback {

    /**
     *  KEY temporal que sirve para aplicar el estado recreado del listado de items contenido en
     *  un Recycler View.
     */
    private String LIST_STATE_KEY = "rvThreshold";

    /**
     *  Layout de la cabezera donde se muestra el nombre del objetivo.
     */
    private TextView txtThresholdObjName;

    /**
     *  Layout de la cabezera donde se muestra el nombre del servicio que utiliza el objetivo.
     */
    private TextView txtThresholdServiceName;

    /**
     *  Layout que representa el listado principal donde se hospedan los nodos(nombre y umbral de un
     *  Monitor) que utiliza el objetivo.
     */
    private RecyclerView rvThreshold;

    /**
     *  Layout que representa la vista general de toda la actividad.
     */
    private View rootView;

    /**
     *  Objeto UserObjectives que representa al objetivo (Objetivos de Sitio Web) y a sus
     *  respectivas clases hijos (El servicio que utiliza, los datos del objetivo, los monitores
     *  que utiliza, los pasos que realiza, etc) que obtienen desde el API una lista de todos los
     *  objetivos que pertenecen al usuario.
     */
    private UserObjectives userObjective;

    /**
     *  Objeto alertThresholdListPresenter que implementa la interfaz Presenter. Gestiona la lógica
     *  de la pantalla.
     */
    private AlertThresholdListPresenter alertThresholdListPresenter;

    /**
     *  Variable que obtiene el estado recreado que puede contener el listado de items Node
     *  contenidos dentro de rvThreshold (RecyclerView).
     */
    private Parcelable listState;

    /**
     *  Método propio del ciclo de vida de cualquier activity de android.
     *
     *  Consiste en indexar los layout que contiene la pantalla(actividad), adicionalmente inicializa
     *  el Presenter de la pantalla.
     * @param savedInstanceState
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_alert_threshold_list);

        txtThresholdObjName = findViewById(R.id.txtThresholdObjName);
        txtThresholdServiceName = findViewById(R.id.txtThresholdServiceName);
        rvThreshold = findViewById(R.id.rvThreshold);
        rootView = findViewById(android.R.id.content);

        // Null if the launching intent has no "userObjective" extra; the later calls on
        // userObjective assume it is present.
        userObjective = getIntent().getParcelableExtra("userObjective");
        // The presenter is created after the views are looked up, because its callbacks write into
        // them.
        alertThresholdListPresenter = new AlertThresholdListPresenter(this);

        // Indexando el AppBar de la actividad y estableciendo las instrucciones del botón de ir atrás
        Toolbar toolbar = findViewById(R.id.tThresholdListToolbar);
        // The toolbar must become the support action bar first; until then getSupportActionBar()
        // has nothing to return.
        setSupportActionBar(toolbar);
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true);
            actionBar.setHomeButtonEnabled(true);
            actionBar.setHomeAsUpIndicator(R.drawable.ic_arrow_back_white_24dp);
        }
    }

    /**
     *  Método propio del ciclo de vida de cualquier activity de android.
     *  Es utilizado para inicializar las vistas que componen la actividad y para restaurar el estado
     *  del RecyclerView.
     */
    @Override
    protected void onStart() {
        super.onStart();
        // Inicializa las vistas de la cabecera con los datos del objetivo.
        alertThresholdListPresenter.onStart(userObjective);
        // Android runs onStart before onRestoreInstanceState. On a recreated activity listState is
        // still null here, so the list is loaded from the API. On a plain stop/start of the same
        // instance, onSaveInstanceState has already set listState, so the reload is skipped and
        // the current adapter stays.
        alertThresholdListPresenter.resolveAndApplyListState();
    }

    /**
     *  Método propio del ciclo de vida de cualquier activity de android.
     *
     *  Resume la actividad.
     */
    @Override
    protected void onResume() {
        // onResume runs after onRestoreInstanceState, so the layout state restored there is
        // applied here. With no saved state nothing is applied.
        super.onResume();
        // Restaura (rollback) el estado del layout RecyclerView.
        alertThresholdListPresenter.resumeInstanceStateRecyclerView(rvThreshold);

    }

    /**
     *  Método propio del ciclo de vida de cualquier activity de android
     *
     *  Almacena un estado temporal del layout que contiene información totalmente variable y
     *  que se pierde al forzar el cierre de la actividad. (En este caso, el layout RecyclerView
     *  pierde su estado)
     * @param outState Estado guardado del layout;
     */
    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // obtener la posición donde se encuentra el recycler view; no hay layout manager hasta
        // la primera carga, así que antes de ella no se guarda nada.
        if (rvThreshold.getLayoutManager() != null) {
            listState = rvThreshold.getLayoutManager().onSaveInstanceState();
            // establece (guarda) posisición del recycle view para luego restaurarlo.
            outState.putParcelable(LIST_STATE_KEY, listState);
        }
    }

    /**
     *  Método propio del ciclo de vida de cualquier activity de android
     *
     *  Recibe y restaura (para aplicarlo) un estado temporal de cualquier layout que contiene
     *  información totalmente variable y que se pierde al forzar el cierre de la actividad.
     *  (En este caso, el layout RecyclerView pierde su estado)
     * @param savedInstanceState Estado guardado del layout;
     */
    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        // Returns null when the bundle has no entry under the key, and then onResume applies
        // nothing.
        listState = alertThresholdListPresenter
                .restoreInstanceStateRecyclerView(savedInstanceState, LIST_STATE_KEY);
    }

    /**
     *  Es utilizado para ejecutar una funcionalidad del seleccionable del botón de ir atrás
     * @param item Ítem seleccionado.
     * @return Devuelve la ejecución de la clase padre una vez terminado la ejecución del código.
     */
    @Override
    public boolean onOptionsItemSelected(@NonNull MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            // The up arrow acts like the back button.
            AlertThresholdListActivity.super.onBackPressed();
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     *  Método asociado a la interfaz ThresholdAdapterCallback, que sirve para Iniciar el
     *  AlertThresholdManagerDialog y ejecutar la lista de pasos del Monitor.
     * @param node Objeto Node que representa un nodo (nombre y umbral de un
     *         Monitor) que utiliza el objetivo.
     * @param monitorValue Valor que representa el valor del monitor asociado al umbral.
     */
    @Override
    public void openStepManagerDialog(Node node, int monitorValue) {
        FragmentManager fragmentManager = getSupportFragmentManager();
        // The activity passes itself as the callback, so the dialog can reload this list and
        // remove itself when it finishes.
        AlertThresholdManagerDialog atmd = new AlertThresholdManagerDialog(
                node,
                monitorValue,
                userObjective.getObjetivo_id(),
                AlertThresholdListActivity.this
        );
        FragmentTransaction ft = fragmentManager.beginTransaction();
        ft.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN);
        // The dialog is added as a fragment over the content view instead of being shown as a
        // window. It goes on the back stack, so the back button or popBackStackManagerDialog
        // removes it.
        ft.add(android.R.id.content, atmd)
                .addToBackStack(null)
                .commit();
    }

    /**
     *  Método asociado a la interfaz AlertThresholdList.View que sirve para cargar la lista de
     *  nodos asociada con el objetivo.
     *
     * @param nodeList Listado de objetos Node que representan un nodo (nombre y umbral de un
     *         Monitor) que utiliza el objetivo.
     * @param monitorList Listado de valores que representa el valor del monitor asociado al umbral.
     */
    @Override
    public void initRecyclerView(List<Node> nodeList, List<Integer> monitorList, List<Boolean> checkList) {
        // The application context is used here, not the activity.
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getApplicationContext());
        linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        // Iniciar el adaptador Threshold..
        AlertThresholdAdapter alertThresholdAdapter = new AlertThresholdAdapter(
                nodeList,
                monitorList,
                checkList,
                AlertThresholdListActivity.this
        );
        // Each call builds a new adapter, so a reload replaces all rows rather than updating them.
        rvThreshold.setAdapter(alertThresholdAdapter);
        rvThreshold.setLayoutManager(linearLayoutManager);
        rvThreshold.setItemAnimator(new DefaultItemAnimator());
        rvThreshold.setVisibility(View.VISIBLE);
    }

    /**
     *  Método asociado a la interfaz AlertThresholdList.View que sirve para asociarlo a un
     *  layout de la cabezera.
     * @param objectiveName
     */
    @Override
    public void setObjectiveName(String objectiveName) {
        txtThresholdObjName.setText(objectiveName);
    }

    /**
     *  Método asociado a la interfaz AlertThresholdList.View que sirve para asociarlo a un
     *  layout de la cabezera.
     * @param serviceName
     */
    @Override
    public void setServiceName(String serviceName) {
        txtThresholdServiceName.setText(serviceName);
    }

    /**
     *  Método asociado a la interfaz AlertThresholdManagerCallback que sirve para cargar la lista de
     *  nodos asociada con el objetivo una vez terminada la modificación del valor(s).
     */
    @Override
    public void reloadAlertThresholdList() {
        // Always fetches again from the API and ignores listState, so values changed in the dialog
        // show up.
        alertThresholdListPresenter.initRecyclerView(userObjective);
    }

    /**
     *  Método asociado a la interfaz AlertThresholdManagerCallback que sirve para cerrar el
     *  AlertThresholdManagerDialog cuando ha finalizado la modificación del valor(s).
     */
    @Override
    public void popBackStackManagerDialog() {
        // Pops the transaction added in openStepManagerDialog, which removes the dialog.
        getSupportFragmentManager().popBackStack();
    }

    /**
     *  Devuelve el objeto que representa al objetivo.
     * @return Objeto UserObjectives
     */
    public UserObjectives getUserObjective() {
        return userObjective;
    }

    /**
     *  Devuelve el objeto layout de la actividad.
     * @return objeto View de la actividad
     */
    public View getRootView() {
        return rootView;
    }

    /**
     *  Devuelve el estado del RecyclerView que se encuentra dentro del actividad.
     * @return Estado del layout RecyclerView
     */
    public Parcelable getListState() {
        // Null until onSaveInstanceState or onRestoreInstanceState sets it. The presenter treats
        // null as "load from the API".
        return listState;
    }
}
