/*
 * Renders one step page of the event detail: a header with node name, elapsed time and colored
 * status, a pattern-info view, and a response-time gauge. show is the entry point the activity
 * calls once data arrives, so it needs the views bound in onCreateView. The gauge averages the
 * steps' response times and places that value on a 270-degree scale. The scale is split into arcs
 * at the objective's SLA ok and SLA error thresholds.
 */
package com.galdanex.appmobileatentus.ui.objective.event_detail;

import android.content.res.Resources;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.cardview.widget.CardView;
import androidx.fragment.app.Fragment;

import com.galdanex.appmobileatentus.AppGaldanex;
import com.galdanex.appmobileatentus.R;
import com.galdanex.appmobileatentus.helpers.ActivityHelper;
import com.galdanex.appmobileatentus.helpers.GaugeView;
import com.galdanex.appmobileatentus.models.apiresponses.EventsObjectives;
import com.galdanex.appmobileatentus.models.apiresponses.LastEventStep;
import com.galdanex.appmobileatentus.models.apiresponses.StepParcelable;
import com.galdanex.appmobileatentus.models.apiresponses.UserObjectives;

import java.util.List;

public class StepFragment extends Fragment{
    /**
     * Bundle key under which newInstance stores the page index.
     */
    private static final String ARG_SECTION_NUMBER = "sectionNumber";
    //components
    private TextView tvEventDetailNodeName,tvEventDetailTime,tvStepName,tvStatusStep;
    private TextView tvAverageValue,tvSlaOkInfo,tvSlaErrorInfo,tvEventResponseTimeAverageTitle,tvEventNoData;
    private TextView tvEventPatternInfoTitle;

    private TextView tvDialogTimeResponseInfo;
    private RelativeLayout rlResponseTimeAverage;
    private CardView patternInfoContainer;
    private ScrollView svEventDetailSteps;

    private ProgressBar progressBar;
    private GaugeView gaugeView;

    /**
     * Factory used by the pager adapter; the page index travels in the arguments bundle.
     */
    public static StepFragment newInstance(int sectionNumber) {
        StepFragment fragment = new StepFragment();
        Bundle args = new Bundle();
        args.putInt(ARG_SECTION_NUMBER, sectionNumber);
        fragment.setArguments(args);

        return fragment;
    }

