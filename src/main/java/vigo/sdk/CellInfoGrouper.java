/*
 * Tracks up to two serving cells, a current one and a pending one, and turns each new list of
 * CellInfo into a list of RegisteredCellHolder copies. Each copy is made with copyActive or
 * copyInactive to mark a cell appearing, disappearing or being replaced. reportCells is the
 * synchronized entry point: it groups the cells, sends a non-empty result to
 * VigoConfig.config.onNetworkUpdate when metrics are open, and passes the keys of registered cells
 * to TriggersManager. getCells returns a snapshot of the held cells. Lists of more than two cells
 * are ignored and leave the held state unchanged.
 */
package vigo.sdk;

import android.telephony.CellInfo;

import java.util.ArrayList;
import java.util.List;

import vigo.sdk.transporttest.ConnectionUtils;
import vigo.sdk.transporttest.TriggersManager;

class CellInfoGrouper {
    /**
     * pendingCell is only ever assigned while currentCell is set, and both are cleared together,
     * so pendingCell non-null implies currentCell non-null.
     */
    private RegisteredCellHolder currentCell = null;
    private RegisteredCellHolder pendingCell = null;


    private List<RegisteredCellHolder> groupCells(List<CellInfo> cells, long timestampMs) {

        for (CellInfo cellInfo : cells) {
        }

        List<RegisteredCellHolder> result = new ArrayList<>();
        // More than two cells: an empty result is returned before any state changes.
        if (cells.size() > 2) return result;

        // Stays false when nothing has to be reported; the result is then emptied
        boolean filled = false;

        switch (cells.size()) {
            // An empty list drops both held cells, reporting each as inactive. The result counts
            // as filled even when nothing was held, which yields an empty list.
            case 0:
                if (currentCell != null) {
                    result.add(currentCell.copyInactive());
                    currentCell = null;
                }
                if (pendingCell != null) {
                    result.add(pendingCell.copyInactive());
                    pendingCell = null;
                }
                filled = true;
                break;

            case 1:
                CellInfo cellInfo = cells.get(0);
                // First cell seen: it becomes current and is reported active.
                if (currentCell == null) {
                    currentCell = new RegisteredCellHolder();
                    currentCell.handover(cellInfo, timestampMs);
                    result.add(currentCell.copyActive());
                    filled = true;
                    break;
                }

                // current not null
                if (currentCell.isChanged(cellInfo)) {
                    // Call disconnect
                    result.add(currentCell.copyInactive());
                    // The old current has been reported inactive. With no pending cell, the same
                    // holder takes the new cell; otherwise the pending cell is promoted and
                    // compared again.
                    if (pendingCell == null) {
                        currentCell.handover(cellInfo, timestampMs);
                        result.add(currentCell.copyActive());
                    } else {
                        // Switch from pending
                        currentCell = pendingCell;
                        // Example: current A, pending B, list [B] gives [A inactive, B active],
                        // with B's holder now current and its signal updated.
                        pendingCell = null;

                        if (currentCell.isChanged(cellInfo)) {
                            // Disconnect pending
                            result.add(currentCell.copyInactive());
                            currentCell.handover(cellInfo, timestampMs);
                        } else {
                            currentCell.updateSignal(cellInfo, timestampMs);
                        }

                        // Call connect
                        result.add(currentCell.copyActive());
                    }
                    filled = true;
                    break;
                }

                // No disconnect/connect from current
                currentCell.updateSignal(cellInfo, timestampMs);
                // Current cell unchanged: if a pending cell was held, it is dropped and reported
                // inactive alongside current active; otherwise nothing is reported.
                if (pendingCell != null) {
                    result.add(currentCell.copyActive());
                    result.add(pendingCell.copyInactive());
                    pendingCell = null;
                    filled = true;
                    break;
                }
                break;

        }
        // A separate switch for two cells; sizes 0 and 1 were fully handled above and do not match
        // here.
        switch (cells.size()) {
            case 2:
                CellInfo ci1 = cells.get(0);
                CellInfo ci2 = cells.get(1);
                // No held cells: the first cell becomes current and the second pending, and both
                // are reported active.
                if (currentCell == null) {
                    currentCell = new RegisteredCellHolder();
                    currentCell.handover(ci1, timestampMs);
                    pendingCell = new RegisteredCellHolder();
                    pendingCell.handover(ci2, timestampMs);
                    result.add(currentCell.copyActive());
                    result.add(pendingCell.copyActive());
                    filled = true;
                    break;
                }

                if (currentCell.isChanged(ci1)) {
                    // The current cell matches neither entry, so current is reported inactive
                    // before the holders are reassigned.
                    if (currentCell.isChanged(ci2)) {
                        // Disconnect current
                        result.add(currentCell.copyInactive());

                        if (pendingCell == null) {
                            currentCell.handover(ci1, timestampMs);
                            result.add(currentCell.copyActive());
                            pendingCell = new RegisteredCellHolder();
                            pendingCell.handover(ci2, timestampMs);
                            result.add(pendingCell.copyActive());
                            filled = true;
                            break;
                        }

                        // If the pending cell does not match ci1, current takes ci1 and pending is
                        // checked against ci2. Otherwise pending keeps ci1 and current takes ci2;
                        // for example, current A, pending B, list [B, C] gives [A inactive, C
                        // active, B active].
                        if (pendingCell.isChanged(ci1)) {
                            currentCell.handover(ci1, timestampMs);
                            result.add(currentCell.copyActive());

                            if (pendingCell.isChanged(ci2)) {
                                result.add(pendingCell.copyInactive());
                                pendingCell.handover(ci2, timestampMs);
                            } else {
                                pendingCell.updateSignal(ci2, timestampMs);
                            }
                        } else {
                            currentCell.handover(ci2, timestampMs);
                            result.add(currentCell.copyActive());
                            pendingCell.updateSignal(ci1, timestampMs);
                        }
                        result.add(pendingCell.copyActive());
                        filled = true;
                    } else {
                        // The current cell matches ci2, so the cells arrived in swapped order;
                        // current follows ci2 and pending is tracked against ci1.
                        currentCell.updateSignal(ci2, timestampMs);

                        if (pendingCell == null) {
                            pendingCell = new RegisteredCellHolder();
                            pendingCell.handover(ci1, timestampMs);
                            result.add(currentCell.copyActive());
                            result.add(pendingCell.copyActive());
                            filled = true;
                            break;
                        }

                        // pending not null
                        if (pendingCell.isChanged(ci1)) {
                            result.add(currentCell.copyActive());
                            result.add(pendingCell.copyInactive());
                            pendingCell.handover(ci1, timestampMs);
                            result.add(pendingCell.copyActive());
                            filled = true;
                        } else {
                            pendingCell.updateSignal(ci1, timestampMs);
                        }
                    }
                } else {
                    // no call connect
                    currentCell.updateSignal(ci1, timestampMs);

                    // The current cell matches ci1, so only the pending cell can change; when it
                    // also matches, only signals are updated and nothing is reported.
                    if (pendingCell == null) {
                        pendingCell = new RegisteredCellHolder();
                        pendingCell.handover(ci2, timestampMs);
                        result.add(pendingCell.copyActive());
                        filled = true;
                    } else {
                        if (pendingCell.isChanged(ci2)) {
                            result.add(pendingCell.copyInactive());
                            pendingCell.handover(ci2, timestampMs);
                            result.add(pendingCell.copyActive());
                            filled = true;
                        } else {
                            pendingCell.updateSignal(ci2, timestampMs);
                        }
                    }
                }
                break;
        }

        if (!filled) {
            result.clear();
        }
        return result;
    }

