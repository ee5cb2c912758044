/*
 * Shows a list of monitored objectives. Each row has its name, its service, a favourite toggle
 * stored in the local SQLite database, one tile per node coloured by that node's latest event, and
 * an overall status icon. Objectives and their event data sit in two parallel lists, and every
 * bind, filter and click reads both by the same index. The text, favourite and status filters
 * rebuild both lists from the copies taken by initializeOrigItemsAndEvents, so that method must
 * run before any filter. Tapping a tile or a menu entry requests steps or nodes from the API,
 * waits for them off the UI thread, then opens the matching screen with the objective as an extra.
 */
package com.galdanex.appmobileatentus.adapters;

import static android.view.ViewGroup.LayoutParams.WRAP_CONTENT;

import android.content.Context;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.GradientDrawable;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.ToggleButton;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.galdanex.appmobileatentus.AppGaldanex;
import com.galdanex.appmobileatentus.R;
import com.galdanex.appmobileatentus.db.entities.ActiveObjectives;
import com.galdanex.appmobileatentus.db.entities.ActiveObjectivesFavourites;
import com.galdanex.appmobileatentus.helpers.ApiGaldanexHelper;
import com.galdanex.appmobileatentus.helpers.DateTimeHelper;
import com.galdanex.appmobileatentus.helpers.DensitySizeHelper;
import com.galdanex.appmobileatentus.helpers.ProfileManagerHelper;
import com.galdanex.appmobileatentus.helpers.StorageHelper;
import com.galdanex.appmobileatentus.helpers.ToastInfoHelper;
import com.galdanex.appmobileatentus.models.apiresponses.EventsObjectives;
import com.galdanex.appmobileatentus.models.apiresponses.Services;
import com.galdanex.appmobileatentus.models.apiresponses.StepParcelable;
import com.galdanex.appmobileatentus.models.apiresponses.UserObjectives;
import com.galdanex.appmobileatentus.ui.objective.alert_list.AlertListActivity;
import com.galdanex.appmobileatentus.ui.objective.current_event.CurrentEventActivity;
import com.galdanex.appmobileatentus.ui.objective.objective_config.ObjectiveConfigActivity;
import com.galdanex.appmobileatentus.ui.objective.objective_xml_config.ObjectiveXmlConfigActivity;
import com.galdanex.appmobileatentus.ui.objective.response_time_graph.activities.ConsolidatedResponseTimeActivity;
import com.galdanex.appmobileatentus.ui.objective.response_time_graph.activities.ResponseTimePerMonitorActivity;

import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;

import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Filterable so a search text can narrow both lists together through getFilter.
 */
public class ActiveObjectivesAdapter extends RecyclerView.Adapter<ActiveObjectivesAdapter.ViewHolder> implements Filterable {

    private Context context;
    /**
     * Opened once per adapter and used for every favourite lookup and write, including the ones
     * made from a row's toggle.
     */
    SQLiteDatabase db = AppGaldanex.getAppGaldanex().getReadableDB();
    private AppGaldanex appGaldanex;

    private List<UserObjectives> items;             // Listado de objetivos
    /**
     * Stays null until initializeOrigItemsAndEvents copies items; every filter builds a new
     * ArrayList from it, which throws a NullPointerException while it is still null.
     */
    private List<UserObjectives> itemsOrig;         // Listado original de objetivos
    private List<UserObjectives> itemsFav;          // Listado de objetivos favoritos
    private List<EventsObjectives> eventsItemOrig;  // Listado original de eventos
    private List<EventsObjectives> eventsItems;     // Listado de eventos
    private List<EventsObjectives> eventsItemsFav;  // Listado de eventos favoritos

    /**
     * Set by filterByFavourites and setFilterFav; when true, setDefautValues reapplies the
     * favourites filter and filterByStatus keeps only favourite objectives.
     */
    private boolean isFilterFav = false;

    /**
     * Per-row tallies shared by onBindViewHolder and filterByStatus; each resets the ones it reads
     * before counting, so their values only mean something during one call.
     */
    private int success;
    private int errors;
    private int withoutData;
    private int nodeCount;

    /**
     * Client id from the stored token; every favourite record is read and written under it
     * together with the objective id.
     */
    final String id_user_client = AppGaldanex.getAppGaldanex().getTokenClientId();

