package chat;

import fm.solnoto.chat.R;

import o0.i;

public class ImageOptions {

    public static i largeImageOptions = new i()
            .d0(2048, 2048)
            .e0(R.drawable.d)
            .p(R.drawable.d);

    public static i thumbnailOptions = new i()
            .d0(512, 512)
            .i()
            .m()
            .r()
            .e0(R.mipmap.a)
            .p(R.mipmap.a);

}