    /**
     * Returns active copies of whatever is held, current first. It relies on pendingCell being set
     * only while currentCell is set.
     */
    synchronized List<RegisteredCellHolder> getCells() {
        List<RegisteredCellHolder> res = new ArrayList<>();
        if (pendingCell != null) {
            res.add(currentCell.copyActive());
            res.add(pendingCell.copyActive());
        } else if (currentCell != null) {
            res.add(currentCell.copyActive());
        }
        return res;
    }


    synchronized void reportCells(List<CellInfo> cells, boolean metricsOpened, long timestampMs) {
        // Grouping runs even when metrics are closed, so the held cells stay in step with the
        // radio state.
        List<RegisteredCellHolder> rcs = groupCells(cells, timestampMs);
        if (metricsOpened && !rcs.isEmpty()) {
            VigoConfig.config.onNetworkUpdate(rcs);
        }
        List<Long> registeredKeys = new ArrayList<>();
        // Keys come from every input cell, including lists that groupCells ignored; the trigger is
        // notified only if at least one cell is registered.
        for (CellInfo cell : cells) {
            if (cell.isRegistered()) {
                registeredKeys.add(ConnectionUtils.Companion.cellKey(cell));
            }
        }
        if (!registeredKeys.isEmpty()) {
            TriggersManager.INSTANCE.onCellChanged(registeredKeys);
        }
    }
}
