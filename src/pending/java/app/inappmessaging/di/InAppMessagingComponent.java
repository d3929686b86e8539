/*
 * Assembles the in-app messaging dependency graph. A Builder collects module objects, fills in
 * defaults for the optional ones and hands all eleven to ComponentImpl. ComponentImpl wires one
 * provider per service in its constructor, in dependency order, and serves them through the
 * AppServices getters. ComponentImpl is private and built only by build, so no service can be
 * fetched before build returns.
 */
package app.inappmessaging.di;

import android.app.Application;

import com.google.firebase.inappmessaging.internal.c_2;
import com.google.firebase.inappmessaging.internal.k3_2;
import com.google.firebase.inappmessaging.internal.k_2;
import com.google.firebase.inappmessaging.internal.l3_2;
import com.google.firebase.inappmessaging.internal.l_2;
import com.google.firebase.inappmessaging.internal.m3_2;
import com.google.firebase.inappmessaging.internal.n3_2;
import com.google.firebase.inappmessaging.internal.r2_2;
import com.google.firebase.inappmessaging.internal.s_2;
import com.google.firebase.inappmessaging.internal.u2_2;
import com.google.firebase.inappmessaging.internal.v2_2;
import com.google.firebase.inappmessaging.internal.w0_2;
import com.google.firebase.inappmessaging.internal.w2_2;
import com.google.firebase.inappmessaging.internal.x0_2;

import reactive.Scheduler;
import clock.Clock;
import timing.TimeProvider;
import function.Supplier;
import inject.Provider;
import threading.ThreadPolicy;
import request.RequestBuilder;
import message.MessageListener;
import app.model.ModelFactory;
import message.ModelFactoryProvider;
import dependency.Preconditions;
import dependency.Providers;

import inappmessaging.di.AccessTokenModule;
import inappmessaging.di.AccessTokenProvider;
import inappmessaging.di.AnalyticsModule;
import inappmessaging.di.ApiClientProvider;
import inappmessaging.di.ApiModule;
import inappmessaging.di.ApplicationProvider;
import inappmessaging.di.BackgroundExecutorModule;
import inappmessaging.di.CampaignModule;
import inappmessaging.di.ClockModule;
import inappmessaging.di.ComputeSchedulerProvider;
import inappmessaging.di.CoreModule;
import inappmessaging.di.DisplayCallbacksModule;
import inappmessaging.di.EventSdkGlobalsProvider;
import inappmessaging.di.ExecutorProvider;
import inappmessaging.di.FilterSdkGlobalsProvider;
import inappmessaging.di.HostProvider;
import inappmessaging.di.ImpressionSdkGlobalsProvider;
import inappmessaging.di.ImpressionTrackerProvider;
import inappmessaging.di.IoSchedulerProvider;
import inappmessaging.di.ListenersModule;
import inappmessaging.di.MainSchedulerProvider;
import inappmessaging.di.MessageListenerFactory;
import inappmessaging.di.MessageModule;
import inappmessaging.di.NetworkModule;
import inappmessaging.di.RateLimitModule;
import inappmessaging.di.RateLimiterProvider;
import inappmessaging.di.RequestBuilderFactory;
import inappmessaging.di.SchedulerModule;
import inappmessaging.di.SdkVersionProvider;
import inappmessaging.di.StorageModule;
import inappmessaging.di.ThreadPolicyModule;
import inappmessaging.di.TransportModule;
import inappmessaging.di.UiExecutorModule;

import java.util.concurrent.Executor;

public final class InAppMessagingComponent {
    /**
     * The Builder constructor is private, so this is the only way to obtain one.
     */
    public static Builder newBuilder() {
        return new Builder();
    }

    /**
     * Holds one field per module. Only analytics, core, network, storage and transport have
     * setters, so the other six are always the default instances created in build.
     */
    public static final class Builder {
        private AnalyticsModule analyticsModule;
        private ApiModule apiModule;
        private CampaignModule campaignModule;
        private CoreModule coreModule;
        private ListenersModule listenersModule;
        private MessageModule messageModule;
        private NetworkModule networkModule;
        private RateLimitModule rateLimitModule;
        private SchedulerModule schedulerModule;
        private StorageModule storageModule;
        private TransportModule transportModule;

        private Builder() {
        }

