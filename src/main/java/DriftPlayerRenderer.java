import dev.drift.client.DriftClient;
import dev.drift.client.module.EspModule;

import java.lang.reflect.Field;
import java.util.Collections;
import java.util.IdentityHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.lwjgl.opengl.GL11;
import org.lwjgl.opengl.GL13;

/** Draws ESP from a renderer-owned player layer. */
public final class DriftPlayerRenderer implements blb<pr> {
    private static biu installed;

    public static void install(ave minecraft) throws ReflectiveOperationException {
        biu manager = minecraft.af();
        if (manager == null || manager == installed) {
            return;
        }

        Field skins = biu.class.getDeclaredField("l");
        Field fallback = biu.class.getDeclaredField("m");
        skins.setAccessible(true);
        fallback.setAccessible(true);

        Set<bln> renderers = Collections.newSetFromMap(new IdentityHashMap<bln, Boolean>());
        renderers.addAll(((Map<?, bln>) skins.get(manager)).values());
        renderers.add((bln) fallback.get(manager));
        for (bln renderer : renderers) {
            if (renderer != null) {
                attachTo(renderer);
            }
        }
        installed = manager;
    }

    private static void attachTo(bln renderer) throws ReflectiveOperationException {
        Field field = bjl.class.getDeclaredField("h");
        field.setAccessible(true);
        List<Object> layers = (List<Object>) field.get(renderer);
        for (Object layer : layers) {
            if (layer instanceof DriftPlayerRenderer) {
                return;
            }
        }
        layers.add(new DriftPlayerRenderer());
    }

    @Override
    public void a(pr entity, float swing, float speed, float partial,
                  float age, float yawOffset, float pitch, float scale) {
        EspModule module = DriftClient.getInstance().getModuleManager().getEspModule();
        if (!module.isEnabled() || !(entity instanceof bet) || entity == ave.A().h
                || entity instanceof DriftBlinkPlayer || entity.bn() <= 0.0F) {
            return;
        }
        drawBox(entity.J, entity.K, module.getColor());
    }

    @Override
    public boolean b() {
        return false;
    }

    private static void drawBox(float width, float height, int rgb) {
        double half = width / 1.875D + 0.025D;
        double left = -half;
        double right = half;
        double back = -half;
        double front = half;
        double bottom = 1.5078125D;
        double top = bottom - height / 0.9375D;

        GL11.glPushAttrib(GL11.GL_ALL_ATTRIB_BITS);
        try {
            for (int i = 0, units = Math.min(3, GL11.glGetInteger(GL13.GL_MAX_TEXTURE_UNITS)); i < units; ++i) {
                GL13.glActiveTexture(GL13.GL_TEXTURE0 + i);
                GL11.glDisable(GL11.GL_TEXTURE_2D);
            }
            GL11.glDisable(GL11.GL_LIGHTING);
            GL11.glDisable(GL11.GL_DEPTH_TEST);
            GL11.glDisable(GL11.GL_FOG);
            GL11.glDepthMask(false);
            GL11.glLineWidth(2.0F);
            GL11.glColor4f((rgb >> 16 & 255) / 255.0F, (rgb >> 8 & 255) / 255.0F, (rgb & 255) / 255.0F, 1.0F);
            GL11.glBegin(GL11.GL_LINES);
            try {
                edge(left, bottom, back, right, bottom, back);
                edge(right, bottom, back, right, bottom, front);
                edge(right, bottom, front, left, bottom, front);
                edge(left, bottom, front, left, bottom, back);
                edge(left, top, back, right, top, back);
                edge(right, top, back, right, top, front);
                edge(right, top, front, left, top, front);
                edge(left, top, front, left, top, back);
                edge(left, bottom, back, left, top, back);
                edge(right, bottom, back, right, top, back);
                edge(right, bottom, front, right, top, front);
                edge(left, bottom, front, left, top, front);
            } finally {
                GL11.glEnd();
            }
        } finally {
            GL11.glPopAttrib();
        }
    }

    private static void edge(double x1, double y1, double z1, double x2, double y2, double z2) {
        GL11.glVertex3d(x1, y1, z1);
        GL11.glVertex3d(x2, y2, z2);
    }
}
