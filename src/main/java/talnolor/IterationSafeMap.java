/*
 * Insertion-ordered map kept as a doubly linked list of nodes, with lookups done by a linear key
 * scan. Iterators from iterator() are held weakly in a registry. remove notifies every registered
 * listener before unlinking the node, so an iterator positioned on, or ending at, that node can
 * step past it and carry on. put never overwrites, and entries are immutable. A forward iterator
 * stops at the tail captured when it was made, so entries appended later are not visited.
 */
package talnolor;

import java.util.Iterator;
import java.util.Map;
import java.util.WeakHashMap;

public class IterationSafeMap<K, V> implements Iterable<Map.Entry<K, V>> {

    /**
     * Weak keys let an iterator that is no longer referenced drop out of the registry; iterator()
     * stores false as the value, which is never read.
     */
    public final WeakHashMap<RemoveListener<K, V>, Boolean> iterators = new WeakHashMap<>();

    /**
     * Node count; it rises only when put adds a new key and falls only when remove finds the key.
     */
    public int size = 0;

    /**
     * First node; null exactly when the map is empty.
     */
    public Node<K, V> head;

    /**
     * Last node; put appends after it.
     */
    public Node<K, V> tail;


    /**
     * Walks from head toward tail via next links; backward steps to prev, which is used when the
     * end node is removed.
     */
    public static final class ForwardIterator<K, V> extends LinkedIterator<K, V> {

        public ForwardIterator(Node<K, V> node, Node<K, V> node2) {
            super(node, node2);
        }


        @Override
        public final Node<K, V> backward(Node<K, V> node) {
            return node.prev;
        }


        @Override
        public final Node<K, V> forward(Node<K, V> node) {
            return node.next;
        }
    }


    /**
     * Mirror of the forward walk. Its forward step follows prev links, so a range started at a
     * tail and ending at a head visits the entries in reverse.
     */
    public static final class BackwardIterator<K, V> extends LinkedIterator<K, V> {

        public BackwardIterator(Node<K, V> node, Node<K, V> node2) {
            super(node, node2);
        }


        @Override
        public final Node<K, V> backward(Node<K, V> node) {
            return node.next;
        }


        @Override
        public final Node<K, V> forward(Node<K, V> node) {
            return node.prev;
        }
    }


    /**
     * Receives the node that remove is about to unlink, while that node's prev and next links are
     * still intact.
     */
    public static abstract class RemoveListener<K, V> {

        public abstract void onRemoved(Node<K, V> node);
    }


    /**
     * Iterator with no captured bounds. It reads head on its first next() call and then follows
     * next links to the current tail, so it also sees entries appended after it was created. valid
     * == true means it has not started yet.
     */
    public final class HeadIterator extends RemoveListener<K, V> implements Iterator<Map.Entry<K, V>> {

        public Node<K, V> current;

        public boolean valid = true;


        @Override
        public final void onRemoved(Node<K, V> node) {
            // If the current node is removed, step back to its predecessor so the following next()
            // reaches the successor. Example: in A,B,C with B current, removing B leaves current
            // A, and next() returns C once B is unlinked. With no predecessor, the iterator resets
            // to not started, so the next call reads the new head.
            if (node == this.current) {
                Node<K, V> node2 = this.current.prev;
                this.current = node2;
                this.valid = node2 == null;
            }
        }


        @Override
        public final boolean hasNext() {
            boolean z = true;
            if (this.valid) {
                if (IterationSafeMap.this.head == null) {
                    z = false;
                }
                return z;
            }
            Node<K, V> node = this.current;
            if (node == null || node.next == null) {
                z = false;
            }
            return z;
        }


        @Override
        public final Map.Entry<K, V> next() {
            if (this.valid) {
                this.valid = false;
                this.current = IterationSafeMap.this.head;
            } else {
                Node<K, V> node2 = this.current;
                this.current = node2 != null ? node2.next : null;
            }
            return this.current;
        }
    }


    /**
     * Iterator over the inclusive range from next to end; subclasses pick the direction through
     * forward and backward. next is the node to return next, and null in both fields means the
     * iterator is exhausted.
     */
    public static abstract class LinkedIterator<K, V> extends RemoveListener<K, V> implements Iterator<Map.Entry<K, V>> {

        public Node<K, V> end;

        public Node<K, V> next;


        public LinkedIterator(Node<K, V> node, Node<K, V> node2) {
            this.end = node2;
            this.next = node;
        }


        public abstract Node<K, V> backward(Node<K, V> node);

        public abstract Node<K, V> forward(Node<K, V> node);


        @Override
        public final void onRemoved(Node<K, V> node) {
            Node<K, V> node2 = null;
            Node<K, V> node3;
            // Removing the only node left in the range empties the iterator.
            if (this.end == node && node == this.next) {
                this.next = null;
                this.end = null;
            }
            // If the end node is removed, pull end one step back toward the start so the bound
            // stays on a live node.
            if (this.end == node) {
                this.end = backward(this.end);
            }
            // If the pending node is removed, advance past it using its still-intact links, unless
            // it was also the end or the range is already cleared. Example: with range A..C,
            // removing A makes next B.
            if (this.next == node) {
                node3 = this.next;
                Node<K, V> node4 = this.end;
                if (node3 != node4 && node4 != null) {
                    node2 = forward(node3);
                }
                this.next = node2;
            }
        }


        @Override
        public final boolean hasNext() {
            return this.next != null;
        }


