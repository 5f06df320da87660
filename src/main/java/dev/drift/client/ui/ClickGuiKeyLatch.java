/*
 * Turns raw key state and key events into single press edges for the click-GUI key, ignoring
 * auto-repeat and anything seen while a binding is being captured. Each call first compares the
 * caller's settings revision with its own. When they differ, the latch adopts the current key
 * state and reports nothing, so a key held during rebinding does not fire.
 */
package dev.drift.client.ui;

public final class ClickGuiKeyLatch {
    private long revision;
    private boolean down;

    public boolean poll(long currentRevision, boolean keyDown, boolean binding) {
        if (syncRevision(currentRevision, keyDown)) return false;
        boolean pressed = keyDown && !down && !binding;
        down = keyDown;
        return pressed;
    }

    public void observe(long currentRevision, boolean keyDown, boolean binding) {
        if (syncRevision(currentRevision, keyDown)) return;
        // A held key seen here outside binding mode is not recorded, so a later poll or pressEvent
        // can still report it as a press.
        if (!keyDown || binding) down = keyDown;
    }

    public boolean pressEvent(long currentRevision, boolean binding, boolean repeat) {
        if (syncRevision(currentRevision, true)) return false;
        boolean pressed = !down && !binding && !repeat;
        down = true;
        return pressed;
    }

    public void releaseEvent(long currentRevision) {
        revision = currentRevision;
        down = false;
    }

    // A changed key binding resets the latch to the current key state without reporting a press.
    private boolean syncRevision(long currentRevision, boolean keyDown) {
        if (revision == currentRevision) return false;
        revision = currentRevision;
        down = keyDown;
        return true;
    }
}
