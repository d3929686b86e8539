/*
 * Lists the three outcomes a host availability check can report.
 */
package com.velvinex.commontestlib.availability

enum class Availability {
    SUCCESS, FAIL, ERROR
}
