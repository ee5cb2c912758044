/*
 * Builds the detail rows for one monitor step into llStepDetailItems and drives a detail card that
 * expands one category at a time. bind resets the card state and always adds a timeout row. It
 * then adds optional rows for method, patterns, DNS and traffic; for the IVR service it also adds
 * rows for audio, DTMF and call numbers. Most list categories are filtered by the monitor id. Each
 * list row shows an item count, and its click handler passes that list and a matching add*Detail
 * method to showItemDetailContainer. That method fills llStepDetailItemDetail and uses detailIndex
 * to decide whether a click opens or closes the card. bind never clears llStepDetailItems, so the
 * caller must do it.
 */
package com.galdanex.appmobileatentus.ui.objective.objective_xml_config.step_detail;

import static java.util.Objects.nonNull;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.Space;

import androidx.cardview.widget.CardView;

import com.galdanex.appmobileatentus.R;
import com.galdanex.appmobileatentus.helpers.Constants;
import com.galdanex.appmobileatentus.models.apiresponses.ConfigMonitorStep;
import com.galdanex.appmobileatentus.models.apiresponses.ConfigMonitorStep.Audio;
import com.galdanex.appmobileatentus.models.apiresponses.ConfigMonitorStep.DnsGeneric;
import com.galdanex.appmobileatentus.models.apiresponses.ConfigMonitorStep.Dtmf;
import com.galdanex.appmobileatentus.models.apiresponses.ConfigMonitorStep.NumeroLlamada;
import com.galdanex.appmobileatentus.models.apiresponses.ConfigMonitorStep.Traffic;
import com.galdanex.appmobileatentus.models.apiresponses.Step;
import com.galdanex.appmobileatentus.ui.objective.objective_xml_config.step_detail.detail_builder.AudioItemDetailBuilder;
import com.galdanex.appmobileatentus.ui.objective.objective_xml_config.step_detail.detail_builder.DnsItemDetailBuilder;
import com.galdanex.appmobileatentus.ui.objective.objective_xml_config.step_detail.detail_builder.DtmfItemDetailBuilder;
import com.galdanex.appmobileatentus.ui.objective.objective_xml_config.step_detail.detail_builder.NumeroLlamadaItemDetailBuilder;
import com.galdanex.appmobileatentus.ui.objective.objective_xml_config.step_detail.detail_builder.PatternItemDetailBuilder;
import com.galdanex.appmobileatentus.ui.objective.objective_xml_config.step_detail.detail_builder.TrafficItemDetailBuilder;
import com.galdanex.appmobileatentus.ui.objective.objective_xml_config.step_detail.item.StepDetailGenericItem;
import com.galdanex.appmobileatentus.ui.objective.objective_xml_config.step_detail.item.StepDetailItemDetail;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.List;
import java.util.function.Consumer;

public class StepDetailManager {
    private final LinearLayout llStepDetailItems;
    private final CardView cvStepDetailItemDetail;
    private final LinearLayout llStepDetailItemDetail;
    /**
     * Identifies which category's details the card currently holds; EMPTY means the card is
     * closed.
     */
    private int detailIndex = DETAIL_INDEX.EMPTY.get();

    public StepDetailManager(LinearLayout llStepDetailItems, CardView cvStepDetailItemDetail, LinearLayout llStepDetailItemDetail) {
        this.llStepDetailItems = llStepDetailItems;
        this.cvStepDetailItemDetail = cvStepDetailItemDetail;
        this.llStepDetailItemDetail = llStepDetailItemDetail;
    }

