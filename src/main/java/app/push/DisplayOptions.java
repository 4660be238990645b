/*
 * Holds three display flags; isAllowed is false only when enabled is set and both silent and
 * pending are clear.
 */
package app.push;

public class DisplayOptions {
    public boolean enabled;
    public boolean silent;
    public boolean pending;

    public boolean isAllowed() {
        return !enabled || silent || pending;
    }
}
