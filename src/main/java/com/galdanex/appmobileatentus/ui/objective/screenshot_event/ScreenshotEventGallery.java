package com.galdanex.appmobileatentus.ui.objective.screenshot_event;

import android.graphics.Bitmap;

import com.galdanex.appmobileatentus.models.apiresponses.EventsObjectives;
import com.galdanex.appmobileatentus.models.apiresponses.StepParcelable;
import com.galdanex.appmobileatentus.models.apiresponses.UserObjectives;

import java.util.List;

/**
 * Contracts for the screenshot gallery. The view supplies the request parameters, the interactor
 * loads the images, and results come back through onGaugeListener.
 */
public interface ScreenshotEventGallery {


    interface View {
        /**
         * Get the rootView to be use in some function.
         */
        android.view.View getRootView();

        /**
         * get the objId used to call to the API.
         */

        int getObjId();

        /**
         * get the positionStep used to call to the API.
         */

        int getPosition();

        /**
         * get the final monitor Id used to call to the API.
         */

        int getFinalMonitorId();

        /**
         * get the list of screenshot tokens used to call to the API.
         */

        List<String> getListTokenScreenshot();

        /**
         * Return the data to Recycler View and re print all of data.
         */
        void setDataForAdapter(List<Bitmap> listBitmap);

        /**
         * Set the TextView event with Service Name data.
         */
        void setTvEventServiceName(String str);

        /**
         * Set the TextView event with Objective Name data.
         */
        void setTvEventObjName(String str);

        /**
         * Set the TextView event with StepNode Name data.
         */
        void setTvEventNodeName(String str);

        /**
         * Set the TextView Title with step name data.
         */

        void setTvStepName(String step);

    }

    interface Interactor {
        /**
         * execute the call to get data from API.
         */
        void getScreenshotDataFromRequest(List<String> listTokenScreenShot, int finalMonitorId, int objId, onGaugeListener onGaugeListener);
    }

    interface Presenter {
        /**
         * setDat get all of data necessaries in the ScreenshotEventGallery class and store
         * in local Data.
         */
        void setData(UserObjectives uo, EventsObjectives.EventsData event, StepParcelable step, int position);

        /**
         * Request API data.
         */
        void requestData(List<String> listTokenScreenShot, int finalMonitorId, int objId);

    }

    /**
     * Listener for events that occurred while pulling data from the API
     */
    interface onGaugeListener {

        /**
         * Indica si los datos recibidos de la API son válidos.
         */
        boolean onDataIsValid();

        /**
         * Cuando se obtienen las imágenes de la API.
         */
        void onSuccess(List<Bitmap> listBitmap);

        /**
         * La consulta a la API no devolvió resultados válidos.
         */
        void onFailure();

        /**
         * El proceso de búsqueda de datos en la API no pudo finalizar y se mostrará un snackbar informando el problema.
         */
        void onNetworkError();
    }
}
