/*
 * Three constants, SUSPEND, DROP_OLDEST and DROP_LATEST, naming how buffer overflow is handled.
 */
package talnolor;

public enum BufferOverflowPolicy {
    SUSPEND,
    DROP_OLDEST,
    DROP_LATEST
}
