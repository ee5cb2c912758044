package com.galdanex.appmobileatentus.helpers;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.galdanex.appmobileatentus.R;

/**
 * In some screens of the app a mini loader is shown; call the show and dismiss methods
 * of this loading dialog to manage the loader.
 */
public class LoadingDialog {
    private AlertDialog alertDialog;

    public LoadingDialog(Context c) {
        alertDialog = buildLoadingDialog(c, c.getResources().getString(R.string.general_dialog_text_loading));
    }

    public LoadingDialog(Context c, String detailText) {
        alertDialog = buildLoadingDialog(c, detailText);
    }

    private AlertDialog buildLoadingDialog(Context c, String detailText) {
        AlertDialog.Builder builder = new AlertDialog.Builder(c);

        // Not cancelable, so back presses and outside taps do nothing; only dismiss() closes it.
        builder.setCancelable(false);
        builder.setView(createView(c, detailText));

        return builder.create();
    }

    private View createView(Context c, String detailText) {
        // The layout must contain tvLoadingDetail, or setText below throws.
        View view =  View.inflate(c, R.layout.loading_dialog, null);

        TextView tvDetail = view.findViewById(R.id.tvLoadingDetail);
        tvDetail.setText(detailText);

        return view;
    }

    public void show() {
        alertDialog.show();
    }

    public void dismiss() {
        alertDialog.dismiss();
    }
}
