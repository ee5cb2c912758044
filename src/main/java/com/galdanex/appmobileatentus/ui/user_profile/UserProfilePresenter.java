/*
 * Connects the user profile screen to its interactor. onStart resets the new-password section and
 * asks the interactor to load the profile, which comes back through onSetValues to fill the text
 * fields and spinners. Saving reads every field from the activity and passes them to the
 * interactor, which answers through callbacks for success, no change, failure, a per-field
 * validation error, a network problem or an exception. Checking the current password goes through
 * checkCurrentPassword and comes back in onSuccess or onError. The isEdit flag is set by
 * onNetworkError and read by onClick, so a retry from the connection snackbar reruns whichever
 * operation failed.
 */
package com.galdanex.appmobileatentus.ui.user_profile;

import android.content.Context;
import android.os.Bundle;
import android.os.Parcelable;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.galdanex.appmobileatentus.R;
import com.galdanex.appmobileatentus.helpers.ToastInfoHelper;

/**
 * Registered as the load/save listener, the password-check listener and the retry click listener,
 * so every interactor reply and the snackbar retry come back to this one object.
 */
class UserProfilePresenter implements UserProfileInterface.Presenter,
        UserProfileInterface.onManagerFinishListener,
        UserProfileInterface.onCheckPasswordListener,
        View.OnClickListener {

    private UserProfileActivity userProfileActivity;
    private UserProfileInteractor userProfileInteractor;
    /**
     * Stays null until onNetworkError runs; true means the failed call was a save, false means it
     * was the initial load.
     */
    private Boolean isEdit;

    public UserProfilePresenter(UserProfileActivity iUserProfileView){
        this.userProfileActivity = iUserProfileView;
        this.userProfileInteractor = new UserProfileInteractor();
    }

    public void onStart() {
        this.userProfileActivity.manageNewPasswordUI(true);
        // The presenter is passed twice, once as the finish listener and once as the
        // password-check listener, because it implements both interfaces.
        this.userProfileInteractor.initTimeZone(userProfileActivity, this, this);
    }

    @Override
    public void onSetValues(String sessionUserNameText, String sessionUserEmailText,
                            String sessionPhoneText, String sessionCargoText,
                            String []zones, String []periodos, String []orientacionSemaforo) {
        this.userProfileActivity.setEdtUserName(sessionUserNameText) ;
        this.userProfileActivity.setEdtUserEmail(sessionUserEmailText) ;
        this.userProfileActivity.setEdtUserPhone(sessionPhoneText) ;
        this.userProfileActivity.setEdtUserCargo(sessionCargoText);
        this.userProfileActivity.setSpnUserZone(zones);
        this.userProfileActivity.setSpnUserPeriodoSemaforo(periodos);
        this.userProfileActivity.setSpnUserOrientacionSemaforo(orientacionSemaforo);
        // Called with true only after all fields are filled; onNetworkError calls it with false.
        this.userProfileActivity.setVisibility(true);
    }

    @Override
    public void onUpdateValues(Context context) {
        // The validated flag sent here is set by onSuccess after a correct current password, so
        // the interactor can tell whether the three password fields belong in the update.
        this.userProfileInteractor.updateValues(this.userProfileActivity.getEdtUserNameString(),
                this.userProfileActivity.getEdtUserPhoneString(),
                this.userProfileActivity.getEdtUserCargoString(),
                this.userProfileActivity.getSpnUserZoneString(),
                this.userProfileActivity.getSpnUserPeriodoSemaforoString(),
                this.userProfileActivity.getSpnUserOrientacionSemaforoString(),
                this.userProfileActivity.getChangePasswordValidated(),
                this.userProfileActivity.getEdtUserPassNowString(),
                this.userProfileActivity.getEdtUserPassNewString(),
                this.userProfileActivity.getEdtUserPassNewRepeatString(),
                context,
                this,
                this);
    }

    /**
     * Esta función setea el foco en el campo requerido dependiendo de la validación
     * Además seta el error correspondiente.
     * @param optionValidation Para seleccionar el campo para setear el mensaje
     * @param messageValidation Mensaje a mostrar para el error
     */
    @Override
    public void setFocusErrorEditText(int optionValidation, String messageValidation) {

        // Each code picks which fields get the message and which one gets focus. For example, 4
        // focuses the new-password field and puts the same message on both the new and the repeat
        // field. Code 0 marks the name without moving focus and ignores the message. Codes outside
        // 0 to 6 do nothing.
        switch (optionValidation){

            case 0:{
                this.userProfileActivity.setUserNameError();
            }
                break;

            case 1:{
                this.userProfileActivity.getEdtUserPassNow().requestFocus();
                this.userProfileActivity.setUserPassNowError(messageValidation);
            }
                break;

            case 2:{
                this.userProfileActivity.getEdtUserPassNew().requestFocus();
                this.userProfileActivity.setUserPassNewError(messageValidation);
            }
                break;
            case 3:{
                this.userProfileActivity.getEdtUserPassNewRepeat().requestFocus();
                this.userProfileActivity.setUserPassNewRepeatError(messageValidation);
            }
                break;

            case 4:{
                this.userProfileActivity.getEdtUserPassNew().requestFocus();
                this.userProfileActivity.setUserPassNewError(messageValidation);
                this.userProfileActivity.setUserPassNewRepeatError(messageValidation);
            }
                break;

            case 5:{
                this.userProfileActivity.getEdtUserPassNow().requestFocus();
                this.userProfileActivity.setUserPassNowError(messageValidation);
                this.userProfileActivity.setUserPassNewRepeatError(messageValidation);
            }
                break;

            case 6:{
                this.userProfileActivity.getEdtUserPassNow().requestFocus();
                this.userProfileActivity.setUserPassNowError(messageValidation);
                this.userProfileActivity.setUserPassNewError(messageValidation);
            }
                break;
            default:break;
        }
    }

    @Override
    public void validatePassword(String currentPassword) {
        this.userProfileInteractor.checkCurrentPassword(currentPassword, this);
    }


    @Override
    public void onSuccessEdit() {
        this.userProfileActivity.successEditMessage();
    }

    @Override
    public void onFinish() {
        // Reruns the whole load, so the screen shows the stored values again after the interactor
        // finishes.
        onStart();
    }

    @Override
    public void onNoChangedEdit() {
        this.userProfileActivity.noChangedEditMessage();
    }

    @Override
    public void onValidationError(String message) {
        ToastInfoHelper.messageShort(this.userProfileActivity.getApplicationContext(), message);
    }

    @Override
    public void onErrorEdit() {
        this.userProfileActivity.errorEditMessage();
    }

    @Override
    public void onNetworkError(Boolean isEdit) {
        this.userProfileActivity.setVisibility(false);
        // Stored so that a later tap on the snackbar's retry knows which operation to repeat.
        this.isEdit = isEdit;
        ToastInfoHelper.snackBarConnectionProblem(this.userProfileActivity.getRootView(), this);
    }

    @Override
    public void onException() {
        this.userProfileActivity.exceptionMessage();
    }

    @Override
    public void onClick(View v) {
        // Unboxing isEdit needs onNetworkError to have run first. Inside this class, the listener
        // is handed out only there, after the flag is set.
        if(this.isEdit){
            this.userProfileActivity.executeManagerEdit();
        }else {
            this.userProfileActivity.executeManager();
        }
    }

    @Override
    public void onSuccess(boolean rightPassword) {
        // A correct password locks the current-password field and its check image, opens the
        // new-password fields with focus on the first, and marks the change as validated for the
        // next save.
        if (rightPassword) {
            this.userProfileActivity.getEdtUserPassNow().setEnabled(false);
            this.userProfileActivity.manageNewPasswordUI(false);
            this.userProfileActivity.getEdtUserPassNew().requestFocus();
            this.userProfileActivity.setChangePasswordValidated(true);
            this.userProfileActivity.getImgCheckPassword().setEnabled(false);
        } else {
            // A wrong password only shows a short message and leaves the current-password field
            // editable so it can be tried again.
            String messageWrongCurrentPass = this.userProfileActivity.getApplicationContext()
                    .getResources().getString(R.string.user_profile_text_wrong_password);
            ToastInfoHelper.messageShort(this.userProfileActivity.getApplicationContext(),
                    messageWrongCurrentPass);
        }
    }

    @Override
    public void onError() {
        // Reached when the password check itself fails, as opposed to returning a wrong-password
        // result.
        String messageValidationPassword = this.userProfileActivity.getApplicationContext().getResources()
                .getString(R.string.user_profile_text_password_error_validation);
        ToastInfoHelper.messageShort(this.userProfileActivity.getApplicationContext(),
                messageValidationPassword);
    }

    /**
     * These list-state hooks come with the Presenter interface. Here they do nothing, and
     * restoring the state returns null.
     */
    @Override
    public Parcelable restoreInstanceStateRecyclerView(Bundle state, String tag) {
        return null;
    }

    @Override
    public void resolveAndApplyListState() {

    }

    @Override
    public void setProgressBarVisibility(int visibility) {

    }

    @Override
    public void resumeInstanceStateRecyclerView(RecyclerView recyclerView) {

    }
}
