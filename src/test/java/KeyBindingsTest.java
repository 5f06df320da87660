/*
 * Tests loading and saving of drift-keybinds.txt with no window: restart builds a new DriftClient
 * and loads binds from a fresh JUnit temporary directory, so any bind it sees came from the file.
 * The ClickGUI key lives statically in ClickGuiSettings and outlives each client, which is why the
 * after-test hook puts Right Shift back. Log checks read logs/drift.log relative to the working
 * directory.
 */
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import dev.drift.client.DriftClient;
import dev.drift.client.module.ModuleManager;
import dev.drift.client.ui.ClickGuiSettings;

import java.lang.reflect.Constructor;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.Arrays;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;
import org.lwjgl.input.Keyboard;

/** The key-bind file's rules; a fresh DriftClient stands for a restart of the game. */
class KeyBindingsTest {
    @TempDir
    Path gameDir;

    @AfterEach
    void restoreClickGuiKey() {
        ClickGuiSettings.setKeyCode(Keyboard.KEY_RSHIFT);
    }

    @Test
    void bindsAreBackAfterARestart() throws Exception {
        DriftClient before = restart();
        before.getModuleManager().getByName("Kill Aura").setKeyCode(Keyboard.KEY_R);
        ClickGuiSettings.setKeyCode(Keyboard.KEY_G);
        assertTrue(before.saveKeyBindings());
        // Setting Right Shift before the restart proves the G read afterwards comes from the file.
        ClickGuiSettings.setKeyCode(Keyboard.KEY_RSHIFT);

        ModuleManager after = restart().getModuleManager();
        assertEquals(Keyboard.KEY_R, after.getKillAuraModule().getKeyCode());
        assertEquals(0, after.getSpeedModule().getKeyCode());
        assertEquals(Keyboard.KEY_G, ClickGuiSettings.getKeyCode());
    }

    @Test
    void badLinesAreSkippedAndTheRestLoads() throws Exception {
        // Only the last line loads, as Speed's 33 shows, so names match regardless of case and
        // spaces round "=" are dropped; the rest fail as an unknown name, an invalid code, no "=",
        // a non-number, and ClickGUI=0, which leaves Right Shift.
        Files.write(gameDir.resolve("drift-keybinds.txt"), Arrays.asList(
            "Nobody=20", "Fly=300", "Speed", "Kill Aura=x", "ClickGUI=0", "", "speed = 33"),
            StandardCharsets.UTF_8);
        ModuleManager modules = restart().getModuleManager();
        assertEquals(33, modules.getSpeedModule().getKeyCode());
        assertEquals(0, modules.getFlyModule().getKeyCode());
        assertEquals(0, modules.getKillAuraModule().getKeyCode());
        assertEquals(Keyboard.KEY_RSHIFT, ClickGuiSettings.getKeyCode());
        assertTrue(log().contains("Skipping key bind for unknown name \"Nobody\"."));
        assertTrue(log().contains("Skipping invalid key bind \"Fly=300\"."));
    }

    @Test
    void aSaveThatCannotBeWrittenFailsAndLogsItsStackTrace() throws Exception {
        // A plain file serves as the game directory, so writing the bind file beneath it must
        // fail.
        Path notADirectory = Files.createFile(gameDir.resolve("file"));
        DriftClient client = construct();
        client.initializeKeyBindings(notADirectory);
        // Only log text after this offset is checked, leaving out lines written earlier.
        int logged = log().length();

        assertFalse(client.saveKeyBindings());
        String lines = log().substring(logged);
        assertTrue(lines.contains("ERROR Could not save key binds to " + notADirectory), lines);
        assertTrue(lines.contains("java.nio.file.") && lines.contains("\tat "), lines);
    }

    private DriftClient restart() throws Exception {
        DriftClient client = construct();
        client.initializeKeyBindings(gameDir);
        return client;
    }

    private static DriftClient construct() throws Exception {
        Constructor<DriftClient> constructor = DriftClient.class.getDeclaredConstructor();
        // Access checks are turned off so the constructor can be called even if it is not public;
        // each call gives a new client.
        constructor.setAccessible(true);
        return constructor.newInstance();
    }

    private static String log() throws Exception {
        return new String(Files.readAllBytes(Paths.get("logs", "drift.log")), StandardCharsets.UTF_8);
    }
}
