/*
 * Lists the alert notifications of one user objective in a RecyclerView, with the same swipe,
 * timed delete and undo flow as the addressee list, plus a text filter. Each bind looks up the
 * schedule name and the addressee's name and e-mail in lists read from shared preferences, and
 * shows one icon for each alert kind the notification has switched on. pendingRemoval marks an
 * item and posts a delayed server delete for the objective and notification pair, and
 * removeItemFromPending cancels it and restores the row. The filter first collects addressee ids
 * by exact e-mail or name substring and then keeps the notifications sent to those ids. It reads
 * initItems, as setDefaultValues and a completed removal do, so initializeItemsList must run
 * first.
 */
package com.galdanex.appmobileatentus.adapters;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.galdanex.appmobileatentus.AppGaldanex;
import com.galdanex.appmobileatentus.R;
import com.galdanex.appmobileatentus.helpers.ActivityHelper;
import com.galdanex.appmobileatentus.helpers.ApiGaldanexHelper;
import com.galdanex.appmobileatentus.helpers.ToastInfoHelper;
import com.galdanex.appmobileatentus.models.apiresponses.Addressee;
import com.galdanex.appmobileatentus.models.apiresponses.Notification;
import com.galdanex.appmobileatentus.models.apiresponses.Schedule;
import com.galdanex.appmobileatentus.models.apiresponses.UserObjectives;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class AlertAdapter extends RecyclerView.Adapter<AlertAdapter.ViewHolder> implements Filterable {

    /**
     * Delay in milliseconds (5000 = 5 s) before a swiped alert is deleted on the server, which is
     * the time the user has to press undo.
     */
    private static final int PENDING_REMOVAL_TIMEOUT = 5000;

    /**
     * List currently shown; every position argument indexes it, and the filter and
     * setDefaultValues replace it.
     */
    private List<Notification> items;
    /**
     * Unfiltered snapshot made by initializeItemsList; it stays null until that call.
     */
    private List<Notification> initItems;
    private boolean undoOn;

    /**
     * Notifications swiped but not yet deleted, drawn red with an undo button; contains compares
     * through Notification.equals.
     */
    private List<Notification> itemsPendingRemoval;
    /**
     * Posts to the thread that constructs the adapter, where the delayed delete then runs.
     */
    private Handler handler = new Handler();

    /**
     * Links each pending item to its own scheduled runnable so undo can cancel exactly that post.
     */
    private HashMap<Notification, Runnable> pendingRunnables = new HashMap<>();
    private Drawable originalBackground;

    private AlertAdapterCallback alertAdapterCallback;
    /**
     * The objective whose alerts are listed; its id is part of every delete request.
     */
    private UserObjectives userObjective;
    private Context applicationContext;
    /**
     * When false, the threshold text and the threshold icon are hidden on every row, even for SLA
     * alerts.
     */
    private boolean shouldThresholdAppearInItem;

    private AppGaldanex appGaldanex;

    class ViewHolder extends RecyclerView.ViewHolder {

        private Button undoButton;
        private TextView txtAlertUserNotification;
        private TextView txtAlertEmailNotification;
        private TextView txtAlertSchedule;
        private TextView txtAlertThreshold;
        private ImageView ivAlertGlobal;
        private ImageView ivAlertUptime;
        private ImageView ivAlertPartial;
        private ImageView ivAlertThreshold;
        private TextView txtAlertFrom;
        private TextView txtAlertTo;
        private RelativeLayout rlAlertItem;

        ViewHolder(View view){
            super(view);
            undoButton = view.findViewById(R.id.undo_button);
            txtAlertUserNotification = view.findViewById(R.id.txtAlertUserNotification);
            txtAlertEmailNotification = view.findViewById(R.id.txtAlertEmailNotification);
            txtAlertSchedule = view.findViewById(R.id.txtAlertSchedule);
            txtAlertThreshold = view.findViewById(R.id.txtAlertThreshold);
            ivAlertGlobal = view.findViewById(R.id.ivAlertGlobal);
            ivAlertUptime = view.findViewById(R.id.ivAlertUptime);
            ivAlertPartial = view.findViewById(R.id.ivAlertPartial);
            ivAlertThreshold = view.findViewById(R.id.ivAlertThreshold);
            txtAlertFrom = view.findViewById(R.id.txtAlertFrom);
            txtAlertTo = view.findViewById(R.id.txtAlertTo);
            rlAlertItem = view.findViewById(R.id.rlAlertItem);
        }
    }

    /**
     * The callbackContext parameter is only used as the callback target. applicationContext is
     * used for shared preferences and toasts.
     */
    public AlertAdapter(List<Notification> items, AppGaldanex appGaldanex, Context callbackContext, UserObjectives userObjective, Context applicationContext, boolean shouldThresholdAppearInItem){

        this.items = items;
        this.appGaldanex = appGaldanex;
        this.itemsPendingRemoval = new ArrayList<>();
        this.userObjective = userObjective;
        this.applicationContext = applicationContext;
        this.shouldThresholdAppearInItem = shouldThresholdAppearInItem;
        this.undoOn = true;

        // A callbackContext that does not implement AlertAdapterCallback fails here, at
        // construction, with a message instead of at first use.
        try {
            this.alertAdapterCallback = (AlertAdapterCallback) callbackContext;
        } catch (ClassCastException e) {
            throw new ClassCastException("Activity must implement AdapterCallback.");
        }

    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View appView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.alert_items, parent, false);
        this.originalBackground = appView.getBackground();
        return new ViewHolder(appView);
    }

    public boolean isUndoOn() {
        return this.undoOn;
    }

    @Override
    public void onBindViewHolder(ViewHolder viewHolder, int position) {
        // The whole bind sits in one try, so a NullPointerException in any step shows a generic
        // toast and leaves the row only partly updated.
        try {
            final Notification item = items.get(position);
            String schedule = "";

            if(item.getHorario() != 0){
                // The stored schedules are read on every bind; an id with no match leaves the
                // schedule text empty.
                List<Schedule> scheduleList = Schedule.ListManager.sharedPreferencesScheduleToList(applicationContext);
                for(Schedule itemSchedule: scheduleList){
                    if(item.getHorario() == itemSchedule.getHorario_id()){
                        schedule = itemSchedule.getNombre();
                        break;
                    }
                }
            }else{
                //0 = todo el rango
                schedule = "Todo Horario";
            }

            // INVISIBLE keeps each icon's space in the layout, so the remaining icons keep their
            // places.
            final int alertGlobalValue = item.isAlerta_global() ? View.VISIBLE: View.INVISIBLE;
            final int alertUptimeValue = item.isAlerta_uptime_ok() ? View.VISIBLE: View.INVISIBLE;
            final int alertPartialValue = item.isAlerta_parcial() ? View.VISIBLE: View.INVISIBLE;
            // The SLA icon needs both the notification's flag and shouldThresholdAppearInItem.
            final int alertThresholdValue = item.isAlerta_sla() && this.shouldThresholdAppearInItem ? View.VISIBLE: View.INVISIBLE;

            viewHolder.txtAlertSchedule.setText(schedule);
            viewHolder.ivAlertGlobal.setVisibility(alertGlobalValue);
            viewHolder.ivAlertUptime.setVisibility(alertUptimeValue);
            viewHolder.ivAlertPartial.setVisibility(alertPartialValue);
            viewHolder.ivAlertThreshold.setVisibility(alertThresholdValue);
            // The start value is shown as a plain integer, for example 5 gives "Desde: 5".
            viewHolder.txtAlertFrom.setText(String.format("Desde: %s",Integer.toString(item.getEnvia_desde())));
            viewHolder.txtAlertTo.setText(String.format("Hasta: %s", Notification.setCustomToValue(item.getEnvia_hasta())));
            viewHolder.txtAlertThreshold.setVisibility(this.shouldThresholdAppearInItem ? View.VISIBLE: View.INVISIBLE);

            // The addressee list is read from shared preferences again on every bind, so later
            // changes to it appear on the next bind.
            List<Addressee> addresseeList = Addressee.ListManager.sharedPreferencesAddresseeToList(applicationContext);
            // Iterates a copy of the stored addressee list and takes the first with the alert's
            // destinatario id. Without one, name and e-mail stay empty, not those of a recycled
            // row.
            viewHolder.txtAlertUserNotification.setText("");
            viewHolder.txtAlertEmailNotification.setText("");
            List<Addressee> addresseeClone = new ArrayList<>(addresseeList);
            for (Addressee addressee: addresseeClone) {
                if(addressee.getNotificacion_destinatario_id() == item.getNotificacion_destinatario()){
                    viewHolder.txtAlertUserNotification.setText(addressee.getNombre());
                    viewHolder.txtAlertEmailNotification.setText(addressee.getDestinatario());
                    break;
                }
            }

            // A tap on the row passes this notification to the host.
            viewHolder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    alertAdapterCallback.onItemClickCallback(item);
                }
            });

            // Both branches set every view the other branch changes, because recycled holders keep
            // the previous item's state.
            if (itemsPendingRemoval.contains(item)) {
                viewHolder.itemView.setBackgroundColor(Color.RED);
                viewHolder.rlAlertItem.setVisibility(View.INVISIBLE);
                viewHolder.undoButton.setVisibility(View.VISIBLE);
                viewHolder.undoButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        removeItemFromPending(item);
                    }
                });
            } else {
                viewHolder.itemView.setBackgroundDrawable(originalBackground);
                viewHolder.undoButton.setVisibility(View.GONE);
                viewHolder.rlAlertItem.setVisibility(View.VISIBLE);
                viewHolder.undoButton.setOnClickListener(null);
            }

        }catch (NullPointerException e){
            ToastInfoHelper.exceptionProblemShow();
        }

    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    public void initializeItemsList(){
        this.initItems = new ArrayList<>(this.items);
    }

    /**
     * Restores the full list after filtering; initializeItemsList must have run, and the
     * no-results message is hidden only when the list is non-empty.
     */
    public void setDefaultValues (){
        this.items= new ArrayList<>(this.initItems);
        if (!this.items.isEmpty()) alertAdapterCallback.manageTextResults(View.GONE);
        notifyDataSetChanged();
    }

    /**
     * position is in the shown list; a second swipe on an already pending item schedules nothing.
     */
    public void pendingRemoval (final int position){
        final Notification item = this.items.get(position);
        if (!this.itemsPendingRemoval.contains(item)) {
            this.itemsPendingRemoval.add(item);
            notifyItemChanged(position);
            Runnable pendingRemovalRunnable = new Runnable() {
                @Override
                public void run() {
                    // The token is read from appGaldanex when the runnable runs, not when the
                    // adapter is built.
                    Call<ResponseBody> alertRemoveCall = ApiGaldanexHelper.API_GALDANEX_SERVICE.objRemoveAlert(userObjective.getObjetivo_id(), item.getNotificacion_id(), appGaldanex.getToken());
                    alertRemoveCall.enqueue(new Callback<ResponseBody>() {
                        @Override
                        public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                            // Any successful HTTP status counts as deleted; the body is not read.
                            if(response.isSuccessful()){
                                ToastInfoHelper.messageShort(applicationContext,"Se ha eliminado la alerta con notificación id: "+item.getNotificacion_id());
                                // The index is looked up again because the item may have moved
                                // since the swipe. A filter may hide it; then only its pending
                                // mark is dropped.
                                if (items.contains(item)) {
                                    remove(items.indexOf(item));
                                } else {
                                    itemsPendingRemoval.remove(item);
                                }
                                // The item also leaves the unfiltered snapshot, so clearing the
                                // filter does not bring it back.
                                initItems.remove(initItems.indexOf(item));
                            }else{
                                // A non-success status restores the row without a toast.
                                removeItemFromPending(item);
                            }
                        }

                        @Override
                        public void onFailure(Call<ResponseBody> call, Throwable t) {
                            ToastInfoHelper.messageShort(applicationContext,"No se ha podido eliminar la alerta.");
                            removeItemFromPending(item);
                        }
                    });

                }
            };
            // Stored after posting so an undo within the five seconds can find and cancel this
            // runnable.
            this.handler.postDelayed(pendingRemovalRunnable, PENDING_REMOVAL_TIMEOUT);
            this.pendingRunnables.put(item, pendingRemovalRunnable);
        }
    }

    /**
     * Called by undo and by a failed delete; after a failure the runnable has already run, so only
     * the unmarking and the redraw take effect.
     */
    void removeItemFromPending(Notification item){
        Runnable pendingRemovalRunnable = this.pendingRunnables.get(item);
        this.pendingRunnables.remove(item);
        if (pendingRemovalRunnable != null) {
            handler.removeCallbacks(pendingRemovalRunnable);
        }
        this.itemsPendingRemoval.remove(item);
        notifyItemChanged(this.items.indexOf(item));
    }

    public boolean isPendingRemoval(int position){
        Notification item = this.items.get(position);
        return this.itemsPendingRemoval.contains(item);
    }

    /**
     * Drops the item from the pending list and the shown list, and notifyItemRemoved animates only
     * that row.
     */
    public void remove(int position){
        Notification item = this.items.get(position);
        if (this.itemsPendingRemoval.contains(item)) {
            this.itemsPendingRemoval.remove(item);
        }

        if (this.items.contains(item)) {
            this.items.remove(position);
            notifyItemRemoved(position);
        }

    }

    @Override
    public Filter getFilter() {
        return new Filter() {
            @Override
            protected FilterResults performFiltering(CharSequence charSequence) {
                FilterResults filterResults = new FilterResults();
                List<Notification> results = new ArrayList<>();
                // Empty text is not an e-mail and every name contains "", so it keeps every
                // notification whose addressee id appears in the stored addressee list.
                if (charSequence != null && (initItems != null & initItems.size() > 0)) {
                    String userData = charSequence.toString();
                    List<Addressee> addresseeList = Addressee.ListManager.sharedPreferencesAddresseeToList(applicationContext);
                    List<Integer> addresseeListFilter = new ArrayList<>();
                    for(int i = 0; i<addresseeList.size(); i++){
                        Addressee addressee = (Addressee) addresseeList.toArray()[i];
                        // When ActivityHelper.checkEmail accepts the text, only addressees whose
                        // e-mail equals it exactly are kept, and no name test is made.
                        if (ActivityHelper.checkEmail(userData)) {
                            //An e-mail must match exactly
                            if(addressee.getDestinatario().equals(userData)){
                                addresseeListFilter.add(addressee.getNotificacion_destinatario_id());
                                continue;
                            }
                        }else{
                            if (addressee.getNombre().toLowerCase().contains(userData.toLowerCase())){
                                addresseeListFilter.add(addressee.getNotificacion_destinatario_id());
                            }
                        }
                    }

                    // When no addressee matches, results stays empty and the host shows its
                    // no-results message.
                    if(addresseeListFilter.size()>0){
                        for (int i = 0; i < initItems.size(); i++) {
                            Notification notification = (Notification) initItems.toArray()[i];
                            // The int id is boxed and compared with the collected Integer ids;
                            // matches keep their order from initItems.
                            if(addresseeListFilter.contains(notification.getNotificacion_destinatario())){
                                results.add(notification);
                            }
                        }
                    }

                }

                // values is always a list here, empty when the text is null, initItems is empty or
                // nothing matches.
                filterResults.values = results;
                return filterResults;
            }

            @Override
            protected void publishResults(CharSequence constraint, FilterResults results) {
                // Only the shown list is replaced; initItems keeps the full set for later filters.
                items = (List<Notification>) results.values;
                // An empty result shows the host's no-results message; rows hide it again.
                alertAdapterCallback.manageTextResults(items.size() == 0 ? View.VISIBLE : View.GONE);
                notifyDataSetChanged();
            }
        };
    }
    /**
     * True while at least one swipe still waits for its timed delete or for the server's answer,
     * because an item leaves the pending list only after one of those ends.
     */
    public boolean hasItemsInPendingRemoval(){
        if (this.itemsPendingRemoval != null){
            return !this.itemsPendingRemoval.isEmpty();
        }else{
            return false;
        }
    }

    /**
     * Implemented by the object passed as callbackContext, which the constructor casts to this
     * type.
     */
    public interface AlertAdapterCallback {
        void onItemClickCallback(Notification item);
        void manageTextResults(int visibility);
    }

}
