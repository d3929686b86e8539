/*
 * Protobuf field constants for scope logs; each tag is the field number times eight plus 2
 * (length-delimited), so field 2 gives 18.
 */
package otlp.logs;

import marshal.ProtoFieldInfo;

public final class ScopeLogsFields {
    
    public static final ProtoFieldInfo scope = ProtoFieldInfo.create(
            1, 10,
            "scope"
    );
    
    public static final ProtoFieldInfo logRecords = ProtoFieldInfo.create(
            2, 18,
            "logRecords"
    );
    
    public static final ProtoFieldInfo schemaUrl = ProtoFieldInfo.create(
            3, 26,
            "schemaUrl"
    );
    
}
