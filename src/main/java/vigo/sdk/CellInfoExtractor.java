/*
 * Serializes Android cell identities and signal strengths into CallRequest buffers, tagging each
 * identity record with its radio type: 1 for GSM, 2 for WCDMA, 3 for LTE and 4 for NR. On API 30
 * and above, the write...CellId methods build a serving-cell record in a separate CallRequest and
 * append it to the target. When MCC, MNC or the area code is missing, or any step throws, that
 * record is a lone 0 byte. The add...Neighbour methods write nothing for such cells; otherwise
 * they append identity fields, PLMN and band sub-buffers and a nested signal buffer filled by the
 * matching write...SignalAt method. Values Android reports as Integer.MAX_VALUE, or that do not
 * fit their slot width, are replaced with -1 or 32767, and private fields are read through
 * reflection on older API levels.
 */
package vigo.sdk;

import android.os.Build;
import android.telephony.CellIdentityGsm;
import android.telephony.CellIdentityLte;
import android.telephony.CellIdentityNr;
import android.telephony.CellIdentityWcdma;
import android.telephony.CellInfoGsm;
import android.telephony.CellInfoLte;
import android.telephony.CellInfoNr;
import android.telephony.CellInfoWcdma;
import android.telephony.CellSignalStrengthGsm;
import android.telephony.CellSignalStrengthLte;
import android.telephony.CellSignalStrengthNr;
import android.telephony.CellSignalStrengthWcdma;
import android.telephony.ServiceState;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import com.velvinex.domain.CallRequest;
import com.velvinex.domain.Logger;
import vigo.sdk.transporttest.ConnectionUtils;

/**
 * Has no fields, so each method depends only on its arguments and on Build.VERSION.SDK_INT at the
 * time of the call.
 */
public class CellInfoExtractor {

