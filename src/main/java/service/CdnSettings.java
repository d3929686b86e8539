/*
 * Maps service ids to MediaType. register rejects a second entry for the same id with
 * RuntimeException, and lookups of unknown ids return null.
 */
package service;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.util.HashMap;
import java.util.Map;
import java.util.NoSuchElementException;
import java.util.Set;

public class CdnSettings {

  private Map<String, MediaType> services = new HashMap<String, MediaType>();

  public @Nullable MediaType getService(@NonNull String serviceId) {
    return services.get(serviceId);
  }

  public @Nullable String getFirstId() {
    try {
      // HashMap order is unspecified, so the "first" id is arbitrary. On an empty map this throws
      // NoSuchElementException, which becomes null.
      return services.keySet().iterator().next();
    } catch (NoSuchElementException e) {
      return null;
    }
  }

  public @Nullable Set<String> getIds() {
    return services.keySet();
  }

  public void register(@NonNull String serviceId, @NonNull MediaType service) {
    if (services.containsKey(serviceId)) {
      throw new RuntimeException("svcid: " + serviceId + " is already registered");
    }
    services.put(serviceId, service);
  }
}
