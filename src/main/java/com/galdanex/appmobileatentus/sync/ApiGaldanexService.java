/*
 * Declares the REST endpoints of the monitoring backend for Retrofit, which builds an
 * implementation whose methods map to HTTP requests through the annotations. Each call carries the
 * session token explicitly, as a query parameter on GET and DELETE requests and as a form field on
 * form-encoded requests. Most methods return an unparsed ResponseBody that callers decode
 * themselves; logout returns a typed Logout, which needs a converter able to build it, and the
 * Observable methods need an RxJava call adapter. A returned Call runs once, through execute or
 * enqueue, and must be cloned to send it again.
 */
package com.galdanex.appmobileatentus.sync;

import com.galdanex.appmobileatentus.models.apiresponses.Logout;

import io.reactivex.Observable;

import java.util.Map;

import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.http.DELETE;
import retrofit2.http.Field;
import retrofit2.http.FieldMap;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.HTTP;
import retrofit2.http.PATCH;
import retrofit2.http.POST;
import retrofit2.http.PUT;
import retrofit2.http.Path;
import retrofit2.http.Query;
import retrofit2.http.QueryMap;

public interface ApiGaldanexService {

    /**
     * Sends the credentials as an application/x-www-form-urlencoded body; remember is sent as a
     * string, not a boolean.
     */
    @FormUrlEncoded
    @POST("api-auth/")
    Call<ResponseBody> authData(@Field("email") String email,
                                  @Field("password") String password,
                                  @Field("remember") String remember);

    @FormUrlEncoded
    @HTTP(method = "DELETE", path = "api-auth/", hasBody = true)
    Call<Logout> logout(@Field("token") String token);

    @GET("api-base/eventos/objectives/")
    Call<ResponseBody> eventsObjectives(@Query("token") String token, @Query("objectives") String objectiveIds );
    /**
     * The int path value is written into the URL, so objEvents(42, t) requests
     * api-base/objetivos/42/eventos/?token=t relative to the base URL.
     */
    @GET("api-base/objetivos/{objetivo}/eventos/")
    Call<ResponseBody> objEvents(@Path("objetivo") int objective, @Query("token") String token);

    /**
     * Each map entry becomes one query parameter, so the token has to be put in the map itself;
     * Retrofit rejects a null key or value in the map with an IllegalArgumentException.
     */
    @GET("api-base/objetivos/")
    Call<ResponseBody> userObjectives(@QueryMap Map<String, String> params);

    @GET("api-base/objetivos/{objetivo}/nodos/")
    Call<ResponseBody> objectiveNodes(@Path("objetivo") int objective, @Query("token") String token);

    /**
     * hours is a primitive int, so it is always sent; passing 0 sends hours=0 rather than leaving
     * the parameter out.
     */
    @GET("api-base/objetivos/{objetivo}/periodo_marcado/")
    Call<ResponseBody> objectiveMarkedPeriod(@Path("objetivo") int objective,
                                             @Query("token") String token,
                                             @Query("hours") int hours);

    @GET("api-base/objetivos/{objetivo}/sla/")
    Call<ResponseBody> objectiveSla(@Path("objetivo") int objective, @Query("token") String token);

    @GET("api-base/objetivos/{objetivo}/pasos/")
    Call<ResponseBody> objSteps(@Path("objetivo") int objective, @Query("token") String token);

    @GET("api-base/objetivos/{objetivo}/alertas/")
    Call<ResponseBody> objAlerts(@Path("objetivo") int objective, @Query("token") String token);

    /**
     * Form fields use short backend keys; maxEvents is an Integer, so passing null leaves emx out
     * of the body because Retrofit skips null fields, whereas each int field is always sent.
     */
    @FormUrlEncoded
    @PUT("api-base/objetivos/{objetivo}/alertas/{notificacion}/")
    Call<ResponseBody> objEditAlerts(@Path("objetivo") int objective,
                                       @Path("notificacion") int notification,
                                       @Field("token") String token,
                                       @Field("d") int addresseeId,
                                       @Field("sno") String uptime,
                                       @Field("snp") String partial,
                                       @Field("sng") String global,
                                       @Field("h") int scheduleId,
                                       @Field("snla") String sla,
                                       @Field("emn") int minEvents,
                                       @Field("emx") Integer maxEvents);

