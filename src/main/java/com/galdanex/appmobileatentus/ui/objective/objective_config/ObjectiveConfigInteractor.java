package com.galdanex.appmobileatentus.ui.objective.objective_config;

import com.galdanex.appmobileatentus.AppGaldanex;
import com.galdanex.appmobileatentus.helpers.ActivityHelper;
import com.galdanex.appmobileatentus.helpers.ApiGaldanexHelper;
import com.galdanex.appmobileatentus.helpers.Constants;
import com.galdanex.appmobileatentus.helpers.ToastInfoHelper;
import com.galdanex.appmobileatentus.models.apiresponses.ObjectiveSla;
import com.galdanex.appmobileatentus.models.apiresponses.Status;
import com.galdanex.appmobileatentus.models.apiresponses.UserObjectives;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Loads one objective's SLA settings, then validates and sends edits to them. The loaded
 * ObjectiveSla is kept between the two calls.
 */
public class ObjectiveConfigInteractor implements ObjectiveConfig.Interactor {

    /**
     * Set only by a successful load. updateValues compares against it, so a save assumes the load
     * has finished.
     */
    private ObjectiveSla objectiveSla;

    @Override
    public void initActivity(UserObjectives userObjective, ObjectiveConfig.Presenter presenter, ObjectiveConfig.onManagerFinishListener managerFinish) {
        // Obtener el objetivo ObjetivoSLA por objective_id y token
        Call<ResponseBody> call = ApiGaldanexHelper.API_GALDANEX_SERVICE.objectiveSla(userObjective.getObjetivo_id(), AppGaldanex.getAppGaldanex().getToken());
        call.enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                try {
                    if (response.isSuccessful()) {
                        String json = response.body().string();
                        // Convertir json en modelo ObjetivoSla
                        objectiveSla = ApiGaldanexHelper.gson.fromJson(json, ObjectiveSla.class);

                        // Obtener y organizar el Intervalo en minutos
                        String interval = Integer.parseInt(userObjective.getIntervalo().getValor().replaceAll("[\\D]", "")) / 10 / 60 + " min";

                        presenter.onSetValues(objectiveSla, userObjective, interval);
                    } else {
                        // Problemas de red / Intentar más tarde
                        managerFinish.onNetworkError(false);
                    }
                } catch (IOException | NullPointerException e) {
                    ToastInfoHelper.exceptionProblemShow();
                }
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                // Problemas de red / Intentar más tarde
                managerFinish.onNetworkError(false);
            }
        });
    }

    @Override
    public void updateValues(String objName, String objDesc, String objRendOK, String objRendError, String objDispOK, String objDispError, UserObjectives userObjective, ObjectiveConfig.Presenter presenter, ObjectiveConfig.onManagerFinishListener managerFinish) {
        String message;
        int error = 0;

        // Each empty field is marked before returning, so every blank field shows its error at
        // once and nothing is sent.
        if(objName.isEmpty()) {
            message = "Campo nombre de objetivo esta vacío";
            presenter.setFocusErrorEditText(0, message);

            error++;
        }

        if(objDesc.isEmpty()) {
            message = "Campo descripción de objetivo esta vacío";
            presenter.setFocusErrorEditText(1, message);

            error++;
        }

        if(objRendOK.isEmpty()) {
            message = "Campo Sla Rendimiento OK esta vacío";
            presenter.setFocusErrorEditText(2, message);

            error++;
        }

        if(objRendError.isEmpty()) {
            message = "Campo Sla Rendimiento Error esta vacío";
            presenter.setFocusErrorEditText(3, message);

            error++;
        }

        if(objDispOK.isEmpty()) {
            message = "Campo Sla Disponibilidad OK está vacío";
            presenter.setFocusErrorEditText(4, message);

            error++;
        }

        if(objDispError.isEmpty()) {
            message = "Campo Sla Disponibilidad Error está vacío";
            presenter.setFocusErrorEditText(5, message);

            error++;
        }

        if(error > 0) {
            return;
        }

        String token = AppGaldanex.getAppGaldanex().getToken();
        int objectiveId = userObjective.getObjetivo_id();

        // Holds only the fields whose text differs from the loaded values. An empty map means no
        // request is made.
        Map<String, String> fields = new HashMap<>();

        // Verificar nombre modificado
        if( ! objName.equals(userObjective.getNombre())) {
            // Agregar nombre al "map"
            fields.put("nombre", objName);
        }

        // Verificar la descripción modificado
        if( ! objDesc.equals(objectiveSla.getDescripcion())) {
            // Agregar descripción al "map"
            fields.put("descripcion", objDesc);
        }

        // Verificar si el campo objRendOK no está vacío
        if( ! objRendOK.isEmpty()) {
            // Obtener el valor del campo numérico
            double rendimientoOK = Double.parseDouble(objRendOK);

            // Verificar si está entre el rango mayor a 0 y menor ó igual a 600
            if (rendimientoOK <= 0 || rendimientoOK > 600) {
                // Checks stop at the first out-of-range value and return without sending. Fields
                // after it are left unchecked.
                presenter.setFocusErrorEditText(2, "Valor debe estar entre 1 - 600");
                return;
            }

            // Compared as text against the loaded value or its default. A number typed in another
            // form, such as "120" against "120.0", is still sent.
            String rendOK = slaOrDefault(objectiveSla.getSla_rendimiento_ok(), Constants.SLA.PERFORMANCE_OK.get());

            // Verificar si sla_rendimiento_ok fue modificado
            if (!objRendOK.equals(rendOK)) {
                // Agregar sla_rendimiento_ok al Map
                fields.put("sla_rendimiento_ok", objRendOK);
            }
        }

        // Verificar si el campo objRendError no está vacío
        if ( ! objRendError.isEmpty()) {
            String rendError = slaOrDefault(objectiveSla.getSla_rendimiento_error(), Constants.SLA.PERFORMANCE_ERROR.get());

            // Obtener el valor del campo numérico
            double rendimientoError = Double.parseDouble(objRendError);

            if(objRendOK.isEmpty()) {
                // Verificar si está entre el rango mayor a 0 y menor ó igual a 600
                if (rendimientoError <= 0 || rendimientoError > 600) {
                    presenter.setFocusErrorEditText(3, "Valor debe estar entre 1 - 600");
                    return;
                }

                // Verificar si objRendError fue modificado
                if (!objRendError.equals(rendError)) {
                    // Agregar sla_rendimiento_error al Map
                    fields.put("sla_rendimiento_error", objRendError);
                }
            } else {
                // The performance error must be strictly above the OK value and at most 600. With
                // OK at 300, an error of 300 is rejected and 300.5 is accepted.
                double rendOKNumeric = Double.parseDouble(objRendOK);

                // Verificar si está entre el rango mayor a rendimiento OK y menor ó igual a 600
                if ((rendimientoError) <= rendOKNumeric || rendimientoError > 600) {
                    presenter.setFocusErrorEditText(3, "Valor debe estar entre " + objRendOK + " - " + 600);
                    return;
                }

                // Verificar si objRendError fue modificado
                if (!objRendError.equals(rendError)) {
                    // Agregar sla_rendimiento_error al Map
                    fields.put("sla_rendimiento_error", objRendError);
                }
            }
        }

        // Verificar si el campo objDispOK no está vacío
        if(!objDispOK.isEmpty()) {
            // Obtener el valor del campo numérico
            double diskOK = Double.parseDouble(objDispOK);

            // Verificar si está entre el rango mayor a 0 y menor ó igual a 100
            if (diskOK <= 0 || diskOK > 100) {
                presenter.setFocusErrorEditText(4, "Valor debe estar entre 1 - 100");
                return;
            }

            String diskOk = slaOrDefault(objectiveSla.getSla_disponibilidad_ok(), Constants.SLA.AVAILABILITY_OK.get());

            // Verificar si sla_disponibilidad_ok fue modificado
            if (!objDispOK.equals(diskOk)) {
                // Agregar sla_disponibilidad_ok al Map
                fields.put("sla_disponibilidad_ok", objDispOK);
            }
        }

        // Verificar si el campo objDispError no está vacío
        if(!objDispError.isEmpty()) {
            String diskError = slaOrDefault(objectiveSla.getSla_disponibilidad_error(), Constants.SLA.AVAILABILITY_ERROR.get());

            // Obtener el valor del campo numérico
            double diskErrorNumeric = Double.parseDouble(objDispError);

            double disOKNumeric;

            if(objDispOK.isEmpty()) {
                // Verificar si está entre el rango mayor a 0 y menor ó igual a 100
                if (diskErrorNumeric <= 0 || diskErrorNumeric > 100) {
                    presenter.setFocusErrorEditText(5, "Valor debe estar entre 1 - 100");
                    return;
                }

                // Verificar si objDispError fue modificado
                if (!objDispError.equals(diskError)) {
                    // Agregar sla_disponibilidad_error al Map
                    fields.put("sla_disponibilidad_error", objDispError);
                }
            } else {
                // Availability runs the other way: the error must be above 0 and strictly below
                // the OK value. With OK at 99, an error of 99 is rejected.
                disOKNumeric = Double.parseDouble(objDispOK);

                // Verificar si está entre el rango mayor a 0 y menor a disponibilidad OK
                if (diskErrorNumeric <= 0 || diskErrorNumeric >= disOKNumeric) {
                    presenter.setFocusErrorEditText(5, "Valor debe estar entre 1 - " + objDispOK);
                    return;
                }

                // Verificar si objDispError fue modificado
                if (!objDispError.equals(diskError)) {
                    // Agregar sla_disponibilidad_error al Map
                    fields.put("sla_disponibilidad_error", objDispError);
                }
            }
        }

        // Verificar si hay algún campo modificado y mayor a 0
        if (fields.size() > 0) {
            // Actualizar la configuración del objetivo con los campos modificados
            Call<ResponseBody> call2 = ApiGaldanexHelper.API_GALDANEX_SERVICE.editObjectiveConfigMonitor(objectiveId, token, fields, "0");
            call2.enqueue(new Callback<ResponseBody>() {
                @Override
                public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                    // Any non-2xx status is treated as an expired token and sends the user to
                    // login. Only code "0" in the body counts as saved.
                    if (response.isSuccessful()) {
                        try {
                            // Leer body del response
                            String json = response.body().string();
                            // Convertir json en modelo Status
                            Status status = ApiGaldanexHelper.gson.fromJson(json, Status.class);

                            // Verificar el mensaje de respuesta
                            if (status.getCode().equals("0")) {
                                // Mostrar mensaje de edición exitosa
                                managerFinish.onSuccessEdit();

                                // Ejecutar el "start()" del presenter
                                managerFinish.onFinish();
                            } else {
                                // Any other code ends in errorEditMessage, which closes the
                                // screen.
                                managerFinish.onErrorEdit();
                            }
                        } catch (IOException e) {
                            managerFinish.onException();
                        }
                    } else {
                        ActivityHelper.toLoginByTokenExpiredInHandler();
                    }
                }

                @Override
                public void onFailure(Call<ResponseBody> call, Throwable t) {
                    // Problemas de red
                    managerFinish.onNetworkError(true);
                }
            });
        } else {
            // No hay campos activos para actualizar
            managerFinish.onNoChangedEdit();
        }
    }

    @Override
    public String slaOrDefault(Double sla, Double d) {
        // Uses the Double.toString form, so a stored 95 becomes "95.0". This string is both what
        // the field shows and what edits are compared to.
        return sla == null ? d.toString() : sla.toString();
    }

}
