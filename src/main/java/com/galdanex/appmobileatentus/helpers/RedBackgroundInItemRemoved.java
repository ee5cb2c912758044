/*
 * Paints a red band over the gap between rows that slide toward each other while the
 * RecyclerView's item animator runs, as when a row is removed. onDraw runs before the children are
 * drawn, so the band sits beneath them, and the drawable is built once on the first draw and then
 * reused.
 */
package com.galdanex.appmobileatentus.helpers;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

public class RedBackgroundInItemRemoved extends RecyclerView.ItemDecoration {

    private Drawable background;
    private boolean initiated;

    private void init() {
        background = new ColorDrawable(Color.RED);
        initiated = true;
    }

    @Override
    public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
        if (!initiated) {
            init();
        }
        // Nothing is painted while no animation runs.
        if (parent.getItemAnimator().isRunning()) {
            int left = 0;
            int right = parent.getWidth();
            int top = 0;
            int bottom = 0;

            // Paint the gap left between the items that are moving while the animation runs
            int childCount = parent.getLayoutManager().getChildCount();
            View lastView = null;
            View firstView = null;
            for (int i = 0; i < childCount; i++) {
                View child = parent.getLayoutManager().getChildAt(i);
                // A negative translation means the child is drawn above its layout spot and is
                // sliding down. The last such child is kept, and of the children sliding up
                // (positive translation) only the first is kept, so the gap lies between the two.
                if (child.getTranslationY() < 0) {
                    // view is coming down
                    lastView = child;
                } else if (child.getTranslationY() > 0) {
                    // view is coming up
                    if (firstView == null) {
                        firstView = child;
                    }
                }
            }
            if (lastView != null && firstView != null) {
                // Example: lastView bottom 300 with translation -100 gives top 200, and firstView
                // top 400 with translation 100 gives bottom 500.
                top = lastView.getBottom() + (int) lastView.getTranslationY();
                bottom = firstView.getTop() + (int) firstView.getTranslationY();
            } else if (lastView != null) {
                top = lastView.getBottom() + (int) lastView.getTranslationY();
                bottom = lastView.getBottom();
            } else if (firstView != null) {
                top = firstView.getTop();
                bottom = firstView.getTop() + (int) firstView.getTranslationY();
            }
            // With no moving rows, top and bottom stay 0, so the band has zero height.
            background.setBounds(left, top, right, bottom);
            background.draw(c);

        }
        super.onDraw(c, parent, state);

    }

}
