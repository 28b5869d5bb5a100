package unnamed

/**
 * Reflective view of a function.
 *
 * @param R the return type of the function.
 */
public interface FunctionReflect<out R> : KotlinReflect {
    /**
     * Whether this function cannot be overridden.
     */
    public val isFinal: Boolean
    /**
     * Whether this function can be overridden.
     */
    public val isOpen: Boolean

    /** Parameters of this function. */
    public val parameters: List<Any>

    /** Return type of this function. */
    public val returnType: ReflectType

    /** Type parameters of this function. */
    public val typeParameters: List<Any>

    /** Visibility of this function. */
    public val visibility: ReflectVisibility?

    public val isAbstract: Boolean
    /**
     * Whether this function is declared suspend.
     */
    public val isSuspend: Boolean

    /** Calls this function with the given arguments. */
    public fun call(vararg args: Any?): R

    /** Calls this function with arguments mapped to its parameters. */
    public fun callBy(args: Map<Any, Any?>): R
}
