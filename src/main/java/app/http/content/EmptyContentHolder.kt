/*
 * An internal singleton object with no members or behaviour.
 */
package app.http.content

internal object EmptyContentHolder {
}
