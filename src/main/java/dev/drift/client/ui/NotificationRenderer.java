/*
 * Draws the toasts from NotificationCenter.snapshot as a stack of rounded panels in the
 * bottom-right corner, using fixed-function OpenGL. draw wraps each message, measures the whole
 * stack and picks a scale. It then saves attributes and the projection, modelview and texture
 * matrices, sets a pixel-space orthographic projection, and restores everything in finally. Each
 * toast fades and slides according to its age and duration, and shows an icon, a label, up to
 * three wrapped lines and a shrinking progress bar.
 */
package dev.drift.client.ui;

import java.util.ArrayList;
import java.util.List;

import org.lwjgl.opengl.GL11;
import org.lwjgl.opengl.GL13;

public final class NotificationRenderer {
    private static final float WIDTH = 284f;
    private static final float GAP = 8f;
    private static final float TEXT_SIZE = 11f;

    /**
     * Nested holder class, so the fonts load on first use of Fonts rather than when
     * NotificationRenderer is initialized.
     */
    private static final class Fonts {
        static final SyneFontRenderer REGULAR = new SyneFontRenderer("/assets/drift/fonts/Syne-Regular.ttf");
        static final SyneFontRenderer SEMIBOLD = new SyneFontRenderer("/assets/drift/fonts/Syne-SemiBold.ttf");
    }

    private NotificationRenderer() {}

    public static void draw(NotificationCenter center, int screenWidth, int screenHeight) {
        // A zero-size window returns before snapshot, so expiry and promotion wait until the next
        // drawable frame.
        if (screenWidth <= 0 || screenHeight <= 0) return;
        final List<NotificationCenter.Toast> toasts = center.snapshot();
        if (toasts.isEmpty()) return;

        final List<List<String>> wrappedMessages = new ArrayList<List<String>>();
        float stackHeight = 0f;
        for (NotificationCenter.Toast toast : toasts) {
            List<String> lines = wrap(toast.message);
            wrappedMessages.add(lines);
            // Each toast adds its gap, so the total carries one trailing GAP, which the scale fit
            // subtracts.
            stackHeight += height(lines) + GAP;
        }
        // Base scale follows window height, e.g. 720 gives 1 and 1080 gives 1.5, clamped to 1–1.5.
        // It is then shrunk so the 284-unit width and the stack fit within a 12-pixel margin on
        // each side, e.g. a width of 300 gives 276/284 ≈ 0.97.
        float scale = Math.min(1.5f, Math.max(1f, screenHeight / 720f));
        scale = Math.min(scale, Math.min((screenWidth - 24f) / WIDTH,
                (screenHeight - 24f) / (stackHeight - GAP)));
        // Windows narrower or shorter than 24 pixels give a zero or negative scale, so nothing is
        // drawn.
        if (scale <= 0f) return;

        // Read before any change so they can be put back last, after the pops.
        int previousMatrix = GL11.glGetInteger(GL11.GL_MATRIX_MODE);
        int previousTexture = GL11.glGetInteger(GL13.GL_ACTIVE_TEXTURE);
        GL11.glPushAttrib(GL11.GL_ALL_ATTRIB_BITS);
        GL11.glMatrixMode(GL11.GL_PROJECTION);
        GL11.glPushMatrix();
        GL11.glLoadIdentity();
        // One unit per pixel, origin at top-left, y growing downward.
        GL11.glOrtho(0, screenWidth, screenHeight, 0, -1, 1);
        GL11.glMatrixMode(GL11.GL_MODELVIEW);
        GL11.glPushMatrix();
        GL11.glLoadIdentity();
        // Counting down leaves texture unit 0 active, so the texture-matrix push below applies to
        // unit 0.
        for (int i = 2; i >= 0; i--) {
            GL13.glActiveTexture(GL13.GL_TEXTURE0 + i);
            GL11.glDisable(GL11.GL_TEXTURE_2D);
        }
        GL11.glMatrixMode(GL11.GL_TEXTURE);
        GL11.glPushMatrix();
        GL11.glLoadIdentity();
        GL11.glMatrixMode(GL11.GL_MODELVIEW);

        try {
            GL11.glDisable(GL11.GL_DEPTH_TEST);
            GL11.glDepthMask(false);
            GL11.glDisable(GL11.GL_ALPHA_TEST);
            GL11.glDisable(GL11.GL_LIGHTING);
            GL11.glDisable(GL11.GL_FOG);
            GL11.glDisable(GL11.GL_CULL_FACE);
            GL11.glDisable(GL11.GL_SCISSOR_TEST);
            GL11.glEnable(GL11.GL_BLEND);
            GL11.glBlendFunc(GL11.GL_SRC_ALPHA, GL11.GL_ONE_MINUS_SRC_ALPHA);

            // The 12-pixel margins are divided by scale because positions are given before
            // glScalef multiplies them.
            float right = (screenWidth - 12f) / scale;
            float bottom = (screenHeight - 12f) / scale;
            GL11.glScalef(scale, scale, 1f);

            // Stack toasts upwards from the bottom-right corner, newest at the bottom.
            for (int i = toasts.size() - 1; i >= 0; i--) {
                NotificationCenter.Toast toast = toasts.get(i);
                float toastHeight = height(wrappedMessages.get(i));
                // enter rises from 0 to 1 over the first 220 ms, and leave falls from 1 to 0 over
                // the last 200 ms, e.g. an age of 110 gives enter 0.5.
                float enter = Math.min(1f, toast.ageMillis / 220f);
                float leave = Math.min(1f, (toast.durationMillis - toast.ageMillis) / 200f);
                float alpha = Math.min(enter, leave);
                // Cubic ease-out from 22 units right on entry, e.g. enter 0.5 gives 22 × 0.125 =
                // 2.75, plus a linear 10-unit drift right while leaving.
                float slide = 22f * (float) Math.pow(1f - enter, 3.0) + 10f * (1f - leave);
                float x = right - WIDTH + slide;
                float y = bottom - toastHeight;
                paint(toast, wrappedMessages.get(i), x, y, toastHeight, alpha);
                bottom -= toastHeight + GAP;
            }
        } finally {
            // Each mode has its own matrix stack, so every pop selects the mode it pushed, and
            // attributes are popped after the matrices.
            GL11.glMatrixMode(GL11.GL_TEXTURE);
            GL11.glPopMatrix();
            GL11.glMatrixMode(GL11.GL_MODELVIEW);
            GL11.glPopMatrix();
            GL11.glMatrixMode(GL11.GL_PROJECTION);
            GL11.glPopMatrix();
            GL11.glPopAttrib();
            GL13.glActiveTexture(previousTexture);
            GL11.glMatrixMode(previousMatrix);
        }
    }

