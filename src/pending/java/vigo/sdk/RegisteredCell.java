/*
 * Keeps the identity and changing signal of one serving cell and records signal samples into a
 * PacketBuffer. onHandover overwrites the identity fields from a GSM, WCDMA, LTE or (from Android
 * Q) NR CellInfo, calls endSection on the previous buffer and records a first sample. updateSignal
 * then adds a sample through SdkState.testListener.collector only when the strength differs from
 * the last recorded one. snapshotActive and snapshotInactive move the filled buffer into a copy
 * and start a fresh one. isCellChanged compares a CellInfo's identity with the stored one. An
 * updateCount of zero forces the next sample to be recorded.
 */
package vigo.sdk;

import android.os.Build;
import android.telephony.CellIdentityGsm;
import android.telephony.CellIdentityLte;
import android.telephony.CellIdentityNr;
import android.telephony.CellIdentityWcdma;
import android.telephony.CellInfo;
import android.telephony.CellInfoGsm;
import android.telephony.CellInfoLte;
import android.telephony.CellInfoNr;
import android.telephony.CellInfoWcdma;
import android.telephony.CellSignalStrength;
import android.telephony.CellSignalStrengthGsm;
import android.telephony.CellSignalStrengthLte;
import android.telephony.CellSignalStrengthNr;
import android.telephony.CellSignalStrengthWcdma;

/**
 * this class is used to hold a set of moment signals of a currently registered cell
 */
class RegisteredCell {
    /** 1: GSM, 2: WCDMA, 3: LTE, 4: NR */
    byte type = -1;
    /**
     * Starts at -1; on Android P and later, and always for NR, it is parsed from the code string,
     * and a null or non-numeric string stores Integer.MAX_VALUE. mnc follows the same rule.
     */
    int mcc = -1;
    int mnc = -1;
    /**
     * LAC for GSM and WCDMA, TAC for LTE and NR.
     */
    int area = -1;
    /**
     * A long because the NR cell identity from getNci is a long; the other types store int ids.
     */
    long cellId = -1;
    /**
     * ARFCN, UARFCN, EARFCN or NRARFCN, depending on type.
     */
    int rfcn = -1;
    /**
     * PSC for WCDMA, PCI for LTE and NR, -1 for GSM. An unavailable Integer.MAX_VALUE narrows to
     * -1, since its low 16 bits are all ones.
     */
    short pscPci = -1;
    /**
     * Set only for LTE on Android P and later; -1 otherwise.
     */
    int bandwidth = -1;
    /**
     * Created lazily by updateSignal and replaced by each snapshot; every new buffer is opened
     * with tag 0.
     */
    PacketBuffer signalList = null;
    /** a boolean flag indicating that this cell is/was registered in wireless network */
    boolean isActive = true;

    /**
     * Last recorded strength; updateSignal compares new readings against it with equals to skip
     * repeated samples.
     */
    private CellSignalStrength signalStrength;
    /**
     * Number of samples recorded in the current section; zero makes the next updateSignal record
     * regardless of signalStrength.
     */
    private int updateCount;
    {
        updateCount = 0;
    }

