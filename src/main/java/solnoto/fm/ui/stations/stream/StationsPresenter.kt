package solnoto.fm.ui.stations.stream

import app.stream2.ExtendedViewModel

/**
 * The more button's visibility and browser lifecycle calls that the adapter delegates make on the presenter.
 */
interface StationsPresenter {
    fun loadBrowser(stationBrowser: ExtendedViewModel)
    fun refreshBrowser(stationBrowser: ExtendedViewModel)
    fun removeBrowser(stationBrowser: ExtendedViewModel)
    fun getMoreButtonVisibility(): Int
}