    /**
     * Layers shadow, a border ring 0.7 units wide, the panel, the icon tile, the label, the text
     * lines, then the progress track and fill, all faded by alpha.
     */
    private static void paint(NotificationCenter.Toast toast, List<String> lines, float x, float y,
                              float height, float alpha) {
        int ink = toast.error ? UiTheme.ERROR : UiTheme.TEXT;
        // The shadow's own 0x50 alpha byte is scaled by the fade.
        int shadow = alpha(0x50000000, alpha);
        rounded(x - 3f, y + 2f, WIDTH + 6f, height + 3f, 12f, shadow);
        rounded(x, y, WIDTH, height, 10f, alpha(UiTheme.BORDER, alpha));
        rounded(x + .7f, y + .7f, WIDTH - 1.4f, height - 1.4f, 9.3f,
                alpha(UiTheme.PANEL, alpha));
        rounded(x + 12f, y + 14f, 26f, 26f, 8f, alpha(UiTheme.SURFACE_HOVER, alpha));
        if (toast.error) {
            // x + 25 is the centre of the 26-unit icon tile that starts at x + 12.
            Fonts.SEMIBOLD.drawCenteredString("!", x + 25f, y + 16f, 16f, alpha(ink, alpha));
        } else {
            // Check mark
            GL11.glColor4f(.96f, .96f, .96f, alpha);
            GL11.glEnable(GL11.GL_LINE_SMOOTH);
            GL11.glLineWidth(1.4f);
            GL11.glBegin(GL11.GL_LINE_STRIP);
            GL11.glVertex2f(x + 20f, y + 27f);
            GL11.glVertex2f(x + 24f, y + 31f);
            GL11.glVertex2f(x + 30f, y + 23f);
            GL11.glEnd();
        }
        // The label uses 72% of the fade alpha, so it is dimmer than the message.
        Fonts.SEMIBOLD.drawString("FLUO", x + 49f, y + 11f, 9f,
                alpha(ink, alpha * .72f));
        float textY = y + 27f;
        for (String line : lines) {
            Fonts.REGULAR.drawString(line, x + 49f, textY, TEXT_SIZE,
                    alpha(ink, alpha));
            textY += Fonts.REGULAR.getLineHeight(TEXT_SIZE);
        }
        float progressWidth = WIDTH - 24f;
        rounded(x + 12f, y + height - 7f, progressWidth, 1.5f, .75f,
                alpha(UiTheme.DIVIDER, alpha));
        // Fraction left goes from 1 at age 0 toward 0 at expiry, e.g. 2500 ms of 5000 gives half
        // width.
        float remaining = 1f - toast.ageMillis / (float) toast.durationMillis;
        rounded(x + 12f, y + height - 7f, progressWidth * remaining, 1.5f, .75f,
                alpha(ink, alpha * .65f));
    }

