/*
 * Stands in for a NativeSessionBridge that is delivered later through a Source: a subscription
 * made in the constructor stores the delivered bridge in an atomic reference. Until then, queries
 * give empty answers: false for the checks, and for file lookup a FeedbackRequest whose getters
 * all return null. openSession does not read the stored reference; it makes its own subscription.
 */
package crashlytics;

import androidx.annotation.NonNull;

import java.io.File;
import java.util.concurrent.atomic.AtomicReference;

import app.callback2.Source;
import session.OnboardingItemBindingBase;
import session.SessionArtifacts;

/** Forwards calls to the native component once it becomes available. */
public final class DeferredNativeBridge implements NativeSessionBridge {
  
  /**
   * Shared across instances; it has no state, so one instance serves every file lookup made before
   * the native bridge arrives.
   */
  private static final FeedbackRequest noOpFiles = new NoOpFiles();
  /**
   * Null until the provider delivers. AtomicReference makes the value set in the subscription
   * callback visible to threads calling the query methods.
   */
  private final AtomicReference<NativeSessionBridge> nativeBridge = new AtomicReference<>();
  private final Source<NativeSessionBridge> nativeProvider;
  
  public DeferredNativeBridge(Source<NativeSessionBridge> nativeProvider) {
    this.nativeProvider = nativeProvider;
    nativeProvider.subscribe(provider -> {
      CrashlyticsLogger.getLogger().debug("Crashlytics native component now available.");
      nativeBridge.set(provider.get());
    });
  }
  
  @NonNull
  @Override
  public FeedbackRequest getSessionFiles(@NonNull final String sessionId) {
    NativeSessionBridge current = nativeBridge.get();
    return current == null ? noOpFiles : current.getSessionFiles(sessionId);
  }
  
  @Override
  public void openSession(
          @NonNull final String sessionId,
          @NonNull final String startDate,
          final long appProcessId,
          @NonNull final OnboardingItemBindingBase sessionData) {
    CrashlyticsLogger.getLogger().info("Deferring native open session: " + sessionId);
    // Subscribing instead of reading nativeBridge means a session opened before the native bridge
    // exists is still forwarded once the bridge is delivered, rather than being dropped as the
    // null checks elsewhere would drop it.
    nativeProvider.subscribe(
            provider -> {
              NativeSessionBridge bridge = provider.get();
              bridge.openSession(sessionId, startDate, appProcessId, sessionData);
            });
  }
  
  @Override
  public boolean hasNativeComponent() {
    NativeSessionBridge current = nativeBridge.get();
    return current != null && current.hasNativeComponent();
  }
  
  @Override
  public boolean hasCrashDump(@NonNull String sessionId) {
    NativeSessionBridge current = nativeBridge.get();
    return current != null && current.hasCrashDump(sessionId);
  }
  
  private static final class NoOpFiles implements FeedbackRequest {
    
    @Override
    public SessionArtifacts.Entry getSessionEntry() {
      return null;
    }
    
    @Override
    public File getMinidumpFile() {
      return null;
    }
    
    @Override
    public File getBinaryImagesFile() {
      return null;
    }
    
    @Override
    public File getMetadataFile() {
      return null;
    }
    
    @Override
    public File getSessionFile() {
      return null;
    }
    
    @Override
    public File getDeviceFile() {
      return null;
    }
    
    @Override
    public File getLogFile() {
      return null;
    }
  }
}
