/*
 * Wires the ad pipeline's collaborators from the injected Android, application, render,
 * measurement, impression and tracker components, then hands them to two entry points:
 * buildAdRequest for the load path and buildRenderRequest for the display path. Every collaborator
 * is a delegated property built by a LazyFactory.create block. Several of these blocks read
 * properties declared further down, such as displayChannel, renderPolicy and nullTracker. The code
 * therefore depends on those blocks running after the constructor has set up all delegates, not in
 * declaration order.
 */
package ads.core

import app.settings.MediationInfo
import sj.LazyFactory

class AdComponents(
    private val androidComponent: AndroidComponent,
    private val applicationComponent: ApplicationComponent,
    private val adType: AdType,
    private val renderComponent: RenderComponent,
    private val openMeasurementComponent: OpenMeasurementComponent,
    private val mediation: MediationInfo?,
    private val impressionComponent: ImpressionComponent,
    private val trackerComponent: TrackerComponent
) {
    /**
     * Only buildAdRequest reads this; it combines the file cache, session and UI handler with the
     * ad type and mediation.
     */
    private val sessionTracker by LazyFactory.create {
        SessionState(applicationComponent.fileCache(), applicationComponent.session(),
            applicationComponent.uiHandler(), adType, mediation)
    }

    /**
     * Consumed only by placementStore.
     */
    private val vendorStore by LazyFactory.create {
        VendorStore(trackerComponent.tracker())
    }

    private val configHolder by LazyFactory.create { ConfigHolder() }
    /**
     * configHolder reaches the renderer only through this holder, which adRenderer receives.
     */
    private val bannerStateHolder by LazyFactory.create { BannerStateHolder(configHolder) }
    private val callbackRouter by LazyFactory.create {
        // Gathers identity, reachability, device, session, time, privacy and carrier data; its
        // only reader is signalsProvider.
        CallbackRouter(androidComponent.context, applicationComponent.identity(),
            applicationComponent.reachability(), applicationComponent.sdkConfig(), androidComponent.deviceInfo(),
            applicationComponent.session(), applicationComponent.timeSource(), applicationComponent.privacyApi(),
            applicationComponent.carrierInfo(), mediation, applicationComponent.deviceFields())
    }
    /**
     * Builds an AdRequestBuilder that reads displayChannel, which is declared further down, so
     * this block must not run during construction.
     */
    private val signalsProvider by LazyFactory.create {
        AdRequestBuilder(
            adType, applicationComponent.networkService(), callbackRouter,
            applicationComponent.backgroundExecutor(), ContextHolder(androidComponent.environment()),
            displayChannel, openMeasurementComponent.measurementManager(),
            trackerComponent.tracker(), applicationComponent.loadHandler()
        )
    }
    private val mediaLoader by LazyFactory.create {
        MediaLoader(adType, applicationComponent.fileCache(), displayChannel,
            null, null, trackerComponent.tracker())
    }
    /**
     * Read by both signalsProvider and mediaLoader.
     */
    private val displayChannel by LazyFactory.create { DisplayChannel(androidComponent.environment()) }
    private val formatFactory by LazyFactory.create{ FormatFactory() }
    private val adRenderer by LazyFactory.create {
        AdRenderer(
            applicationComponent.networkService(), applicationComponent.fileCache(),
            bannerStateHolder,
            applicationComponent.templateLoader(),
            adType, applicationComponent.backgroundExecutor(), applicationComponent.downloader(), mediation,
            openMeasurementComponent.measurementManager(),
            formatFactory, renderPolicy, impressionComponent.impressionTracker(),
            trackerComponent.tracker(), applicationComponent.loadHandler()
        )
    }

    private val placementStore by LazyFactory.create {
        PlacementStore(
            androidComponent.context,
            androidComponent.mainHandler(), applicationComponent.networkService(),
            vendorStore, applicationComponent.uiHandler(), mediation, applicationComponent.backgroundExecutor(),renderPolicy,
            trackerComponent.tracker()
        )
    }

    // AdCache, EventBridge, Initializer
    private val adCache by LazyFactory.create {
        AdCache(
            applicationComponent.backgroundExecutor(), applicationComponent.downloader(),
            trackerComponent.tracker()
        )
    }
    /**
     * Unlike the other collaborators, this one gets nullTracker rather than
     * trackerComponent.tracker().
     */
    private val eventBridge by LazyFactory.create { EventBridge(androidComponent.mainHandler(), nullTracker) }
    private val initializer by LazyFactory.create {
        Initializer(
            trackerComponent.tracker()
        )
    }
    private val nullTracker by LazyFactory.create { NullTracker() }
    /**
     * Taken from the measurement component and read by adRenderer, placementStore and
     * buildRenderRequest.
     */
    private val renderPolicy by LazyFactory.create { openMeasurementComponent.renderPolicy() }
    /**
     * Each call constructs a new AdRequest2 from sessionTracker, signalsProvider and mediaLoader;
     * the render-side collaborators are not read here.
     */
    fun buildAdRequest(): AdRequest2 {
        return AdRequest2(
            adType,
            applicationComponent.networkService(),
            applicationComponent.reachability(),
            applicationComponent.uiHandler(),
            sessionTracker,
            signalsProvider,
            mediaLoader,
            mediation,
            trackerComponent.tracker()
        )
    }

    fun buildRenderRequest(): RenderRequest {
        // Each call constructs a new RenderRequest around adRenderer, adCache, placementStore,
        // eventBridge and initializer, plus the renderer from renderComponent.
        return RenderRequest(
            adType, applicationComponent.reachability(), applicationComponent.networkService(),
            applicationComponent.uiHandler(), adRenderer, adCache,
            renderPolicy, placementStore, renderComponent.renderer(),
            eventBridge, initializer, mediation, null,
            trackerComponent.tracker(), applicationComponent.loadHandler()
        )
    }

}
