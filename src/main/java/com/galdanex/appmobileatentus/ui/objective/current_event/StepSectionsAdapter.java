/*
 * Feeds the step grid: one cell per step with its name, a "Paso N" label and colours for its
 * status. The constructor splits the last event's estado on "|" and pairs the statuses, in list
 * order, with each step's paso_orden, using "5" once statuses run out. getView looks the status
 * up, passes it through resolveGlobalStatusEvent and chooses uptime styling for "0", no-monitoring
 * for "5" and downtime for anything else.
 */
package com.galdanex.appmobileatentus.ui.objective.current_event;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.galdanex.appmobileatentus.R;
import com.galdanex.appmobileatentus.db.entities.ActiveObjectives;
import com.galdanex.appmobileatentus.models.apiresponses.EventsObjectives;
import com.galdanex.appmobileatentus.models.apiresponses.Step;
import com.galdanex.appmobileatentus.models.apiresponses.StepParcelable;

import java.util.Arrays;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.regex.Pattern;
import java.util.stream.Collectors;

public class StepSectionsAdapter extends BaseAdapter {

    private Context context;
    private List<StepParcelable> stepList;
    private Map<Integer, String> statusEventPerStepOrder;


    StepSectionsAdapter(Context ctx, List<StepParcelable> sList, EventsObjectives.EventsData event) {
        this.context = ctx;
        this.stepList = sList;

        // map each step order to its status in the last event ("5" when missing)
        List<EventsObjectives.Event> events = event.getEvents();
        // events must be non-empty, otherwise get(-1) throws; only the last event's status is
        // used.
        int lastStatusPos = events.size() - 1;
        String lastStatusEvent = events.get(lastStatusPos).getEstado();
        // Pattern.quote is needed because a bare "|" is regex alternation. Example: "0|2" with
        // steps of paso_orden 1, 2, 3 gives {1:"0", 2:"2", 3:"5"}.
        Iterator<String> statusesPerStep = Arrays.asList(lastStatusEvent.split(Pattern.quote("|"))).iterator();

        // The iterator is consumed in stream order, so statuses pair with steps in stepList order;
        // extra statuses are ignored, and a duplicate paso_orden makes toMap throw
        // IllegalStateException.
        this.statusEventPerStepOrder = sList.stream().collect(Collectors.toMap(Step::getPaso_orden,
                paso -> statusesPerStep.hasNext() ? statusesPerStep.next() : "5"));
    }

    @Override
    public int getCount() {
        return stepList.size();
    }

    /**
     * Returns null and getItemId returns 0; the grid and the activity work from the position
     * instead.
     */
    @Override
    public Step getItem(int position) {
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A recycled cell is reused, and all three styles are set below on every call so it never
        // keeps the previous step's colours.
        if (convertView == null) {
            LayoutInflater layoutInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            convertView = layoutInflater.inflate(R.layout.step_item, parent, false);
        }

        final TextView stepName = convertView.findViewById(R.id.txtstepName);
        final TextView stepNumb = convertView.findViewById(R.id.txtStep);

        stepName.setText(stepList.get(position).getPaso_nombre());
        // The label comes from the position, not paso_orden: position 0 shows "Paso 1".
        String stepNumbConcat = "Paso " + (position + 1);
        stepNumb.setText(stepNumbConcat);

        Integer selectedStep = stepList.get(position).getPaso_orden();
        // A step missing from the map falls back to "5", shown as no monitoring.
        String statusStep = statusEventPerStepOrder.getOrDefault(selectedStep, "5");

        // Only the value returned by resolveGlobalStatusEvent decides the colour, not the raw
        // status from the event.
        statusStep = ActiveObjectives.Events.resolveGlobalStatusEvent(Objects.requireNonNull(statusStep));

        if (statusStep.equals("0")) {
            stepName.setTextColor(context.getResources().getColor(R.color.UPTIME));
            stepNumb.setBackground(context.getResources().getDrawable(R.drawable.tv_step_uptime));
            convertView.setBackground(context.getResources().getDrawable(R.drawable.relative_layout_background_uptime));
        } else if (statusStep.equals("5")) {
            stepName.setTextColor(context.getResources().getColor(R.color.NO_MONITORING));
            stepNumb.setBackground(context.getResources().getDrawable(R.drawable.tv_step_no_monitoring));
            convertView.setBackground(context.getResources().getDrawable(R.drawable.relative_layout_background_no_monitoring));
        } else {
            stepName.setTextColor(context.getResources().getColor(R.color.DOWNTIME));
            stepNumb.setBackground(context.getResources().getDrawable(R.drawable.tv_step_downtime));
            convertView.setBackground(context.getResources().getDrawable(R.drawable.relative_layout_background_downtime));
        }

        return convertView;
    }
}
