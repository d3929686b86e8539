package core.common.domain.interactor.ads

/**
 * Settings of the ad-free features. Ads are not rebuilt in this app: nothing implements it.
 */
interface AdFreeFeatures