    /**
     * Records the cell's strength when the section has no sample yet or the strength differs from
     * the last one. type must already match the cell's class, which onHandover ensures; otherwise
     * the cast throws and the catch below runs.
     */
    void updateSignal(CellInfo cell, long timestamp) {
        final int sdkVer = android.os.Build.VERSION.SDK_INT;
        // First use: open a buffer so later calls have somewhere to write.
        if (signalList == null) {
            signalList = PacketBuffer.obtain();
            signalList.beginTag((short) 0);
            // reset counter
            updateCount = 0;
        }

        try {
            switch (type) {
                case 1:
                    // Two calls with equal GSM strengths record once: the first passes on
                    // updateCount 0, the second fails the equals test.
                    if (updateCount == 0 || !((CellInfoGsm) cell).getCellSignalStrength().equals(signalStrength)) {
                        signalStrength = ((CellInfoGsm) cell).getCellSignalStrength();
                        SdkState.testListener.collector.recordGsm((CellSignalStrengthGsm) signalStrength, signalList, false, timestamp);
                        updateCount++;
                    }
                    break;
                case 2:
                    if (updateCount == 0 || !((CellInfoWcdma) cell).getCellSignalStrength().equals(signalStrength)) {
                        signalStrength = ((CellInfoWcdma) cell).getCellSignalStrength();
                        SdkState.testListener.collector.recordWcdma((CellSignalStrengthWcdma) signalStrength, signalList, false, timestamp);
                        updateCount++;
                    }
                    break;
                case 3:
                    if (updateCount == 0 || !((CellInfoLte) cell).getCellSignalStrength().equals(signalStrength)) {
                        signalStrength = ((CellInfoLte) cell).getCellSignalStrength();
                        SdkState.testListener.collector.recordLte((CellSignalStrengthLte) signalStrength, signalList, false, timestamp);
                        updateCount++;
                    }
                    break;
                case 4:
                    // CellInfoNr exists only from Android Q, so on older devices case 4 records
                    // nothing.
                    if (sdkVer >= Build.VERSION_CODES.Q && (updateCount == 0 || !((CellInfoNr) cell).getCellSignalStrength().equals(signalStrength))) {
                        signalStrength = ((CellInfoNr) cell).getCellSignalStrength();
                        SdkState.testListener.collector.recordNr((CellSignalStrengthNr) signalStrength, signalList, false, timestamp);
                        updateCount++;
                    }
                    break;
                default:
                    break;
            }
        } catch (Exception e) {
            // Any exception, such as a ClassCastException when type disagrees with the cell's
            // class, closes the section and resets the count, so the next sample starts a new
            // section.
            signalList.endSection();
            // reset counter
            updateCount = 0;
        } finally {
            // Runs on every path, after both success and failure.
            signalList.fixLength();
        }
    }

    /**
     * Copies the identity into a new cell marked active and hands it the current buffer. This
     * holder then opens a fresh buffer with tag 0 and resets updateCount, so its next sample is
     * recorded unconditionally. signalList must be non-null, which takes at least one updateSignal
     * call. signalStrength is not copied.
     */
    public RegisteredCell snapshotActive() {
        RegisteredCell cell = new RegisteredCell();
        cell.type = type;
        cell.mcc = mcc;
        cell.mnc = mnc;
        cell.area = area;
        cell.cellId = cellId;
        cell.rfcn = rfcn;
        cell.pscPci = pscPci;
        cell.bandwidth = bandwidth;
        cell.signalList = signalList;
        cell.signalList.fixLength();
        cell.isActive = true;
        signalList = PacketBuffer.obtain();
        signalList.beginTag((short) 0);
        updateCount = 0;
        return cell;
    }

    /**
     * The same hand-off as snapshotActive, but the copy is marked inactive; this holder's own
     * isActive is unchanged.
     */
    public RegisteredCell snapshotInactive() {
        RegisteredCell cell = new RegisteredCell();
        cell.type = type;
        cell.mcc = mcc;
        cell.mnc = mnc;
        cell.area = area;
        cell.cellId = cellId;
        cell.rfcn = rfcn;
        cell.pscPci = pscPci;
        cell.bandwidth = bandwidth;
        cell.signalList = signalList;
        cell.signalList.fixLength();
        cell.isActive = false;
        signalList = PacketBuffer.obtain();
        signalList.beginTag((short) 0);
        updateCount = 0;
        return cell;
    }