    public void bind(int serviceId, int monitorId, ConfigMonitorStep configMonitorStep) {
        // Reset per step so that the first click on any category opens the card instead of
        // toggling off a category from the previous step.
        detailIndex = DETAIL_INDEX.EMPTY.get();
        cvStepDetailItemDetail.setVisibility(View.INVISIBLE);
        String monitorIdString = Integer.toString(monitorId);
        // The timeout row is always added first, using the timeout chosen for this monitor id, and
        // comes before every optional row.
        addTimeout(monitorIdString, configMonitorStep);

        if (nonNull(configMonitorStep.getMetodo())) {
            addMethod(configMonitorStep.getMetodo());
        }

        // Presence is tested on the unfiltered patterns, but the list passed on is filtered by
        // monitor id, so it can be empty; addPattern handles that case.
        if (nonNull(configMonitorStep.getPatrones())) {
            addPattern(configMonitorStep.filterPatrones(monitorIdString));
        }

        if (nonNull(configMonitorStep.getDnsGeneric())) {
            addDns(configMonitorStep.getDnsGeneric());
        }

        if (nonNull(configMonitorStep.getTraffic())) {
            addTraffic(configMonitorStep.filterTraffic(monitorIdString));
        }

        // Audio, DTMF and call-number rows appear only for this service id; for other services
        // those fields are ignored even when present.
        if (serviceId == Constants.Servicios.GALDANEX_666_AT_IVR.get()) {
            if (nonNull(configMonitorStep.getAudio())) {
                addAudio(configMonitorStep.filterAudio(monitorIdString));
            }

            if (nonNull(configMonitorStep.getDtmf())) {
                addDtmf(configMonitorStep.filterDtmf(monitorIdString));
            }

            if (nonNull(configMonitorStep.getNumero_llamada())) {
                addNumeroLlamada(configMonitorStep.filterNumeroLlamada(monitorIdString));
            }
        }
    }

    private void addTimeout(String monitorIdString, ConfigMonitorStep configMonitorStep) {
        Context context = llStepDetailItems.getContext();
        Step.Timeout timeout = configMonitorStep.getTimeoutByMonitorId(monitorIdString);

        View timeoutView = new StepDetailGenericItem(context).build(
                context.getResources().getString(R.string.step_detail_text_timeout), timeout.getValor());
        llStepDetailItems.addView(timeoutView);
        llStepDetailItems.addView(whiteSpace(context));
    }

    private void addMethod(String method) {
        Context context = llStepDetailItems.getContext();

        View methodView = new StepDetailGenericItem(context).build(
                context.getResources().getString(R.string.step_detail_text_method), method);
        llStepDetailItems.addView(methodView);
        llStepDetailItems.addView(whiteSpace(context));
    }

    private void addPattern(List<JsonElement> patternList) {
        Context context = llStepDetailItemDetail.getContext();
        int patternListSize = patternList.size();
        // Only the pattern row is skipped when its list is empty; the DNS, traffic, audio, DTMF
        // and call-number rows are added even with a count of 0.
        if (patternListSize > 0) {
            View mView = new StepDetailItemDetail(context).build(
                    context.getResources().getString(R.string.step_detail_text_patterns),
                    Integer.toString(patternListSize));

            // The lambda captures the list filtered at bind time, so the card shows the same items
            // whose count appears on the row.
            mView.setOnClickListener(view -> showItemDetailContainer(
                    DETAIL_INDEX.PATTERN.get(),
                    patternList,
                    this::addPatternDetail));

            llStepDetailItems.addView(mView);
            llStepDetailItems.addView(whiteSpace(context));
        }

    }

    private void addDns(List<DnsGeneric> dnsList) {
        Context context = llStepDetailItemDetail.getContext();

        // DNS and traffic share the same label string, so the rows differ only by their count and
        // their detail content.
        View mView = new StepDetailItemDetail(context).build(
                context.getResources().getString(R.string.step_detail_text_configs),
                Integer.toString(dnsList.size()));

        mView.setOnClickListener(view -> showItemDetailContainer(
                DETAIL_INDEX.DNS.get(),
                dnsList,
                this::addDnsDetail));

        llStepDetailItems.addView(mView);
        llStepDetailItems.addView(whiteSpace(context));
    }

