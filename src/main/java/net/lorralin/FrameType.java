package net.lorralin;

/**
 * Kind of frame that a block of headers arrived in.
 */
public enum FrameType {
    SPDY_SYN_STREAM,
    SPDY_REPLY,
    SPDY_HEADERS,
    /**
     * The only HTTP/2 kind; the others are SPDY frame kinds.
     */
    HTTP_20_HEADERS

}
