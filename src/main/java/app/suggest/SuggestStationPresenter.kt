/*
 * Click and dismiss callbacks bound as the suggest row's view model.
 */
package app.suggest

interface SuggestStationPresenter {
    fun onItemClick()
    fun onItemDismiss()
}
