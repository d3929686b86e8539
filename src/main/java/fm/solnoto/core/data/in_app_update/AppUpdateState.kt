/*
 * Four in-app update states: Available and InProgress carry an untyped payload, the others none.
 */
package fm.solnoto.core.data.in_app_update

sealed class AppUpdateState {

    data class Available(val updateInfo: Any) : AppUpdateState()

    object NotAvailable : AppUpdateState()

    data class InProgress(val info: Any) : AppUpdateState()

    object Downloaded : AppUpdateState()
}
