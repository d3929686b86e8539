package extensions

import android.content.Context
import solnoto.fm.App

/**
 * The application of this context.
 */
fun Context.app(): App = applicationContext as App
