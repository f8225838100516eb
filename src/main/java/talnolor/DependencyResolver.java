/*
 * Checks that a set of components can be put in an order without cycles. resolve() indexes each
 * component's provisions by contract and collection flag, then links each component to the
 * providers of its direct requirements. It then repeatedly removes nodes that no remaining node
 * points to. If some nodes are never removed, it throws CyclicDependencyException listing the
 * components still linked both ways.
 */
package talnolor;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public final class DependencyResolver {

    public static void resolve(ArrayList<ComponentModel<?>> components) {
        int totalComponentCount = components.size();
        int processedComponentCount = 0;
        Map<ProvisionKey, Set<ComponentNode>> graph = new HashMap<>(totalComponentCount);
        for (final ComponentModel<?> component : components) {
            ComponentNode node = new ComponentNode(component);
            for (Contract<?> key : component.provisions) {
                // A non-zero scope makes this a collection provision, so several components may
                // share the key. With scope 0, a second provider of the same contract throws.
                boolean isCollection = component.scope != 0;
                ProvisionKey provisionKey = new ProvisionKey(key, isCollection);
                if (!graph.containsKey(provisionKey)) {
                    graph.put(provisionKey, new HashSet<ComponentNode>());
                }
                Set<ComponentNode> existing = graph.get(provisionKey);
                if (!existing.isEmpty() && !isCollection) {
                    throw new IllegalArgumentException(String.format("Multiple components provide %s.", key));
                }
                existing.add(node);
            }
        }
        // A component with several provisions sits in several sets, so its requirements are
        // visited more than once. The HashSet fields keep each edge only once.
        for (Set<ComponentNode> injectedComponentNodes : graph.values()) {
            for (ComponentNode childNode : injectedComponentNodes) {
                for (Dependency dependency : childNode.component.requirements) {
                    // Only requirements with injection 0 become edges, so other requirements never
                    // block the ordering.
                    if (dependency.injection != 0) {
                        continue;
                    }
                    // Type 2 looks up the collection key, which links to every component
                    // registered under that contract with a non-zero scope. A contract that nobody
                    // provides is skipped.
                    boolean isCollection = dependency.type == 2;
                    Contract<?> childKey = dependency.contract;
                    ProvisionKey provisionKey = new ProvisionKey(childKey, isCollection);
                    Set<ComponentNode> parentNodes = graph.get(provisionKey);
                    if (parentNodes == null) {
                        continue;
                    }
                    for (ComponentNode parentNode : parentNodes) {
                        // Here childNode is the requiring component and parentNode is the
                        // provider, so the provider's dependencies set collects its requirers.
                        childNode.dependents.add(parentNode);
                        parentNode.dependencies.add(childNode);
                    }
                }
            }
        }
        Set<ComponentNode> allNodes = new HashSet<>();
        for (Set<ComponentNode> nodes : graph.values()) {
            allNodes.addAll(nodes);
        }
        Set<ComponentNode> stableNodes = new HashSet<>();
        for (ComponentNode node : allNodes) {
            if (node.dependencies.isEmpty()) {
                stableNodes.add(node);
            }
        }
        // Each node removed from the stable set is deleted from the dependencies of the nodes it
        // points to. Any node left with none becomes removable in turn.
        while (!stableNodes.isEmpty()) {
            ComponentNode nextStable = stableNodes.iterator().next();
            stableNodes.remove(nextStable);
            processedComponentCount += 1;
            for (ComponentNode childNode : nextStable.dependents) {
                childNode.dependencies.remove(nextStable);
                if (childNode.dependencies.isEmpty()) {
                    stableNodes.add(childNode);
                }
            }
        }
        if (processedComponentCount == components.size()) {
            // Success! The graph is cycle free.
            return;
        }
        // Error! The graph is not cycle free.
        List<ComponentModel<?>> cyclicComponents = new ArrayList<>();
        for (ComponentNode node : allNodes) {
            // After the removal pass, the nodes still linked both ways are the ones it could not
            // reach, and they are reported as cyclic.
            if (!node.dependencies.isEmpty() && !node.dependents.isEmpty()) {
                cyclicComponents.add(node.component);
            }
        }
        throw new CyclicDependencyException(cyclicComponents);
    }

    public static final class ComponentNode {
        public final HashSet<ComponentNode> dependents = new HashSet<>();
        public final HashSet<ComponentNode> dependencies = new HashSet<>();
        public final ComponentModel<?> component;

        public ComponentNode(ComponentModel<?> component) {
            this.component = component;
        }
    }

    public static final class ProvisionKey {
        public final Contract<?> key;
        public final boolean allowsMultiple;

        public ProvisionKey(Contract<?> key, boolean allowsMultiple) {
            this.key = key;
            this.allowsMultiple = allowsMultiple;
        }

        @Override
        public boolean equals(Object obj) {
            if (obj instanceof ProvisionKey) {
                ProvisionKey other = (ProvisionKey) obj;
                return other.key.equals(key) && other.allowsMultiple == allowsMultiple;
            }
            return false;
        }

        @Override
        public int hashCode() {
            // Mixes the contract hash and the flag with the multiplier 1000003, consistent with
            // equals, which requires both fields to match.
            int hash = 1000003;
            hash ^= key.hashCode();
            hash *= 1000003;
            hash ^= Boolean.valueOf(allowsMultiple).hashCode();
            return hash;
        }

        public ProvisionKey() {
            throw null;
        }
    }
}
