/*
 * Loads a TrueType font from a classpath resource, accepts it only if its English family or font
 * name contains "syne", and rasterizes each displayable character from 32 to 255 at 36 points into
 * one white-on-transparent atlas image. The constructor does all of this without touching OpenGL.
 * The first draw then uploads the image as a texture through ensureTexture. Drawing and measuring
 * both scale the stored 36-point metrics by size / 36 and share the same advance, newline and '?'
 * fallback rules, so getWidth matches the width drawString returns. trimToWidth and
 * drawCenteredString are built on getWidth.
 */
package dev.drift.client.ui;

import java.awt.AlphaComposite;
import java.awt.Color;
import java.awt.Font;
import java.awt.FontFormatException;
import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.awt.RenderingHints;
import java.awt.font.FontRenderContext;
import java.awt.font.GlyphVector;
import java.awt.font.LineMetrics;
import java.awt.image.BufferedImage;
import java.io.IOException;
import java.io.InputStream;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.lwjgl.opengl.GL11;

/**
 * Atlas-backed text renderer for the bundled Syne fonts.
 */
public final class SyneFontRenderer {
    /**
     * Glyphs are rasterized once at this size, and every draw or measure scales by size / 36, so
     * size 18 halves every offset, advance and line height.
     */
    private static final float ATLAS_FONT_SIZE = 36.0f;
    /**
     * The width is fixed; buildAtlas picks the height as the next power of two that holds every
     * packed row.
     */
    private static final int ATLAS_WIDTH = 1024;
    /**
     * This transparent margin on each side of every cell is part of the quad and its UVs, so
     * linear filtering at cell edges samples empty pixels instead of a neighbouring glyph.
     */
    private static final int GLYPH_PADDING = 3;
    /**
     * Only char values in this inclusive range are baked; any other character is drawn and
     * measured as '?'.
     */
    private static final int FIRST_CHARACTER = 32;
    private static final int LAST_CHARACTER = 255;

    private final String resourcePath;
    private final Font font;
    /**
     * This map is filled once from the atlas in the constructor and only read afterwards.
     */
    private final Map<Character, Glyph> glyphs = new HashMap<>();
    /**
     * The CPU copy is kept so ensureTexture can upload again whenever glIsTexture no longer
     * accepts textureId.
     */
    private final BufferedImage atlasImage;
    private final float ascent;
    private final float lineHeight;

    /**
     * A value of -1 means no upload has happened yet; ensureTexture replaces it with a generated
     * texture name.
     */
    private int textureId = -1;

    /**
     * A null or empty path throws IllegalArgumentException, and font loading failures surface as
     * IllegalStateException from loadSyne. No GL calls happen here, so the renderer can be built
     * before a GL context exists.
     */
    public SyneFontRenderer(String resourcePath) {
        if (resourcePath == null || resourcePath.length() == 0)
            throw new IllegalArgumentException("A bundled Syne resource path is required");
        this.resourcePath = resourcePath;
        this.font = loadSyne(resourcePath).deriveFont(Font.PLAIN, ATLAS_FONT_SIZE);

        Atlas atlas = buildAtlas(font);
        this.atlasImage = atlas.image;
        this.ascent = atlas.ascent;
        this.lineHeight = atlas.lineHeight;
        this.glyphs.putAll(atlas.glyphs);
    }

