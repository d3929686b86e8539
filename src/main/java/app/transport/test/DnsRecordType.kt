package app.transport.test

/**
 * Which report a transport measurement belongs to: the api session's or the playback's.
 */
enum class DnsRecordType {
    API_TEST,
    PLAYBACK_TEST
}
