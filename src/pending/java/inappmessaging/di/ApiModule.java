/*
 * Creates a client for a given host and supplies one fixed host name.
 */
package inappmessaging.di;

public class ApiModule {
    public hi.d_2 createClient(String host) {
        return hi.v0_2.b(host).a();
    }

    public String getHost() {
        return "firebaseinappmessaging.googleapis.com";
    }
}
