package com.velvinex.transporttest;

import app.transport.test.DnsRecordType;

import com.velvinex.domain.Request;

/**
 * Receives the results of the transport tests (the SDK's telephony collector, which puts them in
 * its reports).
 */
public interface DnsResultListener {
    void addTransportMeasurement(DnsRecordType recordType, byte category, String host, byte[] id, Request.MeasurementDelta measurementDelta);

    void reportApiSuccess(byte category, int requestRTT, int requestPt, long length, String host);

    void countFailedApiMeasurement(byte category, String host);

    void addErrorApiMeasurement(byte category, int requestRTT, int requestPt, String host);
}
