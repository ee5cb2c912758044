/*
 * Shows a screenshot passed as bytes in the intent and saves it when the user presses the save
 * button. The press first checks the storage write permission. If it is granted, executeManager
 * runs at once; otherwise the system dialog is shown and onRequestPermissionsResult calls
 * executeManager with the outcome. The presenter receives the bitmap, the file name and the
 * permission flag.
 */
package com.galdanex.appmobileatentus.ui.objective.screenshot_event.activities;

import android.Manifest;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.view.MenuItem;
import android.widget.Button;
import android.widget.ImageView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.galdanex.appmobileatentus.R;
import com.galdanex.appmobileatentus.helpers.ActivityHelper;
import com.galdanex.appmobileatentus.ui.objective.screenshot_event.Screenshot;
import com.galdanex.appmobileatentus.ui.objective.screenshot_event.presenters.ScreenshotPresenter;

/**
 * Detalle de Screenshot: muestra la imagen completa recibida en "image" (JPEG) y la guarda como
 * "savedImageName" tras pedir el permiso de almacenamiento.
 */
public class ScreenshotActivity extends AppCompatActivity implements Screenshot.View {

    /**
     * Request code that links the permission request with its result callback.
     */
    private static final int WRITE_EXTERNAL_STORAGE_REQUEST = 2;

    private ScreenshotPresenter screenshotPresenter;
    private Bitmap bitmapScreenshot;
    private String savedImageName;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_screenshot);

        Toolbar toolbar = findViewById(R.id.tScreenshotToolbar);
        toolbar.setTitle("Detalle de Screenshot");
        setSupportActionBar(toolbar);
        ActivityHelper.setBackButton(getSupportActionBar());

        // Without "image", or with bytes BitmapFactory cannot decode, bitmapScreenshot stays null
        // and the ImageView shows nothing.
        byte[] image = getIntent().getByteArrayExtra("image");
        savedImageName = getIntent().getStringExtra("savedImageName");
        if (image != null) {
            bitmapScreenshot = BitmapFactory.decodeByteArray(image, 0, image.length);
        }

        ImageView ivScreenshot = findViewById(R.id.ivScreenshot);
        ivScreenshot.setImageBitmap(bitmapScreenshot);

        screenshotPresenter = new ScreenshotPresenter(this);

        Button btnSaveScreenshot = findViewById(R.id.btnSaveScreenshot);
        btnSaveScreenshot.setOnClickListener(v -> {
            // An already granted permission saves directly; otherwise the save waits for the
            // permission result.
            if (ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {
                executeManager(true);
            } else {
                ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, WRITE_EXTERNAL_STORAGE_REQUEST);
            }
        });
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode == WRITE_EXTERNAL_STORAGE_REQUEST) {
            // An empty grantResults, as when the request is interrupted, counts as denied, and the
            // presenter gets false.
            executeManager(grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED);
        }
    }

    @Override
    public void executeManager(Boolean writeExternalStoragePermission) {
        // The bitmap may be null here; the presenter receives it as is.
        screenshotPresenter.validateManager(bitmapScreenshot, savedImageName, writeExternalStoragePermission);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The toolbar back arrow closes this screen.
        if (item.getItemId() == android.R.id.home) {
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
