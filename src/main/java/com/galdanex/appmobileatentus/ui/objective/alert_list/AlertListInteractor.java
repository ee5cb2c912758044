/*
 * Fetches an objective's alerts through Retrofit and reports the outcome on
 * AlertList.OnGetAlertListener, and starts the caching of client addressees and schedules through
 * StorageHelper. A successful body is read as text and classified by
 * ApiGaldanexHelper.jsonResponseType. An "object" with a status response means the objective has
 * no alerts; any other type is parsed by Gson into a Notification list. Non-successful HTTP
 * responses send the user to login, and transport failures report a network error.
 */
package com.galdanex.appmobileatentus.ui.objective.alert_list;

import android.content.Context;
import android.view.View;

import com.galdanex.appmobileatentus.AppGaldanex;
import com.galdanex.appmobileatentus.helpers.ActivityHelper;
import com.galdanex.appmobileatentus.helpers.ApiGaldanexHelper;
import com.galdanex.appmobileatentus.helpers.StorageHelper;
import com.galdanex.appmobileatentus.models.apiresponses.Notification;
import com.galdanex.appmobileatentus.models.apiresponses.Services;
import com.galdanex.appmobileatentus.models.apiresponses.UserObjectives;
import com.google.gson.reflect.TypeToken;

import java.io.IOException;
import java.lang.reflect.Type;
import java.util.List;

import okhttp3.ResponseBody;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Talks to the Galdanex API for the alert list and caches client addressees and schedules in
 * SharedPreferences.
 */
class AlertListInteractor implements AlertList.Interactor
{
    @Override
    public void initRecycler(int objectiveId, final AlertList.OnGetAlertListener listener) {

        AppGaldanex appGaldanexApp = AppGaldanex.getAppGaldanex();
        // The session token from the application object is sent with the request.
        final String token = appGaldanexApp.getToken();

        Call<ResponseBody> call=ApiGaldanexHelper.API_GALDANEX_SERVICE.objAlerts(objectiveId, token);
        // The call is asynchronous; Retrofit on Android delivers these callbacks on the main
        // thread, so the listener can update views directly.
        call.enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {

                if (response.isSuccessful()) {
                    try
                    {
                        // Hidden before parsing, so the progress bar also disappears when parsing
                        // later throws.
                        listener.onChangeStatusProgressBar(View.GONE);

                        // A missing body throws NullPointerException here, which the catch below
                        // turns into onException.
                        String jsonResponseString = response.body().string();

                        String jsonResponseType = ApiGaldanexHelper.jsonResponseType(jsonResponseString);

                        // An object without a status response produces no listener call, leaving
                        // the screen as it was.
                        if (jsonResponseType.equals("object")) {
                            JSONObject jsonObject = new JSONObject(jsonResponseString);
                            if (ApiGaldanexHelper.hasStatusResponse(jsonObject)) {

                                listener.onShowEmptyAlerts(View.VISIBLE);
                            }
                        }else{
                                // The anonymous TypeToken subclass keeps the generic
                                // List<Notification> type that Gson needs to build the list
                                // elements.
                                Type type = new TypeToken<List<Notification>>() {}.getType();
                                List<Notification> validRecords=ApiGaldanexHelper.gson.fromJson(jsonResponseString, type);

                                listener.onSuccess(validRecords);
                            }
                    }
                    catch (IOException | NullPointerException | ArrayIndexOutOfBoundsException | JSONException exception) {
                        // Failures while reading, classifying or parsing the body all end in the
                        // same generic exception callback.
                        listener.onException();
                    }
                }else{
                    // Any non-successful status code, not only 401, is handled as an expired
                    // token.
                    ActivityHelper.navigateToLoginByTokenExpiredAndDelete();
                }
            }
            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {

                // Reached when no HTTP response was obtained; the presenter then offers a retry.
                listener.onNetworkError();

            }
        });
    }

    /**
     * Addressees are stored under "clientAddressee" with true as the last argument, while
     * schedules use "clientSchedules" with false; StorageHelper runs the request and stores the
     * result.
     */
    @Override
    public void clientAddresseeIntoSharedPreferences(Context context) {

        //Resolver el llamado al servicio y el guardado en el shared preferences.
        StorageHelper.setRequestAttributeValueToSharedPreferences(context, "clientAddressee"
                , ApiGaldanexHelper.API_GALDANEX_SERVICE.clientAddresee(AppGaldanex.getAppGaldanex().getToken()), true);
    }

    @Override
    public void clientScheduleIntoSharedPreferences(Context context) {

        //Resolver el llamado al servicio y el guardado en el shared preferences.
        StorageHelper.setRequestAttributeValueToSharedPreferences(context, "clientSchedules"
                , ApiGaldanexHelper.API_GALDANEX_SERVICE.clientSchedules(AppGaldanex.getAppGaldanex().getToken()), false);
    }

    @Override
    public boolean defineIfThresholdAppearInItem(Context context, UserObjectives listItem) {

        // Delegates to Services.Manager, which decides from the context and the objective.
        return Services.Manager.objectiveHasThresholdAlert(context,listItem);
    }
}
