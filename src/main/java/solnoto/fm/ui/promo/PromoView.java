/*
 * Callbacks the promo presenter uses to paint a style and dismiss the screen.
 */
package solnoto.fm.ui.promo;

import androidx.annotation.NonNull;

public interface PromoView {
    void close();

    void showStyle(@NonNull PromoStyle promoStyle);
}
