/*
 * Supplies the host name from ApiModule.getHost on every get() call, passed through f6.d_2.e; the
 * static create and provideHost give the same result without an instance.
 */
package inappmessaging.di;

public final class HostProvider implements f6.b_2<String> {
    private final ApiModule apiModule;

    public HostProvider(ApiModule apiModule) {
        this.apiModule = apiModule;
    }

    public static HostProvider create(ApiModule apiModule) {
        return new HostProvider(apiModule);
    }

    public static String provideHost(ApiModule apiModule) {
        return f6.d_2.e(apiModule.getHost());
    }

    @Override
    public String get() {
        return provideHost(apiModule);
    }
}
