/*
 * Five fixed outcome values with no fields or behaviour of their own.
 */
package bandwidth.multithread

enum class TestOutcome {
    Success,
    SuccessBySpeedPlato,
    StopTimeoutException,
    StartTimeoutException,
    RequestException
}
