/*
 * Publishes UI log events to collectors through a shared flow, emitting each on an IO-dispatcher
 * coroutine, and splits long text into chunks for Logger.
 */
package com.velvinex.domain

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.SharedFlow
import kotlinx.coroutines.launch

object UiLogger {
  private val scope = CoroutineScope(Dispatchers.IO)

  /**
   * With no replay, events emitted before collection starts are dropped.
   */
  private val _events = MutableSharedFlow<UiLogEvent>()

  val events: SharedFlow<UiLogEvent> = _events

  fun addRecord(
    title: String, message: String, canBeCopied: Boolean = false
  ) {
    scope.launch {
      _events.emit(
        UiLogEvent(
          title = title, message = message, canBeCopied = canBeCopied
        )
      )
    }
  }

  fun printLongLog(log: String) {
    val chunkSize = 4000
    // A 9000-character log goes out as 4000, 4000 and 1000.
    log.chunked(chunkSize).forEach {
      Logger.log(it)
    }
  }
}
