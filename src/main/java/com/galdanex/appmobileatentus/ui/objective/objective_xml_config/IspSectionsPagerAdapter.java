package com.galdanex.appmobileatentus.ui.objective.objective_xml_config;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import com.galdanex.appmobileatentus.models.apiresponses.ConfigMonitorStep;

import java.util.List;

/**
 * Adaptador para poder mostrar todos los ISP.
 */
public class IspSectionsPagerAdapter extends FragmentPagerAdapter {

    /**
     * Lista de pasos.
     */
    private List<ConfigMonitorStep> configMonitorStepList;
    /**
     * Permiso para editar texto.
     */
    private boolean canEditText;

    /**
     * Constructor que recibe parámetros y retorna un IspSectionsPagerAdapter.
     *
     * @param fm                   que es FragmentManager.
     * @param configMonitorStepList que es Lista de pasos.
     * @param canEditText          que es Permiso para editar texto.
     */
    IspSectionsPagerAdapter(FragmentManager fm, List<ConfigMonitorStep> configMonitorStepList, boolean canEditText) {
        // Only the visible page reaches RESUMED. The neighbouring pages that the pager keeps alive
        // stop at STARTED.
        super(fm, FragmentPagerAdapter.BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT);
        this.configMonitorStepList = configMonitorStepList;
        this.canEditText = canEditText;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public Fragment getItem(int position) {
        // The fragment gets only its position and edit permission. The activity fills in the step
        // data later through renderStep.
        return StepIspFragment.newInstance(position, canEditText);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public CharSequence getPageTitle(int position) {
        // Titles are one-based: position 0 is shown as "Paso 1".
        return "Paso " + (position + 1);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public int getCount() {
        // The list must be non-null. An empty list gives a pager with no pages.
        return configMonitorStepList.size();
    }
}
