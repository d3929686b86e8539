/*
 * Contract for a native crash component keyed by session id: presence and crash-dump checks,
 * per-session file lookup, and opening a session; DeferredNativeBridge implements it.
 */
package crashlytics;

import androidx.annotation.NonNull;

import session.OnboardingItemBindingBase;

public interface NativeSessionBridge {
  
  boolean hasNativeComponent();
  
  boolean hasCrashDump(@NonNull String sessionId);
  
  @NonNull
  FeedbackRequest getSessionFiles(@NonNull String sessionId);
  
  void openSession(
          @NonNull String sessionId,
          @NonNull String startDate,
          long appProcessId,
          @NonNull OnboardingItemBindingBase sessionData);
}
