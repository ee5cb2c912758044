// Stand-in for MPAndroidChart's LineChart (not served by any registry here): only the members this app calls.
package com.github.mikephil.charting.charts;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.github.mikephil.charting.components.AxisBase;
import com.github.mikephil.charting.components.Description;
import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineData;
import com.github.mikephil.charting.highlight.Highlight;
import com.github.mikephil.charting.interfaces.datasets.ILineDataSet;
import com.github.mikephil.charting.listener.OnChartValueSelectedListener;

import java.util.ArrayList;
import java.util.List;

/** Draws each data set as a plain polyline and reports the entry nearest a tap. */
public class LineChart extends View {

    private static final int LABEL_COUNT = 5;

    private LineData mData;
    private final Description mDescription = new Description();
    private final Legend mLegend = new Legend();
    private final XAxis mXAxis = new XAxis();
    private final YAxis mAxisLeft = new YAxis();
    private final YAxis mAxisRight = new YAxis();
    /**
     * Only onValueSelected and onNothingSelected are ever called here, and no highlight is drawn
     * at the chosen point, whereas MPAndroidChart also draws highlight lines at the selected
     * value.
     */
    private OnChartValueSelectedListener mSelectionListener;

    private boolean mTouchEnabled = true;
    private boolean mHighlightPerTapEnabled = true;
    private boolean mHighlightPerDragEnabled = true;
    private float mDragDecelerationFrictionCoef = 0.9f;
    private boolean mDragEnabled = true;
    private boolean mScaleEnabled = true;
    private boolean mPinchZoom = false;
    private boolean mDrawGridBackground = false;

    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    /** Plot area and value bounds, worked out by prepare() before drawing or hit testing. */
    private final RectF mContent = new RectF();
    private float mXMin, mXMax, mYMin, mYMax;

    public LineChart(Context context) {
        super(context);
    }

