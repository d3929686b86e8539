/*
 * Models a bandwidth measurement as either a Success carrying elapsed time, speed and transferred
 * byte count, or the single Failure object.
 */
package com.velvinex.commontestlib.bandwidth

sealed class BandwidthResult {
  class Success(
    val timeMills: Int,
    private val speedBytes: Int,
    val transferedBytesCounter: Long
  ) : BandwidthResult() {

    /**
     * Compares all three fields, including the private speedBytes, so two results differ if only
     * their speed differs.
     */
    override fun equals(other: Any?): Boolean {
      if (this === other) return true
      if (other !is Success) return false

      if (timeMills != other.timeMills) return false
      if (speedBytes != other.speedBytes) return false
      if (transferedBytesCounter != other.transferedBytesCounter) return false

      return true
    }

    override fun hashCode(): Int {
      var result = timeMills.hashCode()
      result = 31 * result + speedBytes.hashCode()
      result = 31 * result + transferedBytesCounter.hashCode()
      return result
    }

    override fun toString(): String {
      return "Success(" +
          "timeMills=$timeMills, " +
          "speedBytes=$speedBytes, " +
          "transferedBytesCounter=$transferedBytesCounter)"
    }
  }

  data object Failure : BandwidthResult() {
    /**
     * Prints Fail instead of the data object's default name Failure.
     */
    override fun toString(): String {
      return "Fail"
    }
  }
}
