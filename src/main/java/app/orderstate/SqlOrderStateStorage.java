/*
 * Keeps station order in the order_state table, one row per station with its type and sort number.
 * replaceAll rewrites every row of one type, and getByType reads them back sorted by sortNumber as
 * OrderStateItem objects. Both go through the helper's writable or readable database.
 */
package app.orderstate;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import androidx.annotation.NonNull;

import app.database.DatabaseHelper;

import java.util.ArrayList;
import java.util.List;

import order.OrderState;
import order.OrderStateItem;

public class SqlOrderStateStorage implements OrderStateStorage {

    @NonNull
    private final DatabaseHelper database;

    public SqlOrderStateStorage(@NonNull final DatabaseHelper database) {
        this.database = database;
    }

    /**
     * Removes every row of the given type and leaves other types untouched.
     */
    private void deleteByType(int stationType) {
        database.getWritableDatabase().delete(
                "order_state",
                "stationType = ?",
                new String[]{Integer.toString(stationType)}
        );
    }

    @NonNull
    private List<OrderState> queryOrders(@NonNull String where, @NonNull String[] whereArgs) {
        List<OrderState> result = new ArrayList<>();
        try (Cursor cursor = database.getReadableDatabase().query(
                "order_state",
                new String[]{
                        "stationId",
                        "sortNumber"
                },
                where,
                whereArgs,
                null,
                null,
                "sortNumber"
        )) {
            int columnIdIndex = cursor.getColumnIndex("stationId");
            int columnNumberIndex = cursor.getColumnIndex("sortNumber");
            // Rows arrive in ascending sortNumber, and each becomes an OrderStateItem; stationType
            // is not read back. When no row matches, the result is an empty list.
            while (cursor.moveToNext()) {
                int id = cursor.getInt(columnIdIndex);
                int number = cursor.getInt(columnNumberIndex);
                result.add(new OrderStateItem(id, number));
            }
        }
        return result;
    }

    @Override
    public boolean replaceAll(@NonNull List<OrderState> states, int stationType) {
        // An empty states list therefore just clears that type and returns true.
        deleteByType(stationType);
        SQLiteDatabase db = database.getWritableDatabase();
        for (OrderState state : states) {
            ContentValues values = new ContentValues();
            values.put("stationId", state.getStationId());
            values.put("stationType", stationType);
            values.put("sortNumber", state.getPosition());
            // SQLiteDatabase.insert returns -1 on failure, and any non-positive row id stops the
            // loop with false. The delete and the earlier inserts stay in place, and the remaining
            // states are skipped.
            if (db.insert("order_state", null, values) <= 0) {
                return false;
            }
        }
        return true;
    }

    @Override
    @NonNull
    public List<OrderState> getByType(int stationType) {
        return queryOrders(
                "stationType = ?",
                new String[]{Integer.toString(stationType)}
        );
    }
}
