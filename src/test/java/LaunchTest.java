/*
 * Starts the client through TestClient.launch and checks the startup messages it writes to
 * logs/drift.log, reading only text appended after the test began. It waits for the first-tick
 * line, then checks the earlier lines and that the window is open.
 */
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;

import org.junit.jupiter.api.Test;

class LaunchTest {
    @Test
    void launchReachesMinecraftsClientThread() throws Exception {
        Path log = Paths.get("logs", "drift.log");
        // The log's size before launch becomes the read offset, or 0 when there is no log yet.
        long before = Files.exists(log) ? Files.size(log) : 0L;
        ave minecraft = TestClient.launch();
        TestClient.waitFor(() -> read(log, before).contains("First FLUO client tick"), "the first FLUO tick");

        String lines = read(log, before);
        assertTrue(lines.contains("FLUO entry point started with 2 game arguments."), lines);
        assertTrue(lines.contains("Starting the FLUO client-thread scheduler."), lines);
        assertTrue(lines.contains("FLUO tick task created; scheduling it on the client thread."), lines);
        assertTrue(lines.contains("First FLUO client tick reached Minecraft's client thread."), lines);
        assertTrue(minecraft.isWindowOpen());
    }

    private static String read(Path log, long from) {
        try {
            byte[] bytes = Files.readAllBytes(log);
            // Decodes only the bytes past the offset, as UTF-8.
            return new String(bytes, (int) from, bytes.length - (int) from, StandardCharsets.UTF_8);
        } catch (java.io.IOException failure) {
            throw new IllegalStateException(failure);
        }
    }
}
