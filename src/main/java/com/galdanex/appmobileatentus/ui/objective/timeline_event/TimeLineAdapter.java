/*
 * Builds a timeline list for one step of one monitor's events. The constructor first collects the
 * step's screenshots. It then reverses the events and merges each run of consecutive events with
 * equal status into one row, kept as three parallel lists: status, start date and summed seconds.
 * Binding looks up a Code per row to colour the marker, icon and text. A screenshot button appears
 * when a screenshot date falls inside the row's interval. Clicks open the event detail screen, or
 * the gallery with that interval's screenshots.
 */
package com.galdanex.appmobileatentus.ui.objective.timeline_event;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Parcelable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.galdanex.appmobileatentus.AppGaldanex;
import com.galdanex.appmobileatentus.R;
import com.galdanex.appmobileatentus.db.entities.Code;
import com.galdanex.appmobileatentus.helpers.DateTimeHelper;
import com.galdanex.appmobileatentus.helpers.StorageHelper;
import com.galdanex.appmobileatentus.helpers.StringHelper;
import com.galdanex.appmobileatentus.models.apiresponses.EventsObjectives;
import com.galdanex.appmobileatentus.models.apiresponses.ScreenshotList;
import com.galdanex.appmobileatentus.models.apiresponses.StepParcelable;
import com.galdanex.appmobileatentus.models.apiresponses.UserObjectives;
import com.galdanex.appmobileatentus.ui.objective.event_detail.EventDetailActivity;
import com.galdanex.appmobileatentus.ui.objective.screenshot_event.activities.ScreenshotEventGalleryActivity;
import com.github.vipulasri.timelineview.TimelineView;

import java.text.ParseException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.regex.Pattern;

/**
 * Adapter del RecyclerView para mostrar una linea de tiempo de los eventos registrados por un monitor asociado a un objetivo
 */
public class TimeLineAdapter extends RecyclerView.Adapter<TimeLineAdapter.TimeLineViewHolder> implements View.OnClickListener {
    private Code code;
    private int colorStatus;
    /**
     * Set by each new TimeLineViewHolder and read by onBindViewHolder, so it holds the marker of
     * the most recently created row.
     */
    public TimelineView mTimelineView;
    private EventsObjectives.EventsData eventsData;
    private UserObjectives userObjective;
    private Context context;
    /**
     * Widgets found in the latest onCreateViewHolder call; onBindViewHolder writes to these
     * adapter fields, not to fields of the holder it receives.
     */
    private TextView tvEventTimeDuration, tvEventDescription, tvDateStart;
    private Button btnShowDetail, btnScreenshot;
    private String[] statusSeparatedByPipe;
    private List<String> stringList;
    private int positionStep;
    AppGaldanex appGaldanex;
    /**
     * Raw colour string from the caller, passed unchanged to the detail screen; row colours come
     * from each row's Code instead.
     */
    private String colorStatusAdapter;
    private ArrayList<ScreenshotList> screenshotListArrayList;
    /**
     * Parallel to listTokenScreenshot: index k of both lists describes the same screenshot.
     */
    private List<String> listDateScreenFormat;
    private List<String> listTokenScreenshot;
    /**
     * Parallel grouped rows: index p of the date, duration and status lists is row p, and
     * getItemCount is their shared size.
     */
    private List<String> listDateGrouping;
    private List<String> listDurationGrouping;
    private List<String> listStatusGrouping;
    /**
     * Per-event values in reversed event order, before equal statuses are merged.
     */
    private List<String> orderListDuration;
    private List<String> orderListStatus;
    private List<String> orderListDate;
    /**
     * End date of the event at the highest index, used as the end of row 0's interval.
     */
    private String finalDateEvent;
    private int positionNode;
    /**
     * Passed on to both started activities; they receive it as an ArrayList, which the casts in
     * the click handlers rely on.
     */
    private List<StepParcelable> stepParcelableList;
    private int finalMonitorId;
    private int objId;
    private ImageView ivCodeImage;

    public TimeLineAdapter(EventsObjectives.EventsData eventsData, int positionStep, UserObjectives userObjective, Context context, String colorStatus, ArrayList<ScreenshotList> screenshotListArrayList, int positionItemAdapter, int finalMonitorId, int objId, List<StepParcelable> stepList) throws ParseException {
        this.eventsData = eventsData;
        this.userObjective = userObjective;
        this.context = context;
        this.colorStatusAdapter = colorStatus;
        this.screenshotListArrayList = screenshotListArrayList;
        this.positionNode = positionItemAdapter;
        appGaldanex = AppGaldanex.getAppGaldanex();
        this.positionStep = positionStep;
        this.finalMonitorId = finalMonitorId;
        this.objId = objId;
        this.stepParcelableList = stepList;
        // Screenshots are read first; any ParseException from either step leaves the constructor,
        // and the activity catches it.
        setDataForScreenshotsList();
        setOrderDataForEventsList();
    }

