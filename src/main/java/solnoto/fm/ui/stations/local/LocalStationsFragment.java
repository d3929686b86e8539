/*
 * Shows the user's local stations as a list, or a themed placeholder for the empty and
 * no-subscription cases, as a presenter created in onCreateView directs. The fragment forwards
 * lifecycle callbacks, show-more taps and taps in a per-station popup menu to the presenter. The
 * presenter pushes whole lists, single additions and removals, popups and dialogs back through the
 * view interface. After each change to the adapter's data the fragment calls
 * presenter.onStationsChanged, and getAdapterItemCount reports the current count, 0 before any
 * list arrives.
 */
package solnoto.fm.ui.stations.local;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

import themeutils.ThemeAttributes;

import stations.Station;

import localstations.LocalStationsPresenter;
import localstations.LocalStationsPresenterImpl;
import localstations.LocalStationsView;
import localstations.StationListAdapter;

import dialogs.DialogHost;

import solnoto.fm.App;
import solnoto.fm.R;
import solnoto.fm.ui.subscription.SubscriptionIntentBuilder;

public class LocalStationsFragment extends Fragment
        implements LocalStationsView,
        DialogHost,
        View.OnClickListener {

    private RecyclerView recyclerView;
    private StationListAdapter adapter;
    private LocalStationsPresenter presenter;
    private ImageView backgroundImage;
    private ImageView backgroundGradient;
    private TextView backgroundText;
    private Button showMoreButton;
    private Button updateButton;
    private Button deleteButton;
    @Nullable
    private PopupWindow popupWindow;
    private final View.OnClickListener showMoreClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            presenter.onShowMoreClicked();
        }
    };

    @Override
    public void showStations(@NonNull List<Station> stations) {
        // Before onCreateView has run there is nothing to show into, so the list is dropped
        // without notifying the presenter.
        if (recyclerView == null || presenter == null) {
            return;
        }
        // The adapter is created once per view, on the first list. Later lists replace its data and
        // trigger a full refresh.
        if (adapter == null) {
            adapter = new StationListAdapter(stations, presenter, getViewLifecycleOwner());
            recyclerView.setAdapter(adapter);
        } else {
            adapter.setStations(stations);
            adapter.notifyDataSetChanged();
        }
        presenter.onStationsChanged();
    }

    @Override
    public void showDialog(@NonNull DialogFragment dialogFragment) {
        // Uses the child fragment manager so the dialog belongs to this fragment, and reuses the
        // dialog's own tag.
        dialogFragment.show(getChildFragmentManager(), dialogFragment.getTag());
    }

    @Nullable
    @Override
    public Station getSelectedStation() {
        return presenter.getSelectedStation();
    }

    @Override
    public void onStationRemoved(int index) {
        // Until the first showStations creates the adapter, single removals and additions are
        // ignored and onStationsChanged is not called.
        if (adapter != null) {
            adapter.removeStation(index);
            presenter.onStationsChanged();
        }
    }

    @Override
    public void onStationAdded(@NonNull Station station) {
        if (adapter != null) {
            adapter.addStation(station);
            presenter.onStationsChanged();
        }
    }

    @Override
    public void showPopupMenu(@NonNull View v) {
        // Inflated with a null root, so the root's XML layout params are not applied; the popup's
        // WRAP_CONTENT size governs instead.
        View contentView = getLayoutInflater().inflate(R.layout.dialog_local_station_compact, null);
        // Each call replaces the field with a new popup, so dismissPopup only reaches the most
        // recent one.
        popupWindow = new PopupWindow(contentView, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        popupWindow.setOutsideTouchable(true);
        // A background drawable is set together with outside-touchable so that a touch outside the
        // popup dismisses it, and a transparent one leaves the content's look unchanged.
        popupWindow.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        updateButton = contentView.findViewById(R.id.button_update_broadcast);
        deleteButton = contentView.findViewById(R.id.button_delete_broadcast);

        updateButton.setOnClickListener(this);
        deleteButton.setOnClickListener(this);

        // Anchored directly below the tapped view with no offset.
        popupWindow.showAsDropDown(v, 0, 0);
    }

    @Override
    public void dismissPopup() {
        if (popupWindow != null) {
            popupWindow.dismiss();
            // Clearing the field makes a repeated dismissPopup a no-op.
            popupWindow = null;
        }
    }

    @Override
    public void onClick(View v) {
        // The fragment is the listener for both popup buttons and tells them apart by id; any
        // other id is ignored.
        int id = v.getId();
        if (id == R.id.button_update_broadcast) {
            presenter.onUpdateBroadcastClicked();
        } else if (id == R.id.button_delete_broadcast) {
            presenter.onDeleteBroadcastClicked();
        }
    }


    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater,
                             @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        final View layout = inflater.inflate(R.layout.fragment_local_stations, container, false);
        recyclerView = layout.findViewById(R.id.recyclerView_local_stations);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        // A new RecyclerView is inflated here, so the old adapter is dropped and the next
        // showStations builds and attaches a fresh one.
        adapter = null;
        backgroundImage = layout.findViewById(R.id.local_stations_default_background_image);
        backgroundGradient = layout.findViewById(R.id.local_stations_default_background_gradient);
        backgroundText = layout.findViewById(R.id.local_stations_default_background_text);
        showMoreButton = layout.findViewById(R.id.subscription_show_more);
        App app = (App) requireActivity().getApplicationContext();
        // A new presenter is built for every view, from the app-wide interactors.
        presenter = new LocalStationsPresenterImpl(
                this,
                app.getLocalStationsInteractor(),
                getContext(),
                app.getSubscriptionInteractor(),
                app.getPlaybackInteractor()
        );
        showMoreButton.setOnClickListener(this::onShowMoreClick);
        return layout;
    }

    @Override
    public void onResume() {
        super.onResume();
        presenter.onResume();
    }

    @Override
    public void onStart() {
        super.onStart();
        presenter.onStart();
    }

    @Override
    public void onStop() {
        super.onStop();
        presenter.onStop();
    }

    @Override
    public void showEmpty() {
        recyclerView.setVisibility(View.GONE);
        backgroundImage.setVisibility(View.VISIBLE);
        backgroundGradient.setVisibility(View.VISIBLE);
        backgroundText.setVisibility(View.VISIBLE);
        showMoreButton.setVisibility(View.GONE);
        // The image comes from a theme attribute so it follows the current theme; the empty state
        // shows no show-more button.
        int imageResId = ThemeAttributes.getResourceId(
                requireContext(),
                R.attr.imageDefaultLocalStations
        );
        backgroundImage.setImageResource(imageResId);
        backgroundText.setText(R.string.local_stations_msg_no_local_stations);
    }

    @Override
    public void showNoSubscription() {
        // Same placeholder as showEmpty, but with the show-more button and the no-subscription
        // message.
        recyclerView.setVisibility(View.GONE);
        backgroundImage.setVisibility(View.VISIBLE);
        backgroundGradient.setVisibility(View.VISIBLE);
        backgroundText.setVisibility(View.VISIBLE);
        showMoreButton.setVisibility(View.VISIBLE);
        int imageResId = ThemeAttributes.getResourceId(
                requireContext(),
                R.attr.imageDefaultLocalStations
        );
        backgroundImage.setImageResource(imageResId);
        backgroundText.setText(R.string.subscription_msg_music_in_road_no_subscription);
    }

    @Override
    public void showContent() {
        recyclerView.setVisibility(View.VISIBLE);
        backgroundImage.setVisibility(View.GONE);
        backgroundGradient.setVisibility(View.GONE);
        backgroundText.setVisibility(View.GONE);
        showMoreButton.setVisibility(View.GONE);
    }

    @Override
    public int getAdapterItemCount() {
        // Reports 0 while no adapter exists.
        return adapter != null ? adapter.getItemCount() : 0;
    }


    @Override
    public void openSubscription() {
        // The subscription screen is started from the hosting activity with an intent from the
        // builder.
        startActivity(new SubscriptionIntentBuilder().withContext(requireActivity()).build());
    }


    private void onShowMoreClick(View v) {
        presenter.onShowMoreClicked();
    }
}
