// Stand-in for Minecraft 1.8.9's achievement overlay (ayd): shows an achievement for 3 seconds.
import org.lwjgl.opengl.GL11;

public class ayd {
    private final ave client;
    private mq shown;
    private boolean information;
    private long shownAt;

    public ayd(ave client) { this.client = client; }

    public void a(mq achievement) { show(achievement, false); }

    public void b(mq achievement) { show(achievement, true); }

    public void b() { shown = null; }

    private void show(mq achievement, boolean info) {
        shown = achievement;
        information = info;
        shownAt = System.currentTimeMillis();
    }

    /** Draws the shown achievement as a panel at the top right of the window. */
    public void a() {
        if (shown == null || !client.isWindowOpen()) return;
        if (System.currentTimeMillis() - shownAt > 3000L) {
            shown = null;
            return;
        }
        GL11.glMatrixMode(GL11.GL_PROJECTION);
        GL11.glPushMatrix();
        GL11.glLoadIdentity();
        GL11.glOrtho(0, client.d, client.e, 0, -1, 1);
        GL11.glMatrixMode(GL11.GL_MODELVIEW);
        GL11.glPushMatrix();
        GL11.glLoadIdentity();
        GL11.glDisable(GL11.GL_DEPTH_TEST);
        if (information) GL11.glColor3f(0.2F, 0.2F, 0.5F);
        else GL11.glColor3f(0.2F, 0.2F, 0.2F);
        GL11.glBegin(GL11.GL_QUADS);
        GL11.glVertex2f(client.d - 170, 0);
        GL11.glVertex2f(client.d - 170, 32);
        GL11.glVertex2f(client.d - 10, 32);
        GL11.glVertex2f(client.d - 10, 0);
        GL11.glEnd();
        GL11.glPopMatrix();
        GL11.glMatrixMode(GL11.GL_PROJECTION);
        GL11.glPopMatrix();
        GL11.glMatrixMode(GL11.GL_MODELVIEW);
    }
}
