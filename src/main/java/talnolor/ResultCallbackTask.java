/*
 * Dependency node whose priority depends on its run: 2 for a horizontal layout run and 3
 * otherwise. setResolvedValue resolves the node once, stores the value and notifies each listener.
 */
package talnolor;

import java.util.ArrayList;

public class ResultCallbackTask extends DependencyNode {
    public int pendingCallbacks;

    public ResultCallbackTask(LayoutRun run) {
        super(run);
        if (run instanceof HorizontalLayoutRun) {
            priority = 2;
        } else {
            priority = 3;
        }
    }

    @Override
    public final void setResolvedValue(int i) {
        // Only the first call has an effect; later calls are ignored, and the first value is kept.
        if (!resolved) {
            resolved = true;
            value = i;
            for (DependencyListener listener : (ArrayList<DependencyListener>) listeners) {
                listener.onDependencyUpdate(listener);
            }
        }
    }
}
