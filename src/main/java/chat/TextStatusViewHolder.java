/*
 * Adds a status icon to a text message row, set to one of two drawables by showFirstStatus or
 * showSecondStatus.
 */
package chat;

import android.view.View;
import android.widget.ImageView;

import fm.solnoto.chat.R;

public class TextStatusViewHolder extends TextMessageViewHolder implements Updatable {

    private final ImageView statusIcon;

    public TextStatusViewHolder(View itemView) {
        super(itemView);

        statusIcon = itemView.findViewById(R.id.p);
    }

    /**
     * Empty, so a refresh leaves the icon unchanged.
     */
    @Override
    public void update() {

    }


    public void showFirstStatus() {
        statusIcon.setImageResource(R.drawable.c);
    }
    public void showSecondStatus() {
        statusIcon.setImageResource(R.drawable.e);
    }
}
