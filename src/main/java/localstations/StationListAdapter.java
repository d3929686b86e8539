package localstations;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.lifecycle.LifecycleOwner;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

import stations.Station;

/**
 * The downloaded stations, one row each; a tap on a row asks for its options.
 */
public class StationListAdapter extends RecyclerView.Adapter<StationListAdapter.Holder> {

    @NonNull
    private final List<Station> stations;

    @NonNull
    private final LocalStationsPresenter presenter;

    public StationListAdapter(@NonNull List<Station> stations, @NonNull LocalStationsPresenter presenter,
                              @NonNull LifecycleOwner lifecycleOwner) {
        this.stations = new ArrayList<>(stations);
        this.presenter = presenter;
    }

    public void setStations(@NonNull List<Station> stations) {
        this.stations.clear();
        this.stations.addAll(stations);
    }

    public void removeStation(int index) {
        stations.remove(index);
        notifyItemRemoved(index);
    }

    public void addStation(@NonNull Station station) {
        stations.add(station);
        notifyItemInserted(stations.size() - 1);
    }

    @NonNull
    @Override
    public Holder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new Holder(LayoutInflater.from(parent.getContext())
                .inflate(android.R.layout.simple_list_item_1, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull Holder holder, int position) {
        Station station = stations.get(position);
        ((TextView) holder.itemView).setText(station.getName());
        holder.itemView.setOnClickListener(v -> presenter.onStationOptionsClicked(v, station));
    }

    @Override
    public int getItemCount() {
        return stations.size();
    }

    static class Holder extends RecyclerView.ViewHolder {

        Holder(@NonNull View itemView) {
            super(itemView);
        }
    }
}
