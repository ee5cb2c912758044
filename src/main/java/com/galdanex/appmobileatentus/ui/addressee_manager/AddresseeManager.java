/*
 * Declares the contract between the addressee create/edit dialog, its presenter and the interactor
 * that validates input and calls the API. The view collects the fields and calls
 * Presenter.validateManager. The presenter forwards them to Interactor.manager with itself as the
 * onManagerFinishListener, and turns each listener callback back into a View call.
 */
package com.galdanex.appmobileatentus.ui.addressee_manager;

import com.galdanex.appmobileatentus.models.apiresponses.Addressee;

interface AddresseeManager {

    interface View {

        void setEmailError(String error);

        void setNameError();

        void dismissDialog();

        void successCreateMessage();

        void errorCreateMessage();

        void successEditMessage();

        void errorEditMessage();

        void networkErrorMessage();

        void exceptionMessage();

        void reloadAddresseeList();

        void popBackStackFragmentManager();

        void executeManager();

        void setClientMessage(String message);

    }

    interface Interactor {

        /**
         * A null addresseeItem selects creation of a new addressee; a non-null one selects an edit
         * of that item.
         */
        void manager(String addresseeEmail, String addresseeName, Addressee addresseeItem, onManagerFinishListener onManagerFinishListener);

    }

    interface Presenter {

        void validateManager(String addresseeEmail, String addresseeName, Addressee addresseeItem);

        void setClientToMessage(int messageId);

    }

    interface onManagerFinishListener {

        void onEmailError(String error);

        void onNameError();

        void onSuccessCreate();

        void onErrorCreate();

        void onSuccessEdit();

        void onErrorEdit();

        void onNetworkError();

        void onException();

        void onFinish();

    }
}
