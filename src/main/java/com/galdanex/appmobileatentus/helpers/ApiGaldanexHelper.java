package com.galdanex.appmobileatentus.helpers;

import android.content.Context;

import com.galdanex.appmobileatentus.sync.ApiGaldanexService;
import com.galdanex.appmobileatentus.sync.http_client.RetrofitBuilder;
import com.google.gson.Gson;

import java.util.Arrays;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

/**
 * Shared API access: the Retrofit service, the Gson parser and the API's status conventions.
 */
public class ApiGaldanexHelper {

    public static Gson gson = new Gson();

    public static ApiGaldanexService API_GALDANEX_SERVICE = createService();

    /**
     * Servicios que la apk no muestra (informes y reportes, sin pasos ni nodos que monitorear).
     */
    public static Integer[] ommittedServices = {
            Constants.Servicios.GALDANEX_500_INFORME_AT_STRESS.get(),
            Constants.Servicios.GALDANEX_800_REPORTE_ESPECIAL.get(),
            Constants.Servicios.GALDANEX_801_REPORTE_AUDEX.get(),
            Constants.Servicios.GALDANEX_810_REPORTE_APM_NEW_RELIC.get(),
            Constants.Servicios.GALDANEX_811_REPORTE_RUM_NEW_RELIC.get(),
            Constants.Servicios.GALDANEX_850_REPORTE_ANALITICA_WEB.get()
    };

    /**
     * Result codes that count as OK: the UPTIME group of the codes table (db/entities/Code).
     */
    public static List<String> statusOkList = Arrays.asList(
            "0", "9", "14", "17", "30", "200", "204", "301", "304", "307", "1000");

    private static ApiGaldanexService createService() {
        RetrofitBuilder retrofitBuilder = new RetrofitBuilder();
        // The API's base URL is a setting; without it RetrofitBuilder keeps its own URL.
        String url = System.getProperty("galdanex.api.url");
        if (url != null && !url.isEmpty()) {
            retrofitBuilder.url(url);
        }
        return retrofitBuilder.build().create(ApiGaldanexService.class);
    }

    /**
     * @return "array" or "object", by the first JSON value of the response
     * @throws JSONException when the text is not a JSON array or object
     */
    public static String jsonResponseType(String json) throws JSONException {
        Object value = new JSONTokener(json).nextValue();
        if (value instanceof JSONArray) {
            return "array";
        } else if (value instanceof JSONObject) {
            return "object";
        }
        throw new JSONException("Respuesta sin objeto ni array JSON");
    }

    /**
     * The API answers an object with a "status" code instead of the data when there is no data
     * or the request failed ("0" means success).
     */
    public static boolean hasStatusResponse(JSONObject jsonObject) {
        return jsonObject.has("status");
    }

    /**
     * Shows the message for a status code of the API; "0" (success) shows nothing.
     */
    public static void showMessageByStatus(String status, Context context) {
        if (!status.equals("0")) {
            ToastInfoHelper.requestProblemAvailability(context);
        }
    }
}
