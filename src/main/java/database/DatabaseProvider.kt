/*
 * Exposes a single Database instance through the property os.
 */
package database

interface DatabaseProvider {

    val os: Database

}
