/*
 * Shows a text message and an optional timestamp in a RecyclerView row. The time label stays
 * hidden until setTimestamp parses its value successfully.
 */
package chat;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import chat.util.DateFormatter;

import fm.solnoto.chat.R;

import java.text.ParseException;

public class TextMessageViewHolder extends RecyclerView.ViewHolder {

    private TextView text;
    private TextView time;

    public TextMessageViewHolder(View itemView) {
        super(itemView);
        text = itemView.findViewById(R.id.D);
        time = itemView.findViewById(R.id.A);
        // Hidden by default, so a row with no timestamp reserves no space for it.
        time.setVisibility(View.GONE);
    }

    public void setMessage(String textMessage) {
        text.setText(textMessage);
    }

    public void setTimestamp(String extra) {
        try {
            time.setText(DateFormatter.formatTimestamp(extra));
            time.setVisibility(View.VISIBLE);

        } catch (ParseException e) {
            // A timestamp that fails to parse collapses the label again.
            time.setVisibility(View.GONE);
            e.printStackTrace();
        }
    }
}
