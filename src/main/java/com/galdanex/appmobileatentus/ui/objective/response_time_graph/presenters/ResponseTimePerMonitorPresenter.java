/*
 * Extends the response-time presenter for the per-monitor screen and keeps a second reference to
 * the same activity, typed as the per-monitor subclass. Its one added method removes cached
 * response-time entries from the default shared preferences. Each entry is keyed by step and node,
 * and a cached node-color entry is removed too, so the next start of the activity asks the API
 * again instead of reading old values.
 */
package com.galdanex.appmobileatentus.ui.objective.response_time_graph.presenters;

import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.galdanex.appmobileatentus.AppGaldanex;
import com.galdanex.appmobileatentus.models.apiresponses.Node;
import com.galdanex.appmobileatentus.models.apiresponses.Step;
import com.galdanex.appmobileatentus.ui.objective.response_time_graph.ResponseTime;
import com.galdanex.appmobileatentus.ui.objective.response_time_graph.activities.ResponseTimePerMonitorActivity;

public class ResponseTimePerMonitorPresenter extends ResponseTimePresenter implements ResponseTime.onChargeResponseTimeListener {

    /**
     * The same object as the inherited responseTimeActivity, kept as the subclass type so
     * getNodeList and the per-monitor base key are reachable.
     */
    private ResponseTimePerMonitorActivity responseTimePerMonitorActivity;

    public ResponseTimePerMonitorPresenter(ResponseTimePerMonitorActivity responseTimePerMonitorActivity) {
        super(responseTimePerMonitorActivity);
        this.responseTimePerMonitorActivity = responseTimePerMonitorActivity;
    }

    /**
     * Borra los valores de los tiempos de respuesta seteados previamente en Shared preferences para cuando inicia la Activity
     * se haga la llamada normal a la API.
     */
    public void clearResponseTimeValuesFromSharedPreferencesPerMonitor() {
        String keyPref;

        final SharedPreferences sharedPref = PreferenceManager.getDefaultSharedPreferences(AppGaldanex.getContext());

        // Every step and node pair is checked. A key is base key + step order + "_" + node id, for
        // example base + "3_12" for step order 3 and node 12. With 4 steps and 5 nodes, 20 keys
        // are checked.
        for (Step step : responseTimeActivity.getStepList()) {
            for (Node node : responseTimePerMonitorActivity.getNodeList()) {
                keyPref = responseTimePerMonitorActivity.getBaseKeyForSharedPreferences() + step.getPaso_orden() + "_" + node.getId();
                if (sharedPref.contains(keyPref)) {
                    // Keys that are not present are skipped. Each removal opens its own editor and
                    // applies it asynchronously.
                    SharedPreferences.Editor editor = sharedPref.edit();
                    editor.remove(keyPref);
                    editor.apply();
                }
            }
        }

        // The node color list is cached under a single key per base key, not per step, so it is
        // cleared once after the loop.
        if(sharedPref.contains(responseTimePerMonitorActivity.getBaseKeyForSharedPreferences() + "colorNodeList")) {
            SharedPreferences.Editor editor = sharedPref.edit();
            editor.remove(responseTimePerMonitorActivity.getBaseKeyForSharedPreferences() + "colorNodeList");
            editor.apply();
        }
    }

}
