package app.transport.test

/**
 * A transport test; id is its bit in the config's test mask (REFERENCE_DNS, the ping of a
 * reference DNS server, runs with the DNS test and has no bit of its own).
 */
enum class TestType(val id: Int) {
    DNS_TEST(1),
    PING_TEST_OF_SERVICE_HOST(2),
    PING_TEST_OF_REFERENCE_HOST(4),
    BANDWIDTH(8),
    REFERENCE_DNS(0)
}
