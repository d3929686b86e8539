/*
 * Shows a list of plain strings, one TextView per row. ListAdapter diffs each submitted list on a
 * background thread before it updates the rows.
 */
package solnoto.fm.ui.subscription

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.ListAdapter
import androidx.recyclerview.widget.RecyclerView
import solnoto.fm.R

class SubscriptionAdapter : ListAdapter<String, SubscriptionAdapter.SubscriptionViewHolder>(diffCallback) {

    class SubscriptionViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        /**
         * Looked up once per holder, so binding a row does not search the view tree again.
         */
        val textView: TextView = view.findViewById(R.id.textView)
    }

    override fun onBindViewHolder(viewHolder: SubscriptionViewHolder, index: Int) {
        viewHolder.textView.text = getItem(index)
    }

    override fun onCreateViewHolder(root: ViewGroup, type: Int): SubscriptionViewHolder {
        val view = LayoutInflater
            .from(root.context)
            .inflate(R.layout.adapter_features_item_layout, root, false)
        return SubscriptionViewHolder(view)
    }

    /**
     * Strings are compared by value for both identity and content. So duplicates look like the
     * same item, and an edited string counts as a removal plus an insertion.
     */
    private class SubscriptionDiffCallback : DiffUtil.ItemCallback<String>() {

        override fun areItemsTheSame(oldItem: String, newItem: String) = oldItem == newItem

        override fun areContentsTheSame(oldItem: String, newItem: String) = oldItem == newItem

    }

    companion object {
        /**
         * One stateless instance is shared by every adapter.
         */
        private val diffCallback = SubscriptionDiffCallback()
    }

}