    /**
     * The y argument is the top of the first line, not the baseline, and color is packed ARGB. The
     * method returns the widest line's width in pixels. For example, 0x80FF0000 unpacks to alpha
     * 128/255 ≈ 0.502, red 1.0, green 0 and blue 0.
     */
    public float drawString(String text, float x, float y, float size, int color) {
        if (text == null || text.length() == 0 || size <= 0.0f) return 0.0f;
        ensureTexture();

        float scale = size / ATLAS_FONT_SIZE;
        float cursorX = x;
        float cursorY = y;
        float startX = x;
        float maxX = x;
        float alpha = ((color >>> 24) & 255) / 255.0f;
        float red = ((color >>> 16) & 255) / 255.0f;
        float green = ((color >>> 8) & 255) / 255.0f;
        float blue = (color & 255) / 255.0f;

        // Saving these attribute groups lets glPopAttrib restore the caller's blend, enable,
        // colour and texture-binding state after the quads are drawn.
        GL11.glPushAttrib(GL11.GL_CURRENT_BIT | GL11.GL_ENABLE_BIT | GL11.GL_COLOR_BUFFER_BIT | GL11.GL_TEXTURE_BIT);
        GL11.glEnable(GL11.GL_BLEND);
        GL11.glBlendFunc(GL11.GL_SRC_ALPHA, GL11.GL_ONE_MINUS_SRC_ALPHA);
        GL11.glEnable(GL11.GL_TEXTURE_2D);
        GL11.glDisable(GL11.GL_ALPHA_TEST);
        GL11.glDisable(GL11.GL_DEPTH_TEST);
        GL11.glDisable(GL11.GL_LIGHTING);
        GL11.glBindTexture(GL11.GL_TEXTURE_2D, textureId);
        GL11.glColor4f(red, green, blue, alpha);
        // All glyph quads go into one glBegin/glEnd batch, so only vertex and texcoord calls may
        // run inside the loop; the texture upload has to happen before this point.
        GL11.glBegin(GL11.GL_QUADS);

        for (int index = 0; index < text.length(); index++) {
            char character = text.charAt(index);
            // A newline records the finished line's width, returns the pen to the starting x and
            // moves down one scaled line height.
            if (character == '\n') {
                maxX = Math.max(maxX, cursorX);
                cursorX = startX;
                cursorY += lineHeight * scale;
                continue;
            }
            if (character == '\r') continue;

            Glyph glyph = glyphFor(character);
            // A null glyph is possible only when neither the character nor '?' was baked; the
            // character is then skipped with no advance.
            if (glyph == null) continue;
            // The baseline sits one scaled ascent below the line top. offsetY is usually negative,
            // so with scale 1, an ascent of 33 and offsetY -29, the quad's top lands at y + 4.
            float baseline = cursorY + ascent * scale;
            float left = cursorX + glyph.offsetX * scale;
            float top = baseline + glyph.offsetY * scale;
            float right = left + glyph.width * scale;
            float bottom = top + glyph.height * scale;

            // The corners run top-left, bottom-left, bottom-right, top-right. v0 is the cell's top
            // row because image row 0 is uploaded first.
            GL11.glTexCoord2f(glyph.u0, glyph.v0);
            GL11.glVertex2f(left, top);
            GL11.glTexCoord2f(glyph.u0, glyph.v1);
            GL11.glVertex2f(left, bottom);
            GL11.glTexCoord2f(glyph.u1, glyph.v1);
            GL11.glVertex2f(right, bottom);
            GL11.glTexCoord2f(glyph.u1, glyph.v0);
            GL11.glVertex2f(right, top);
            // The pen moves by the font advance rather than the quad width, so padding and ink
            // bounds do not change letter spacing.
            cursorX += glyph.advance * scale;
        }

        GL11.glEnd();
        GL11.glPopAttrib();
        maxX = Math.max(maxX, cursorX);
        return maxX - startX;
    }

    /**
     * The block is centred on its widest line. Every line starts at the same left x, so shorter
     * lines of multi-line text stay left-aligned inside that block.
     */
    public float drawCenteredString(String text, float centerX, float y, float size, int color) {
        float width = getWidth(text, size);
        return drawString(text, centerX - width * 0.5f, y, size, color);
    }

    /**
     * This applies drawString's advance, newline and '?' fallback rules without any GL calls, so
     * it can run before a texture exists.
     */
    public float getWidth(String text, float size) {
        if (text == null || text.length() == 0 || size <= 0.0f) return 0.0f;
        float scale = size / ATLAS_FONT_SIZE;
        float width = 0.0f;
        float maxWidth = 0.0f;
        for (int index = 0; index < text.length(); index++) {
            char character = text.charAt(index);
            if (character == '\n') {
                maxWidth = Math.max(maxWidth, width);
                width = 0.0f;
                continue;
            }
            if (character == '\r') continue;
            Glyph glyph = glyphFor(character);
            if (glyph != null) width += glyph.advance * scale;
        }
        return Math.max(maxWidth, width);
    }

    /**
     * For example, if the atlas line height were 48 at 36 points, size 12 would give 48 * 12 / 36
     * = 16.
     */
    public float getLineHeight(float size) {
        return lineHeight * size / ATLAS_FONT_SIZE;
    }

