/*
 * Tracks the serving cell's identity and a buffer of its signal-strength samples. handover copies
 * identity fields out of whichever CellInfo subtype it receives, clears the sample buffer and
 * records a first sample through updateSignal. Later updateSignal calls add a sample only when the
 * strength differs from the previous one. isChanged compares a CellInfo against the held identity.
 * copyActive and copyInactive snapshot the holder into a new one, then clear this holder's samples
 * so it starts collecting afresh.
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

import java.util.ArrayList;
import java.util.List;

class RegisteredCellHolder {
    private static final String TAG = "VigoRegisteredCellHolder";

    /**
     * Values stored in radioType; it stays -1 until the first handover, and in that state
     * updateSignal writes nothing.
     */
    private static final byte TYPE_GSM = 1;
    private static final byte TYPE_WCDMA = 2;
    private static final byte TYPE_LTE = 3;
    private static final byte TYPE_5G = 4;

    byte radioType = -1;
    /**
     * From API P on, mcc and mnc are parsed from strings and set to Integer.MAX_VALUE when a
     * string is null or not a number.
     */
    int mcc = -1;
    int mnc = -1;
    /**
     * Holds the LAC for GSM and WCDMA and the TAC for LTE and NR.
     */
    int lac = -1;
    /**
     * A long because the NR cell identity comes from getNci, which returns a long.
     */
    long cellId = -1;

    /**
     * Channel number of whichever technology is held: ARFCN, UARFCN, EARFCN or NR-ARFCN.
     */
    int arfcn = -1;

    /**
     * Additional PLMNs are filled in only on API R and above; bands is filled only for LTE and NR
     * on API R and above.
     */
    List<String> plmns = new ArrayList<>();
    int[] bands = new int[0];

    /**
     * Set only by the GSM branch of handover.
     */
    short bsic = -1;

    /**
     * WCDMA primary scrambling code or LTE/NR physical cell id, narrowed to short.
     */
    short psc = -1; // pci
    /**
     * Set only for LTE on API P and above.
     */
    int bandwidth = -1;

    /**
     * Sample buffer, obtained by the first updateSignal and marked with kind 0; resetUpdates,
     * copyActive and copyInactive need it to exist.
     */
    com.velvinex.domain.CallRequest signalList = null;

    boolean isActive = true;
    /**
     * The last sample written, plus a write counter; updateSignal only checks whether updateCount
     * is zero, which forces a write after a reset.
     */
    private CellSignalStrength lastStrength;
    private int updateCount = 0;

    RegisteredCellHolder() {
    }

    void updateSignal(CellInfo cellInfo, long timestamp) {
        int api = android.os.Build.VERSION.SDK_INT;

        // A fresh buffer also resets updateCount, so its first sample is always written.
        if (signalList == null) {
            signalList = com.velvinex.domain.CallRequest.obtain();
            signalList.setKind((short) 0);

            updateCount = 0;
        }

        try {
            // radioType must match the CellInfo subtype. A mismatch, such as GSM stored while an
            // LTE CellInfo is passed, throws ClassCastException and lands in the catch below.
            switch (radioType) {
                case TYPE_GSM: {
                    CellInfoGsm cellInfoGsm = (CellInfoGsm) cellInfo;
                    // Samples are deduplicated by value: samples A, A, B write A, skip the second
                    // A, then write B, leaving two entries.
                    if (updateCount == 0 || !cellInfoGsm.getCellSignalStrength().equals(lastStrength)) {

                        updateCount++;

                        lastStrength = cellInfoGsm.getCellSignalStrength();
                        VigoConfig.config.cellEncoder.writeGsmSignalAt((CellSignalStrengthGsm) lastStrength, signalList, false, timestamp);
                    }
                    break;
                }
                case TYPE_WCDMA: {
                    CellInfoWcdma cellInfoWcdma = (CellInfoWcdma) cellInfo;
                    if (updateCount == 0 || !cellInfoWcdma.getCellSignalStrength().equals(lastStrength)) {

                        updateCount++;

                        lastStrength = cellInfoWcdma.getCellSignalStrength();
                        VigoConfig.config.cellEncoder.writeWcdmaSignalAt((CellSignalStrengthWcdma) lastStrength, signalList, false, timestamp);
                    }
                    break;
                }
                case TYPE_LTE: {
                    CellInfoLte cellInfoLte = (CellInfoLte) cellInfo;
                    if (updateCount == 0 || !cellInfoLte.getCellSignalStrength().equals(lastStrength)) {

                        updateCount++;

                        lastStrength = cellInfoLte.getCellSignalStrength();
                        VigoConfig.config.cellEncoder.writeLteSignalAt((CellSignalStrengthLte) lastStrength, signalList, false, timestamp);
                    }
                    break;
                }
                case TYPE_5G: {
                    // CellInfoNr exists only from API Q, so below it no NR sample is written.
                    if (api >= android.os.Build.VERSION_CODES.Q) {
                        CellInfoNr cellInfoNr = (CellInfoNr) cellInfo;
                        if (updateCount == 0 || !cellInfoNr.getCellSignalStrength().equals(lastStrength)) {

                            updateCount++;

                            lastStrength = cellInfoNr.getCellSignalStrength();
                            VigoConfig.config.cellEncoder.writeNrSignalAt((CellSignalStrengthNr) lastStrength, signalList, false, timestamp);
                        }
                        break;
                    }
                    break;
                }
            }
        } catch (Exception ignore) {
            // Any failure discards all buffered samples and forces the next sample to be written.
            signalList.clear();
            updateCount = 0;
        } finally {
            // commit runs on every path, including when nothing was written or the buffer was just
            // cleared.
            signalList.commit();
        }
    }

    /**
     * Snapshot of a cell still in use. The copy gets its own buffer with the same samples, a new
     * plmns list and the same bands array, and its updateCount is zero, so its first updateSignal
     * always writes. This holder's samples are then cleared, which needs signalList to exist.
     */
    public RegisteredCellHolder copyActive() {
        RegisteredCellHolder copy = new RegisteredCellHolder();
        copy.radioType = radioType;
        copy.mcc = mcc;
        copy.mnc = mnc;
        copy.lac = lac;
        copy.cellId = cellId;
        copy.arfcn = arfcn;
        copy.psc = psc;
        copy.bandwidth = bandwidth;

        copy.signalList = com.velvinex.domain.CallRequest.obtain();
        copy.signalList.copyFrom(signalList);
        copy.signalList.commit();

        copy.isActive = true;
        copy.plmns = new ArrayList<>(plmns);
        copy.bands = bands;
        copy.bsic = bsic;

        resetUpdates();

        return copy;
    }

    /**
     * Same as copyActive, except that the copy is flagged inactive.
     */
    public RegisteredCellHolder copyInactive() {
        RegisteredCellHolder copy = new RegisteredCellHolder();
        copy.radioType = radioType;
        copy.mcc = mcc;
        copy.mnc = mnc;
        copy.lac = lac;
        copy.cellId = cellId;
        copy.arfcn = arfcn;
        copy.psc = psc;
        copy.bandwidth = bandwidth;

        copy.signalList = com.velvinex.domain.CallRequest.obtain();
        copy.signalList.copyFrom(signalList);
        copy.signalList.commit();

        copy.isActive = false;
        copy.plmns = new ArrayList<>(plmns);
        copy.bands = bands;
        copy.bsic = bsic;

        resetUpdates();

        return copy;
    }

    void handover(CellInfo cellInfo, long timestamp) {
        int api = android.os.Build.VERSION.SDK_INT;

        // A null CellInfo leaves the holder unchanged.
        if (cellInfo != null) {
            // Old samples belong to the previous cell; clearing them and zeroing updateCount makes
            // sure the new cell's first sample is written.
            if (signalList != null) {
                signalList.clear();
                updateCount = 0;
            }

            if (cellInfo instanceof CellInfoGsm) {
                CellIdentityGsm identityGsm = ((CellInfoGsm) cellInfo).getCellIdentity();

                com.velvinex.domain.Logger.debug(TAG, "handover on GSM: " + identityGsm.toString());

                radioType = TYPE_GSM;
                // Before P the int getters are used; from P on the strings are parsed. Example:
                // "250" and null give mcc 250 and mnc Integer.MAX_VALUE, while a non-numeric mnc
                // sets both to Integer.MAX_VALUE.
                if (api < android.os.Build.VERSION_CODES.P) {
                    mcc = identityGsm.getMcc();
                    mnc = identityGsm.getMnc();
                } else {
                    try {
                        mcc = identityGsm.getMccString() != null ? Integer.parseInt(identityGsm.getMccString()) : Integer.MAX_VALUE;
                        mnc = identityGsm.getMncString() != null ? Integer.parseInt(identityGsm.getMncString()) : Integer.MAX_VALUE;
                    } catch (NumberFormatException e) {
                        mcc = Integer.MAX_VALUE;
                        mnc = Integer.MAX_VALUE;
                    }
                }

                lac = identityGsm.getLac();

                cellId = identityGsm.getCid();

                arfcn = identityGsm.getArfcn();

                // A new list each time, so PLMNs from the previous cell never carry over.
                plmns = new ArrayList<>();
                if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.R) {
                    plmns.addAll(identityGsm.getAdditionalPlmns());
                }

                bsic = (short) identityGsm.getBsic();

                // Records the first sample of the new cell; the return stops the remaining type
                // checks.
                updateSignal(cellInfo, timestamp);

                return;
            }

            if (cellInfo instanceof CellInfoWcdma) {

                CellIdentityWcdma identityWcdma = ((CellInfoWcdma) cellInfo).getCellIdentity();

                com.velvinex.domain.Logger.debug(TAG, "handover on WCDMA: " + identityWcdma.toString());

                radioType = TYPE_WCDMA;
                if (api < android.os.Build.VERSION_CODES.P) {
                    mcc = identityWcdma.getMcc();
                    mnc = identityWcdma.getMnc();
                } else {
                    try {
                        mcc = identityWcdma.getMccString() != null ? Integer.parseInt(identityWcdma.getMccString()) : Integer.MAX_VALUE;
                        mnc = identityWcdma.getMncString() != null ? Integer.parseInt(identityWcdma.getMncString()) : Integer.MAX_VALUE;
                    } catch (NumberFormatException e) {
                        mcc = Integer.MAX_VALUE;
                        mnc = Integer.MAX_VALUE;
                    }
                }

                lac = identityWcdma.getLac();

                cellId = identityWcdma.getCid();

                arfcn = identityWcdma.getUarfcn();

                psc = (short) identityWcdma.getPsc();

                if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.R) {
                    plmns = new ArrayList<>(identityWcdma.getAdditionalPlmns());
                } else {
                    plmns = new ArrayList<>();
                }

                updateSignal(cellInfo, timestamp);

                return;
            }

            if (cellInfo instanceof CellInfoLte) {
                CellIdentityLte identityLte = ((CellInfoLte) cellInfo).getCellIdentity();

                com.velvinex.domain.Logger.debug(TAG, "handover on LTE: " + identityLte.toString());

                radioType = TYPE_LTE;
                if (api < android.os.Build.VERSION_CODES.P) {
                    mcc = identityLte.getMcc();
                    mnc = identityLte.getMnc();
                } else {
                    try {
                        mcc = identityLte.getMccString() != null ? Integer.parseInt(identityLte.getMccString()) : Integer.MAX_VALUE;
                        mnc = identityLte.getMncString() != null ? Integer.parseInt(identityLte.getMncString()) : Integer.MAX_VALUE;
                    } catch (NumberFormatException e) {
                        mcc = Integer.MAX_VALUE;
                        mnc = Integer.MAX_VALUE;
                    }
                }

                lac = identityLte.getTac();

                cellId = identityLte.getCi();

                arfcn = identityLte.getEarfcn();

                psc = (short) identityLte.getPci();

                // getBandwidth exists from API P; below it, bandwidth keeps its earlier value.
                if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.P)
                    bandwidth = identityLte.getBandwidth();

                plmns = new ArrayList<>();
                if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.R) {
                    plmns.addAll(identityLte.getAdditionalPlmns());

                    bands = identityLte.getBands();
                }

                updateSignal(cellInfo, timestamp);

                return;
            }

            // NR types exist only from API Q; on older devices an NR CellInfo falls through with
            // the buffer already cleared but no identity change.
            if (api >= android.os.Build.VERSION_CODES.Q) {
                if (cellInfo instanceof CellInfoNr) {
                    // CellInfoNr.getCellIdentity is declared to return the base CellIdentity,
                    // hence the cast.
                    CellIdentityNr identityNr = (CellIdentityNr) ((CellInfoNr) cellInfo).getCellIdentity();

                    com.velvinex.domain.Logger.debug(TAG, "handover on NR: " + identityNr.toString());

                    radioType = TYPE_5G;
                    try {
                        // Integer.valueOf also throws NumberFormatException on null, so a missing
                        // string ends as Integer.MAX_VALUE, as in the other branches.
                        mcc = Integer.valueOf(identityNr.getMccString());
                        mnc = Integer.valueOf(identityNr.getMncString());
                    } catch (NumberFormatException e) {
                        mcc = Integer.MAX_VALUE;
                        mnc = Integer.MAX_VALUE;
                    }

                    lac = identityNr.getTac();

                    cellId = identityNr.getNci();

                    arfcn = identityNr.getNrarfcn();

                    psc = (short) identityNr.getPci();

                    plmns = new ArrayList<>();
                    if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.R) {
                        plmns.addAll(identityNr.getAdditionalPlmns());

                        bands = identityNr.getBands();
                    }

                    updateSignal(cellInfo, timestamp);

                    return;
                }
            }
        }
    }

    /**
     * Any change of radio type, mcc, mnc, area code or cell id counts as a new cell. Example: the
     * same LTE mcc, mnc and tac with a different ci returns true. Unrecognised types, and NR below
     * API Q, return false.
     */
    boolean isChanged(CellInfo cellInfo) {
        if (cellInfo instanceof CellInfoGsm) {
            CellIdentityGsm identityGsm = ((CellInfoGsm) cellInfo).getCellIdentity();
            // These checks use the int getMcc and getMnc on every API level.
            return radioType != TYPE_GSM || identityGsm.getMcc() != mcc || identityGsm.getMnc() != mnc || identityGsm.getLac() != lac || identityGsm.getCid() != cellId;
        }

        if (cellInfo instanceof CellInfoWcdma) {
            CellIdentityWcdma identityWcdma = ((CellInfoWcdma) cellInfo).getCellIdentity();
            return radioType != TYPE_WCDMA || identityWcdma.getMcc() != mcc || identityWcdma.getMnc() != mnc || identityWcdma.getLac() != lac || identityWcdma.getCid() != cellId;
        }

        if (cellInfo instanceof CellInfoLte) {
            CellIdentityLte identityLte = ((CellInfoLte) cellInfo).getCellIdentity();
            return radioType != TYPE_LTE || identityLte.getMcc() != mcc || identityLte.getMnc() != mnc || identityLte.getTac() != lac || identityLte.getCi() != cellId;
        }

        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.Q && cellInfo instanceof CellInfoNr) {
            CellIdentityNr identityNr = (CellIdentityNr) ((CellInfoNr) cellInfo).getCellIdentity();
            int nrMcc;
            int nrMnc;
            try {
                // Parsed the same way as in handover, so values that ended as Integer.MAX_VALUE
                // there still compare equal here.
                nrMcc = Integer.valueOf(identityNr.getMccString());
                nrMnc = Integer.valueOf(identityNr.getMncString());
            } catch (NumberFormatException e) {
                nrMcc = Integer.MAX_VALUE;
                nrMnc = Integer.MAX_VALUE;
            }
            return radioType != TYPE_5G || nrMcc != mcc || nrMnc != mnc || identityNr.getTac() != lac || identityNr.getNci() != cellId;
        }

        return false;
    }

    /**
     * Empties the sample buffer and zeroes updateCount, so the next updateSignal always writes;
     * signalList must already exist.
     */
    public void resetUpdates() {
        signalList.clear();
        updateCount = 0;
    }

    @Override
    public String toString() {
        // area, rfcn and pscPci are the lac, arfcn and psc fields; plmns, bands and bsic are left
        // out.
        return "VigoRegisteredCellHolder{" +
                "type=" + radioType +
                ", mcc=" + mcc +
                ", mnc=" + mnc +
                ", area=" + lac +
                ", cellId=" + cellId +
                ", rfcn=" + arfcn +
                ", pscPci=" + psc +
                ", bandwidth=" + bandwidth +
                ", isActive=" + isActive +
                ", signalList=" + signalList +
                '}';
    }
}
