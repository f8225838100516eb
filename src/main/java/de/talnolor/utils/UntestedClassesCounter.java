package de.talnolor.utils;

import java.util.LinkedHashSet;
import java.util.Set;

/**
 * Debug aid beside {@link MemoryLeakFragmentCounter}: the classes not yet seen in a run; a class
 * seen (a fragment created) is taken off.
 */
public class UntestedClassesCounter {

    private static UntestedClassesCounter instance;

    public static synchronized UntestedClassesCounter getInstance() {
        if (instance == null) {
            instance = new UntestedClassesCounter();
        }
        return instance;
    }

    private final Set<String> untested = new LinkedHashSet<>();

    public synchronized void removeTestedClass(Class<?> cls) {
        untested.remove(cls.getName());
    }
}