        public Builder setAnalyticsModule(AnalyticsModule analyticsModule2) {
            // Each setter passes its argument through Preconditions.checkNotNull, stores the
            // result and returns this builder, so calls chain in any order before build.
            this.analyticsModule = Preconditions.checkNotNull(analyticsModule2);
            return this;
        }

        public Builder setCoreModule(CoreModule coreModule2) {
            this.coreModule = Preconditions.checkNotNull(coreModule2);
            return this;
        }

        public Builder setNetworkModule(NetworkModule networkModule2) {
            this.networkModule = Preconditions.checkNotNull(networkModule2);
            return this;
        }

        /**
         * Network, transport, core and storage are never given defaults; they are handed to
         * checkBuilderRequirement instead, so a caller must set all four before build. The
         * analytics module may be set or left to its default.
         */
        public AppServices build() {
            // Defaults are written back into the builder's fields, so a second build on the same
            // Builder reuses the module objects created by the first one.
            if (this.apiModule == null) {
                this.apiModule = new ApiModule();
            }
            if (this.messageModule == null) {
                this.messageModule = new MessageModule();
            }
            Preconditions.checkBuilderRequirement(this.networkModule, NetworkModule.class);
            if (this.schedulerModule == null) {
                this.schedulerModule = new SchedulerModule();
            }
            Preconditions.checkBuilderRequirement(this.transportModule, TransportModule.class);
            if (this.analyticsModule == null) {
                this.analyticsModule = new AnalyticsModule();
            }
            if (this.listenersModule == null) {
                this.listenersModule = new ListenersModule();
            }
            if (this.rateLimitModule == null) {
                this.rateLimitModule = new RateLimitModule();
            }
            if (this.campaignModule == null) {
                this.campaignModule = new CampaignModule();
            }
            Preconditions.checkBuilderRequirement(this.coreModule, CoreModule.class);
            Preconditions.checkBuilderRequirement(this.storageModule, StorageModule.class);
            return new ComponentImpl(this.apiModule, this.messageModule, this.networkModule, this.schedulerModule, this.transportModule, this.analyticsModule, this.listenersModule, this.rateLimitModule, this.campaignModule, this.coreModule, this.storageModule);
        }

        public Builder setStorageModule(StorageModule storageModule2) {
            this.storageModule = Preconditions.checkNotNull(storageModule2);
            return this;
        }

        public Builder setTransportModule(TransportModule transportModule2) {
            this.transportModule = Preconditions.checkNotNull(transportModule2);
            return this;
        }
    }

    /**
     * Every Provider field is assigned once in initialize and read by the matching getter. Only
     * getMessageListener and getRequestBuilder bypass stored providers and call static factories
     * on each call.
     */
    private static final class ComponentImpl implements AppServices {
        private Provider<Supplier<String>> accessTokenModuleProvider;
        private Provider<Supplier<String>> accessTokenProvider;
        private Provider<Application> applicationProvider;
        private Provider<Executor> backgroundExecutorProvider;
        private Provider<Clock> clockProvider;
        private Provider<k_2> campaignStoreProvider;
        private Provider<Scheduler> computeSchedulerProvider;
        private Provider<c_2> displayCallbacksProvider;
        private Provider<v2_2> analyticsEventSourceProvider;
        private Provider<String> apiHostProvider;
        private Provider<Executor> executorProvider;
        private Provider<m3_2> eventFilterProvider;
        private Provider<w0_2> eventBuilderProvider;
        private Provider<u2_2> eventSdkGlobalsProvider;
        private Provider<u2_2> filterSdkGlobalsProvider;
        private Provider<s_2> impressionTrackerProvider;
        private Provider<Scheduler> ioSchedulerProvider;
        private Provider<k3_2> messageRepositoryProvider;
        private Provider<ModelFactory> modelFactoryProvider;
        private Provider<r2_2> rateLimiterProvider;
        private final ComponentImpl self = this;
        private Provider<Scheduler> mainSchedulerProvider;
        /**
         * The rate-limit and campaign modules are kept as fields because getRequestBuilder and
         * getMessageListener consult them on every call. The other modules are used only while
         * initialize wires the providers.
         */
        private final RateLimitModule rateLimitModule;
        private Provider<RequestBuilder> requestBuilderProvider;
        private Provider<u2_2> sdkGlobalsProvider;
        private Provider<Supplier<String>> sdkVersionProvider;
        private final CampaignModule campaignModule;
        private Provider<ThreadPolicy> threadPolicyProvider;
        private Provider<TimeProvider> timeProvider;
        private Provider<Executor> uiExecutorProvider;

