/*
 * Help screen that toggles a panel of icons, opens the report screen and starts a support call to
 * the Chile phone number. Clicks on the three bound views all go through one onClick switch on the
 * view id. The call is made through IntentActionsHelper with this activity passed in, and
 * onRequestPermissionsResult repeats the same call when request code 1 comes back with its first
 * result granted.
 */
package com.galdanex.appmobileatentus.ui;

import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.galdanex.appmobileatentus.AppGaldanex;
import com.galdanex.appmobileatentus.R;
import com.galdanex.appmobileatentus.helpers.IntentActionsHelper;

public class HelpActivity extends AppCompatActivity implements View.OnClickListener {

    private LinearLayout lIco;
    private TextView btnShowIcon;

    // creacion reporte
    private LinearLayout linearReport;
    private LinearLayout linearSupport;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_help);
        lIco = findViewById(R.id.lIco);
        btnShowIcon = findViewById(R.id.btnShowIcon);
        linearReport = findViewById(R.id.linealReport);
        linearSupport = findViewById(R.id.linealSupport);
        btnShowIcon.setOnClickListener(this);
        linearSupport.setOnClickListener(this);
        linearReport.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.btnShowIcon:
                // The label follows the panel: Ocultar while it is shown, Mostrar while hidden.
                // Any state other than GONE, including INVISIBLE, counts as shown, so the next
                // click hides it.
                if (lIco.getVisibility() == View.GONE) {
                    btnShowIcon.setText("Ocultar");
                    lIco.setVisibility(View.VISIBLE);
                } else {
                    btnShowIcon.setText("Mostrar");
                    lIco.setVisibility(View.GONE);
                }
                break;
            case R.id.linealReport:
            	IntentActionsHelper.goToReport2(getApplicationContext());
                break;
            case R.id.linealSupport:
                IntentActionsHelper.makeCallPhone(getApplicationContext(),this, AppGaldanex.galdanexPhones.CHILE.getPhone());
                break;
        }
    }
    
	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
		  // An empty grantResults array, which Android delivers when a request is interrupted, is
		  // treated as denied, so no call is made.
		  if (requestCode == 1) {
			    if (grantResults.length > 0
			        && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
			        IntentActionsHelper.makeCallPhone(getApplicationContext(),this, AppGaldanex.galdanexPhones.CHILE.getPhone());
			    }

			}
	}
}
