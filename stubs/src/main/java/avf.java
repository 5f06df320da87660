// Stand-in for Minecraft 1.8.9's mouse helper (avf): grab, ungrab and the deltas a, b.
import org.lwjgl.input.Mouse;
import org.lwjgl.opengl.Display;

public class avf {
    public int a, b;

    public void a() {
        if (Mouse.isCreated()) {
            Mouse.setGrabbed(true);
            Mouse.getDX();
            Mouse.getDY();
        }
        a = 0;
        b = 0;
    }

    public void b() {
        if (Mouse.isCreated()) {
            Mouse.setCursorPosition(Display.getWidth() / 2, Display.getHeight() / 2);
            Mouse.setGrabbed(false);
        }
    }

    public void c() {
        a = Mouse.isCreated() ? Mouse.getDX() : 0;
        b = Mouse.isCreated() ? Mouse.getDY() : 0;
    }
}
