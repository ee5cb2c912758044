/*
 * Connects the profile screen to the remote API: it loads the option lists and the user's profile,
 * sends edits, and checks the current password. initTimeZone must run first; it fetches time zones
 * and intervals into timeZoneList and intervalList, and only when that stream completes does it
 * call initRecycler, which needs both lists. initRecycler keeps the fetched profile in userInfo
 * and orders each spinner array with the user's current value first before passing them to the
 * presenter. updateValues compares the form against userInfo, so it needs a loaded profile, and it
 * sends only the fields that changed. Outcomes come back through onManagerFinishListener and
 * onCheckPasswordListener.
 */
package com.galdanex.appmobileatentus.ui.user_profile;

import android.content.Context;

import com.galdanex.appmobileatentus.AppGaldanex;
import com.galdanex.appmobileatentus.helpers.ActivityHelper;
import com.galdanex.appmobileatentus.helpers.ApiGaldanexHelper;
import com.galdanex.appmobileatentus.helpers.ToastInfoHelper;
import com.galdanex.appmobileatentus.models.apiresponses.Interval;
import com.galdanex.appmobileatentus.models.apiresponses.Status;
import com.galdanex.appmobileatentus.models.apiresponses.UserProfile;

import io.reactivex.Observable;
import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.ResponseBody;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

class UserProfileInteractor implements UserProfileInterface.Interactor {

    /**
     * The last profile loaded by initRecycler; updateValues compares the form against it, and it
     * stays null until the first load succeeds.
     */
    private UserProfile userInfo;

    /**
     * Filled by initTimeZone from the "zona_horaria" and "intervalos" keys; initRecycler and
     * updateValues both read them.
     */
    private List<Interval> timeZoneList;
    private List<Interval> intervalList;

