/*
 * Models the four states of an in-app update check, with payloads held untyped as Any.
 */
package fm.solnoto.core.data.in_app_update

sealed class InAppUpdateState {
    object NotAvailable : InAppUpdateState()
    data class Available(val updateInfo: Any) : InAppUpdateState()

    data class InProgress(val info: Any) : InAppUpdateState()
    object Downloaded : InAppUpdateState()
}
