package de.talnolor.utils;

import androidx.fragment.app.Fragment;

import java.lang.ref.WeakReference;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.LinkedList;
import java.util.Map;

/**
 * Helps to find memory leaks by counting currently active fragments
 */
public class MemoryLeakFragmentCounter {

    public static MemoryLeakFragmentCounter instance;

    public static MemoryLeakFragmentCounter getInstance() {
        if (instance == null) {
            instance = new MemoryLeakFragmentCounter();
        }
        return instance;
    }

    public final LinkedList<WeakReference<Fragment>> fragmentReferences = new LinkedList<>();
    public volatile boolean enabled;

    /**
     * Enables or disables the fragment counter (defaults to disabled)
     */
    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    /**
     * Returns true if the fragment counter is enabled
     */
    public boolean isEnabled() {
        return enabled;
    }

    /**
     * Adds a fragment instance to the counter. If leak detection is disabled
     * the method has no effect.
     *
     * @param fragment the fragment instance to count
     */
    public synchronized void add(Fragment fragment) {
        if (enabled) {
            fragmentReferences.add(new WeakReference<>(fragment));
            UntestedClassesCounter.getInstance().removeTestedClass(fragment.getClass());
        }
    }

    /**
     * Clears the counter
     */
    public synchronized void clear() {
        fragmentReferences.clear();
    }

    /**
     * Returns the number of active fragment instances
     */
    public synchronized int getCount() {
        int count = 0;
        Iterator<WeakReference<Fragment>> iter = fragmentReferences.iterator();
        while (iter.hasNext()) {
            Fragment fragment = iter.next().get();
            if (fragment != null) {
                count++;
            } else {
                // remove the reference if the instance is no longer active
                iter.remove();
            }
        }
        return count;
    }

    /**
     * Returns the class instances with the highest number of currently
     * active instances. The length of the result is defined by maxCount.
     * The list is ordered starting with the class with the highest count.
     */
    public synchronized InstanceOccurence[] getMaxOccurence(int maxCount) {
        InstanceOccurence[] result = new InstanceOccurence[maxCount];
        // map that stores the number of occurrences for each fragment class
        Map<String, Integer> classInstanceCounts = new LinkedHashMap<>();
        Iterator<WeakReference<Fragment>> iter = fragmentReferences.iterator();
        // create map with number of occurrences for each fragment class
        while (iter.hasNext()) {
            Fragment fragment = iter.next().get();
            if (fragment != null) {
                String className = fragment.getClass().getCanonicalName();
                Integer occurence = classInstanceCounts.get(className);
                if (occurence == null) {
                    occurence = 0;
                }
                classInstanceCounts.put(className, occurence + 1);
            }
        }

        // get all fragment names with maximum number of occurences in descending order
        for (int i = 0; i < maxCount; i++) {
            int maxOccurence = 0;
            String fragmentWithMaximumOccurence = "";
            for (String className : classInstanceCounts.keySet()) {
                Integer occurence = classInstanceCounts.get(className);
                if (occurence > maxOccurence) {
                    maxOccurence = occurence;
                    fragmentWithMaximumOccurence = className;
                }
            }
            result[i] = new InstanceOccurence(maxOccurence, fragmentWithMaximumOccurence);
            classInstanceCounts.remove(fragmentWithMaximumOccurence);
        }
        return result;
    }

    /**
     * Simple class for counting the number of currently active instances
     * for a given class
     */
    public static final class InstanceOccurence {

        public final int activeInstanceCount;
        public final String className;

        public InstanceOccurence(int activeInstanceCount, String className) {
            this.activeInstanceCount = activeInstanceCount;
            this.className = className;
        }

        public int getActiveInstanceCount() {
            return activeInstanceCount;
        }

        public String getClassName() {
            return className;
        }

        @Override
        public String toString() {
            return className + " (" + activeInstanceCount + ")";
        }

    }

}
