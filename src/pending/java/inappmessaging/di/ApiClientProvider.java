/*
 * Supplies the client that ApiModule.createClient builds, reading the host from the injected
 * source on every get() call; create and provideApiClient are static forms of the same steps.
 */
package inappmessaging.di;

public final class ApiClientProvider implements f6.b_2<hi.d_2> {
    private final ApiModule apiModule;
    private final rj.a_2<String> host;

    public ApiClientProvider(ApiModule apiModule, rj.a_2<String> host) {
        this.apiModule = apiModule;
        this.host = host;
    }

    public static ApiClientProvider create(ApiModule apiModule, rj.a_2<String> host) {
        return new ApiClientProvider(apiModule, host);
    }

    public static hi.d_2 provideApiClient(ApiModule apiModule, String host) {
        return f6.d_2.e(apiModule.createClient(host));
    }

    @Override
    public hi.d_2 get() {
        return provideApiClient(apiModule, host.get());
    }
}
