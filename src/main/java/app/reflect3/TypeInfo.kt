/*
 * Pairs a KClass with its Java reflection Type and optional KType.
 */
package app.reflect3

import java.lang.reflect.Type
import kotlin.reflect.KClass
import kotlin.reflect.KType

data class TypeInfo(
    val type: KClass<*>,
    val reifiedType: Type,
    val kotlinType: KType?
)
