/*
 * Shows the configuration of a single monitor step, chosen by position, inside a page of the step
 * pager. newInstance stores the section number and an edit flag in the argument bundle.
 * onCreateView reads them back, locks the step-name field when editing is off, and creates a
 * StepDetailManager over the item list and the detail card. renderStep must run after onCreateView
 * and after setNode, because it reads the node's monitor id. It rebuilds the item list as a
 * spacer, the name row, another spacer, and then the rows the manager adds.
 */
package com.galdanex.appmobileatentus.ui.objective.objective_xml_config;

import android.content.Context;
import android.net.Uri;
import android.os.Bundle;
import android.text.InputType;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;

import androidx.cardview.widget.CardView;
import androidx.fragment.app.Fragment;

import com.galdanex.appmobileatentus.R;
import com.galdanex.appmobileatentus.models.apiresponses.ConfigMonitorStep;
import com.galdanex.appmobileatentus.models.apiresponses.Node;
import com.galdanex.appmobileatentus.ui.objective.objective_xml_config.step_detail.StepDetailManager;

import java.util.List;

public class StepIspFragment extends Fragment {

    /**
     * Bundle keys shared by newInstance when writing the arguments and onCreateView when reading
     * them.
     */
    private static final String ARG_SECTION_NUMBER = "sectionNumber";
    private static final String CAN_EDIT_TEXT = "canEditText";
    /**
     * Index used in renderStep into both configMonitorList and stepNameList, so both lists must
     * contain at least position + 1 entries.
     */
    private int position;
    private EditText etStepDetailStepName;
    private LinearLayout llStepDetailName;
    private LinearLayout llStepDetailItems;
    private boolean canEditText;
    /**
     * Supplies the monitor id passed to the manager; must be set through setNode before
     * renderStep, which dereferences it.
     */
    private Node node;

    private StepDetailManager stepDetailManager;

    static StepIspFragment newInstance(int sectionNumber, boolean canEditText) {
        StepIspFragment fragment = new StepIspFragment();
        Bundle args = new Bundle();
        args.putInt(ARG_SECTION_NUMBER, sectionNumber);
        args.putBoolean(CAN_EDIT_TEXT, canEditText);

        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Mandatory empty constructor for the fragment manager to instantiate the
     * fragment (e.g. upon screen orientation changes).
     */
    public StepIspFragment() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_step_isp, container, false);
        Bundle args = getArguments();
        // Inflated without a parent so the same name row can be attached to llStepDetailItems on
        // every render.
        llStepDetailName = (LinearLayout) inflater.inflate(R.layout.step_detail_name, null);
        llStepDetailItems = v.findViewById(R.id.llStepDetailItems);
        etStepDetailStepName = llStepDetailName.findViewById(R.id.etStepDetailStepName);

        CardView cvStepDetailItemDetail = v.findViewById(R.id.cvStepDetailItemDetail);
        LinearLayout llStepDetailItemDetail = v.findViewById(R.id.llStepDetailItemDetail);
        // Requires the arguments set by newInstance, since getArguments is used without a null
        // check.
        position = args.getInt(ARG_SECTION_NUMBER);
        canEditText = args.getBoolean(CAN_EDIT_TEXT);
        // Must come after both the field lookup and reading canEditText, because it configures
        // that field from the flag.
        enableStepNameEdition();
        stepDetailManager = new StepDetailManager(llStepDetailItems, cvStepDetailItemDetail, llStepDetailItemDetail);
        return v;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    void renderStep(int serviceId, List<ConfigMonitorStep> configMonitorList, List<String> stepNameList) {
        Context context = getContext();

        ConfigMonitorStep configMonitorStep = configMonitorList.get(position);
        int monitorId = node.getMonitor_id();

        // Clearing is required before re-adding llStepDetailName: it is the same view instance on
        // each call, and Android refuses to add a view that still has a parent.
        llStepDetailItems.removeAllViewsInLayout();
        llStepDetailItems.addView(stepDetailManager.whiteSpace(context));

        String stepName = stepNameList.get(position);
        etStepDetailStepName.setText(stepName);

        llStepDetailItems.addView(llStepDetailName);
        llStepDetailItems.addView(stepDetailManager.whiteSpace(context));

        // The manager appends its rows after the name row and also hides any detail card left open
        // from a previous render.
        stepDetailManager.bind(serviceId, monitorId, configMonitorStep);
    }

    /**
     * Exposes the name field so callers can read the possibly edited step name.
     */
    public EditText getEtObjectiveXmlConfigStepName() {
        return etStepDetailStepName;
    }


    public void setNode(Node node) {
        this.node = node;
    }

    public int getPosition() {
        return position;
    }

    public void setPosition(int position) {
        this.position = position;
    }

    /**
     * Makes the name read-only by removing the input type, selection and underline background, and
     * by consuming every key event. Nothing happens when canEditText is true.
     */
    private void enableStepNameEdition() {
        if (!canEditText) {
            etStepDetailStepName.setInputType(InputType.TYPE_NULL);
            etStepDetailStepName.setTextIsSelectable(false);
            etStepDetailStepName.setBackground(null);
            etStepDetailStepName.setOnKeyListener((view, i, keyEvent) -> true);
        }
    }

    public interface OnFragmentInteractionListener {
        void onFragmentInteraction(Uri uri);
    }
}
