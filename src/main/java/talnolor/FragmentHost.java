package talnolor;

/** Holds the GroupListAdapter of a screen's list; ListChangedObserver puts a changed list into it. */
public class FragmentHost {
    public GroupListAdapter groupAdapter;
}
