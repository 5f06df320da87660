// Stand-in for Minecraft 1.8.9's render manager (biu): picks the renderer for each entity.
import java.util.HashMap;
import java.util.Map;

import org.lwjgl.opengl.GL11;

public class biu {
    private final Map<String, bln> l = new HashMap<String, bln>();
    private final bln m = new bln();
    private final bjl living = new bjl();

    public biu() {
        l.put("default", m);
        l.put("slim", new bln());
    }

    /** Draws an entity under the current camera matrix. */
    public void render(pk entity, float partialTicks) {
        double x = entity.p + (entity.s - entity.p) * partialTicks;
        double y = entity.q + (entity.t - entity.q) * partialTicks;
        double z = entity.r + (entity.u - entity.r) * partialTicks;
        if (entity instanceof bet) {
            bln renderer = l.get("default");
            (renderer != null ? renderer : m).render((pr) entity, x, y, z, partialTicks);
        } else if (entity instanceof pr) {
            living.render((pr) entity, x, y, z, partialTicks);
        } else {
            GL11.glPushMatrix();
            GL11.glTranslated(x, y, z);
            bjl.color(entity);
            bjl.box(-entity.J / 2, 0, -entity.J / 2, entity.J / 2, entity.K, entity.J / 2);
            GL11.glPopMatrix();
        }
    }
}
