/*
 * Links LoginActivity to LoginInteractor: it forwards the form to the interactor and receives the
 * outcome through onLoginFinishListener, turning each callback into one or two view calls. It also
 * handles the launch-time token logic: a token_expired extra clears the stored login entry and
 * shows a toast, and a token found in shared preferences sends the user straight to the active
 * objectives screen.
 */
package com.galdanex.appmobileatentus.ui.login;

import android.content.Context;
import android.os.Bundle;

import com.galdanex.appmobileatentus.helpers.ActivityHelper;
import com.galdanex.appmobileatentus.helpers.StorageHelper;
import com.galdanex.appmobileatentus.helpers.ToastInfoHelper;

import java.util.Collections;

class LoginPresenter implements Login.Presenter, Login.onLoginFinishListener {

    private LoginActivity loginActivity;
    private LoginInteractor loginInteractor;

    LoginPresenter(LoginActivity activity) {
        this.loginActivity = activity;
        this.loginInteractor = new LoginInteractor( loginActivity.getApplicationContext() );
    }

    @Override
    public void tokenExist() {
        if ( loginInteractor.tokenIsInSharedPreferences() ) {
            // Starts the next screen without finishing the login activity.
            loginActivity.navigateToActiveObjectives();
        }
    }

    @Override
    public void validateLogin(String email, String password, boolean remember) {
        loginInteractor.login(email, password, remember, this);
    }

    @Override
    public void checkTokenExpiredAction() {

        Bundle extras = loginActivity.getIntent().getExtras();

        // A missing extras bundle or key counts as not expired because of the null check and the
        // false default; only the "login" entry is passed for clearing.
        if ( extras != null && extras.getBoolean("token_expired", false) ) {
            Context appContext = loginActivity.getApplicationContext();
            StorageHelper.clearVarSharedPreferences(appContext, Collections.singletonList("login"));
            ToastInfoHelper.messageShort(appContext,"El token ya no es válido.\n Debe de iniciar sesión.");
        }
    }

    @Override
    public void onEmailError(String error) {
        loginActivity.setEmailError( error );
    }

    @Override
    public void onPasswordError() {
        loginActivity.setPasswordError();
    }

    @Override
    public void onShowProgressDialog() {
        loginActivity.showProgressDialog();
    }

    @Override
    public void onCloseProgressDialog() {
        loginActivity.closeProgressDialog();
    }

    @Override
    public void onSuccess() {
        // The dialog is closed before navigating so it is not left open over the departing
        // activity.
        loginActivity.closeProgressDialog();
        loginActivity.navigateToActiveObjectives();
    }

    @Override
    public void onHideKeyBoard() {
        // getCurrentFocus returns null when no view has focus, and that value is passed on as is.
        ActivityHelper.hideKeyboard( loginActivity.getCurrentFocus(), loginActivity );
    }

}
