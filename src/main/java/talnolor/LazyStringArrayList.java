/*
 * Protobuf list of strings whose backing ArrayList may hold String, ByteString or byte[] elements,
 * which become String only when read. get decodes a raw element as UTF-8 and stores the String
 * back in place only when the bytes are valid UTF-8, so invalid data is decoded again on every
 * read. add, remove, clear and addAll call ensureIsMutable first and then bump modCount, which
 * lets iterators detect changes made while they run.
 */
package talnolor;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.List;
import java.util.RandomAccess;

public final class LazyStringArrayList extends AbstractProtobufList<String> implements LazyStringList, RandomAccess {
    /**
     * Raw elements; getRaw and getUnderlyingElements expose them without decoding.
     */
    public final ArrayList strings;

    static {
        new LazyStringArrayList(10).makeImmutable();
    }

    public LazyStringArrayList(int capacity) {
        this(new ArrayList(capacity));
    }

    @Override
    public final void add(int index, String str) {
        ensureIsMutable();
        this.strings.add(index, str);
        this.modCount++;
    }

    @Override
    public final Internal.ProtobufList<String> mutableCopyWithCapacity(int capacity) {
        // The requested capacity must cover the current size; for example, size 4 with capacity 3
        // throws IllegalArgumentException. The copy gets its own backing list but shares the
        // element objects.
        if (capacity >= size()) {
            ArrayList arrayList = new ArrayList(capacity);
            arrayList.addAll(this.strings);
            return new LazyStringArrayList(arrayList);
        }
        throw new IllegalArgumentException();
    }

    @Override
    public final boolean addAll(Collection collection) {
        return addAll(size(), collection);
    }

    @Override
    public final void clear() {
        ensureIsMutable();
        this.strings.clear();
        this.modCount++;
    }

    @Override
    public final LazyStringList getUnmodifiableView() {
        // A modifiable list is wrapped in an unmodifiable view, and an already immutable one is
        // returned as is.
        if (isModifiable()) {
            return new UnmodifiableLazyStringList(this);
        }
        return this;
    }

    @Override
    public final Object getRaw(int index) {
        return this.strings.get(index);
    }

    @Override
    public final void add(ByteString byteString) {
        ensureIsMutable();
        this.strings.add(byteString);
        this.modCount++;
    }

    @Override
    public final String get(int index) {
        ArrayList arrayList = this.strings;
        Object obj = arrayList.get(index);
        if (obj instanceof String) {
            return (String) obj;
        }
        if (obj instanceof ByteString) {
            ByteString byteString = (ByteString) obj;
            String defaultInstanceBytes = byteString.toString(Internal.UTF_8);
            // Only valid UTF-8 is cached back, since decoding invalid bytes substitutes
            // replacement characters and the original bytes would be lost.
            if (byteString.isValidUtf8()) {
                arrayList.set(index, defaultInstanceBytes);
            }
            return defaultInstanceBytes;
        }
        // Any element that is neither a String nor a ByteString is taken to be a byte[].
        byte[] bArr = (byte[]) obj;
        String str = new String(bArr, Internal.UTF_8);
        if (Utf8.isValidUtf8(bArr)) {
            arrayList.set(index, str);
        }
        return str;
    }

    @Override
    public final String remove(int index) {
        ensureIsMutable();
        // A removed raw element is decoded without caching because it no longer belongs to the
        // list.
        Object remove = this.strings.remove(index);
        this.modCount++;
        if (remove instanceof String) {
            return (String) remove;
        }
        if (remove instanceof ByteString) {
            return ((ByteString) remove).toString(Internal.UTF_8);
        }
        return new String((byte[]) remove, Internal.UTF_8);
    }

    @Override
    public final List<?> getUnderlyingElements() {
        return Collections.unmodifiableList(this.strings);
    }

    @Override
    public final String set(int index, String str) {
        ensureIsMutable();
        // The previous element is returned decoded, whatever its raw form was.
        Object obj2 = this.strings.set(index, str);
        if (obj2 instanceof String) {
            return (String) obj2;
        }
        if (obj2 instanceof ByteString) {
            return ((ByteString) obj2).toString(Internal.UTF_8);
        }
        return new String((byte[]) obj2, Internal.UTF_8);
    }

    @Override
    public final int size() {
        return this.strings.size();
    }

    public LazyStringArrayList(ArrayList<Object> arrayList) {
        this.strings = arrayList;
    }

    @Override
    public final boolean addAll(int index, Collection collection) {
        ensureIsMutable();
        Collection collection2;
        // Another LazyStringList contributes its raw elements, so bytes stay undecoded instead of
        // being converted by its get.
        if (collection instanceof LazyStringList) {
            collection2 = ((LazyStringList) collection).getUnderlyingElements();
        } else {
            collection2 = collection;
        }
        boolean addAll = this.strings.addAll(index, collection2);
        this.modCount++;
        return addAll;
    }
}
