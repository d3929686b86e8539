package navigation

import android.content.Context
import solnoto.fm.App

/**
 * The app that hands out the services, reached from any of its contexts.
 */
val Context.navigator: App
    get() = applicationContext as App