        @Override
        public final Map.Entry<K, V> next() {
            Node<K, V> node = this.next;
            Node<K, V> node2 = this.end;
            Node<K, V> node3 = null;
            // After the end node has been returned, next becomes null; otherwise it moves one step
            // in the subclass's direction.
            if (!(node == node2 || node2 == null)) {
                node3 = forward(node);
            }
            this.next = node3;
            return node;
        }
    }


    /**
     * Linear scan from head using the stored key's equals; returns null when the key is absent, so
     * cost grows with size.
     */
    public Node<K, V> find(K k) {
        Node<K, V> node = this.head;
        while (node != null && !node.key.equals(k)) {
            node = node.next;
        }
        return node;
    }


    /**
     * Returns the existing value without overwriting when the key is present. Otherwise it links a
     * new node after tail (or makes it head and tail when empty) and returns null. Example:
     * put("a",1) and then put("a",2) returns 1 and keeps 1.
     */
    public V put(K k, V v) {
        Node<K, V> find = find(k);
        if (find != null) {
            return find.value;
        }
        Node<K, V> node = new Node<>(k, v);
        this.size++;
        Node<K, V> node2 = this.tail;
        if (node2 == null) {
            this.head = node;
            this.tail = node;
        } else {
            node2.next = node;
            node.prev = node2;
            this.tail = node;
        }
        return null;
    }

    public V remove(K k) {
        Node<K, V> find = find(k);
        if (find == null) {
            return null;
        }
        this.size--;
        // Listeners are told before unlinking so they can still follow the removed node's prev and
        // next links.
        if (!this.iterators.isEmpty()) {
            for (RemoveListener<K, V> removeListener : this.iterators.keySet()) {
                removeListener.onRemoved(find);
            }
        }
        // Splices the neighbors together, moving head or tail when the removed node sat at an end.
        if (find.prev != null) {
            find.prev.next = find.next;
        } else {
            this.head = find.next;
        }
        if (find.next != null) {
            find.next.prev = find.prev;
        } else {
            this.tail = find.prev;
        }
        find.next = null;
        find.prev = null;
        return find.value;
    }


    /**
     * Maps are equal when their sizes match and their entries are pairwise equal in insertion
     * order, so {a=1, b=2} and {b=2, a=1} differ. Each call registers two iterators.
     */
    @Override
    public final boolean equals(Object obj) {
        boolean z = true;
        if (obj == this) {
            return true;
        }
        if (!(obj instanceof IterationSafeMap)) {
            return false;
        }
        IterationSafeMap safeIterableMap = (IterationSafeMap) obj;
        if (this.size != safeIterableMap.size) {
            return false;
        }
        Iterator it = iterator();
        Iterator it2 = safeIterableMap.iterator();
        while (true) {
            if (!it.hasNext() || !it2.hasNext()) {
                break;
            }
            Object next = it.next();
            Object next2 = it2.next();
            if ((next == null && next2 != null) || (next != null && !next.equals(next2))) {
                return false;
            }
        }
        if (it.hasNext() || it2.hasNext()) {
            z = false;
        }
        return z;
    }


    /**
     * Sum of entry hashes, which ignores order. Maps that equals accepts have the same entries and
     * so the same sum.
     */
    @Override
    public final int hashCode() {
        Iterator it = iterator();
        int i = 0;
        while (it.hasNext()) {
            i += ((Map.Entry) it.next()).hashCode();
        }
        return i;
    }


    /**
     * Each call registers a new iterator over the head..tail range as it stands now. On an empty
     * map both bounds are null, so hasNext is false at once.
     */
    @Override
    public final Iterator<Map.Entry<K, V>> iterator() {
        ForwardIterator<K, V> forwardIterator = new ForwardIterator<>(this.head, this.tail);
        this.iterators.put(forwardIterator, false);
        return forwardIterator;
    }


    @Override
    public final String toString() {
        StringBuilder sb = new StringBuilder();
        sb.append("[");
        Iterator it = iterator();
        while (it.hasNext()) {
            sb.append(((Map.Entry) it.next()).toString());
            if (it.hasNext()) {
                sb.append(", ");
            }
        }
        sb.append("]");
        return sb.toString();
    }


    /**
     * Entry and list link in one object: key and value are final and setValue throws, so only next
     * and prev change. equals matches only other Node instances. equals and hashCode dereference
     * the key and value, so a null key or value throws NullPointerException there.
     */
    public static final class Node<K, V> implements Map.Entry<K, V> {

        public final K key;

        public final V value;

        public Node<K, V> next;

        public Node<K, V> prev;

        public Node(K k, V v) {
            this.key = k;
            this.value = v;
        }


        @Override
        public final boolean equals(Object obj) {
            if (obj == this) {
                return true;
            }
            if (!(obj instanceof Node)) {
                return false;
            }
            Node node = (Node) obj;
            if (!this.key.equals(node.key) || !this.value.equals(node.value)) {
                return false;
            }
            return true;
        }


        @Override
        public final K getKey() {
            return this.key;
        }


        @Override
        public final V getValue() {
            return this.value;
        }


        @Override
        public final int hashCode() {
            return this.key.hashCode() ^ this.value.hashCode();
        }


        @Override
        public final V setValue(V v) {
            throw new UnsupportedOperationException("An entry modification is not supported");
        }


        @Override
        public final String toString() {
            return this.key + "=" + this.value;
        }
    }
}
