package stream

import io.reactivex.Observable

/**
 * The stations of one kind (stream stations, favourites, ...): the current list and its changes.
 */
interface StationStream<T> {

    /**
     * Emits the whole list each time it changes.
     */
    fun observe(): Observable<List<T>>

    /**
     * The list as it stands now; empty until it was loaded.
     */
    fun toList(): List<T>
}
