/*
 * Builds one numeric input row per visible step, loads the objective's existing threshold alerts
 * from the API, and turns the edited values into create, update or delete requests whose combined
 * outcome goes back to the listener. The flow runs in a fixed order. showThresholdAlertData
 * fetches the alerts, and its listener then triggers createInterfaceSteps, which fills stepOrder
 * and editTextList in step with each other. managerThresholdAlertAndClose later reads those two
 * lists by the same index. The alert list it receives is the one that was fetched, so it can tell
 * a new threshold from a changed one.
 */
package com.galdanex.appmobileatentus.ui.objective.alert_threshold_manager;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Handler;
import android.text.InputType;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Space;
import android.widget.TextView;

import com.galdanex.appmobileatentus.AppGaldanex;
import com.galdanex.appmobileatentus.R;
import com.galdanex.appmobileatentus.helpers.ActivityHelper;
import com.galdanex.appmobileatentus.helpers.ApiGaldanexHelper;
import com.galdanex.appmobileatentus.helpers.StringHelper;
import com.galdanex.appmobileatentus.helpers.ToastInfoHelper;
import com.galdanex.appmobileatentus.models.apiresponses.Step;
import com.galdanex.appmobileatentus.models.apiresponses.ThresholdAlert;
import com.google.gson.reflect.TypeToken;

import java.io.IOException;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import okhttp3.ResponseBody;

import org.json.JSONException;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

class AlertThresholdManagerInteractor implements AlertThresholdManager.Interactor {

    /**
     * Only visible steps get a row, and each row appends its step order to stepOrder and its
     * EditText to editTextList, so index i of both lists describes the same row. For example,
     * steps visible, hidden, visible give two rows and two entries in each list.
     */
    @Override
    public void createInterfaceSteps(List<Step> steps, List<Integer> stepOrder, List<ThresholdAlert> thresholdAlertList, List<EditText> editTextList, int monitorValue, LinearLayout stepLinearLayoutContainer) {

        Context context = stepLinearLayoutContainer.getContext();

        // Counts only visible steps, so labels read 1, 2, 3 with no gaps even when hidden steps
        // sit between them.
        int stepNumber = 0;
        for (int i = 0; i < steps.size(); i++) {

            Step step = steps.get(i);
            if (step.isVisible()) {

                stepNumber++;
                stepOrder.add(step.getPaso_orden());
                String thresholdValue = "";
                // An alert matches only on both step order and monitor id, and the break keeps the
                // first match; with no match the field starts empty.
                for (ThresholdAlert thresholdAlert : thresholdAlertList) {
                    if (thresholdAlert.getPaso_orden() == step.getPaso_orden() && monitorValue == thresholdAlert.getMonitor_id()) {
                        thresholdValue = Integer.toString(thresholdAlert.getUmbral());
                        break;
                    }
                }

                LinearLayout linearLayoutChildDetail = new LinearLayout(context);
                // One params object is shared by both containers and both labels.
                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                        new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
                linearLayoutChildDetail.setLayoutParams(params);
                linearLayoutChildDetail.setOrientation(LinearLayout.HORIZONTAL);

                LinearLayout linearLayoutNameAndTimeout = new LinearLayout(context);
                linearLayoutNameAndTimeout.setLayoutParams(params);
                linearLayoutNameAndTimeout.setOrientation(LinearLayout.VERTICAL);

                TextView tvThresholdName = new TextView(linearLayoutNameAndTimeout.getContext());
                tvThresholdName.setLayoutParams(params);
                tvThresholdName.setBackgroundDrawable(ActivityHelper.generateGradient(AppGaldanex.statusHexColors.GRAY.getColor()));
                tvThresholdName.setTextColor(Color.parseColor(AppGaldanex.statusHexColors.WHITE.getColor()));
                tvThresholdName.setTypeface(tvThresholdName.getTypeface(), Typeface.BOLD);
                tvThresholdName.setPadding(5, 5, 5, 5);
                Resources resources = AppGaldanex.getContext().getResources();
                // The label combines the step's running number and name, then passes through
                // StringHelper.limitCharacters with a limit of 25.
                tvThresholdName.setText(StringHelper.limitCharacters(25, String.format(resources.getString(R.string
                        .alert_threshold_text_tvThresholdName), stepNumber, step.getPaso_nombre())));
                linearLayoutNameAndTimeout.addView(tvThresholdName);

                TextView tvThresholdTimeout = new TextView(linearLayoutNameAndTimeout.getContext());
                // The timeout is looked up with the monitor id as a string, and its getValor text
                // is shown under the name; the same timeout later bounds the value typed in this
                // row.
                Step.Timeout timeout = step.getTimeoutByMonitorId(Integer.toString(monitorValue));
                tvThresholdTimeout.setText(String.format(resources.getString(R.string.alert_threshold_text_tvThresholdTimeout), timeout.getValor()));
                tvThresholdTimeout.setLayoutParams(params);
                linearLayoutNameAndTimeout.addView(tvThresholdTimeout);

                linearLayoutChildDetail.addView(linearLayoutNameAndTimeout);

                Space space = new Space(context);
                space.setLayoutParams(new ViewGroup.LayoutParams(100, ViewGroup.LayoutParams.WRAP_CONTENT));
                linearLayoutChildDetail.addView(space);

                EditText edt = new EditText(context);
                // A number-class input without the signed flag gives a digits-only keyboard, and
                // the text is prefilled from the matching alert.
                edt.setInputType(InputType.TYPE_CLASS_NUMBER);
                edt.setText(thresholdValue);
                edt.setSingleLine();
                edt.setLayoutParams(new ViewGroup.LayoutParams(100, ViewGroup.LayoutParams.WRAP_CONTENT));
                // The field goes into editTextList in the same order as its step order, which the
                // later save relies on.
                editTextList.add(edt);
                linearLayoutChildDetail.addView(edt);
                stepLinearLayoutContainer.addView(linearLayoutChildDetail);

            }
        }
    }

