package app.logging;

import androidx.annotation.NonNull;

/**
 * Formats one log line as "priority/TAG: message", the way logcat prints it.
 */
class LogFormatter {

  private static final String PRIORITIES = "??VDIWEA";

  @NonNull
  static String format(int priority, @NonNull String tag, @NonNull String message) {
    char letter = priority >= 0 && priority < PRIORITIES.length() ? PRIORITIES.charAt(priority) : '?';
    return letter + "/" + tag + ": " + message;
  }
}
