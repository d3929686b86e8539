/*
 * Lets a row show or hide a sender avatar and a name label independently.
 */
package chat;

import android.content.Context;

public interface ChatItemView {

    void loadImage(String url, Context context);

    void showName(String name);

    void hideName();

    void showImage();

    void hideImage();
}
