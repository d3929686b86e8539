package solnoto.net.adtwister

interface NeedShowCheck {

    /**
     * InterstitialInteractor calls this on every show check and every preload decision.
     */
    operator fun invoke(): Boolean
}
