/*
 * Holds shared Glide request options: message images capped at 2048 pixels a side, and 512-pixel
 * circular avatar thumbnails with no fade animation.
 */
package chat;

import fm.solnoto.chat.R;

import com.bumptech.glide.request.RequestOptions;

public class ImageOptions {

    public static RequestOptions largeImageOptions = new RequestOptions()
            .override(2048, 2048)
            .placeholder(R.drawable.d)
            .error(R.drawable.d);

    public static RequestOptions thumbnailOptions = new RequestOptions()
            .override(512, 512)
            .centerCrop()
            .circleCrop()
            .dontAnimate()
            .placeholder(R.mipmap.a)
            .error(R.mipmap.a);

}
