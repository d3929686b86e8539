/*
 * Contract for saving and reading station ordering entries, grouped by an integer station type.
 */
package app.orderstate;

import androidx.annotation.NonNull;

import java.util.List;

import order.OrderState;

public interface OrderStateStorage {

    boolean replaceAll(@NonNull List<OrderState> states, int stationType);

    @NonNull
    List<OrderState> getByType(int stationType);
}
