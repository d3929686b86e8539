/*
 * Shows the rows of a Cursor in a RecyclerView. The row count and item ids come from the cursor,
 * and each row is positioned before the subclass's bindView draws it. Swapping the cursor resets
 * the "_id" column index and the valid flag together, then redraws the whole list.
 */
package app.cursor;

import android.database.Cursor;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

public abstract class CursorRecyclerAdapter<VH extends RecyclerView.ViewHolder> extends RecyclerView.Adapter<VH> {
    private Cursor cursor;
    private boolean dataValid;
    private int idColumn;

    public CursorRecyclerAdapter(@Nullable Cursor cursor) {
        this.cursor = cursor;
        this.dataValid = cursor != null;
        this.idColumn = dataValid ? cursor.getColumnIndex("_id") : -1;
    }

    /**
     * Closes the replaced cursor. No cursor is closed when the same one is passed again, since
     * swapCursor then returns null.
     */
    public void changeCursor(Cursor cursorx) {
        Cursor oldCursor = this.swapCursor(cursorx);
        if (oldCursor != null) {
            oldCursor.close();
        }
    }

    public abstract void bindView(VH holder, Cursor cursor);

    /**
     * Hands the old cursor back unclosed. Returns null with no refresh if newCursor is already the
     * current cursor.
     */
    public Cursor swapCursor(Cursor newCursor) {
        if (newCursor == cursor) {
            return null;
        } else {
            Cursor oldCursor = cursor;
            cursor = newCursor;
            if (newCursor != null) {
                idColumn = newCursor.getColumnIndexOrThrow("_id");
                dataValid = true;
            } else {
                idColumn = -1;
                dataValid = false;
            }
            this.notifyDataSetChanged();
            return oldCursor;
        }
    }

    public int getItemCount() {
        return dataValid && cursor != null ? cursor.getCount() : 0;
    }

    /**
     * Returns 0 when there is no cursor or the position is out of range.
     */
    public long getItemId(int position) {
        if (dataValid && cursor != null && cursor.moveToPosition(position)) {
            return cursor.getLong(idColumn);
        } else {
            return 0L;
        }
    }

    public void onBindViewHolder(@NonNull VH viewHolder, int position) {
        if (!dataValid) {
            throw new IllegalStateException("this should only be called when the cursor is valid");
        } else if (!cursor.moveToPosition(position)) {
            throw new IllegalStateException("couldn't move cursor to position " + position);
        } else {
            bindView(viewHolder, cursor);
        }
    }

    /**
     * Always passes true whatever the argument, so RecyclerView uses getItemId values as stable
     * ids.
     */
    public void setHasStableIds(boolean hasStableIds) {
        super.setHasStableIds(true);
    }
}
