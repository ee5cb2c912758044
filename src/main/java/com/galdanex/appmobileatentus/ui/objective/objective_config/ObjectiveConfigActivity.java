package com.galdanex.appmobileatentus.ui.objective.objective_config;

import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.ScrollView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.galdanex.appmobileatentus.R;
import com.galdanex.appmobileatentus.helpers.ActivityHelper;
import com.galdanex.appmobileatentus.helpers.ToastInfoHelper;
import com.galdanex.appmobileatentus.models.apiresponses.UserObjectives;
import com.galdanex.appmobileatentus.ui.active_objectives.ActiveObjectivesActivity;

/**
 * Edit screen for one objective's name, description and four SLA thresholds. Service and interval
 * are filled in but never read back by the save path.
 */
public class ObjectiveConfigActivity extends AppCompatActivity implements ObjectiveConfig.View {

    private UserObjectives userObjective;

    private ObjectiveConfigPresenter objectiveConfigPresenter;

    private EditText edtObjConfigName;
    private EditText edtObjConfigDesc;
    private EditText edtObjConfigServ;
    private EditText edtObjConfigInter;
    private EditText edtObjConfigRendOk;
    private EditText edtObjConfigRendError;
    private EditText edtObjConfigDispOk;
    private EditText edtObjConfigDispError;
    
    private ScrollView svObjectiveConfig;
    private ProgressBar pbObjectiveConfig;

