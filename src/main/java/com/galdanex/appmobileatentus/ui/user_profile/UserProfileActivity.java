/*
 * Runs the user profile screen. It binds the form widgets and creates a UserProfilePresenter in
 * onCreate, then exposes getters and setters so callers can read input, fill fields and spinners,
 * and show field errors. Each onStart calls presenter.onStart, and the toolbar save action goes
 * through executeManagerEdit to presenter.onUpdateValues. The check icon beside the
 * current-password field sends its text to presenter.validatePassword. After an update succeeds or
 * fails, the screen clears the stored "user" preference and opens ActiveObjectivesActivity.
 */
package com.galdanex.appmobileatentus.ui.user_profile;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.ScrollView;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.galdanex.appmobileatentus.R;
import com.galdanex.appmobileatentus.helpers.ActivityHelper;
import com.galdanex.appmobileatentus.helpers.StorageHelper;
import com.galdanex.appmobileatentus.helpers.ToastInfoHelper;
import com.galdanex.appmobileatentus.ui.active_objectives.ActiveObjectivesActivity;

import java.util.Arrays;

public class UserProfileActivity extends AppCompatActivity implements UserProfileInterface.View {

    private UserProfilePresenter userProfilePresenter;

    /**
     * Starts false and changes only through setChangePasswordValidated; this class never reads it
     * itself.
     */
    private Boolean changePasswordValidated = false;