    private void setOrderDataForEventsList() throws ParseException {
        String dateFinal;
        orderListDuration = new ArrayList<>();
        orderListDate = new ArrayList<>();
        orderListStatus = new ArrayList<>();
        // Walks the events from the last index to the first, so orderList index 0 holds the event
        // at the highest index.
        for (int i = eventsData.getEvents().size() - 1; i >= 0; i--) {
            orderListDuration.add(eventsData.getEvents().get(i).getDuracion());
            orderListStatus.add(getStatus(i));
            try {
                // Drops fractional digits beyond three after the seconds, for example
                // "12:34:56.1234567" becomes "12:34:56.123". If parsing still fails, the raw
                // string is retried with the flag set to true.
                dateFinal = eventsData.getEvents().get(i).getFecha_desde().replaceFirst("(\\d\\d[\\.,]\\d{3})\\d+", "$1");
                orderListDate.add(DateTimeHelper.dateFormat(dateFinal, false));
            } catch (ParseException e) {
                e.printStackTrace();
                orderListDate.add(DateTimeHelper.dateFormat(eventsData.getEvents().get(i).getFecha_desde(), true));
            }
            // Only the first event visited, at the highest index, provides finalDateEvent.
            if (i == eventsData.getEvents().size() - 1) {
                try {
                    dateFinal = eventsData.getEvents().get(i).getFecha_hasta().replaceFirst("(\\d\\d[\\.,]\\d{3})\\d+", "$1");
                    finalDateEvent = DateTimeHelper.dateFormat(dateFinal, false);
                } catch (ParseException e) {
                    e.printStackTrace();
                    finalDateEvent = DateTimeHelper.dateFormat(eventsData.getEvents().get(i).getFecha_hasta(), true);
                }
            }
        }
        // seconds sums durations of the current run. When the status changes, the run is stored
        // with the date of its last reversed item. Trace: statuses A,A,B with durations 10,20,5
        // and dates d0,d1,d2 give rows (A,d1,"30.0") and (B,d2,"5.0").
        double seconds = 0;
        listDurationGrouping = new ArrayList<>();
        listStatusGrouping = new ArrayList<>();
        listDateGrouping = new ArrayList<>();
        for (int i = 0; i < orderListStatus.size(); i++) {
            if (i > 0) {
                if (!orderListStatus.get(i - 1).equals(orderListStatus.get(i))) {
                    // Both branches store the finished run and start a new sum from the current
                    // duration.
                    if ((i - 1) == 0) {
                        listStatusGrouping.add(orderListStatus.get(i - 1));
                        listDateGrouping.add(orderListDate.get(i - 1));
                        listDurationGrouping.add(Double.toString(seconds));
                        seconds = Double.parseDouble(orderListDuration.get(i));
                    } else {
                        listStatusGrouping.add(orderListStatus.get(i - 1));
                        listDateGrouping.add(orderListDate.get(i - 1));
                        listDurationGrouping.add(Double.toString(seconds));
                        seconds = Double.parseDouble(orderListDuration.get(i));
                    }
                } else {
                    seconds = seconds + Double.parseDouble(orderListDuration.get(i));
                }
            } else {
                seconds = seconds + Double.parseDouble(orderListDuration.get(i));
            }
            // The last item always closes the open run. With no events, nothing is added and the
            // adapter has zero rows.
            if (i == orderListStatus.size() - 1) {
                listStatusGrouping.add(orderListStatus.get(i));
                listDateGrouping.add(orderListDate.get(i));
                listDurationGrouping.add(Double.toString(seconds));
            }
        }
    }

    /**
     * Reduces an event's status to the value for positionStep, which indexes the pipe-separated
     * parts. An index past the parts throws ArrayIndexOutOfBoundsException, which the activity
     * catches as IndexOutOfBoundsException.
     */
    private String getStatus(int i) {
        String finalStatus;
        String quotedCharacter = Pattern.quote(",");
        String status = eventsData.getEvents().get(i).getEstado();
        // Pipes without commas: returns the step's part as is, for example "0|3" with positionStep
        // 1 gives "3".
        if (status.contains("|") && !status.contains(",")) {
            statusSeparatedByPipe = status.split(Pattern.quote("|"));
            stringList = Arrays.asList(statusSeparatedByPipe);
            finalStatus = stringList.get(positionStep);
        } else if (status.length() == 1 && status.contains("5")) {
            finalStatus = "5";
        } else if (status.length() == 1 && status.contains("0")) {
            finalStatus = "0";
        } else if (status.contains("|")) {
            String[] statusList = status.split(Pattern.quote("|"));
            stringList = Arrays.asList(statusList);
            String str = stringList.get(positionStep);
            String[] resInts = str.split(quotedCharacter);
            // First non-zero status of the step, "0" if all are zero
            finalStatus = "";
            for (String s : resInts) {
                finalStatus = s;
                // A non-zero value is returned only when the pipe split gave more than one part;
                // otherwise the result stays "0".
                if (!finalStatus.equals("0") && stringList.size() > 1) {
                    return finalStatus;
                }
                finalStatus = "0";
            }
        } else {
            // Any other status, including comma lists without pipes, is returned unchanged;
            // onBindViewHolder reduces those to the first non-zero value.
            finalStatus = status;
        }
        return finalStatus;
    }