        private ComponentImpl(ApiModule apiModule, MessageModule messageModule, NetworkModule networkModule, SchedulerModule schedulerModule, TransportModule transportModule, AnalyticsModule analyticsModule, ListenersModule listenersModule, RateLimitModule rateLimitModule, CampaignModule campaignModule, CoreModule coreModule, StorageModule storageModule) {
            this.rateLimitModule = rateLimitModule;
            this.campaignModule = campaignModule;
            // initialize runs inside the constructor, so every provider field is set before any
            // getter can be reached.
            initialize(apiModule, messageModule, networkModule, schedulerModule, transportModule, analyticsModule, listenersModule, rateLimitModule, campaignModule, coreModule, storageModule);
        }

        private void initialize(ApiModule apiModule, MessageModule messageModule, NetworkModule networkModule, SchedulerModule schedulerModule, TransportModule transportModule, AnalyticsModule analyticsModule, ListenersModule listenersModule, RateLimitModule rateLimitModule, CampaignModule campaignModule, CoreModule coreModule, StorageModule storageModule) {
            // Assignments follow dependency order: each provider is created only after every
            // provider passed into it. A field not yet assigned is still null and would be passed
            // as null. For example, applicationProvider comes first because the analytics event
            // source, the access token and the three SDK-globals providers all take it.
            this.applicationProvider = Providers.provider(ApplicationProvider.create(networkModule));
            this.analyticsEventSourceProvider = Providers.provider(w2_2.a(this.applicationProvider));
            this.apiHostProvider = Providers.provider(HostProvider.create(apiModule));
            // timeProvider takes apiHostProvider, so the host provider must be created on the line
            // before.
            this.timeProvider = Providers.provider(ApiClientProvider.create(apiModule, this.apiHostProvider));
            this.ioSchedulerProvider = Providers.provider(IoSchedulerProvider.create(messageModule));
            this.computeSchedulerProvider = Providers.provider(ComputeSchedulerProvider.create(messageModule));
            this.mainSchedulerProvider = Providers.provider(MainSchedulerProvider.create(messageModule));
            // The event filter takes all three scheduler providers, which is why the io, compute
            // and main scheduler lines come just before it.
            this.eventFilterProvider = Providers.provider(n3_2.a(this.ioSchedulerProvider, this.computeSchedulerProvider, this.mainSchedulerProvider));
            this.accessTokenProvider = Providers.provider(AccessTokenProvider.create(schedulerModule, this.applicationProvider));
            this.sdkVersionProvider = Providers.provider(SdkVersionProvider.create(transportModule));
            this.rateLimiterProvider = Providers.provider(RateLimiterProvider.create(transportModule));
            this.threadPolicyProvider = Providers.provider(ThreadPolicyModule.create(coreModule));
            // threadPolicyProvider feeds displayCallbacksProvider, which in turn feeds
            // accessTokenModuleProvider, so these three lines must keep this order.
            this.displayCallbacksProvider = Providers.provider(DisplayCallbacksModule.create(analyticsModule, this.threadPolicyProvider));
            this.accessTokenModuleProvider = Providers.provider(AccessTokenModule.create(analyticsModule, this.displayCallbacksProvider));
            this.clockProvider = Providers.provider(ClockModule.create(coreModule));
            // Three SDK-globals providers are each built from listenersModule and
            // applicationProvider through different factories. This one feeds the campaign store,
            // the event-globals provider feeds the event builder, and the filter-globals provider
            // feeds the message repository.
            this.sdkGlobalsProvider = Providers.provider(ImpressionSdkGlobalsProvider.create(listenersModule, this.applicationProvider));
            // Unlike its neighbours, this provider is not wrapped in Providers.provider. It feeds
            // both campaignStoreProvider and messageRepositoryProvider, so it must exist before
            // either.
            this.requestBuilderProvider = RequestBuilderFactory.create(rateLimitModule);
            this.campaignStoreProvider = Providers.provider(l_2.a(this.sdkGlobalsProvider, this.applicationProvider, this.requestBuilderProvider));
            this.eventSdkGlobalsProvider = Providers.provider(EventSdkGlobalsProvider.create(listenersModule, this.applicationProvider));
            this.eventBuilderProvider = Providers.provider(x0_2.a(this.eventSdkGlobalsProvider));
            // The model factory comes from a shared instance obtained through getInstance rather
            // than from any module.
            this.modelFactoryProvider = Providers.provider(ModelFactoryProvider.getInstance());
            this.filterSdkGlobalsProvider = Providers.provider(FilterSdkGlobalsProvider.create(listenersModule, this.applicationProvider));
            this.messageRepositoryProvider = Providers.provider(l3_2.a(this.filterSdkGlobalsProvider, this.requestBuilderProvider));
            // executorProvider must exist before impressionTrackerProvider, which combines it with
            // networkModule.
            this.executorProvider = Providers.provider(ExecutorProvider.create(storageModule));
            this.impressionTrackerProvider = Providers.provider(ImpressionTrackerProvider.create(networkModule, this.executorProvider));
            // The background and UI executors both come from storageModule and back the two
            // qualifier-tagged getters.
            this.backgroundExecutorProvider = Providers.provider(BackgroundExecutorModule.create(storageModule));
            this.uiExecutorProvider = Providers.provider(UiExecutorModule.create(storageModule));
        }

