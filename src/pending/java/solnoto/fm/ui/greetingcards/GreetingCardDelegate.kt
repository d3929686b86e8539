/*
 * Builds the list adapter delegate that renders GreetingCardItem rows. createDelegate wires a
 * binding inflater, a type check and a bind step. On each bind, the row's data binding receives
 * the lifecycle owner and the presenter, then flushes its pending bindings.
 */
package solnoto.fm.ui.greetingcards

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.lifecycle.LifecycleOwner
import at.ItemGreetingCardBinding
import du.DelegateItem
import e3.AdapterDelegate
import f3.AdapterDelegateViewBindingViewHolder
import f3.DslViewBindingListAdapterDelegate

internal fun createDelegate(
    presenter: GreetingCardPresenter,
    viewLifecycleOwner: LifecycleOwner,
): AdapterDelegate<List<DelegateItem>> {
    return DslViewBindingListAdapterDelegate<GreetingCardItem, DelegateItem, ItemGreetingCardBinding>(
        ::inflateBinding,
        { item, _, _ -> item is GreetingCardItem },
        { bindDelegate(viewLifecycleOwner, presenter, this) },
        InflaterProvider.instance,
    )
}

private fun inflateBinding(
    layoutInflater: LayoutInflater,
    parent: ViewGroup,
): ItemGreetingCardBinding {
    return ItemGreetingCardBinding.inflate(layoutInflater, parent, false)
}

private fun bindDelegate(
    owner: LifecycleOwner,
    presenter: GreetingCardPresenter,
    scope: AdapterDelegateViewBindingViewHolder<GreetingCardItem, ItemGreetingCardBinding>,
) {
    scope.bind { bindList(scope, owner, presenter, it) }
}

private fun bindList(
    scope: AdapterDelegateViewBindingViewHolder<GreetingCardItem, ItemGreetingCardBinding>,
    owner: LifecycleOwner,
    presenter: GreetingCardPresenter,
    list: List<Any>,
) = with(scope.binding) {
    lifecycleOwner = owner
    this.presenter = presenter
    // Applies the new variables now rather than on the next frame, so a recycled row shows the
    // right state at once.
    executePendingBindings()
}