    /**
     * The two lists must be the same length and order, since position i in one is always read
     * together with position i in the other.
     */
    public ActiveObjectivesAdapter(Context context, List<UserObjectives> items, AppGaldanex appGaldanex, List<EventsObjectives> eventsItems) {
        this.context = context;
        this.items = items;
        this.appGaldanex = appGaldanex;
        this.eventsItems = eventsItems;
        success = 0;
        errors = 0;
        withoutData = 0;
        nodeCount = 0;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.active_objects_item, parent, false);
        // The holder keeps the list references current at creation, and its click handlers index
        // those by adapter position.
        return new ViewHolder(v, items, eventsItems);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, final int position) {
        try {
            final UserObjectives objectives = items.get(position);
            // If eventsItems is shorter than items this get throws, and the catch at the end
            // leaves the row unbound.
            final EventsObjectives eventObjectives = eventsItems.get(position);

            holder.txtObjName.setText(objectives.getNombre()); // Asignar nombre del objetivo
            holder.txtObjServiceName.setText(objectives.getServicio().getNombre());

            //Set favourite active_objects
            if(ActiveObjectivesFavourites.Manager.getById(db, id_user_client,""+items.get(position).getObjetivo_id()).equals("t")){
                holder.tbFavourite.setChecked(true);
            }else{
                holder.tbFavourite.setChecked(false);
            }

            // Node tiles below are only ever added to llNodeLayout, never removed, so the holder
            // is kept from being reused for another position where old tiles would remain.
            holder.setIsRecyclable(false);
            // Ejecutar desde el evento obtenido y que me lo devuelva toda la informacion
            if(eventObjectives.getData() != null){
                // Inicializar poner error success and without data
                success = 0;
                errors = 0;
                withoutData = 0;

                // nodeCount is the total that the tallies are compared with when choosing the
                // final status icon.
                nodeCount = eventObjectives.getData().size();

                List<EventsObjectives.EventsData> nodes = eventObjectives.getData();
                ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(130, WRAP_CONTENT);

                //Node Background
                GradientDrawable shape =  new GradientDrawable();
                shape.setColor(Color.parseColor(AppGaldanex.statusHexColors.GRAY.getColor()));
                shape.setCornerRadius(5);
                shape.setStroke(1, Color.parseColor(AppGaldanex.statusHexColors.GRAY.getColor()));//grey

                //For each node for each objective
                for (EventsObjectives.EventsData eventsData : nodes) {
                    // Two new TextViews per node: the name on the grey tile, and below it either
                    // the last event's duration or the time since the objective was created.
                    TextView txtNodeName = new TextView(holder.itemView.getContext());
                    TextView txtNodeDate = new TextView(holder.itemView.getContext());
                    // Stays null when there are no events or the last event resolves to neither
                    // "0" nor "1"; it is passed on as colorStatus when the tile is tapped.
                    String color = null;

                    txtNodeDate.setGravity(Gravity.CENTER);
                    txtNodeDate.setTypeface(null, Typeface.BOLD);

                    //Node name
                    if(eventsData.getNombre_mobile() != null){
                        txtNodeName.setText(eventsData.getNombre_mobile());
                    }else{
                        txtNodeName.setText("-");
                    }

                    txtNodeName.setBackgroundDrawable(shape);
                    txtNodeName.setTypeface(null, Typeface.BOLD);
                    txtNodeName.setGravity(Gravity.CENTER);
                    txtNodeName.setTextColor(Color.parseColor(AppGaldanex.statusHexColors.WHITE.getColor()));

                    //Last Event
                    if(eventsData.getEvents() != null && eventsData.getEvents().size() > 0){
                        // Only the last event counts: with 3 events, index 2 sets the duration
                        // text and the tally.
                        int eventNumber = eventsData.getEvents().size() - 1;
                        String event = ActiveObjectives.Events.resolveGlobalStatusEvent(eventsData.getEvents().get(eventNumber).getEstado());
                        txtNodeDate.setText(DateTimeHelper.secondsToFormattedDateActiveObjectives(eventsData.getEvents().get(eventNumber).getDuracion()));

                        // "0" counts as a success with the UPTIME colour and "1" counts as an
                        // error in red; any other result counts as no data and keeps the default
                        // text colour.
                        switch (event){
                            case "0":
                                success++;
                                color = AppGaldanex.statusHexColors.UPTIME.getColor();
                                txtNodeDate.setTextColor(Color.parseColor(color));
                                break;
                            case "1":
                                errors++;
                                color = AppGaldanex.statusHexColors.RED.getColor();
                                txtNodeDate.setTextColor(Color.parseColor(color));
                                break;
                            default:
                                withoutData++;
                                break;
                        }
                    }else{
                        // Si no hay eventos se muestra el tiempo transcurrido desde la creación del objetivo
                        txtNodeDate.setText(DateTimeHelper.intervalBetweenTwoDates(objectives.getFecha_creacion(), new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date())));
                        // Recordar que no hay tiempo de respuesta
                    }

                    final LinearLayout linearLayoutNode = new LinearLayout(context);
                    // The width comes from DensitySizeHelper so tiles scale with the screen, and
                    // the same params object, with its 10 px right margin, is reused for the tile
                    // and for both texts.
                    LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(new ViewGroup.LayoutParams(DensitySizeHelper.applySizeToEventComponents(context), WRAP_CONTENT));
                    params.rightMargin = 10;
                    linearLayoutNode.setLayoutParams(params);
                    linearLayoutNode.setOrientation(LinearLayout.VERTICAL);
                    txtNodeName.setLayoutParams(params);
                    linearLayoutNode.addView(txtNodeName);
                    txtNodeDate.setLayoutParams(params);
                    linearLayoutNode.addView(txtNodeDate);

                    // Copied into a final local so the click lambda can capture it.
                    final String finalColor = color;
                    linearLayoutNode.setOnClickListener(v -> {
                        /*
                            Objetivo Incidents Activity, lo que se ve con solo pinchar sobre un nodo
                         */
                        Intent intent = new Intent(context, CurrentEventActivity.class);

                        // Consulta desde la api
                        Call<ResponseBody> call = ApiGaldanexHelper.API_GALDANEX_SERVICE.objSteps(objectives.getObjetivo_id(), appGaldanex.getToken());
                        // The request thread is joined on another thread, and the rest runs on
                        // the UI thread once the steps are stored under "stepsParcelable".
                        Thread t = StorageHelper.getThreadRequestValuetoSharedPrefs(context, "stepsParcelable", call);
                        t.start();
                        afterRequest(t, () -> {
                            if (!t.isAlive()) {
                                // Obtener pasos de la sharedpreferences
                                List<StepParcelable> list = StepParcelable.ListManager.sharedPreferencesStepsToList(AppGaldanex.getContext(), false);
                                // If no steps were stored, a toast is shown and the screen is not
                                // opened.
                                if (list.isEmpty()) {
                                    ToastInfoHelper.messageShort(AppGaldanex.getContext(), "Hay un problema para obtener la información. Inténtelo de nuevo.");
                                } else {
                                    intent.putExtra("userObjective", objectives);
                                    intent.putExtra("eventObjective", eventsData);
                                    intent.putExtra("colorStatus", finalColor);
                                    // NEW_TASK lets startActivity work from the adapter's context
                                    // even when it is not an Activity; CLEAR_TOP removes anything
                                    // above an existing CurrentEventActivity.
                                    intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                    context.startActivity(intent);
                                }

                            }
                        });
                    });

                    // Tiles are added in node order, left to right.
                    holder.llNodeLayout.addView(linearLayoutNode);

                    // Estado final del objetivo según los nodos procesados
                    if (errors == nodeCount)
                        holder.ivFinalStatus.setImageResource(R.drawable.downtime_24dp);
                    else if (success == nodeCount)
                        holder.ivFinalStatus.setImageResource(R.drawable.uptime_24dp);
                    else if (success > 0 && success < nodeCount || errors > 0 && errors < nodeCount)
                        holder.ivFinalStatus.setImageResource(R.drawable.intermediate_24dp);
                    else
                        holder.ivFinalStatus.setImageResource(R.drawable.no_monitoring_24dp);

                } // End for for each node in objective

            } // End of Null if of response

        } catch (IndexOutOfBoundsException e) {
            e.printStackTrace();
        }
    }

    // Obtener capacidad de la lista o items
    @Override
    public int getItemCount() {
        // Counts items only; if eventsItems is shorter, the extra rows hit the catch in
        // onBindViewHolder.
        return items.size();
    }

    @Override
    public long getItemId(int i){
        // Ids are positions, so they change whenever a filter removes or reorders rows.
        return i;
    }

    public void setEventsItems (List<EventsObjectives> events) {
        // Replaces only the events and does not notify; the new list must stay index-aligned with
        // items.
        this.eventsItems = events;
    }

    @Override
    public Filter getFilter() {
        // A new Filter is built on each call; Android runs performFiltering on a worker thread and
        // publishResults on the UI thread.
        return new Filter() {
            private List<EventsObjectives> filteredEvents;

            @Override
            protected FilterResults performFiltering(CharSequence constraint) {
                FilterResults oReturn = new FilterResults();
                List<UserObjectives> results = new ArrayList<>();
                List<EventsObjectives> resultsEvents = new ArrayList<>();
                if (constraint != null) {
                    // Searches the original copies, so each new text filters the full list rather
                    // than the previous result.
                    if (itemsOrig != null && itemsOrig.size() > 0) {
                        for (int i = 0; i < itemsOrig.size(); i++) {
                            final UserObjectives g = itemsOrig.toArray(new UserObjectives[0])[i];
                            String filterString = constraint.toString().toLowerCase();

                            // A row matches when the text is all digits and equals the objective
                            // id, or when the lower-cased name contains the text. Example: "12"
                            // keeps objective 12 and any name containing "12", while "12a" can
                            // match by name only. An empty text keeps every row, since
                            // contains("") is true.
                            if (TextUtils.isDigitsOnly(filterString) && Integer.toString(g.getObjetivo_id()).equals(filterString)
                                    || g.getNombre().toLowerCase().contains(filterString)) {
                                results.add(g);
                                // The event is taken by the same index, which relies on itemsOrig
                                // and eventsItemOrig being aligned.
                                resultsEvents.add(eventsItemOrig.get(i));
                            }

                        }
                    }
                    oReturn.values = results;
                }
                // Both lists are swapped together in publishResults, on the UI thread that binds
                // the rows.
                filteredEvents = resultsEvents;
                return oReturn;
            }

            @SuppressWarnings("unchecked")
            @Override
            protected void publishResults(CharSequence constraint, FilterResults results) {
                eventsItems = filteredEvents;
                items = (List<UserObjectives>) results.values;
                notifyDataSetChanged();
            }
        };
    }

    public void initializeOrigItemsAndEvents() {
        // These are shallow copies that every filter starts from, so lists set after this call are
        // not seen by the filters.
        this.itemsOrig = new ArrayList<>(this.items);
        this.eventsItemOrig = new ArrayList<>(this.eventsItems);
    }

    public void setDefautValues() {
        // With favourites on, restoring means reapplying that filter rather than showing every
        // objective.
        if (isFilterFav) {
            filterByFavourites();
        } else {
            // Fresh copies, so a later clear() in a filter empties the shown lists and not the
            // originals.
            this.eventsItems = new ArrayList<>(eventsItemOrig);
            this.items = new ArrayList<>(itemsOrig);
        }
        notifyDataSetChanged();
    }

    public void filterByFavourites() {
        isFilterFav = true;
        List<UserObjectives> itemsfilter = new ArrayList<UserObjectives>();
        List<EventsObjectives> eventsItemsfilter = new ArrayList<EventsObjectives>();
        List<UserObjectives> listItems = new ArrayList<>(itemsOrig);
        List<EventsObjectives> listEvents = new ArrayList<>(eventsItemOrig);

        // Keeps each original objective whose favourite record for this client is "t", in original
        // order.
        for (int i = 0; i < listItems.size(); i++)
            if (ActiveObjectivesFavourites.Manager.getById(db, id_user_client, "" + itemsOrig.get(i).getObjetivo_id()).equals("t"))
                itemsfilter.add(listItems.get(i));
        // Events are matched by objective id rather than by position, and every event with a
        // matching id is added in favourites order. Example: favourites 7 then 3 give the events
        // for 7, then those for 3.
        for (int i = 0; i < itemsfilter.size(); i++)
            for (int j = 0; j < listEvents.size(); j++) {
                if (itemsfilter.get(i).getObjetivo_id() == listEvents.get(j).getObjetivo_id())
                    eventsItemsfilter.add(listEvents.get(j));
            }
        // With no favourites, the shown lists are emptied in place, while itemsFav and
        // eventsItemsFav keep the last non-empty result.
        if (itemsfilter.size() > 0) {
            this.items = itemsfilter;
            this.eventsItems = eventsItemsfilter;
            this.itemsFav = itemsfilter;
            this.eventsItemsFav = eventsItemsfilter;
        } else {
            if (items.size() > 0) {
                this.items.clear();
                this.eventsItems.clear();
            }
        }
        notifyDataSetChanged();
    }

    public void filterByStatus(String status) {
        final List<UserObjectives> itemsfilter = new ArrayList<UserObjectives>();
        final List<EventsObjectives> eventsItemsfilter = new ArrayList<EventsObjectives>();
        final List<UserObjectives> listItems = new ArrayList<>(itemsOrig);
        final List<EventsObjectives> listEvents = new ArrayList<>(eventsItemOrig);

        // Objective i and event i are read from the two copies together, so the copies must be
        // aligned.
        if (listEvents.size() > 0) {
            for (int i = 0; i < listEvents.size(); i++) {
                //For each node for each objective
                // Inicializar poner error success and without data
                success = 0;
                nodeCount = 0;

                EventsObjectives eventObjective = listEvents.get(i);
                // An objective with no event data is never kept, whatever the status.
                if (eventObjective.getData() != null){
                    List<EventsObjectives.EventsData> nodes = eventObjective.getData();
                    for (int j = 0; j < nodes.size(); j++) {
                        EventsObjectives.EventsData eventsData = nodes.get(j);
                        String event = null;

                        //Last Event
                        if(eventsData.getEvents() != null && eventsData.getEvents().size() > 0){
                            int eventNumber = eventsData.getEvents().size() - 1;
                            event = ActiveObjectives.Events.resolveGlobalStatusEvent(eventsData.getEvents().get(eventNumber).getEstado());
                            // A node with no events, or with a last event other than "0", still
                            // adds to nodeCount, so it makes the objective count as having
                            // incidents.
                            if(event.equals("0"))
                                success++;
                        }
                        nodeCount++;
                    }// End for
                    // "ok" keeps objectives whose every node ended in "0", and "incidents" keeps
                    // the rest. Example: 3 nodes with 2 successes gives 2 != 3, so the objective
                    // is kept for "incidents" only. An empty node list gives 0 == 0 and counts as
                    // "ok". Any other status string keeps nothing.
                    if ((status.equals("ok") && success == nodeCount) || (status.equals("incidents") && success != nodeCount))
                        if(isFilterFav){
                            List<ActiveObjectivesFavourites> resultFav = ActiveObjectivesFavourites.ListManager.getAll();
                            for(int k = 0; k < resultFav.size(); k++){
                                if(resultFav.get(k).getId_objective().equals(Integer.toString(listItems.get(i).getObjetivo_id())) && resultFav.get(k).getFavourite().equals("t")){
                                    itemsfilter.add(listItems.get(i));
                                    eventsItemsfilter.add(listEvents.get(i));
                                }
                            }
                        }else{
                            itemsfilter.add(listItems.get(i));
                            eventsItemsfilter.add(listEvents.get(i));
                        }
                }
            }  // End for each nodes
        }
        // If nothing matched, the current lists are cleared in place and no rows are shown.
        if (itemsfilter.size() > 0 && eventsItemsfilter.size() > 0) {
            this.items = itemsfilter;
            this.eventsItems = eventsItemsfilter;
        } else {
            this.items.clear();
            this.eventsItems.clear();
        }
        notifyDataSetChanged();
    }


    /**
     * Waits off the UI thread for the request thread {@code t} to end, then runs {@code then} on the
     * UI thread.
     */
    private static void afterRequest(Thread t, Runnable then) {
        new Thread(() -> {
            try {
                t.join();
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
            // This is posted even when the join is interrupted, so then can run before the request
            // thread has finished.
            new Handler(Looper.getMainLooper()).post(then);
        }).start();
    }

    /**
     * Once the steps are stored under "steps", runs {@code then} on the UI thread, so an activity it
     * starts can read them.
     */
    private void getStepData(UserObjectives item, Runnable then) {
        Call<ResponseBody> call = ApiGaldanexHelper.API_GALDANEX_SERVICE.objSteps(item.getObjetivo_id(), appGaldanex.getToken());
        Thread t = StorageHelper.getThreadRequestValuetoSharedPrefs(context, "steps", call);
        t.start();
        afterRequest(t, then);
    }

    /**
     * Same request as getStepData, but stored under "stepsParcelable", the key the node tile click
     * also requests before reading StepParcelable steps.
     */
    private void getStepParcelableData(UserObjectives item, Runnable then) {
        Call<ResponseBody> call = ApiGaldanexHelper.API_GALDANEX_SERVICE.objSteps(item.getObjetivo_id(), appGaldanex.getToken());
        Thread t = StorageHelper.getThreadRequestValuetoSharedPrefs(context, "stepsParcelable", call);
        t.start();
        afterRequest(t, then);
    }

    /**
     * Fetches the objective's nodes. Only on a successful response does it add the raw body text
     * as the "objetiveNode" extra and start intent from v's context. A non-successful response
     * opens and shows nothing, while a read error, a null body or a network failure shows the
     * generic problem toast.
     */
    private void getNodeData(UserObjectives item, Intent intent, View v) {
        ApiGaldanexHelper.API_GALDANEX_SERVICE.objectiveNodes(item.getObjetivo_id(), AppGaldanex.getAppGaldanex().getToken()).enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                try {
                    if (response.isSuccessful()) {
                        // string() reads the whole body and closes it, so it can be read only
                        // once.
                        String data = response.body().string();
                        intent.putExtra("objetiveNode", data);
                        v.getContext().startActivity(intent);
                    }
                } catch (IOException | NullPointerException ex) {
                    ToastInfoHelper.exceptionProblemShow();
                }
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                ToastInfoHelper.exceptionProblemShow();
            }
        });
    }


    public boolean isFilterFav() {
        return isFilterFav;
    }

    public void setFilterFav(boolean val) {
        this.isFilterFav = val;
    }


    /**
     * Inner so its listeners can reach db and id_user_client of the adapter.
     */
    class ViewHolder extends RecyclerView.ViewHolder {
        TextView txtObjName;
        TextView txtObjServiceName;
        LinearLayout llNodeLayout;
        ToggleButton tbFavourite;
        ImageView ivFinalStatus;
        ImageView ivManyOptions;

        ActiveObjectivesFavourites activeObjectivesFavourites;

        /**
         * items and eventsItems are the adapter's lists as they were at creation, and the
         * listeners index them by getAdapterPosition.
         */
        ViewHolder(@NonNull View itemView, List<UserObjectives> items, List<EventsObjectives> eventsItems) {
            super(itemView);
            this.txtObjName = itemView.findViewById(R.id.txtObjName);
            this.txtObjServiceName = itemView.findViewById(R.id.txtObjServiceName);
            this.llNodeLayout = itemView.findViewById(R.id.llNodeLayout);
            this.tbFavourite = itemView.findViewById(R.id.ivFavourite);
            this.ivFinalStatus = itemView.findViewById(R.id.ivFinalStatus);
            this.ivManyOptions = itemView.findViewById(R.id.ivManyOptions);

            this.tbFavourite.setOnClickListener(v -> {
                String idObj = "" + items.get(getAdapterPosition()).getObjetivo_id();
                if (tbFavourite.isChecked()) {
                    // A stored "f" means a record exists, so it is updated to "t"; any other
                    // answer is taken as no record, so a new one is saved.
                    if (ActiveObjectivesFavourites.Manager.getById(db, id_user_client, idObj).equals("f")) {
                        activeObjectivesFavourites = new ActiveObjectivesFavourites(idObj, "t", id_user_client);
                        ActiveObjectivesFavourites.update(activeObjectivesFavourites, db);
                    } else {
                        activeObjectivesFavourites = new ActiveObjectivesFavourites(idObj, "t", id_user_client);
                        ActiveObjectivesFavourites.save(activeObjectivesFavourites, db);
                    }
                } else {
                    // Unchecking writes "f" through update and saves no new record.
                    activeObjectivesFavourites = new ActiveObjectivesFavourites(idObj, "f", id_user_client);
                    ActiveObjectivesFavourites.update(activeObjectivesFavourites, db);
                }
            });

            this.ivManyOptions.setOnClickListener( v -> {
                //objeto objetivo
                final UserObjectives item = items.get(getAdapterPosition());
                //elementos dentro del menu
                final CharSequence[] optionsMenu;
                optionsMenu = new CharSequence[] { "Configurar Alertas", "Configurar Objetivo", "Configurar Objetivo por ISP",
                        "Tiempo Respuesta Consolidado", "Tiempo Respuesta por ISP" };
                //creación del AlertDialog
                AlertDialog.Builder builder = new AlertDialog.Builder(v.getContext());
                //instancia de Title de la ventana AlertDialog
                TextView title = new TextView(v.getContext());
                // Strips every non-digit, then divides by 10 and by 60 with integer division.
                // Example: digits 18000 give 1800, then 30; remainders are dropped, so 5999 gives
                // 599, then 9.
                int totalMinutes = ((Integer.parseInt(item.getIntervalo().getValor().replaceAll("[\\D]", ""))/10)/60); //converti el intervalo a minutos
                String txtIntervalo = String.format("Objetivo Id: %s\nIntervalo: %s m", Integer.toString(item.getObjetivo_id()), Integer.toString(totalMinutes));
                title.setText(txtIntervalo); //asignar titulo a la ventana
                title.setGravity(Gravity.CENTER); //configuración de gravedad
                title.setPadding(0, 20, 0, 0); //configuración del padding para el Title
                title.setTextSize(18.00f); //tamaño de fuente de Title
                title.setTextColor(ContextCompat.getColor(v.getContext(), R.color.colorPrimaryDark));  //colorTitle
                //propiedades del builder
                builder.setCustomTitle(title);
                // w is the index of the tapped entry in optionsMenu, so the cases follow that
                // array's order.
                builder.setItems(optionsMenu, (d, w) -> {
                    switch(w){
                        /* Configurar Alertas*/
                        case 0:
                            // Without alerts access nothing happens; with access but no alerts for
                            // this objective, the restriction message is shown instead.
                            if (ProfileManagerHelper.canAccessAlerts()) {
                                if (Services.Manager.objectiveHasAlerts(context, item)) {
                                    Intent alertActivity = new Intent(v.getContext(), AlertListActivity.class);
                                    alertActivity.putExtra("userObjective", item);
                                    StorageHelper.clearVarSharedPreferences(v.getContext(), Arrays.asList("steps"));
                                    v.getContext().startActivity(alertActivity);
                                }else{
                                    ProfileManagerHelper.showRestrictMessage();
                                }
                            }
                            break;

                        /* Configurar Objetivo*/
                        case 1:
                            Intent objectiveConfigActivity = new Intent(v.getContext(), ObjectiveConfigActivity.class);
                            objectiveConfigActivity.putExtra("userObjective", item);
                            v.getContext().startActivity(objectiveConfigActivity);
                            break;

                        /* Configurar Objetivo por ISP*/
                        case 2:
                            Intent objectiveXmlConfigActivity = new Intent(v.getContext(), ObjectiveXmlConfigActivity.class);
                            objectiveXmlConfigActivity.putExtra("userObjective", item);
                            // The screen is started inside getNodeData, only after the nodes
                            // response arrives.
                            getNodeData(item, objectiveXmlConfigActivity, v);
                            break;

                        /* Tiempo Respuesta Consolidado*/
                        case 3:
                            Intent responseTimeActivity = new Intent(v.getContext(), ConsolidatedResponseTimeActivity.class);
                            responseTimeActivity.putExtra("userObjective", item);
                            // The screen opens only after the steps request thread has ended.
                            getStepData(item, () -> v.getContext().startActivity(responseTimeActivity));
                            break;

                        /* Tiempo Respuesta por ISP*/
                        case 4:
                            Intent actResponseTimePerMonitor = new Intent(v.getContext(), ResponseTimePerMonitorActivity.class);
                            actResponseTimePerMonitor.putExtra("userObjective", item);
                            // The per-ISP view needs both steps and nodes. It opens only after the
                            // steps are stored and the nodes response comes.
                            getStepData(item, () -> getNodeData(item, actResponseTimePerMonitor, v));
                            break;
                    }
                });
                builder.show();
            });
        }
    }


}