    private static float height(List<String> lines) {
        // 40 units of chrome plus one line height per line, never below 60.
        return Math.max(60f, 40f + lines.size() * Fonts.REGULAR.getLineHeight(TEXT_SIZE));
    }

    // Word-wraps to at most three lines; the third is trimmed to fit.
    private static List<String> wrap(String message) {
        List<String> lines = new ArrayList<String>();
        // Line breaks are flattened to spaces, so wrapping works on a single line of text.
        String remaining = message.replace('\n', ' ').replace('\r', ' ').trim();
        // Text starts at x + 49, and the rest of the 64 units is right padding.
        float maxWidth = WIDTH - 64f;
        while (!remaining.isEmpty() && lines.size() < 3) {
            if (Fonts.REGULAR.getWidth(remaining, TEXT_SIZE) <= maxWidth) {
                lines.add(remaining);
                break;
            }
            if (lines.size() == 2) {
                lines.add(Fonts.REGULAR.trimToWidth(remaining, TEXT_SIZE, maxWidth));
                break;
            }
            // end starts at 1, so each line takes at least one character even if that character
            // alone is too wide, which keeps the loop advancing.
            int end = 1;
            while (end < remaining.length() &&
                    Fonts.REGULAR.getWidth(remaining.substring(0, end + 1), TEXT_SIZE) <= maxWidth) {
                end++;
            }
            // Breaks at the last space at or before end; with no usable space, the word is cut at
            // end, e.g. a long URL is split mid-word.
            int split = remaining.lastIndexOf(' ', end);
            if (split > 0) end = split;
            lines.add(remaining.substring(0, end));
            // trim drops the space left at the break.
            remaining = remaining.substring(end).trim();
        }
        return lines;
    }

    private static int alpha(int color, float alpha) {
        // Multiplies the colour's own alpha byte by the fade, e.g. 0x50 (80) at 0.5 becomes 40.
        return UiTheme.withAlpha(color,
                Math.round((color >>> 24) * alpha));
    }

    private static void rounded(float x, float y, float width, float height,
                                float radius, int color) {
        if (width <= 0f || height <= 0f) return;
        GL11.glDisable(GL11.GL_TEXTURE_2D);
        // Unpacks ARGB into the 0–1 floats glColor4f expects.
        GL11.glColor4f(((color >> 16) & 255) / 255f,
                ((color >> 8) & 255) / 255f,
                (color & 255) / 255f,
                (color >>> 24) / 255f);
        // Radius is capped at half the smaller side, e.g. the 1.5-high progress bar gets 0.75.
        float r = Math.min(radius, Math.min(width, height) / 2f);
        GL11.glBegin(GL11.GL_POLYGON);
        // Corners go top-right, bottom-right, bottom-left, then top-left, each a 90° arc in 9°
        // steps. That gives 11 vertices per corner, traced clockwise on screen.
        for (int corner = 0; corner < 4; corner++) {
            float cx = x + (corner < 2 ? width - r : r);
            float cy = y + (corner == 0 || corner == 3 ? r : height - r);
            for (int degree = -90 + corner * 90; degree <= corner * 90; degree += 9) {
                double radians = Math.toRadians(degree);
                GL11.glVertex2d(cx + Math.cos(radians) * r, cy + Math.sin(radians) * r);
            }
        }
        GL11.glEnd();
    }
}
