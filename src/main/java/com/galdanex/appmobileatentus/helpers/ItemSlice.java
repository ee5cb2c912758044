/*
 * Provides swipe-to-delete callbacks for two RecyclerView lists, one backed by AddresseeAdapter
 * and one by AlertAdapter. Drag reordering is turned off. Swiping is blocked for rows already
 * pending removal while undo is on, and for addressee rows that still have alerts. A finished
 * swipe either marks the row pending removal or removes it at once, depending on the adapter's
 * undo setting. While a row moves, a red strip as wide as the swipe offset is painted behind it
 * with a white X icon centred vertically at the right edge, and both drawables are loaded lazily
 * on the first draw.
 */
package com.galdanex.appmobileatentus.helpers;

import android.app.Activity;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.view.View;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.RecyclerView;

import com.galdanex.appmobileatentus.R;
import com.galdanex.appmobileatentus.adapters.AddresseeAdapter;
import com.galdanex.appmobileatentus.adapters.AlertAdapter;

public class ItemSlice {

    /**
     * The swipe directions passed to the constructor are the ones getSwipeDirs returns for rows
     * that are allowed to swipe.
     */
    public static class Addressee extends ItemTouchHelper.SimpleCallback {
        private RecyclerView recyclerView;
        private Activity activity;
        private Drawable background;
        private Drawable xMark;
        private int xMarkMargin;
        /**
         * Stays false until the first onChildDraw, which calls init, so the drawables are loaded
         * only once and only when a swipe is first drawn.
         */
        private boolean initiated;

        public Addressee(int dragDirs, int swipeDirs, Activity activity, RecyclerView recyclerView) {
            super(dragDirs, swipeDirs);
            this.activity = activity;
            this.recyclerView = recyclerView;
        }

        private void init() {
            background = new ColorDrawable(Color.RED);
            xMark = ContextCompat.getDrawable(activity, R.drawable.ic_clear_white_24dp);
            // SRC_ATOP tints every opaque pixel of the icon white while keeping its shape.
            xMark.setColorFilter(Color.WHITE, PorterDuff.Mode.SRC_ATOP);
            xMarkMargin = (int) activity.getResources().getDimension(R.dimen.ic_clear_margin);
            initiated = true;
        }

        @Override
        public boolean onMove(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder, RecyclerView.ViewHolder target) {
            // Returning false rejects every move, so rows cannot be reordered by dragging.
            return false;
        }

        @Override
        public int getSwipeDirs(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
            int position = viewHolder.getAdapterPosition();
            // Assumes the list's adapter is an AddresseeAdapter; any other adapter type causes a
            // ClassCastException here.
            AddresseeAdapter adapter = (AddresseeAdapter)recyclerView.getAdapter();

            // Returning 0 allows no direction, so a row awaiting undo, or an addressee with
            // alerts, cannot be swiped.
            if(adapter.isUndoOn() && adapter.isPendingRemoval(position))
                return 0;
            else if(adapter.hasAddresseeAlerts(position))
                return 0;
            else
                return super.getSwipeDirs(recyclerView, viewHolder);
        }

        @Override
        public void onSwiped(RecyclerView.ViewHolder viewHolder, int i) {
            int position = viewHolder.getAdapterPosition();
            // Reads the adapter through the list stored at construction, not through a method
            // parameter.
            AddresseeAdapter adapter = (AddresseeAdapter)recyclerView.getAdapter();

            if(adapter.isUndoOn())
                adapter.pendingRemoval(position);
            else
                adapter.remove(position);
        }

