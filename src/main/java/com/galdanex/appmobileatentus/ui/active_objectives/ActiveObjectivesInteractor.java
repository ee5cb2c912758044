package com.galdanex.appmobileatentus.ui.active_objectives;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.util.Base64;

import com.galdanex.appmobileatentus.AppGaldanex;
import com.galdanex.appmobileatentus.helpers.ActivityHelper;
import com.galdanex.appmobileatentus.helpers.ApiGaldanexHelper;
import com.galdanex.appmobileatentus.helpers.DateTimeHelper;
import com.galdanex.appmobileatentus.helpers.StorageHelper;
import com.galdanex.appmobileatentus.models.apiresponses.EventsObjectives;
import com.galdanex.appmobileatentus.models.apiresponses.Logout;
import com.galdanex.appmobileatentus.models.apiresponses.User;
import com.galdanex.appmobileatentus.models.apiresponses.UserObjectives;
import com.google.gson.JsonSyntaxException;
import com.google.gson.reflect.TypeToken;

import java.io.IOException;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.ResponseBody;

import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Does the network and storage work for the active objectives screen and reports back through the
 * presenter's listener interfaces. Some callbacks arrive on a background thread, so the listener
 * must switch to the UI thread itself.
 */
class ActiveObjectivesInteractor implements ActiveObjectives.Interactor {

    /**
     * Almacena el 'objeto usuario' en la apk y setea la info en el encabezado
     *
     * @param context   en cual contexto es llamado
     * @param listener  Para manejar los cambios en la información del usuario a setear
     * @see ActiveObjectives.onStoreUserInSharedPrefsListener
     */
    @Override
    public void storeinSharedPrefsAndSetUser(Context context, ActiveObjectives.onStoreUserInSharedPrefsListener listener) {

        // The call is built on the calling thread but only executed inside the worker thread. When
        // the user is already cached it is never executed.
        final Call call = ApiGaldanexHelper.API_GALDANEX_SERVICE.user(AppGaldanex.getAppGaldanex().getToken());
        // call.execute() is synchronous and may not run on the main thread, hence the plain
        // thread. onSetUser is therefore invoked off the UI thread.
        new Thread(() -> {

            SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(context);

            // The user is downloaded only once. Later calls read the cached "user" JSON until
            // preferences are cleared, for example at logout.
            if (!sharedPreferences.contains("user")) {

                try {

                    Response responseUser = call.execute();

                    if (responseUser.isSuccessful()) {

                        // A ResponseBody can be read only once, so the raw string is kept for both
                        // storage and parsing.
                        String userInString = ((ResponseBody) responseUser.body()).string();
                        SharedPreferences.Editor editor = sharedPreferences.edit();
                        editor.putString("user", userInString);
                        // commit() writes synchronously, so "user" is stored before the header is
                        // filled.
                        editor.commit();

                        User user = ApiGaldanexHelper.gson.fromJson(userInString, User.class);
                        listener.onSetUser(user.getNombre(),user.getCliente().getNombre());

                    } else
                    {
                        // A non-2xx response fills the header with "-" placeholders.
                        listener.onSetUser("-","-");
                    }

                } catch (IOException e) {

                    // On an IOException the listener is not called, and the header keeps whatever
                    // it showed before.
                    e.printStackTrace();
                }

            } else { //Si ya se encuentra almacenado el objeto en shared preferences solo se muestra la info en el encabezado

                // Parses the same raw JSON that was stored above.
                User user = User.Manager.sharedPreferencesToUser(context);
                listener.onSetUser(user.getNombre(),user.getCliente().getNombre());
            }

        }).start();
    }

