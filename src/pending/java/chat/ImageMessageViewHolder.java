package chat;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;

import chat.util.DateFormatter;

import fm.solnoto.chat.R;

import java.text.ParseException;

import w.a_2;

import y.q;

public class ImageMessageViewHolder extends RecyclerView.ViewHolder {

    private ImageView image;
    private ProgressBar progress;
    private TextView time;
    private ImageViewerLauncher imageOpener;

    // url of the image shown in the holder
    private String imageUrl = "";
    // url opened in the viewer when the image is clicked
    private String clickUrl = "";

    public ImageMessageViewHolder(View itemView, ImageViewerLauncher imageViewerLauncher) {
        super(itemView);
        image = itemView.findViewById(R.id.q);
        progress = itemView.findViewById(R.id.s);
        time = itemView.findViewById(R.id.A);

        progress.setVisibility(View.GONE);
        imageOpener = imageViewerLauncher;
        image.setOnClickListener(view -> imageOpener.openImage(clickUrl));
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public void loadMessageImage(String url, Context context) {
        imageUrl = url;
        progress.setVisibility(View.VISIBLE);

        Glide.with(context).load(url)
                .apply(ImageOptions.largeImageOptions)
                .H0(new o0.h<Drawable>() {

                    @Override
                    public boolean f(Drawable resource, Object model, p0.j_2<Drawable> target, a_2 dataSource, boolean isFirstResource) {
                        progress.setVisibility(View.GONE);
                        return false;
                    }

                    @Override
                    public boolean c(@Nullable q e, Object model, p0.j_2<Drawable> target, boolean isFirstResource) {
                        progress.setVisibility(View.GONE);
                        return false;
                    }
                }).into(image);
    }

    public void setTimestamp(String extra) {
        try {
            time.setText(DateFormatter.formatTimestamp(extra));

        } catch (ParseException e) {
            e.printStackTrace();
        }
    }

    public void setClickUrl(String url) {
        clickUrl = url;
    }
}