    /**
     * Takes the same form fields as objEditAlerts but posts them to the alert collection, with no
     * notification id in the path.
     */
    @FormUrlEncoded
    @POST("api-base/objetivos/{objetivo}/alertas/")
    Call<ResponseBody> objAddAlerts(@Path("objetivo") int objective,
                                      @Field("token") String token,
                                      @Field("d") int addresseeId,
                                      @Field("sno") String uptime,
                                      @Field("snp") String partial,
                                      @Field("sng") String global,
                                      @Field("h") int scheduleId,
                                      @Field("snla") String sla,
                                      @Field("emn") int minEvents,
                                      @Field("emx") Integer maxEvents);

    /**
     * This DELETE request carries no body, so the token travels in the query string.
     */
    @DELETE("api-base/objetivos/{objetivo}/alertas/{notificacion}/")
    Call<ResponseBody> objRemoveAlert(@Path("objetivo") int objective,
                                            @Path("notificacion") int notification,
                                            @Query("token") String token);

    /**
     * monitor_id is an Integer: a null value leaves the parameter out of the URL entirely.
     */
    @GET("api-base/nodo/")
    Call<ResponseBody> nodes(@Query("token") String token, @Query("monitor_id") Integer monitor_id);

    /**
     * Returns an Observable, so the request is sent when it is subscribed to, not when the method
     * is called.
     */
    @GET("api-base/intervalos_y_zona_horaria/")
    Observable<ResponseBody> timeZone(@Query("token") String token);
    @GET("api-base/servicio/")
    Call<ResponseBody> services(@Query("token") String token);
    @GET("api-base/usuario/")
    Call<ResponseBody> user(@Query("token") String token);

    /**
     * The leading slash makes this path resolve against the host root, dropping any path segment
     * of the base URL; the form body holds the token field followed by each map entry.
     */
    @FormUrlEncoded
    @PATCH("/api-base/usuario_perfil/{usuario}/")
    Call<ResponseBody> editUserProfile(@Path("usuario") int userId, @Field("token") String token, @FieldMap Map<String, String> params);

    @GET("api-base/usuario_perfil/{usuario}/")
    Call<ResponseBody> userProfile(@Path("usuario") int userId, @Query("token") String token);

    /**
     * The password is sent as a form field in the POST body, so it does not appear in the URL.
     */
    @FormUrlEncoded
    @POST("/api-base/usuario_perfil/{usuario}/validar_clave/")
    Call<ResponseBody> validatePasswordUserProfile(@Path("usuario") int userId, @Field("token") String token, @Field("clave") String password);

    @GET("api-base/horarios/")
    Call<ResponseBody> clientSchedules(@Query("token") String token);

    @GET("api-base/destinatarios/")
    Call<ResponseBody> clientAddresee(@Query("token") String token);

    @FormUrlEncoded
    @POST("/api-base/destinatarios/")
    Call<ResponseBody> addClientAddresee(@Field("token") String token,
                                           @Field("cliente_usuario_id") String clientUserId,
                                           @Field("cliente_id") int clientId,
                                           @Field("destinatario") String addressee,
                                           @Field("nombre") String adresseeName);

    /**
     * The path id is an Integer, and Retrofit throws IllegalArgumentException for a null path
     * value, so a caller must pass a real id.
     */
    @FormUrlEncoded
    @PUT("/api-base/destinatarios/{destinatario}/")
    Call<ResponseBody> editClientAddresse(@Path("destinatario") Integer adressesId,
                                             @Field("token") String token, @FieldMap Map<String, String> params);

    @DELETE("/api-base/destinatarios/{destinatario}/")
    Call<ResponseBody> removeAddressee(@Path("destinatario") int addressesId, @Query("token") String token);

