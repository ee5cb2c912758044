// Stand-in for TimelineView's TimelineView (not served by any registry here): only the members this app calls.
package com.github.vipulasri.timelineview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;

/** A vertical timeline cell: a marker in the middle with a line above and below it. */
public class TimelineView extends View {

    public static final int NORMAL = 0;
    public static final int START = 1;
    public static final int END = 2;
    public static final int ONLYONE = 3;

    private Drawable mMarker;
    private int mStartLineColor = Color.GRAY;
    private int mEndLineColor = Color.GRAY;
    private boolean mDrawStartLine = true;
    private boolean mDrawEndLine = true;
    private final Paint mLinePaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public TimelineView(Context context) {
        super(context);
    }

    public TimelineView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** Type of a row from its position: the first and last rows have no line on their open side. */
    public static int getTimeLineViewType(int position, int totalSize) {
        if (totalSize == 1) {
            return ONLYONE;
        } else if (position == 0) {
            return START;
        } else if (position == totalSize - 1) {
            return END;
        }
        return NORMAL;
    }

    /** Shows or hides the lines above and below the marker for the given view type. */
    public void initLine(int viewType) {
        mDrawStartLine = viewType != START && viewType != ONLYONE;
        mDrawEndLine = viewType != END && viewType != ONLYONE;
        invalidate();
    }

    public void setMarker(Drawable marker, int color) {
        mMarker = marker == null ? null : marker.mutate();
        if (mMarker != null) {
            mMarker.setColorFilter(color, PorterDuff.Mode.SRC_IN);
        }
        invalidate();
    }

    public void setStartLine(int color, int viewType) {
        mStartLineColor = color;
        initLine(viewType);
    }

    public void setEndLine(int color, int viewType) {
        mEndLineColor = color;
        initLine(viewType);
    }

    private int markerSize() {
        return (int) (20 * getResources().getDisplayMetrics().density);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int size = markerSize();
        setMeasuredDimension(resolveSize(size + getPaddingLeft() + getPaddingRight(), widthMeasureSpec),
                resolveSize(size + getPaddingTop() + getPaddingBottom(), heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int size = Math.min(markerSize(), getWidth());
        int centerX = getWidth() / 2;
        int top = (getHeight() - size) / 2;
        mLinePaint.setStrokeWidth(2 * getResources().getDisplayMetrics().density);
        if (mDrawStartLine) {
            mLinePaint.setColor(mStartLineColor);
            canvas.drawLine(centerX, 0, centerX, top, mLinePaint);
        }
        if (mDrawEndLine) {
            mLinePaint.setColor(mEndLineColor);
            canvas.drawLine(centerX, top + size, centerX, getHeight(), mLinePaint);
        }
        if (mMarker != null) {
            mMarker.setBounds(centerX - size / 2, top, centerX + size / 2, top + size);
            mMarker.draw(canvas);
        }
    }
}
