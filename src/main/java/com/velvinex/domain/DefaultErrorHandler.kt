package com.velvinex.domain

object DefaultErrorHandler {
  // Errors are ignored by default.
  private fun handleError(throwable: Throwable) {
  }

  /**
   * Function value for passing wherever a (Throwable) -> Unit is expected.
   */
  val handler: (Throwable) -> Unit = ::handleError
}
