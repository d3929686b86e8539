package com.velvinex.domain;

/**
 * A report's counters for one measured host.
 */
public class Request {
    public MeasurementDelta delta;

    public static Request create() {
        return new Request();
    }

    public static Request obtain() {
        return new Request();
    }

    /** Drops the measurement, so a handler that is closed keeps nothing. */
    public void cancel() {
        delta = null;
    }

    public void recycle() {
        delta = null;
    }

    /**
     * Counters of one measurement: accumulate adds another delta of the same kind, getBuffer
     * writes them for the report.
     */
    public interface MeasurementDelta {
        void accumulate(MeasurementDelta delta);

        CallRequest getBuffer();
    }
}
