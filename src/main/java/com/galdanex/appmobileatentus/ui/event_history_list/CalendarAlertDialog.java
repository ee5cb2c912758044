package com.galdanex.appmobileatentus.ui.event_history_list;

import android.view.View;
import android.widget.DatePicker;

import androidx.appcompat.app.AlertDialog;

import com.galdanex.appmobileatentus.AppGaldanex;
import com.galdanex.appmobileatentus.R;
import com.galdanex.appmobileatentus.db.entities.EventHistory;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * Diálogo del calendario: filtra el historial por el día elegido. Con un filtro por estado activo
 * filtra esa lista (fecha y estado); si no, muestra los eventos del día.
 */
public class CalendarAlertDialog {

    private EventHistoryListActivity eventHistoryListActivity;

    public CalendarAlertDialog(EventHistoryListActivity activity) {
        this.eventHistoryListActivity = activity;
    }

    public void onCreateDialog(EventHistoryListActivity activity) {
        this.eventHistoryListActivity = activity;

        View view = View.inflate(activity, R.layout.calendar_alert_dialog, null);
        DatePicker dpCalendar = view.findViewById(R.id.dpCalendar);

        new AlertDialog.Builder(activity)
                .setTitle("Seleccione una fecha")
                .setView(view)
                .setPositiveButton("Aceptar", (dialog, which) -> filterByDate(String.format(Locale.US, "%04d-%02d-%02d",
                        dpCalendar.getYear(), dpCalendar.getMonth() + 1, dpCalendar.getDayOfMonth())))
                .setNegativeButton("Cancelar", (dialog, which) -> dialog.cancel())
                .setOnCancelListener(dialog -> cancelDateMode())
                .show();
    }

    /**
     * Fechas guardadas como "yyyy-MM-dd HH:mm:ss"; date es "yyyy-MM-dd".
     */
    private void filterByDate(String date) {
        EventHistoryListActivity activity = eventHistoryListActivity;
        List<EventHistory> listByDate = new ArrayList<>();

        if (activity.getClickStatus()) {
            // Fecha y estado: el reinicio vuelve a la lista por estado (listBack) con contador 0.
            for (EventHistory eventHistory : activity.getEventHistoryListStatus()) {
                if (eventHistory.getFecha() != null && eventHistory.getFecha().startsWith(date)) {
                    listByDate.add(eventHistory);
                }
            }
            activity.setTxtAddFilter("Filtros por fecha y estado activados");
            activity.setContBtnDeactivate(0);
        } else {
            // Solo fecha: los filtros por estado del menú de fecha trabajan sobre esta lista y el
            // reinicio (contador 1) quita todos los filtros.
            String clientId = AppGaldanex.getAppGaldanex().getTokenClientId();
            List<EventHistory> dayList = EventHistory.getByDate(date);
            // Del más reciente al más antiguo, como la lista por estado.
            for (int i = dayList.size() - 1; i >= 0; i--) {
                if (clientId.equals(dayList.get(i).getIdClientUser())) {
                    listByDate.add(dayList.get(i));
                }
            }
            activity.setTxtAddFilter("Filtro por fecha activado " + date);
            activity.setContBtnDeactivate(1);
        }

        activity.clearEventHistoryList();
        activity.setEventHistoryList(listByDate);

        activity.manageTextResults(listByDate.isEmpty() ? View.VISIBLE : View.GONE);
        activity.initRecyclerView(listByDate);
        activity.setClickDate(true);
        activity.onOptionInvalidate();
    }

    /**
     * Sin fecha elegida se sale del menú de fecha, salvo que ya haya un filtro por fecha activo.
     */
    private void cancelDateMode() {
        if (!eventHistoryListActivity.txtAddFilter.getText().toString().contains("fecha")) {
            eventHistoryListActivity.setClickDate(false);
            eventHistoryListActivity.onOptionInvalidate();
        }
    }
}
