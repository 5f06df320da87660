/*
 * Drives the launched client's window with real key presses and clicks, then reads the outcome
 * back from the client: the open screen's class name, the enabled modules, the toast messages and
 * the saved bind file. All tests share one client and one ModuleManager, so reset after each test
 * closes any screen, turns off and unbinds every module, puts the ClickGUI key back on Right Shift
 * and clears the toasts. Input reaches the game a tick or more later, so most checks poll through
 * until instead of asserting once.
 */
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import dev.drift.client.DriftClient;
import dev.drift.client.module.Module;
import dev.drift.client.module.ModuleManager;
import dev.drift.client.module.TargetMode;
import dev.drift.client.ui.ClickGuiSettings;
import dev.drift.client.ui.NotificationCenter;

import java.nio.file.Files;
import java.util.Arrays;
import java.util.List;
import java.util.function.BooleanSupplier;
import java.util.stream.Collectors;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.lwjgl.input.Keyboard;

/** The control screen, its pages, switches, key binds and settings in the client's window. */
class ControlScreenTest {
    private static final ModuleManager MODULES = DriftClient.getInstance().getModuleManager();
    private static ave minecraft;

    @BeforeAll
    static void start() throws Exception {
        minecraft = TestClient.launch();
    }

    @AfterEach
    void reset() {
        TestClient.onClient(() -> {
            // The cast picks the overload of a that takes axu; a bare null would be ambiguous
            // against the overload onClient hands its tasks to.
            minecraft.a((axu) null);
            for (Module module : MODULES.getModules()) {
                module.setEnabled(false);
                // A key code of 0 is the unbound state: the bind test expects 0 before binding and
                // saves "Speed=0" after a clear.
                module.setKeyCode(0);
            }
            // A test that moves the ClickGUI key to G would otherwise leave open(RIGHT_SHIFT)
            // unable to open the screen in the next test.
            if (ClickGuiSettings.getKeyCode() != Keyboard.KEY_RSHIFT) {
                ClickGuiSettings.setKeyCode(Keyboard.KEY_RSHIFT);
            }
            NotificationCenter.getInstance().clear();
            return null;
        });
        TestClient.pause(200); // a tick to re-read the keys, so the next press is not taken for a held key
    }

    @Test
    void theClickGuiKeyEscapeAndTheCloseButtonOpenAndCloseTheScreenWhileTheGameRuns() {
        open(TestClient.RIGHT_SHIFT);
        // Move packets keep counting while the screen is open, and more than five new ones show
        // the game still ticks beneath it.
        int packets = TestClient.onClient(minecraft.server::getMovePackets);
        until(() -> TestClient.onClient(minecraft.server::getMovePackets) > packets + 5, "ticks under the screen");
        TestClient.press(TestClient.RIGHT_SHIFT);
        waitClosed();
        open(TestClient.RIGHT_SHIFT);
        TestClient.press("Escape");
        waitClosed();
        open(TestClient.RIGHT_SHIFT);
        TestClient.clickPanel(567, 34);
        waitClosed();
    }

    @Test
    void homeScrollsAndSearchFiltersByCategoryUntilNothingMatches() {
        open(TestClient.RIGHT_SHIFT);
        // Button 5 is the X scroll-down wheel; ten notches 30 ms apart scroll the card list, and
        // the pause lets it come to rest.
        mouse(300, 250, "click", "--repeat", "10", "--delay", "30", "5");
        TestClient.pause(800);
        TestClient.clickPanel(529, 242);
        until(() -> enabled().equals("[Aim Assist]"), "the last card's switch after scrolling");

        TestClient.press("ctrl+f");
        type("render");
        TestClient.clickPanel(529, 167);
        // The query "render" leaves one card in the top row, whose switch sits at y 167; ESP joins
        // Aim Assist in the manager's order.
        until(() -> enabled().equals("[ESP, Aim Assist]"), "the only Render card's switch");

        TestClient.clickPanel(300, 114);
        // The click at (300, 114) puts focus back in the search box, and Ctrl+Backspace clears
        // "render" before "zzz" is typed.
        TestClient.press("ctrl+BackSpace");
        type("zzz");
        TestClient.clickPanel(529, 167);
        assertEquals("[ESP, Aim Assist]", enabled());
    }