    /**
     * Keeps only screenshots that have a token at positionStep which is not "NULL". The formatted
     * date and the token are added together so both lists stay aligned. A null or empty list
     * leaves both lists empty, so no row shows the screenshot button.
     */
    private void setDataForScreenshotsList() throws ParseException {
        String dateFinal;
        listDateScreenFormat = new ArrayList<>();
        listTokenScreenshot = new ArrayList<>();
        if (screenshotListArrayList != null && screenshotListArrayList.size() > 0) {
            for (int i = 0; i < screenshotListArrayList.size(); i++) {
                if (screenshotListArrayList.get(i).getTokens().length > positionStep) {
                    if (!screenshotListArrayList.get(i).getTokens()[positionStep].equals("NULL")) {
                        try {
                            dateFinal = screenshotListArrayList.get(i).getFecha_creación().replaceFirst("(\\d\\d[\\.,]\\d{3})\\d+", "$1");
                            listDateScreenFormat.add(DateTimeHelper.dateFormatTZ(dateFinal, false));
                        } catch (ParseException e) {
                            // The fallback parse is not caught here, so a second failure leaves
                            // the constructor.
                            e.printStackTrace();
                            listDateScreenFormat.add(DateTimeHelper.dateFormatTZ(screenshotListArrayList.get(i).getFecha_creación(), true));
                        }
                        listTokenScreenshot.add(screenshotListArrayList.get(i).getTokens()[positionStep]);
                    }
                }
            }
        }
    }

