package talnolor;

/** Makes the entry that shows one item of a push centre list. */
public interface EntryItemFactory {
    EntryItem createEntryItem(Object obj);
}
