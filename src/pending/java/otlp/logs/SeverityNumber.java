/*
 * Constants for the protobuf log severity enum, each pairing a wire number with its enum name. The
 * numbers run from 0 to 24 without gaps. 0 is the unspecified default, and 1 to 24 form six bands
 * of four (trace, debug, info, warn, error and fatal), each base level followed by finer steps 2
 * to 4. The band of any nonzero value n is (n - 1) / 4 in integer division: for 14, 13 / 4 = 3
 * gives the fourth band, warn. Its step within the band is (n - 1) % 4 + 1, here 2, which matches
 * warn2.
 */
package otlp.logs;

import marshal.ProtoEnumInfo;

public final class SeverityNumber {
    
    /**
     * Zero is the protobuf enum default, so a record that never sets a severity decodes to this
     * value.
     */
    public static final ProtoEnumInfo unspecified = ProtoEnumInfo.create(
            0,
            "SEVERITY_NUMBER_UNSPECIFIED"
    );
    
    public static final ProtoEnumInfo trace = ProtoEnumInfo.create(
            1,
            "SEVERITY_NUMBER_TRACE"
    );
    
    public static final ProtoEnumInfo trace2 = ProtoEnumInfo.create(
            2,
            "SEVERITY_NUMBER_TRACE2"
    );
    
    public static final ProtoEnumInfo trace3 = ProtoEnumInfo.create(
            3,
            "SEVERITY_NUMBER_TRACE3"
    );
    
    public static final ProtoEnumInfo trace4 = ProtoEnumInfo.create(
            4,
            "SEVERITY_NUMBER_TRACE4"
    );
    
    /**
     * Debug starts at 5 because trace already holds 1 to 4; each later band likewise starts four
     * above the one before it.
     */
    public static final ProtoEnumInfo debug = ProtoEnumInfo.create(
            5,
            "SEVERITY_NUMBER_DEBUG"
    );
    
    public static final ProtoEnumInfo debug2 = ProtoEnumInfo.create(
            6,
            "SEVERITY_NUMBER_DEBUG2"
    );
    
    public static final ProtoEnumInfo debug3 = ProtoEnumInfo.create(
            7,
            "SEVERITY_NUMBER_DEBUG3"
    );
    
    public static final ProtoEnumInfo debug4 = ProtoEnumInfo.create(
            8,
            "SEVERITY_NUMBER_DEBUG4"
    );
    
    /**
     * A check for info or above is n >= 9, since every lower band uses smaller numbers.
     */
    public static final ProtoEnumInfo info = ProtoEnumInfo.create(
            9,
            "SEVERITY_NUMBER_INFO"
    );
    
    public static final ProtoEnumInfo info2 = ProtoEnumInfo.create(
            10,
            "SEVERITY_NUMBER_INFO2"
    );
    
    public static final ProtoEnumInfo info3 = ProtoEnumInfo.create(
            11,
            "SEVERITY_NUMBER_INFO3"
    );
    
    public static final ProtoEnumInfo info4 = ProtoEnumInfo.create(
            12,
            "SEVERITY_NUMBER_INFO4"
    );
    
    public static final ProtoEnumInfo warn = ProtoEnumInfo.create(
            13,
            "SEVERITY_NUMBER_WARN"
    );
    
    public static final ProtoEnumInfo warn2 = ProtoEnumInfo.create(
            14,
            "SEVERITY_NUMBER_WARN2"
    );
    
    public static final ProtoEnumInfo warn3 = ProtoEnumInfo.create(
            15,
            "SEVERITY_NUMBER_WARN3"
    );
    
    public static final ProtoEnumInfo warn4 = ProtoEnumInfo.create(
            16,
            "SEVERITY_NUMBER_WARN4"
    );
    
    public static final ProtoEnumInfo error = ProtoEnumInfo.create(
            17,
            "SEVERITY_NUMBER_ERROR"
    );
    
    public static final ProtoEnumInfo error2 = ProtoEnumInfo.create(
            18,
            "SEVERITY_NUMBER_ERROR2"
    );
    
    public static final ProtoEnumInfo error3 = ProtoEnumInfo.create(
            19,
            "SEVERITY_NUMBER_ERROR3"
    );
    
    public static final ProtoEnumInfo error4 = ProtoEnumInfo.create(
            20,
            "SEVERITY_NUMBER_ERROR4"
    );
    
    /**
     * Fatal's 21 to 24 are the highest values, so comparing n >= 21 selects fatal entries only.
     */
    public static final ProtoEnumInfo fatal = ProtoEnumInfo.create(
            21,
            "SEVERITY_NUMBER_FATAL"
    );
    
    public static final ProtoEnumInfo fatal2 = ProtoEnumInfo.create(
            22,
            "SEVERITY_NUMBER_FATAL2"
    );
    
    public static final ProtoEnumInfo fatal3 = ProtoEnumInfo.create(
            23,
            "SEVERITY_NUMBER_FATAL3"
    );
    
    public static final ProtoEnumInfo fatal4 = ProtoEnumInfo.create(
            24,
            "SEVERITY_NUMBER_FATAL4"
    );
    
}
