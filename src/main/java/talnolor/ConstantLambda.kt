package talnolor

/**
 * reusable object that always returns [DefaultValues.DEFAULT_INT]
 */
object ConstantLambda : () -> Any? {
    /**
     * It takes no arguments and holds no state, so this one object serves every caller.
     */
    override operator fun invoke(): Any? = DefaultValues.DEFAULT_INT
}
