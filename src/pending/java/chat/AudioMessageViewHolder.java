package chat;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import chat.audio.AudioMessageView;
import chat.outgoing.AudioMessage;

public class AudioMessageViewHolder extends RecyclerView.ViewHolder implements Updatable {

    @NonNull
    private final AudioMessageView audioView;

    public AudioMessageViewHolder(@NonNull AudioMessageView itemView) {
        super(itemView);
        audioView = itemView;
    }

    @Override
    public void update() {
        audioView.setupProgressDrawable();
    }

    public void setAudioMessage(@NonNull AudioMessage audioMessage) {
        audioView.setAudioMessage(audioMessage);
    }
}
