/*
 * Three task priority constants, with ordinals in declaration order.
 */
package talnolor;

public enum TaskPriority {
    DEFAULT,
    VERY_LOW,
    HIGHEST;

    private TaskPriority() {
    }
}
