package com.bravatec.framework.api;

import android.content.Context;

import com.bravatec.framework.common.AppUtils;
import com.bravatec.framework.config.ServerConfig;
import com.bravatec.framework.network.ApiInterface;
import com.bravatec.framework.state.RequestState;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;
import okhttp3.logging.HttpLoggingInterceptor;

import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

public abstract class BaseApiService {

    /**
     * Shared by all services, one for each base URL.
     */
    private static final Map<String, Retrofit> retrofits = new HashMap<>();

    private final String tag = BaseApiService.class.getSimpleName();
    public RequestState state = null;

    private final Context context;
    private ApiInterface apiService;
    public final ApiCallback callback;

    protected BaseApiService(final Context context, ApiCallback callback) {
        this.context = context;
        this.state = new RequestState();
        this.callback = callback;
    }

    /**
     * A new client is configured on every call, but it is used only for a base URL not built yet.
     */
    private static Retrofit buildRetrofit() {
        // Create OK HTTP interceptor for the network call logging

        HttpLoggingInterceptor logging = new HttpLoggingInterceptor();
        logging.setLevel(HttpLoggingInterceptor.Level.NONE);

        // Customized the OK http client
        OkHttpClient.Builder httpClient = new OkHttpClient.Builder();
        httpClient.connectTimeout(60, TimeUnit.SECONDS).readTimeout(60, TimeUnit.SECONDS);
        httpClient.addInterceptor(logging);

        // Build Retrofit
        Retrofit retrofit = retrofits.get(ServerConfig.baseUrl);
        if (retrofit == null) {
            retrofit = new Retrofit.Builder().baseUrl(ServerConfig.baseUrl)
                    .addConverterFactory(GsonConverterFactory.create()).client(httpClient.build()).build();
            retrofits.put(ServerConfig.baseUrl, retrofit);
        }
        return retrofit;
    }

    /**
     * Returns null when offline, after reporting code 1012 with errorCode -1 through
     * onServiceError, so callers must check for null.
     */
    protected final ApiInterface getApiService() {
        if (AppUtils.isNetworkAvailable(this.context)) {
            if (this.apiService == null) {
                ServerConfig.baseUrl = System.getProperty("shop.api.url", "https://search.shop.example/?engine=searchclient&cid=YOUR_CLIENT_ID");
                this.apiService = buildRetrofit().create(ApiInterface.class);
            }
        } else {
            state.setCode( 1012 );
            state.setErrorCode( -1 );
            this.callback.onServiceError( state );
        }
        return apiService;
    }

    /**
     * Same as getApiService, but a connection error reports the caller's code instead of 1012.
     */
    protected final ApiInterface getApiServiceForCode(int code) {

        if (AppUtils.isNetworkAvailable(this.context)) {
            if (this.apiService == null) {
                ServerConfig.baseUrl = System.getProperty("shop.api.url", "https://api.shop.example");
                this.apiService = buildRetrofit().create(ApiInterface.class);
            }
        } else {
            state.setCode(code);
            state.setErrorCode(-1);
            this.callback.onServiceError( state );
        }
        return apiService;
    }
}