    private View rootView;
    private ImageView imgCheckPassword;
    private EditText edtUserName, edtUserEmail, edtUserPhone, edtUserCargo, edtUserPassNow, edtUserPassNew, edtUserPassNewRepeat;
    private Spinner spnUserZone, spnUserPeriodoSemaforo, spnUserOrientacionSemaforo;
    private ScrollView svUserProfile;
    private ProgressBar pbUserProfile;
    private TextView txtUserPassNew, txtUserPassNewRepeat;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_user_profile);

        // The content frame that wraps the inflated layout, handed out by getRootView.
        rootView = findViewById(android.R.id.content);
        svUserProfile = findViewById(R.id.svUserProfile);
        pbUserProfile = findViewById(R.id.pbUserProfile);
        edtUserName = findViewById(R.id.edtUserName);
        edtUserEmail = findViewById(R.id.edtUserEmail);
        edtUserPhone = findViewById(R.id.edtUserPhone);
        edtUserCargo = findViewById(R.id.edtUserCargo);
        spnUserZone = findViewById(R.id.spnUserZone);
        spnUserPeriodoSemaforo = findViewById(R.id.spnUserPeriodoSemaforo);
        spnUserOrientacionSemaforo = findViewById(R.id.spnUserOrientacionSemaforo);
        edtUserPassNow = findViewById(R.id.edtUserPassNow);
        edtUserPassNew = findViewById(R.id.edtUserPassNew);
        edtUserPassNewRepeat = findViewById(R.id.edtUserPassNewRepeat);
        imgCheckPassword = findViewById(R.id.imgCheckPassword);
        txtUserPassNew = findViewById(R.id.txtUserPassNew);
        txtUserPassNewRepeat = findViewById(R.id.txtUserPassNewRepeat);

        Toolbar toolbar = findViewById(R.id.tUserProfileToolbar);
        setSupportActionBar(toolbar);

        ActivityHelper.setBackButton(getSupportActionBar());

        // Created last in onCreate, after the widgets it reaches through this view are bound;
        // onStart, which runs after onCreate, is the first to use it.
        userProfilePresenter = new UserProfilePresenter(this);
    }

    @Override
    protected void onStart() {
        super.onStart();

        // presenter.onStart runs on every start, so coming back to this screen repeats whatever it
        // triggers; executeManager calls the same entry point.
        userProfilePresenter.onStart();

        // The listener reads edtUserPassNow when clicked, so it sends the text typed at that
        // moment, from whichever EditText setEdtUserPassNow last installed.
        imgCheckPassword.setOnClickListener(v -> {
            ActivityHelper.hideKeyboard(getCurrentFocus(), UserProfileActivity.this);

            String password = edtUserPassNow.getText().toString();
            userProfilePresenter.validatePassword(password);
        });
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        MenuInflater menuInflater = getMenuInflater();
        menuInflater.inflate(R.menu.action_save, menu);
        // Adds the save action from R.menu.action_save and returns super's result, which decides
        // whether the menu is displayed.
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int itemId = item.getItemId();
        // Save starts the edit flow, and the up arrow (android.R.id.home) hides the keyboard and
        // acts like Back; both return true to mark the event handled.
        if (itemId == R.id.action_save) {
            executeManagerEdit();
            return true;
        }
        if (itemId == android.R.id.home) {
            ActivityHelper.hideKeyboard(getCurrentFocus(), UserProfileActivity.this);
            super.onBackPressed();
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    public View getRootView() {
        return rootView;
    }

    public EditText getEdtUserName() {
        return edtUserName;
    }

    public EditText getEdtUserEmail() {
        return edtUserEmail;
    }

    public EditText getEdtUserPhone() {
        return edtUserPhone;
    }

    public EditText getEdtUserCargo() {
        return edtUserCargo;
    }

    public Spinner getSpnUserZone() {
        return spnUserZone;
    }

    public Spinner getSpnUserPeriodoSemaforo() {
        return spnUserPeriodoSemaforo;
    }

    public Spinner getSpnUserOrientacionSemaforo() {
        return spnUserOrientacionSemaforo;
    }

    public EditText getEdtUserPassNow() {
        return edtUserPassNow;
    }

    public EditText getEdtUserPassNew() {
        return edtUserPassNew;
    }

    public EditText getEdtUserPassNewRepeat() {
        return edtUserPassNewRepeat;
    }

    /**
     * These String getters read the current text on each call; an empty field gives an empty
     * string.
     */
    public String getEdtUserNameString() {
        return edtUserName.getText().toString();
    }

    public void setEdtUserName(String txt) {
        edtUserName.setText(txt);
    }

    public String getEdtUserEmailString() {
        return edtUserEmail.getText().toString();
    }

    public void setEdtUserEmail(String txt) {
        edtUserEmail.setText(txt);
    }

    public String getEdtUserPhoneString() {
        return edtUserPhone.getText().toString();
    }

    public void setEdtUserPhone(String txt) {
        edtUserPhone.setText(txt);
    }

    public String getEdtUserCargoString() {
        return edtUserCargo.getText().toString();
    }

    public void setEdtUserCargo(String txt) {
        edtUserCargo.setText(txt);
    }

    /**
     * getSelectedItem returns null when the spinner has no adapter or no items, so this needs
     * setSpnUserZone to have supplied a non-empty list first; the other two spinner getters have
     * the same precondition.
     */
    public String getSpnUserZoneString() {
        return spnUserZone.getSelectedItem().toString();
    }

    /**
     * Each call replaces the adapter, and a new adapter starts at position 0; the interactor puts
     * the user's current value first in each array, so that value appears selected.
     */
    public void setSpnUserZone(String[] list) {
        ArrayAdapter<String> adapter = new ArrayAdapter<>(this, android.R.layout.simple_spinner_item, list);
        spnUserZone.setAdapter(adapter);
    }

    public String getSpnUserPeriodoSemaforoString() {
        return spnUserPeriodoSemaforo.getSelectedItem().toString();
    }

    public void setSpnUserPeriodoSemaforo(String[] list) {
        ArrayAdapter<String> adapter = new ArrayAdapter<>(this, android.R.layout.simple_spinner_item, list);
        spnUserPeriodoSemaforo.setAdapter(adapter);
    }

    public String getSpnUserOrientacionSemaforoString() {
        return spnUserOrientacionSemaforo.getSelectedItem().toString();
    }

    public void setSpnUserOrientacionSemaforo(String[] list) {
        ArrayAdapter<String> adapter = new ArrayAdapter<>(this, android.R.layout.simple_spinner_item, list);
        spnUserOrientacionSemaforo.setAdapter(adapter);
    }

    public String getEdtUserPassNowString() {
        return edtUserPassNow.getText().toString();
    }

    /**
     * Unlike the text setters above, these replace the EditText reference itself; later reads and
     * setError calls then go to the new widget.
     */
    public void setEdtUserPassNow(EditText edtUserPassNow) {
        this.edtUserPassNow = edtUserPassNow;
    }

    public String getEdtUserPassNewString() {
        return edtUserPassNew.getText().toString();
    }

    public void setEdtUserPassNew(EditText edtUserPassNew) {
        this.edtUserPassNew = edtUserPassNew;
    }

    public String getEdtUserPassNewRepeatString() {
        return edtUserPassNewRepeat.getText().toString();
    }

    public void setEdtUserPassNewRepeat(EditText edtUserPassNewRepeat) {
        this.edtUserPassNewRepeat = edtUserPassNewRepeat;
    }

    public ImageView getImgCheckPassword() {
        return imgCheckPassword;
    }

    /**
     * Takes the message from a string resource through the application context, while the other
     * error setters receive their message from the caller.
     */
    public void setUserNameError() {
        Context context = getApplicationContext();
        String message =  context.getResources().getString(R.string.user_profile_text_name_empty);
        edtUserName.setError(message);
    }

    public void setUserPassNowError(String message) {
        edtUserPassNow.setError(message);
    }

    public void setUserPassNewError(String message) {
        edtUserPassNew.setError(message);
    }

    public void setUserPassNewRepeatError(String message) {
        edtUserPassNewRepeat.setError(message);
    }

    /**
     * setError(null) removes the error icon and popup from the field.
     */
    public void setUserPassNowErrorDisable() {
        edtUserPassNow.setError(null);
    }

    public void setUserPassNewErrorDisable() {
        edtUserPassNew.setError(null);
    }

    public void setUserPassNewRepeatErrorDisable() {
        edtUserPassNewRepeat.setError(null);
    }

    @Override
    public void successEditMessage() {
        // Success and failure both clear the stored "user" entry and open
        // ActiveObjectivesActivity; only the toast text differs. Neither calls finish() on this
        // activity.
        ToastInfoHelper.messageShort(this, getApplicationContext().getResources().getString(R.string.user_profile_text_update_successful));
        StorageHelper.clearVarSharedPreferences(this, Arrays.asList(new String[]{"user"}));
        startActivity(new Intent(this, ActiveObjectivesActivity.class));
    }

    @Override
    public void errorEditMessage() {
        ToastInfoHelper.messageShort(this, getApplicationContext().getResources().getString(R.string.user_profile_text_update_problem));
        StorageHelper.clearVarSharedPreferences(this, Arrays.asList(new String[]{"user"}));
        startActivity(new Intent(this, ActiveObjectivesActivity.class));
    }

    @Override
    public void noChangedEditMessage() {
        // Leaves the screen open and the stored user untouched.
        ToastInfoHelper.messageShort(this, getApplicationContext().getResources().getString(R.string.user_profile_text_no_changes));
    }

    @Override
    public void executeManager() {
        userProfilePresenter.onStart();
    }

    @Override
    public void executeManagerEdit() {
        // Also reached from the save menu item; this activity is passed as the Context.
        userProfilePresenter.onUpdateValues(UserProfileActivity.this);
    }

    @Override
    public void exceptionMessage() {
        ToastInfoHelper.exceptionProblemShow();
    }

    @Override
    public void networkErrorMessage() {
        ToastInfoHelper.requestProblem(this);
    }

    @Override
    public void setVisibility(Boolean isVisible) {
        // true shows the form and hides the progress bar; false shows only the progress bar and
        // removes the form from the layout.
        if (isVisible) {
            pbUserProfile.setVisibility(View.GONE);
            svUserProfile.setVisibility(View.VISIBLE);
        } else {
            pbUserProfile.setVisibility(View.VISIBLE);
            svUserProfile.setVisibility(View.GONE);
        }
    }

    @Override
    public void manageNewPasswordUI(Boolean hide) {
        // With hide true, both new-password fields and their labels become GONE and take no space;
        // with false, all four become visible.
        if (hide) {
            edtUserPassNew.setVisibility(View.GONE);
            edtUserPassNewRepeat.setVisibility(View.GONE);
            txtUserPassNew.setVisibility(View.GONE);
            txtUserPassNewRepeat.setVisibility(View.GONE);
        } else {
            edtUserPassNew.setVisibility(View.VISIBLE);
            edtUserPassNewRepeat.setVisibility(View.VISIBLE);
            txtUserPassNew.setVisibility(View.VISIBLE);
            txtUserPassNewRepeat.setVisibility(View.VISIBLE);
        }
    }

    public Boolean getChangePasswordValidated() {
        return changePasswordValidated;
    }

    public void setChangePasswordValidated(Boolean changePasswordValidated) {
        this.changePasswordValidated = changePasswordValidated;
    }
}
