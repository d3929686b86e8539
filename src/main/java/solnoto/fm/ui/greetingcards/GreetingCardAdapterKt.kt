/*
 * Builds a list adapter delegate that shows GreetingCardItem entries of a Station2 list through
 * the data-bound GreetingCardBinding layout. The factory wires inflation and a type check, and
 * each bind hands the binding the lifecycle owner and listener. The item's own fields are never
 * read.
 */
package solnoto.fm.ui.greetingcards

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.lifecycle.LifecycleOwner
import com.hannesdorfmann.adapterdelegates4.AdapterDelegate
import com.hannesdorfmann.adapterdelegates4.dsl.AdapterDelegateViewBindingViewHolder
import com.hannesdorfmann.adapterdelegates4.dsl.adapterDelegateViewBinding
import app.binding.GreetingCardBinding
import items.Station2

fun createAdapterDelegate(
    presenter : GreetingCardsListener,
    viewLifecycleOwner: LifecycleOwner
) : AdapterDelegate<List<Station2>> {
    return adapterDelegateViewBinding<GreetingCardItem, Station2, GreetingCardBinding>(
        viewBinding = { layoutInflater, parent -> inflateBinding(layoutInflater, parent) },
        on = { item, _, _ -> item is GreetingCardItem },
        layoutInflater = { parent -> LayoutInflater.from(parent.context) },
        block = { bindDelegate(viewLifecycleOwner, presenter, this) }
    )
}


/**
 * Inflate layout binding fun
 */
private fun inflateBinding(
    layoutInflater: LayoutInflater,
    parent: ViewGroup
): GreetingCardBinding {
    // Passes false because RecyclerView attaches the row view itself.
    return GreetingCardBinding.inflate(layoutInflater, parent, false)
}

/**
 * Bind delegate for viewHolder items fun
 */
private fun bindDelegate(
    owner: LifecycleOwner,
    listener: GreetingCardsListener,
    holder: AdapterDelegateViewBindingViewHolder<GreetingCardItem, GreetingCardBinding>
) {
    holder.bind { list -> bindItem(holder, owner, listener, list)}
}

private fun bindItem(
    holder: AdapterDelegateViewBindingViewHolder<GreetingCardItem, GreetingCardBinding>,
    owner: LifecycleOwner,
    listener: GreetingCardsListener,
    list: List<*>
) {
    holder.binding.lifecycleOwner = owner
    holder.binding.setGreetingCard(listener)
    // Applies the new variables now, so a recycled row never shows old bindings for a frame.
    holder.binding.executePendingBindings()
}
