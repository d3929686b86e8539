/*
 * Keeps an Android Context in a private property set at construction.
 */
package app.playback

import android.content.Context

class ContextHolder(private val context: Context)
