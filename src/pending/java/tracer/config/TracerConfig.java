/*
 * AutoValue-annotated tracer setting with a single enabled flag. getDefault returns a shared
 * enabled instance, and builder delegates to ScopeConfigurator for per-scope configuration.
 */
package tracer.config;

import com.google.auto.value.AutoValue;

import io.opentelemetry.sdk.internal.ScopeConfigurator;
import io.opentelemetry.sdk.internal.ScopeConfiguratorBuilder;

@AutoValue
public abstract class TracerConfig {
    
    private static final TracerConfig enabledInstance = new TracerConfigValue(true);
    private static final TracerConfig disabledInstance = new TracerConfigValue(false);
    
    /**
     * Package-private, so subclasses such as TracerConfigValue must live in this package.
     */
    TracerConfig() {}
    
    public static ScopeConfiguratorBuilder<TracerConfig> builder() {
        return ScopeConfigurator.builder();
    }
    
    public static TracerConfig getDefault() {
        return enabledInstance;
    }
    
    public abstract boolean isEnabled();
    
}
