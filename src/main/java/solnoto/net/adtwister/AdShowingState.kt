/*
 * Reports whether an ad is on screen; InterstitialInteractor answers from its showing flag.
 */
package solnoto.net.adtwister

interface AdShowingState {

    fun isShowing(): Boolean
}