    public LineChart(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setData(LineData data) {
        mData = data;
        mLegend.computeLegend(data);
        invalidate();
    }

    public LineData getData() {
        return mData;
    }

    public void notifyDataSetChanged() {
        mLegend.computeLegend(mData);
    }

    /**
     * The description is never drawn in this stub, while MPAndroidChart draws its text in a corner
     * of the chart unless it is disabled.
     */
    public Description getDescription() {
        return mDescription;
    }

    public Legend getLegend() {
        return mLegend;
    }

    public XAxis getXAxis() {
        return mXAxis;
    }

    public YAxis getAxisLeft() {
        return mAxisLeft;
    }

    /**
     * The right axis is never drawn or used for bounds here, while MPAndroidChart draws a right Y
     * axis by default.
     */
    public YAxis getAxisRight() {
        return mAxisRight;
    }

    public void setOnChartValueSelectedListener(OnChartValueSelectedListener listener) {
        mSelectionListener = listener;
    }

    /** There is no zoom or drag in this stand-in, so the full view is always shown. */
    public void fitScreen() {
        invalidate();
    }

    public void setTouchEnabled(boolean enabled) {
        mTouchEnabled = enabled;
    }

    public void setHighlightPerTapEnabled(boolean enabled) {
        mHighlightPerTapEnabled = enabled;
    }

    /**
     * Stored only, since this stub has no drag handling, unlike MPAndroidChart, which moves the
     * highlight while dragging.
     */
    public void setHighlightPerDragEnabled(boolean enabled) {
        mHighlightPerDragEnabled = enabled;
    }

    /**
     * Stored only, along with the drag, scale and pinch flags below, since this stub never pans or
     * zooms, whereas MPAndroidChart does on drag and pinch.
     */
    public void setDragDecelerationFrictionCoef(float coef) {
        mDragDecelerationFrictionCoef = coef;
    }

    public void setDragEnabled(boolean enabled) {
        mDragEnabled = enabled;
    }

    public void setScaleEnabled(boolean enabled) {
        mScaleEnabled = enabled;
    }

    public void setPinchZoom(boolean enabled) {
        mPinchZoom = enabled;
    }

    public void setDrawGridBackground(boolean enabled) {
        mDrawGridBackground = enabled;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // The View's own handling keeps the long click listener working.
        boolean handled = super.onTouchEvent(event);
        if (!mTouchEnabled) {
            return handled;
        }
        if (event.getActionMasked() == MotionEvent.ACTION_UP && mHighlightPerTapEnabled
                && mSelectionListener != null) {
            selectNearest(event.getX(), event.getY());
        }
        return true;
    }

    /** Finds the entry nearest the tap by screen x (then y) across all data sets. */
    private void selectNearest(float x, float y) {
        prepare();
        Entry best = null;
        int bestSet = -1;
        float bestDx = Float.MAX_VALUE, bestDy = Float.MAX_VALUE;
        List<ILineDataSet> sets = mData == null ? new ArrayList<ILineDataSet>() : mData.getDataSets();
        for (int i = 0; i < sets.size(); i++) {
            for (Entry e : sets.get(i).getValues()) {
                float dx = Math.abs(pixelX(e.getX()) - x);
                float dy = Math.abs(pixelY(e.getY()) - y);
                if (dx < bestDx || (dx == bestDx && dy < bestDy)) {
                    best = e;
                    bestSet = i;
                    bestDx = dx;
                    bestDy = dy;
                }
            }
        }
        if (best == null) {
            mSelectionListener.onNothingSelected();
        } else {
            mSelectionListener.onValueSelected(best, new Highlight(best.getX(), best.getY(), bestSet));
        }
    }

    private float density() {
        return getResources().getDisplayMetrics().density;
    }

    private float pixelX(float x) {
        return mContent.left + (x - mXMin) / (mXMax - mXMin) * mContent.width();
    }

    private float pixelY(float y) {
        return mContent.bottom - (y - mYMin) / (mYMax - mYMin) * mContent.height();
    }

    /** Value bounds from the axes (or the data where an axis bound is unset) and the plot area. */
    private void prepare() {
        float dataXMin = Float.MAX_VALUE, dataXMax = -Float.MAX_VALUE;
        float dataYMin = Float.MAX_VALUE, dataYMax = -Float.MAX_VALUE;
        if (mData != null) {
            for (ILineDataSet set : mData.getDataSets()) {
                for (Entry e : set.getValues()) {
                    dataXMin = Math.min(dataXMin, e.getX());
                    dataXMax = Math.max(dataXMax, e.getX());
                    dataYMin = Math.min(dataYMin, e.getY());
                    dataYMax = Math.max(dataYMax, e.getY());
                }
            }
        }
        if (dataXMin > dataXMax) {
            dataXMin = dataYMin = 0f;
            dataXMax = dataYMax = 1f;
        }
        mXMin = Float.isNaN(mXAxis.getAxisMinimum()) ? dataXMin : mXAxis.getAxisMinimum();
        mXMax = Float.isNaN(mXAxis.getAxisMaximum()) ? dataXMax : mXAxis.getAxisMaximum();
        mYMin = Float.isNaN(mAxisLeft.getAxisMinimum()) ? dataYMin : mAxisLeft.getAxisMinimum();
        mYMax = Float.isNaN(mAxisLeft.getAxisMaximum()) ? dataYMax : mAxisLeft.getAxisMaximum();
        if (mXMax <= mXMin) mXMax = mXMin + 1f;
        if (mYMax <= mYMin) mYMax = mYMin + 1f;

        float d = density();
        float pad = 8 * d;
        float left = pad;
        if (mAxisLeft.isEnabled()) {
            mPaint.setTextSize(mAxisLeft.getTextSize() * d);
            left += mPaint.measureText(mAxisLeft.getFormattedLabel(mYMax)) + 4 * d;
        }
        float bottom = getHeight() - pad;
        if (mXAxis.isEnabled()) {
            bottom -= mXAxis.getTextSize() * d + 4 * d;
        }
        if (mLegend.isEnabled()) {
            bottom -= drawLegend(null, 0f);
        }
        mContent.set(left, pad, getWidth() - pad, Math.max(pad + 1, bottom));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        prepare();
        float d = density();
        mPaint.setStyle(Paint.Style.FILL);
        if (mDrawGridBackground) {
            mPaint.setColor(Color.rgb(240, 240, 240));
            canvas.drawRect(mContent, mPaint);
        }
        if (mAxisLeft.isEnabled()) {
            mPaint.setTextSize(mAxisLeft.getTextSize() * d);
            mPaint.setTextAlign(Paint.Align.RIGHT);
            for (float v : labelValues(mAxisLeft, mYMin, mYMax)) {
                float y = pixelY(v);
                if (mAxisLeft.isDrawGridLinesEnabled()) {
                    drawGridLine(canvas, mContent.left, y, mContent.right, y);
                }
                mPaint.setColor(mAxisLeft.getTextColor());
                canvas.drawText(mAxisLeft.getFormattedLabel(v), mContent.left - 4 * d,
                        y + mPaint.getTextSize() / 3, mPaint);
            }
        }
        if (mXAxis.isEnabled()) {
            mPaint.setTextSize(mXAxis.getTextSize() * d);
            mPaint.setTextAlign(Paint.Align.CENTER);
            for (float v : labelValues(mXAxis, mXMin, mXMax)) {
                float x = pixelX(v);
                if (mXAxis.isDrawGridLinesEnabled()) {
                    drawGridLine(canvas, x, mContent.top, x, mContent.bottom);
                }
                String label = mXAxis.getFormattedLabel(v);
                if (mXAxis.isAvoidFirstLastClippingEnabled()) {
                    float half = mPaint.measureText(label) / 2;
                    x = Math.max(half, Math.min(getWidth() - half, x));
                }
                mPaint.setColor(mXAxis.getTextColor());
                canvas.drawText(label, x, mContent.bottom + 4 * d + mPaint.getTextSize(), mPaint);
            }
        }
        if (mData != null) {
            mPaint.setStyle(Paint.Style.STROKE);
            for (ILineDataSet set : mData.getDataSets()) {
                drawDataSet(canvas, set, d);
            }
            mPaint.setStyle(Paint.Style.FILL);
        }
        if (mLegend.isEnabled()) {
            drawLegend(canvas, getHeight() - 8 * d - drawLegend(null, 0f));
        }
    }

    private void drawGridLine(Canvas canvas, float x1, float y1, float x2, float y2) {
        mPaint.setColor(Color.GRAY);
        mPaint.setStrokeWidth(1f);
        canvas.drawLine(x1, y1, x2, y2, mPaint);
    }

    private void drawDataSet(Canvas canvas, ILineDataSet set, float d) {
        List<Entry> values = set.getValues();
        if (values.isEmpty()) {
            return;
        }
        Path path = new Path();
        for (int i = 0; i < values.size(); i++) {
            float x = pixelX(values.get(i).getX());
            float y = pixelY(values.get(i).getY());
            if (i == 0) path.moveTo(x, y);
            else path.lineTo(x, y);
        }
        mPaint.setColor(set.getColor());
        mPaint.setStrokeWidth(set.getLineWidth() * d);
        canvas.drawPath(path, mPaint);
        if (set.isDrawCirclesEnabled()) {
            mPaint.setStyle(Paint.Style.FILL);
            mPaint.setColor(set.getCircleColor());
            for (Entry e : values) {
                canvas.drawCircle(pixelX(e.getX()), pixelY(e.getY()), set.getCircleRadius() * d, mPaint);
            }
            mPaint.setStyle(Paint.Style.STROKE);
        }
    }

    /** A few evenly stepped values from min to max, steps rounded up to the axis granularity. */
    private List<Float> labelValues(AxisBase axis, float min, float max) {
        float step = (max - min) / (LABEL_COUNT - 1);
        float granularity = axis.getGranularityStep();
        if (granularity > 0) {
            step = Math.max(granularity, (float) Math.ceil(step / granularity) * granularity);
        }
        List<Float> result = new ArrayList<>();
        for (float v = min; v <= max + step / 1000; v += step) {
            result.add(v);
        }
        return result;
    }

    /**
     * Lays out the legend entries (a circle and a label each) in rows from the given top; with no
     * canvas it only measures. Returns the height used.
     */
    private float drawLegend(Canvas canvas, float top) {
        float d = density();
        String[] labels = mLegend.getLabels();
        int[] colors = mLegend.getColors();
        mPaint.setTextSize(mLegend.getTextSize() * d);
        mPaint.setTextAlign(Paint.Align.LEFT);
        float form = mLegend.getFormSize() * d;
        float rowHeight = Math.max(form, mPaint.getTextSize()) + 4 * d;
        float x = 8 * d;
        float y = top;
        for (int i = 0; i < labels.length; i++) {
            String label = labels[i] == null ? "" : labels[i];
            float width = form + 4 * d + mPaint.measureText(label);
            if (mLegend.isWordWrapEnabled() && x > 8 * d && x + width > getWidth() - 8 * d) {
                x = 8 * d;
                y += rowHeight;
            }
            if (canvas != null) {
                mPaint.setColor(colors[i]);
                canvas.drawCircle(x + form / 2, y + rowHeight / 2, form / 2, mPaint);
                mPaint.setColor(mLegend.getTextColor());
                canvas.drawText(label, x + form + 4 * d, y + rowHeight / 2 + mPaint.getTextSize() / 3, mPaint);
            }
            x += width + mLegend.getXEntrySpace() * d;
        }
        return labels.length == 0 ? 0f : y - top + rowHeight;
    }
}
