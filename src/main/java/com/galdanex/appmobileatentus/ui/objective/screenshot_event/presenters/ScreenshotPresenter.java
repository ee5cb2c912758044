/*
 * Forwards save requests from the screenshot screen to a ScreenshotInteractor it creates itself;
 * that interactor writes the file and shows the result toast.
 */
package com.galdanex.appmobileatentus.ui.objective.screenshot_event.presenters;

import android.graphics.Bitmap;

import com.galdanex.appmobileatentus.ui.objective.screenshot_event.Screenshot;
import com.galdanex.appmobileatentus.ui.objective.screenshot_event.activities.ScreenshotActivity;
import com.galdanex.appmobileatentus.ui.objective.screenshot_event.interactors.ScreenshotInteractor;

public class ScreenshotPresenter implements Screenshot.Presenter {

    private ScreenshotActivity screenshotActivity;
    private ScreenshotInteractor screenshotInteractor;

    public ScreenshotPresenter(ScreenshotActivity screenshotActivity) {
        this.screenshotActivity = screenshotActivity;
        this.screenshotInteractor = new ScreenshotInteractor();
    }

    //Passing data required to save in interactor
    @Override
    public void validateManager(Bitmap bitmapScreenshot, String savedImageName, Boolean writeExternalStoragePermission) {
        // The permission flag is passed on unchanged, and the interactor chooses between saving
        // and the no-permission toast.
        screenshotInteractor.manager(bitmapScreenshot, savedImageName, writeExternalStoragePermission);
    }
}
