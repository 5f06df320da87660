// Stand-in for Minecraft 1.8.9's client (ave): one window, one flat world, one connection.
import io.netty.channel.Channel;
import io.netty.channel.ChannelInitializer;
import io.netty.channel.embedded.EmbeddedChannel;

import java.io.File;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Locale;
import java.util.Queue;

import org.lwjgl.LWJGLException;
import org.lwjgl.input.Keyboard;
import org.lwjgl.input.Mouse;
import org.lwjgl.opengl.Display;
import org.lwjgl.opengl.DisplayMode;
import org.lwjgl.opengl.GL11;

public class ave implements Runnable {
    private static volatile ave instance;
    public static final double SPAWN_X = 0.0D, SPAWN_Y = adm.GROUND, SPAWN_Z = 0.0D;

    private final Queue<Runnable> aM = new ArrayDeque<Runnable>();
    private final avl Y = new avl(20.0F);
    private final biu renderManager = new biu();
    private final ek connection;
    private final ClientNetHandler netHandler;
    public final StandInServer server;
    public ayd p = new ayd(this);
    public final File v;
    public avf u = new avf();
    public bew h;
    public bdb f = new bdb();
    public axu m;
    public boolean w = true;
    public bda c = new bda();
    public int d, e;
    private volatile Thread clientThread = Thread.currentThread();
    private volatile boolean windowOpen;
    private String lastStatus;
    private long lastStatusTime;

    /** Builds everything that needs no window: world, player, other entities and the connection. */
    public ave(File gameDir, int width, int height) {
        v = gameDir;
        d = width;
        e = height;
        connection = new ek(this);
        EmbeddedChannel channel = new EmbeddedChannel(new ChannelInitializer<Channel>() {
            protected void initChannel(Channel ch) {
                ch.pipeline().addLast("packet_handler", connection);
            }
        });
        netHandler = new ClientNetHandler(connection);
        server = new StandInServer(channel, SPAWN_X, SPAWN_Y, SPAWN_Z);
        spawnPlayer();
        addEntity(new bex(f, new Profile("Robin")), 0.0D, 2.5D, 180.0F);
        addEntity(new bex(f, new Profile("Kim")), 3.0D, -2.0D, 90.0F);
        pr mob = new pr(f);
        mob.name = "Mob";
        mob.K = 1.95F;
        addEntity(mob, -3.0D, 2.0D, 270.0F);
        instance = this;
    }

    public static ave A() { return instance; }

    private void spawnPlayer() {
        bew player = new bew(f, new Profile("Player"), netHandler, new KeyboardMovementInput(this));
        player.bi.slots[0] = new zx(new aay(), 1);
        player.b(SPAWN_X, SPAWN_Y, SPAWN_Z, 0.0F, 0.0F);
        player.snap();
        f.a(player.F(), player);
        h = player;
    }

    private void addEntity(pr entity, double x, double z, float yaw) {
        entity.b(SPAWN_X + x, SPAWN_Y, SPAWN_Z + z, yaw, 0.0F);
        entity.aH = entity.aI = entity.aJ = entity.aK = yaw;
        entity.snap();
        f.a(entity.F(), entity);
    }

    /** Queues a task for the client thread. */
    public void a(Runnable task) {
        synchronized (aM) {
            aM.add(task);
        }
    }

    /** Runs the queued tasks, including ones they queue, while holding the queue. */
    private void runTasks() {
        synchronized (aM) {
            Runnable task;
            for (int n = 0; n < 10000 && (task = aM.poll()) != null; n++) {
                try {
                    task.run();
                } catch (RuntimeException failure) {
                    failure.printStackTrace();
                }
            }
        }
    }

    /** Shows a screen; null goes back to the game. */
    public void a(axu screen) {
        m = screen;
        if (screen != null) {
            screen.j = this;
            screen.l = Math.max(1, d / 2);
            screen.m = Math.max(1, e / 2);
            w = false;
            u.b();
        } else {
            w = true;
            u.a();
        }
    }

    public pk ac() { return h; }

    public boolean isWindowOpen() { return windowOpen; }

    public biu af() { return renderManager; }

    /** One client tick: tasks, input, the connection, the player, the other entities. */
    public void runTick() {
        runTasks();
        if (Keyboard.isCreated()) input();
        server.tick();
        if (m == null || !m.d()) {
            bew player = h;
            if (player != null) player.t_();
            for (pk entity : new ArrayList<pk>(f.f)) {
                if (entity != player) entity.t_();
            }
        }
        server.tick();
        status();
    }

    private void input() {
        while (Mouse.isCreated() && Mouse.next()) {
            if (m != null) m.k();
        }
        while (Keyboard.next()) {
            if (m != null) {
                m.l();
            } else if (Keyboard.getEventKeyState() && h != null) {
                if (Keyboard.getEventKey() == Keyboard.KEY_1) h.bi.current = 0;
                if (Keyboard.getEventKey() == Keyboard.KEY_2) h.bi.current = 1;
            }
        }
    }

    private void status() {
        if (h == null) return;
        String line = String.format(Locale.ROOT, "Player %.2f %.2f %.2f | server %.2f %.2f %.2f | packets %d",
                h.s, h.t, h.u, server.getX(), server.getY(), server.getZ(), server.getMovePackets());
        long now = System.currentTimeMillis();
        if (!line.equals(lastStatus) && now - lastStatusTime >= 1000L) {
            System.out.println(line);
            lastStatus = line;
            lastStatusTime = now;
        }
    }

