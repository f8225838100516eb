package talnolor

import java.util.UUID

/**
 * The saved options profiles of connection requests (CONN_OPTIONS_PROFILES), each stored with
 * ProfileJsonSerializer, and the active one, whose options a new request takes.
 */
class ProfileManager private constructor() {
    private val store = RecordStore.getMap("profiles")
    private val serializer = ProfileJsonSerializer()
    private val profiles: MutableList<Profile> = store.keys().filter { it != ACTIVE }
        .map { serializer.deserialize(store.get(it)) }.sortedBy { it.createTime }.toMutableList()
    private val mutableActiveProfile = MutableLiveData(getProfile(store.get(ACTIVE)))

    /** The active profile; null: none. */
    val activeProfile: LiveData<Profile?> = mutableActiveProfile

    fun getProfiles(): List<Profile> = profiles

    fun getProfile(id: String?): Profile? = profiles.firstOrNull { it.id == id }

    /** Saves the options of [request] (without its locations) as a new profile named [name]. */
    fun saveProfile(name: String, request: ConnectionRequest): Profile {
        val params = ConnectionRequest(request).apply {
            startLocation = null
            destination = null
            initVias(arrayOf())
            profileId = null
        }
        val profile = Profile(UUID.randomUUID().toString(), name, params, System.currentTimeMillis())
        profiles.add(profile)
        store.put(profile.id, serializer.serialize(profile))
        return profile
    }

    fun setActiveProfile(id: String?) {
        if (id == null) store.remove(ACTIVE) else store.put(ACTIVE, id)
        mutableActiveProfile.value = getProfile(id)
    }

    companion object {
        private const val ACTIVE = "activeProfile"
        private val shared by lazy { ProfileManager() }

        @JvmStatic
        fun getInstance(): ProfileManager = shared
    }
}
