// Stand-in for Minecraft 1.8.9's screen (axu): GUI size l x m, input handling and drawing.
import org.lwjgl.input.Keyboard;
import org.lwjgl.input.Mouse;

public class axu {
    public ave j;
    public int l, m;

    /** Draws the screen; this base screen has nothing to draw. */
    public void a(int mouseX, int mouseY, float partialTicks) {}

    /** A mouse button was pressed at GUI coordinates. */
    protected void a(int mouseX, int mouseY, int button) {}

    /** A key was typed; Escape closes the screen. */
    protected void a(char character, int keyCode) {
        if (keyCode == Keyboard.KEY_ESCAPE && j != null) j.a((axu) null);
    }

    /** Handles the current Mouse event. */
    public void k() {
        if (j == null || !Mouse.getEventButtonState() || Mouse.getEventButton() < 0) return;
        int x = Mouse.getEventX() * l / j.d;
        int y = m - Mouse.getEventY() * m / j.e - 1;
        a(x, y, Mouse.getEventButton());
    }

    /** Handles the current Keyboard event. */
    public void l() {
        if (Keyboard.getEventKeyState()) a(Keyboard.getEventCharacter(), Keyboard.getEventKey());
    }

    /** Whether the game pauses while the screen is open. */
    public boolean d() { return true; }
}