    /**
     * Fragments need a public no-argument constructor so the framework can recreate them.
     */
    public StepFragment() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_event_detail, container, false);

        tvEventDetailNodeName = rootView.findViewById(R.id.tvEventDetailNodeName);
        tvEventDetailTime = rootView.findViewById(R.id.tvEventDetailTime);
        tvStepName = rootView.findViewById(R.id.tvStepName);
        tvStatusStep = rootView.findViewById(R.id.tvStatusStep);

        tvDialogTimeResponseInfo = rootView.findViewById(R.id.tvDialogTimeResponseInfo);
        svEventDetailSteps = rootView.findViewById(R.id.svEventDetailSteps);

        gaugeView = rootView.findViewById(R.id.gaugeView);
        progressBar = rootView.findViewById(R.id.pbGauge);
        tvAverageValue = rootView.findViewById(R.id.tvAverageValue);
        tvSlaOkInfo = rootView.findViewById(R.id.tvSlaOkInfo);
        tvSlaErrorInfo = rootView.findViewById(R.id.tvSlaErrorInfo);
        tvEventResponseTimeAverageTitle = rootView.findViewById(R.id.tvEventResponseTimeAverageTitle);
        tvEventPatternInfoTitle = rootView.findViewById(R.id.tvEventPatternInfoTitle);
        tvEventNoData = rootView.findViewById(R.id.tvEventNoData);
        rlResponseTimeAverage = rootView.findViewById(R.id.rlResponseTimeAverage);
        patternInfoContainer = rootView.findViewById(R.id.cvPatternInfoContainer);

        // Tapping the info label opens the response-time explanation dialog.
        tvDialogTimeResponseInfo.setOnClickListener(v -> createDialogTimeResponseInfo());

        return rootView;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState){
        super.onActivityCreated(savedInstanceState);
    }

    /**
     * A null lastEvent only hides the gauge widgets. Otherwise, the pattern info is shown, and the
     * gauge is drawn only when both colorStatus and lastEventSteps are present; if not, the gauge
     * widgets are hidden and the no-monitoring text is shown.
     */
    void show(String nodeName, int monitorId, String eventDetailTime, String colorStatus, StepParcelable stepParcelable, EventsObjectives.Event lastEvent, UserObjectives userObjective, List<LastEventStep> lastEventSteps,int position){

        setStepData(stepParcelable, position);
        setEventStatus(nodeName,eventDetailTime,colorStatus);

        if (lastEvent != null) {
            setPatternInfo(lastEvent, stepParcelable, monitorId);

            if (colorStatus != null && lastEventSteps != null) {
                showGauge(userObjective, lastEventSteps);
            }else{
                noInformationInEvents();
                String noMonitoringInfo = getResources().getString(R.string.event_detail_text_no_info_time_response);
                showUnknownText(noMonitoringInfo);
            }
        } else {
            noInformationInEvents();
        }
    }

    private void setStepData(StepParcelable stepParcelable, int position) {
        String stepName = stepParcelable.getPaso_nombre();
        // position is zero-based, so position 2 with step "Login" reads "Paso 3 - Login".
        String formattedStepName = "Paso "+(position + 1)+" - " + stepName;
        tvStepName.setText(formattedStepName);
    }

    private void setEventStatus(String nodeName, String eventDetailTime, String colorStatus) {
        tvEventDetailNodeName.setText(nodeName);
        tvEventDetailTime.setText(eventDetailTime);

        StringBuilder eventStatus = new StringBuilder(getResources().getString(R.string.event_detail_text_status_step));

        if (colorStatus != null){
            // Color.parseColor throws IllegalArgumentException for a string it cannot parse, such
            // as anything other than a form like "#RRGGBB".
            tvStatusStep.setTextColor(Color.parseColor(colorStatus));
            // Only an exact match with the UPTIME color reads as Ok; any other color reads as
            // Error.
            if (colorStatus.equals(AppGaldanex.statusHexColors.UPTIME.getColor())){
                eventStatus.append("Ok");
            }else{
                eventStatus.append("Error");
            }
            tvStatusStep.setText(eventStatus.toString());
        }else{
            eventStatus.append("Sin Monitoreo");
            tvStatusStep.setText(eventStatus.toString());
        }
    }

    private void setPatternInfo(EventsObjectives.Event lastEvent,StepParcelable stepParcelable,int monitorId) {
        // A ScrollView accepts only one direct child, so the old view is removed before the new
        // one is added.
        svEventDetailSteps.removeAllViews();
        svEventDetailSteps.addView(GaugeView.Helper.stepInfo(lastEvent, stepParcelable, monitorId));
    }

    /**
     * Hides the gauge, its average, spinner and related labels; the header and pattern info stay
     * visible.
     */
    private void noInformationInEvents() {
        tvDialogTimeResponseInfo.setVisibility(View.GONE);
        rlResponseTimeAverage.setVisibility(View.GONE);
        tvEventResponseTimeAverageTitle.setVisibility(View.GONE);
        gaugeView.setVisibility(View.GONE);
        tvAverageValue.setVisibility(View.GONE);
        progressBar.setVisibility(View.GONE);
    }

    private void createDialogTimeResponseInfo(){
        // 1. Instantiate an AlertDialog.Builder with its constructor
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        // 2. Chain together various setter methods to set the dialog characteristics

        Resources resources = getResources();
        builder.setTitle(resources.getString(R.string.event_detail_text_tvSlaErrorInfoTitle))
                .setMessage(resources.getString(R.string.event_detail_text_dialogTimeResponseInfoMessage));
        // Dialog buttons dismiss the dialog when pressed.
        builder.setNegativeButton(resources.getString(R.string.event_detail_text_tvSlaErrorInfoButton),(dialog, id) -> builder.setCancelable(true));
        // 3. Get the AlertDialog from create()
        builder.create();
        // 4. Show up the dialog
        builder.show();
    }

    /**
     * Also called by the presenter's onFailure to replace the text with the cannot-get-info
     * message.
     */
    void showUnknownText(String info){
        tvEventNoData.setVisibility(View.VISIBLE);
        tvEventNoData.setText(info);
    }

    /**
     * The average is computed in float; an empty list gives 0/0 = NaN, which fails both threshold
     * checks below and takes the intermediate color.
     */
    private void showGauge(UserObjectives userObjective, List<LastEventStep> lastEventSteps) {
        float resultAverage = 0;
        double slaOk = userObjective.getSla_ok();
        double slaError = userObjective.getSla_error();


        for (int index = 0; index < lastEventSteps.size(); index++) {
            resultAverage += lastEventSteps.get(index).getPromedio_respuestas();
        }
        resultAverage = resultAverage / lastEventSteps.size();

        // The bounds are inclusive: with slaOk 2 and slaError 5, an average of 2 is ok, 5 is
        // error, and 3.5 is intermediate.
        if (resultAverage <= slaOk){
            tvAverageValue.setBackgroundDrawable(ActivityHelper.generateGradient(AppGaldanex.statusHexColors.UPTIME.getColor()));
        }
        else if (resultAverage >= slaError){
            tvAverageValue.setBackgroundDrawable(ActivityHelper.generateGradient(AppGaldanex.statusHexColors.RED.getColor()));
        }else{
            tvAverageValue.setBackgroundDrawable(ActivityHelper.generateGradient(AppGaldanex.statusHexColors.INTERMEDIATE_GAUGE.getColor()));
        }

        Resources r = AppGaldanex.getContext().getResources();

        // Each resource string is a format pattern filled with the average or a threshold.
        String emptyAverage = String.format(r.getString(R.string.event_detail_text_tvAverageValue), resultAverage);
        String emptyOkInfo = String.format(r.getString(R.string.event_detail_text_tvSlaOkInfo), slaOk);
        String emptyErrorInfo = String.format(r.getString(R.string.event_detail_text_tvSlaErrorInfo), slaError);

        tvAverageValue.setText(emptyAverage);
        tvSlaOkInfo.setText(emptyOkInfo);
        tvSlaErrorInfo.setText(emptyErrorInfo);

        // Split the 270-degree gauge into ok, intermediate and error arcs
        double range = slaError - slaOk;
        // The scale runs from 0 to slaError + range. With slaOk 2 and slaError 5: range 3, value
        // 8, value270 33.75, initValue 67.5, middleValue 168.75. That gives swipeSecond 68,
        // swipeThird 169 and swipeFourth 270, so the ok arc covers 0..slaOk, the intermediate arc
        // slaOk..slaError, and the error arc the rest.
        double value = slaError + range;
        double value270 = 270.0 / value;
        double initValue = slaOk * value270;
        double endValue = value270 * range;
        double middleValue = endValue + initValue;
        int swipeFourth = (int) Math.round(endValue + middleValue);
        int swipeSecond = (int) Math.round(initValue);
        int swipeThird = (int) Math.round(middleValue);

        gaugeView.setSwipeAngleSecondChart(swipeSecond);
        // The third chart's start angle is passed as the width of the middle arc, 169 - 68 = 101
        // in the example above.
        gaugeView.setSwipeAngleThirdChart(swipeThird - swipeSecond);

        // Clamps the average to the end of the scale so the needle stops at the last arc.
        if (resultAverage > value) resultAverage = (float) value;

        // Map the average onto the gauge sweep, starting at -225 degrees
        double degrees = resultAverage / value * 100.0 * 270.0 / 100.0 - 225.0;

        gaugeView.setRotateDegree((float) degrees);


        float sweepAngle2 = 1;
        float sweepAngle3 = 1;
        float sweepAngle4 = 1;
        float restart = 0;

        // Grow each arc degree by degree up to its boundary
        for (int i = 0; i < 300; i++){
            restart++;
            if (restart <= swipeSecond){
                sweepAngle2++;
                gaugeView.setSweepAngleFirstChart(sweepAngle2);
            }
            else if (restart <= swipeThird){
                sweepAngle3++;
                gaugeView.setSweepAngleSecondChart(sweepAngle3);
            }
            else if (restart <= swipeFourth){
                sweepAngle4++;
                gaugeView.setSweepAngleThirdChart(sweepAngle4);
            }
        }


        // Replaces the loading spinner with the finished gauge and its average.
        progressBar.setVisibility(View.GONE);
        gaugeView.setVisibility(View.VISIBLE);
        tvAverageValue.setVisibility(View.VISIBLE);
    }
}
