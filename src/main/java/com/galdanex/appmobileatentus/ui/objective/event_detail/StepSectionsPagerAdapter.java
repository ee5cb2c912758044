/*
 * A FragmentPagerAdapter that creates a StepFragment for each page position. getCount fixes the
 * pager at one page, whose fragment the activity finds by its switcher tag.
 */
package com.galdanex.appmobileatentus.ui.objective.event_detail;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

class StepSectionsPagerAdapter extends FragmentPagerAdapter {

    StepSectionsPagerAdapter(FragmentManager fm) {
        super(fm);
    }

    @Override
    public Fragment getItem(int position) {
        return StepFragment.newInstance(position);
    }

    @Override
    public int getCount() {
        // A single page, so the pager always shows position 0.
        return 1;
    }
}
