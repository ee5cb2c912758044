/*
 * Downloads an objective's screenshots for one monitor from the API, turns each JSON-wrapped
 * Base64 body into a Bitmap and reports the list to the listener. One request is built per token,
 * stopping after the first when there are several. The requests are combined with Observable.zip
 * on the io scheduler, and the callbacks run on the main thread. Any exception while decoding ends
 * the stream in onError, which shows a toast and calls onNetworkError; a normal completion passes
 * the bitmaps to onSuccess.
 */
package com.galdanex.appmobileatentus.ui.objective.screenshot_event.interactors;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Base64;

import com.galdanex.appmobileatentus.AppGaldanex;
import com.galdanex.appmobileatentus.helpers.ApiGaldanexHelper;
import com.galdanex.appmobileatentus.helpers.ToastInfoHelper;
import com.galdanex.appmobileatentus.ui.objective.screenshot_event.ScreenshotEventGallery;

import io.reactivex.Observable;
import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Function;
import io.reactivex.schedulers.Schedulers;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import okhttp3.ResponseBody;

public class ScreenshotEventGalleryInteractor implements ScreenshotEventGallery.Interactor{

    private List<Bitmap> listBitmap;

    @Override
    public void getScreenshotDataFromRequest(List<String> tokenScreenshot, int finalMonitorId, int objId, ScreenshotEventGallery.onGaugeListener listener) {

        List<Observable<ResponseBody>> listObservable = new ArrayList<Observable<ResponseBody>>();
        // This local list is filled inside the zip function and read in onComplete, so the bitmaps
        // keep the order of the tokens.
        List<Bitmap> listBitmap = new ArrayList<>();

        // With more than one token only the first screenshot is requested
        boolean multipleScreenshots = tokenScreenshot.size() > 1;

        for (String s : tokenScreenshot) {

            // Each request sends the app's session token from AppGaldanex together with the
            // screenshot token.
            Observable<ResponseBody> request = ApiGaldanexHelper.API_GALDANEX_SERVICE.screenshot(objId, finalMonitorId,AppGaldanex.getAppGaldanex().getToken(), s);

            request.subscribeOn(Schedulers.io())
                   .observeOn(AndroidSchedulers.mainThread());
            listObservable.add(request);

            if (multipleScreenshots) { break;}
        }

        // zip emits once it has one body from every source; with an empty token list RxJava
        // completes at once, so onSuccess receives an empty list.
        Observable.zip(listObservable, new Function<Object[], Object>() {
            @Override
            public Object apply(Object[] objects) throws Exception {

                for (Object object : objects) {
                    ResponseBody responseBody = (ResponseBody) object;
                    try {

                        String stringImage = responseBody.string();
                        // This keeps the text between the first and second colon. For example,
                        // {"image":"<data>"} leaves "<data>"}. A body without a colon throws
                        // ArrayIndexOutOfBoundsException, which escapes the catch but still
                        // reaches onError through zip.
                        stringImage = stringImage.split(":")[1];
                        // Quotes become spaces rather than being removed.
                        stringImage = stringImage.replace('"', ' ');
                        byte[] imageBytes = Base64.decode(stringImage, Base64.DEFAULT);

                        final BitmapFactory.Options options = new BitmapFactory.Options();
                        options.inJustDecodeBounds = true;
                        // Only the sample size takes effect, because inJustDecodeBounds is false
                        // again before decoding. A 1000x800 image decodes at 500x400, a quarter of
                        // the pixels.
                        options.inSampleSize = 2;
                        options.inJustDecodeBounds = false;
                        // decodeByteArray returns null for bytes it cannot decode, and that null
                        // is added to the list as well.
                        Bitmap decodedByte = BitmapFactory.decodeByteArray(imageBytes, 0, imageBytes.length,options);
                        listBitmap.add(decodedByte);

                    } catch (IOException | NullPointerException e) {
                        e.printStackTrace();
                        // Ends the zip in onError, so the connection problem is shown with a retry.
                        throw e;
                    }
                }
                // The returned array is ignored, since onNext does nothing.
                return objects;
            }
        })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<Object>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                    }

                    @Override
                    public void onNext(Object o) {
                    }

                    @Override
                    public void onError(Throwable e) {
                        // To display message for user that there was a connection problem
                        ToastInfoHelper.requestProblemAvailability(AppGaldanex.getContext());
                        listener.onNetworkError();
                    }

                    @Override
                    public void onComplete() {
                        // On successful we will show the result images in the gallery
                        listener.onSuccess(listBitmap);
                    }
                });

    }
}
