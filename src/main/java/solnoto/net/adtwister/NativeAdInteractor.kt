package solnoto.net.adtwister

/**
 * Native ads beside a banner; the banner delegate takes one but calls nothing on it.
 */
interface NativeAdInteractor
