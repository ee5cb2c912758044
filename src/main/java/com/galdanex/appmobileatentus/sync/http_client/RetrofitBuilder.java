/*
 * Collects a base URL, a Gson date pattern and an OkHttpClient through chained setters, then
 * assembles a Retrofit instance with RxJava2 call adapters and Gson conversion. build reads the
 * fields when it is called, so setters take effect only if called before it, and repeated builds
 * share one OkHttpClient.
 */
package com.galdanex.appmobileatentus.sync.http_client;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import okhttp3.OkHttpClient;

import retrofit2.Retrofit;
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;

public class RetrofitBuilder {

    private  String url = "https://api.service.example/";
    private  String dateFormat = "yyyy-MM-dd'T'HH:mm:ssZ";
    private OkHttpClient okHttpClient;

    public RetrofitBuilder() {
        this.okHttpClient = new OkHttpClient();
    }

    public Retrofit build() {
        // The pattern applies to Date fields both when parsing responses and when writing request
        // bodies; Z expects a numeric zone offset such as +0000.
        Gson gson = new GsonBuilder().setDateFormat(dateFormat).create();
        return new Retrofit.Builder().baseUrl(url)
                .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                .addConverterFactory(GsonConverterFactory.create(gson))
                .client(okHttpClient).build();
    }

    /**
     * Retrofit rejects a base URL that does not end in '/' when build runs.
     */
    public RetrofitBuilder url(String url) {
        this.url = url;
        return this;
    }

    public RetrofitBuilder dateFormat(String dateFormat) {
        this.dateFormat = dateFormat;
        return this;
    }

    public RetrofitBuilder okHttpClient(OkHttpClient okHttpClient) {
        this.okHttpClient = okHttpClient;
        return this;
    }

}
