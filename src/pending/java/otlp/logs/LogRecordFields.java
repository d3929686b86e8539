/*
 * Protobuf field constants for a log record: field number, precomputed wire tag and JSON name.
 * Each tag equals the field number times eight plus the wire type.
 */
package otlp.logs;

import marshal.ProtoFieldInfo;

public final class LogRecordFields {
    
    /**
     * Tag 9 = 1*8 + 1, the 64-bit fixed type; observedTimeUnixNano uses the same type, 89 = 11*8 +
     * 1.
     */
    public static final ProtoFieldInfo timeUnixNano = ProtoFieldInfo.create(
            1, 9,
            "timeUnixNano"
    );
    
    public static final ProtoFieldInfo observedTimeUnixNano = ProtoFieldInfo.create(
            11, 89,
            "observedTimeUnixNano"
    );
    
    /**
     * Tag 16 = 2*8 + 0, a varint.
     */
    public static final ProtoFieldInfo severityNumber = ProtoFieldInfo.create(
            2, 16,
            "severityNumber"
    );
    
    public static final ProtoFieldInfo severityText = ProtoFieldInfo.create(
            3, 26,
            "severityText"
    );
    
    /**
     * Tag 42 = 5*8 + 2, length-delimited, as are severityText, attributes, traceId, spanId and
     * eventName.
     */
    public static final ProtoFieldInfo body = ProtoFieldInfo.create(
            5, 42,
            "body"
    );
    
    public static final ProtoFieldInfo attributes = ProtoFieldInfo.create(
            6, 50,
            "attributes"
    );
    
    public static final ProtoFieldInfo droppedAttributesCount = ProtoFieldInfo.create(
            7, 56,
            "droppedAttributesCount"
    );
    
    /**
     * Tag 69 = 8*8 + 5, the 32-bit fixed type.
     */
    public static final ProtoFieldInfo flags = ProtoFieldInfo.create(
            8, 69,
            "flags"
    );
    
    public static final ProtoFieldInfo traceId = ProtoFieldInfo.create(
            9, 74,
            "traceId"
    );
    
    public static final ProtoFieldInfo spanId = ProtoFieldInfo.create(
            10, 82,
            "spanId"
    );
    
    public static final ProtoFieldInfo eventName = ProtoFieldInfo.create(
            12, 98,
            "eventName"
    );
    
}
