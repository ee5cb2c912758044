/*
 * Gson model of a monitor step, built on Step, that carries per-type settings lists: DNS, call
 * numbers, DTMF, audio and traffic. Manager fetches the steps of an objective from the API on a
 * background thread and stores the raw JSON under "config_monitor". ListManager reads that JSON
 * back, optionally keeping only visible steps. The filter methods pick the entries that apply to
 * one monitor id. Because the save is asynchronous, a read made right after
 * saveStepInSharedPreferences may still see the previous objective's steps or nothing.
 */
package com.galdanex.appmobileatentus.models.apiresponses;

import android.content.Context;

import com.galdanex.appmobileatentus.AppGaldanex;
import com.galdanex.appmobileatentus.helpers.ApiGaldanexHelper;
import com.galdanex.appmobileatentus.helpers.StorageHelper;
import com.google.gson.annotations.SerializedName;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;
import java.util.stream.Collectors;

import okhttp3.ResponseBody;

import retrofit2.Call;

public class ConfigMonitorStep extends Step {

	/**
	 * Filled from the JSON key "a", or from "mx" or "soa" when those appear instead.
	 */
	@SerializedName(alternate = {"mx","soa"} , value = "a")
	private List<DnsGeneric> dnsGeneric;
	/**
	 * The settings lists stay null when their key is missing from the JSON, and the matching
	 * filter method needs its list to be non-null.
	 */
	private List<NumeroLlamada> numero_llamada;
	private List<Dtmf> dtmf;
	private List<Audio> audio;
	private List<Traffic> traffic;
	private String metodo;

	public String getMetodo() {
		return metodo;
	}

	public List<Audio> getAudio() {
		return audio;
	}

	public void setAudio(List<Audio> audio) {
		this.audio = audio;
	}

	public List<Dtmf> getDtmf() {
		return dtmf;
	}

	public void setDtmf(List<Dtmf> dtmf) {
		this.dtmf = dtmf;
	}

	public List<NumeroLlamada> getNumero_llamada() {
		return numero_llamada;
	}

	public void setNumero_llamada(List<NumeroLlamada> numero_llamada) {
		this.numero_llamada = numero_llamada;
	}

	public List<Traffic> getTraffic() {
		return traffic;
	}

	public List<DnsGeneric> getDnsGeneric() {
		return dnsGeneric;
	}

	// Methods for a list of object
	public static class ListManager {

		/**
		 * Gson yields the list in JSON order. With getOnlyVisible, a new list keeps only the steps
		 * whose isVisible() is true, in the same order. A null parse result is returned as is.
		 */
		public static List<ConfigMonitorStep> jsonStringToList(String json, boolean getOnlyVisible){

			Type type = new TypeToken<List<ConfigMonitorStep>>() {}.getType();
			List<ConfigMonitorStep> configMonitorStepList = ApiGaldanexHelper.gson.fromJson(json, type);

			if (getOnlyVisible){

				// Filter Only Visibles
				if (configMonitorStepList != null){

					List<ConfigMonitorStep> newConfigMonitorStepList = new ArrayList<>();
					for (ConfigMonitorStep step : configMonitorStepList){
						if (step.isVisible()){
							newConfigMonitorStepList.add(step);
						}
					}
					configMonitorStepList = newConfigMonitorStepList;

				}

			}

			return configMonitorStepList;

		}

		/**
		 * Reads "config_monitor", which is an empty string when the key is unset. A null parse
		 * result is swapped for an empty list, so callers can always iterate the result.
		 */
		public static List<ConfigMonitorStep> sharedPreferencesStepsToList(Context context, boolean filterVisible){

			String jsonString;
			jsonString = StorageHelper.getAttributeFromSharedPreferences("config_monitor", context);

			List<ConfigMonitorStep> returnList = jsonStringToList(jsonString, filterVisible);

			if (returnList == null){
				returnList = new ArrayList<>();
			}
			return returnList;

		}

	}

	public static class Manager {
		/**
		 * This method allows to save the response request of listObjectiveConfigMonitor in the sharedpreference.
		 * This method creates its own retrofit call and can be executed in UI thread.
		 *
		 * @param objective_id Objective_id we want to get the requirements of the ConfigMonitor
		 */
		public static void saveStepInSharedPreferences(int objective_id){
			// The Retrofit call is only built here with the objective id and the current token. It
			// is executed later on the thread started by StorageHelper, so this method returns at
			// once.
			Call<ResponseBody> responseBodyCall = ApiGaldanexHelper.API_GALDANEX_SERVICE.listObjectiveConfigMonitor(objective_id, AppGaldanex.getAppGaldanex().getToken());
			// Passing true replaces the stored steps, so they always belong to this objective id.
			StorageHelper.setRequestAttributeValueToSharedPreferences(AppGaldanex.getContext(), "config_monitor", responseBodyCall, true);
		}

	}

