/*
 * Shows the step names of one objective's monitoring configuration and lets the user edit them,
 * with one ViewPager page per step. Each page is a StepIspFragment, rendered for the node picked
 * in an ISP dialog. The objective and a JSON node list come from the Intent.
 * ObjectiveXmlConfigPresenter is created with this activity, which implements the View callbacks:
 * pager setup, fragment rendering, visibility and result messages. The step list must be stored
 * with setConfigMonitorList before startViewAdapter builds the pager and the stepNameList copy.
 * Names are checked against stepNameList when a page is left or save is pressed. executeManager
 * then hands both lists and the objective to the presenter.
 */
package com.galdanex.appmobileatentus.ui.objective.objective_xml_config;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.viewpager.widget.ViewPager;

import com.galdanex.appmobileatentus.R;
import com.galdanex.appmobileatentus.helpers.ActivityHelper;
import com.galdanex.appmobileatentus.helpers.StorageHelper;
import com.galdanex.appmobileatentus.helpers.ToastInfoHelper;
import com.galdanex.appmobileatentus.models.apiresponses.ConfigMonitorStep;
import com.galdanex.appmobileatentus.models.apiresponses.Node;
import com.galdanex.appmobileatentus.models.apiresponses.UserObjectives;
import com.galdanex.appmobileatentus.ui.active_objectives.ActiveObjectivesActivity;
import com.google.android.material.tabs.TabLayout;

import java.util.Arrays;
import java.util.List;

/**
 * Clase que se encarga de mostrar la vista, de la configuración de monitoreo de un objetivo en particular.
 */
public class ObjectiveXmlConfigActivity extends AppCompatActivity implements ViewPager.OnPageChangeListener, View.OnClickListener, ObjectiveXmlConfig.View {
    /**
     * Objetivo.
     **/
    private UserObjectives userObjective;
	/**
     * Presentador.
     */
    private ObjectiveXmlConfigPresenter objectiveXmlConfigPresenter;
	/**
     * Lista de nombres de pasos.
     */
    private List<String> stepNameList;
	/**
     * Lista de configuración de Monitor.
     */
    private List<ConfigMonitorStep> configMonitorList;
	/**
     * Lista de Nodos.
     */
    private List<Node> nodeList;
    /**
     * Identificador del servicio.
     */
    private int serviceId;
	/**
     * Posicion del fragmento previo. 
     */
    private int positionPreviousFragment;
	/**
     * Item seleccionado. 
     */
    private int itemSelected = 0;
	/**
     * Cambio de paso. 
     */
    private boolean isChangedStepName;
	/**
     * Estilo View Pager.  
     */
    private ViewPager mViewPager;
	/**
     * Root View.
     */
	private View rootView;
	
	  /**
     * Barra de cargando.
     */
    private ProgressBar pbObjectiveConfigXml;
	/**
     * Marco de contenido.
     */
    private FrameLayout flObjectiveConfigXml;
	/**
     * Texto de nombre de objetivo.
     */
    private TextView txtObjXmlObjName;
    /**
     * Texto de nombre de servicio.
     */
    private TextView txtObjXmlServiceName;