    /**
     * Sends the request asynchronously. On a 2xx reply, a body that
     * ApiGaldanexHelper.jsonResponseType reports as "array" is parsed by Gson into alerts; any
     * other shape counts as no alerts, giving an empty list. onInitThresholdList always runs
     * before onSuccess so the rows can be prefilled.
     */
    @Override
    public void showThresholdAlertData(int objId, List<Step> steps, int monitorValue, AlertThresholdManager.onShowThresholdAlertDataListener onGetAlertThresholdDataListener) {
        Call<ResponseBody> call = ApiGaldanexHelper.API_GALDANEX_SERVICE.objThresholdAlerts(objId, AppGaldanex.getAppGaldanex().getToken(),
                monitorValue);
        call.enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {

                try {

                    if (response.isSuccessful()) {

                        // The body is read once as a string, because it is needed both for the
                        // shape check and for parsing.
                        String responseBody = response.body().string();
                        String res = ApiGaldanexHelper.jsonResponseType(responseBody);
                        if (res.equals("array")) {
                            Type type = new TypeToken<List<ThresholdAlert>>() {
                            }.getType();
                            List<ThresholdAlert> thresholdAlertList = ApiGaldanexHelper.gson.fromJson(responseBody, type);
                            onGetAlertThresholdDataListener.onInitThresholdList(thresholdAlertList);
                        } else {
                            List<ThresholdAlert> thresholdAlertList = new ArrayList<>();
                            onGetAlertThresholdDataListener.onInitThresholdList(thresholdAlertList);
                        }
                        onGetAlertThresholdDataListener.onSuccess();
                    } else {
                        // Any non-2xx status is treated as an expired token and leads to the login
                        // screen; the listener gets no callback.
                        ActivityHelper.toLoginByTokenExpiredInHandler();
                    }

                } catch (IOException | JSONException exception) {
                    // Reading or classifying the body failed, and onSuccess is not called, so no
                    // rows are built.
                    onGetAlertThresholdDataListener.onException();
                }
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                // Transport failure, such as no connection, with no HTTP reply.
                onGetAlertThresholdDataListener.onNetworkError();
            }
        });
    }

    /**
     * Works in two passes. The first checks every field against its step's timeout. The second,
     * reached only if all fields pass, decides per field whether to create, update, delete or do
     * nothing, and sends the chosen requests.
     */
    @Override
    public void managerThresholdAlertAndClose(int monitorValue, List<EditText> editTextList, List<Step> steps,
                                              List<Integer> stepOrder, List<ThresholdAlert> thresholdAlertList, int objId,
                                              AlertThresholdManager.onManageThresholdAlertListener manageThresholdAlertListener) {

        // completeSuccess turns false only when a timeout value cannot be parsed. stopWithChanges
        // turns true when any field exceeds its timeout; in that case the field errors stay
        // visible and nothing is sent.
        boolean completeSuccess = true;
        boolean stopWithChanges = false;

        String token = AppGaldanex.getAppGaldanex().getToken();

        for (int i = 0; i < editTextList.size(); i++) {
            EditText editText = editTextList.get(i);
            // Field i belongs to the visible step whose order is stepOrder.get(i).
            Step step = steps.get(i);
            // There is no break, so the last step with a matching order wins; steps.get(i) is used
            // only when none matches.
            for (Step candidate : steps) {
                if (candidate.getPaso_orden().equals(stepOrder.get(i))) {
                    step = candidate;
                }
            }
            Step.Timeout timeout = step.getTimeoutByMonitorId(Integer.toString(monitorValue));
            // An empty field counts as 0 for this check, and digits beyond the int range as above
            // any timeout.
            int alertThreshold;
            try {
                // For example, a field of "12" against a timeout of "10" gives 12 > 10, so the
                // field gets an error.
                alertThreshold = editText.getText().toString().equals("") ? 0 : Integer.parseInt(editText.getText().toString());
            } catch (NumberFormatException exception) {
                alertThreshold = Integer.MAX_VALUE;
            }

            try {
                // The loop keeps going after a failed field, so every field over its limit shows
                // its error at once; only an unreadable timeout ends it early.
                if (alertThreshold > timeout.getValorAsInt()) {
                    editText.setError("El valor no puede ser mayor que el umbral");
                    stopWithChanges = true;
                }
            } catch (NumberFormatException exception) {
                // An unreadable timeout value forces a reload of the steps
                completeSuccess = false;
                break;
            }
        }

        try {

            if (completeSuccess) {

                // When validation failed, the method ends here with no toast; the field errors are
                // the only feedback.
                if (!stopWithChanges) {

                    manageThresholdAlertListener.onShowDialog();

                    Call<ResponseBody> request;
                    String action;

                    int editTextAmount = editTextList.size();
                    List<Call<ResponseBody>> callList = new ArrayList<>();
                    // Goes up only together with callList.add, so it ends equal to callList.size()
                    // and is the target count in manageResponse.
                    int requestCount = 0;
                    for (int i = 0; i < editTextAmount; i++) {

                        String threshold = editTextList.get(i).getText().toString();
                        // Any field that overflows int has already failed validation, so only
                        // parseable text or "" reaches this point.
                        int umbralValue = threshold.equals("") ? 0 : Integer.parseInt(threshold);
                        int stepOrderValue = stepOrder.get(i);
                        request = null;
                        action = "";
                        int umbralNotificacionId = 0;

                        boolean newAlert = true;
                        // For example, with a stored threshold of 5: the field "5" needs no
                        // action, "" deletes, and "7" updates. Because text is compared, "05" also
                        // updates, with 5.
                        if (thresholdAlertList != null && thresholdAlertList.size() > 0) {
                            for (ThresholdAlert thresholdAlert : thresholdAlertList) {

                                if (thresholdAlert.getPaso_orden() == stepOrderValue
                                        && monitorValue == thresholdAlert.getMonitor_id()) {

                                    if (!threshold.equals(Integer.toString(thresholdAlert.getUmbral()))) {
                                        if (threshold.equals("")) {
                                            action = "delete";
                                        } else {
                                            action = "update";
                                        }
                                    }

                                    // The existing alert's id is kept so update and delete can
                                    // address it.
                                    umbralNotificacionId = thresholdAlert.getNotificacion_umbral_id();
                                    newAlert = false;
                                    break;
                                }
                            }
                        }

                        if (newAlert) {
                            if (!threshold.equals("")) {
                                action = "create";
                            }
                        }

                        // An empty action matches no case, so request stays null and this field
                        // adds no call.
                        switch (action) {

                            case "create":
                                request = ApiGaldanexHelper.API_GALDANEX_SERVICE.addThresholdAlert(objId, token, monitorValue, umbralValue, stepOrderValue);
                                break;
                            case "update":
                                request = ApiGaldanexHelper.API_GALDANEX_SERVICE.editThresholdAlert(objId, umbralNotificacionId
                                        , token, monitorValue, umbralValue, stepOrderValue);
                                break;
                            case "delete":
                                request = ApiGaldanexHelper.API_GALDANEX_SERVICE.removeThresholdAlert(objId, umbralNotificacionId, token);
                                break;
                        }

                        if (request != null) {
                            requestCount++;
                            callList.add(request);
                        }
                    }

                    if (!callList.isEmpty()) {

                        int callListSize = callList.size();
                        // Result slots are indexed by the call's position and start false, so
                        // failed calls stay false without extra work.
                        final boolean[] callListResult = new boolean[callListSize];
                        // Answers counted so far; they may come in any order.
                        final int[] answered = {0};
                        // The calls are staggered: the first is enqueued after 1000 ms, the second
                        // after 2000 ms, and so on, so three calls span three seconds. new
                        // Handler() binds to the calling thread's Looper.
                        int msMinimum = 1000;
                        for (int i = 0; i < callListSize; i++) {
                            Call<ResponseBody> req = callList.get(i);
                            // Copies for the lambda, which can capture only effectively final
                            // locals.
                            int finalI = i;
                            int finalRequestCount = requestCount;
                            new Handler().postDelayed(() -> req.enqueue(new Callback<ResponseBody>() {
                                @Override
                                public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                                    if (response.isSuccessful()) {
                                        callListResult[finalI] = true;
                                    }

                                    // The outcome is reported from the last callback to come,
                                    // whether it succeeds or fails.
                                    if (++answered[0] == callListSize) {
                                        manageResponse(callListResult, manageThresholdAlertListener, finalRequestCount);
                                    }
                                }

                                @Override
                                public void onFailure(Call<ResponseBody> call, Throwable t) {
                                    // A failure leaves its slot false but still counts, so
                                    // manageResponse runs once every call has answered.
                                    if (++answered[0] == callListSize) {
                                        manageResponse(callListResult, manageThresholdAlertListener, finalRequestCount);
                                    }
                                }
                            }), msMinimum);

                            msMinimum += 1000;
                        }
                    } else {

                        // Nothing differed from the stored alerts, so the loader opened by
                        // onShowDialog is closed and the user is told nothing was done.
                        manageThresholdAlertListener.onCloseDialog();
                        manageThresholdAlertListener.showMessageWithoutChanges();
                    }
                }
            } else {

                // A timeout could not be parsed, so the user is told, and the listener then
                // reloads with the cached steps cleared.
                manageThresholdAlertListener.showMessageCannotDoUpdate();
                manageThresholdAlertListener.onCloseDialog();
                manageThresholdAlertListener.onReloadAlertThresholdListForTimeoutValue();
            }
        } catch (NumberFormatException | ArrayIndexOutOfBoundsException | NullPointerException exception) {
            ToastInfoHelper.exceptionProblemShow();
            manageThresholdAlertListener.onManageOnException();
        }
    }

    /**
     * Closes the loader, dismisses the dialog and reloads the list before reporting, whatever the
     * outcome. It then counts the true slots: all succeeded gives success, some gives partial
     * success, and none is reported as a network error. For example, with 3 calls and 2 successes,
     * 2 != 3 and 2 > 0, so the result is partial success.
     */
    final void manageResponse(boolean[] callListResult, AlertThresholdManager.onManageThresholdAlertListener manageThresholdAlertListener,
                        int requestCount) {
        manageThresholdAlertListener.onCloseDialog();
        manageThresholdAlertListener.onManageDismiss();
        manageThresholdAlertListener.onReloadAlertThresholdList();
        int successCount = 0;
        for (boolean result : callListResult) {
            if (result) {
                successCount++;
            }
        }
        if (successCount == requestCount) {
            manageThresholdAlertListener.onManageSuccess();
        } else {
            if (successCount > 0) {
                manageThresholdAlertListener.onManagePartialSuccess();
            } else {
                manageThresholdAlertListener.onManageOnNetWorkError();
            }
        }
    }
}
