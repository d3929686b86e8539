/*
 * Full-screen viewer that shows one image in a zoomable PhotoView. onCreate hides the action bar
 * and status bar, inflates the layout, finds the views, and passes the intent extras to
 * ImageViewerPresenter with this activity as its ImageViewerView. The presenter is expected to
 * call loadImage with a URL. loadImage shows a spinner while Glide fetches the image, then shows
 * the photo again once the request succeeds or fails.
 */
package fm.solnoto.chat.ui.imageViewer;

import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.ProgressBar;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;

import com.bumptech.glide.Glide;
import com.github.chrisbanes.photoview.PhotoView;

import fm.solnoto.chat.R;



import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;

import chat.ImageOptions;




import viewer.ImageViewerPresenter;
import viewer.ImageViewerView;

public class ImageViewerActivity extends AppCompatActivity implements ImageViewerView{

    private PhotoView photoView;
    private ImageViewerPresenter presenter;
    private ProgressBar progressBar;

    @Override
        public void loadImage(String url) {

        // The spinner stays up and the photo stays hidden until one of the listener callbacks
        // below runs.
        progressBar.setVisibility(View.VISIBLE);
        photoView.setVisibility(View.GONE);

        Glide
                .with(this)
                .load(url)
                .listener(new RequestListener<Drawable>() {
                    @Override
                    public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                        progressBar.setVisibility(View.GONE);
                        photoView.setVisibility(View.VISIBLE);
                        // Returning false lets Glide go on to set the drawable on the PhotoView
                        // itself, using the 300 ms cross-fade.
                        return false;
                    }

                    @Override
                    public boolean onLoadFailed(@Nullable GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                        // A failed load also clears the spinner and shows the view again.
                        // Returning false leaves Glide's own failure handling for the target in
                        // place.
                        progressBar.setVisibility(View.GONE);
                        photoView.setVisibility(View.VISIBLE);
                        return false;
                    }
                })
                .transition(DrawableTransitionOptions.withCrossFade(300))
                .apply(ImageOptions.largeImageOptions)
                .into(photoView);
    }

    @Override
    protected void onCreate (Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        getSupportActionBar().hide();
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_image_viewer);

        // The views are looked up before the presenter is built, so they are already set if the
        // presenter calls loadImage from its constructor.
        photoView = findViewById(R.id.photo_view);
        progressBar = findViewById(R.id.progress_bar);
        Bundle args = getIntent().getExtras();
        presenter = new ImageViewerPresenter(args, this);
    }
}
