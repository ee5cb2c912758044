/*
 * Draws a ring gauge with three coloured bands and a needle, sized to the smaller content side,
 * and builds the step detail view shown with it. Each setter stores an angle and calls invalidate,
 * so onDraw redraws from the current fields and callers may set band starts, widths and needle
 * angle in any order. Helper.stepInfo reads the step's status from the last event, its timeout for
 * the monitor and the monitor's patterns, and stacks one row per item in a vertical layout.
 */
package com.galdanex.appmobileatentus.helpers;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.galdanex.appmobileatentus.AppGaldanex;
import com.galdanex.appmobileatentus.R;
import com.galdanex.appmobileatentus.db.entities.Code;
import com.galdanex.appmobileatentus.models.apiresponses.EventsObjectives;
import com.galdanex.appmobileatentus.models.apiresponses.Step;
import com.galdanex.appmobileatentus.models.apiresponses.StepParcelable;
import com.galdanex.appmobileatentus.ui.objective.objective_xml_config.step_detail.detail_builder.PatternItemDetailBuilder;
import com.galdanex.appmobileatentus.ui.objective.objective_xml_config.step_detail.item.StepDetailGenericItem;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.List;
import java.util.regex.Pattern;

/**
 * Medidor de 270 grados que empieza abajo a la izquierda (135 grados): arco verde (ok), amarillo
 * (intermedio) y rojo (error), más la aguja rotada desde las 3 en punto.
 */
public class GaugeView extends View {

    /**
     * Android measures arc angles clockwise from 3 o'clock, so 135 is the lower left; the green
     * band starts here and a 270 degree scale ends at 45.
     */
    private static final float START_ANGLE = 135;

    // Inicio del arco amarillo y ancho de su banda, relativos a START_ANGLE.
    private int swipeAngleSecondChart;
    /**
     * Offset of the red band from the yellow band's start, so red begins at START_ANGLE +
     * swipeAngleSecondChart + swipeAngleThirdChart.
     */
    private int swipeAngleThirdChart;
    /**
     * Band widths in degrees; drawArc skips any band whose width is zero or less. Offsets and
     * widths all start at 0, so a new gauge draws no bands until they are set.
     */
    private float sweepAngleFirstChart;
    private float sweepAngleSecondChart;
    private float sweepAngleThirdChart;
    private float rotateDegree = -225;

    /**
     * The paints and the oval are created once and reused, so onDraw allocates nothing per frame.
     */
    private final Paint arcPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint needlePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF oval = new RectF();

    public GaugeView(Context context) {
        super(context);
        init();
    }

    public GaugeView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        arcPaint.setStyle(Paint.Style.STROKE);
        needlePaint.setColor(Color.parseColor(AppGaldanex.statusHexColors.INDICATOR_GAUGE.getColor()));
        needlePaint.setStrokeCap(Paint.Cap.ROUND);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        // Side of the square that fits the padded content area; with no room, as before layout,
        // nothing is drawn.
        float size = Math.min(getWidth() - getPaddingLeft() - getPaddingRight(), getHeight() - getPaddingTop() - getPaddingBottom());
        if (size <= 0) return;

        // The stroke is a tenth of the side, and the radius is cut by half a stroke so the band
        // stays inside. A 200 px side gives stroke 20 and radius 90, so the outer edge sits 100 px
        // from the centre.
        float stroke = size / 10;
        float cx = getPaddingLeft() + (getWidth() - getPaddingLeft() - getPaddingRight()) / 2f;
        float cy = getPaddingTop() + (getHeight() - getPaddingTop() - getPaddingBottom()) / 2f;
        float radius = (size - stroke) / 2;
        oval.set(cx - radius, cy - radius, cx + radius, cy + radius);
        arcPaint.setStrokeWidth(stroke);

        drawArc(canvas, AppGaldanex.statusHexColors.UPTIME, START_ANGLE, sweepAngleFirstChart);
        drawArc(canvas, AppGaldanex.statusHexColors.INTERMEDIATE_GAUGE, START_ANGLE + swipeAngleSecondChart, sweepAngleSecondChart);
        drawArc(canvas, AppGaldanex.statusHexColors.RED, START_ANGLE + swipeAngleSecondChart + swipeAngleThirdChart, sweepAngleThirdChart);