    /**
     * Null, or text that already fits, is returned unchanged. Otherwise the method keeps the
     * longest prefix whose width stays within maximumWidth minus the "..." width, re-measuring the
     * whole prefix after each added character. When even "..." does not fit, the target is 0 and
     * the result is "..." alone.
     */
    public String trimToWidth(String text, float size, float maximumWidth) {
        if (text == null || getWidth(text, size) <= maximumWidth) return text;
        String ellipsis = "...";
        float target = Math.max(0.0f, maximumWidth - getWidth(ellipsis, size));
        StringBuilder builder = new StringBuilder();
        for (int index = 0; index < text.length(); index++) {
            builder.append(text.charAt(index));
            if (getWidth(builder.toString(), size) > target) {
                // This drops the character that pushed the prefix past the target.
                builder.setLength(Math.max(0, builder.length() - 1));
                break;
            }
        }
        builder.append(ellipsis);
        return builder.toString();
    }

    public String getResourcePath() {
        return resourcePath;
    }

    private Glyph glyphFor(char character) {
        Glyph glyph = glyphs.get(character);
        // '?' is a fallback that buildAtlas bakes even when the font reports it cannot display it.
        if (glyph == null) glyph = glyphs.get('?');
        return glyph;
    }

    /**
     * The atlas is uploaded when no texture exists yet or GL no longer recognises the stored name.
     * Its ARGB ints are repacked row by row into R, G, B, A bytes to match GL_RGBA with
     * GL_UNSIGNED_BYTE. Because single bytes are written, the buffer's byte order has no effect.
     */
    private synchronized void ensureTexture() {
        if (textureId >= 0 && GL11.glIsTexture(textureId)) return;

        int width = atlasImage.getWidth();
        int height = atlasImage.getHeight();
        ByteBuffer pixels = ByteBuffer.allocateDirect(width * height * 4)
                .order(ByteOrder.nativeOrder());
        for (int y = 0; y < height; y++) {
            for (int x = 0; x < width; x++) {
                int argb = atlasImage.getRGB(x, y);
                pixels.put((byte) ((argb >>> 16) & 255));
                pixels.put((byte) ((argb >>> 8) & 255));
                pixels.put((byte) (argb & 255));
                pixels.put((byte) ((argb >>> 24) & 255));
            }
        }
        // Flipping sets the position to 0 and the limit to the bytes written, so glTexImage2D
        // reads the whole atlas.
        pixels.flip();

        // The caller's texture binding and unpack alignment are saved here and restored after the
        // upload, so the upload leaves them unchanged.
        int previousTexture = GL11.glGetInteger(GL11.GL_TEXTURE_BINDING_2D);
        int previousAlignment = GL11.glGetInteger(GL11.GL_UNPACK_ALIGNMENT);
        textureId = GL11.glGenTextures();
        GL11.glBindTexture(GL11.GL_TEXTURE_2D, textureId);
        // An alignment of 1 makes the upload independent of row length; with four bytes per pixel
        // each row is already width * 4 bytes.
        GL11.glPixelStorei(GL11.GL_UNPACK_ALIGNMENT, 1);
        GL11.glTexParameteri(GL11.GL_TEXTURE_2D, GL11.GL_TEXTURE_MIN_FILTER, GL11.GL_LINEAR);
        GL11.glTexParameteri(GL11.GL_TEXTURE_2D, GL11.GL_TEXTURE_MAG_FILTER, GL11.GL_LINEAR);
        // Clamping keeps sampling at the atlas border from wrapping to the opposite edge.
        GL11.glTexParameteri(GL11.GL_TEXTURE_2D, GL11.GL_TEXTURE_WRAP_S, GL11.GL_CLAMP);
        GL11.glTexParameteri(GL11.GL_TEXTURE_2D, GL11.GL_TEXTURE_WRAP_T, GL11.GL_CLAMP);
        GL11.glTexImage2D(GL11.GL_TEXTURE_2D, 0, GL11.GL_RGBA8, width, height, 0,
                GL11.GL_RGBA, GL11.GL_UNSIGNED_BYTE, pixels);
        GL11.glPixelStorei(GL11.GL_UNPACK_ALIGNMENT, previousAlignment);
        GL11.glBindTexture(GL11.GL_TEXTURE_2D, previousTexture);
    }

