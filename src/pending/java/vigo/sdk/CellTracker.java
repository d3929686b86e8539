/*
 * Tracks at most two registered cells in a primary and a secondary slot and turns each new cell
 * list into a list of state changes. reportCells, the synchronized entry point, runs updateCells
 * and passes a non-empty result to the SDK test listener when asked. updateCells compares each
 * CellInfo with the slots through isCellChanged, then either reuses a slot for a new cell with
 * onHandover or only refreshes it with updateSignal.
 */
package vigo.sdk;

import android.telephony.CellInfo;

import java.util.ArrayList;
import java.util.List;

class CellTracker {

    /**
     * Secondary is non-null only while primary is non-null: it is filled only while primary is
     * set, and both are cleared together. getCells relies on this.
     */
    private RegisteredCell primary = null;
    private RegisteredCell secondary = null;

    /**
     * Returns inactive snapshots for cells that left and active snapshots for current cells, in
     * the order the changes happen. A call that only refreshes signals returns an empty list, and
     * a list of more than two cells leaves the state untouched.
     */
    private List<RegisteredCell> updateCells(List<CellInfo> cellInfos, long timestamp) {
        List<RegisteredCell> transitions = new ArrayList<>();

        // more than two registered cells are not tracked
        if (cellInfos.size() > 2) {
            return transitions;
        }

        if (cellInfos.size() == 0) {
            if (primary != null) {
                transitions.add(primary.snapshotInactive());
                primary = null;
            }
            if (secondary != null) {
                transitions.add(secondary.snapshotInactive());
                secondary = null;
            }
            return transitions;
        }

        // Stays true when there is a change to report; it is cleared only on the branches where
        // every reported cell matched a tracked slot.
        boolean offAllReg = true;
        // so for 1 registered
        if (cellInfos.size() == 1) {
            CellInfo reg1 = cellInfos.get(0);
            if (primary == null) {

                primary = new RegisteredCell();
                primary.onHandover(reg1, timestamp);

                transitions.add(primary.snapshotActive());

            } else if (primary.isCellChanged(reg1)) {

                // The inactive snapshot is taken before onHandover reuses the same object for the
                // new cell.
                transitions.add(primary.snapshotInactive());

                if (secondary == null) {
                    primary.onHandover(reg1, timestamp);
                    transitions.add(primary.snapshotActive());
                } else {
                    // With primary A, secondary B and report [B], A is reported inactive, B is
                    // promoted, its signal is refreshed and it is reported active.
                    primary = secondary;
                    secondary = null;
                    // check is the same with backup
                    if (primary.isCellChanged(reg1)) {
                        transitions.add(primary.snapshotInactive());
                        primary.onHandover(reg1, timestamp);
                    } else {
                        primary.updateSignal(reg1, timestamp);
                    }
                    transitions.add(primary.snapshotActive());
                }

            } else {
                // Same primary: dropping a secondary is the only change to report, as primary
                // active and then secondary inactive; with no secondary the call reports nothing.
                primary.updateSignal(reg1, timestamp);
                offAllReg = secondary != null;
                if (offAllReg) {
                    transitions.add(primary.snapshotActive());
                    transitions.add(secondary.snapshotInactive());
                    secondary = null;
                }
            }
        }
        // so for 2 registered
        if (cellInfos.size() == 2) {
            CellInfo reg1 = cellInfos.get(0);
            CellInfo reg2 = cellInfos.get(1);

            if (primary == null) {
                primary = new RegisteredCell();
                primary.onHandover(reg1, timestamp);

                secondary = new RegisteredCell();
                secondary.onHandover(reg2, timestamp);

                transitions.add(primary.snapshotActive());
                transitions.add(secondary.snapshotActive());
            } else if (primary.isCellChanged(reg1)) {

                if (primary.isCellChanged(reg2)) {
                    transitions.add(primary.snapshotInactive());

                    if (secondary == null) {
                        primary.onHandover(reg1, timestamp);
                        transitions.add(primary.snapshotActive());

                        secondary = new RegisteredCell();
                        secondary.onHandover(reg2, timestamp);
                        transitions.add(secondary.snapshotActive());
                    } else {
                        // Primary is gone. If the secondary is not reg1, the primary slot takes
                        // reg1 and the secondary is matched against reg2; otherwise the primary
                        // takes reg2 and the secondary keeps reg1, so slots need not follow list
                        // order.
                        if (secondary.isCellChanged(reg1)) {

                            primary.onHandover(reg1, timestamp);
                            transitions.add(primary.snapshotActive());

                            if (secondary.isCellChanged(reg2)) {
                                transitions.add(secondary.snapshotInactive());
                                secondary.onHandover(reg2, timestamp);
                            } else {
                                secondary.updateSignal(reg2, timestamp);
                            }

                        } else {

                            primary.onHandover(reg2, timestamp);
                            transitions.add(primary.snapshotActive());
                            secondary.updateSignal(reg1, timestamp);
                        }
                        transitions.add(secondary.snapshotActive());
                    }

                } else {

                    // The primary cell is listed second, so it keeps its slot and reg1 fills or
                    // refreshes the secondary; tracked [A, B] reported as [B, A] reports nothing.
                    primary.updateSignal(reg2, timestamp);

                    if (secondary == null) {
                        secondary = new RegisteredCell();
                        secondary.onHandover(reg1, timestamp);
                        transitions.add(primary.snapshotActive());
                        transitions.add(secondary.snapshotActive());
                    } else if (secondary.isCellChanged(reg1)) {
                        transitions.add(primary.snapshotActive());
                        transitions.add(secondary.snapshotInactive());
                        secondary.onHandover(reg1, timestamp);
                        transitions.add(secondary.snapshotActive());
                    } else {
                        secondary.updateSignal(reg1, timestamp);
                        offAllReg = false;
                    }
                }

            } else {

                primary.updateSignal(reg1, timestamp);

                if (secondary == null) {
                    // no secondary yet
                    secondary = new RegisteredCell();
                    secondary.onHandover(reg2, timestamp);
                    transitions.add(secondary.snapshotActive());
                } else if (secondary.isCellChanged(reg2)) {
                    transitions.add(secondary.snapshotInactive());
                    secondary.onHandover(reg2, timestamp);
                    transitions.add(secondary.snapshotActive());
                } else {
                    secondary.updateSignal(reg2, timestamp);
                    offAllReg = false;
                }

            }

        }

        // only signal updates: nothing to report
        if (!offAllReg) {
            return new ArrayList<>();
        }

        return transitions;

    }

    synchronized List<RegisteredCell> getCells() {
        List<RegisteredCell> cells = new ArrayList<>();
        if (secondary != null) {
            cells.add(primary.snapshotActive());
            cells.add(secondary.snapshotActive());
        } else {
            if (primary != null) {
                cells.add(primary.snapshotActive());
            }
        }

        return cells;
    }

    /**
     * The slots are updated on every call; scheduleUpdate only decides whether a non-empty change
     * list reaches the listener.
     */
    synchronized void reportCells(List<CellInfo> cellInfos, boolean scheduleUpdate, long basetime) {
        List<RegisteredCell> cells = updateCells(cellInfos, basetime);
        if (scheduleUpdate && !cells.isEmpty()) {
            SdkState.testListener.onCellsChanged(cells);
        }
    }

}
