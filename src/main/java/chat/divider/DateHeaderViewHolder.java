package chat.divider;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import fm.solnoto.chat.R;

public class DateHeaderViewHolder extends RecyclerView.ViewHolder {

    private final TextView date;

    public DateHeaderViewHolder(View itemView) {
        super(itemView);
        date = itemView.findViewById(R.id.C);
    }

    public void setDate(String text) {
        date.setText(text);
    }
}
