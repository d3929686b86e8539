/*
 * Builds the RecyclerView adapter delegate that renders suggest-station rows in a list of
 * Station2. The adapterDelegateViewBinding DSL takes four functions. The inflate lambda creates a
 * ConfirmDialogBinding, and the isSuggestItem predicate claims only SuggestStationItem entries.
 * LayoutInflaterProvider supplies the inflater from the parent's context. The bind lambda
 * registers a callback that attaches the caller's lifecycle owner and presenter to the binding on
 * every bind. The rows carry no per-item data; each bound row gets the same presenter as its view
 * model.
 */
package app.suggest

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.lifecycle.LifecycleOwner
import app.binding.ConfirmDialogBinding
import com.hannesdorfmann.adapterdelegates4.AdapterDelegate
import com.hannesdorfmann.adapterdelegates4.dsl.AdapterDelegateViewBindingViewHolder
import com.hannesdorfmann.adapterdelegates4.dsl.adapterDelegateViewBinding
import items.Station2

object SuggestStationDelegates {

    /**
     * Defined as an object so one stateless provider is reused for every delegate created.
     */
    object LayoutInflaterProvider : (ViewGroup) -> LayoutInflater {
        override fun invoke(parent: ViewGroup): LayoutInflater {
            return LayoutInflater.from(parent.context)
        }
    }

    @JvmStatic
    fun createSuggestDelegate(
        suggestStationPresenter: SuggestStationPresenter,
        viewLifecycleOwner: LifecycleOwner
    ): AdapterDelegate<List<Station2>> {

        // Inflated with attachToParent false, because RecyclerView adds item views itself.
        val inflate: (LayoutInflater, ViewGroup) -> ConfirmDialogBinding =
            { layoutInflater: LayoutInflater, parent: ViewGroup ->
                @Suppress("UnnecessaryVariable")
                val binding = inflateBinding(layoutInflater, parent)
                binding
            }

        val bind: (AdapterDelegateViewBindingViewHolder<SuggestStationItem, ConfirmDialogBinding>) -> Unit =
            { delegate: AdapterDelegateViewBindingViewHolder<SuggestStationItem, ConfirmDialogBinding> ->
                @Suppress("UnnecessaryVariable")
                val binding = bindSuggestDelegate(
                    viewLifecycleOwner = viewLifecycleOwner,
                    presenter = suggestStationPresenter,
                    delegate = delegate
                )
                binding
            }

        // Ignores the list and position, so matching depends on the item's runtime type alone.
        val isSuggestItem: (Station2, List<Station2>, Int) -> Boolean =
            { item, _, _ ->
                @Suppress("UnnecessaryVariable")
                val isSuggestItem = item is SuggestStationItem
                isSuggestItem
            }

        // Argument order follows the DSL: inflate, type check, inflater provider, bind setup.
        return adapterDelegateViewBinding(inflate, isSuggestItem, LayoutInflaterProvider, bind)
    }

    private fun inflateBinding(
        layoutInflater: LayoutInflater,
        parent: ViewGroup
    ): ConfirmDialogBinding {
        return ConfirmDialogBinding.inflate(layoutInflater, parent, false)
    }

    private fun bindSuggestDelegate(
        viewLifecycleOwner: LifecycleOwner,
        presenter: SuggestStationPresenter,
        delegate: AdapterDelegateViewBindingViewHolder<SuggestStationItem, ConfirmDialogBinding>
    ) {
        // The payload list passed to each bind is forwarded but never read.
        delegate.bind { it: List<Any> ->
            updateSuggestItems(
                delegate = delegate,
                viewLifecycleOwner = viewLifecycleOwner,
                presenter = presenter,
                it = it
            )
        }
    }

    private fun updateSuggestItems(
        delegate: AdapterDelegateViewBindingViewHolder<SuggestStationItem, ConfirmDialogBinding>,
        viewLifecycleOwner: LifecycleOwner,
        presenter: SuggestStationPresenter,
        it: List<Any>
    ) {
        // A lifecycle owner lets LiveData expressions in the layout update while the view
        // lifecycle is active.
        delegate.binding.lifecycleOwner = viewLifecycleOwner
        delegate.binding.setViewModel(presenter)
        // Applies the new view model immediately rather than on the next frame, so a recycled row
        // does not briefly show stale bindings.
        delegate.binding.executePendingBindings()
    }
}
