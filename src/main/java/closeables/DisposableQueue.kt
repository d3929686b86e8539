package closeables

import model.LifecycleModel

/**
 * Keeps the opened models so that one call closes them all.
 */
class DisposableQueue {

    private val models = mutableListOf<LifecycleModel>()

    @Synchronized
    fun add(model: LifecycleModel) {
        models.add(model)
    }

    /**
     * Closes every model added so far and forgets them.
     */
    @Synchronized
    fun closeAll() {
        models.forEach(LifecycleModel::close)
        models.clear()
    }
}
