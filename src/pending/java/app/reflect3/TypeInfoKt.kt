/*
 * Reflection helpers for KClass instance checks and for building TypeInfo.
 */
package app.reflect3

import java.lang.reflect.Type
import kotlin.reflect.KClass
import kotlin.reflect.KType
import ck.JvmClassResolver

fun Any.isInstanceOf(type: KClass<*>): Boolean = JvmClassResolver.javaClassOf(type).isInstance(this)

/**
 * The class comes second here but first in TypeInfo's constructor.
 */
fun createTypeInfo(reifiedType: Type, kClass: KClass<*>, kType: KType?): TypeInfo {
    return TypeInfo(kClass, reifiedType, kType)
}
