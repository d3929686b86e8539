/*
 * Lists every service the in-app messaging graph hands out, from executors, clocks and suppliers
 * to stores, filters and listeners; InAppMessagingComponent supplies the implementation. The two
 * Executor getters are told apart by the Background and UiThread qualifier annotations, so code
 * that needs a particular thread asks for that getter.
 */
package app.inappmessaging.di;

import android.app.Application;

import com.google.firebase.inappmessaging.internal.c_2;
import com.google.firebase.inappmessaging.internal.k3_2;
import com.google.firebase.inappmessaging.internal.k_2;
import com.google.firebase.inappmessaging.internal.m3_2;
import com.google.firebase.inappmessaging.internal.r2_2;
import com.google.firebase.inappmessaging.internal.s_2;
import com.google.firebase.inappmessaging.internal.v2_2;
import com.google.firebase.inappmessaging.internal.w0_2;

import qualifier.Background;
import qualifier.UiThread;
import clock.Clock;
import timing.TimeProvider;
import function.Supplier;
import threading.ThreadPolicy;
import request.RequestBuilder;
import message.MessageListener;

import java.util.concurrent.Executor;

public interface AppServices {
    @Background
    Executor getBackgroundExecutor();

    v2_2 getAnalyticsEventSource();

    Supplier<String> getAccessToken();

    RequestBuilder getRequestBuilder();

    TimeProvider getTimeProvider();

    Application getApplication();

    @UiThread
    Executor getUiExecutor();

    Supplier<String> getSdkVersion();

    Clock getClock();

    s_2 getImpressionTracker();

    m3_2 getEventFilter();

    w0_2 getEventHandler();

    ThreadPolicy getThreadPolicy();

    c_2 getDisplayCallbacks();

    k_2 getCampaignStore();

    r2_2 getRateLimiter();

    MessageListener getMessageListener();

    k3_2 getMessageRepository();
}
