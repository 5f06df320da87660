// Stand-in for Minecraft 1.8.9's keyboard movement input: W/A/S/D, Space and Left Shift.
import org.lwjgl.input.Keyboard;

public class KeyboardMovementInput extends beu {
    private final ave client;

    public KeyboardMovementInput(ave client) { this.client = client; }

    /** Reads the keys while the game has focus; without a keyboard the fields stay as they are. */
    public void a() {
        if (!Keyboard.isCreated()) return;
        boolean focus = client.w;
        a = 0.0F;
        b = 0.0F;
        if (focus) {
            if (Keyboard.isKeyDown(Keyboard.KEY_W)) b++;
            if (Keyboard.isKeyDown(Keyboard.KEY_S)) b--;
            if (Keyboard.isKeyDown(Keyboard.KEY_A)) a++;
            if (Keyboard.isKeyDown(Keyboard.KEY_D)) a--;
        }
        c = focus && Keyboard.isKeyDown(Keyboard.KEY_SPACE);
        d = focus && Keyboard.isKeyDown(Keyboard.KEY_LSHIFT);
    }
}
