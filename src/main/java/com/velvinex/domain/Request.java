package com.velvinex.domain;

/**
 * A report's counters for one measured host.
 */
public class Request {

    /**
     * Counters of one measurement: accumulate adds another delta of the same kind, getBuffer
     * writes them for the report.
     */
    public interface MeasurementDelta {
        void accumulate(MeasurementDelta delta);

        CallRequest getBuffer();
    }
}
