package com.galdanex.appmobileatentus.ui.base;

import android.os.Bundle;
import android.os.Parcelable;

import androidx.recyclerview.widget.RecyclerView;

/**
 * Presenter of a screen with a list whose scroll state is kept across recreation.
 */
public interface BaseListPresenter {

    /**
     * Loads the list, or leaves it to be restored when a saved state exists.
     */
    void resolveAndApplyListState();

    Parcelable restoreInstanceStateRecyclerView(Bundle savedInstanceState, String keyToIdentifyRecyclerState);

    void resumeInstanceStateRecyclerView(RecyclerView recyclerViewToHandle);
}