        @Override
        public MessageListener getMessageListener() {
            // Calls the factory with the stored campaign module on each call instead of going
            // through a stored provider.
            return MessageListenerFactory.create(this.campaignModule);
        }

        @Override
        public k3_2 getMessageRepository() {
            return this.messageRepositoryProvider.get();
        }

        @Override
        public r2_2 getRateLimiter() {
            // Reads the provider created from transportModule through RateLimiterProvider.
            return this.rateLimiterProvider.get();
        }

        @Override
        public Clock getClock() {
            // The clock comes from coreModule through ClockModule.
            return this.clockProvider.get();
        }

        @Override
        public s_2 getImpressionTracker() {
            // The impression tracker provider was built from networkModule and executorProvider.
            return this.impressionTrackerProvider.get();
        }

        @Override
        public m3_2 getEventFilter() {
            return this.eventFilterProvider.get();
        }

        @Override
        public k_2 getCampaignStore() {
            return this.campaignStoreProvider.get();
        }

        @Override
        public Executor getBackgroundExecutor() {
            return this.backgroundExecutorProvider.get();
        }

        @Override
        public c_2 getDisplayCallbacks() {
            return this.displayCallbacksProvider.get();
        }

        /**
         * Reads eventBuilderProvider, which was built from eventSdkGlobalsProvider.
         */
        @Override
        public w0_2 getEventHandler() {
            return this.eventBuilderProvider.get();
        }

        @Override
        public v2_2 getAnalyticsEventSource() {
            return this.analyticsEventSourceProvider.get();
        }

        @Override
        public Supplier<String> getAccessToken() {
            // Reads accessTokenProvider, built from schedulerModule and applicationProvider, not
            // accessTokenModuleProvider.
            return this.accessTokenProvider.get();
        }

        @Override
        public RequestBuilder getRequestBuilder() {
            // Calls RequestBuilderFactory.provideRequestBuilder with the stored rate-limit module
            // on each call instead of reading requestBuilderProvider. That provider only feeds the
            // campaign store and the message repository.
            return RequestBuilderFactory.provideRequestBuilder(this.rateLimitModule);
        }

        @Override
        public TimeProvider getTimeProvider() {
            // This is the provider created by ApiClientProvider from apiModule and the host
            // provider.
            return this.timeProvider.get();
        }

        @Override
        public Application getApplication() {
            // The application comes from networkModule through ApplicationProvider.
            return this.applicationProvider.get();
        }

        @Override
        public Executor getUiExecutor() {
            return this.uiExecutorProvider.get();
        }

        @Override
        public Supplier<String> getSdkVersion() {
            // The SDK version supplier comes from transportModule.
            return this.sdkVersionProvider.get();
        }

        @Override
        public ThreadPolicy getThreadPolicy() {
            // Reads the same provider that displayCallbacksProvider was built from in initialize.
            return this.threadPolicyProvider.get();
        }
    }
}
