/*
 * Fetches the addressee list asynchronously using the stored token and passes the result to the
 * listener it is given. A successful HTTP response has its JSON body parsed into Addressee
 * objects. Any unsuccessful status sends the user to login through the token-expired helper, and a
 * transport failure only reports a network error.
 */
package com.galdanex.appmobileatentus.ui.addressee_list;

import com.galdanex.appmobileatentus.AppGaldanex;
import com.galdanex.appmobileatentus.helpers.ActivityHelper;
import com.galdanex.appmobileatentus.helpers.ApiGaldanexHelper;
import com.galdanex.appmobileatentus.helpers.ToastInfoHelper;
import com.galdanex.appmobileatentus.models.apiresponses.Addressee;

import java.io.IOException;
import java.util.List;

import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

class AddresseeListInteractor implements AddresseeList.Interactor {

    @Override
    public void initRecycler(AddresseeList.onLoadAddresseeListener onLoadAddresseeListener) {
        String token = AppGaldanex.getAppGaldanex().getToken();
        Call<ResponseBody> call = ApiGaldanexHelper.API_GALDANEX_SERVICE.clientAddresee(token);

        // enqueue returns at once, so the listener's onSuccess or onNetworkError arrives later
        // from this callback and never during initRecycler itself.
        call.enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                if (response.isSuccessful()) {
                    try {
                        // body() may be null and string() may throw while reading. Both end in a
                        // toast and the listener's retry snackbar.
                        List<Addressee> addressees = Addressee.ListManager.jsonStringToList(response.body().string());
                        onLoadAddresseeListener.onSuccess(addressees);
                    } catch (IOException | NullPointerException ex) {
                        ToastInfoHelper.exceptionProblemShow();
                        onLoadAddresseeListener.onNetworkError();
                    }
                } else
                    ActivityHelper.navigateToLoginByTokenExpiredAndDelete();
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                // Unlike a parse failure, no toast is shown here; the listener alone decides how
                // to present the error.
                onLoadAddresseeListener.onNetworkError();
            }
        });
    }
}