    @Test
    void aCardsSwitchAndTheModulesKeyInGameToggleItWithAToast() {
        open(TestClient.RIGHT_SHIFT);
        // At local (529, 139) the first card's switch belongs to Speed; each click flips it and
        // posts an info toast.
        TestClient.clickPanel(529, 139);
        until(() -> toasts().contains("Speed enabled") && MODULES.getSpeedModule().isEnabled(), "Speed on");
        TestClient.clickPanel(529, 139);
        until(() -> toasts().contains("Speed disabled") && !MODULES.getSpeedModule().isEnabled(), "Speed off");

        TestClient.press("Escape");
        waitClosed();
        TestClient.onClient(() -> {
            MODULES.getEspModule().setKeyCode(Keyboard.KEY_K);
            return null;
        });
        TestClient.pause(200);
        TestClient.press("k");
        until(() -> toasts().contains("ESP enabled") && MODULES.getEspModule().isEnabled(), "ESP on by its key");
        TestClient.press("k");
        until(() -> !MODULES.getEspModule().isEnabled(), "ESP off by its key");
    }

    @Test
    void theKeyChipBindsAKeyAndSavesItButRefusesTheClickGuiKeyAndEscapeCancels() throws Exception {
        Module speed = MODULES.getSpeedModule();
        open(TestClient.RIGHT_SHIFT);
        // Clicking the key chip at (489, 139), left of Speed's switch, starts waiting for a key.
        TestClient.clickPanel(489, 139);
        TestClient.press(TestClient.RIGHT_SHIFT);
        until(() -> toasts().contains("Error: That key is used by ClickGUI. Choose another key."), "the error");
        // Escape only cancels the capture: the following J binds nothing and the screen stays
        // open.
        TestClient.press("Escape");
        TestClient.press("j");
        assertEquals(0, speed.getKeyCode());
        assertEquals("DriftClickGui", screen());

        TestClient.clickPanel(489, 139);
        TestClient.press("j");
        until(() -> toasts().contains("Keybind for Speed changed to J"), "the bind");
        assertEquals(Keyboard.KEY_J, speed.getKeyCode());
        assertTrue(savedBinds().contains("Speed=" + Keyboard.KEY_J), savedBinds().toString());

        // The mouse still rests on the chip from the last click, so this double click lands there
        // and clears the bind.
        TestClient.xdotool("click", "--repeat", "2", "--delay", "100", "1");
        until(() -> toasts().contains("Keybind for Speed cleared"), "the double-click to clear");
        assertTrue(savedBinds().contains("Speed=0"), savedBinds().toString());
    }

    @Test
    void theSettingsKeyBoxTakesANewClickGuiKeyButNotAModulesKey() throws Exception {
        TestClient.onClient(() -> {
            MODULES.getSpeedModule().setKeyCode(Keyboard.KEY_J);
            return null;
        });
        open(TestClient.RIGHT_SHIFT);
        // (74, 213) opens the settings page in the sidebar, and (504, 149) is the ClickGUI key box
        // there.
        TestClient.clickPanel(74, 213);
        TestClient.clickPanel(504, 149);
        // J is refused because Speed holds it; the box keeps listening, so G then goes through.
        TestClient.press("j");
        until(() -> toasts().contains("Error: That key is used by Speed. Choose another key."), "the error");
        TestClient.press("g");
        until(() -> toasts().contains("ClickGUI keybind changed to G"), "the new key");
        assertEquals(Keyboard.KEY_G, ClickGuiSettings.getKeyCode());
        assertTrue(savedBinds().contains("ClickGUI=" + Keyboard.KEY_G), savedBinds().toString());
        TestClient.press("Escape");
        waitClosed();

        TestClient.press(TestClient.RIGHT_SHIFT);
        TestClient.pause(250);
        assertEquals("", screen());
        open("g");
        TestClient.press("g");
        waitClosed();
    }

