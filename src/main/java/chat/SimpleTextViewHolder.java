/*
 * Shows one plain text string in a RecyclerView row, with no timestamp, avatar or status;
 * setMessage replaces the text each time the row is bound.
 */
package chat;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import fm.solnoto.chat.R;

public class SimpleTextViewHolder extends RecyclerView.ViewHolder {

    private TextView text;

    public SimpleTextViewHolder(View itemView) {
        super(itemView);
        text = itemView.findViewById(R.id.C);
    }

    public void setMessage(String message) {
        text.setText(message);
    }
}