    /**
     * Returns null below API 28 or when the platform call throws, so callers must accept null.
     * Arrays.copyOf with the full length hands back a separate array rather than the one
     * ServiceState returned.
     */
    int[] copyCellBandwidths(ServiceState serviceState) {
        try {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P)
                return Arrays.copyOf(serviceState.getCellBandwidths(),
                        serviceState.getCellBandwidths().length);
        } catch (Exception e) {
            Logger.warn("VigoCellInfoExtractor", e.toString());
        }
        return null;
    }

    /**
     * Three-state result: -1 means unknown, while 1 or 0 comes from the hidden
     * isUsingCarrierAggregation method. That method is only looked up at API 28 and below; above
     * that, or when the lookup or invoke throws, -1 is returned unchanged.
     */
    byte readCarrierAggregation(ServiceState serviceState) {
        byte isCarrierAggregation = -1;
        try {
            if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.P) {
                Class cls = Class.forName("android.telephony.ServiceState");
                Method method = cls.getDeclaredMethod("isUsingCarrierAggregation");
                method.setAccessible(true);
                // The invoke result is unboxed to boolean, so a null return throws inside the try
                // and leaves the result at -1.
                isCarrierAggregation = (byte) (((boolean) method.invoke(serviceState)) ? 1 : 0);
            }
        } catch (Exception e) {
            Logger.warn("VigoCellInfoExtractor", e.toString());
        }
        return isCarrierAggregation;
    }

    /**
     * Appends exactly one GSM identity buffer to callRequest on API 30 and above, and nothing
     * below that. The buffer holds either byte 1 followed by MCC, MNC and LAC as shorts, CID and
     * ARFCN as ints, BSIC as a short and a PLMN sub-buffer, or a lone 0 byte when the identity is
     * null, a code is unknown or a step throws.
     */
    void writeGsmCellId(CallRequest callRequest, CellIdentityGsm gsmCellIdentity) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.R) return;
        CallRequest request = CallRequest.obtain();
        // request is only reset, whereas the PLMN buffer is opened with begin((short) 0) and must
        // be closed with end() before putBuffer embeds it. Both are obtained before the try so the
        // finally block can always release them.
        request.reset();
        CallRequest auxPlmns = CallRequest.obtain();
        auxPlmns.begin((short) 0);

        try {
            // Integer.MAX_VALUE is the 'unknown' marker, the same value CellIdentity getters
            // return for unavailable fields. One check below therefore covers a null identity, a
            // null callRequest and missing fields alike.
            int mcc = Integer.MAX_VALUE, mnc = Integer.MAX_VALUE, lac = Integer.MAX_VALUE,
                    ci = Integer.MAX_VALUE;
            if (gsmCellIdentity != null && callRequest != null) {
                try {
                    // A null string keeps MAX_VALUE. A non-numeric MCC or MNC resets both codes
                    // together, so a half-parsed pair is never written.
                    mcc = gsmCellIdentity.getMccString() != null ?
                            Integer.parseInt(gsmCellIdentity.getMccString()) : Integer.MAX_VALUE;
                    mnc = gsmCellIdentity.getMncString() != null ?
                            Integer.parseInt(gsmCellIdentity.getMncString()) : Integer.MAX_VALUE;
                } catch (NumberFormatException ignored) {
                    mcc = Integer.MAX_VALUE;
                    mnc = Integer.MAX_VALUE;
                }
                lac = gsmCellIdentity.getLac();
                ci = gsmCellIdentity.getCid();
            }
            // Only MCC, MNC and LAC decide whether the record is written; an unknown CID stays
            // MAX_VALUE and is written unchanged as an int.
            if (mcc == Integer.MAX_VALUE || mnc == Integer.MAX_VALUE || lac == Integer.MAX_VALUE) {
                request.putByte((byte) 0);
            } else {
                // Each 16-bit slot keeps its value only if the upper 16 bits are clear, otherwise
                // -1. For example, MCC 310 is written as 310, and LAC 70000 (0x11170) has bit 16
                // set and becomes -1. LAC 40000 fits and is written as the short -25536, so
                // readers must treat these slots as unsigned.
                request
                        .putByte((byte) 1).putShort((mcc & 0xffff0000) != 0 ?
                                (short) -1 : (short) mcc)
                        .putShort((mnc & 0xffff0000) != 0 ? (short) -1 : (short) mnc)
                        .putShort((lac & 0xffff0000) == 0 ? (short) lac : (short) -1)
                        .putInt(ci).putInt(gsmCellIdentity.getArfcn()).putShort((short) gsmCellIdentity.getBsic());
                // PLMN strings are written in the iteration order of the collection
                // getAdditionalPlmns returns; an empty collection still yields an empty, closed
                // sub-buffer.
                for (String plmn : gsmCellIdentity.getAdditionalPlmns()) {
                    auxPlmns.putString(plmn);
                }
                auxPlmns.end();
                request.putBuffer(auxPlmns);
            }
        } catch (Exception ex) {
            Logger.warn("VigoCellInfoExtractor", ex.toString());
            // Resetting discards whatever part of the record the chain wrote before throwing,
            // leaving the same lone 0 byte used for a missing identity, so the target never
            // receives a half-written record.
            request.reset();
            request.putByte((byte) 0);
        } finally {
            Logger.trace("Gsm cellId buffer:" + request);
            // Runs after both success and failure, so callRequest receives its single identity
            // buffer in either case; the two obtained buffers are released only after request has
            // been appended.
            callRequest.putBuffer(request);
            request.release();
            auxPlmns.release();
        }
    }

    /**
     * LTE counterpart of writeGsmCellId, tagged 3. The layout is MCC, MNC and TAC as shorts, CI as
     * an int, PCI as a short, EARFCN and bandwidth as ints, then a PLMN sub-buffer and a band
     * sub-buffer; it writes nothing below API 30.
     */
    void writeLteCellId(CallRequest callRequest, CellIdentityLte lteCellIdentity) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.R) return;
        CallRequest request = CallRequest.obtain();
        request.reset();
        CallRequest auxPlmns = CallRequest.obtain();
        auxPlmns.begin((short) 0);
        // The band buffer is begun before the try so the finally block can release it on every
        // path, including the ones that never write bands.
        CallRequest auxBands = CallRequest.obtain();
        auxBands.begin((short) 0);
        try {
            int mcc = Integer.MAX_VALUE, mnc = Integer.MAX_VALUE, tac = Integer.MAX_VALUE;
            if (lteCellIdentity != null && callRequest != null) {
                try {
                    mcc = lteCellIdentity.getMccString() != null ?
                            Integer.parseInt(lteCellIdentity.getMccString()) : Integer.MAX_VALUE;
                    mnc = lteCellIdentity.getMncString() != null ?
                            Integer.parseInt(lteCellIdentity.getMncString()) : Integer.MAX_VALUE;
                } catch (NumberFormatException ignored) {
                    mcc = Integer.MAX_VALUE;
                    mnc = Integer.MAX_VALUE;
                }
                tac = lteCellIdentity.getTac();
            }
            // Validity is judged on MCC, MNC and TAC; CI, PCI, EARFCN and bandwidth are written
            // whatever they hold.
            if (mcc == Integer.MAX_VALUE || mnc == Integer.MAX_VALUE || tac == Integer.MAX_VALUE) {
                request.putByte((byte) 0);
            } else {
                // The TAC slot reads getTac again and applies the same upper-bits test as tac. PCI
                // is kept only if it fits a signed short, and a bandwidth of MAX_VALUE becomes -1;
                // for example, PCI 503 is written as 503.
                request.putByte((byte) 3)
                        .putShort((mcc & 0xffff0000) != 0 ?
                                (short) -1 : (short) mcc)
                        .putShort((mnc & 0xffff0000) != 0 ?
                                (short) -1 : (short) mnc)
                        .putShort((tac & 0xffff0000) != 0 ?
                                (short) -1 : (short) lteCellIdentity.getTac())
                        .putInt(lteCellIdentity.getCi())
                        .putShort(lteCellIdentity.getPci() <= Short.MAX_VALUE &&
                        lteCellIdentity.getPci() >= Short.MIN_VALUE ?
                        (short) lteCellIdentity.getPci() : (short) -1)
                        .putInt(lteCellIdentity.getEarfcn())
                        .putInt(lteCellIdentity.getBandwidth() != Integer.MAX_VALUE ?
                        lteCellIdentity.getBandwidth() : -1);
                for (String plmn : lteCellIdentity.getAdditionalPlmns()) {
                    auxPlmns.putString(plmn);
                }
                auxPlmns.end();
                request.putBuffer(auxPlmns);
                // Band numbers from getBands are written as ints in array order, and the
                // sub-buffer is closed with end() before being embedded after the PLMNs.
                for (int band : lteCellIdentity.getBands()) {
                    auxBands.putInt(band);
                }
                auxBands.end();
                request.putBuffer(auxBands);
            }
        } catch (Exception ex) {
            Logger.debug("VigoCellInfoExtractor", ex.toString());
            // Same recovery as the GSM writer: whatever the chain wrote before throwing is dropped
            // and replaced by the single 0 byte.
            request.reset();
            request.putByte((byte) 0);
        } finally {
            Logger.trace("Lte cellId buffer:" + request);
            // Appends the LTE buffer whatever happened above, then releases all three obtained
            // buffers.
            callRequest.putBuffer(request);
            request.release();
            auxPlmns.release();
            auxBands.release();
        }
    }

    /**
     * NR counterpart, tagged 4. It has the same shape as the LTE record, except that the cell
     * identity is written with putLong and no bandwidth slot follows NRARFCN; it writes nothing
     * below API 30.
     */
    void writeNrCellId(CallRequest callRequest, CellIdentityNr nrCellIdentity) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.R) return;
        CallRequest request = CallRequest.obtain();
        request.reset();
        CallRequest auxPlmns = CallRequest.obtain();
        auxPlmns.begin((short) 0);
        CallRequest auxBands = CallRequest.obtain();
        auxBands.begin((short) 0);
        try {
            int mcc = Integer.MAX_VALUE, mnc = Integer.MAX_VALUE, tac = Integer.MAX_VALUE;
            // ci is a long because getNci returns one; it is not part of the validity check and is
            // written exactly as returned.
            long ci = Integer.MAX_VALUE;
            if (nrCellIdentity != null && callRequest != null) {
                try {
                    mcc = nrCellIdentity.getMccString() != null ?
                            Integer.parseInt(nrCellIdentity.getMccString()) : Integer.MAX_VALUE;
                    mnc = nrCellIdentity.getMncString() != null ?
                            Integer.parseInt(nrCellIdentity.getMncString()) : Integer.MAX_VALUE;
                } catch (NumberFormatException ignored) {
                    mcc = Integer.MAX_VALUE;
                    mnc = Integer.MAX_VALUE;
                }
                tac = nrCellIdentity.getTac();
                ci = nrCellIdentity.getNci();
            }
            // As in the LTE writer, MCC, MNC and TAC decide between the full record and the lone 0
            // byte.
            if (mcc == Integer.MAX_VALUE || mnc == Integer.MAX_VALUE || tac == Integer.MAX_VALUE) {
                request.putByte((byte) 0);
            } else {
                // PCI is range-checked against signed short bounds and written as -1 when it does
                // not fit, so the MAX_VALUE marker never reaches that slot.
                request.putByte((byte) 4)
                        .putShort((mcc & 0xffff0000) != 0 ?
                                (short) -1 : (short) mcc)
                        .putShort((mnc & 0xffff0000) != 0 ?
                                (short) -1 : (short) mnc)
                        .putShort((tac & 0xffff0000) != 0 ?
                                (short) -1 : (short) nrCellIdentity.getTac())
                        .putLong(ci)
                        .putShort(nrCellIdentity.getPci() <= Short.MAX_VALUE &&
                        nrCellIdentity.getPci() >= Short.MIN_VALUE ?
                        (short) nrCellIdentity.getPci() : (short) -1)
                        .putInt(nrCellIdentity.getNrarfcn());
                for (String plmn : nrCellIdentity.getAdditionalPlmns()) {
                    auxPlmns.putString(plmn);
                }
                auxPlmns.end();
                request.putBuffer(auxPlmns);
                // Bands go into their own sub-buffer after the PLMNs, matching the order used by
                // writeLteCellId and addNrNeighbour.
                for (int band : nrCellIdentity.getBands()) {
                    auxBands.putInt(band);
                }
                auxBands.end();
                request.putBuffer(auxBands);
            }
        } catch (Exception ex) {
            Logger.warn("VigoCellInfoExtractor", ex.toString());
            request.reset();
            request.putByte((byte) 0);
        } finally {
            Logger.trace("Nr cellId buffer:" + request);
            // The NR record is appended here even after a failure, so each call on API 30 and
            // above adds exactly one buffer.
            callRequest.putBuffer(request);
            request.release();
            auxPlmns.release();
            auxBands.release();
        }
    }

    /**
     * WCDMA counterpart, tagged 2. The layout is MCC, MNC and LAC as shorts, CID as an int, PSC as
     * a short, UARFCN as an int, then a PLMN sub-buffer; it has no band sub-buffer and writes
     * nothing below API 30.
     */
    void writeWcdmaCellId(CallRequest callRequest, CellIdentityWcdma wcdmaCellIdentity) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.R) return;
        CallRequest request = CallRequest.obtain();
        request.reset();
        CallRequest auxPlmns = CallRequest.obtain();
        auxPlmns.begin((short) 0);
        try {
            int mcc = Integer.MAX_VALUE, mnc = Integer.MAX_VALUE, lac = Integer.MAX_VALUE,
                    ci = Integer.MAX_VALUE;
            if (wcdmaCellIdentity != null && callRequest != null) {
                try {
                    mcc = wcdmaCellIdentity.getMccString() != null ?
                            Integer.parseInt(wcdmaCellIdentity.getMccString()) : Integer.MAX_VALUE;
                    mnc = wcdmaCellIdentity.getMncString() != null ?
                            Integer.parseInt(wcdmaCellIdentity.getMncString()) : Integer.MAX_VALUE;
                } catch (NumberFormatException ignored) {
                    mcc = Integer.MAX_VALUE;
                    mnc = Integer.MAX_VALUE;
                }
                lac = wcdmaCellIdentity.getLac();
                ci = wcdmaCellIdentity.getCid();
            }
            // LAC plays the area-code role here, as in the GSM writer, and an unknown CID is still
            // written unchanged.
            if (mcc == Integer.MAX_VALUE || mnc == Integer.MAX_VALUE || lac == Integer.MAX_VALUE) {
                request.putByte((byte) 0);
            } else {
                // PSC gets the same signed-short range check as PCI, so the unknown value
                // MAX_VALUE becomes -1.
                request.putByte((byte) 2)
                        .putShort((mcc & 0xffff0000) != 0 ?
                                (short) -1 : (short) mcc)
                        .putShort((mnc & 0xffff0000) != 0 ?
                                (short) -1 : (short) mnc)
                        .putShort((lac & 0xffff0000) != 0 ?
                                (short) -1 : (short) lac)
                        .putInt(ci)
                        .putShort(wcdmaCellIdentity.getPsc() <= Short.MAX_VALUE &&
                        wcdmaCellIdentity.getPsc() >= Short.MIN_VALUE ?
                        (short) wcdmaCellIdentity.getPsc() : (short) -1)
                        .putInt(wcdmaCellIdentity.getUarfcn());
                for (String plmn : wcdmaCellIdentity.getAdditionalPlmns()) {
                    auxPlmns.putString(plmn);
                }
                auxPlmns.end();
                request.putBuffer(auxPlmns);
            }
        } catch (Exception ex) {
            Logger.debug("VigoCellInfoExtractor", ex.toString());
            request.reset();
            request.putByte((byte) 0);
        } finally {
            Logger.trace("Wcdma cellId buffer:" + request);
            // As in the other identity writers, the finally block always appends request and
            // releases both obtained buffers.
            callRequest.putBuffer(request);
            request.release();
            auxPlmns.release();
        }
    }

    /**
     * Appends a GSM neighbour record straight into callRequest, or nothing at all when MCC, MNC or
     * LAC is unknown, so a caller gets no placeholder for skipped cells. Unlike writeGsmCellId it
     * writes no BSIC and no PLMN sub-buffer; its last part is a nested signal buffer whose header
     * is timeOffset.
     */
    void addGsmNeighbour(CallRequest callRequest,
                          CellInfoGsm cellInfoGsm, long timeOffset) {
        int mcc = Integer.MAX_VALUE, mnc = Integer.MAX_VALUE, lac = Integer.MAX_VALUE,
            ci = Integer.MAX_VALUE;
        int buildVersion = Build.VERSION.SDK_INT;
        CellIdentityGsm cellIdentityInstance = cellInfoGsm.getCellIdentity();
        CellSignalStrengthGsm cellHealth = cellInfoGsm.getCellSignalStrength();
        // Below API 28 the int getters are used, and they already return MAX_VALUE for unknown
        // codes; from 28 on, the string getters are parsed, and the same marker covers a null or
        // non-numeric string.
        if (buildVersion < Build.VERSION_CODES.P) {
            mcc = cellIdentityInstance.getMcc();
            mnc = cellIdentityInstance.getMnc();
            ci = cellIdentityInstance.getCid();
        } else {
            try {
                mcc = cellIdentityInstance.getMccString() != null ?
                        Integer.parseInt(cellIdentityInstance.getMccString()) : Integer.MAX_VALUE;
                mnc = cellIdentityInstance.getMncString() != null ?
                        Integer.parseInt(cellIdentityInstance.getMncString()) : Integer.MAX_VALUE;
            } catch (NumberFormatException ignored) {
                mcc = Integer.MAX_VALUE;
                mnc = Integer.MAX_VALUE;
            }
            ci = cellIdentityInstance.getCid();
        }

        // LAC comes from the same getter on every API level, so the validity check below is
        // uniform.
        lac = cellIdentityInstance.getLac();
        if (mcc != Integer.MAX_VALUE && mnc != Integer.MAX_VALUE && lac != Integer.MAX_VALUE) {
            // The short slots use the same upper-bits test as the identity writers, and CID and
            // ARFCN are written unchecked.
            callRequest
                    .putByte((byte) 1).putShort((mcc & 0xffff0000) != 0 ?
                            (short) -1 : (short) mcc)
                    .putShort((mnc & 0xffff0000) != 0 ? (short) -1 : (short) mnc)
                    .putShort((lac & 0xffff0000) == 0 ? (short) lac : (short) -1)
                    .putInt(ci);
            callRequest.putInt(cellIdentityInstance.getArfcn());
            // The signal values sit in their own nested buffer. passiveCell false makes
            // writeGsmSignalAt start that buffer with timeOffset as an int instead of a type byte.
            CallRequest signalCallRequest = CallRequest.obtain();
            signalCallRequest.begin((short) 0);
            writeGsmSignalAt(cellHealth, signalCallRequest, false, timeOffset);
            Logger.debug("VigoCellInfoExtractor", "GSM neighbour cell: " +
                    cellIdentityInstance.toString() + " radio conditions: " + cellHealth.toString());
            signalCallRequest.end();
            callRequest.putBuffer(signalCallRequest);
            signalCallRequest.release();
        }
    }

    /**
     * Appends an LTE neighbour record: tag 3, MCC, MNC, TAC, CI, PCI, EARFCN, bandwidth, PLMN and
     * band sub-buffers, then the signal buffer. Nothing is written when MCC, MNC or TAC is
     * unknown.
     */
    void addLteNeighbour(CallRequest callRequest, CellInfoLte cellInfoLte, long timeOffset) {
        int mcc = Integer.MAX_VALUE, mnc = Integer.MAX_VALUE, tac = Integer.MAX_VALUE,
                ci = Integer.MAX_VALUE;
        int buildVersion = Build.VERSION.SDK_INT;
        CellIdentityLte cellIdentityInstance = cellInfoLte.getCellIdentity();
        CellSignalStrengthLte cellHealth = cellInfoLte.getCellSignalStrength();
        if (buildVersion < Build.VERSION_CODES.P) {
            mcc = cellIdentityInstance.getMcc();
            mnc = cellIdentityInstance.getMnc();
            ci = cellIdentityInstance.getCi();
        } else {
            try {
                mcc = cellIdentityInstance.getMccString() != null ?
                        Integer.parseInt(cellIdentityInstance.getMccString()) : Integer.MAX_VALUE;
                mnc = cellIdentityInstance.getMncString() != null ?
                        Integer.parseInt(cellIdentityInstance.getMncString()) : Integer.MAX_VALUE;
            } catch (NumberFormatException ignored) {
                mcc = Integer.MAX_VALUE;
                mnc = Integer.MAX_VALUE;
            }
            ci = cellIdentityInstance.getCi();
        }

        tac = cellIdentityInstance.getTac();

        // Only MCC, MNC and TAC are checked; CI comes from getCi on every API level and is written
        // unchanged.
        if (mcc != Integer.MAX_VALUE && mnc != Integer.MAX_VALUE && tac != Integer.MAX_VALUE) {
            callRequest.putByte((byte) 3)
                    .putShort((mcc & 0xffff0000) != 0 ? (short) -1 : (short) mcc)
                    .putShort((mnc & 0xffff0000) != 0 ? (short) -1 : (short) mnc)
                    .putShort((tac & 0xffff0000) != 0 ? (short) -1 : (short) tac).putInt(ci)
                    .putShort(cellIdentityInstance.getPci() <= Short.MAX_VALUE && cellIdentityInstance.getPci() >= Short.MIN_VALUE ? (short) cellIdentityInstance.getPci() : (short) -1);
            callRequest.putInt(cellIdentityInstance.getEarfcn());
            // ci is reused to hold the bandwidth. It is -1 below API 28, where getBandwidth is not
            // called, and also -1 when the platform reports MAX_VALUE; otherwise the value is
            // written unchanged.
            ci = buildVersion < Build.VERSION_CODES.P ? -1 :
                    (cellIdentityInstance.getBandwidth() != Integer.MAX_VALUE ?
                    cellIdentityInstance.getBandwidth() : -1);
            callRequest.putInt(ci);
            CallRequest plmns = CallRequest.obtain();
            plmns.begin((short) 0);
            // Below API 30 the PLMN and band sub-buffers are still begun, ended and appended, only
            // empty. This keeps the record layout the same on every API level for the reader.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                for (String plmn : cellInfoLte.getCellIdentity().getAdditionalPlmns()) {
                    plmns.putString(plmn);
                }
            }
            plmns.end();
            callRequest.putBuffer(plmns);
            plmns.release();
            CallRequest bands = CallRequest.obtain();
            bands.begin((short) 0);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                for (int band : cellInfoLte.getCellIdentity().getBands()) {
                    bands.putInt(band);
                }
            }
            bands.end();
            callRequest.putBuffer(bands);
            bands.release();
            // Signal data comes last, as in every neighbour record, in a buffer filled by
            // writeLteSignalAt with passiveCell false, so its header is the time offset.
            CallRequest signalCallRequest = CallRequest.obtain();
            signalCallRequest.begin((short) 0);
            writeLteSignalAt(cellHealth, signalCallRequest, false, timeOffset);
            Logger.debug("VigoCellInfoExtractor", "Add LTE neighbour cell: " +
                    cellIdentityInstance.toString() + " radio conditions: " + cellHealth.toString());
            signalCallRequest.end();
            callRequest.putBuffer(signalCallRequest);
            signalCallRequest.release();
        }
    }

    /**
     * Does anything only from API 29 on, where NR cell info exists, and writes nothing at all
     * below that. getCellIdentity and getCellSignalStrength are declared with base types, hence
     * the casts to the NR classes.
     */
    void addNrNeighbour(CallRequest callRequest, CellInfoNr cellInfoNr, long timeOffset) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {

            int mcc = Integer.MAX_VALUE, mnc = Integer.MAX_VALUE, tac = Integer.MAX_VALUE;
            long ci = Integer.MAX_VALUE;
            CellIdentityNr cellIdentityInstance = (CellIdentityNr) cellInfoNr.getCellIdentity();
            CellSignalStrengthNr cellHealth =
                    (CellSignalStrengthNr) cellInfoNr.getCellSignalStrength();

            try {
                mcc = cellIdentityInstance.getMccString() != null ?
                        Integer.parseInt(cellIdentityInstance.getMccString()) : Integer.MAX_VALUE;
                mnc = cellIdentityInstance.getMncString() != null ?
                        Integer.parseInt(cellIdentityInstance.getMncString()) : Integer.MAX_VALUE;
            } catch (NumberFormatException ignored) {
                mcc = Integer.MAX_VALUE;
                mnc = Integer.MAX_VALUE;
            }
            tac = cellIdentityInstance.getTac();
            // The NCI is a long and is written with putLong; it is not part of the validity check.
            ci = cellIdentityInstance.getNci();

            // The record is written only when MCC, MNC and TAC are all known, the same rule as in
            // writeNrCellId.
            if (mcc != Integer.MAX_VALUE && mnc != Integer.MAX_VALUE &&
                    tac != Integer.MAX_VALUE) {
                // The field order matches writeNrCellId: codes, NCI, PCI and NRARFCN, followed by
                // PLMNs and bands. The nested signal buffer follows at the end.
                callRequest
                        .putByte((byte) 4).putShort((mcc & 0xffff0000) != 0 ?
                                (short) -1 : (short) mcc)
                        .putShort((mnc & 0xffff0000) != 0 ? (short) -1 : (short) mnc)
                        .putShort((tac & 0xffff0000) != 0 ? (short) -1 : (short) tac)
                        .putLong(ci)
                        .putShort(cellIdentityInstance.getPci() <= Short.MAX_VALUE &&
                        cellIdentityInstance.getPci() >= Short.MIN_VALUE ?
                        (short) cellIdentityInstance.getPci() : (short) -1)
                .putInt(cellIdentityInstance.getNrarfcn());

                CallRequest plmns = CallRequest.obtain();
                plmns.begin((short) 0);
                // On API 29 the PLMN and band sub-buffers stay empty but are still appended, so
                // the layout is the same as on later levels.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                    for (String plmn : ((CellIdentityNr) cellInfoNr.getCellIdentity()).getAdditionalPlmns()) {
                        plmns.putString(plmn);
                    }
                }
                plmns.end();
                callRequest.putBuffer(plmns);
                plmns.release();
                CallRequest bands = CallRequest.obtain();
                bands.begin((short) 0);
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                    for (int band : ((CellIdentityNr) cellInfoNr.getCellIdentity()).getBands()) {
                        bands.putInt(band);
                    }
                }
                bands.end();
                callRequest.putBuffer(bands);
                bands.release();

                CallRequest signalCallRequest = CallRequest.obtain();
                signalCallRequest.begin((short) 0);
                // writeNrSignalAt gets passiveCell false, so the nested signal buffer begins with
                // the time offset as an int.
                writeNrSignalAt(cellHealth, signalCallRequest, false, timeOffset);
                Logger.debug("VigoCellInfoExtractor", "Add NR neighbour cell: " +
                        cellIdentityInstance.toString() + " radio conditions: " + cellHealth.toString());
                signalCallRequest.end();
                callRequest.putBuffer(signalCallRequest);
                signalCallRequest.release();
            }
        }
    }

    /**
     * Appends a WCDMA neighbour record: tag 2, MCC, MNC, LAC, CID, PSC, UARFCN, a PLMN sub-buffer
     * and the signal buffer. Nothing is written when MCC, MNC or LAC is unknown.
     */
    void addWcdmaNeighbour(CallRequest callRequest, CellInfoWcdma cellInfoWcdma,
                            long timeOffset) {
        int mcc = Integer.MAX_VALUE, mnc = Integer.MAX_VALUE, lac = Integer.MAX_VALUE,
            ci = Integer.MAX_VALUE, psc = Integer.MAX_VALUE;
        int buildVersion = Build.VERSION.SDK_INT;
        CellIdentityWcdma cellIdentityInstance = cellInfoWcdma.getCellIdentity();
        CellSignalStrengthWcdma cellHealth = cellInfoWcdma.getCellSignalStrength();
        // Below API 28 the int getters supply MCC and MNC; from 28 on, the string getters are
        // parsed, with MAX_VALUE covering a null or non-numeric value.
        if (buildVersion < Build.VERSION_CODES.P) {
            mcc = cellIdentityInstance.getMcc();
            mnc = cellIdentityInstance.getMnc();
        } else {
            try {
                mcc = cellIdentityInstance.getMccString() != null ?
                        Integer.parseInt(cellIdentityInstance.getMccString()) : Integer.MAX_VALUE;
                mnc = cellIdentityInstance.getMncString() != null ?
                        Integer.parseInt(cellIdentityInstance.getMncString()) : Integer.MAX_VALUE;
            } catch (NumberFormatException ignored) {
                mcc = Integer.MAX_VALUE;
                mnc = Integer.MAX_VALUE;
            }
        }
        lac = cellIdentityInstance.getLac();
        ci = cellIdentityInstance.getCid();
        // PSC is read on every API level and written as -1 when it falls outside the signed short
        // range, which includes the MAX_VALUE marker.
        psc = cellIdentityInstance.getPsc();

        if (mcc != Integer.MAX_VALUE && mnc != Integer.MAX_VALUE && lac != Integer.MAX_VALUE) {
            callRequest.putByte((byte) 2)
                    .putShort((mcc & 0xffff0000) != 0 ? (short) -1 : (short) mcc)
                    .putShort((mnc & 0xffff0000) != 0 ? (short) -1 : (short) mnc)
                    .putShort((lac & 0xffff0000) != 0 ? (short) -1 : (short) lac).putInt(ci)
                    .putShort(psc <= Short.MAX_VALUE && psc >= Short.MIN_VALUE ? (short) psc :
                            (short) -1);
            callRequest.putInt(cellIdentityInstance.getUarfcn());
            CallRequest plmns = CallRequest.obtain();
            plmns.begin((short) 0);
            // Below API 30 an empty PLMN sub-buffer is still written, keeping the layout fixed.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                for (String plmn : cellInfoWcdma.getCellIdentity().getAdditionalPlmns()) {
                    plmns.putString(plmn);
                }
            }
            plmns.end();
            callRequest.putBuffer(plmns);
            plmns.release();
            CallRequest signalCallRequest = CallRequest.obtain();
            signalCallRequest.begin((short) 0);
            // The signal buffer starts with timeOffset because passiveCell is false.
            writeWcdmaSignalAt(cellHealth, signalCallRequest, false, timeOffset);
            Logger.debug("VigoCellInfoExtractor", "Add WCDMA neighbour cell: " +
                    cellIdentityInstance.toString() + " radio conditions: " + cellHealth.toString());
            signalCallRequest.end();
            callRequest.putBuffer(signalCallRequest);
            Logger.trace("Wcdma cellId buffer:" + callRequest);
            signalCallRequest.release();
        }
    }

    // Passive cells are tagged with their radio type, the others with the time offset.
    void writeGsmSignal(CellSignalStrengthGsm cellHealth, CallRequest signalCallRequest,
                         boolean passiveCell) {
        // A zero offset only reaches the buffer when passiveCell is false, and then the debug log
        // leaves the offset out.
        writeGsmSignalAt(cellHealth, signalCallRequest, passiveCell, 0);
    }

    /**
     * Writes one GSM signal record: a header that is byte 1 when passiveCell is set and otherwise
     * timeOffset narrowed to int, then RSSI, bit error rate and dBm as shorts and timing advance
     * as a byte. 32767 marks a value that was never read or failed, 32766 one whose getter
     * TelephonyCollector.hasNonNullResult rejected, and -1 an out-of-range BER or timing advance.
     */
    void writeGsmSignalAt(CellSignalStrengthGsm cellHealth, CallRequest signalCallRequest,
                         boolean passiveCell, long timeOffset) {
        final short m = 32767, l = 32766;
        final byte k = 127, j = -128;
        int rssi = m;
        short ber = -32768, dbm = m;
        byte timingAdvance = j;
        int buildVersion = Build.VERSION.SDK_INT;
        try {
            // Below API 29 RSSI is read from the private mRssi field by reflection, and the
            // field's accessibility flag is put back afterwards. A missing field throws to the
            // outer catch, which sets dbm to 32767.
            if (buildVersion < Build.VERSION_CODES.Q) {
                Class abc = cellHealth.getClass();
                Field mRssiField = abc.getDeclaredField("mRssi");
                boolean fieldAccess = mRssiField.isAccessible();
                mRssiField.setAccessible(true);
                rssi = mRssiField.getInt(cellHealth);
                mRssiField.setAccessible(fieldAccess);
            }
            // dbm is set to 32766 before any getter runs, so a getter rejected by hasNonNullResult
            // leaves it at 32766. An exception in the inner or outer block overwrites it with
            // 32767 instead.
            dbm = l;
            if (buildVersion > Build.VERSION_CODES.Q) {
                rssi = TelephonyCollector.hasNonNullResult(cellHealth, "getRssi") ?
                        (short) cellHealth.getRssi() : l;
            }
            // BER is read only from API 29; otherwise it keeps -32768, which the range check below
            // turns into -1.
            ber = buildVersion >= Build.VERSION_CODES.Q &&
                    TelephonyCollector.hasNonNullResult(cellHealth, "getBitErrorRate") ?
                        (short) cellHealth.getBitErrorRate() : -32768;
            try {
                if (TelephonyCollector.hasNonNullResult(cellHealth, "getDbm")) {
                    dbm = (short) cellHealth.getDbm();
                }
                // Timing advance is read from API 26 on. Its own catch swallows a failure without
                // touching dbm, so timingAdvance then stays -128 and is written as -1.
                if (buildVersion >= Build.VERSION_CODES.O) {
                    try {
                        timingAdvance = TelephonyCollector.hasNonNullResult(cellHealth, "getTimingAdvance") ?
                                (byte) cellHealth.getTimingAdvance() : j;
                    } catch (Exception ignored) {
                    }
                }
            } catch (Exception ignored) {
                dbm = m;
            }
        } catch (Exception ignored) {
            dbm = m;
        }
        try {
            // The header tells passive records, which are tagged with the radio type, apart from
            // timed ones, which carry the offset; (int) keeps only the low 32 bits of the offset.
            if (passiveCell) signalCallRequest.putByte((byte) 1);
            else signalCallRequest.putInt((int) timeOffset);
            // Each check keeps values strictly between -32768 and 32767. For example, RSSI -75 is
            // written as -75; 32767 stays 32767; a BER of -32768 becomes -1, and a timing advance
            // of -128 or 127 becomes -1.
            signalCallRequest
                    .putShort(rssi < m && rssi > -32768 ? (short) rssi : m)
                    .putShort(ber < m && ber > -32768 ? ber : (short) -1)
                    .putShort(dbm < m && dbm > -32768 ? dbm : m)
                    .putByte(timingAdvance < k && timingAdvance > j ? (byte) timingAdvance : (byte) -1);
            Logger.debug("VigoCellInfoExtractor", "Added GSM signal: pass_type: " + passiveCell +
                    " rss API 30: "  + rssi + " ber: " + ber + " dbm API 29: " + dbm +
                    " timing_advance: " + timingAdvance +
                            (timeOffset != 0 ? " timeOffset: " + timeOffset : ""));
        } catch (Exception ex) {
            // A failure while writing rolls back the partly written record, and end() still runs
            // in finally, so the caller's begin is always closed.
            signalCallRequest.rollback();
        } finally {
            signalCallRequest.end();
        }
    }

    void writeLteSignal(CellSignalStrengthLte cellHealth, CallRequest signalCallRequest,
                         boolean passiveCell) {
        writeLteSignalAt(cellHealth, signalCallRequest, passiveCell, 0);
    }

    /**
     * Writes one LTE signal record: a header that is byte 3 when passive and otherwise the offset
     * as an int, then RSS, RSRP, RSRQ and RSSNR as shorts, CQI as a byte, timing advance as an int
     * and the CQI table index as a byte.
     */
    void writeLteSignalAt(CellSignalStrengthLte cellHealth, CallRequest signalCallRequest,
                         boolean passiveCell, long timeOffset) {
        final int i = Build.VERSION.SDK_INT;
        final short l = 32767, k = 32766;
        final byte j = 127, h = -128;
        short rss = l, rsrp = l, rsrq = l, rssnr = l;
        byte cqi = h, cqiIndex = h;
        int timingAdvance = -1;
        try {
            // From API 29 the public getters are used, each gated by hasNonNullResult. A rejected
            // getter yields 32766 for the shorts, -128 for the bytes and Integer.MIN_VALUE for
            // timing advance.
            if (i >= Build.VERSION_CODES.Q) {
                rss = TelephonyCollector.hasNonNullResult(cellHealth, "getRssi") ?
                        (short) cellHealth.getRssi() : k;
                rsrp = TelephonyCollector.hasNonNullResult(cellHealth, "getRsrp") ?
                        (short) cellHealth.getRsrp() : k;
                rsrq = TelephonyCollector.hasNonNullResult(cellHealth, "getRsrq") ?
                        (short) cellHealth.getRsrq() : k;
                rssnr = TelephonyCollector.hasNonNullResult(cellHealth, "getRssnr") ?
                        (short) cellHealth.getRssnr() : k;
                cqi = TelephonyCollector.hasNonNullResult(cellHealth, "getCqi") ?
                        (byte) cellHealth.getCqi() : h;
                timingAdvance = TelephonyCollector.hasNonNullResult(cellHealth, "getTimingAdvance") ?
                        cellHealth.getTimingAdvance() : Integer.MIN_VALUE;
                // The CQI table index is read only above API 30; on 29 and 30 it stays -128 and is
                // written as -1.
                cqiIndex = i > Build.VERSION_CODES.R && TelephonyCollector.hasNonNullResult(cellHealth, "getCqiTableIndex") ?
                        (byte) cellHealth.getCqiTableIndex() : h;
            } else {
                // Below API 29 six private fields are read by reflection in a fixed order. An
                // exception stops the chain silently, so fields read before it keep their values
                // while later ones keep their defaults of 32767, -128 or -1.
                Class abc = cellHealth.getClass();
                Field mRssi = abc.getDeclaredField("mSignalStrength");
                boolean fieldAccess = mRssi.isAccessible();
                mRssi.setAccessible(true);
                rss = (short) mRssi.getInt(cellHealth);
                mRssi.setAccessible(fieldAccess);
                mRssi = abc.getDeclaredField("mRsrp");
                fieldAccess = mRssi.isAccessible();
                mRssi.setAccessible(true);
                rsrp = (short) mRssi.getInt(cellHealth);
                mRssi.setAccessible(fieldAccess);
                mRssi = abc.getDeclaredField("mRsrq");
                fieldAccess = mRssi.isAccessible();
                mRssi.setAccessible(true);
                rsrq = (short) mRssi.getInt(cellHealth);
                mRssi.setAccessible(fieldAccess);
                mRssi = abc.getDeclaredField("mRssnr");
                fieldAccess = mRssi.isAccessible();
                mRssi.setAccessible(true);
                rssnr = (short) mRssi.getInt(cellHealth);
                mRssi.setAccessible(fieldAccess);
                mRssi = abc.getDeclaredField("mCqi");
                fieldAccess = mRssi.isAccessible();
                mRssi.setAccessible(true);
                cqi = (byte) mRssi.getInt(cellHealth);
                mRssi.setAccessible(fieldAccess);
                mRssi = abc.getDeclaredField("mTimingAdvance");
                fieldAccess = mRssi.isAccessible();
                mRssi.setAccessible(true);
                timingAdvance = mRssi.getInt(cellHealth);
                mRssi.setAccessible(fieldAccess);
            }
        } catch (Exception ex) {
        }
        try {
            // passiveCell picks the header: byte 3 for a passive cell, otherwise the offset
            // narrowed to int.
            if (passiveCell) signalCallRequest.putByte((byte) 3);
            else signalCallRequest.putInt((int) timeOffset);
            // Shorts and bytes get the same strict range checks as in the GSM writer. Timing
            // advance maps only MAX_VALUE to -1, so MIN_VALUE from a rejected getter is written as
            // it is, while a reading of 5 is written as 5.
            signalCallRequest
                    .putShort(rss < l && rss > -32768 ? rss : l)
                    .putShort(rsrp < l && rsrp > -32768 ? rsrp : l)
                    .putShort(rsrq < l && rsrq > -32768 ? rsrq : l)
                    .putShort(rssnr < l && rssnr > -32768 ? rssnr : l)
                    .putByte(cqi < j && cqi > h ? cqi : (byte) -1)
                    .putInt(timingAdvance != Integer.MAX_VALUE ? timingAdvance : -1)
                    .putByte(cqiIndex < j && cqiIndex > h ? (byte) cqiIndex : (byte) -1);
            Logger.debug("VigoCellInfoExtractor", "Added LTE signal: pass_type: " + passiveCell +
                    " rss: " + rss + " rsrp: " + rsrp + " rsrq: " + rsrq + " rssnr: " + rssnr +
                    " cqi: " + cqi + " timingAdvance: " + timingAdvance + " cqiIndex: " + cqiIndex +
                    (timeOffset != 0 ? " timeOffset: " + timeOffset : ""));
        } catch (Exception ex) {
            // Rolls back the partial record on failure; end() in finally closes the buffer either
            // way.
            signalCallRequest.rollback();
        } finally {
            signalCallRequest.end();
        }
    }

    void writeNrSignal(CellSignalStrengthNr cellHealth, CallRequest signalCallRequest,
                        boolean passiveCell) {
        writeNrSignalAt(cellHealth, signalCallRequest, passiveCell, 0);
    }

    /**
     * Writes one NR signal record: a header that is byte 4 when passive and otherwise the offset,
     * then CSI RSRP, RSRQ and SINR and SS RSRP, RSRQ and SINR as shorts. A CQI table index byte, a
     * sub-buffer of CQI report bytes and the timing advance in microseconds as an int follow.
     */
    void writeNrSignalAt(CellSignalStrengthNr cellHealth, CallRequest signalCallRequest,
                        boolean passiveCell, long timeOffset) {
        final int j = Build.VERSION.SDK_INT;
        final short m = 32767, l = 32766;
        final byte k = 127, i = -128;
        short ssRsrp = m, ssRsrq = m, ssSinr = m, csiRsrp = m, csiRsrq = m, csiSinr = m;
        int timingAdvance = Integer.MAX_VALUE;
        byte cqiIndex = i;
        List<Integer> report = new ArrayList<>();
        CallRequest report_buffer;
        try {
            // Below API 29 no getter is called, so all six shorts stay 32767; from 29, a getter
            // rejected by hasNonNullResult gives 32766.
            if (j >= Build.VERSION_CODES.Q) {
                csiRsrp = TelephonyCollector.hasNonNullResult(cellHealth, "getCsiRsrp") ?
                        (short) cellHealth.getCsiRsrp() : l;
                csiRsrq = TelephonyCollector.hasNonNullResult(cellHealth, "getCsiRsrq") ?
                        (short) cellHealth.getCsiRsrq() : l;
                csiSinr = TelephonyCollector.hasNonNullResult(cellHealth, "getCsiSinr") ?
                        (short) cellHealth.getCsiSinr() : l;
                ssRsrp = TelephonyCollector.hasNonNullResult(cellHealth, "getSsRsrp") ?
                        (short) cellHealth.getSsRsrp() : l;
                ssRsrq = TelephonyCollector.hasNonNullResult(cellHealth, "getSsRsrq") ?
                        (short) cellHealth.getSsRsrq() : l;
                ssSinr = TelephonyCollector.hasNonNullResult(cellHealth, "getSsSinr") ?
                        (short) cellHealth.getSsSinr() : l;
            }
            // The CQI table index and CQI report are read only above API 30; otherwise the index
            // stays -128, written as -1, and the report stays an empty list.
            if (j > Build.VERSION_CODES.R) {
                cqiIndex = TelephonyCollector.hasNonNullResult(cellHealth, "getCsiCqiTableIndex") ?
                        (byte) cellHealth.getCsiCqiTableIndex() : i;
                report = TelephonyCollector.hasNonNullResult(cellHealth, "getCsiCqiReport") ?
                        cellHealth.getCsiCqiReport() : report;
            }
        } catch (Exception ex) {
        }
        try {
            if (passiveCell) signalCallRequest.putByte((byte) 4);
            else signalCallRequest.putInt((int) timeOffset);
            signalCallRequest
                    .putShort(csiRsrp < m && csiRsrp > -32768 ? csiRsrp : m)
                    .putShort(csiRsrq < m && csiRsrq > -32768 ? csiRsrq : m)
                    .putShort(csiSinr < m && csiSinr > -32768 ? csiSinr : m)
                    .putShort(ssRsrp < m && ssRsrp > -32768 ? ssRsrp : m)
                    .putShort(ssRsrq < m && ssRsrq > -32768 ? ssRsrq : m)
                    .putShort(ssSinr < m && ssSinr > -32768 ? ssSinr : m)
                    .putByte(cqiIndex < k && cqiIndex > i ? cqiIndex : (byte) -1);
            // The timing advance in microseconds exists only from API 34; below that
            // Integer.MIN_VALUE is written with no mapping.
            timingAdvance = Build.VERSION.SDK_INT >= Build.VERSION_CODES.UPSIDE_DOWN_CAKE ?
                    cellHealth.getTimingAdvanceMicros() : Integer.MIN_VALUE;
            report_buffer = CallRequest.obtain();
            report_buffer.begin((short) 0);
            Logger.debug("VigoCellInfoExtractor", "Added NR signal: pass_type:" + passiveCell +
                    " mCsiRsrp: " + csiRsrp + " mCsiRsrq: " + csiRsrq + " mCsiSinr: " + csiSinr +
                            " mSsRsrp: " + ssRsrp + " mSsRsrq: " + ssRsrq + " mSsSinr: " + ssSinr +
                            " cqiIndex: " + cqiIndex + " cqiReport len: " + report.size() +
                            " taMicros: " + timingAdvance +
                            (timeOffset != 0 ? " timeOffset: " + timeOffset : ""));
            // Each report entry is narrowed to one byte, so an entry of 15 is written as 15. An
            // empty list still produces an empty, closed sub-buffer.
            for (int k_cqie : report) {
                report_buffer.putByte((byte) k_cqie);
                Logger.debug("VigoCellInfoExtractor", "Added NR signal: cqiReport: " + k_cqie);
            }
            report_buffer.end();
            signalCallRequest.putBuffer(report_buffer);
            report_buffer.release();
            // The timing advance is written after the report sub-buffer, so a reader has to skip
            // the variable-length report to reach it.
            signalCallRequest.putInt(timingAdvance);
            // Runs only after every field has been written. An exception from it still lands in
            // the catch below and rolls back the whole record.
            ConnectionUtils.Companion.handleNrSignal(cellHealth);
        } catch (Exception ex) {
            // Any failure after the header rolls back the partial record, and end() in finally
            // still closes the buffer.
            signalCallRequest.rollback();
        } finally {
            signalCallRequest.end();
        }
    }

    void writeWcdmaSignal(CellSignalStrengthWcdma cellHealth, CallRequest signalCallRequest,
                           boolean passiveCell) {
        writeWcdmaSignalAt(cellHealth, signalCallRequest, passiveCell, 0);
    }

    /**
     * Writes one WCDMA signal record: a header that is byte 2 when passive and otherwise the
     * offset, then RSSI, BER, a slot that is always 32767, Ec/No and dBm as shorts, and finally
     * the signal object's text. rscp is never read, so the debug log always shows its initial
     * 32767.
     */
    void writeWcdmaSignalAt(CellSignalStrengthWcdma cellHealth, CallRequest signalCallRequest,
                             boolean passiveCell, long timeOffset) {
        int i = Build.VERSION.SDK_INT;
        final short m = 32767, l = 32766;
        short rssi = m, ber = -32768, rscp = m, dbm = m, ecNo = m;
        String radioString = "";
        try {
            // Below API 29 RSSI and BER come from private fields by reflection. Ec/No and dBm then
            // stay 32767, and the radio string stays empty.
            if (i < Build.VERSION_CODES.Q) {
                Class abc = cellHealth.getClass();
                Field mRssiField = abc.getDeclaredField("mSignalStrength");
                boolean fieldAccess = mRssiField.isAccessible();
                mRssiField.setAccessible(true);
                rssi = (short) mRssiField.getInt(cellHealth);
                mRssiField.setAccessible(fieldAccess);
                mRssiField = abc.getDeclaredField("mBitErrorRate");
                fieldAccess = mRssiField.isAccessible();
                mRssiField.setAccessible(true);
                ber = (short) mRssiField.getInt(cellHealth);
                mRssiField.setAccessible(fieldAccess);
            } else {
                // Ec/No is read only from API 30, so on 29 it stays 32767. A getter rejected by
                // hasNonNullResult gives 32766 for Ec/No or dBm.
                if (i >= Build.VERSION_CODES.R) {
                    ecNo = TelephonyCollector.hasNonNullResult(cellHealth, "getEcNo") ?
                            (short) cellHealth.getEcNo() : l;
                }
                dbm = TelephonyCollector.hasNonNullResult(cellHealth, "getDbm") ?
                        (short) cellHealth.getDbm() : l;
                // The text form is captured only from API 29 on, after dBm; an exception before
                // this line leaves it empty.
                radioString = cellHealth.toString();
            }
        } catch (Exception ex) {
        }
        try {
            if (passiveCell) signalCallRequest.putByte((byte) 2);
            else signalCallRequest.putInt((int) timeOffset);
            signalCallRequest
                    .putShort(rssi < m && rssi > -32768 ? rssi : m)
                    .putShort(ber < m && ber > -32768 ? ber : (short) -1)
                    .putShort((short) m)
                    .putShort(ecNo < m && ecNo > -32768 ? ecNo : m)
                    .putShort(dbm < m && dbm > -32768 ? dbm : m)
                    .putString(radioString != null && radioString.length() <= 128 ? radioString : "");
            Logger.debug("VigoCellInfoExtractor", "Added WCDMA signal: pass_type: " + passiveCell +
                    " rssi: " + rssi + " ber: " + ber + " rscp: " + rscp + " ecno (API 30): "
                    + ecNo + " dbm: " +
                    dbm + " radioString: " + radioString +
                    (timeOffset != 0 ? " timeOffset: " + timeOffset : ""));
        } catch (Exception ex) {
            // Rolls back a partly written record; end() in finally runs regardless.
            signalCallRequest.rollback();
        } finally {
            signalCallRequest.end();
        }
    }

    /**
     * Writes a registered cell from RegisteredCellHolder directly into callRequest, with no nested
     * identity buffer, using the same field layouts as the four write...CellId methods chosen by
     * h.radioType. It then calls end() on callRequest itself, so it must be the last write to that
     * section.
     */
    void fillRegisteredCellInfo(CallRequest callRequest, RegisteredCellHolder h) {
        CallRequest tmp = CallRequest.obtain();
        // tmp holds PLMNs and bands holds band numbers; both are begun before the switch so each
        // case only fills, closes and releases them.
        tmp.begin((short) 0);
        CallRequest bands = CallRequest.obtain();
        bands.begin((short) 0);

        switch (h.radioType) {
            case 1:
                // GSM layout: BSIC comes straight from the holder as a short. cellId is narrowed
                // to int, so only its low 32 bits are written.
                callRequest
                        .putByte((byte) 1)
                        .putShort((h.mcc & 0xffff0000) != 0 ? (short) -1 : (short) h.mcc)
                        .putShort((h.mnc & 0xffff0000) != 0 ? (short) -1 : (short) h.mnc)
                        .putShort((h.lac & 0xffff0000) == 0 ? (short) h.lac : (short) -1)
                        .putInt((int) h.cellId)
                        .putInt(h.arfcn).putShort(h.bsic);
                // PLMN strings are written in the holder's iteration order and embedded even when
                // there are none.
                for (String plmn : h.plmns) {
                    tmp.putString(plmn);
                }
                tmp.end();
                callRequest.putBuffer(tmp);
                tmp.release();
                // bands is released unused, because GSM records carry no band list.
                bands.release();
                break;
            case 2:
                // WCDMA layout: the lac slot takes the area code and psc the scrambling code, in
                // the same positions writeWcdmaCellId uses.
                callRequest
                        .putByte((byte) 2)
                        .putShort((h.mcc & 0xffff0000) != 0 ? (short) -1 : (short) h.mcc)
                        .putShort((h.mnc & 0xffff0000) != 0 ? (short) -1 : (short) h.mnc)
                        .putShort((h.lac & 0xffff0000) == 0 ? (short) h.lac : (short) -1)
                        .putInt((int) h.cellId).putShort(h.psc).putInt(h.arfcn);
                for (String plmn : h.plmns) {
                    tmp.putString(plmn);
                }
                tmp.end();
                callRequest.putBuffer(tmp);
                tmp.release();
                bands.release();
                break;
            case 3:
                // LTE layout: the lac field fills the slot where writeLteCellId puts TAC, and psc
                // fills the PCI slot. Bandwidth is written unmapped, and band numbers follow in
                // their own sub-buffer.
                callRequest
                        .putByte((byte) 3)
                        .putShort((h.mcc & 0xffff0000) != 0 ? (short) -1 : (short) h.mcc)
                        .putShort((h.mnc & 0xffff0000) != 0 ? (short) -1 : (short) h.mnc)
                        .putShort((h.lac & 0xffff0000) == 0 ? (short) h.lac : (short) -1)
                        .putInt((int) h.cellId).putShort(h.psc).putInt(h.arfcn).putInt(h.bandwidth);
                for (String plmn : h.plmns) {
                    tmp.putString(plmn);
                }
                tmp.end();
                callRequest.putBuffer(tmp);
                tmp.release();
                // Bands are appended after the PLMN sub-buffer, the same order used by the LTE
                // identity writer.
                for (int band : h.bands) {
                    bands.putInt(band);
                }
                bands.end();
                callRequest.putBuffer(bands);
                bands.release();
                break;
            case 4:
                // NR layout: cellId is written in full with putLong, and as with LTE the lac and
                // psc fields fill the TAC and PCI slots.
                callRequest
                        .putByte((byte) 4)
                        .putShort((h.mcc & 0xffff0000) != 0 ? (short) -1 : (short) h.mcc)
                        .putShort((h.mnc & 0xffff0000) != 0 ? (short) -1 : (short) h.mnc)
                        .putShort((h.lac & 0xffff0000) == 0 ? (short) h.lac : (short) -1)
                        .putLong(h.cellId).putShort(h.psc).putInt(h.arfcn);
                for (String plmn : h.plmns) {
                    tmp.putString(plmn);
                }
                tmp.end();
                callRequest.putBuffer(tmp);
                Logger.trace("fillRegisteredCellInfo add plmns: " + tmp);
                tmp.release();
                for (int band : h.bands) {
                    bands.putInt(band);
                }
                bands.end();
                callRequest.putBuffer(bands);
                Logger.trace("fillRegisteredCellInfo add bands: " + bands);
                bands.release();
                break;
            // An unknown radio type writes no fields, but both buffers are still released and
            // callRequest is still ended below.
            default:
                tmp.release();
                bands.release();
                break;
        }
        Logger.trace("fillRegisteredCellInfo: " +
                callRequest);
        // Closes the section on callRequest for every radio type, including the default case.
        callRequest.end();
    }


}
