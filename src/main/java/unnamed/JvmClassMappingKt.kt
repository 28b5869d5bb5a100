/*
 * Converts between Kotlin class references and Java Class objects. Both Java-side conversions cast
 * the receiver to ClassBasedDeclarationContainer, which throws ClassCastException for any other
 * KClass, and read its jClass; the reverse direction goes through Reflection.
 */
package unnamed

import kotlin.jvm.internal.ClassBasedDeclarationContainer
import kotlin.jvm.internal.Reflection
import kotlin.reflect.KClass

/**
 * Returns jClass unchanged, so Int::class.java is the primitive int class, not its wrapper.
 */
public val <T : Any> KClass<T>.java: Class<T>
  get() = (this as ClassBasedDeclarationContainer).jClass as Class<T>

/**
 * Returns the Java wrapper class for a primitive type, otherwise the class itself.
 */
public val <T : Any> KClass<T>.javaObjectType: Class<T>
  get() {
        val jClass = (this as ClassBasedDeclarationContainer).jClass
        if (!jClass.isPrimitive) return jClass as Class<T>
        // Only primitives reach here; for example Int::class has jClass named "int" and yields
        // java.lang.Integer.
        return when (jClass.name) {
            "boolean" -> java.lang.Boolean::class.java
            "char" -> java.lang.Character::class.java
            "byte" -> java.lang.Byte::class.java
            "short" -> java.lang.Short::class.java
            "int" -> java.lang.Integer::class.java
            "float" -> java.lang.Float::class.java
            "long" -> java.lang.Long::class.java
            "double" -> java.lang.Double::class.java
            "void" -> java.lang.Void::class.java
            else -> jClass
        } as Class<T>
    }

public val <T : Any> Class<T>.kotlin: KClass<T>
  get() = Reflection.getOrCreateKotlinClass(this) as KClass<T>