    private void addTraffic(List<ConfigMonitorStep.Traffic> trafficList) {
        Context context = llStepDetailItemDetail.getContext();

        View mView = new StepDetailItemDetail(context).build(
                context.getResources().getString(R.string.step_detail_text_configs),
                Integer.toString(trafficList.size()));


        mView.setOnClickListener(view -> showItemDetailContainer(
                DETAIL_INDEX.TRAFFIC.get(),
                trafficList,
                this::addTrafficDetail));

        llStepDetailItems.addView(mView);
        llStepDetailItems.addView(whiteSpace(context));
    }

    private void addAudio(List<Audio> audioList) {
        Context context = llStepDetailItemDetail.getContext();

        View mView = new StepDetailItemDetail(context).build(
                context.getResources().getString(R.string.step_detail_text_audios),
                Integer.toString(audioList.size()));

        mView.setOnClickListener(view -> showItemDetailContainer(
                DETAIL_INDEX.AUDIO.get(),
                audioList,
                this::addAudioDetail));


        llStepDetailItems.addView(mView);
        llStepDetailItems.addView(whiteSpace(context));
    }

    private void addDtmf(List<Dtmf> dtmfList) {
        Context context = llStepDetailItemDetail.getContext();

        View mView = new StepDetailItemDetail(context).build(
                context.getResources().getString(R.string.step_detail_text_dtmfs),
                Integer.toString(dtmfList.size())
        );

        mView.setOnClickListener(view -> showItemDetailContainer(
                DETAIL_INDEX.DTMF.get(),
                dtmfList,
                this::addDtmfDetail));

        llStepDetailItems.addView(mView);
        llStepDetailItems.addView(whiteSpace(context));
    }

    private void addNumeroLlamada(List<NumeroLlamada> numeroLlamadaList) {
        Context context = llStepDetailItemDetail.getContext();

        View mView = new StepDetailItemDetail(context).build(
                context.getResources().getString(R.string.step_detail_text_numero_llamadas),
                Integer.toString(numeroLlamadaList.size())
        );

        mView.setOnClickListener(view -> showItemDetailContainer(
                DETAIL_INDEX.NUMERO_LLAMADA.get(),
                numeroLlamadaList,
                this::addNumeroLlamadaDetail));

        llStepDetailItems.addView(mView);
        llStepDetailItems.addView(whiteSpace(context));
    }

    private void addPatternDetail(List patternList) {
        Context context = llStepDetailItemDetail.getContext();
        PatternItemDetailBuilder patternItemDetailBuilder = new PatternItemDetailBuilder(context);
        // Cleared first so that switching from one category to another replaces the card content
        // instead of appending to it.
        llStepDetailItemDetail.removeAllViewsInLayout();

        for (JsonElement pattern : (List<JsonElement>) patternList) {
            JsonObject patron = pattern.getAsJsonObject();
            // Each pattern is expected to be a JSON object, and its label comes from its "@nombre"
            // member.
            String label = String.format("\b\bPatrón: %s", patron.get("@nombre").getAsString());
            llStepDetailItemDetail.addView(patternItemDetailBuilder.build(patron, label));
        }
    }

    private void addDnsDetail(List dnsList) {
        Context context = llStepDetailItemDetail.getContext();
        DnsItemDetailBuilder dnsItemDetailBuilder = new DnsItemDetailBuilder(context);
        llStepDetailItemDetail.removeAllViewsInLayout();

        for (DnsGeneric dns : (List<DnsGeneric>) dnsList) {
            llStepDetailItemDetail.addView(dnsItemDetailBuilder.build(dns, "\b\bConfiguración"));
        }
    }

    private void addTrafficDetail(List trafficList) {
        Context context = llStepDetailItemDetail.getContext();
        TrafficItemDetailBuilder trafficItemDetailBuilder = new TrafficItemDetailBuilder(context);
        llStepDetailItemDetail.removeAllViewsInLayout();

        for (Traffic traffic : (List<Traffic>) trafficList) {
            llStepDetailItemDetail.addView(trafficItemDetailBuilder.build(traffic, "\b\bConfiguración"));
        }
    }

