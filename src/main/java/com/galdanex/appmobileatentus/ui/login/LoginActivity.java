/*
 * Shows the login form and hands its input to LoginPresenter, which calls back into the view
 * methods here to mark field errors, show or close the loading dialog, or open the active
 * objectives screen. On creation the presenter first handles a token-expired launch and may move
 * on at once if a token is stored, before any view is bound. Two icons start a phone call to the
 * CHILE number or run the goToReport2 action through IntentActionsHelper.
 */
package com.galdanex.appmobileatentus.ui.login;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.galdanex.appmobileatentus.AppGaldanex;
import com.galdanex.appmobileatentus.R;
import com.galdanex.appmobileatentus.helpers.IntentActionsHelper;
import com.galdanex.appmobileatentus.helpers.LoadingDialog;
import com.galdanex.appmobileatentus.ui.active_objectives.ActiveObjectivesActivity;
import com.newrelic.agent.android.NewRelic;

public class LoginActivity extends AppCompatActivity implements Login.View, View.OnClickListener {

    private LoginPresenter loginPresenter;
    private EditText etEmail, etPassword;
    private CheckBox cbRemember;
    private Button btnLogin;
    private TextView txtVersion;
    private ImageView imvCallClient, imvReport2;
    private Context appContext;
    private LoadingDialog loadingDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_login);
        //Inicio librería NewRelic
        NewRelic.withApplicationToken(
                "YOUR_NEWRELIC_APP_TOKEN"
        ).start(this.getApplication());

        // The presenter is built before any view is bound, so both token checks run first;
        // tokenExist may start ActiveObjectivesActivity, yet this activity still goes on to build
        // its form.
        loginPresenter = new LoginPresenter(this);
        // A launch with token_expired clears the stored key first, so the form stays.
        loginPresenter.checkTokenExpiredAction();
        loginPresenter.tokenExist();

        etEmail = findViewById( R.id.etEmail );
        etPassword = findViewById( R.id.etPassword );

        cbRemember = findViewById( R.id.cbRemember );
        btnLogin = findViewById( R.id.btnLogin );

        imvCallClient = findViewById( R.id.imvCallClient );
        imvReport2 = findViewById( R.id.imvReport2 );

        appContext = getApplicationContext();
        loadingDialog = new LoadingDialog( LoginActivity.this );

        txtVersion = findViewById(R.id.txtVersion);
        txtVersion.setText(AppGaldanex.getAppGaldanex().getVersion());
        //Fuente por defecto para el EditText de Password
        etPassword.setTypeface( Typeface.DEFAULT );

        // All three clickable views share this activity as listener, and onClick tells them apart
        // by view id.
        btnLogin.setOnClickListener( this );
        imvCallClient.setOnClickListener( this );
        imvReport2.setOnClickListener( this );
    }

    @Override
    public void onBackPressed() {
        // Moves the whole task to the background instead of finishing this activity, so the form
        // is kept as it was when the app is brought back.
        moveTaskToBack(true);
    }

    @Override
    public void setEmailError(String error) {
        etEmail.setError( error );
    }

    @Override
    public void setPasswordError() {
        // The password error carries a fixed message, unlike the email error, whose text comes
        // from the caller.
        etPassword.setError( "Este campo es obligatorio." );
    }

    @Override
    public void showProgressDialog() {
        loadingDialog.show();
    }

    @Override
    public void closeProgressDialog() {
        loadingDialog.dismiss();
    }

    @Override
    public void navigateToActiveObjectives() {
        startActivity( new Intent(this, ActiveObjectivesActivity.class) );
    }

    @Override
    public void onClick(View v) {
        switch ( v.getId() ){
            case R.id.btnLogin:
                // Raw field text and the remember flag go unchecked to the presenter; checking
                // happens in the interactor, which reports errors back through the listener.
                loginPresenter.validateLogin(etEmail.getText().toString(), etPassword.getText().toString(), cbRemember.isChecked());
                break;
            case R.id.imvCallClient:
                 IntentActionsHelper.makeCallPhone( appContext, this, AppGaldanex.galdanexPhones.CHILE.getPhone() );
                 break;
            case R.id.imvReport2:
                IntentActionsHelper.goToReport2( appContext );
                break;
            default:
                break;
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Only request code 1 is handled; if its first permission was granted, the same call as
        // the click path is placed. An empty result, as when the request is cancelled, does
        // nothing.
        if (requestCode == 1) {
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                IntentActionsHelper.makeCallPhone( appContext, this, AppGaldanex.galdanexPhones.CHILE.getPhone() );
            }
        }
    }

}