    /**
     * The resource is opened relative to this class. The stream is closed in the finally block on
     * success and on every failure, and format or read errors are rethrown as
     * IllegalStateException with the path.
     */
    private static Font loadSyne(String resourcePath) {
        InputStream stream = SyneFontRenderer.class.getResourceAsStream(resourcePath);
        if (stream == null) throw new IllegalStateException("Missing bundled Syne font: " + resourcePath);
        try {
            Font loaded = Font.createFont(Font.TRUETYPE_FONT, stream);
            // The family name and the font name are joined and lower-cased so the "syne" check
            // ignores case and matches either name.
            String identity = (loaded.getFamily(Locale.ENGLISH) + " " + loaded.getFontName(Locale.ENGLISH))
                    .toLowerCase(Locale.ENGLISH);
            if (identity.indexOf("syne") < 0) {
                throw new IllegalStateException("Bundled font is not Syne: " + resourcePath);
            }
            return loaded;
        } catch (FontFormatException exception) {
            throw new IllegalStateException("Invalid bundled Syne font: " + resourcePath, exception);
        } catch (IOException exception) {
            throw new IllegalStateException("Unable to read bundled Syne font: " + resourcePath, exception);
        } finally {
            try {
                stream.close();
            } catch (IOException ignored) {
            }
        }
    }

    /**
     * This works in two passes. The first measures each glyph on a throwaway 8x8 image and packs
     * cells left to right, wrapping to a new row at the tallest cell's height once the next cell
     * would pass 1024 pixels. The second pass draws each glyph into a cleared atlas sized to those
     * rows and records its UVs and metrics.
     */
    private static Atlas buildAtlas(Font font) {
        BufferedImage metricsImage = new BufferedImage(8, 8, BufferedImage.TYPE_INT_ARGB);
        Graphics2D metricsGraphics = metricsImage.createGraphics();
        applyTextHints(metricsGraphics);
        metricsGraphics.setFont(font);
        FontRenderContext context = metricsGraphics.getFontRenderContext();
        // Line metrics depend on the font and render context, not on these characters, and the
        // height includes ascent, descent and leading.
        LineMetrics lineMetrics = font.getLineMetrics("Ag", context);
        float ascent = lineMetrics.getAscent();
        float lineHeight = lineMetrics.getHeight();

        List<GlyphPlan> plans = new ArrayList<>();
        int cursorX = 0;
        int cursorY = 0;
        int rowHeight = 0;
        for (int codePoint = FIRST_CHARACTER; codePoint <= LAST_CHARACTER; codePoint++) {
            char character = (char) codePoint;
            // '?' is kept even when undisplayable so glyphFor always has a fallback entry to look
            // up.
            if (!font.canDisplay(character) && character != '?') continue;
            GlyphVector vector = font.createGlyphVector(context, new char[]{character});
            Rectangle bounds = vector.getPixelBounds(context, 0.0f, 0.0f);
            // The floor of 1 gives inkless glyphs such as space a real cell. For example, a
            // 20-pixel-wide ink box becomes a 26-pixel cell.
            int cellWidth = Math.max(1, bounds.width) + GLYPH_PADDING * 2;
            int cellHeight = Math.max(1, bounds.height) + GLYPH_PADDING * 2;
            if (cursorX + cellWidth > ATLAS_WIDTH) {
                cursorX = 0;
                cursorY += rowHeight;
                rowHeight = 0;
            }
            GlyphPlan plan = new GlyphPlan();
            plan.character = character;
            plan.x = cursorX;
            plan.y = cursorY;
            plan.width = cellWidth;
            plan.height = cellHeight;
            plan.bounds = bounds;
            // The advance can be fractional because fractional metrics are enabled by
            // applyTextHints.
            plan.advance = (float) vector.getGlyphMetrics(0).getAdvanceX();
            plans.add(plan);
            cursorX += cellWidth;
            rowHeight = Math.max(rowHeight, cellHeight);
        }
        metricsGraphics.dispose();

        // For example, rows reaching 300 pixels give a 512-pixel-tall atlas.
        int usedHeight = Math.max(1, cursorY + rowHeight);
        int atlasHeight = nextPowerOfTwo(usedHeight);
        BufferedImage atlasImage = new BufferedImage(ATLAS_WIDTH, atlasHeight, BufferedImage.TYPE_INT_ARGB);
        Graphics2D graphics = atlasImage.createGraphics();
        // The Clear composite makes every pixel fully transparent; switching back to SrcOver then
        // lets glyphs antialias over that transparent background.
        graphics.setComposite(AlphaComposite.Clear);
        graphics.fillRect(0, 0, ATLAS_WIDTH, atlasHeight);
        graphics.setComposite(AlphaComposite.SrcOver);
        applyTextHints(graphics);
        graphics.setFont(font);
        // The glyphs are drawn in white so the texture's RGB is 1 and glColor4f alone decides the
        // text colour and alpha.
        graphics.setColor(Color.WHITE);

        Map<Character, Glyph> glyphs = new HashMap<>();
        FontRenderContext atlasContext = graphics.getFontRenderContext();
        for (GlyphPlan plan : plans) {
            GlyphVector vector = font.createGlyphVector(atlasContext, new char[]{plan.character});
            // Subtracting the pixel bounds puts the ink's top-left at the cell corner plus
            // padding. For a cell at (100, 40) with bounds at (2, -26), the draw origin is (101,
            // 69) and the ink starts at (103, 43).
            float drawX = plan.x + GLYPH_PADDING - plan.bounds.x;
            float drawY = plan.y + GLYPH_PADDING - plan.bounds.y;
            graphics.drawGlyphVector(vector, drawX, drawY);
            Glyph glyph = new Glyph();
            glyph.u0 = plan.x / (float) ATLAS_WIDTH;
            glyph.v0 = plan.y / (float) atlasHeight;
            glyph.u1 = (plan.x + plan.width) / (float) ATLAS_WIDTH;
            glyph.v1 = (plan.y + plan.height) / (float) atlasHeight;
            glyph.width = plan.width;
            glyph.height = plan.height;
            // These offsets place the padded cell relative to the pen position on the baseline.
            // With bounds.x 2 the quad starts at -1, so the ink itself starts at +2.
            glyph.offsetX = plan.bounds.x - GLYPH_PADDING;
            glyph.offsetY = plan.bounds.y - GLYPH_PADDING;
            glyph.advance = plan.advance;
            glyphs.put(plan.character, glyph);
        }
        graphics.dispose();
        return new Atlas(atlasImage, glyphs, ascent, lineHeight);
    }