        // Aguja: rotateDegree -225 apunta al inicio de la escala y 45 al final.
        needlePaint.setStrokeWidth(stroke / 3);
        // save and restore confine the rotation to the needle; the hub circle drawn after restore
        // is not rotated.
        canvas.save();
        canvas.rotate(rotateDegree, cx, cy);
        // The needle is drawn along +x to 85% of the radius, so it ends inside the band; the
        // rotation then turns it to rotateDegree.
        canvas.drawLine(cx, cy, cx + radius * 0.85f, cy, needlePaint);
        canvas.restore();
        canvas.drawCircle(cx, cy, stroke / 2, needlePaint);
    }

    private void drawArc(Canvas canvas, AppGaldanex.statusHexColors color, float start, float sweep) {
        if (sweep <= 0) return;
        // parseColor throws IllegalArgumentException if the enum's colour text is not a valid
        // colour.
        arcPaint.setColor(Color.parseColor(color.getColor()));
        canvas.drawArc(oval, start, sweep, false, arcPaint);
    }

    public void setSwipeAngleSecondChart(int swipeAngleSecondChart) {
        this.swipeAngleSecondChart = swipeAngleSecondChart;
        invalidate();
    }

    public void setSwipeAngleThirdChart(int swipeAngleThirdChart) {
        this.swipeAngleThirdChart = swipeAngleThirdChart;
        invalidate();
    }

    public void setRotateDegree(float rotateDegree) {
        this.rotateDegree = rotateDegree;
        invalidate();
    }

    public float getRotateDegree() {
        return rotateDegree;
    }

    public void setSweepAngleFirstChart(float sweepAngleFirstChart) {
        this.sweepAngleFirstChart = sweepAngleFirstChart;
        invalidate();
    }

    public void setSweepAngleSecondChart(float sweepAngleSecondChart) {
        this.sweepAngleSecondChart = sweepAngleSecondChart;
        invalidate();
    }

    public void setSweepAngleThirdChart(float sweepAngleThirdChart) {
        this.sweepAngleThirdChart = sweepAngleThirdChart;
        invalidate();
    }

    public static class Helper {

        /**
         * Información del paso para el monitor: estado en el último evento, timeout y los
         * patrones del monitor.
         */
        public static View stepInfo(EventsObjectives.Event lastEvent, StepParcelable step, int monitorId) {
            Context context = AppGaldanex.getContext();
            String monitorIdString = Integer.toString(monitorId);

            LinearLayout container = new LinearLayout(context);
            container.setOrientation(LinearLayout.VERTICAL);

            // status is null when the event or step has no data for this step, and then no status
            // row is added.
            String status = stepStatus(lastEvent.getEstado(), step.getPaso_orden());
            if (status != null) {
                Code code = Code.Manager.getById(AppGaldanex.getAppGaldanex().getReadableDB(), status);
                container.addView(new StepDetailGenericItem(context).build("Estado", code.getDescription()));
            }

            // Los timeouts no viajan en el Parcel: se toman del JSON "stepsParcelable".
            Step stepWithTimeouts = step;
            // A stored step replaces this one only when this one has no timeouts. If several
            // stored steps share the paso_orden, the last one wins.
            if (step.getTimeout() == null) {
                for (StepParcelable stored : StepParcelable.ListManager.sharedPreferencesStepsToList(context, false)) {
                    if (step.getPaso_orden().equals(stored.getPaso_orden())) stepWithTimeouts = stored;
                }
            }
            if (stepWithTimeouts.getTimeout() != null) {
                Step.Timeout timeout = stepWithTimeouts.getTimeoutByMonitorId(monitorIdString);
                if (timeout != null) {
                    container.addView(new StepDetailGenericItem(context).build(
                            context.getResources().getString(R.string.step_detail_text_timeout), timeout.getValor()));
                }
            }

            // Patterns are filtered by monitor id only when they form a JSON array; any other
            // shape is treated as having no patterns.
            List<JsonElement> patterns = step.getPatrones() != null && step.getPatrones().isJsonArray()
                    ? step.filterPatrones(monitorIdString) : null;

            if (patterns == null || patterns.isEmpty()) {
                TextView tvNoPatterns = new TextView(context);
                tvNoPatterns.setText("El paso no tiene patrones configurados.");
                container.addView(tvNoPatterns);
            } else {
                PatternItemDetailBuilder patternItemDetailBuilder = new PatternItemDetailBuilder(context);
                for (JsonElement pattern : patterns) {
                    JsonObject patron = pattern.getAsJsonObject();
                    // A pattern without @nombre gets an empty name instead of failing.
                    String name = patron.get("@nombre") != null ? patron.get("@nombre").getAsString() : "";
                    container.addView(patternItemDetailBuilder.build(patron, String.format("\b\bPatrón: %s", name)));
                }
            }

            return container;
        }

        /**
         * Estado del paso (parte paso_orden de "a|b|c"); de una lista "0,3" se toma el primer
         * código distinto de "0", como en la línea de tiempo.
         */
        private static String stepStatus(String estado, Integer pasoOrden) {
            if (estado == null || pasoOrden == null) return null;
            // Pattern.quote is needed because a bare | is regex alternation and would split
            // between every character.
            String[] parts = estado.split(Pattern.quote("|"));
            String part;
            // pasoOrden is used as a zero-based index. A single-part estado applies to every step,
            // and a multi-part one that is too short gives null. Example: "0|3,0" with pasoOrden 1
            // picks "3,0" and returns "3".
            if (parts.length > pasoOrden) part = parts[pasoOrden];
            else if (parts.length == 1) part = parts[0];
            else return null;

            for (String s : part.split(",")) {
                if (!s.equals("0")) return s;
            }
            // Reached when every code in the part is "0"; for example "0,0" returns "0".
            return "0";
        }
    }
}
