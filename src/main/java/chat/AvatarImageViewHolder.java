/*
 * Adds a sender avatar and a name label to an image message row, on top of the image, spinner and
 * timestamp handling inherited from ImageMessageViewHolder. The avatar loads through Glide as a
 * small circular thumbnail, and the name is shown or collapsed for each row.
 */
package chat;

import android.content.Context;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;

import de.hdodenhof.circleimageview.CircleImageView;

import fm.solnoto.chat.R;

public class AvatarImageViewHolder extends ImageMessageViewHolder implements ChatItemView{

    private CircleImageView avatar;
    private LinearLayout container;
    private TextView nameView;

    public AvatarImageViewHolder(View itemView, ImageViewerLauncher imageViewerLauncher) {
        super(itemView, imageViewerLauncher);

        container = itemView.findViewById(R.id.r);
        nameView = itemView.findViewById(R.id.y);
        avatar = itemView.findViewById(R.id.o);

    }

    @Override
    public void loadImage(String url, Context context){
        Glide.with(context).load(url)
                .apply(ImageOptions.thumbnailOptions)
                .into(avatar);
    }

    @Override
    public void showName(String name) {
        nameView.setVisibility(View.VISIBLE);
        nameView.setText(name);
    }

    @Override
    public void hideName() {
        nameView.setVisibility(View.GONE);
    }

    /**
     * Both image toggles do nothing here, so the avatar in this row keeps the visibility set in
     * its layout.
     */
    @Override
    public void showImage() {
    }

    @Override
    public void hideImage() {
    }
}