    private void addAudioDetail(List audioList) {
        Context context = llStepDetailItemDetail.getContext();
        AudioItemDetailBuilder audioItemDetailBuilder = new AudioItemDetailBuilder(context);
        llStepDetailItemDetail.removeAllViewsInLayout();

        // Labels are numbered from 1, so three audios appear as Audio: 1, Audio: 2 and Audio: 3.
        // The DTMF and call-number builders below follow the same pattern.
        int i = 1;
        for (Audio audio : (List<Audio>) audioList) {
            llStepDetailItemDetail.addView(audioItemDetailBuilder.build(audio, String.format("\b\bAudio: %d", i)));
            i = i + 1;
        }
    }

    private void addDtmfDetail(List dtmfList) {
        Context context = llStepDetailItemDetail.getContext();
        DtmfItemDetailBuilder dtmfItemDetailBuilder = new DtmfItemDetailBuilder(context);
        llStepDetailItemDetail.removeAllViewsInLayout();

        int i = 1;
        for (Dtmf dtmf : (List<Dtmf>) dtmfList) {
            llStepDetailItemDetail.addView(dtmfItemDetailBuilder.build(dtmf, String.format("\b\bdtmf: %d", i)));
            i = i + 1;
        }
    }

    private void addNumeroLlamadaDetail(List numeroLlamadaList) {
        Context context = llStepDetailItemDetail.getContext();
        NumeroLlamadaItemDetailBuilder numeroLlamadaItemDetailBuilder = new NumeroLlamadaItemDetailBuilder(context);
        llStepDetailItemDetail.removeAllViewsInLayout();

        int i = 1;
        for (NumeroLlamada numeroLlamada : (List<NumeroLlamada>) numeroLlamadaList) {
            llStepDetailItemDetail.addView(numeroLlamadaItemDetailBuilder.build(numeroLlamada, String.format("\b\bNúmero llamada: %d", i)));
            i = i + 1;
        }
    }

    public Space whiteSpace(Context ctx) {
        Space itemWhiteSpace = new Space(ctx);
        // Width 10 is in raw pixels, as ViewGroup.LayoutParams takes pixel sizes, and height
        // matches the parent. The fragment also uses this for its own spacers.
        itemWhiteSpace.setLayoutParams(new ViewGroup.LayoutParams(10, ViewGroup.LayoutParams.MATCH_PARENT));

        return itemWhiteSpace;
    }

    // Toggles the detail card: clicking the same item again hides it
    private void showItemDetailContainer(int detailIndex, List list, Consumer<List> clickEvent) {

        // Trace: with the card closed (EMPTY), clicking patterns fills the card, sets the index to
        // 1 and shows the card. Clicking patterns again sets EMPTY and hides the card. Clicking
        // DNS while patterns are open refills the card with DNS, sets the index to 2 and keeps it
        // visible.
        if (this.detailIndex == detailIndex) {
            this.detailIndex = DETAIL_INDEX.EMPTY.get();
            cvStepDetailItemDetail.setVisibility(View.INVISIBLE);
        } else {
            // Content is built before the card is made visible, so the card never shows the
            // previous category's views.
            clickEvent.accept(list);
            this.detailIndex = detailIndex;
            cvStepDetailItemDetail.setVisibility(View.VISIBLE);
        }
    }

    /**
     * The numeric values serve only as distinct ids compared in showItemDetailContainer. EMPTY
     * must differ from every category value so that the closed state never matches a click.
     */
    private enum DETAIL_INDEX {
        EMPTY(0),
        PATTERN(1),
        DNS(2),
        TRAFFIC(3),
        AUDIO(4),
        DTMF(5),
        NUMERO_LLAMADA(6);

        int index;

        DETAIL_INDEX(int index) {
            this.index = index;
        }

        public int get() {
            return index;
        }

    }
}