	/**
	 * Keeps the entries whose monitor_id equals the argument, is empty or is null, so an entry
	 * with no monitor id applies to every monitor. Example: for "5", entries tagged "5", "", null
	 * and "7" give the first three. The argument must be non-null because equals is called on it.
	 */
	public List<Traffic> filterTraffic(String monitor_id){

		return traffic.stream()
				.filter(traffic2 -> (monitor_id.equals(traffic2.monitor_id) || "".equals(traffic2.monitor_id) || traffic2.monitor_id == null))
				.collect(Collectors.toList());

	}

	/**
	 * Same matching rule as filterTraffic, applied to the call numbers.
	 */
	public List<NumeroLlamada> filterNumeroLlamada(String monitor_id){

		return numero_llamada.stream()
				.filter(numeroLlamada -> (monitor_id.equals(numeroLlamada.monitor_id) || "".equals(numeroLlamada.monitor_id) || numeroLlamada.monitor_id == null))
				.collect(Collectors.toList());

	}

	/**
	 * Same matching rule as filterTraffic, applied to the DTMF entries.
	 */
	public List<Dtmf> filterDtmf(String monitor_id){

		return dtmf.stream()
				.filter(dtmf2 ->  (monitor_id.equals(dtmf2.monitor_id) || "".equals(dtmf2.monitor_id) || dtmf2.monitor_id == null))
				.collect(Collectors.toList());

	}

	/**
	 * Same matching rule as filterTraffic, applied to the audio entries.
	 */
	public List<Audio> filterAudio(String monitor_id){

		return audio.stream()
				.filter(audio2 -> (monitor_id.equals(audio2.monitor_id) || "".equals(audio2.monitor_id) || audio2.monitor_id == null))
				.collect(Collectors.toList());

	}

	/**
	 * Traffic check settings, all kept as strings (timeout included), tagged with the monitor_id
	 * that the filter methods match on.
	 */
	public class Traffic {

		private String dominio;
		private String protocolo_dominio;
		private String timeout_dominio;
		private String destinatario;
		private String remitente;
		private String usuario;
		private String monitor_id;

		public String getDominio() {
			return dominio;
		}

		public void setDominio(String dominio) {
			this.dominio = dominio;
		}

		public String getProtocolo_dominio() {
			return protocolo_dominio;
		}

		public void setProtocolo_dominio(String protocolo_dominio) {
			this.protocolo_dominio = protocolo_dominio;
		}

		public String getTimeout_dominio() {
			return timeout_dominio;
		}

		public void setTimeout_dominio(String timeout_dominio) {
			this.timeout_dominio = timeout_dominio;
		}

		public String getDestinatario() {
			return destinatario;
		}

		public void setDestinatario(String destinatario) {
			this.destinatario = destinatario;
		}

		public String getRemitente() {
			return remitente;
		}

		public void setRemitente(String remitente) {
			this.remitente = remitente;
		}

		public String getUsuario() {
			return usuario;
		}

		public void setUsuario(String usuario) {
			this.usuario = usuario;
		}

		public String getMonitor_id() {
			return monitor_id;
		}

		public void setMonitor_id(String monitor_id) {
			this.monitor_id = monitor_id;
		}
	}

	/**
	 * NumeroLlamada, Dtmf and Audio share one shape: a monitor_id for filtering and a single
	 * string valor.
	 */
	public class NumeroLlamada {

		private String monitor_id;
		private String valor;

		public String getMonitor_id() {
			return monitor_id;
		}

		public void setMonitor_id(String monitor_id) {
			this.monitor_id = monitor_id;
		}

		public String getValor() {
			return valor;
		}

		public void setValor(String valor) {
			this.valor = valor;
		}
	}

	public class Dtmf {

		private String monitor_id;
		private String valor;

		public String getMonitor_id() {
			return monitor_id;
		}

		public void setMonitor_id(String monitor_id) {
			this.monitor_id = monitor_id;
		}

		public String getValor() {
			return valor;
		}

		public void setValor(String valor) {
			this.valor = valor;
		}
	}

	public class Audio {

		private String monitor_id;
		private String valor;

		public String getMonitor_id() {
			return monitor_id;
		}

		public void setMonitor_id(String monitor_id) {
			this.monitor_id = monitor_id;
		}

		public String getValor() {
			return valor;
		}

		public void setValor(String valor) {
			this.valor = valor;
		}
	}

	/**
	 * Unlike the other settings types, DnsGeneric has no monitor_id, so no filter method exists
	 * for it.
	 */
	public class DnsGeneric {
		private String dominio;
		private String resolver_dominio;

		public String getDominio() {
			return dominio;
		}

		public void setDominio(String dominio) {
			this.dominio = dominio;
		}

		public String getResolver_dominio() {
			return resolver_dominio;
		}

		public void setResolver_dominio(String resolver_dominio) {
			this.resolver_dominio = resolver_dominio;
		}
	}
}
