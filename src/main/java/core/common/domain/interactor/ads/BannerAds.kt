package core.common.domain.interactor.ads

/**
 * Banner ads for the screens. Ads are not rebuilt in this app: nothing implements it, and the
 * screens get none.
 */
interface BannerAds
