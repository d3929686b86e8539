/*
 * Stateless singleton function object that returns a LayoutInflater for a parent view's context,
 * used by the greeting card adapter delegate.
 */
package solnoto.fm.ui.greetingcards

import android.view.LayoutInflater
import android.view.ViewGroup

internal class InflaterProvider private constructor() : (ViewGroup) -> LayoutInflater {

    companion object {
        val instance: InflaterProvider = InflaterProvider()
    }

    override fun invoke(parent: ViewGroup): LayoutInflater {
        return LayoutInflater.from(parent.context)
    }
}
