package talnolor

/**
 * reusable object that always returns [DefaultValues.DEFAULT]
 */
object ConstantLambda : () -> Any? {
    /**
     * It takes no arguments and holds no state, so this one object serves every caller.
     */
    override operator fun invoke(): Any? = DefaultValues.DEFAULT
}
