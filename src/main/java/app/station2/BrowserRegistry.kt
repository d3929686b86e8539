package app.station2

import model.LifecycleModel

/**
 * Keeps the station view-models a screen has opened.
 */
class BrowserRegistry {

    private val models = mutableListOf<LifecycleModel>()

    fun register(model: LifecycleModel) {
        models.add(model)
    }
}
