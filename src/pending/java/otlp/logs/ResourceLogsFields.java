/*
 * Protobuf field constants for resource logs; each tag is the field number times eight plus 2
 * (length-delimited), so field 1 gives 10.
 */
package otlp.logs;

import marshal.ProtoFieldInfo;

public final class ResourceLogsFields {
    
    public static final ProtoFieldInfo resource = ProtoFieldInfo.create(
            1, 10,
            "resource"
    );
    
    public static final ProtoFieldInfo scopeLogs = ProtoFieldInfo.create(
            2, 18,
            "scopeLogs"
    );
    
    public static final ProtoFieldInfo schemaUrl = ProtoFieldInfo.create(
            3, 26,
            "schemaUrl"
    );
    
}