    @Test
    void aSliderAndATargetTypeChangeTheModulesValues() {
        open(TestClient.RIGHT_SHIFT);
        // Clicking the card body at (250, 146), away from its chip and switch, expands Speed's
        // card.
        TestClient.clickPanel(250, 146);
        TestClient.pause(800); // the card expands only while drawn
        // The drag ends at x 600, the panel's right edge and past the track, so the value stops at
        // its top of 2.0; the pauses let each event land in its own tick.
        mouse(200, 210, "mousedown", "1");
        TestClient.pause(300);
        mouse(600, 210);
        TestClient.pause(300);
        TestClient.xdotool("mouseup", "1");
        until(() -> MODULES.getSpeedModule().getSpeed() == 2.0, "Speed's slider dragged to its end");

        TestClient.press("Escape");
        waitClosed();
        open(TestClient.RIGHT_SHIFT);
        // After reopening, a click at y 282 expands Kill Aura's card, and (373, 208) is the target
        // option the test expects to give MOBS.
        TestClient.clickPanel(250, 282);
        TestClient.pause(800);
        TestClient.clickPanel(373, 208);
        until(() -> MODULES.getKillAuraModule().getTargetMode() == TargetMode.MOBS, "Kill Aura on mobs");
    }

    private static void open(String key) {
        TestClient.press(key);
        TestClient.waitFor(() -> screen().equals("DriftClickGui"), "the control screen");
        TestClient.pause(500); // the 440 ms slide-in
    }

    private static void type(String text) {
        TestClient.xdotool("type", text);
        TestClient.pause(250);
    }

    private static void waitClosed() {
        // Besides no screen, w must be true again; KeyboardMovementInput reads this flag as focus
        // before it takes movement keys.
        TestClient.waitFor(() -> TestClient.onClient(() -> minecraft.m == null && minecraft.w),
            "the game to take the input back");
    }

    private static String screen() {
        return TestClient.onClient(() -> minecraft.m == null ? "" : minecraft.m.getClass().getSimpleName());
    }

    private static String enabled() {
        // Names keep the order of getModules, so comparisons such as "[ESP, Aim Assist]" depend on
        // that order; module state is read from the test thread here.
        return MODULES.getModules().stream().filter(Module::isEnabled).map(Module::getName)
            .collect(Collectors.toList()).toString();
    }

    private static List<String> toasts() {
        return NotificationCenter.getInstance().snapshot().stream().map(toast -> toast.message)
            .collect(Collectors.toList());
    }

    private static List<String> savedBinds() throws Exception {
        return Files.readAllLines(TestClient.GAME_DIR.resolve("drift-keybinds.txt"));
    }

    private static void mouse(float localX, float localY, String... then) {
        float[] gui = TestClient.panel(localX, localY);
        // Example: local (300, 250) gives scale 0.36, GUI point (213.5, 139.8) and pixels (427,
        // 280) at GUI scale 2; the extra arguments are appended so the move and the clicks run in
        // one xdotool call on the same window.
        String[] command = {"search", "--name", "stand-in", "mousemove", "--window", "%1",
            Integer.toString(Math.round(gui[0] * 2)), Integer.toString(Math.round(gui[1] * 2))};
        String[] all = Arrays.copyOf(command, command.length + then.length);
        System.arraycopy(then, 0, all, command.length, then.length);
        TestClient.xdotool(all);
    }

    private static void until(BooleanSupplier condition, String what) {
        TestClient.waitFor(condition, what);
    }
}
