/*
 * Enumerates three integration levels: NONE, INTEGRATION and ALL.
 */
package app.settings

enum class IntegrationMode {
    NONE,

    INTEGRATION,

    ALL;
}
