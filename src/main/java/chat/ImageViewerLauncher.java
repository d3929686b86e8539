/*
 * Starts ImageViewerActivity with the image url in the "url" extra, using the Context given at
 * construction.
 */
package chat;

import android.content.Context;
import android.content.Intent;

import fm.solnoto.chat.ui.imageViewer.ImageViewerActivity;

public class ImageViewerLauncher {

    private Context context;

    public ImageViewerLauncher(Context context) {
        this.context = context;
    }

    public void openImage(String url) {
        Intent intent = new Intent(context, ImageViewerActivity.class);
        intent.putExtra("url", url);
        context.startActivity(intent);
    }
}
