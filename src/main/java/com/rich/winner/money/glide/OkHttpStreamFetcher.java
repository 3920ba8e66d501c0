/*
 * Loads a GlideUrl as an InputStream for Glide through an OkHttp Call.Factory. loadData builds the
 * request with the URL's headers, keeps Glide's callback and enqueues the call with this object as
 * the OkHttp callback. onResponse or onFailure then reports to that stored callback, and cleanup
 * closes the stream and body and drops the callback. cancel reads call through a volatile field,
 * so it sees the call that loadData stored on another thread.
 */
package com.rich.winner.money.glide;

import android.util.Log;

import androidx.annotation.NonNull;

import com.bumptech.glide.Priority;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.HttpException;
import com.bumptech.glide.load.data.DataFetcher;
import com.bumptech.glide.load.model.GlideUrl;
import com.bumptech.glide.util.ContentLengthInputStream;
import com.bumptech.glide.util.Preconditions;

import java.io.IOException;
import java.io.InputStream;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

/**
 * A DataFetcher using the okhttp library.
 */
public class OkHttpStreamFetcher implements DataFetcher<InputStream>, Callback {
    private static final String TAG = "e";

    private final Call.Factory callFactory;
    private final GlideUrl glideUrl;

    /**
     * Set by loadData and cleared by cleanup.
     */
    private DataFetcher.DataCallback<? super InputStream> callback;
    private volatile Call call;

    private InputStream inputStream;
    private ResponseBody responseBody;

    public OkHttpStreamFetcher(Call.Factory client, GlideUrl glideUrl) {
        this.callFactory = client;
        this.glideUrl = glideUrl;
    }

    @Override
    @NonNull
    public Class<InputStream> getDataClass() {
        return InputStream.class;
    }

    @Override
    public void loadData(@NonNull Priority priority, @NonNull final DataFetcher.DataCallback<? super InputStream> callback) {
        Request.Builder requestBuilder = new Request.Builder().url(glideUrl.toStringUrl());
        // Each map entry from glideUrl.getHeaders() is added with addHeader, which keeps repeated names
        // instead of replacing them.
        for (Map.Entry<String, String> headerEntry : glideUrl.getHeaders().entrySet()) {
            requestBuilder.addHeader(headerEntry.getKey(), headerEntry.getValue());
        }
        Request request = requestBuilder.build();

        // Assigned before enqueue, because OkHttp may answer on another thread as soon as the call
        // is queued.
        this.callback = callback;

        call = callFactory.newCall(request);
        call.enqueue(this);
    }

    @Override
    public void cleanup() {
        try {
            if (inputStream != null) {
                inputStream.close();
            }
        } catch (IOException e) {
            // Ignored
        }
        if (responseBody != null) {
            responseBody.close();
        }
        callback = null;
    }

    @Override
    public void cancel() {
        // Read once into a local, so the null check and the cancel use the same call. Before
        // loadData there is nothing to cancel.
        Call local = call;
        if (local != null) {
            local.cancel();
        }
    }

    @Override
    @NonNull
    public DataSource getDataSource() {
        // Tells Glide the data came from the network.
        return DataSource.REMOTE;
    }

    @Override
    public void onFailure(@NonNull Call call, @NonNull IOException e) {
        // Logs only when debug logging is enabled for TAG.
        if (Log.isLoggable(TAG, Log.DEBUG)) {
            Log.d(TAG, "OkHttp failed to obtain result", e);
        }

        callback.onLoadFailed(e);
    }

    @Override
    public void onResponse(@NonNull Call call, @NonNull Response response) {
        // The body is stored even for failed responses, so cleanup() closes it in both cases.
        responseBody = response.body();
        if (response.isSuccessful()) {
            // A successful response must have a body, and checkNotNull throws otherwise.
            Preconditions.checkNotNull(responseBody);
            long contentLength = responseBody.contentLength();
            // Wraps the body stream with the reported content length before handing it to Glide.
            inputStream = ContentLengthInputStream.obtain(responseBody.byteStream(), contentLength);
            callback.onDataReady(inputStream);
        } else {
            // Responses outside the 2xx range, such as 404, fail with their status message and
            // code.
            callback.onLoadFailed(new HttpException(response.message(), response.code()));
        }
    }
}
