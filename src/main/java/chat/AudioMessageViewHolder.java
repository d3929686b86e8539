/*
 * Binds a clip to an AudioMessageView row; the holder keeps no state of its own and passes every
 * call straight to that view.
 */
package chat;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import chat.audio.AudioMessageView;
import app.station.media.Clip;

public class AudioMessageViewHolder extends RecyclerView.ViewHolder implements Updatable {

    @NonNull
    private final AudioMessageView audioView;

    public AudioMessageViewHolder(@NonNull AudioMessageView itemView) {
        super(itemView);
        audioView = itemView;
    }

    @Override
    public void update() {
        // Each update call only reapplies the view's progress drawable; the clip is not rebound.
        audioView.applyProgressDrawable();
    }

    public void setAudioMessage(@NonNull Clip audioMessage) {
        audioView.setAudioMessage(audioMessage);
    }
}
