/*
 * Declares the contracts of the dialog that edits alert thresholds for the steps of one node. They
 * cover the View the dialog implements, an Interactor whose methods take the step, order,
 * threshold and EditText lists with the monitor value, a Presenter, and two listeners the
 * interactor reports through. Load results arrive on onShowThresholdAlertDataListener. Save
 * results arrive on onManageThresholdAlertListener, which also carries calls to show or close the
 * progress dialog and to reload the list.
 */
package com.galdanex.appmobileatentus.ui.objective.alert_threshold_manager;

import android.widget.EditText;
import android.widget.LinearLayout;

import com.galdanex.appmobileatentus.models.apiresponses.Node;
import com.galdanex.appmobileatentus.models.apiresponses.Step;
import com.galdanex.appmobileatentus.models.apiresponses.ThresholdAlert;

import java.util.List;

interface AlertThresholdManager {
    interface View {

        void initStepList(List<Step> stepList);

        void initThresholdAlertList(List<ThresholdAlert> thresholdAlertList);

        /**
         * The dialog implements this pair as a marker: setHiddenTag puts "t" on the name label's
         * tag, and getHiddenTag reads it back, returning null until it is set.
         */
        void setHiddenTag();

        void closeDialog();

        void initEditTextList();

        void setName(String name);

        LinearLayout getStepLinearLayoutContainer();

        String getHiddenTag();

        /**
         * createProgressDialog must run before showDialog or closeDialog, because the dialog's
         * loading field is null until then.
         */
        void createProgressDialog();

        void showDialog();

        void reloadAlertThresholdList();

        void showSuccessMessage();

        void showPartialSuccessMessage();
    }

    interface onShowThresholdAlertDataListener {

        void onInitThresholdList(List<ThresholdAlert> thresholdAlertList);

        void onSuccess();

        /**
         * Network failures are reported separately from other exceptions, both when loading here
         * and when saving below.
         */
        void onNetworkError();

        void onException();
    }

    interface onManageThresholdAlertListener {

        void onManageOnException();

        void onManageOnNetWorkError();

        void onManageSuccess();

        /**
         * Partial success is its own outcome: the dialog shows a message but, unlike
         * onManageSuccess's path, it stays open.
         */
        void onManagePartialSuccess();

        void onManageDismiss();

        void showMessageCannotDoUpdate();

        void showMessageWithoutChanges();

        void onShowDialog();

        void onCloseDialog();

        void onReloadAlertThresholdList();

        void onReloadAlertThresholdListForTimeoutValue();
    }

    interface Interactor {

        void showThresholdAlertData(int objId,
                                    List<Step> steps,
                                    int monitorValue,
                                    AlertThresholdManager.onShowThresholdAlertDataListener thresholdManagerListener);

        void createInterfaceSteps(List<Step> stepList,
                                  List<Integer> stepOrderList,
                                  List<ThresholdAlert> thresholdAlertList,
                                  List<EditText> editTextList,
                                  int monitorValue,
                                  LinearLayout layoutContainer);

        /**
         * Receives the same lists as createInterfaceSteps plus the monitor value and objective
         * id. The outcome comes back through thresholdManagerListener.
         */
        void managerThresholdAlertAndClose(int monitorValue,
                                           List<EditText> editTextList,
                                           List<Step> stepList,
                                           List<Integer> stepOrderList,
                                           List<ThresholdAlert> thresholdAlertList,
                                           int objId,
                                           onManageThresholdAlertListener thresholdManagerListener);
    }

    /**
     * The dialog calls onStart after reading steps from shared preferences,
     * managerThresholdAlertAndClose from its save menu item after hiding the keyboard, and
     * hideKeyboardByEditTextList while it is destroyed.
     */
    interface Presenter {

        void onStart(Node node);

        void managerThresholdAlertAndClose();

        void hideKeyboardByEditTextList();
    }
}
