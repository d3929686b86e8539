/*
 * Holds a non-null list of items supplied at construction.
 */
package app.items;

import androidx.annotation.NonNull;

import java.util.List;

public class ItemList {

    @NonNull
    private final List<Item> items;

    public ItemList(@NonNull final List<Item> items) {
        this.items = items;
    }

}
