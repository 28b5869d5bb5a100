package unnamed

/**
 * Represents a function. [R] specifies its return type.
 */
public interface FunctionDescriptor<R> : FunctionReflect<R>, FunctionBase<R>
{
    /**
     * These flags report modifiers of the function's declaration.
     */
    override val isSuspend: Boolean
    val isInline: Boolean
    val isExternal: Boolean
    val isOperator: Boolean
    val isInfix: Boolean

}
