/*
 * Groups the contracts for the addressee list screen: the Presenter starts loading, the Interactor
 * fetches the list and reports back through onLoadAddresseeListener with either the list or a
 * network error, and the View renders the list or an empty message.
 */
package com.galdanex.appmobileatentus.ui.addressee_list;

import com.galdanex.appmobileatentus.models.apiresponses.Addressee;
import com.galdanex.appmobileatentus.ui.base.BaseListPresenter;

import java.util.List;

interface AddresseeList {

    interface View {

        void initRecyclerView(List<Addressee> addresseeList);

        void setUpItemTouchHelper();

        void setUpAnimationDecoratorHelper();

        void setProgressBarVisibility(int visibility);

        void showEmptyMessageText();
    }

    interface Presenter extends BaseListPresenter {

        void initRecyclerView();
    }

    interface Interactor {

        void initRecycler(onLoadAddresseeListener onLoadAddresseeListener);
    }

    interface onLoadAddresseeListener {

        void onSuccess(List<Addressee> addresseeList);

        void onNetworkError();
    }
}
