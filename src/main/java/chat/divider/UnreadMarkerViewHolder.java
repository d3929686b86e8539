package chat.divider;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import fm.solnoto.chat.R;

public class UnreadMarkerViewHolder extends RecyclerView.ViewHolder {

    private final TextView count;

    public UnreadMarkerViewHolder(View itemView) {
        super(itemView);
        count = itemView.findViewById(R.id.C);
    }

    public void setCount(String text) {
        count.setText(text);
    }
}