    /** One server console line: "tp X Y Z" or "respawn". Safe to call from any thread. */
    public void console(final String line) {
        if (Thread.currentThread() != clientThread) {
            a(new Runnable() {
                public void run() { console(line); }
            });
            return;
        }
        String[] words = line.trim().split("\\s+");
        try {
            if (words.length == 4 && words[0].equals("tp")) {
                server.teleport(Double.parseDouble(words[1]), Double.parseDouble(words[2]), Double.parseDouble(words[3]));
            } else if (words.length == 1 && words[0].equals("respawn")) {
                if (h != null) f.e(h.F());
                spawnPlayer();
                server.reset(SPAWN_X, SPAWN_Y, SPAWN_Z);
                System.out.println("Respawned at spawn");
            } else if (!line.trim().isEmpty()) {
                System.out.println("Commands: tp X Y Z, respawn");
            }
        } catch (NumberFormatException failure) {
            System.out.println("Usage: tp X Y Z");
        }
    }

    /** Opens the window and runs ticks and frames until it is closed. */
    public void run() {
        clientThread = Thread.currentThread();
        try {
            Display.setDisplayMode(new DisplayMode(d, e));
            Display.setTitle("Minecraft 1.8.9 (stand-in)");
            Display.setResizable(true);
            Display.create();
            Keyboard.create();
            Mouse.create();
            windowOpen = true;
        } catch (LWJGLException failure) {
            throw new IllegalStateException("Cannot open the window", failure);
        }
        try {
            a((axu) null);
            while (!Display.isCloseRequested()) {
                runTasks();
                for (int ticks = Y.advance(); ticks > 0; ticks--) runTick();
                if (Display.wasResized()) {
                    d = Math.max(1, Display.getWidth());
                    e = Math.max(1, Display.getHeight());
                    if (m != null) {
                        m.l = Math.max(1, d / 2);
                        m.m = Math.max(1, e / 2);
                    }
                }
                frame(Y.c);
                Display.update();
                Display.sync(60);
            }
        } finally {
            windowOpen = false;
            Mouse.destroy();
            Keyboard.destroy();
            Display.destroy();
        }
    }

    private void frame(float partialTicks) {
        if (w && h != null) {
            u.c();
            h.c(u.a, u.b);
        }
        GL11.glViewport(0, 0, d, e);
        GL11.glClearColor(0.55F, 0.7F, 0.95F, 1.0F);
        GL11.glClear(GL11.GL_COLOR_BUFFER_BIT | GL11.GL_DEPTH_BUFFER_BIT);
        pk camera = ac();
        if (camera != null) world(camera, partialTicks);
        p.a();
        if (m != null) {
            GL11.glMatrixMode(GL11.GL_PROJECTION);
            GL11.glLoadIdentity();
            GL11.glOrtho(0, m.l, m.m, 0, -1, 1);
            GL11.glMatrixMode(GL11.GL_MODELVIEW);
            GL11.glLoadIdentity();
            GL11.glDisable(GL11.GL_DEPTH_TEST);
            GL11.glDisable(GL11.GL_TEXTURE_2D);
            int mouseX = Mouse.getX() * m.l / d;
            int mouseY = m.m - Mouse.getY() * m.m / e - 1;
            m.a(mouseX, mouseY, partialTicks);
        }
    }

    /** Perspective camera at the eyes, the ground grid at y = 64 and every other entity. */
    private void world(pk camera, float partialTicks) {
        GL11.glMatrixMode(GL11.GL_PROJECTION);
        GL11.glLoadIdentity();
        double near = 0.05D, top = near * Math.tan(Math.toRadians(35.0D)), right = top * d / e;
        GL11.glFrustum(-right, right, -top, top, near, 256.0D);
        GL11.glMatrixMode(GL11.GL_MODELVIEW);
        GL11.glLoadIdentity();
        GL11.glRotatef(camera.B + (camera.z - camera.B) * partialTicks, 1.0F, 0.0F, 0.0F);
        GL11.glRotatef(camera.A + (camera.y - camera.A) * partialTicks + 180.0F, 0.0F, 1.0F, 0.0F);
        aui eye = camera.e(partialTicks);
        GL11.glTranslated(-eye.a, -eye.b, -eye.c);
        GL11.glEnable(GL11.GL_DEPTH_TEST);
        GL11.glDisable(GL11.GL_TEXTURE_2D);
        GL11.glDisable(GL11.GL_LIGHTING);
        int cx = (int) Math.floor(eye.a), cz = (int) Math.floor(eye.c);
        GL11.glColor3f(0.35F, 0.6F, 0.3F);
        GL11.glBegin(GL11.GL_QUADS);
        GL11.glVertex3d(cx - 48, adm.GROUND - 0.01D, cz - 48);
        GL11.glVertex3d(cx - 48, adm.GROUND - 0.01D, cz + 48);
        GL11.glVertex3d(cx + 48, adm.GROUND - 0.01D, cz + 48);
        GL11.glVertex3d(cx + 48, adm.GROUND - 0.01D, cz - 48);
        GL11.glEnd();
        GL11.glColor3f(0.2F, 0.4F, 0.2F);
        GL11.glBegin(GL11.GL_LINES);
        for (int i = -48; i <= 48; i++) {
            GL11.glVertex3d(cx + i, adm.GROUND, cz - 48);
            GL11.glVertex3d(cx + i, adm.GROUND, cz + 48);
            GL11.glVertex3d(cx - 48, adm.GROUND, cz + i);
            GL11.glVertex3d(cx + 48, adm.GROUND, cz + i);
        }
        GL11.glEnd();
        for (pk entity : new ArrayList<pk>(f.f)) {
            if (entity != camera) renderManager.render(entity, partialTicks);
        }
        GL11.glColor3f(1.0F, 1.0F, 1.0F);
    }
}