    /**
     * Both passes use the same hints, so the measured pixel bounds match the pixels that are later
     * drawn.
     */
    private static void applyTextHints(Graphics2D graphics) {
        graphics.setRenderingHint(RenderingHints.KEY_TEXT_ANTIALIASING,
                RenderingHints.VALUE_TEXT_ANTIALIAS_ON);
        graphics.setRenderingHint(RenderingHints.KEY_FRACTIONALMETRICS,
                RenderingHints.VALUE_FRACTIONALMETRICS_ON);
        graphics.setRenderingHint(RenderingHints.KEY_RENDERING, RenderingHints.VALUE_RENDER_QUALITY);
    }

    /**
     * This returns the smallest power of two that is at least value; any value of 1 or less gives
     * 1.
     */
    private static int nextPowerOfTwo(int value) {
        int result = 1;
        while (result < value) result <<= 1;
        return result;
    }

    /**
     * UVs are fractions of the atlas. Width, height, offsets and advance are atlas pixels at 36
     * points, with the offsets measured from the pen position on the baseline.
     */
    private static final class Glyph {
        private float u0;
        private float v0;
        private float u1;
        private float v1;
        private float width;
        private float height;
        private float offsetX;
        private float offsetY;
        private float advance;
    }

    /**
     * This holds one glyph's padded cell position and size, ink bounds and advance from the
     * measuring pass, for use by the drawing pass.
     */
    private static final class GlyphPlan {
        private char character;
        private int x;
        private int y;
        private int width;
        private int height;
        private Rectangle bounds;
        private float advance;
    }

    /**
     * This carries the atlas image and its metrics out of buildAtlas into the constructor's final
     * fields.
     */
    private static final class Atlas {
        private final BufferedImage image;
        private final Map<Character, Glyph> glyphs;
        private final float ascent;
        private final float lineHeight;

        private Atlas(BufferedImage image, Map<Character, Glyph> glyphs,
                      float ascent, float lineHeight) {
            this.image = image;
            this.glyphs = glyphs;
            this.ascent = ascent;
            this.lineHeight = lineHeight;
        }
    }
}
