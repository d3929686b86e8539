// Stand-in for Google Tag Manager (play-services-tagmanager is not served): one data layer per app; a container loads from the app's default container resource (a JSON object of values; no server is asked for a fresh one) and no tag fires.
package com.google.android.gms.tagmanager;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.google.android.gms.common.api.CommonStatusCodes;
import com.google.android.gms.common.api.PendingResult;
import com.google.android.gms.common.api.ResultCallback;
import com.google.android.gms.common.api.Status;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.InputStreamReader;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.TimeUnit;

public final class TagManager {

    private static TagManager instance;

    private final DataLayer dataLayer = new DataLayer();
    private final Context context;
    private boolean verbose;

    private TagManager(Context context) {
        this.context = context;
    }

    public static synchronized TagManager getInstance(Context context) {
        if (instance == null) {
            instance = new TagManager(context.getApplicationContext());
        }
        return instance;
    }

    public DataLayer getDataLayer() {
        return dataLayer;
    }

    public void setVerboseLoggingEnabled(boolean enable) {
        verbose = enable;
    }

    /**
     * Loads the container: with no Tag Manager server to ask for a fresh one, from the default
     * container resource (a JSON object of the container's values). A resource that cannot be
     * read gives a failed holder.
     */
    public PendingResult<ContainerHolder> loadContainerPreferFresh(String containerId, int defaultContainerResourceId) {
        Container container = null;
        Status status;
        try (Reader reader = new InputStreamReader(context.getResources().openRawResource(defaultContainerResourceId), StandardCharsets.UTF_8)) {
            JsonObject values = JsonParser.parseReader(reader).getAsJsonObject();
            container = new Container(containerId, values);
            status = Status.RESULT_SUCCESS;
            if (verbose) {
                Log.v("GoogleTagManager", "container " + containerId + " loaded: " + values);
            }
        } catch (Exception e) {
            Log.e("GoogleTagManager", "container " + containerId + " not loaded", e);
            status = new Status(CommonStatusCodes.ERROR, e.toString());
        }
        return new LoadedContainer(status, container);
    }

    /** A load that is done: its callback runs on the main thread. */
    private static final class LoadedContainer extends PendingResult<ContainerHolder> implements ContainerHolder {

        private final Status status;
        private final Container container;
        private boolean canceled;

        LoadedContainer(Status status, Container container) {
            this.status = status;
            this.container = container;
        }

        @Override
        public Status getStatus() {
            return status;
        }

        @Override
        public Container getContainer() {
            return container;
        }

        @Override
        public ContainerHolder await() {
            return this;
        }

        @Override
        public ContainerHolder await(long time, TimeUnit unit) {
            return this;
        }

        @Override
        public void cancel() {
            canceled = true;
        }

        @Override
        public boolean isCanceled() {
            return canceled;
        }

        @Override
        public void setResultCallback(ResultCallback<? super ContainerHolder> callback) {
            new Handler(Looper.getMainLooper()).post(() -> {
                if (!canceled) {
                    callback.onResult(this);
                }
            });
        }

        @Override
        public void setResultCallback(ResultCallback<? super ContainerHolder> callback, long time, TimeUnit unit) {
            setResultCallback(callback);
        }
    }
}
