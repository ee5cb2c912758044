/*
 * Supplies the fragment pages and tab titles for the response-time screen, in one of two modes. In
 * CONSOLIDATED mode an extra general page sits at position 0 ahead of the step pages. In
 * PER_MONITOR mode there are only step pages. getItem, getCount and getPageTitle all read the mode
 * field when called, so they must agree on that offset.
 */
package com.galdanex.appmobileatentus.ui.objective.response_time_graph;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import com.galdanex.appmobileatentus.ui.objective.response_time_graph.activities.ResponseTimeActivity;
import com.galdanex.appmobileatentus.ui.objective.response_time_graph.fragments.ConsolidatedResponseTimeFragment;
import com.galdanex.appmobileatentus.ui.objective.response_time_graph.fragments.ResponseTimePerMonitorFragment;

public class ResponseTimeSectionsPageAdapter extends FragmentPagerAdapter {

    /**
     * The number of step pages; the consolidated mode adds one to it in getCount.
     */
    private int pageCount;
    public ResponseTimeActivity.responseTimeTypes responseTimeTypes;

    public ResponseTimeSectionsPageAdapter(FragmentManager fm, int numPages, ResponseTimeActivity.responseTimeTypes responseTimeTypes) {
        super(fm);

        pageCount = numPages;
        this.responseTimeTypes = responseTimeTypes;
    }

    @Override
    public Fragment getItem(int position) {

        // The raw page position is handed to the fragment factory in both modes. In consolidated
        // mode, position 0 is the general page and step pages start at 1.
        switch (responseTimeTypes) {

            case CONSOLIDATED:

                return ConsolidatedResponseTimeFragment.newInstance(position);

            case PER_MONITOR:

                return ResponseTimePerMonitorFragment.newInstance(position);

            default:

                return null;
        }
    }

    @Override
    public int getCount() {

        // With numPages 3, consolidated mode gives 4 pages and per-monitor mode gives 3.
        return responseTimeTypes.equals(ResponseTimeActivity.responseTimeTypes.CONSOLIDATED) ? pageCount + 1 : pageCount;
    }

    @Override
    public CharSequence getPageTitle(int position) {

        // Tab numbers start at 1 in both modes. With 3 step pages, consolidated mode shows "Estado
        // General", "Paso 1", "Paso 2", "Paso 3", while per-monitor mode adds one to the position
        // to show "Paso 1" to "Paso 3".
        return position == 0 && responseTimeTypes.equals(ResponseTimeActivity.responseTimeTypes.CONSOLIDATED) ? "Estado General" : "Paso " + (responseTimeTypes.equals(ResponseTimeActivity.responseTimeTypes.CONSOLIDATED) ? position : position + 1);
    }
}
