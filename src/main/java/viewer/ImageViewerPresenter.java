package viewer;

import android.os.Bundle;

import androidx.annotation.Nullable;

/**
 * Shows the picture whose address the screen was opened with (extra "url").
 */
public class ImageViewerPresenter {

    public ImageViewerPresenter(@Nullable Bundle args, ImageViewerView view) {
        if (args != null && args.getString("url") != null) {
            view.loadImage(args.getString("url"));
        }
    }
}
