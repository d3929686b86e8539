package app.suggest

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.lifecycle.LifecycleOwner
import app.binding.ConfirmDialogBinding
import m7.c_2
import n7.a_2
import n7.b_2
import station.Station

/**
 * Builds the list delegate that renders SuggestStationItem rows inside a list of Station.
 */
object SuggestStationDelegates {

    /**
     * Inflater comes from the parent's context so rows take the parent's theme.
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
    ): c_2<List<Station>> {

        // Passing false leaves attaching the row view to the list itself.
        val inflate: (LayoutInflater, ViewGroup) -> ConfirmDialogBinding =
            { layoutInflater: LayoutInflater, parent: ViewGroup ->
                @Suppress("UnnecessaryVariable")
                val binding = inflateBinding(layoutInflater, parent)
                binding
            }

        // Runs once per created row, registering the per-bind callback on the delegate.
        val bind: (a_2<SuggestStationItem, ConfirmDialogBinding>) -> Unit =
            { delegate: a_2<SuggestStationItem, ConfirmDialogBinding> ->
                @Suppress("UnnecessaryVariable")
                val binding = bindSuggestDelegate(
                    viewLifecycleOwner = viewLifecycleOwner,
                    presenter = suggestStationPresenter,
                    delegate = delegate
                )
                binding
            }

        // Only the item's type decides; the list and position are ignored, so every
        // SuggestStationItem takes this delegate.
        val isSuggestItem: (Station, List<Station>, Int) -> Boolean =
            { item, _, _ ->
                @Suppress("UnnecessaryVariable")
                val isSuggestItem = item is SuggestStationItem
                isSuggestItem
            }

        return b_2(inflate, isSuggestItem, bind, LayoutInflaterProvider)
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
        delegate: a_2<SuggestStationItem, ConfirmDialogBinding>
    ) {
        // The payload list is not read; every bind sets the same owner and presenter.
        delegate.g { it: List<Any> ->
            updateSuggestItems(
                delegate = delegate,
                viewLifecycleOwner = viewLifecycleOwner,
                presenter = presenter,
                it = it
            )
        }
    }

    private fun updateSuggestItems(
        delegate: a_2<SuggestStationItem, ConfirmDialogBinding>,
        viewLifecycleOwner: LifecycleOwner,
        presenter: SuggestStationPresenter,
        it: List<Any>
    ) {
        // A lifecycle owner is needed for LiveData in the layout to update; the view's owner keeps
        // it from outliving the fragment view.
        delegate.h().lifecycleOwner = viewLifecycleOwner
        delegate.h().viewModel = presenter
        // Applies the new bindings now rather than on the next frame, so a reused row never shows
        // stale values.
        delegate.h().executePendingBindings()
    }
}