        @Override
        public void onChildDraw(Canvas canvas, RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder, float dX, float dY, int actionState, boolean isCurrentlyActive) {
            View itemView = viewHolder.itemView;

            // A holder without an adapter position, such as one already being removed, gets no
            // background or icon.
            if(viewHolder.getAdapterPosition() == RecyclerView.NO_POSITION)
                return;

            if(!initiated)
                init();

            // A left swipe gives a negative dX, so the strip spans from right + dX to the right
            // edge. For example, right 1080 and dX -300 paint 780 to 1080.
            background.setBounds(itemView.getRight() + (int)dX, itemView.getTop(), itemView.getRight(), itemView.getBottom());
            background.draw(canvas);

            int itemHeight = itemView.getBottom() - itemView.getTop();
            int intrinsicWidth = xMark.getIntrinsicWidth();
            int intrinsicHeight = xMark.getIntrinsicWidth();

            int xMarkLeft = itemView.getRight() - xMarkMargin - intrinsicWidth;
            int xMarkRight = itemView.getRight() - xMarkMargin;
            // Centres the icon vertically: with a 200 px row and a 48 px icon, the top sits 76 px
            // below the row's top.
            int xMarkTop = itemView.getTop() + (itemHeight - intrinsicHeight) / 2;
            int xMarkBottom = xMarkTop + intrinsicHeight;
            xMark.setBounds(xMarkLeft, xMarkTop, xMarkRight, xMarkBottom);

            xMark.draw(canvas);

            // The base callback moves the row by dX after the background and icon are painted,
            // which reveals them in the space the row leaves behind.
            super.onChildDraw(canvas, recyclerView, viewHolder, dX, dY, actionState, isCurrentlyActive);
        }

    }

    /**
     * Behaves like Addressee, except that it casts to AlertAdapter and has no check for attached
     * alerts.
     */
    public static class Alert extends ItemTouchHelper.SimpleCallback {
        private RecyclerView recyclerView;
        private Activity activity;
        private Drawable background;
        private Drawable xMark;
        private int xMarkMargin;
        private boolean initiated;

        public Alert(int dragDirs, int swipeDirs, Activity activity, RecyclerView recyclerView) {
            super(dragDirs, swipeDirs);
            this.activity = activity;
            this.recyclerView = recyclerView;
        }

        private void init() {
            background = new ColorDrawable(Color.RED);
            xMark = ContextCompat.getDrawable(activity, R.drawable.ic_clear_white_24dp);
            xMark.setColorFilter(Color.WHITE, PorterDuff.Mode.SRC_ATOP);
            xMarkMargin = (int) activity.getResources().getDimension(R.dimen.ic_clear_margin);
            initiated = true;
        }

        @Override
        public boolean onMove(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder, RecyclerView.ViewHolder target) {
            return false;
        }

        @Override
        public int getSwipeDirs(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
            int position = viewHolder.getAdapterPosition();
            AlertAdapter adapter = (AlertAdapter)recyclerView.getAdapter();

            // Only a row already pending removal under undo is locked; every other row can swipe
            // in the directions given to the constructor.
            if(adapter.isUndoOn() && adapter.isPendingRemoval(position))
                return 0;
            else
                return super.getSwipeDirs(recyclerView, viewHolder);
        }

        @Override
        public void onSwiped(RecyclerView.ViewHolder viewHolder, int i) {
            int position = viewHolder.getAdapterPosition();
            AlertAdapter adapter = (AlertAdapter)recyclerView.getAdapter();

            // With undo on, the row is only marked, and its removal is left to the adapter.
            if(adapter.isUndoOn())
                adapter.pendingRemoval(position);
            else
                adapter.remove(position);
        }

        @Override
        public void onChildDraw(Canvas canvas, RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder, float dX, float dY, int actionState, boolean isCurrentlyActive) {
            View itemView = viewHolder.itemView;

            // Skips drawing for a holder that has no adapter position, as in Addressee.
            if(viewHolder.getAdapterPosition() == RecyclerView.NO_POSITION)
                return;

            if(!initiated)
                init();

            background.setBounds(itemView.getRight() + (int)dX, itemView.getTop(), itemView.getRight(), itemView.getBottom());
            background.draw(canvas);

            int itemHeight = itemView.getBottom() - itemView.getTop();
            int intrinsicWidth = xMark.getIntrinsicWidth();
            int intrinsicHeight = xMark.getIntrinsicWidth();

            int xMarkLeft = itemView.getRight() - xMarkMargin - intrinsicWidth;
            int xMarkRight = itemView.getRight() - xMarkMargin;
            int xMarkTop = itemView.getTop() + (itemHeight - intrinsicHeight) / 2;
            int xMarkBottom = xMarkTop + intrinsicHeight;
            xMark.setBounds(xMarkLeft, xMarkTop, xMarkRight, xMarkBottom);

            xMark.draw(canvas);

            // Called last, so the row is moved by dX after the red strip and icon are painted.
            super.onChildDraw(canvas, recyclerView, viewHolder, dX, dY, actionState, isCurrentlyActive);
        }
    }

}
