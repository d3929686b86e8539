/*
 * Routes an incoming deep link Uri to an action on the calling activity. Builder collects allowed
 * hosts and pairs of matcher and route, and build hands them to the router. dispatch drops links
 * whose host is absent or not listed, then runs the route of the first matcher that accepts the
 * link, or the default route if none does.
 */
package app.deeplink

import android.net.Uri
import androidx.appcompat.app.AppCompatActivity

class DeepLinkRouter private constructor(
    private val supportedHosts : List<String>,
    private val matchers: List<(Uri) -> Boolean>,
    private val routes: List<(Uri, AppCompatActivity) -> Unit>,
    private val defaultRoute : ((Uri, AppCompatActivity) -> Unit)?
) {

    /**
     * Matchers and routes share indexes because addMatcher appends to both lists together.
     * Registration order decides which route runs when several matchers accept the same link.
     * Returns null when nothing matches and no default is set.
     */
    private fun findRoute(deepLink: Uri): ((Uri, AppCompatActivity) -> Unit)? {
        matchers.forEachIndexed { index, matcher ->
            if (matcher(deepLink)) {
                return routes[index]
            }
        }
        return defaultRoute
    }

    private fun hasSupportedHost(deepLink: Uri) : Boolean {
        val host = deepLink.host ?: return false
        return supportedHosts.contains(host)
    }

    fun dispatch(deepLink: Uri, sourceActivity: AppCompatActivity) {
        if (hasSupportedHost(deepLink)) {
            // With no match and no default route, the link is ignored without any feedback.
            val router = findRoute(deepLink) ?: return
            router(deepLink, sourceActivity)
        }
    }

    class Builder {

        private val hosts = ArrayList<String>()
        private val matchers = ArrayList<(Uri) -> Boolean>()
        private val routes = ArrayList<(Uri, AppCompatActivity) -> Unit>()
        private var defaultRoute : ((Uri, AppCompatActivity) -> Unit)? = null

        fun addPath(
            targetPath: String,
            route: (Uri, AppCompatActivity) -> Unit
        ): Builder {
            // Compares the whole path for exact equality: a target of /settings matches a link
            // whose path is /settings, but not /settings/ or /settings/x.
            return addMatcher(matcher = { deepLink -> deepLink.path == targetPath }, route = route)
        }

        fun addMatcher(
            matcher: (Uri) -> Boolean,
            route: (Uri, AppCompatActivity) -> Unit
        ): Builder {
            this.matchers.add(matcher)
            this.routes.add(route)
            return this
        }

        fun addHost(host : String) : Builder {
            hosts.add(host)
            return this
        }

        fun build(): DeepLinkRouter {
            return DeepLinkRouter(hosts, matchers, routes, defaultRoute)
        }

        /**
         * A later call replaces any earlier default route.
         */
        fun setDefaultRoute(route: (Uri, AppCompatActivity) -> Unit): Builder {
            defaultRoute = route
            return this
        }
    }
}
