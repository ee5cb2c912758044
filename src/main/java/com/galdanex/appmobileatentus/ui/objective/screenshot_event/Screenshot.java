/*
 * Declares the view, interactor and presenter contracts for saving a screenshot. Each one receives
 * the write-storage permission flag, and the presenter and interactor also receive the bitmap and
 * its file name.
 */
package com.galdanex.appmobileatentus.ui.objective.screenshot_event;

import android.graphics.Bitmap;

public interface Screenshot {

    interface View {
        void executeManager(Boolean writeExternalStoragePermission);
    }

    interface Interactor {
        void manager(Bitmap bmp, String savedImageName, Boolean writeExternalStoragePermission);
    }

    interface Presenter {
        void validateManager(Bitmap bmp, String savedImageName, Boolean writeExternalStoragePermission);
    }

}
