/*
 * A Tracer that also reports whether it is enabled.
 */
package tracer.config;

import trace.Tracer;

public interface TracerConfigSource extends Tracer {
    boolean isEnabled();
}
