/*
 * Binds a list of Node entries to rows that show the node name, its country name and one of two
 * alert labels. Three parallel lists are read at the same adapter position: items gives the row
 * count and the node, monitorItems gives the value passed on a tap, and checkList picks the label.
 * Tapping a row hands that node and monitor value to the ThresholdAdapterCallback supplied by the
 * host screen.
 */
package com.galdanex.appmobileatentus.adapters;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.galdanex.appmobileatentus.AppGaldanex;
import com.galdanex.appmobileatentus.R;
import com.galdanex.appmobileatentus.helpers.ActivityHelper;
import com.galdanex.appmobileatentus.models.apiresponses.Node;

import java.util.List;

public class AlertThresholdAdapter extends RecyclerView.Adapter<AlertThresholdAdapter.ViewHolder> {

    /**
     * Only items sets the row count, so monitorItems and checkList must be at least as long and
     * stay aligned with it index by index, or binding throws IndexOutOfBoundsException.
     */
    private List<Node> items;
    private List<Integer> monitorItems;
    private List<Boolean> checkList;

    private ThresholdAdapterCallback thresholdAdapterCallback;

    /**
     * The lists are stored as references, so the caller's later changes show up here once it
     * notifies the adapter.
     */
    public AlertThresholdAdapter(List<Node> items, List<Integer> monitorItems, List<Boolean> checkList, ThresholdAdapterCallback thresholdAdapterCallback) {
        this.items = items;
        this.monitorItems = monitorItems;
        this.thresholdAdapterCallback = thresholdAdapterCallback;
        this.checkList = checkList;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView attaches each row to the parent itself.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.threshold_items, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        final Node item = items.get(position);
        // Kept as an Integer and unboxed only when passed to openStepManagerDialog, so a null
        // entry throws at tap time, not at bind time.
        final Integer monitorValue = monitorItems.get(position);

        holder.txtThresholdNodeName.setText(item.getNombre());
        // getPais() must be non-null for every node, or binding throws.
        holder.txtThresholdCountryName.setText(item.getPais().getNombre());

        // A new listener is set on each bind, capturing this position's node and value and
        // replacing the one left by the holder's previous row.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                thresholdAdapterCallback.openStepManagerDialog(item, monitorValue);
            }
        });

        // True shows the has-alerts label and false shows the empty-alerts label; the other one is
        // hidden, since holders are recycled. A null entry throws on unboxing.
        if (checkList.get(position)) {
            holder.tvNodeHasThresholdAlerts.setVisibility(View.VISIBLE);
            holder.tvNodeEmptyThresholhAlerts.setVisibility(View.GONE);
        } else {
            holder.tvNodeEmptyThresholhAlerts.setVisibility(View.VISIBLE);
            holder.tvNodeHasThresholdAlerts.setVisibility(View.GONE);
        }
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    class ViewHolder extends RecyclerView.ViewHolder {

        private TextView txtThresholdNodeName;
        private TextView txtThresholdCountryName;
        private TextView tvNodeEmptyThresholhAlerts;
        private TextView tvNodeHasThresholdAlerts;

        ViewHolder(View view) {
            super(view);
            txtThresholdNodeName = view.findViewById(R.id.txtThresholdNodeName);
            txtThresholdCountryName  = view.findViewById(R.id.txtThresholdCountryName);
            tvNodeEmptyThresholhAlerts = view.findViewById(R.id.tvNodeEmptyThresholhAlerts);
            tvNodeHasThresholdAlerts = view.findViewById(R.id.tvNodeHasThresholdAlerts);

            // Both backgrounds are set once per holder because they never depend on the row: a RED
            // gradient for the empty label and an UPTIME gradient for the has-alerts label.
            tvNodeEmptyThresholhAlerts.setBackgroundDrawable(ActivityHelper.generateGradient(AppGaldanex.statusHexColors.RED.getColor()));
            tvNodeHasThresholdAlerts.setBackgroundDrawable(ActivityHelper.generateGradient(AppGaldanex.statusHexColors.UPTIME.getColor()));
        }
    }

    public interface ThresholdAdapterCallback {
        /**
         * monitor receives the monitorItems entry at the tapped position.
         */
        void openStepManagerDialog(Node node, int monitor);
    }
}
