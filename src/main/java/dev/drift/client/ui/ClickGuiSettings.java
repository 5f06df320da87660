/*
 * Holds the global click-GUI key code and a revision counter, and turns LWJGL key codes into
 * display names. setKeyCode rejects out-of-range codes and bumps the revision, which key latches
 * compare against to reset themselves. getKeyName gives full names, and getCompactKeyName gives
 * short labels. For keys without their own case, the compact name is the full name with its side
 * and numpad prefixes shortened.
 */
package dev.drift.client.ui;

import java.util.Locale;

import org.lwjgl.input.Keyboard;

public final class ClickGuiSettings {
    private static int keyCode = Keyboard.KEY_RSHIFT;
    /**
     * Starts at 0, matching a new latch's default revision, so no reset happens until the first
     * setKeyCode.
     */
    private static long revision;

    private ClickGuiSettings() {}

    public static int getKeyCode() { return keyCode; }

    public static void setKeyCode(int value) {
        // Codes at or below KEY_NONE, or at or past KEYBOARD_SIZE, are rejected, so the key can
        // never be set to "Unbound" here.
        if (value <= Keyboard.KEY_NONE || value >= Keyboard.KEYBOARD_SIZE) {
            throw new IllegalArgumentException("A valid keyboard key is required");
        }
        keyCode = value;
        // Bumped even when value equals the current key, which still makes every latch resync.
        revision++;
    }

    public static long getRevision() { return revision; }

    public static String getKeyName() { return getKeyName(keyCode); }

    public static String getCompactKeyName(int keyCode) {
        switch (keyCode) {
        case Keyboard.KEY_CAPITAL: return "Caps";
        case Keyboard.KEY_NUMLOCK: return "NumLk";
        case Keyboard.KEY_SCROLL: return "ScrLk";
        case Keyboard.KEY_APOSTROPHE: return "'";
        case Keyboard.KEY_GRAVE: return "`";
        case Keyboard.KEY_BACKSLASH: return "\\";
        case Keyboard.KEY_BACK: return "Bksp";
        case Keyboard.KEY_LBRACKET: return "[";
        case Keyboard.KEY_RBRACKET: return "]";
        case Keyboard.KEY_SEMICOLON: return ";";
        case Keyboard.KEY_COMMA: return ",";
        case Keyboard.KEY_PERIOD: return ".";
        case Keyboard.KEY_SLASH: return "/";
        case Keyboard.KEY_MULTIPLY: return "N*";
        case Keyboard.KEY_SUBTRACT: return "N-";
        case Keyboard.KEY_ADD: return "N+";
        case Keyboard.KEY_DIVIDE: return "N/";
        case Keyboard.KEY_DECIMAL: return "N.";
        case Keyboard.KEY_NUMPADENTER: return "NEnt";
        case Keyboard.KEY_SPACE: return "Spc";
        case Keyboard.KEY_RETURN: return "Ent";
        case Keyboard.KEY_PRIOR: return "PgUp";
        case Keyboard.KEY_NEXT: return "PgDn";
        case Keyboard.KEY_INSERT: return "Ins";
        case Keyboard.KEY_DELETE: return "Del";
        default:
            // Fallback shortening, e.g. "Right Ctrl" becomes "RCtrl", "Left Alt" becomes "LAlt",
            // and "Num 7" becomes "N7".
            return getKeyName(keyCode).replace("Right ", "R").replace("Left ", "L").replace("Num ", "N");
        }
    }

    public static String getKeyName(int keyCode) {
        switch (keyCode) {
        case Keyboard.KEY_NONE: return "Unbound";
        case Keyboard.KEY_RSHIFT: return "Right Shift";
        case Keyboard.KEY_LSHIFT: return "Left Shift";
        case Keyboard.KEY_RCONTROL: return "Right Ctrl";
        case Keyboard.KEY_LCONTROL: return "Left Ctrl";
        case Keyboard.KEY_RMENU: return "Right Alt";
        case Keyboard.KEY_LMENU: return "Left Alt";
        case Keyboard.KEY_CAPITAL: return "Caps Lock";
        case Keyboard.KEY_NUMLOCK: return "Num Lock";
        case Keyboard.KEY_SCROLL: return "Scroll Lock";
        case Keyboard.KEY_RETURN: return "Enter";
        case Keyboard.KEY_NUMPADENTER: return "Num Enter";
        case Keyboard.KEY_BACK: return "Backspace";
        case Keyboard.KEY_PRIOR: return "Page Up";
        case Keyboard.KEY_NEXT: return "Page Down";
        default:
            String name = Keyboard.getKeyName(keyCode);
            // When LWJGL has no name for the code, the label is the raw number, e.g. "Key 250".
            if (name == null || name.length() == 0) return "Key " + keyCode;
            // "NUMPAD" is six characters, so "NUMPAD7" becomes "Num 7".
            if (name.startsWith("NUMPAD")) return "Num " + name.substring(6);
            // Keeps the first character and lowercases the rest with Locale.ROOT, so the result
            // does not depend on the default locale, e.g. "ESCAPE" becomes "Escape".
            return name.substring(0, 1) + name.substring(1).toLowerCase(Locale.ROOT);
        }
    }
}
