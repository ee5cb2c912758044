package com.galdanex.appmobileatentus.helpers;

import com.galdanex.appmobileatentus.AppGaldanex;
import com.galdanex.appmobileatentus.models.apiresponses.User;

/**
 * Manage the functionality access rights by profiles.
 */
public class ProfileManagerHelper {
    /**
     * Function that return the profile id of the current user.
     * @return
     */
    private static int getReportePerfilId() {
        // Reads the stored user on every call.
        User user = User.Manager.sharedPreferencesToUser(AppGaldanex.getContext());
        return user.getReporte_perfil_id();
    }

    /**
     * Function show a restrict message.
     */
    public static void showRestrictMessage() {
        ToastInfoHelper.messageShort(AppGaldanex.getContext(), "No tiene permisos para acceder a esta sección");
    }

    /**
     * Function to know if a profile can access to one screen.
     * @return
     */

    public static boolean canAccessAlerts() {
        int perfilId = getReportePerfilId();

        // Only profile ids 1 and 2 pass. Any other id also shows the restriction toast, so a check
        // has a visible side effect.
        if(perfilId == 1 || perfilId == 2)
            return true;
        else  {
            showRestrictMessage();
            return false;
        }
    }

    /**
     * Function to know if a profile can access to one screen.
     * @return
     */
    public static boolean canAccessAddressee() {
        int perfilId = getReportePerfilId();

        // Same rule and side effect as canAccessAlerts.
        if(perfilId == 1 || perfilId == 2)
            return true;
        else {
            showRestrictMessage();
            return false;
        }
    }
}
