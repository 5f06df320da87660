/*
 * Holds the UI's fixed colours as packed ARGB ints with alpha in the top byte, along with two
 * corner radii. Two static helpers replace a colour's alpha or blend two colours channel by
 * channel.
 */
package dev.drift.client.ui;

/**
 * Colour palette and colour helpers for the client UI.
 */
public final class UiTheme {
    public static final int PANEL = 0xFF101010;
    public static final int RAIL = 0xFF0B0B0B;
    public static final int SURFACE = 0xFF181818;
    public static final int SURFACE_HOVER = 0xFF222222;
    public static final int SURFACE_SELECTED = 0xFFF4F4F4;
    public static final int BORDER = 0xFF303030;
    public static final int ACCENT = 0xFFF4F4F4;
    public static final int ACCENT_HOVER = 0xFFFFFFFF;
    public static final int ACCENT_INK = 0xFF111111;
    public static final int TOGGLE_OFF = 0xFF3B3B3B;
    public static final int TEXT = 0xFFF4F4F4;
    public static final int ERROR = 0xFFFF727C;
    public static final int TEXT_MUTED = 0xFFACACAC;
    public static final int TEXT_FAINT = 0xFF959595;
    public static final int DIVIDER = 0xFF282828;
    public static final float PANEL_RADIUS = 14.0f;
    public static final float CONTROL_RADIUS = 8.0f;

    private UiTheme() {}

    /**
     * The RGB bits are kept and the alpha is clamped to 0–255, so withAlpha(TEXT, 128) gives
     * 0x80F4F4F4 and 300 acts as 255.
     */
    public static int withAlpha(int color, int alpha) {
        int clamped = Math.max(0, Math.min(255, alpha));
        return (color & 0x00FFFFFF) | (clamped << 24);
    }

    /**
     * All four channels, alpha included, are blended linearly with amount clamped to 0–1. For
     * example, mix(0xFF000000, 0xFFFFFFFF, 0.5f) rounds 127.5 up to 128 per colour channel and
     * gives 0xFF808080.
     */
    public static int mix(int from, int to, float amount) {
        float t = Math.max(0.0f, Math.min(1.0f, amount));
        int result = 0;
        for (int shift = 0; shift <= 24; shift += 8) {
            int a = (from >>> shift) & 0xFF;
            int b = (to >>> shift) & 0xFF;
            // Each channel stays within 0–255 before shifting, so the channels never overlap and
            // the alpha byte can set the int's sign bit.
            result |= Math.round(a + (b - a) * t) << shift;
        }
        return result;
    }
}
