package talnolor

/** A saved options profile (ProfileManager): the options of [params] under a [name]. */
class Profile(@JvmField val id: String, @JvmField val name: String, @JvmField val params: ConnectionRequest, @JvmField val createTime: Long)
