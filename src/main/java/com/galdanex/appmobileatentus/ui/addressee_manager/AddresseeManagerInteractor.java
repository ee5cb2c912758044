/*
 * Validates the typed email and name and, when both pass, sends an asynchronous Retrofit request
 * that either edits an existing addressee or creates a new one for the signed-in client. Results
 * reach the presenter only through the onManagerFinishListener callbacks. Field errors arrive
 * synchronously, while success, server error, exception or network failure arrive later from the
 * request callback. onFinish follows each success callback, which lets the presenter close the
 * dialog and refresh the list.
 */
package com.galdanex.appmobileatentus.ui.addressee_manager;

import android.content.Context;

import androidx.annotation.NonNull;

import com.galdanex.appmobileatentus.AppGaldanex;
import com.galdanex.appmobileatentus.helpers.ActivityHelper;
import com.galdanex.appmobileatentus.helpers.ApiGaldanexHelper;
import com.galdanex.appmobileatentus.models.apiresponses.Addressee;
import com.galdanex.appmobileatentus.models.apiresponses.Status;
import com.galdanex.appmobileatentus.models.apiresponses.User;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

class AddresseeManagerInteractor implements AddresseeManager.Interactor {

    @Override
    public void manager(String addresseeEmail, String addresseeName, Addressee addresseeItem, AddresseeManager.onManagerFinishListener onManagerFinishListener) {

        Context context = AppGaldanex.getContext();
        // Both checks run before any return, so an empty or malformed email and an empty name are
        // reported together in one submission.
        boolean isError = false;

        //Check Email errors
        if (addresseeEmail.equals("")) {
            onManagerFinishListener.onEmailError("El campo email está vacío");
            isError = true;
        } else if (!ActivityHelper.checkEmail(addresseeEmail)) {
            onManagerFinishListener.onEmailError("El campo email no es correcto");
            isError = true;
        }

        if (addresseeName.equals("")) {
            onManagerFinishListener.onNameError();
            isError = true;
        }

        if (!isError) {

            String token = AppGaldanex.getAppGaldanex().getToken();

            if (addresseeItem != null) {

                // Only fields that differ from the stored item are sent; for example, an unchanged
                // email and a name changed from "A" to "B" give the single query nombre=B.
                Map<String, String> customQueries = new HashMap<>();

                if (!addresseeEmail.equals(addresseeItem.getDestinatario())) {
                    customQueries.put("destinatario", addresseeEmail);
                }

                if (!addresseeName.equals(addresseeItem.getNombre())) {
                    customQueries.put("nombre", addresseeName);
                }

                // When neither field changed, no request is made and no listener callback fires,
                // so the dialog stays open with no message.
                if (customQueries.size() > 0) {
                    Call<ResponseBody> request = ApiGaldanexHelper.API_GALDANEX_SERVICE.editClientAddresse(addresseeItem.getNotificacion_destinatario_id(), token, customQueries);

                    request.enqueue(new Callback<ResponseBody>() {
                        @Override
                        public void onResponse(@NonNull Call<ResponseBody> call, @NonNull Response<ResponseBody> response) {

                            if (response.isSuccessful()) {
                                try {
                                    // string() reads the whole body and can throw IOException,
                                    // which is reported as onException.
                                    String json = response.body().string();
                                    Status statusResponse = ApiGaldanexHelper.gson.fromJson(json, Status.class);

                                    // A code of "0" in the Status body marks success; any other
                                    // code shows the edit error and leaves the dialog open, since
                                    // onFinish is not called.
                                    if (statusResponse.getCode().equals("0")) {
                                        onManagerFinishListener.onSuccessEdit();
                                        onManagerFinishListener.onFinish();
                                    } else {
                                        onManagerFinishListener.onErrorEdit();
                                    }

                                } catch (IOException e) {
                                    onManagerFinishListener.onException();
                                }

                            } else {
                                // Every non-2xx status in the edit path is handled as an expired
                                // token, with no listener callback.
                                ActivityHelper.toLoginByTokenExpiredInHandler();
                            }
                        }

                        @Override
                        public void onFailure(Call<ResponseBody> call, Throwable t) {
                            onManagerFinishListener.onNetworkError();
                        }
                    });
                }
            } else {

                // Creation needs the client id from the user stored in shared preferences and a
                // separate client token from the application object, besides the session token.
                User userSP = User.Manager.sharedPreferencesToUser(context);
                int clientId = userSP.getCliente().getCliente_id();
                String tokenClient = AppGaldanex.getAppGaldanex().getTokenClientId();

                Call<ResponseBody> request = ApiGaldanexHelper.API_GALDANEX_SERVICE.addClientAddresee(token, tokenClient, clientId, addresseeEmail, addresseeName);

                request.enqueue(new Callback<ResponseBody>() {
                    @Override
                    public void onResponse(@NonNull Call<ResponseBody> call, @NonNull Response<ResponseBody> response) {

                        try {
                            if (response.isSuccessful()) {

                                // A null body makes this throw NullPointerException, which the
                                // catch below reports as onException together with IOException.
                                String json = response.body().string();
                                Status statusResponse = ApiGaldanexHelper.gson.fromJson(json, Status.class);

                                if (statusResponse.getCode().equals("0")) {
                                    onManagerFinishListener.onSuccessCreate();
                                    onManagerFinishListener.onFinish();
                                } else {
                                    onManagerFinishListener.onErrorCreate();
                                }
                            } else {
                                // A 500 is reported as a create error with the dialog left open;
                                // every other failure status goes to the login flow.
                                if (response.code() != 500) {
                                    //Only verify token error if the response not was 500
                                    ActivityHelper.toLoginByTokenExpiredInHandler();
                                } else {
                                    onManagerFinishListener.onErrorCreate();
                                }
                            }
                        } catch (IOException | NullPointerException e) {
                            onManagerFinishListener.onException();
                        }
                    }

                    @Override
                    public void onFailure(Call<ResponseBody> call, Throwable t) {
                        // Called when no response arrived at all; the presenter then shows a
                        // snackbar whose tap resubmits the form.
                        onManagerFinishListener.onNetworkError();
                    }

                });
            }
        }
    }
}