    /**
     * Updates this active cell with cell side-data once handover is detected.
     * */
    void onHandover(CellInfo cell, long timestamp) {
        final int sdkVer = android.os.Build.VERSION.SDK_INT;
        // A null cell leaves all state, including the open section, untouched.
        if (cell == null) {
            return;
        }
        // Closes the old cell's section before the identity changes, so samples of different cells
        // stay in separate sections; skipped before the first sample, when no buffer exists.
        if (signalList != null) {
            signalList.endSection();
            updateCount = 0;
        }
        if (cell instanceof CellInfoGsm) {
            CellIdentityGsm id = ((CellInfoGsm) cell).getCellIdentity();
            VigoLogger.logDebug("VigoRegisteredCellHolder", "handover on GSM: " + id.toString());
            type = 1;
            // Before P the int getters are used; from P the string getters are parsed, so "310"
            // becomes 310 and null becomes Integer.MAX_VALUE.
            if (sdkVer < Build.VERSION_CODES.P) {
                mcc = id.getMcc();
                mnc = id.getMnc();
            } else {
                try {
                    mcc = id.getMccString() != null ? Integer.parseInt(id.getMccString()) : Integer.MAX_VALUE;
                    mnc = id.getMncString() != null ? Integer.parseInt(id.getMncString()) : Integer.MAX_VALUE;
                } catch (NumberFormatException e) {
                    mcc = Integer.MAX_VALUE;
                    mnc = Integer.MAX_VALUE;
                }
            }
            area = id.getLac();
            cellId = id.getCid();
            rfcn = id.getArfcn();
            // GSM has no PSC/PCI or bandwidth, so stale values from a previous cell type are
            // cleared.
            pscPci = -1;
            bandwidth = -1;
            // updateCount is zero on both paths here, so the new cell's first sample is always
            // recorded.
            updateSignal(cell, timestamp);
        } else if (cell instanceof CellInfoWcdma) {
            CellIdentityWcdma id = ((CellInfoWcdma) cell).getCellIdentity();
            VigoLogger.logDebug("VigoRegisteredCellHolder", "handover on WCDMA: " + id.toString());
            type = 2;
            if (sdkVer < Build.VERSION_CODES.P) {
                mcc = id.getMcc();
                mnc = id.getMnc();
            } else {
                try {
                    mcc = id.getMccString() != null ? Integer.parseInt(id.getMccString()) : Integer.MAX_VALUE;
                    mnc = id.getMncString() != null ? Integer.parseInt(id.getMncString()) : Integer.MAX_VALUE;
                } catch (NumberFormatException e) {
                    mcc = Integer.MAX_VALUE;
                    mnc = Integer.MAX_VALUE;
                }
            }
            area = id.getLac();
            cellId = id.getCid();
            rfcn = id.getUarfcn();
            // The short cast keeps real PSC values and turns an unavailable MAX_VALUE into -1.
            pscPci = (short) id.getPsc();
            bandwidth = -1;
            updateSignal(cell, timestamp);
        } else if (cell instanceof CellInfoLte) {
            CellIdentityLte id = ((CellInfoLte) cell).getCellIdentity();
            VigoLogger.logDebug("VigoRegisteredCellHolder", "handover on LTE: " + id.toString());
            type = 3;
            if (sdkVer < Build.VERSION_CODES.P) {
                mcc = id.getMcc();
                mnc = id.getMnc();
            } else {
                try {
                    mcc = id.getMccString() != null ? Integer.parseInt(id.getMccString()) : Integer.MAX_VALUE;
                    mnc = id.getMncString() != null ? Integer.parseInt(id.getMncString()) : Integer.MAX_VALUE;
                } catch (NumberFormatException e) {
                    mcc = Integer.MAX_VALUE;
                    mnc = Integer.MAX_VALUE;
                }
            }
            area = id.getTac();
            cellId = id.getCi();
            rfcn = id.getEarfcn();
            pscPci = (short) id.getPci();
            // getBandwidth is only called on Android P and later.
            if (sdkVer >= Build.VERSION_CODES.P) {
                bandwidth = id.getBandwidth();
            } else {
                bandwidth = -1;
            }
            updateSignal(cell, timestamp);
        } else if (sdkVer >= Build.VERSION_CODES.Q && cell instanceof CellInfoNr) {
            // getCellIdentity returns the base CellIdentity type here, hence the cast.
            CellIdentityNr id = (CellIdentityNr) ((CellInfoNr) cell).getCellIdentity();
            VigoLogger.logDebug("VigoRegisteredCellHolder", "handover on NR: " + id.toString());
            type = 4;
            try {
                // Android Q postdates P, so only the string getters are used; a null string makes
                // valueOf throw NumberFormatException, which stores Integer.MAX_VALUE.
                mcc = Integer.valueOf(id.getMccString());
                mnc = Integer.valueOf(id.getMncString());
            } catch (NumberFormatException e) {
                mcc = Integer.MAX_VALUE;
                mnc = Integer.MAX_VALUE;
            }
            area = id.getTac();
            cellId = id.getNci();
            rfcn = id.getNrarfcn();
            pscPci = (short) id.getPci();
            // Bandwidth is not read for NR.
            bandwidth = -1;
            updateSignal(cell, timestamp);
        }
    }

