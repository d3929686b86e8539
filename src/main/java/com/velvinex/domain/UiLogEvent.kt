/*
 * Carries one UI log entry's title, message and a copyable flag.
 */
package com.velvinex.domain

data class UiLogEvent(
  val title: String,
  val message: String,
  val canBeCopied: Boolean
)