    /**
     * Método que se utiliza cuando se pulsa la opción de hacer un 'logout' en la apk
     *
     * @param onLogoutListener  para manejar el cambio del status del token de sesión
     * @see ActiveObjectives.onLogoutListener
     */
    @Override
    public void logout(ActiveObjectives.onLogoutListener onLogoutListener) {

        final AppGaldanex appGaldanex = AppGaldanex.getAppGaldanex();
        final Context appContext = AppGaldanex.getContext();

        ApiGaldanexHelper.API_GALDANEX_SERVICE.logout(appGaldanex.getToken()).enqueue(new Callback<Logout>() {
            @Override
            public void onResponse(Call<Logout> call, Response<Logout> response) {

                // This must be read before the clear below. It keeps the favourites toggle across
                // sessions while every other key is wiped.
                String objFavEnabled = StorageHelper.getAttributeFromSharedPreferences("obj_fav_enabled", appContext);
                StorageHelper.clearAllSharedPrefs(); //Logout --> Se limpian todas las variables de la session anterior
                StorageHelper.setAttrIntoSharedPreferences(appContext,"obj_fav_enabled",objFavEnabled);
                onLogoutListener.onLogoutIntent();
            }

            @Override
            public void onFailure(Call<Logout> call, Throwable t) {

                // If the logout request fails, only the keys in StorageHelper.attributeList are
                // removed. The listener is still notified, so the app logs out locally either way.
                StorageHelper.clearVarSharedPreferences(appContext, StorageHelper.attributeList);
                onLogoutListener.onLogoutIntent();

            }
        });

    }

