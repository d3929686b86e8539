/*
 * Consumer for MraidInteractor callbacks whose accept discards each callback it receives.
 */
package app.mraid;

import com.smaato.sdk.core.util.fi.Consumer;
import com.smaato.sdk.richmedia.mraid.interactor.MraidInteractor;

public final class MraidCallbackHandler implements Consumer<MraidInteractor.Callback> {
    @Override
    public final void accept(MraidInteractor.Callback callback) {
        // Callback is intentionally ignored.
    }
}
