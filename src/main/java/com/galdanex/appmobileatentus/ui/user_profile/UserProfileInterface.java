/*
 * Defines the contracts of the profile screen's view, presenter and interactor, plus the callbacks
 * through which the interactor reports results.
 */
package com.galdanex.appmobileatentus.ui.user_profile;

import android.content.Context;

import com.galdanex.appmobileatentus.ui.base.BaseListPresenter;

public interface UserProfileInterface {
    interface View {
        void successEditMessage();

        void errorEditMessage();

        void noChangedEditMessage();

        void executeManager();

        void executeManagerEdit();

        void exceptionMessage();

        void networkErrorMessage();

        void setVisibility(Boolean isVisible);

        void manageNewPasswordUI(Boolean hide);
    }

    interface Presenter extends BaseListPresenter {

        void onSetValues(String nombre, String email, String telefono, String cargo, String[] arrayZonaHoraria, String[] arrayPeriodoSemaforo, String[] arrayOrientacionSemaforo);

        void onUpdateValues(Context context);

        /**
         * The interactor passes 0 for the empty-name error, and 2 and 3 for the password errors.
         */
        void setFocusErrorEditText(int focus, String message);

        void setProgressBarVisibility(int visible);

        void validatePassword(String password);
    }

    interface Interactor {

        void initRecycler(UserProfileActivity activity, String tokenUser, Presenter presenter, onManagerFinishListener managerListener);

        /**
         * This call leads into initRecycler once the option lists have loaded.
         */
        void initTimeZone(UserProfileActivity activity, Presenter presenter, UserProfileInterface.onManagerFinishListener managerListener);

        void updateValues(String nombre, String telefono, String cargo, String zonaHoraria, String periodoSemaforo, String preferenciaSemaforoOrientacion, boolean cambiarClave, String claveActual, String claveNueva, String claveNuevaRepetida, Context context, UserProfileInterface.Presenter presenter, onManagerFinishListener managerListener);

        void checkCurrentPassword(String password, onCheckPasswordListener listener);
    }

    interface onCheckPasswordListener {
        /**
         * Called with false both for a rejected password and for unreadable or non-2xx replies.
         */
        void onSuccess(boolean isValid);
        void onError();
    }

    interface onManagerFinishListener {
        void onFinish();
        void onException();
        /**
         * UserProfileInteractor passes false when loading fails and true when the update request
         * fails in transport.
         */
        void onNetworkError(Boolean isUpdate);
        void onSuccessEdit();
        void onErrorEdit();
        void onNoChangedEdit();
        void onValidationError(String message);
    }
}
