package adapters

import com.hannesdorfmann.adapterdelegates4.AdapterDelegate
import com.hannesdorfmann.adapterdelegates4.ListDelegationAdapter

/**
 * The stations list: each entry is drawn by the first of the delegates that takes its type.
 */
class StationsListAdapter<T : List<*>>(delegates: Array<AdapterDelegate<T>>) : ListDelegationAdapter<T>(*delegates) {

    /**
     * The entries; read only once they were set.
     */
    override fun getItems(): T = super.getItems()!!
}