    /**
     * Chains two requests: the user's objectives first, then the events for the objectives that
     * survive filtering. onSuccess fires only when both succeed.
     */
    @Override
    public void activeObjectiveList(ActiveObjectives.View view, ActiveObjectives.onChargeActiveObjectivesListener onChargeActiveObjectivesListener,int objectiveId) {
        String token = AppGaldanex.getAppGaldanex().getToken();

        Map<String, String> jsonParams = new HashMap<>();
        jsonParams.put("token", token);
        Call<ResponseBody> userObjectives = ApiGaldanexHelper.API_GALDANEX_SERVICE.userObjectives(jsonParams);

        view.setButtonDeactivateVisibility(android.view.View.GONE);
        userObjectives.enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                if (response.isSuccessful()) {

                    try {
                        String jsonResponseUserObjectives = response.body().string();
                        String typeJson = ApiGaldanexHelper.jsonResponseType(jsonResponseUserObjectives);

                        // An object body only carries a status. If it has no "status", no listener
                        // is called and the progress bar stays as it is.
                        if (typeJson.equals("object")) { // La respuesta de la API es de tipo objeto cuando retorna algun estado 'status'

                            JSONObject objErrorResponse = new JSONObject(jsonResponseUserObjectives);
                            if (ApiGaldanexHelper.hasStatusResponse(objErrorResponse)) {

                                String status = objErrorResponse.getString("status");
                                ApiGaldanexHelper.showMessageByStatus(status, AppGaldanex.getContext());
                                onChargeActiveObjectivesListener.onChangeStatusProgressBar(android.view.View.GONE);

                            }

                        } else if (typeJson.equals("array")) { //la respuesta de la API puede ser de tipo array la lista de objetivos activos

                            // The anonymous TypeToken subclass keeps the List<UserObjectives>
                            // generic type for Gson.
                            Type listOfObjetivoActivo = new TypeToken<List<UserObjectives>>() {
                            }.getType();
                            List<UserObjectives> userObjectives = ApiGaldanexHelper.gson.fromJson(jsonResponseUserObjectives, listOfObjetivoActivo);

                            List<Integer> objectiveIds = new ArrayList<>();

                            // Iterates over a copy because userObjectives is modified inside the
                            // loop. Removing from the list being iterated would throw
                            // ConcurrentModificationException.
                            for (UserObjectives objetivo: new ArrayList<>(userObjectives)) {

                                if (Arrays.asList(ApiGaldanexHelper.ommittedServices).contains(objetivo.getServicio().getServicio_id())) { //Se omiten los servicios excluidos
                                    userObjectives.remove(objetivo);
                                } else { //recopilar los ids de objetivos para solicitar específicamente los eventos asociados a los objetivos devueltos
                                    objectiveIds.add(objetivo.getObjetivo_id());
                                }

                            }

                            //se usa el objetoId como parámetro solicitado por la API
                            String jsonObjectId = objectiveIds.toString();

                            //Transformación
                            jsonObjectId = objectiveIdsToBase64(jsonObjectId);
                            // The events request is sent even when every objective was omitted.
                            // For ids [12, 34] the parameter is the Base64 of "12,34".
                            ApiGaldanexHelper.API_GALDANEX_SERVICE.eventsObjectives(token, jsonObjectId).enqueue(new Callback<ResponseBody>() {

                                @Override
                                public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                                    if (response.isSuccessful()) {
                                        Type listOfEventsType = new TypeToken<List<EventsObjectives>>() {}.getType();

                                        try {
                                            String jsonResponseEventObjectives = response.body().string();
                                            List<EventsObjectives> eventsList = ApiGaldanexHelper.gson.fromJson(jsonResponseEventObjectives, listOfEventsType);
                                            // Stores the unfiltered objectives JSON, including
                                            // omitted services, together with the events JSON. The
                                            // write starts before the view is updated.
                                            compareChanges(jsonResponseUserObjectives, jsonResponseEventObjectives);
                                            // userObjectives here is the filtered list, not the
                                            // raw response.
                                            onChargeActiveObjectivesListener.onSuccess(userObjectives, eventsList, objectiveId);

                                        } catch (IOException ex) {
                                            // Failing to read the body counts as a network error.
                                            // The progress bar is left as it is.
                                            onChargeActiveObjectivesListener.onNetworkError();

                                        } catch (IllegalStateException | JsonSyntaxException ex) {
                                            onChargeActiveObjectivesListener.onException();
                                            onChargeActiveObjectivesListener.onChangeStatusProgressBar(android.view.View.GONE);
                                        }

                                    } else {
                                        // Any non-2xx answer from the events service is handled as
                                        // an expired session.
                                        ActivityHelper.navigateToLoginByTokenExpiredAndDelete();
                                    }
                                }

                                @Override
                                public void onFailure(Call<ResponseBody> call, Throwable t) {
                                    onChargeActiveObjectivesListener.onNetworkError();

                                }
                            });

                        }

                    } catch (Exception ex) {

                        // Catches everything else, such as a JSONException or a failed body read.
                        // The progress bar is not hidden on this path.
                        onChargeActiveObjectivesListener.onException();
                    }
                } else { //Si el token de sesión ya expiró nos redirigimos a la pantalla principal para ingresar usuario y contrseña
                    // Any non-2xx answer is treated as an expired token.
                    ActivityHelper.navigateToLoginByTokenExpiredAndDelete();
                }
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                onChargeActiveObjectivesListener.onNetworkError();
            }
        });
    }

    /**
     * Método que se encarga de guardar los cambios en el objetivo cuando se hace una actualización de datos.
     *
     * @param jsonObjective - El Json proveniente del servicio de objetivos
     * @param jsonEvents - El Json proveniente del servicio de eventos
     */
    private void compareChanges(final String jsonObjective, final String jsonEvents) {
        // Retrofit delivers callbacks on the main thread, so the database write runs on its own
        // thread. Date, time and timezone are taken when that thread runs.
        new Thread(() -> com.galdanex.appmobileatentus.db.entities.ActiveObjectives.Manager.saveForService(jsonObjective, jsonEvents, DateTimeHelper.currentDate(), DateTimeHelper.currentTime(), DateTimeHelper.currentTimezone())).start();
    }
    /**
     * Codifica en Base64 la lista de ids de objetivos, parámetro del servicio de eventos.
     */
    private String objectiveIdsToBase64(String objectiveIds) throws IOException {
        String encodedString;
        // Turns List.toString() output into a bare comma list, e.g. "[12, 34]" into "12,34".
        objectiveIds = objectiveIds.replaceAll("\\s", "");
        objectiveIds = objectiveIds.replace("[", "").replace("]", "");
        // getBytes(String) can throw UnsupportedEncodingException, which is an IOException. That
        // is why the method declares it.
        byte[] bytes = objectiveIds.getBytes("UTF-8");
        // With Base64.DEFAULT the output is line-wrapped and ends with a line terminator, e.g.
        // "12,34" gives "MTIsMzQ=\n".
        encodedString = Base64.encodeToString(bytes, Base64.DEFAULT);
        return encodedString;
    }

}