    /**
     * @return true if the cell IDs have changed.
     */
    boolean isCellChanged(CellInfo cell) {
        // Compares only type, mcc, mnc, area and cellId; rfcn, pscPci and bandwidth do not count
        // as a change.
        if (cell instanceof CellInfoGsm) {
            CellIdentityGsm id = ((CellInfoGsm) cell).getCellIdentity();
            // A stored cell of a different type always counts as changed, whatever its ids.
            return type != 1 || id.getMcc() != mcc || id.getMnc() != mnc ||
                    id.getLac() != area || id.getCid() != cellId;
        } else if (cell instanceof CellInfoWcdma) {
            CellIdentityWcdma id = ((CellInfoWcdma) cell).getCellIdentity();
            return type != 2 || id.getMcc() != mcc || id.getMnc() != mnc ||
                    id.getLac() != area || id.getCid() != cellId;
        } else if (cell instanceof CellInfoLte) {
            CellIdentityLte id = ((CellInfoLte) cell).getCellIdentity();
            return type != 3 || id.getMcc() != mcc || id.getMnc() != mnc ||
                    id.getTac() != area || id.getCi() != cellId;
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q && cell instanceof CellInfoNr) {
            CellIdentityNr id = (CellIdentityNr) ((CellInfoNr) cell).getCellIdentity();
            // A null or non-numeric code counts as Integer.MAX_VALUE, as in onHandover.
            int nrMcc, nrMnc;
            try {
                nrMcc = Integer.parseInt(id.getMccString());
                nrMnc = Integer.parseInt(id.getMncString());
            } catch (NumberFormatException e) {
                nrMcc = Integer.MAX_VALUE;
                nrMnc = Integer.MAX_VALUE;
            }
            return type != 4 || nrMcc != mcc || nrMnc != mnc ||
                    id.getTac() != area || id.getNci() != cellId;
        }
        // Unknown cell types, and NR before Android Q, report no change.
        return false;
    }

    /**
     * Closes the current section and makes the next updateSignal record unconditionally;
     * signalList must be non-null.
     */
    public void resetSignals() {
        signalList.endSection();
        // reset counter
        updateCount = 0;
    }

    @Override
    public String toString() {
        // Lists the identity fields, isActive and the buffer's own string form; signalStrength and
        // updateCount are left out.
        final StringBuffer sb = new StringBuffer("VigoRegisteredCellHolder{");
        sb.append("type=").append(type);
        sb.append(", mcc=").append(mcc);
        sb.append(", mnc=").append(mnc);
        sb.append(", area=").append(area);
        sb.append(", cellId=").append(cellId);
        sb.append(", rfcn=").append(rfcn);
        sb.append(", pscPci=").append(pscPci);
        sb.append(", bandwidth=").append(bandwidth);
        sb.append(", isActive=").append(isActive);
        sb.append(", signalList=").append(signalList);
        sb.append('}');
        return sb.toString();
    }
}
