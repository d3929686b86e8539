/*
 * Exposes SLF4J's LoggerFactory lookup by name as a static function.
 */
package app.logging2

import org.slf4j.Logger
import org.slf4j.LoggerFactory

object Loggers {

    @JvmStatic
    fun getLogger2(name: String): Logger = LoggerFactory.getLogger(name)

}