    @GET("/api-base/destinatarios/{destinatario}/alertas/")
    Call<ResponseBody> addresseeAlertsCount(@Path("destinatario") int addressesId, @Query("token") String token, @Query("count") String count);

    @GET("api-base/objetivos/{objetivo}/config_monitor/")
    Call<ResponseBody> listObjectiveConfigMonitor(@Path("objetivo") int objective, @Query("token")String token);

    /**
     * changesMaterial is sent under the key opcion after the map entries; if the map also holds an
     * opcion key, both values appear in the form body.
     */
    @FormUrlEncoded
    @PATCH("api-base/objetivos/{objetivo}/config_monitor/")
    Call<ResponseBody> editObjectiveConfigMonitor(@Path("objetivo") int objective,
                                                   @Field("token") String token,
                                                   @FieldMap Map<String, String> params,
                                                   @Field("opcion") String changesMaterial);

    /**
     * The two dates are passed as strings and URL-encoded as given; no format is enforced here.
     */
    @GET("/api-base/objetivos/{objetivo}/monitores/{monitor}/screenshot/lista_token/")
    Call<ResponseBody> screenshotList(@Path("objetivo") int objectiveId,
                                        @Path("monitor") int monitorId,
                                        @Query("token") String token,
                                        @Query("start_date") String start,
                                        @Query("end_date") String end);

    /**
     * img_token is a query parameter separate from the session token; as an Observable, the
     * download starts only on subscription, and the image bytes come back undecoded in the
     * ResponseBody.
     */
    @GET("/api-base/objetivos/{objetivo}/monitores/{monitor}/screenshot/image/")
    Observable<ResponseBody> screenshot(@Path("objetivo") int objectiveId,
                                        @Path("monitor") int monitorId,
                                        @Query("token") String token,
                                        @Query("img_token") String imgToken);

    /**
     * hours and step are primitive ints, so both are always present in the query, unlike
     * stepLastResponseTime, where node and step are strings and a null leaves them out.
     */
    @GET("/api-base/objetivos/{objetivo}/respuestas/eventos/")
    Observable<ResponseBody> responseTime(@Path("objetivo") int objectiveId,
                                        @Query("token") String token,
                                        @Query("hours") int hours,
                                        @Query("step") int step);

    @GET("/api-base/objetivos/{objetivo}/respuestas/ultimos_eventos/")
    Call<ResponseBody> stepLastResponseTime(@Path("objetivo") int objectiveId,
                                              @Query("token") String token,
                                              @Query("node") String node,
                                              @Query("step") String step);
    @GET("/api-base/objetivos/{objetivo}/alerta_umbral/")
    Call<ResponseBody> objThresholdAlerts(@Path("objetivo") int objectiveId,
                                            @Query("token") String token,
                                            @Query("monitor_id") int monitorId);

    /**
     * The objective and the threshold alert id are both path values; the monitor, threshold and
     * step order go in the form body under the keys m, u and po.
     */
    @FormUrlEncoded
    @PUT("/api-base/objetivos/{objetivo}/alerta_umbral/{alerta_umbral_id}/")
    Call<ResponseBody> editThresholdAlert(@Path("objetivo") int objectiveId,
                                         @Path("alerta_umbral_id") int alert_umbral_id,
                                         @Field("token") String token,
                                         @Field("m") int monitorId,
                                         @Field("u") int threshold,
                                         @Field("po") int stepOrder);

    @FormUrlEncoded
    @POST("/api-base/objetivos/{objetivo}/alerta_umbral/")
    Call<ResponseBody> addThresholdAlert(@Path("objetivo") int objectiveId,
                                          @Field("token") String token,
                                          @Field("m") int monitorId,
                                          @Field("u") int threshold,
                                          @Field("po") int stepOrder);

    @DELETE("/api-base/objetivos/{objetivo}/alerta_umbral/{alerta_umbral_id}/")
    Call<ResponseBody> removeThresholdAlert(@Path("objetivo") int objectiveId,
                                               @Path("alerta_umbral_id") int alert_umbral_id,
                                               @Query("token") String token);
}
