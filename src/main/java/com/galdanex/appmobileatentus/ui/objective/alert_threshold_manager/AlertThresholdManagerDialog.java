/*
 * Shows, as a DialogFragment, the screen where a user sets alert thresholds in seconds for one
 * monitor node's steps. Node, monitor value and objective id live in fields and also in the
 * fragment arguments, so a system re-created instance rebuilds them in onCreate and takes the host
 * activity as its callback. onStart reads the objective's steps from shared preferences and hands
 * the node to the presenter. The presenter then drives the screen through the
 * AlertThresholdManager.View methods. Outcomes reach the host through
 * AlertThresholdManagerCallback, and a destroy outside a configuration change rewrites the stored
 * steps.
 */
package com.galdanex.appmobileatentus.ui.objective.alert_threshold_manager;

import android.app.Dialog;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.DialogFragment;

import com.galdanex.appmobileatentus.AppGaldanex;
import com.galdanex.appmobileatentus.R;
import com.galdanex.appmobileatentus.helpers.ActivityHelper;
import com.galdanex.appmobileatentus.helpers.ApiGaldanexHelper;
import com.galdanex.appmobileatentus.helpers.LoadingDialog;
import com.galdanex.appmobileatentus.helpers.StorageHelper;
import com.galdanex.appmobileatentus.helpers.ToastInfoHelper;
import com.galdanex.appmobileatentus.models.apiresponses.Node;
import com.galdanex.appmobileatentus.models.apiresponses.Step;
import com.galdanex.appmobileatentus.models.apiresponses.ThresholdAlert;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class AlertThresholdManagerDialog
        extends DialogFragment
        implements AlertThresholdManager.View {

    /**
     * Set by the full constructor, or, for a re-created instance, taken from the host activity in
     * onCreate; a null value there marks the re-created case.
     */
    private AlertThresholdManagerCallback alertThresholdManagerCallback;

    private TextView tvThresholdDialogName;

    private LinearLayout llThresholdDialogStepData;

    /**
     * Replaced by an empty list in onCreateView and in initEditTextList, and handed out as the
     * same list by its getter.
     */
    private List<EditText> editTextThresholdList;

    /**
     * Null until createProgressDialog, so showDialog and closeDialog depend on that call coming
     * first.
     */
    private LoadingDialog loadingDialog;

    private List<Integer> stepOrder;

    private AlertThresholdManagerPresenter thresholdManagerPresenter;

    private Node nodeItem;

    /**
     * Stored in the arguments under the key "interval", not "monitorValue".
     */
    private int monitorValue;

    private int objId;

    /**
     * Filled from shared preferences on every onStart, and replaceable through initStepList.
     */
    private List<Step> steps;

    /**
     * Null until initThresholdAlertList is called.
     */
    private List<ThresholdAlert> thresholdAlertList;

    /**
     * Used by the system to re-create the dialog after a rotation or a process restore. onCreate
     * then takes node, interval and objective id from the arguments and the callback from the
     * host activity.
     */
    public AlertThresholdManagerDialog() {
        this.thresholdManagerPresenter = new AlertThresholdManagerPresenter(this);
        this.stepOrder = new ArrayList<>();
    }

    /**
     * Node, monitor value and objective id are set here, and kept in the arguments.
     */
    public AlertThresholdManagerDialog(Node node,
                                       int monitorValue,
                                       int objId,
                                       AlertThresholdManagerCallback alertThresholdManagerCallback) {
        this.nodeItem = node;
        this.monitorValue = monitorValue;
        this.objId = objId;
        this.thresholdManagerPresenter = new AlertThresholdManagerPresenter(this);
        this.alertThresholdManagerCallback = alertThresholdManagerCallback;
        this.stepOrder = new ArrayList<>();
        // The keys "node", "interval" and "objId" must match the ones read in onCreate. The node
        // travels as a gson JSON string, so it is rebuilt as a new Node object.
        Bundle arguments = new Bundle();
        arguments.putString("node", ApiGaldanexHelper.gson.toJson(node));
        arguments.putInt("interval", monitorValue);
        arguments.putInt("objId", objId);
        setArguments(arguments);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Re-created by the system: the host activity is the callback, as when it opened the
        // dialog.
        if (alertThresholdManagerCallback == null) {
            nodeItem = ApiGaldanexHelper.gson.fromJson(getArguments().getString("node"), Node.class);
            monitorValue = getArguments().getInt("interval");
            objId = getArguments().getInt("objId");
            alertThresholdManagerCallback = (AlertThresholdManagerCallback) getActivity();
        }
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(@Nullable Bundle savedInstanceState) {
        // The superclass builds the dialog, and the title feature is removed before the dialog is
        // returned and its content is set.
        final Dialog dialog = super.onCreateDialog(savedInstanceState);
        // hide the default title bar
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        return dialog;
    }

    /**
     *  Método propio del ciclo de actividad de android dialog fragment, que sirve para inicializar
     *  los componentes que involucran la actividad.
     */
    @Override
    public void onStart() {
        super.onStart();
        // Read before the presenter starts, from the "steps" entry that the list screen's
        // interactor stores and that onDestroy rewrites.
        steps = Step.ListManager.sharedPreferencesStepsToList(AppGaldanex.getContext(), false);
        thresholdManagerPresenter.onStart(nodeItem);
    }

    @Override
    public View onCreateView(LayoutInflater inflater,
                             ViewGroup container,
                             Bundle savedInstanceState) {
        // Without this call, the fragment's onCreateOptionsMenu and onOptionsItemSelected are not
        // invoked, and the save item never appears.
        setHasOptionsMenu(true);
        View view = inflater.inflate(R.layout.alert_threshold_manager_dialog,
                container,
                false);

        // The host must be an AppCompatActivity. The dialog's toolbar replaces the host's support
        // action bar, so the save and home items appear in the dialog's own bar.
        AppCompatActivity activity = (AppCompatActivity) getActivity();
        Toolbar toolbar = view.findViewById(R.id.tThresholdManagerToolbar);
        activity.setSupportActionBar(toolbar);

        ActionBar actionBar = activity.getSupportActionBar();
        ActivityHelper.setBackButton(actionBar);

        tvThresholdDialogName = view.findViewById(R.id.tvThresholdDialogName);
        llThresholdDialogStepData = view.findViewById(R.id.llThresholdDialogStepData);
        // For example, a node named "Login" gives "Definir umbrales para Login (segundos)";
        // setName can overwrite this text later.
        String ssName = String.format("Definir umbrales para %s (segundos)", nodeItem.getNombre());
        tvThresholdDialogName.setText(ssName);
        // Each new view starts with an empty list, so EditTexts from a previous view are not
        // carried over.
        editTextThresholdList = new ArrayList<>();
        return view;
    }

    /**
     *  Device menu options
     * @param menu
     * @param menuInflater
     */
    @Override
    public void onCreateOptionsMenu(@NonNull Menu menu, MenuInflater menuInflater) {
        // limpia los menus
        menu.clear();
        // Dejar solo un menu
        getActivity().getMenuInflater().inflate(R.menu.action_save, menu);
    }

    /**
     *  Obtención de los botones o ítem seleccionados.
     * @param item
     * @return
     */
    @Override
    public boolean onOptionsItemSelected(@NonNull MenuItem item) {
        // Asignación de los botones de la barra superior
        int itemId = item.getItemId();
        // The keyboard is hidden before the presenter starts saving, and true stops the item from
        // reaching other handlers.
        if (itemId == R.id.action_save) {
            ActivityHelper.hideKeyboard(getView(), getActivity());
            thresholdManagerPresenter.managerThresholdAlertAndClose();
            return true;
        }
        // Home closes only this dialog, without saving.
        if (itemId == android.R.id.home) {
            dismiss();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Limpia los pasos guardados, vuelve a guardar los pasos del objetivo y oculta el teclado
     * antes de destruir el diálogo.
     */
    @Override
    public void onDestroy() {
        // "steps" is cleared before being saved again for objId, so old entries are removed first.
        // A rotation keeps them, since the re-created dialog reads them at once in onStart.
        if (!getActivity().isChangingConfigurations()) {
            StorageHelper.clearVarSharedPreferences(getActivity(), Arrays.asList("steps"));
            // Guarda los pasos del objetivo en SharedPreferences
            Step.Manager.saveStepInSharedPreferences(objId);
        }
        // Keyboards are hidden both for the presenter's EditTexts and for the fragment's own view
        // before the superclass tears it down.
        thresholdManagerPresenter.hideKeyboardByEditTextList();
        ActivityHelper.hideKeyboard(getView(), getActivity());
        super.onDestroy();
    }


    @Override
    public void setName(String name) {
        tvThresholdDialogName.setText(name);
    }

    @Override
    public LinearLayout getStepLinearLayoutContainer() {
        return llThresholdDialogStepData;
    }

    @Override
    public void initEditTextList() {
        editTextThresholdList = new ArrayList<>();
    }

    @Override
    public void initStepList(List<Step> stepList) {
        this.steps = stepList;
    }

    @Override
    public void initThresholdAlertList(List<ThresholdAlert> thresholdAlertList) {
        this.thresholdAlertList = thresholdAlertList;
    }

    @Override
    public void showSuccessMessage() {
        ToastInfoHelper.messageShort(
                AppGaldanex.getContext(),
                "Se han realizado las modificaciones."
        );
        // Success also closes the dialog through the host, which pops the back stack entry added
        // when the dialog was opened.
        alertThresholdManagerCallback.popBackStackManagerDialog();
    }

    @Override
    public void showPartialSuccessMessage() {
        // The dialog stays open after a partial success, so the remaining values can be saved
        // again.
        ToastInfoHelper.messageShort(
                AppGaldanex.getContext(),
                "Se ha podido realizar parte de las modificaciones."
        );
    }

    @Override
    public void reloadAlertThresholdList() {
        alertThresholdManagerCallback.reloadAlertThresholdList();
    }

    @Override
    public void createProgressDialog() {
        // Each call replaces any earlier LoadingDialog, so closeDialog dismisses only the most
        // recent one.
        loadingDialog = new LoadingDialog(getActivity(), "Actualizando valores de alertas");
    }

    @Override
    public void showDialog() {
        loadingDialog.show();
    }

    @Override
    public void closeDialog() {
        loadingDialog.dismiss();
    }

    @Override
    public void setHiddenTag() {
        tvThresholdDialogName.setTag("t");
    }

    @Override
    public String getHiddenTag() {
        // The cast holds because setHiddenTag is the only place that sets this tag, with a String.
        return (String)tvThresholdDialogName.getTag();
    }

    /**
     * These getters return the live fields, so changes made through them show up in the dialog's
     * own state.
     */
    public List<EditText> getEditTextThresholdList() {
        return editTextThresholdList;
    }

    public List<Integer> getStepOrder() {
        return stepOrder;
    }

    public List<ThresholdAlert> getThresholdAlertList() {
        return thresholdAlertList;
    }

    public int getMonitorValue() {
        return monitorValue;
    }

    public List<Step> getSteps() {
        return steps;
    }

    public int getObjId() {
        return objId;
    }

    /**
     * The host activity implements this interface: popBackStackManagerDialog closes the dialog,
     * and reloadAlertThresholdList runs the list load again so edited values show in the rows.
     */
    public interface AlertThresholdManagerCallback {

        void popBackStackManagerDialog();

        void reloadAlertThresholdList();

    }
}
