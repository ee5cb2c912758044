/*
 * Connects the activity to the interactor. It starts a fetch, and on success it hides the progress
 * bar, shows or hides the empty message, then builds the RecyclerView with its swipe and
 * red-background helpers. A network error shows a connection snackbar, and this class, acting as
 * that snackbar's click listener, fetches again when it is clicked. It also reads the activity's
 * saved list state to decide whether onStart must fetch, and restores that scroll state across
 * recreation.
 */
package com.galdanex.appmobileatentus.ui.addressee_list;

import android.os.Bundle;
import android.os.Parcelable;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.galdanex.appmobileatentus.helpers.ToastInfoHelper;
import com.galdanex.appmobileatentus.models.apiresponses.Addressee;

import java.util.List;

class AddresseeListPresenter implements AddresseeList.Presenter, AddresseeList.onLoadAddresseeListener, View.OnClickListener {

    private AddresseeListActivity addresseeListActivity;
    private AddresseeListInteractor addresseeListInteractor;

    AddresseeListPresenter(AddresseeListActivity addresseeListActivity) {
        this.addresseeListActivity = addresseeListActivity;
        addresseeListInteractor = new AddresseeListInteractor();
    }

    /**
     * Funcion para iniciar la carga de registros en el RecyclerView
     */
    @Override
    public void initRecyclerView() {
        addresseeListInteractor.initRecycler(this);
    }

    @Override
    public void onSuccess(List<Addressee> addresseeList) {
        addresseeListActivity.setProgressBarVisibility(View.GONE);

        // A null list skips both message changes but still goes on to initRecyclerView; an empty
        // list shows the empty text, and otherwise the text is hidden.
        if (addresseeList != null)
            if (addresseeList.size() == 0) {
                addresseeListActivity.showEmptyMessageText();
            } else {
                addresseeListActivity.manageTextResults(View.GONE);
            }

        addresseeListActivity.initRecyclerView(addresseeList);
        addresseeListActivity.setUpItemTouchHelper();
        addresseeListActivity.setUpAnimationDecoratorHelper();
    }

    @Override
    public void onNetworkError() {
        ToastInfoHelper.snackBarConnectionProblem(addresseeListActivity.getRootView(), this);
    }

    @Override
    public void onClick(View v) {
        initRecyclerView();
    }

    @Override
    public void resolveAndApplyListState() {
        // Because onRestoreInstanceState runs after onStart, the state is still null here after
        // recreation, so the list is fetched. A state saved earlier by onSaveInstanceState on this
        // same instance makes later onStart calls keep the list already shown.
        if (addresseeListActivity.getListState() == null) {
            initRecyclerView();
        }
    }

    @Override
    public Parcelable restoreInstanceStateRecyclerView(Bundle savedInstanceState, String LIST_STATE_KEY) {
        Parcelable listState = null;
        // A missing bundle returns null, which the activity treats as having no list state.
        if (savedInstanceState != null) {
            listState = savedInstanceState.getParcelable(LIST_STATE_KEY);
        }
        return listState;
    }

    @Override
    public void resumeInstanceStateRecyclerView(RecyclerView rvAddressee) {
        Parcelable listState = addresseeListActivity.getListState();
        // After a rotation the list is fetched again, so the menu can come before its layout manager.
        if (listState != null && rvAddressee.getLayoutManager() != null) {
            rvAddressee.getLayoutManager().onRestoreInstanceState(listState);
        }
    }
}
