/*
 * Shows stored EventHistory records as rows with object name, message, date and a status icon, and
 * filters them by object name. eventHistoryList holds the rows on screen, while
 * initEventHistoryList is a snapshot taken by initializeEventHistoryList that the filter searches
 * and setDefaultValues restores. The snapshot must be taken after the data is loaded and before
 * filtering or resetting. Both publishResults and setDefaultValues replace eventHistoryList with a
 * new list and redraw everything.
 */
package com.galdanex.appmobileatentus.adapters;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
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

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.galdanex.appmobileatentus.AppGaldanex;
import com.galdanex.appmobileatentus.R;
import com.galdanex.appmobileatentus.db.entities.ActiveObjectives;
import com.galdanex.appmobileatentus.db.entities.EventHistory;
import com.galdanex.appmobileatentus.ui.event_history_list.EventHistoryListActivity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class EventHistoryAdapter extends RecyclerView.Adapter<EventHistoryAdapter.ViewHolder> implements Filterable {

    /**
     * After a filter or reset this no longer refers to the list passed to the constructor, so
     * caller edits to that list stop reaching the screen.
     */
    private List<EventHistory> eventHistoryList;
    /**
     * Null until initializeEventHistoryList runs.
     */
    private List<EventHistory> initEventHistoryList;
    private AppGaldanex appGaldanex;
    private Context appContext;
    /**
     * Taken from the most recently inflated row and reapplied on every bind, so each row gets the
     * same background back.
     */
    private Drawable originalBackground;

    private Handler handler = new Handler();
    private HashMap<EventHistory, Runnable> pendingRunnables = new HashMap<>();
    private static final int PENDING_REMOVAL_TIMEOUT = 5000; // 5sec
    private EventHistoryAdapterCallback eventHistoryAdapterCallback;
    boolean undoOn;
    private EventHistoryListActivity eventHistoryListActivity;


    /**
     * context must be an AppGaldanex and callbackContext must implement
     * EventHistoryAdapterCallback, otherwise a ClassCastException is thrown. The appContext field
     * stores context.
     */
    public EventHistoryAdapter(List<EventHistory> eventHistoryList, Context context, Context callbackContext) {
        this.eventHistoryList = eventHistoryList;
        undoOn = true;
        this.appGaldanex = (AppGaldanex) context;
        this.appContext = context;
        this.eventHistoryAdapterCallback = (EventHistoryAdapterCallback) callbackContext;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.event_history_items, parent, false);
        ViewHolder holder = new ViewHolder(view);

        originalBackground = view.getBackground();
        return holder;
    }

    public void initializeEventHistoryList(){
        // The copy keeps the snapshot apart from the displayed list, so later filtering never
        // changes it.
        initEventHistoryList = new ArrayList<>(eventHistoryList);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        final EventHistory obj = eventHistoryList.get(position);

        Bitmap bitmapImg;
        BitmapDrawable bitmapDrawable;
        // Default icon when the status matches none of the four known values; a null status throws
        // at the first equals call.
        int imgResource = R.drawable.no_monitoring_24dp;

        // The four checks compare strings and stop at the first match.
        if (obj.getEstado().equals(ActiveObjectives.Events.status.UPTIME.get())) {
            imgResource = R.drawable.uptime_24dp;
        } else if (obj.getEstado().equals(ActiveObjectives.Events.status.NO_MONITORING.get())) {
            imgResource = R.drawable.no_monitoring_24dp;
        } else if (obj.getEstado().equals(ActiveObjectives.Events.status.DOWNTIME.get())) {
            imgResource = R.drawable.downtime_24dp;
        } else if (obj.getEstado().equals(ActiveObjectives.Events.status.INTERMEDIATE.get())) {
            imgResource = R.drawable.intermediate_24dp;
        }

        // The cast needs each icon resource to be a bitmap drawable; any other drawable type
        // throws ClassCastException.
        bitmapDrawable = ((BitmapDrawable) appContext.getResources().getDrawable(imgResource));
        bitmapImg = bitmapDrawable.getBitmap();

        holder.txtAddObjname.setText(obj.getObjName());
        holder.txtAddMsg.setText(obj.getMsgNotification());
        holder.txtAddDate.setText(obj.getFecha());
        holder.ivImg.setImageBitmap(bitmapImg);

        // Marks the holder as not recyclable, so RecyclerView will not return it to its pool for
        // reuse.
        holder.setIsRecyclable(false);

        // Resets the row to its normal state: original background, undo button hidden with no
        // click listener, content layout shown.
        holder.itemView.setBackgroundDrawable(originalBackground);
        holder.eventHistoryUndoButton.setVisibility(View.GONE);
        holder.rlEventHistoryItem.setVisibility(View.VISIBLE);
        holder.eventHistoryUndoButton.setOnClickListener(null);
    }

    public void setDefaultValues(){
        // Restores a fresh copy of the full snapshot, undoing any filter; throws
        // NullPointerException if initializeEventHistoryList was never called.
        eventHistoryList = new ArrayList<>(initEventHistoryList);
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return eventHistoryList.size();
    }


    public class ViewHolder extends RecyclerView.ViewHolder {

        private TextView txtAddObjname;
        private TextView txtAddMsg;
        private TextView txtAddDate;
        private TextView txtAddImg;
        private ImageView ivImg;
        private RelativeLayout rlEventHistoryItem;
        private Button eventHistoryUndoButton;
        private TextView txtAddAlertConfig;

        ViewHolder(View view) {
            super(view);
            txtAddObjname = view.findViewById(R.id.txtAddObjName);
            txtAddMsg = view.findViewById(R.id.txtAddMsg);
            txtAddDate = view.findViewById(R.id.txtAddDate);
            ivImg = view.findViewById(R.id.ivAddPersonIcon);
            rlEventHistoryItem = view.findViewById(R.id.rlEventHistoryItem);
            eventHistoryUndoButton = view.findViewById(R.id.eventHistoryUndoButton);
            txtAddAlertConfig = view.findViewById(R.id.txtAddAlertConfig);
        }
    }

    public interface EventHistoryAdapterCallback {
        void showSnackBarFromAdapter();
        void openManagerDialog(EventHistory eventHistory);
        void reloadEventHistoryList();
        void popBackStackManagerDialog();
        void manageTextResults(int visibility);
    }

    @Override
    public Filter getFilter(){
        // Android runs performFiltering on a worker thread and publishResults on the main thread,
        // so only publishResults touches the adapter's list.
        return new Filter() {
            @Override
            protected FilterResults performFiltering(CharSequence charSequence) {
                FilterResults filterResults = new FilterResults();
                List<EventHistory> filteredList = new ArrayList<>();

                if (charSequence != null) {
                    // Searching the snapshot, not the displayed list, lets a widened query bring
                    // rows back. Example: rows Web, Mail and Webmail with query "WEB" become "web"
                    // and keep Web and Webmail. An empty query keeps every row, since contains("")
                    // is true. With no snapshot the result is an empty list.
                    if (initEventHistoryList != null && initEventHistoryList.size() > 0) {
                        for (int i = 0; i < initEventHistoryList.size(); i++) {
                            final EventHistory item = (EventHistory) initEventHistoryList.toArray()[i];
                            final String text = charSequence.toString().toLowerCase();

                            // A case-insensitive substring match on the object name only; a null
                            // name throws.
                            if (item.getObjName().toLowerCase().contains(text)) {
                                filteredList.add(item);
                            }
                        }
                    }
                    filterResults.values = filteredList;
                }

                return filterResults;
            }

            @Override
            protected void publishResults(CharSequence charSequence, FilterResults filterResults) {
                eventHistoryList = (List<EventHistory>) filterResults.values;
                eventHistoryList.size();
                notifyDataSetChanged();
            }
        };
    }
}
