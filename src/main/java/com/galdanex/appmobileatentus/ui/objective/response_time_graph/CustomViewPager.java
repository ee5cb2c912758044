/*
 * A ViewPager with a flag that turns off paging by touch.
 */
package com.galdanex.appmobileatentus.ui.objective.response_time_graph;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.viewpager.widget.ViewPager;

/**
 * ViewPager whose swipe between pages can be turned off, e.g. while the charts load.
 */
public class CustomViewPager extends ViewPager {

    private boolean pagingEnabled = true;

    public CustomViewPager(Context context) {
        super(context);
    }

    public CustomViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setPagingEnabled(boolean pagingEnabled) {
        this.pagingEnabled = pagingEnabled;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        // When disabled, the short-circuit skips super entirely, so the pager neither scrolls nor
        // claims the gesture.
        return pagingEnabled && super.onTouchEvent(ev);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // Returning false here leaves touches to the child views, which keep working while paging
        // is off.
        return pagingEnabled && super.onInterceptTouchEvent(ev);
    }
}
