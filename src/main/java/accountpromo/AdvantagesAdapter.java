package accountpromo;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

/**
 * The premium advantages, one line each.
 */
public class AdvantagesAdapter extends RecyclerView.Adapter<AdvantagesAdapter.Holder> {

    @NonNull
    private final String[] advantages;

    public AdvantagesAdapter(@NonNull String[] advantages) {
        this.advantages = advantages;
    }

    @NonNull
    @Override
    public Holder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new Holder(LayoutInflater.from(parent.getContext())
                .inflate(android.R.layout.simple_list_item_1, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull Holder holder, int position) {
        ((TextView) holder.itemView).setText(advantages[position]);
    }

    @Override
    public int getItemCount() {
        return advantages.length;
    }

    static class Holder extends RecyclerView.ViewHolder {

        Holder(@NonNull View itemView) {
            super(itemView);
        }
    }
}
