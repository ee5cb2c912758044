/*
 * Shows notification addressees in a RecyclerView, lets a swipe put a row into a timed
 * pending-removal state with undo, and filters rows by name. Each bound row asks the server for
 * that addressee's configured alert count and caches the answer in addresseeAlertList by addressee
 * id, so later binds reuse it. pendingRemoval marks an item, redraws it as a red row with an undo
 * button and posts the server delete on the handler after five seconds. removeItemFromPending
 * cancels that post and restores the row. The filter, setDefaultValues and a completed removal all
 * read initAddresseeList, so initializeAddresseList must be called before any of them.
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
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.galdanex.appmobileatentus.AppGaldanex;
import com.galdanex.appmobileatentus.R;
import com.galdanex.appmobileatentus.helpers.ApiGaldanexHelper;
import com.galdanex.appmobileatentus.helpers.ToastInfoHelper;
import com.galdanex.appmobileatentus.models.AddresseeCount;
import com.galdanex.appmobileatentus.models.apiresponses.Addressee;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import okhttp3.ResponseBody;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class AddresseeAdapter extends RecyclerView.Adapter<AddresseeAdapter.ViewHolder> implements Filterable {

    /**
     * Delay in milliseconds (5000 = 5 s) between a swipe and the server delete call, which is the
     * time the user has to press undo.
     */
    private static final int PENDING_REMOVAL_TIMEOUT = 5000;

    /**
     * List currently shown; filter results and setDefaultValues replace it, and every position
     * argument in this adapter indexes it.
     */
    private List<Addressee> addresseeList;
    /**
     * Unfiltered snapshot made by initializeAddresseList; it is the filter's source and what
     * setDefaultValues restores, and stays null until that call.
     */
    private List<Addressee> initAddresseeList;
    /**
     * Set to true in the constructor and not changed in this class; isUndoOn only reports it.
     */
    boolean undoOn;

    /**
     * Items swiped but not yet deleted on the server; onBindViewHolder draws these as red rows
     * with an undo button, and membership is tested with contains, so through Addressee.equals.
     */
    private List<Addressee> itemsPendingRemoval;
    /**
     * Created without a Looper argument, so it posts to the thread that constructs the adapter;
     * the delayed delete runs there.
     */
    private Handler handler = new Handler();

    /**
     * Maps each pending item to its own scheduled runnable so undo can cancel exactly that post.
     */
    private HashMap<Addressee, Runnable> pendingRunnables = new HashMap<>();
    /**
     * Taken from the most recently inflated row and put back on rows that leave the red pending
     * state.
     */
    private Drawable originalBackground;

    private AddresseeAdapterCallback addresseeAdapterCallback;
    private Context appContext;

    /**
     * Count cache with one entry per addressee present at construction; each entry starts with
     * status false and count "0" until a fetch succeeds.
     */
    private List<AddresseeCount> addresseeAlertList;
    private String token;

    private AppGaldanex appGaldanex;

    /**
     * Looks up the row's views once per inflated row so rebinding does not search the view tree
     * again.
     */
    class ViewHolder extends RecyclerView.ViewHolder {
        private TextView txtAddEmail;
        private TextView txtAddName;
        private RelativeLayout rlAddresseeItem;
        private Button addresseUndoButton;
        private TextView txtAddAlertConfig;

        ViewHolder(View view){
            super(view);
            txtAddEmail = view.findViewById(R.id.txtAddEmail);
            txtAddName = view.findViewById(R.id.txtAddName);
            rlAddresseeItem = view.findViewById(R.id.rlAddresseeItem);
            addresseUndoButton = view.findViewById(R.id.addresseUndoButton);
            txtAddAlertConfig = view.findViewById(R.id.txtAddAlertConfig);
        }

    }

    /**
     * context must be an AppGaldanex and callbackContext must implement
     * AddresseeAdapterCallback, or the casts throw ClassCastException. The token is read once here
     * and reused for every request.
     */
    public AddresseeAdapter(List<Addressee> addresseeList, Context context, Context callbackContext){

        // The caller's list object is kept, not copied, so remove() also changes that list until a
        // filter result replaces it.
        this.addresseeList = addresseeList;
        this.itemsPendingRemoval = new ArrayList<>();
        this.addresseeAlertList = new ArrayList<>();
        this.undoOn = true;

        this.appGaldanex = (AppGaldanex) context;
        this.token = this.appGaldanex.getToken();

        this.appContext = context;

        addresseeAdapterCallback = (AddresseeAdapterCallback) callbackContext;

        //Esta lista se creó para saber la cantidad de alertas de cada destinatario
        for (int i = 0; i < this.addresseeList.size(); i++) {
            // Only addressees present now get a cache entry; a row whose id has no entry starts no
            // count request, and its count text stays empty.
            Addressee addressee = addresseeList.get(i);
            this.addresseeAlertList.add(new AddresseeCount(addressee.getNotificacion_destinatario_id(),false, "0"));
        }

    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView attaches the row itself; the parent is passed
        // only so the layout parameters are resolved.
        View appView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.addressee_items, parent, false);
        this.originalBackground = appView.getBackground();
        return new ViewHolder(appView);
    }

    public boolean isUndoOn() {
        return this.undoOn;
    }

    public void initializeAddresseList(){
        this.initAddresseeList = new ArrayList<>(this.addresseeList);
    }

    @Override
    public void onBindViewHolder(ViewHolder viewHolder, int position) {
        // position indexes the shown list, which may be filtered.
        final Addressee addresseeItem = this.addresseeList.get(position);

        viewHolder.txtAddName.setText(addresseeItem.getNombre());
        viewHolder.txtAddEmail.setText(addresseeItem.getDestinatario());
        // The call object is built on every bind but only enqueued when the cache has no fetched
        // count for this addressee.
        Call<ResponseBody> addresseeAlertsCount = ApiGaldanexHelper.API_GALDANEX_SERVICE.addresseeAlertsCount(addresseeItem.getNotificacion_destinatario_id(), this.token, "t");
        // Each path below appends to this builder exactly once before setting the text, for
        // example "Alertas Configuradas: " plus "3" gives "Alertas Configuradas: 3".
        final StringBuilder addAlertConfigText = new StringBuilder();
        addAlertConfigText.append("Alertas Configuradas: ");
        // A recycled holder shows no earlier addressee's count, and a late answer is written only
        // while the holder still shows the addressee it was asked for.
        viewHolder.txtAddAlertConfig.setText("");
        viewHolder.txtAddAlertConfig.setTag(addresseeItem);
        // A tap on the row hands this addressee to the host's manager dialog.
        viewHolder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                addresseeAdapterCallback.openManagerDialog(addresseeItem);
            }
        });

        // Finds the cache entry with the same addressee id; the break stops at the first match.
        for (final AddresseeCount addresseeAlertCount: this.addresseeAlertList){

            if(addresseeAlertCount.getNotificacion_destinatario_id() == addresseeItem.getNotificacion_destinatario_id()){
                // Status becomes true only after a successful fetch, so a rebind before the answer
                // arrives, or after a failure, starts a new request.
                if(!addresseeAlertCount.isStatus()){
                    Thread thread = new Thread(new Runnable() {
                        @Override
                        public void run() {
                            // enqueue sends the request asynchronously; Retrofit on Android
                            // delivers the callbacks on the main thread, where the views can be
                            // touched.
                            addresseeAlertsCount.enqueue(new Callback<ResponseBody>() {
                                @Override
                                public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                                    if(response.isSuccessful()){
                                        try {
                                            String responseBody = response.body().string();
                                            JSONObject jsonObject = new JSONObject(responseBody);
                                            // Whatever JSON type "count" has is turned into text,
                                            // for example the number 3 becomes "3".
                                            String countResponse = jsonObject.get("count").toString();
                                            if (viewHolder.txtAddAlertConfig.getTag() == addresseeItem)
                                                viewHolder.txtAddAlertConfig.setText(addAlertConfigText.append(countResponse).toString());
                                            // Only this branch marks the entry fetched and stores
                                            // the count, which later binds then show without a
                                            // request.
                                            addresseeAlertCount.setStatus(true);
                                            addresseeAlertCount.setCount(countResponse);
                                        } catch (IOException | JSONException | NullPointerException e) {
                                            if (viewHolder.txtAddAlertConfig.getTag() == addresseeItem)
                                                viewHolder.txtAddAlertConfig.setText(addAlertConfigText.append("0").toString());
                                        }
                                    }else if (viewHolder.txtAddAlertConfig.getTag() == addresseeItem){
                                        viewHolder.txtAddAlertConfig.setText(addAlertConfigText.append("0").toString());
                                    }
                                }

                                @Override
                                public void onFailure(Call<ResponseBody> call, Throwable t) {
                                    if (viewHolder.txtAddAlertConfig.getTag() == addresseeItem)
                                        viewHolder.txtAddAlertConfig.setText(addAlertConfigText.append("0").toString());
                                    // A network failure also asks the host to show its snackbar.
                                    addresseeAdapterCallback.showSnackBarFromAdapter();
                                }
                            });
                        }
                    });
                    thread.start();
                }else{
                    // A cached count is written at once, during the bind, so no tag check is
                    // needed.
                    viewHolder.txtAddAlertConfig.setText(addAlertConfigText.append(addresseeAlertCount.getCount()).toString());
                }
                break;
            }
        }

        // Both branches set every view the other branch changes, because a recycled holder may
        // still show the previous item's state.
        if (itemsPendingRemoval.contains(addresseeItem)) {
            viewHolder.itemView.setBackgroundColor(Color.RED);
            viewHolder.rlAddresseeItem.setVisibility(View.INVISIBLE);
            viewHolder.addresseUndoButton.setVisibility(View.VISIBLE);
            viewHolder.addresseUndoButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        removeItemFromPending(addresseeItem);
                    }
                });
        } else {
            viewHolder.itemView.setBackgroundDrawable(originalBackground);
            viewHolder.addresseUndoButton.setVisibility(View.GONE);
            viewHolder.rlAddresseeItem.setVisibility(View.VISIBLE);
            // Clearing the listener keeps a recycled row's undo button from acting on an item it
            // no longer shows.
            viewHolder.addresseUndoButton.setOnClickListener(null);
        }

    }

    /**
     * Restores the full list after filtering; initializeAddresseList must have run, and the
     * no-results message is hidden only when the restored list has rows.
     */
    public void setDefaultValues (){
        this.addresseeList= new ArrayList<>(this.initAddresseeList);
        if (!this.addresseeList.isEmpty()) addresseeAdapterCallback.manageTextResults(View.GONE);
        notifyDataSetChanged();
    }

    /**
     * position is in the shown list; a second swipe on an item that is already pending changes
     * nothing and schedules no second delete.
     */
    public void pendingRemoval (final int position){
        final Addressee item = this.addresseeList.get(position);
        if (!this.itemsPendingRemoval.contains(item)) {
            this.itemsPendingRemoval.add(item);
            notifyItemChanged(position);
            Runnable pendingRemovalRunnable = new Runnable() {
                @Override
                public void run() {
                    // Runs on the handler's thread once the timeout passes without an undo, and
                    // sends the addressee id with the token read in the constructor.
                    Call<ResponseBody> addresseeRemoveCall = ApiGaldanexHelper.API_GALDANEX_SERVICE.removeAddressee(item.getNotificacion_destinatario_id(), token);
                    addresseeRemoveCall.enqueue(new Callback<ResponseBody>() {
                        @Override
                        public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                            if(response.isSuccessful()){
                                try {
                                    String responseBody = response.body().string();
                                    JSONObject jsonObject = new JSONObject(responseBody);
                                    String status = jsonObject.get("status").toString();
                                    // A "status" of "0" in the JSON body is the only answer
                                    // treated as a successful delete; any other value restores the
                                    // row.
                                    if(status.equals("0")) {
                                        // The index is looked up again because filtering or other
                                        // removals may have moved the item since the swipe. A filter
                                        // may hide it; then only its pending mark is dropped.
                                        if (addresseeList.contains(item)) {
                                            remove(addresseeList.indexOf(item));
                                        } else {
                                            itemsPendingRemoval.remove(item);
                                        }
                                        // The item also leaves the unfiltered snapshot, so
                                        // clearing the filter does not bring it back.
                                        initAddresseeList.remove(initAddresseeList.indexOf(item));
                                        ToastInfoHelper.messageShort(appContext,"Se ha eliminado correctamente el destinatario llamado: " + item.getNombre());
                                    } else {
                                        ToastInfoHelper.messageShort(appContext,"Ha ocurrido un problema para eliminar el destinatario");
                                        removeItemFromPending(item);
                                    }
                                } catch (IOException | JSONException e) {
                                    ToastInfoHelper.exceptionProblemShow();
                                    removeItemFromPending(item);
                                }
                            }else{
                                ToastInfoHelper.messageShort(appContext,"Ha ocurrido un problema para eliminar el destinatario");
                                removeItemFromPending(item);
                            }
                        }

                        @Override
                        public void onFailure(Call<ResponseBody> call, Throwable t) {
                            ToastInfoHelper.requestProblem(appContext);
                            removeItemFromPending(item);
                        }
                    });
                }
            };
            this.handler.postDelayed(pendingRemovalRunnable, PENDING_REMOVAL_TIMEOUT);
            // Stored so that an undo within the five seconds can find and cancel this runnable.
            this.pendingRunnables.put(item, pendingRemovalRunnable);
        }
    }

    /**
     * Called by the undo button and by every failed delete; in the latter case the runnable has
     * already run, so removeCallbacks finds nothing to cancel and the call only unmarks and
     * redraws the row.
     */
    void removeItemFromPending(Addressee item){
        Runnable pendingRemovalRunnable = this.pendingRunnables.get(item);
        this.pendingRunnables.remove(item);
        if (pendingRemovalRunnable != null) {
            handler.removeCallbacks(pendingRemovalRunnable);
        }
        this.itemsPendingRemoval.remove(item);
        notifyItemChanged(this.addresseeList.indexOf(item));
    }

    /**
     * Lets the caller ask whether the row at a shown position is waiting for deletion.
     */
    public boolean isPendingRemoval(int position){
        Addressee item = this.addresseeList.get(position);
        return this.itemsPendingRemoval.contains(item);
    }

    /**
     * Drops the item from the pending list and from the shown list, and notifyItemRemoved lets
     * RecyclerView animate only that row.
     */
    public void remove(int position){
        Addressee item = this.addresseeList.get(position);

        if (this.itemsPendingRemoval.contains(item)) {
            this.itemsPendingRemoval.remove(item);
        }

        if (this.addresseeList.contains(item)) {
            this.addresseeList.remove(position);
            notifyItemRemoved(position);
        }

    }

    /**
     * position is that of the shown (possibly filtered) list; the cache entry is matched by the
     * addressee's id. Returns false until that entry's count has been fetched, since entries start
     * at "0".
     */
    public boolean hasAddresseeAlerts(int position){
        int addresseeId = this.addresseeList.get(position).getNotificacion_destinatario_id();
        for (AddresseeCount item : this.addresseeAlertList) {
            if (item.getNotificacion_destinatario_id() == addresseeId) {
                return !item.getCount().equals("0");
            }
        }
        return false;
    }

    @Override
    public int getItemCount() {
        return this.addresseeList.size();
    }

    @Override
    public Filter getFilter() {
        // Each call builds a new Filter; Android runs performFiltering on a worker thread and
        // publishResults on the main thread.
        return new Filter() {
            @Override
            protected FilterResults performFiltering(CharSequence charSequence) {
                FilterResults filterResults = new FilterResults();
                final List<Addressee> results = new ArrayList<>();
                // The match is a case-insensitive substring of the name: "an" keeps "Ana" and
                // "Juan", and an empty string keeps every addressee because contains("") is true.
                if (charSequence != null) {
                    if (initAddresseeList != null & initAddresseeList.size() > 0) {
                        for (int i = 0; i < initAddresseeList.size(); i++) {
                            Addressee addressee = (Addressee) initAddresseeList.toArray()[i];
                            if (addressee.getNombre().toLowerCase().contains(charSequence.toString().toLowerCase())){
                                results.add(addressee);
                            }
                        }
                    }
                    filterResults.values = results;
                }
                return filterResults;
            }

            @Override
            protected void publishResults(CharSequence constraint, FilterResults results) {
                // Only the shown list is replaced; initAddresseeList keeps the full set for later
                // filters.
                addresseeList = (List<Addressee>) results.values;
                // An empty result shows the host's no-results message; rows hide it again.
                addresseeAdapterCallback.manageTextResults(addresseeList.size() == 0 ? View.VISIBLE : View.GONE);
                notifyDataSetChanged();
            }
        };
    }

    /**
     * Implemented by the object passed as callbackContext, which the constructor casts to this
     * type.
     */
    public interface AddresseeAdapterCallback{
        void openManagerDialog (Addressee addressee);
        void reloadAddresseeList();
        void manageTextResults(int visibility);
        void showSnackBarFromAdapter();
        void popBackStackManagerDialog();
    }

}
