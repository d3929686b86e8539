// Stand-in for PersistentCookieJar's ClearableCookieJar (the library is not served): an OkHttp cookie jar that can forget its cookies.
package com.franmontiel.persistentcookiejar;

import okhttp3.CookieJar;

public interface ClearableCookieJar extends CookieJar {

    void clearSession();

    void clear();
}
