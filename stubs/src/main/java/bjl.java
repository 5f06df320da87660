// Stand-in for Minecraft 1.8.9's living renderer (bjl): a box in model space, then the layers h.
import java.util.ArrayList;
import java.util.List;

import org.lwjgl.opengl.GL11;

public class bjl {
    static final float MODEL_OFFSET = 1.5078125F;
    protected final List<blb<pr>> h = new ArrayList<blb<pr>>();

    protected float scale() { return 1.0F; }

    /** Draws the entity at world position (x, y, z) under the current camera matrix. */
    public void render(pr entity, double x, double y, double z, float partialTicks) {
        float body = entity.aI + (entity.aH - entity.aI) * partialTicks;
        float head = entity.aK + (entity.aJ - entity.aK) * partialTicks;
        float pitch = entity.B + (entity.z - entity.B) * partialTicks;
        float scale = scale();
        GL11.glPushMatrix();
        GL11.glTranslated(x, y, z);
        GL11.glRotatef(180.0F - body, 0.0F, 1.0F, 0.0F);
        GL11.glScalef(-1.0F, -1.0F, 1.0F);
        GL11.glScalef(scale, scale, scale);
        GL11.glTranslatef(0.0F, -MODEL_OFFSET, 0.0F);
        double half = entity.J / 2 / scale;
        color(entity);
        box(-half, MODEL_OFFSET - entity.K / scale, -half, half, MODEL_OFFSET, half);
        for (blb<pr> layer : h) {
            layer.a(entity, 0.0F, 0.0F, partialTicks, entity.W + partialTicks, head - body, pitch, 0.0625F);
        }
        GL11.glPopMatrix();
    }

    static void color(pk entity) {
        if (entity instanceof pr && ((pr) entity).au > 0) GL11.glColor3f(1.0F, 0.1F, 0.1F);
        else if (entity.ai()) GL11.glColor3f(0.95F, 0.95F, 0.95F);
        else GL11.glColor3f(0.3F, 0.3F, 0.3F);
    }

    /** The twelve edges of a box. */
    static void box(double x1, double y1, double z1, double x2, double y2, double z2) {
        GL11.glBegin(GL11.GL_LINES);
        for (int i = 0; i < 4; i++) {
            double ax = (i & 1) == 0 ? x1 : x2, az = (i & 2) == 0 ? z1 : z2;
            GL11.glVertex3d(ax, y1, az);
            GL11.glVertex3d(ax, y2, az);
            for (int k = 0; k < 2; k++) {
                double y = k == 0 ? y1 : y2;
                GL11.glVertex3d(ax, y, az);
                if (i == 0 || i == 3) GL11.glVertex3d(i == 0 ? x2 : x1, y, az);
                else GL11.glVertex3d(ax, y, i == 1 ? z2 : z1);
            }
        }
        GL11.glEnd();
    }
}
