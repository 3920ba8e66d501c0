/*
 * A Glide model loader that downloads GlideUrl images through OkHttp: buildLoadData pairs each URL
 * with an OkHttpStreamFetcher that uses the loader's Call.Factory. The nested factory hands every
 * loader it builds the same client. That client is either one passed in or a process-wide
 * singleton built on first use, with 15-second timeouts, redirects followed and no HTTP cache.
 * enableTls12 changes a builder only on devices below LOLLIPOP_MR1, forcing TLS 1.2 through
 * Tls12SocketFactory; if setup fails it logs the error and returns the builder.
 */
package com.rich.winner.money.glide;

import android.os.Build;
import android.util.Log;

import androidx.annotation.NonNull;

import com.bumptech.glide.load.Options;
import com.bumptech.glide.load.model.GlideUrl;
import com.bumptech.glide.load.model.ModelLoader;
import com.bumptech.glide.load.model.ModelLoaderFactory;
import com.bumptech.glide.load.model.MultiModelLoaderFactory;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import javax.net.ssl.SSLContext;

import okhttp3.Call;
import okhttp3.ConnectionSpec;
import okhttp3.OkHttpClient;
import okhttp3.TlsVersion;

public class OkHttpUrlLoader implements ModelLoader<GlideUrl, InputStream> {

    /**
     * Every fetcher this loader creates shares this call factory; the loader never closes it.
     */
    private final Call.Factory callFactory;

    public OkHttpUrlLoader(@NonNull Call.Factory client) {
        this.callFactory = client;
    }

    @Override
    public ModelLoader.LoadData<InputStream> buildLoadData(@NonNull GlideUrl model, int width, int height,
                                                       @NonNull Options options) {
        // The GlideUrl doubles as the cache key, and the network call happens only when Glide
        // starts the fetcher.
        return new ModelLoader.LoadData<>(model, new OkHttpStreamFetcher(callFactory, model));
    }

    @Override
    public boolean handles(@NonNull GlideUrl url) {
        // Accepts every GlideUrl regardless of scheme or host.
        return true;
    }

    /**
     * The default factory for {@link OkHttpUrlLoader}s.
     */
    public static class OkHttpUrlLoaderFactory implements ModelLoaderFactory<GlideUrl, InputStream> {
        /**
         * volatile lets the double-checked locking in getInternalClient hand a fully built client
         * to other threads.
         */
        private static volatile Call.Factory internalClient;
        private final Call.Factory client;

        /**
         * Constructor for a new Factory that runs requests using a static singleton client.
         */
        public OkHttpUrlLoaderFactory() {
            // Every factory made with this constructor shares the same lazily built singleton
            // client.
            this(getInternalClient());
        }

        private static Call.Factory getInternalClient() {
            // The outer check skips locking once the client exists; the inner check under the lock
            // stops two racing threads from each building a client.
            if (internalClient == null) {
                synchronized (OkHttpUrlLoaderFactory.class) {
                    if (internalClient == null) {
                        OkHttpClient.Builder builder =
                                new OkHttpClient.Builder()
                                        .followRedirects(true)
                                        .followSslRedirects(true)
                                        .cache(null)
                                        .connectTimeout(15, TimeUnit.SECONDS)
                                        .writeTimeout(15, TimeUnit.SECONDS)
                                        .readTimeout(15, TimeUnit.SECONDS);
                        // Must run before build(), because changes made to the builder after
                        // build() do not reach the built client.
                        OkHttpUrlLoader.enableTls12(builder);
                        internalClient = builder.build();
                    }
                }
            }

            return internalClient;
        }

        /**
         * Constructor for a new Factory that runs requests using given client.
         *
         * @param client this is typically an instance of {@code OkHttpClient}.
         */
        public OkHttpUrlLoaderFactory(@NonNull Call.Factory client) {
            this.client = client;
        }

        @NonNull
        @Override
        public ModelLoader<GlideUrl, InputStream> build(
                @NonNull MultiModelLoaderFactory multiFactory) {
            return new OkHttpUrlLoader(client);
        }

        @Override
        public void teardown() {
            // Do nothing, this instance doesn't own the client.
        }
    }

    /**
     * Returns the same builder for chaining; on LOLLIPOP_MR1 and above it comes back untouched.
     */
    public static OkHttpClient.Builder enableTls12(OkHttpClient.Builder client) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP_MR1) {
            try {
                SSLContext sc = SSLContext.getInstance("TLSv1.2");
                // Null key managers, trust managers and random source make the context use the
                // platform defaults.
                sc.init(null, null, null);
                client.sslSocketFactory(new Tls12SocketFactory(sc.getSocketFactory()));

                ConnectionSpec cs = new ConnectionSpec.Builder(ConnectionSpec.MODERN_TLS)
                        .tlsVersions(TlsVersion.TLS_1_2)
                        .build();

                List<ConnectionSpec> specs = new ArrayList<>();
                specs.add(cs);
                specs.add(ConnectionSpec.COMPATIBLE_TLS);
                specs.add(ConnectionSpec.CLEARTEXT);

                client.connectionSpecs(specs);
            } catch (Exception exc) {
                Log.e("OkHttpTLSCompat", "Error while setting TLS 1.2", exc);
            }
        }

        return client;
    }
}
