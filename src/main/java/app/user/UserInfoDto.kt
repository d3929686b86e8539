/*
 * Holds a user's id and subscription flag; toString gives the data-class default format.
 */
package app.user

data class UserInfoDto(val id: Long, val isActiveSubscription: Boolean) {
    override fun toString(): String {
        return "UserInfoDto(id=$id, isActiveSubscription=$isActiveSubscription)"
    }
}
