/*
 * Declares the login screen's contract: the view shows field errors, a progress dialog and
 * navigation, the presenter drives validation and token checks, and the interactor performs the
 * login and reports each outcome through onLoginFinishListener.
 */
package com.galdanex.appmobileatentus.ui.login;

interface Login {

    interface Presenter {
        void validateLogin(String email, String password, boolean remember);
        void tokenExist();
        void checkTokenExpiredAction();
    }

    interface View {

        void setEmailError(String error);
        void setPasswordError();
        void showProgressDialog();
        void closeProgressDialog();
        void navigateToActiveObjectives();
    }

    interface Interactor {
        void login(String email,String password, boolean remember, onLoginFinishListener listener);
        boolean tokenIsInSharedPreferences();
    }

    interface onLoginFinishListener {

        void onEmailError(String error);
        void onPasswordError();
        void onShowProgressDialog();
        void onCloseProgressDialog();
        void onSuccess();
        void onHideKeyBoard();
    }
}