    @Override
    public void initRecycler(UserProfileActivity activity, String tokenUser, UserProfileInterface.Presenter presenter, UserProfileInterface.onManagerFinishListener managerListener) {

        // The client id is kept as text and parsed here, outside the try below, so a non-numeric
        // value throws NumberFormatException before any request is made.
        int idCliente = Integer.parseInt(AppGaldanex.getAppGaldanex().getTokenClientId());

        ApiGaldanexHelper.API_GALDANEX_SERVICE.userProfile(idCliente, tokenUser).enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                if (response.isSuccessful()) {
                    try {

                        String jsonResponse = response.body().string();

                        userInfo = ApiGaldanexHelper.gson.fromJson(jsonResponse, UserProfile.class);

                        // Zona horaria
                        String[] arrayZonaHoraria = new String[timeZoneList.size()];
                        // Slot 0 holds the user's current zone name, and the other list entries
                        // follow in order, skipping the one whose value matches. Example: zones A,
                        // B, C with the user on B give [B, A, C]. The array has exactly
                        // timeZoneList.size() slots, so this needs the user's zone to match one
                        // entry; with no match the loop writes past the end, and the
                        // ArrayIndexOutOfBoundsException is caught below and reported as
                        // onException.
                        arrayZonaHoraria[0] = userInfo.getZonaHoraria().getNombre();

                        int ii = 1;
                        for (int i = 0; i < timeZoneList.size(); i++) {
                            if (!timeZoneList.get(i).getValor().equals(userInfo.getZonaHoraria().getValor())) {
                                arrayZonaHoraria[ii] = timeZoneList.get(i).getNombre();
                                ii++;
                            }
                        }

                        // Periodo del semaforo
                        String[] arrayPeriodoSemaforo = new String[intervalList.size()];

                        // Same ordering, matched by value against getPeriodo_semaforo, but slot 0
                        // takes the matching list entry's name inside the loop. Example: intervals
                        // X, Y, Z with the user on Z give [Z, X, Y]; with no match, the last write
                        // overflows into the exception caught below.
                        ii = 1;
                        for (int i = 0; i < intervalList.size(); i++) {
                            if (!intervalList.get(i).getValor().equals(userInfo.getPeriodo_semaforo())) {
                                arrayPeriodoSemaforo[ii] = intervalList.get(i).getNombre();
                                ii++;
                            } else {
                                arrayPeriodoSemaforo[0] = intervalList.get(i).getNombre();
                            }
                        }

                        // Orientacion del semaforo
                        String[] arrayOrientacionSemaforo = new String[2];

                        // With 0, Normal comes first, and with 1, Invertido comes first, so the
                        // current choice sits at position 0; any other value leaves both slots
                        // null.
                        if (userInfo.getPreferencia_semaforo_orientacion() == 0) {
                            arrayOrientacionSemaforo[0] = "Normal";
                            arrayOrientacionSemaforo[1] = "Invertido";
                        } else if (userInfo.getPreferencia_semaforo_orientacion() == 1) {
                            arrayOrientacionSemaforo[1] = "Normal";
                            arrayOrientacionSemaforo[0] = "Invertido";
                        }

                        presenter.onSetValues(userInfo.getNombre(), userInfo.getEmail(), userInfo.getTelefono(), userInfo.getCargo(), arrayZonaHoraria, arrayPeriodoSemaforo, arrayOrientacionSemaforo);

                        // Runs after the presenter has the values; this helper is declared to
                        // throw JSONException, which the catch below turns into onException.
                        ApiGaldanexHelper.jsonResponseType(jsonResponse);

                    } catch (IOException | NullPointerException | ArrayIndexOutOfBoundsException | JSONException e) {
                        managerListener.onException();
                    }
                } else {
                    // A non-2xx status and a transport failure both report onNetworkError(false);
                    // the update request's transport failure passes true instead.
                    managerListener.onNetworkError(false);
                }
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                managerListener.onNetworkError(false);
            }
        });
    }

    @Override
    public void initTimeZone(UserProfileActivity activity, UserProfileInterface.Presenter presenter, UserProfileInterface.onManagerFinishListener managerListener) {

        String tokenUser = AppGaldanex.getAppGaldanex().getToken();
        // A single request combined through Observable.zip; with one source the zipper runs once
        // for its item, and onComplete follows when that source completes.
        List<Observable<ResponseBody>> requests = new ArrayList<>();

        Observable<ResponseBody> observableTimeZone = ApiGaldanexHelper.API_GALDANEX_SERVICE.timeZone(tokenUser);
        observableTimeZone.subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread());
        requests.add(observableTimeZone);

        // args holds one ResponseBody per request. Each body is parsed as a JSON object, and its
        // "intervalos" and "zona_horaria" strings are each turned into an Interval list.
        Observable.zip(requests, args -> {
            for (Object arg : args) {
                try {
                    ResponseBody responseIntervalTimeZone = (ResponseBody) arg;

                    String jsonStringIntervalTimeZone = responseIntervalTimeZone.string();
                    JSONObject jsonObjectIntervalTimeZone = new JSONObject(jsonStringIntervalTimeZone);

                    String jsonStringIntervalos = jsonObjectIntervalTimeZone.getString("intervalos");
                    String jsonStringZonaHoraria = jsonObjectIntervalTimeZone.getString("zona_horaria");

                    timeZoneList = Interval.ListManager.jsonStringToList(jsonStringZonaHoraria);
                    intervalList = Interval.ListManager.jsonStringToList(jsonStringIntervalos);

                } catch (IOException | NullPointerException e) {
                    e.printStackTrace();
                    // Ends the stream in onError rather than loading the profile without the lists.
                    throw e;
                }
            }
            // Returning args only passes the item on; onNext ignores it, because the work is done
            // by setting the two list fields.
            return args;
        })
        .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
        .subscribe(new Observer<Object>() {
            @Override
            public void onSubscribe(Disposable d) {}

            @Override
            public void onNext(Object o) {}

            @Override
            public void onError(Throwable e) {
                // Any error from the request or the parsing shows an availability toast and
                // reports onNetworkError(false); initRecycler is not called.
                ToastInfoHelper.requestProblemAvailability(AppGaldanex.getContext());
                managerListener.onNetworkError(false);
            }

            @Override
            public void onComplete() {
                // Reached only after both lists are set, so initRecycler can read them.
                initRecycler(activity, tokenUser, presenter, managerListener);
            }
        });
    }

    /**
     * Steps run in order. An empty name or a failed password check reports through
     * presenter.setFocusErrorEditText and returns without a request. A field enters the map only
     * when it differs from userInfo, and an empty map ends in onNoChangedEdit instead of a
     * request.
     */
    @Override
    public void updateValues(String nombre, String telefono, String cargo, String zonaHoraria, String periodoSemaforo, String preferenciaSemaforoOrientacion, boolean cambiarClave, String claveActual, String claveNueva, String claveNuevaRepetida, Context context, UserProfileInterface.Presenter presenter, UserProfileInterface.onManagerFinishListener managerListener) {

        //1. Nombre (Obligatorio), Cargo y Telefono (Opcionales)
        if (nombre.isEmpty()) { //Validar si el campo nombre esta vacio, si lo esta acciona un error y no finaliza
            // The first argument picks the field; the password checks below use 2 and 3.
            presenter.setFocusErrorEditText(0, "Campo nombre está vacío");
        } else {
            String tokenUser = AppGaldanex.getAppGaldanex().getToken();
            int idCliente = Integer.parseInt(AppGaldanex.getAppGaldanex().getTokenClientId());

            Map<String, String> fields = new HashMap<String, String>();

            if (!nombre.equals(userInfo.getNombre())) {
                fields.put("nombre", nombre);
            }

            // An empty phone or cargo is never sent, so these values can be changed but not
            // cleared here.
            if (!telefono.equals("") && !telefono.equals(userInfo.getTelefono())) {
                fields.put("telefono", telefono);
            }

            if (!cargo.equals("") && !cargo.equals(userInfo.getCargo())) {
                fields.put("cargo", cargo);
            }


            //2. Orientación del semaforo
            int preferenciaSemaforoOrientacionInt = 0;

            // The spinner text maps to the stored int, and any other text leaves 0, the same as
            // Normal. Example: stored 1 with Normal selected gives 0 != 1, so "0" is sent.
            if (preferenciaSemaforoOrientacion.equals("Normal")) {
                preferenciaSemaforoOrientacionInt = 0;
            } else if (preferenciaSemaforoOrientacion.equals("Invertido")) {
                preferenciaSemaforoOrientacionInt = 1;
            }

            if (preferenciaSemaforoOrientacionInt != userInfo.getPreferencia_semaforo_orientacion()) {
                fields.put("preferencia_semaforo_orientacion", String.valueOf(preferenciaSemaforoOrientacionInt));
            }

            //3. Si el usuario desea cambiar su clave
            if (cambiarClave) {

                // Checks stop at the first failure: new equals current, new is empty, repeat
                // differs. Returning drops the fields already collected, so nothing is sent. Only
                // the ActivityHelper.md5 hash of the new password goes out, under "clave".
                if (claveActual.equals(claveNueva)) {
                    presenter.setFocusErrorEditText(2, "La clave es idéntica a la existente");
                    return;
                } else {
                    if (claveNueva.isEmpty()) { //Validar si los campos nuevos de claves están vacios, si lo estan acciona un error y no finaliza
                        presenter.setFocusErrorEditText(2, "Campo está en blanco");
                        return;
                    } else {
                        if (!claveNueva.equals(claveNuevaRepetida)) { //Validar si recibio correctamente la clave nueva con la clave repetida
                            presenter.setFocusErrorEditText(2, "Las claves no coinciden");
                            presenter.setFocusErrorEditText(3, "Las claves no coinciden");
                            return;
                        } else {
                            fields.put("clave", ActivityHelper.md5(claveNueva));
                        }
                    }
                }
            }

            //4. Periodo semaforo
            String periodoSemaforoTemp = "";

            // Maps the selected display name back to its value using the first matching name,
            // because the stored period is compared by value.
            for (int i = 0; i < intervalList.size(); i++) {
                if (periodoSemaforo.equals(intervalList.get(i).getNombre())) {
                    periodoSemaforoTemp = intervalList.get(i).getValor();
                    break;
                }
            }

            if (!periodoSemaforoTemp.equals(userInfo.getPeriodo_semaforo())) {
                fields.put("preferencia_semaforo_periodo", periodoSemaforoTemp);
            }

            //5. Zona horaria
            if (!zonaHoraria.equals(userInfo.getZonaHoraria().getNombre())) {
                fields.put("zona_horaria", zonaHoraria);
            }

            if (fields.size() > 0) {
                // A 2xx reply with status code "0" means success, and any other code is an edit
                // error. A 400 carries a "detail" message for onValidationError. Every other
                // non-2xx status sends the user to login, and a transport failure reports
                // onNetworkError(true).
                ApiGaldanexHelper.API_GALDANEX_SERVICE.editUserProfile(idCliente, tokenUser, fields).enqueue(new Callback<ResponseBody>() {
                    @Override
                    public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                        if (response.isSuccessful()) {
                            try {
                                String jsonResponse = response.body().string();
                                Status status = ApiGaldanexHelper.gson.fromJson(jsonResponse, Status.class);

                                if (status.getCode().equals("0")) { //Estado responsible de saber si los datos se actualizaron con exito o no
                                    managerListener.onSuccessEdit();
                                } else {
                                    managerListener.onErrorEdit();
                                }
                            } catch (IOException e) {
                                managerListener.onException();
                            }
                        } else if (response.code() == 400) {
                            try {
                                // A null or non-JSON error body falls back to onErrorEdit.
                                String errorMessage = response.errorBody().string();
                                JSONObject jsonObject = new JSONObject(errorMessage);
                                managerListener.onValidationError(jsonObject.getString("detail"));
                            } catch (NullPointerException | IOException | JSONException e) {
                                e.printStackTrace();
                                managerListener.onErrorEdit();
                            }
                        } else {
                            ActivityHelper.navigateToLoginByTokenExpiredAndDelete();
                        }
                    }

                    @Override
                    public void onFailure(Call<ResponseBody> call, Throwable t) {
                        managerListener.onNetworkError(true);
                    }
                });
            } else {
                managerListener.onNoChangedEdit();
            }
        }
    }

    @Override
    public void checkCurrentPassword(String password, final UserProfileInterface.onCheckPasswordListener listener) {
        int clientId = Integer.parseInt(AppGaldanex.getAppGaldanex().getTokenClientId());
        String token = AppGaldanex.getAppGaldanex().getToken();
        // Hashed with ActivityHelper.md5 before sending, the same way updateValues sends the new
        // password.
        String hashPassword = ActivityHelper.md5(password);

        ApiGaldanexHelper.API_GALDANEX_SERVICE.validatePasswordUserProfile(clientId, token, hashPassword).enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                // A 401 starts the login redirect and then also reaches the non-success branch
                // below, so the listener still receives false.
                if (response.code() == 401) {
                    ActivityHelper.navigateToLoginByTokenExpiredAndDelete();
                }

                if (response.isSuccessful()) {
                    try {
                        String jsonResponse = response.body().string();
                        JSONObject jsonObject = new JSONObject(jsonResponse);
                        // A missing "es_valida" key, an unreadable body and a non-2xx status all
                        // count as invalid; only a transport failure reaches onError.
                        if (jsonObject.has("es_valida")) listener.onSuccess(jsonObject.getBoolean("es_valida"));
                        else listener.onSuccess(false);
                    } catch (NullPointerException | IOException | JSONException e) {
                        e.printStackTrace();
                        listener.onSuccess(false);
                    }
                } else {
                    listener.onSuccess(false);
                }
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                listener.onError();
            }
        });
    }
}
