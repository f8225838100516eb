/*
 * A node in a dependency graph of integer values tied to a LayoutRun. It waits until every node it
 * depends on is resolved, then either defers to its LayoutRun or copies the value of its single
 * non-callback dependency plus an offset. Resolving a node fixes its value once and notifies each
 * listener, which is how resolution spreads through the graph. reset clears links and state so the
 * node can be rebuilt.
 */
package talnolor;

import java.util.ArrayList;
import java.util.Iterator;

public class DependencyNode implements Dependency {
    public final LayoutRun context;
    public LayoutRun successor = null;
    public boolean pending = false;
    public boolean computed = false;
    public int priority = 1;
    public int multiplier = 1;
    public ResultCallbackTask scaleSource = null;
    public boolean resolved = false;
    public int value;
    public int offset;
    public final ArrayList listeners;
    public final ArrayList dependencies;

    public DependencyNode(LayoutRun layoutRun) {
        ArrayList arrayList = new ArrayList();
        this.listeners = arrayList;
        this.dependencies = new ArrayList();
        this.context = layoutRun;
    }

    @Override
    public final void update(Dependency dependency) {
        ArrayList arrayList = this.dependencies;
        Iterator it = arrayList.iterator();
        while (it.hasNext()) {
            if (!((DependencyNode) it.next()).resolved) {
                return;
            }
        }
        this.computed = true;
        Dependency firstSuccessor = this.successor;
        if (firstSuccessor != null) {
            firstSuccessor.update(this);
        }
        // A pending node leaves the computation to its LayoutRun and skips the second successor
        // notification.
        if (this.pending) {
            this.context.update(this);
            return;
        }
        // Only a single non-callback dependency can propagate its value directly
        DependencyNode dependencyNode = null;
        int size = 0;
        for (DependencyNode node : (ArrayList<DependencyNode>) arrayList) {
            if (!(node instanceof ResultCallbackTask)) {
                size++;
                dependencyNode = node;
            }
        }
        // With a scale source, the offset becomes multiplier times its value; for example,
        // dependency value 100, multiplier 2 and scale value 8 give 116. Without one, offset keeps
        // whatever it held.
        if (dependencyNode != null && size == 1 && dependencyNode.resolved) {
            ResultCallbackTask scaleTask = this.scaleSource;
            if (scaleTask != null) {
                if (!scaleTask.resolved) {
                    return;
                } else {
                    this.offset = this.multiplier * scaleTask.value;
                }
            }
            setResolvedValue(dependencyNode.value + this.offset);
        }
        Dependency nextSuccessor = this.successor;
        if (nextSuccessor != null) {
            nextSuccessor.update(this);
        }
    }

    public final void addListener(Dependency dependency) {
        this.listeners.add(dependency);
        // A listener added after resolution is updated at once, since it would otherwise miss the
        // notification.
        if (this.resolved) {
            dependency.update(dependency);
        }
    }

    /**
     * Leaves priority, multiplier, offset, successor and scaleSource unchanged.
     */
    public final void reset() {
        this.dependencies.clear();
        this.listeners.clear();
        this.resolved = false;
        this.value = 0;
        this.computed = false;
        this.pending = false;
    }

    public void setResolvedValue(int i3) {
        // Only the first call takes effect; later values are ignored until reset.
        if (this.resolved) {
            return;
        }
        this.resolved = true;
        this.value = i3;
        Iterator it = this.listeners.iterator();
        while (it.hasNext()) {
            Dependency listener = (Dependency) it.next();
            listener.update(listener);
        }
    }

    @Override
    public final String toString() {
        StringBuilder sb2 = new StringBuilder();
        sb2.append(this.context.widget.debugName);
        sb2.append(":");
        sb2.append(HashUtils.typeName(this.priority));
        sb2.append("(");
        sb2.append(this.resolved ? Integer.valueOf(this.value) : "unresolved");
        sb2.append(") <t=");
        sb2.append(this.dependencies.size());
        sb2.append(":d=");
        sb2.append(this.listeners.size());
        sb2.append(">");
        return sb2.toString();
    }
}