    /**
     * {@inheritDoc}
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_objective_xml_config);

        rootView = this.findViewById(android.R.id.content);
        txtObjXmlObjName = findViewById(R.id.txtObjXmlObjName);
        txtObjXmlServiceName = findViewById(R.id.txtObjXmlServiceName);
        pbObjectiveConfigXml = findViewById(R.id.pbObjectiveConfigXml);
        flObjectiveConfigXml = findViewById(R.id.flObjectiveConfigXml);

        // The objective must be present, because its name and service are read without a null
        // check a few lines below. It is also passed to the presenter when names are saved.
        userObjective = getIntent().getParcelableExtra("userObjective");
        objectiveXmlConfigPresenter = new ObjectiveXmlConfigPresenter(this);

        // nodeList feeds the ISP dialog, and itemSelected indexes into it. Since itemSelected
        // starts at 0, the first node is used until the user picks another.
        nodeList = Node.ListManager.jsonStringToList(getIntent().getExtras().getString("objetiveNode"));

        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        ActionBar actionBar = getSupportActionBar();
        if (null != actionBar) {
            actionBar.setDisplayHomeAsUpEnabled(true);
            actionBar.setHomeButtonEnabled(true);
            actionBar.setHomeAsUpIndicator(R.drawable.ic_arrow_back_white_24dp);
        }
        // Starts at 0 because the pager opens on its first page. getPreviousFragment uses it to
        // find the page the user has just left.
        positionPreviousFragment = 0;
        txtObjXmlObjName.setText(userObjective.getNombre());
        // serviceId is kept because every renderStep call on a fragment needs it.
        serviceId = userObjective.getServicio().getServicio_id();
        txtObjXmlServiceName.setText(userObjective.getServicio().getNombre());

        // This button opens the ISP selection dialog, which is built in onClick.
        Button btnForFilterIsp = findViewById(R.id.btnForFilterIsp);
        btnForFilterIsp.setOnClickListener(this);

    }

    /**
     * {@inheritDoc}
     */
    @Override
    protected void onStart() {
        super.onStart();
        // This runs on every start, not only after creation, so each return to the activity hands
        // control to the presenter again.
        objectiveXmlConfigPresenter.onStart();
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // The save action is added only when the presenter allows editing; without it, neither
        // save path in onOptionsItemSelected can be reached.
        if (objectiveXmlConfigPresenter.canEditStepName()) {
            getMenuInflater().inflate(R.menu.action_save, menu);
        }
        return super.onCreateOptionsMenu(menu);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void setObjectiveName(String objectiveName) {
        txtObjXmlObjName.setText(objectiveName);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void setServiceName(String serviceName) {
        txtObjXmlServiceName.setText(serviceName);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        if (id == R.id.action_save) {
            // isChangedStepName is true once a rename was kept in the page-change dialog. Those
            // names are already in stepNameList, so the whole list is sent directly. Otherwise
            // only the current page's name field is checked, and a request is sent only if it
            // differs.
            if (isChangedStepName) {
                executeManager();
            } else {
                verifyChangeStepName();
            }
            // The keyboard is hidden after either save path, whether or not a request was sent.
            ActivityHelper.hideKeyboard(rootView, this);
            return true;
        }

        if (id == android.R.id.home) {
            // The home arrow behaves like back, and finish then closes the activity.
            super.onBackPressed();
            finish();
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void startViewAdapter() {
        // The adapter's page count is configMonitorList's size, so that list must already be set
        // through setConfigMonitorList. The presenter's edit permission is passed on to every
        // StepIspFragment the adapter creates.
        IspSectionsPagerAdapter mSectionsPagerAdapter = new IspSectionsPagerAdapter(getSupportFragmentManager(), configMonitorList, objectiveXmlConfigPresenter.canEditStepName());
        mViewPager = findViewById(R.id.vpIspDetail);
        mViewPager.setAdapter(mSectionsPagerAdapter);
        mViewPager.addOnPageChangeListener(this);

        TabLayout tabLayout = findViewById(R.id.tabs);
        tabLayout.setupWithViewPager(mViewPager);

        // Rebuilding the pager resets pending edits. The flag is cleared and stepNameList is
        // recreated from the step names, so renames kept but not yet saved are dropped.
        isChangedStepName = false;
        stepNameList = objectiveXmlConfigPresenter.setStepNameList(configMonitorList);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        return;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void onPageSelected(int position) {
        // Each page change runs the rename check for the page the user has just left.
        verifyChangeStepNameinPageSelected(position);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void onPageScrollStateChanged(int state) {
        return;
    }

    /**
     * Método para obtener los titulos del diálogo de selección de ISP.
     *
     * @return items para el diálogo.
     */
    private String[] getNodeTitleAsItems() {
        // Items keep nodeList's order, so the index the dialog returns can be used directly on
        // nodeList.
        String[] items = new String[nodeList.size()];
        for (int i = 0; i < items.length; i++) {
            items[i] = nodeList.get(i).getNombre();
        }
        return items;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void showDefaultInfoInFragment() {
        // Renders the visible page with the node chosen in the ISP dialog and the current
        // stepNameList, then hides flObjectiveConfigXml.
        StepIspFragment currentFragment = getCurrentFragment();
        currentFragment.setNode(nodeList.get(itemSelected));
        currentFragment.renderStep(serviceId, configMonitorList, stepNameList);
        flObjectiveConfigXml.setVisibility(View.GONE);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public StepIspFragment getCurrentFragment() {
        // FragmentPagerAdapter tags each fragment it adds as "android:switcher:" + pager id + ":"
        // + item id, and the item id is the position by default. This finds the visible page's
        // fragment; findFragmentByTag returns null if none was added.
        return (StepIspFragment) getSupportFragmentManager()
                .findFragmentByTag("android:switcher:" + R.id.vpIspDetail + ":" + mViewPager.getCurrentItem());
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public StepIspFragment getPreviousFragment() {
        StepIspFragment previousFragment = new StepIspFragment();
        // Every branch resolves to the fragment at positionPreviousFragment. With current 3 and
        // previous 1, items is 2 and the tag index is 3 - 2 = 1. With current 2 and previous 1,
        // the index is 2 - 1 = 1. Equal positions return the current page's fragment.
        if (mViewPager.getCurrentItem() > positionPreviousFragment) {
            if (mViewPager.getCurrentItem() - positionPreviousFragment > 1) {
                int items = mViewPager.getCurrentItem() - positionPreviousFragment;
                previousFragment = (StepIspFragment) getSupportFragmentManager()
                        .findFragmentByTag("android:switcher:" + R.id.vpIspDetail + ":" + (mViewPager.getCurrentItem() - items));
            } else {
                previousFragment = (StepIspFragment) getSupportFragmentManager()
                        .findFragmentByTag("android:switcher:" + R.id.vpIspDetail + ":" + (mViewPager.getCurrentItem() - 1));
            }
        } else if (mViewPager.getCurrentItem() < positionPreviousFragment) {
            if (positionPreviousFragment - mViewPager.getCurrentItem() > 1) {
                int items = positionPreviousFragment - mViewPager.getCurrentItem();
                previousFragment = (StepIspFragment) getSupportFragmentManager()
                        .findFragmentByTag("android:switcher:" + R.id.vpIspDetail + ":" + (mViewPager.getCurrentItem() + items));
            } else {
                previousFragment = (StepIspFragment) getSupportFragmentManager()
                        .findFragmentByTag("android:switcher:" + R.id.vpIspDetail + ":" + (mViewPager.getCurrentItem() + 1));
            }
        } else if (mViewPager.getCurrentItem() == positionPreviousFragment) {
            previousFragment = (StepIspFragment) getSupportFragmentManager()
                    .findFragmentByTag("android:switcher:" + R.id.vpIspDetail + ":" + mViewPager.getCurrentItem());
        }
        return previousFragment;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void successEditMessage() {
        ToastInfoHelper.messageLong(
                this,
                getApplicationContext()
                        .getResources()
                        .getString(R.string.objective_xml_config_text_update_successful)
        );
		 // After a successful save, the stored "steps" preference is cleared and
		 // ActiveObjectivesActivity is started.
		 StorageHelper.clearVarSharedPreferences(this, Arrays.asList("steps"));
        startActivity(new Intent(this, ActiveObjectivesActivity.class));
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void errorEditMessage() {
        ToastInfoHelper.messageShort(
                this,
                getApplicationContext()
                        .getResources()
                        .getString(R.string.objective_xml_config_text_update_problem)
        );
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void networkErrorMessage() {
        ToastInfoHelper.requestProblem(this);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void noChangedEditMessage() {
        ToastInfoHelper.messageShort(
                this,
                getApplicationContext()
                        .getResources()
                        .getString(R.string.objective_xml_config_text_update_no_changes)
        );
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void exceptionMessage() {
        ToastInfoHelper.exceptionProblemShow();
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void onClick(View v) {
        AlertDialog.Builder builder = new AlertDialog.Builder(v.getContext());
        builder.setTitle(getApplicationContext()
                .getResources()
                .getString(R.string.average_response_time_text_select_isp));
        // The dialog opens with the node currently in use already checked.
        builder.setSingleChoiceItems(
                getNodeTitleAsItems(),
                itemSelected,
                (dialog, item) -> {
                    // Only the visible page is re-rendered here. Other pages get the new node when
                    // they become current, through showDefaultInfoInFragment.
                    itemSelected = item;
                    StepIspFragment currentFragment = getCurrentFragment();
                    currentFragment.setNode(nodeList.get(itemSelected));
                    currentFragment.renderStep(serviceId, configMonitorList, stepNameList);
                    dialog.dismiss();
                }
        );
        AlertDialog alert = builder.create();
        alert.show();
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void executeManager() {
        // The full name list is sent along with the step list. The interactor compares them index
        // by index, so the two lists must stay aligned.
        objectiveXmlConfigPresenter.onUpdateValues(stepNameList, configMonitorList, userObjective);
    }
	
	 /**
     * {@inheritDoc}
     */
    @Override
    public void executeStart() {
        objectiveXmlConfigPresenter.onStart();
    }
	
	 /**
     * {@inheritDoc}
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
    }
	
	/**
     * {@inheritDoc}
     */
    @Override
    public void setProgressBarVisibility(int visibility) {
        pbObjectiveConfigXml.setVisibility(visibility);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void setVisibility(Boolean visibilityGone) {
        // true hides the progress bar and shows the pager. mViewPager is assigned only in
        // startViewAdapter, so this must not run before it.
        if(visibilityGone) {
            pbObjectiveConfigXml.setVisibility(View.GONE);
            mViewPager.setVisibility(View.VISIBLE);
        } else {
            pbObjectiveConfigXml.setVisibility(View.VISIBLE);
            mViewPager.setVisibility(View.GONE);
        }
    }

	 /**
     * Obtiene la lista de configuración de Monitor.
     *
     * @return List<ConfigMonitorStep> que es Lista de configuración de Monitor.
     */
    public List<ConfigMonitorStep> getConfigMonitorList() {
        return configMonitorList;
    }
	
	  /**
     * Establecer la lista de configuración de Monitor.
     *
     * @param configMonitorList que es Lista de configuración de Monitor.
     */
    public void setConfigMonitorList(List<ConfigMonitorStep> configMonitorList) {
        this.configMonitorList = configMonitorList;
    }

	 /**
     * Obtiene el RootView.
     *
     * @return View que es RootView.
     */
    public View getRootView(){return rootView;}

    public UserObjectives getUserObjective() {
        return userObjective;
    }

    public void setUserObjective(UserObjectives userObjective) {
        this.userObjective = userObjective;
    }

    public int getServiceId() {
        return serviceId;
    }

    /**
     * Al cambiar de página, revisa si el nombre del paso anterior fue modificado y pregunta si se conserva.
     *
     * @param position posición de la nueva página.
     */
    public void verifyChangeStepNameinPageSelected(int position) {
        // The name is read from the page being left, found through positionPreviousFragment,
        // before that field moves to the new position. The string is captured once so the dialog
        // handlers below store exactly what was typed.
        String edtPreviousStepName = getPreviousFragment().getEtObjectiveXmlConfigStepName().getText().toString();
        // With an empty name, nothing is stored in stepNameList, so the old name stays; the new
        // page is rendered at once.
        if (edtPreviousStepName.equals("")) {
            ToastInfoHelper.messageLong(
                    this,
                    "El nombre del paso esta vacio, se seteara el valor predeterminado, una vez vuelva al paso."
            );
            positionPreviousFragment = position;
            showDefaultInfoInFragment();
        } else {
            // A non-empty name that differs from stepNameList at the old index triggers a
            // confirmation dialog. The pager already shows the new page while the dialog is open.
            if (!edtPreviousStepName.equals(stepNameList.get(positionPreviousFragment))) {
                AlertDialog.Builder alertDialog = new AlertDialog.Builder(this);
                alertDialog.setMessage("Ústed ha modificado el nombre del paso " + positionPreviousFragment + ". ¿Desea conservar el cambio?.")
                        .setPositiveButton("Ok", new DialogInterface.OnClickListener() {
                            /**
                             * {@inheritDoc}
                             */
                            @Override
                            public void onClick(DialogInterface dialog, int id) {
                                // Keeping the name stores it at the old index. isChangedStepName
                                // then makes the next save send the whole list without checking
                                // the current field.
                                stepNameList.set(positionPreviousFragment, edtPreviousStepName);
                                showDefaultInfoInFragment();
                                positionPreviousFragment = position;
                                isChangedStepName = true;
                            }
                        })
                        .setNegativeButton("Cancel", (dialog, id) -> {
                            // Cancel leaves stepNameList unchanged. Both buttons move
                            // positionPreviousFragment to the new page, so the next page change
                            // compares against the right page.
                            showDefaultInfoInFragment();
                            positionPreviousFragment = position;
                        });
                AlertDialog alert = alertDialog.create();
                alert.show();
            } else {
                // An unchanged name just moves the tracked position and renders the new page.
                positionPreviousFragment = position;
                showDefaultInfoInFragment();
            }
        }
    }

    /**
     * Revisa el nombre del paso actual y, si cambió, envía la actualización.
     */
    public void verifyChangeStepName() {
        StepIspFragment currentFragment = getCurrentFragment();
        String edtStepName = currentFragment.getEtObjectiveXmlConfigStepName().getText().toString();
        // An empty name only shows a message: no request is sent and stepNameList is not changed.
        if (edtStepName.equals("")) {
            ToastInfoHelper.messageLong(
                    this,
                    "El nombre del paso esta vacio, se seteara el valor predeterminado, una vez vuelva al paso."
            );
        } else {
            // The fragment's own position indexes stepNameList. For example, page 1 showing "Pago"
            // against a stored "Buscar" stores "Pago" at index 1 and sends the update. An equal
            // name only shows the no-changes message.
            if (!edtStepName.equals(stepNameList.get(currentFragment.getPosition()))) {
                stepNameList.set(currentFragment.getPosition(), edtStepName);
                executeManager();
            } else {
                noChangedEditMessage();
            }
        }
    }

}
