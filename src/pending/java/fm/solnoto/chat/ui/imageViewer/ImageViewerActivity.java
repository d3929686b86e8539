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

import listener.ImageLoadListener;

import loading.LoadException;

import options.ImageOptions;

import source.ImageDataSource;

import target.ImageTarget;

import transition.ImageTransitions;

import viewer.ImageViewerPresenter;
import viewer.ImageViewerView;

public class ImageViewerActivity extends AppCompatActivity implements ImageViewerView{

    private PhotoView photoView;
    private ImageViewerPresenter presenter;
    private ProgressBar progressBar;

    @Override
        public void loadImage(String url) {

        progressBar.setVisibility(View.VISIBLE);
        photoView.setVisibility(View.GONE);

        Glide
                .with(this)
                .load(url)
                .M0(new ImageLoadListener<Drawable>() {
                    @Override
                    public boolean onResourceReady(Drawable resource, Object model, ImageTarget<Drawable> target, ImageDataSource dataSource, boolean isFirstResource) {
                        progressBar.setVisibility(View.GONE);
                        photoView.setVisibility(View.VISIBLE);
                        return false;
                    }

                    @Override
                    public boolean onLoadFailed(@Nullable LoadException e, Object model, ImageTarget<Drawable> target, boolean isFirstResource) {
                        return false;
                    }
                })
                .Z0(ImageTransitions.withDuration(300))
                .a(ImageOptions.DEFAULT)
                .into(photoView);
    }

    @Override
    protected void onCreate (Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        getSupportActionBar().hide();
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_image_viewer);

        photoView = findViewById(R.id.photo_view);
        progressBar = findViewById(R.id.progress_bar);
        Bundle args = getIntent().getExtras();
        presenter = new ImageViewerPresenter(args, this);
    }
}
