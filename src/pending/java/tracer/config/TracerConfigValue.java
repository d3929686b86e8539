/*
 * Immutable TracerConfig holding the enabled flag, with value equality against any TracerConfig.
 */
package tracer.config;

final class TracerConfigValue extends TracerConfig {
    private final boolean enabled;
    
    TracerConfigValue(boolean enabled) {
        this.enabled = enabled;
    }
    
    @Override
    public boolean isEnabled() {
        return this.enabled;
    }
    
    public boolean equals(Object o) {
        if (o == this) {
            return true;
        } else if (!(o instanceof TracerConfig)) {
            return false;
        } else {
            TracerConfig that = (TracerConfig)o;
            // Compares only the flag through isEnabled, so it equals any TracerConfig subclass
            // with the same flag.
            return this.enabled == that.isEnabled();
        }
    }
    
    public int hashCode() {
        // 1231 and 1237 are the Boolean.hashCode values for true and false, XORed with the
        // constant 1000003.
        return (this.enabled ? 1231 : 1237) ^ 1000003;
    }
    
    public String toString() {
        return "TracerConfig{enabled=" + this.enabled + "}";
    }
}
