/*
 * Reasons handed to the heartbeat listener when playback is paused or stopped.
 */
package player2;

public enum StopReason {

  PausePressedOnlineStation,
  SwitchOnlineStation,
  EndOfflineStation,
  Unknown,
}
