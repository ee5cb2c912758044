/*
 * Checks the login fields, sends the credentials and, on a valid token, saves the raw login JSON
 * under "login" and the services call under "services" before reporting success. Validation errors
 * stop the request; a missing token or an unreadable response counts as bad credentials, and only
 * a transport failure shows the request problem message.
 */
package com.galdanex.appmobileatentus.ui.login;

import android.content.Context;

import com.galdanex.appmobileatentus.helpers.ActivityHelper;
import com.galdanex.appmobileatentus.helpers.ApiGaldanexHelper;
import com.galdanex.appmobileatentus.helpers.StorageHelper;
import com.galdanex.appmobileatentus.helpers.ToastInfoHelper;
import com.galdanex.appmobileatentus.models.apiresponses.Token;
import com.google.gson.JsonSyntaxException;

import java.io.IOException;

import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Valida los campos, autentica contra la API y guarda el token ("login") y los servicios
 * ("services") en las shared preferences.
 */
class LoginInteractor implements Login.Interactor {

    private Context context;

    LoginInteractor(Context context) {
        this.context = context;
    }

    @Override
    public boolean tokenIsInSharedPreferences() {
        return StorageHelper.sharedPreferencesContains(context, "login");
    }

    @Override
    public void login(String email, String password, boolean remember, final Login.onLoginFinishListener listener) {

        // Both fields are checked before returning, so an empty email and an empty password report
        // their errors together.
        boolean isError = false;

        if (email.equals("")) {
            listener.onEmailError("Este campo es obligatorio.");
            isError = true;
        } else if (!ActivityHelper.checkEmail(email)) {
            listener.onEmailError("El campo email no es correcto");
            isError = true;
        }

        if (password.equals("")) {
            listener.onPasswordError();
            isError = true;
        }

        if (isError) return;

        listener.onHideKeyBoard();
        listener.onShowProgressDialog();

        // La clave viaja en MD5, igual que en el perfil de usuario.
        ApiGaldanexHelper.API_GALDANEX_SERVICE.authData(email, ActivityHelper.md5(password), String.valueOf(remember)).enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                Token token = null;
                String body = null;

                if (response.isSuccessful()) {
                    try {
                        // string() consumes the body, so the text is kept in body for both parsing
                        // and storage. A null body raises the caught NullPointerException and
                        // leaves token null.
                        body = response.body().string();
                        token = ApiGaldanexHelper.gson.fromJson(body, Token.class);
                    } catch (IOException | NullPointerException | JsonSyntaxException e) {
                        e.printStackTrace();
                    }
                }

                // Non-2xx replies, unparsable JSON and responses without data or token all end in
                // the wrong credentials message below.
                if (token != null && token.getData() != null && token.getData().getToken() != null) {
                    // Token.Manager lee el JSON completo desde "login".
                    StorageHelper.setAttrIntoSharedPreferences(context, "login", body);
                    // Services.Manager lee "services" (menú de alertas).
                    StorageHelper.setRequestAttributeValueToSharedPreferences(context, "services",
                            ApiGaldanexHelper.API_GALDANEX_SERVICE.services(token.getData().getToken()), true);
                    // Called only after both values are stored, so the next screen can read
                    // "login".
                    listener.onSuccess();
                } else {
                    listener.onCloseProgressDialog();
                    ToastInfoHelper.messageShort(context, "Email o contraseña incorrectos.");
                }
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                // onFailure covers network errors only; HTTP error codes arrive in onResponse.
                listener.onCloseProgressDialog();
                ToastInfoHelper.requestProblem(context);
            }
        });
    }
}
