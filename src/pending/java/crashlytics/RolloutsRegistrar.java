/*
 * Once an AnalyticsConnector is delivered through its Source, registers a RolloutsListener built
 * from the given UserMetadata under the name "firebase". A null UserMetadata only logs a warning
 * and registers nothing.
 */
package crashlytics;

import app.callback2.Source;
import connector.AnalyticsConnector;
import metadata.UserMetadata;

public class RolloutsRegistrar {

  private final Source<AnalyticsConnector> provider;

  public RolloutsRegistrar(Source<AnalyticsConnector> provider) {
    this.provider = provider;
  }

  public void registerWithUserMetadata(UserMetadata userMetadata) {
    if (userMetadata == null) {
      CrashlyticsLogger.getLogger()
          .warn("Didn't successfully register with UserMetadata for rollouts listener");
      return;
    }

    RolloutsListener listener = new RolloutsListener(userMetadata);
    provider.subscribe(
        (provider) -> {
          provider
              .get()
              .registerListener("firebase", listener);
          CrashlyticsLogger.getLogger().debug("Registering RemoteConfig Rollouts subscriber");
        });
  }
}
