/*
 * Shows favorite tracks from a Cursor in a list with a single view type. Each row is read through
 * a FavoriteCursorWrapper into track info and bound to a TrackViewHolder that reports clicks to
 * the presenter.
 */
package app.cursor;

import android.database.Cursor;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;

import list.ItemClickPresenter;
import list.TrackViewHolder;
import wrapper.FavoriteCursorWrapper;

public class FavoriteCursorAdapter extends CursorRecyclerAdapter<TrackViewHolder> {
    private final ItemClickPresenter listener;
    private FavoriteCursorWrapper wrapper;

    public FavoriteCursorAdapter(@NonNull Cursor cursor, @NonNull ItemClickPresenter listener) {
        super(cursor);
        this.wrapper = new FavoriteCursorWrapper(cursor);
        this.listener = listener;
    }

    @Override
    public void bindView(TrackViewHolder viewHolder, Cursor cursor) {
        // The wrapper built in the constructor wraps the first cursor. After the cursor is
        // swapped, a new wrapper is built so rows come from the current cursor.
        if (!wrapper.getWrappedCursor().equals(cursor)) {
            wrapper = new FavoriteCursorWrapper(cursor);
        }
        viewHolder.bind(wrapper.getTrackInfo());
    }

    @NonNull
    @Override
    public TrackViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        int layoutIdForListItem = R.layout.list_item;
        LayoutInflater inflater = LayoutInflater.from(viewGroup.getContext());
        // attachToRoot is false because RecyclerView adds the view itself.
        View view = inflater.inflate(layoutIdForListItem, viewGroup, false);
        return new TrackViewHolder(view, listener);
    }

    @Override
    public int getItemViewType(int position) {
        return 0;
    }
}