    /**
     * Anchor for hiding the keyboard on save and for the connection snackbar.
     */
    private View rootView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_objective_config);

        // Vista raíz del contenido de la activity
        rootView = findViewById(android.R.id.content);

        svObjectiveConfig = findViewById(R.id.svObjectiveConfig);
        pbObjectiveConfig = findViewById(R.id.pbObjectiveConfig);

        // The objective passed by the caller under "userObjective". Loading and saving both use
        // this one instance, and its name is the baseline for detecting a changed name.
        userObjective = getIntent().getParcelableExtra("userObjective");

        // Nombre del campo editable
        edtObjConfigName = findViewById(R.id.edtObjConfigName);

        // Descripción del campo editable
        edtObjConfigDesc = findViewById(R.id.edtObjConfigDesc);

        // Servicio del campo editable
        edtObjConfigServ = findViewById(R.id.edtObjConfigServicio);

        // Intervalo del campo editable
        edtObjConfigInter = findViewById(R.id.edtObjConfigIntervalo);

        // Rendimiento SLA OK del campo editable
        edtObjConfigRendOk = findViewById(R.id.edtObjConfigRendOK);

        // Rendimiento SLA error del campo editable
        edtObjConfigRendError = findViewById(R.id.edtObjConfigRendError);

        // Disponibilidad SLA OK del campo editable
        edtObjConfigDispOk = findViewById(R.id.edtObjConfigDispOK);

        // Disponibilidad SLA error del campo editable
        edtObjConfigDispError = findViewById(R.id.edtObjConfigDispError);

        // Obtener barra de acción (ActionBar)
        Toolbar toolbar = findViewById(R.id.tOjectiveConfigToolbar);
        setSupportActionBar(toolbar);

        // Para que se muestre el botón de atrás
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            // Utilizar esta linea para poder usar el botón de atras "<-"
            actionBar.setDisplayHomeAsUpEnabled(true);

            // Escuchar evento click en el botón de atrás "<-"
            actionBar.setHomeButtonEnabled(true);

            // Icono del botón de atrás
            actionBar.setHomeAsUpIndicator(R.drawable.ic_arrow_back_white_24dp);
        }

        // La clase ObjectiveConfigPresenter es la que se encarga de iniciar el start().
        // El presenter se crea cada vez que se inicia está activity.
        // Por lo tanto, nos sirve para inicializar información.
        objectiveConfigPresenter = new ObjectiveConfigPresenter(this);
    }

    /**
     * This runs on every return to the screen, so the objective is fetched again. When the
     * response arrives it overwrites any values typed but not saved.
     */
    @Override
    protected void onStart() {
        super.onStart();

        // Esté es el primer método del presenter que se ejecuta
        // cuando se inicializa el objetivoActivity
        objectiveConfigPresenter.onStart();
    }

    /*
    *
    * Método implementado para el uso del toolbar y su uso del menú
    * en este caso se agrega el botón de guardar.
    *
    */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.action_save, menu);
        return super.onCreateOptionsMenu(menu);
    }

    /*
    *
    * Métodos implementado para el uso del toolbar y su uso del menú
    * en este caso las acciones son el botón "guardar" y el botón "back";
    * en ambos casos se oculta el teclado antes de la acción.
    *
    */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            // Save hides the keyboard through the content root rather than the focused view, then
            // validates and sends through the presenter.
            case R.id.action_save:
                // Ocular teclado
                ActivityHelper.hideKeyboard(rootView, this);

                // Ejecutar actualización del objetivo
                executeManager();
                return true;
            // Back hides the keyboard from the focused view before leaving.
            case android.R.id.home:
                // Se oculta el teclado usando un método estático de la clase helpers
                ActivityHelper.hideKeyboard(getCurrentFocus(), this);

                // Y ahora se ejecuta el método back
                super.onBackPressed();
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }

    public View getRootView() {
        return rootView;
    }

    public EditText getEdtObjConfigName() {
        return edtObjConfigName;
    }

    public void setEdtObjConfigName(String name) {
        edtObjConfigName.setText(name);
    }

    public EditText getEdtObjConfigDesc() {
        return edtObjConfigDesc;
    }

    public void setEdtObjConfigDesc(String desc) {
        edtObjConfigDesc.setText(desc);
    }

    public EditText getEdtObjConfigServ() {
        return edtObjConfigServ;
    }

    public void setEdtObjConfigServ(String servicio) {
        edtObjConfigServ.setText(servicio);
    }

    public EditText getEdtObjConfigInter() {
        return edtObjConfigInter;
    }

    public void setEdtObjConfigInter(String inter) {
        edtObjConfigInter.setText(inter);
    }

    public EditText getEdtObjConfigRendOk() {
        return edtObjConfigRendOk;
    }

    public void setEdtObjConfigRendOk(String rendOk) {
        edtObjConfigRendOk.setText(rendOk);
    }

    public EditText getEdtObjConfigRendError() {
        return edtObjConfigRendError;
    }

    public void setEdtObjConfigRendError(String rendError) {
        edtObjConfigRendError.setText(rendError);
    }

    public EditText getEdtObjConfigDispOk() {
        return edtObjConfigDispOk;
    }

    public void setEdtObjConfigDispOk(String diskOk) {
        edtObjConfigDispOk.setText(diskOk);
    }

    public EditText getEdtObjConfigDispError() {
        return edtObjConfigDispError;
    }

    public void setEdtObjConfigDispError(String diskError) {
        edtObjConfigDispError.setText(diskError);
    }

    public UserObjectives getUserObjective() {
        return userObjective;
    }

    /**
     * Raw field text read at save time. It is compared as text against the loaded values, so "95"
     * typed over a loaded "95.0" counts as a change and is sent.
     */
    public String getObjName() {
        return edtObjConfigName.getText().toString();
    }

    public String getObjDesc() {
        return edtObjConfigDesc.getText().toString();
    }

    public String getObjRendOk() {
        return edtObjConfigRendOk.getText().toString();
    }

    public String getObjRendError() {
        return edtObjConfigRendError.getText().toString();
    }

    public String getObjDispOk() {
        return edtObjConfigDispOk.getText().toString();
    }

    public String getObjDispError() {
        return edtObjConfigDispError.getText().toString();
    }

    /**
     * The message is fixed here, so the text passed to setFocusErrorEditText for this field is not
     * used.
     */
    public void setObjConfigNameError() {
        edtObjConfigName.setError("El campo nombre está vacío");
    }

    public void setObjConfigDescError() {
        edtObjConfigDesc.setError("El campo descripción está vacío");
    }

    public void setObjConfigRendOkError(String error) {
        edtObjConfigRendOk.setError(error);
    }

    public void setObjConfigRendError(String error) {
        edtObjConfigRendError.setError(error);
    }

    public void setObjConfigDispOkError(String error) {
        edtObjConfigDispOk.setError(error);
    }

    public void setObjConfigDispError(String error) {
        edtObjConfigDispError.setError(error);
    }

    /**
     * Passing null clears the error mark on the field.
     */
    public void setConfigRendOkDisable() {
        edtObjConfigRendOk.setError(null);
    }

    public void setObjConfigRendDisable() {
        edtObjConfigRendError.setError(null);
    }

    public void setObjConfigDispOkDisable() {
        edtObjConfigDispOk.setError(null);
    }

    public void setObjConfigDispDisable() {
        edtObjConfigDispError.setError(null);
    }

    @Override
    public void successEditMessage() {
        // On success the list of active objectives is opened; this activity is not finished here.
        ToastInfoHelper.messageLong(this, getApplicationContext().getResources().getString(R.string.user_profile_text_update_successful));

        Intent intent = new Intent(this, ActiveObjectivesActivity.class);

        startActivity(intent);
    }

    @Override
    public void errorEditMessage() {
        // A rejected edit closes the screen, and the typed values are lost.
        ToastInfoHelper.messageShort(this, getApplicationContext().getResources().getString(R.string.objective_config_text_update_problem));

        finish();
    }

    @Override
    public void noChangedEditMessage() {
        // Advertir que no hubo cambios
        ToastInfoHelper.messageShort(this, getApplicationContext().getResources().getString(R.string.objective_config_text_update_no_changes));
    }

    @Override
    public void executeManager() {
        // Used both by the save action and by the retry after a failed edit.
        objectiveConfigPresenter.onUpdateValues(this, userObjective);
    }

    @Override
    public void executeStart() {
        // Reloads the objective; used by the retry after a failed load.
        objectiveConfigPresenter.onStart();
    }

    @Override
    public void exceptionMessage() {
        ToastInfoHelper.exceptionProblemShow();
    }

    @Override
    public void networkErrorMessage() {
        ToastInfoHelper.requestProblem(this);
    }

    @Override
    public void setVisibility(Boolean display) {
        // true shows the form and hides the progress bar. false does the reverse, as while loading
        // or after a network error.
        if(display) {
            pbObjectiveConfig.setVisibility(View.GONE);
            svObjectiveConfig.setVisibility(View.VISIBLE);
        } else {
            pbObjectiveConfig.setVisibility(View.VISIBLE);
            svObjectiveConfig.setVisibility(View.GONE);
        }
    }

}
