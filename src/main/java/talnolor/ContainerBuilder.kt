package talnolor

/** Sets up the navigator's root scope when the navigator is created. */
fun interface ContainerBuilder {
    fun invoke(root: ViewChangeScope)
}
