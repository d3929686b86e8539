/*
 * Holds two int values, primary and secondary, fixed once at construction.
 */
package app.config;

public class AppConfig implements BaseConfig {
    private final int primary;
    private final int secondary;

    public AppConfig(int primary, int secondary) {
        this.primary = primary;
        this.secondary = secondary;
    }
}