    @NonNull
    @Override
    public TimeLineViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = View.inflate(parent.getContext(), R.layout.timeline_layout, null);
        tvEventTimeDuration = view.findViewById(R.id.tvEventTimeDuration);
        tvEventDescription = view.findViewById(R.id.tvEventDescription);
        tvDateStart = view.findViewById(R.id.tvDateStart);
        btnScreenshot = view.findViewById(R.id.btnScreenshot);
        btnShowDetail = view.findViewById(R.id.btnShowDetail);
        ivCodeImage = view.findViewById(R.id.ivCodeImage);
        // Only the detail button uses the adapter as listener; the screenshot button gets the
        // holder as listener in its constructor.
        btnShowDetail.setOnClickListener(this);
        return new TimeLineViewHolder(view, viewType);
    }

    @Override
    public void onBindViewHolder(@NonNull TimeLineViewHolder holder, int position) {
        String dateToCompare;
        // Hidden by default; shown below only when a screenshot falls in this row's interval.
        btnScreenshot.setVisibility(View.INVISIBLE);
        holder.setIsRecyclable(false);
        String duration = DateTimeHelper.secondsToFormattedDateTimeline(listDurationGrouping.get(position));
        String splitStatusList = listStatusGrouping.get(position);
        // A grouped status may still be a comma list; the first non-zero item, or "0", is used as
        // the Code id.
        String[] correctStatus = splitStatusList.split(",");
        splitStatusList = Arrays.stream(correctStatus)
                .filter(item -> !item.equals("0")).findFirst().orElse("0");
        code = Code.Manager.getById(appGaldanex.getReadableDB(), splitStatusList);
        // The Code's colour key is mapped to a colour string, which is parsed into the int used
        // for the icon background, text and timeline lines.
        colorStatus = Color.parseColor(AppGaldanex.getColorByStatus(code.getColor()));
        ivCodeImage.setImageResource(StorageHelper.getIdentifier(AppGaldanex.getContext(), "raw", code.getFileName()));
        ivCodeImage.setBackgroundColor(colorStatus);
        ivCodeImage.setPadding(5,5,5,5);
        tvEventDescription.setText(StringHelper.limitCharacters(15,code.getDescription()));
        tvEventDescription.setTextColor(colorStatus);
        tvEventTimeDuration.setText(duration);
        // Shows the first 19 characters of the formatted date; a shorter string would throw here.
        tvDateStart.setText(listDateGrouping.get(position).substring(0, 19));
        String currentDate = listDateGrouping.get(position);
        // Row p's interval runs from its own start date to the start date of row p-1; row 0 ends
        // at finalDateEvent.
        if (position != 0) {
            dateToCompare = listDateGrouping.get(position - 1);
        } else {
            dateToCompare = finalDateEvent;
        }
        for (int j = 0; j < listDateScreenFormat.size(); j++) {
            if (DateTimeHelper.dateBetweenTwoDates(currentDate, dateToCompare, listDateScreenFormat.get(j))) {
                // The loop stops at the first screenshot in range, but the button stays hidden for
                // rows whose description is "Periodo sin monitoreo".
                if (!code.getDescription().equals("Periodo sin monitoreo")) {
                    btnScreenshot.setVisibility(View.VISIBLE);
                }
                break;
            }
        }
        // The detail button is made visible only on row 0; other rows keep the layout's own
        // visibility.
        if (position == 0) {
            btnShowDetail.setVisibility(View.VISIBLE);
        }
        // Only the "UPTIME" colour key gets the circle marker; every other code gets the error
        // marker.
        if (!code.getColor().equals("UPTIME")) {
            mTimelineView.setMarker(context.getResources().getDrawable(R.drawable.marker_error), colorStatus);
        } else {
            mTimelineView.setMarker(context.getResources().getDrawable(R.drawable.marker_circle), colorStatus);
        }
        mTimelineView.setEndLine(colorStatus, holder.getItemViewType());
        mTimelineView.setStartLine(colorStatus, holder.getItemViewType());
    }

    /**
     * The library derives the line type from the row's place among all rows; the holder receives
     * it through initLine and binding through getItemViewType.
     */
    @Override
    public int getItemViewType(int position) {
        return TimelineView.getTimeLineViewType(position, getItemCount());
    }

    @Override
    public int getItemCount() {
        return listDateGrouping.size();
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.btnShowDetail) {
            Intent intent = new Intent(context, EventDetailActivity.class);
            intent.putExtra("userObjective", userObjective);
            intent.putExtra("eventObjective", eventsData);
            intent.putExtra("colorStatus", colorStatusAdapter);
            // "position" carries the step order, while "positionInStepNode" carries the step's
            // list index.
            intent.putExtra("position", positionStep);
            intent.putExtra("positionInStepNode", positionNode);
            intent.putExtra("monitorId", finalMonitorId);
            intent.putParcelableArrayListExtra("stepList", (ArrayList<? extends Parcelable>) stepParcelableList);
            // CLEAR_TOP together with NEW_TASK is also used by the gallery launch below.
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
        }
    }

    /**
     * Inner, non-static class: it writes the adapter's mTimelineView and btnScreenshot fields and
     * reads its row lists on click.
     */
    public class TimeLineViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        public TimeLineViewHolder(View itemView, int viewType) {
            super(itemView);
            mTimelineView = itemView.findViewById(R.id.time_marker);
            mTimelineView.initLine(viewType);
            btnScreenshot = itemView.findViewById(R.id.btnScreenshot);
            btnScreenshot.setOnClickListener(this);
        }

        /**
         * Sends the gallery only the screenshots whose dates fall in this row's interval, using
         * the same bounds as onBindViewHolder. Tokens and dates are added as pairs, in screenshot
         * list order.
         */
        @Override
        public void onClick(View v) {
            ArrayList<String> orderListTokenScreenshot = new ArrayList<>();
            ArrayList<String> orderListDateScreenshot = new ArrayList<>();
            int position = getAdapterPosition();
            String dateStart = listDateGrouping.get(position);
            String orderStatus = listStatusGrouping.get(position);
            String dateEnd;
            if (position != 0) {
                dateEnd = listDateGrouping.get(position - 1);
            } else {
                dateEnd = finalDateEvent;
            }
            for (int i = 0; i < listDateScreenFormat.size(); i++) {
                if (DateTimeHelper.dateBetweenTwoDates(dateStart, dateEnd, listDateScreenFormat.get(i))) {
                    orderListTokenScreenshot.add(listTokenScreenshot.get(i));
                    orderListDateScreenshot.add(listDateScreenFormat.get(i));
                }
            }

            Intent intent = new Intent(context, ScreenshotEventGalleryActivity.class);
            intent.putExtra("finalMonitorId", finalMonitorId);
            intent.putExtra("objId", objId);
            intent.putExtra("orderListTokenScreenshot", orderListTokenScreenshot);
            intent.putExtra("orderListDateScreenshot", orderListDateScreenshot);
            intent.putExtra("orderStatus", orderStatus);
            intent.putExtra("userObjective", userObjective);
            intent.putExtra("eventObjective", eventsData);
            intent.putExtra("position", positionStep);
            intent.putParcelableArrayListExtra("stepList", (ArrayList<? extends Parcelable>) stepParcelableList);
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
        }
    }
}
