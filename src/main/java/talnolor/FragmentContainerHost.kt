package talnolor

/** A view of the activity that holds the screen fragments of one [ActivityHost.Container]; told when its first screen comes and its last one goes. */
interface FragmentContainerHost {
    fun getContainerId(): Int

    fun onAttach()

    fun onDetach()

    /** The tag under which the container's fragments are added. */
    fun fragmentTag(): String = "talnolor.container." + getContainerId()
}

typealias ContainerInfo = FragmentContainerHost
