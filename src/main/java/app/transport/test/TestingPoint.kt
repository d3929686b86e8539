package app.transport.test

/**
 * What a DNS query resolves: the service's own host or a reference host of the config.
 */
enum class TestingPoint {
    DNS_TEST_OF_SERVICE_HOST,
    DNS_TEST_OF_REFERENCE_HOST
}
