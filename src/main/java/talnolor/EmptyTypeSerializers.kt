package talnolor

/** What an [HciSession] keeps beside its requests (its `cache`); nothing reads from it yet. */
class EmptyTypeSerializers
