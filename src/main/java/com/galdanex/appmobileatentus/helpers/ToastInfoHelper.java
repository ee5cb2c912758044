/*
 * Shows feedback to the user: short or long Toasts, fixed Spanish messages for logout, request and
 * availability failures, and an indefinite Snackbar with a retry action. Each fixed message goes
 * through messageShort.
 */
package com.galdanex.appmobileatentus.helpers;

import android.content.Context;
import android.view.View;
import android.widget.Toast;

import com.galdanex.appmobileatentus.AppGaldanex;
import com.google.android.material.snackbar.Snackbar;

public class ToastInfoHelper {

    public static void messageShort(final Context context, String message) {
        Toast.makeText(context, message , Toast.LENGTH_SHORT).show();
    }

    public static void messageLong(final Context context, String message) {
        Toast.makeText(context, message, Toast.LENGTH_LONG).show();
    }



    static public void failureLogout(Context context) {

        ToastInfoHelper.messageShort(context,
                "Hubo un problema para cerrar sesión. Por favor inténtelo de nuevo.");

    }
    static public void requestProblem(Context context) {

        ToastInfoHelper.messageShort(context,
                "Ha ocurrido un problema con la petición. Por favor inténtelo más tarde.");

    }

    static public void requestProblemAvailability(Context context) {

        ToastInfoHelper.messageShort(context,
                "No podemos atender su solicitud en este momento, favor intente mas tarde o contacte a soporte.");

    }

    /**
     * The Snackbar stays until it is dismissed, and it appears only when the app holds a non-null
     * token class. Tapping "Reintentar" runs the given listener.
     */
    static public void snackBarConnectionProblem(View view ,View.OnClickListener listener ){

        if (AppGaldanex.getAppGaldanex().getTokenClass() != null){
            Snackbar.make(view, "Problemas de conexión", Snackbar.LENGTH_INDEFINITE)
                    .setAction("Reintentar", listener)
                    .show();
        }

    }

    /**
     * Uses the application context, so it can be called without a view or activity at hand.
     */
    public static void exceptionProblemShow() {
        messageShort(AppGaldanex.getContext(), "No se ha podido realizar la transacción. Por favor vuelva a cargar la vista.");
    }
}
