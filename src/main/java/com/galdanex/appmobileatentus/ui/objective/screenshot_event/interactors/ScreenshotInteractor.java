/*
 * Saves a bitmap as a PNG with the given name in the root of external storage and reports the
 * result in a toast. Without write permission it only shows a toast telling the user to re-enter
 * the screenshot detail so permission is asked for again.
 */
package com.galdanex.appmobileatentus.ui.objective.screenshot_event.interactors;

import android.graphics.Bitmap;
import android.os.Environment;
import android.widget.Toast;

import com.galdanex.appmobileatentus.AppGaldanex;
import com.galdanex.appmobileatentus.ui.objective.screenshot_event.Screenshot;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

public class ScreenshotInteractor implements Screenshot.Interactor {

    @Override
    public void manager(Bitmap bitmapScreenshot, String savedImageName, Boolean writeExternalStoragePermission) {
        FileOutputStream outputStream = null;

        // The Boolean is unboxed here, so passing null throws NullPointerException.
        if (writeExternalStoragePermission) {
            File sdCard = Environment.getExternalStorageDirectory();
            // For example, "Login_Paso 1 - Home" is saved as "Login_Paso 1 - Home.png".
            File saveFile = new File(sdCard, savedImageName + ".png");
            boolean resultFlag = false;

            try {

                outputStream = new FileOutputStream(saveFile);
                // PNG is lossless, so the quality value 100 has no effect.
                boolean compressed = bitmapScreenshot.compress(Bitmap.CompressFormat.PNG, 100, outputStream);
                outputStream.flush();
                outputStream.close();
                // Set only after flush and close succeed, and true only if the bitmap was written.
                // A failed compress or any IOException leaves it false and shows the error toast.
                resultFlag = compressed;

            } catch (FileNotFoundException e) {
                // Reached when the file cannot be opened. As a subclass of IOException, this catch
                // must come before the next one.
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            }

            if (resultFlag == true) {
                Toast.makeText(AppGaldanex.getContext(), "Imagén guardada con éxito en " + sdCard.getAbsolutePath(), Toast.LENGTH_LONG).show();
            } else {
                Toast.makeText(AppGaldanex.getContext(), "Error durante guardado de imagén", Toast.LENGTH_LONG).show();
            }

        } else {
            Toast.makeText(AppGaldanex.getContext(), "No hay permiso de almacenamiento para la aplicación. " +
                    "Reingrese a Detalle de Screenshot, para volver a solicitar permiso", Toast.LENGTH_LONG).show();
        }

    }
}
