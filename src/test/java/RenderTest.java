/*
 * Checks ESP and Aim Assist in the launched window: ESP by capturing the whole X display and
 * counting pixels of one exact colour, Aim Assist by reading the view angles on the client thread.
 * After each test every module is disabled on the client thread.
 */
import static org.junit.jupiter.api.Assertions.assertEquals;

import dev.drift.client.DriftClient;
import dev.drift.client.module.ModuleManager;

import java.awt.image.BufferedImage;
import java.io.File;
import java.nio.file.Files;

import javax.imageio.ImageIO;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/** ESP and Aim Assist in the client's window, facing Robin 2.5 blocks ahead. */
class RenderTest {
    private static final ModuleManager MODULES = DriftClient.getInstance().getModuleManager();
    private static ave minecraft;

    @BeforeAll
    static void start() throws Exception {
        minecraft = TestClient.launch();
    }

    @AfterEach
    void reset() {
        TestClient.onClient(() -> {
            MODULES.disableAll();
            return null;
        });
    }

    @Test
    void espBoxesTheOtherPlayersInTheChosenColour() throws Exception {
        face(0.0F);
        TestClient.onClient(() -> {
            MODULES.getEspModule().setColor(0xFF00FF);
            return null;
        });
        // No magenta before enabling means the later count of over 200 belongs to ESP.
        assertEquals(0, pixels(0xFF00FF));
        TestClient.onClient(() -> {
            MODULES.getEspModule().setEnabled(true);
            return null;
        });
        TestClient.waitFor(() -> pixels(0xFF00FF) > 200, "magenta boxes on screen");
    }

    @Test
    void aimAssistTurnsTheViewTowardATargetOnlyWithAWeapon() {
        TestClient.onClient(() -> {
            MODULES.getAimAssistModule().setEnabled(true);
            return null;
        });
        // With the item key 2 selects, a full second passes and the angles stay exactly at yaw 20
        // and pitch 0.
        TestClient.press("2");
        face(20.0F);
        TestClient.pause(1000);
        assertEquals("20.0 0.0", TestClient.onClient(() -> minecraft.h.y + " " + minecraft.h.z));

        TestClient.press("1");
        // After key 1 the yaw must drop below 10 and the pitch rise above 1 within the wait.
        TestClient.waitFor(() -> TestClient.onClient(() -> minecraft.h.y < 10.0F && minecraft.h.z > 1.0F),
            "the view to turn toward Robin");
    }

    private static void face(float yaw) {
        TestClient.onClient(() -> {
            minecraft.h.y = minecraft.h.A = yaw;
            minecraft.h.z = minecraft.h.B = 0.0F;
            return null;
        });
    }

    private static int pixels(int rgb) {
        try {
            File shot = Files.createTempFile("screen", ".png").toFile();
            // The import command writes a capture of the root window to the temporary file; a
            // nonzero exit fails the test.
            Process process = new ProcessBuilder("import", "-window", "root", shot.getPath()).inheritIO().start();
            assertEquals(0, process.waitFor());
            BufferedImage image = ImageIO.read(shot);
            shot.delete();
            int count = 0;
            for (int y = 0; y < image.getHeight(); y++) {
                for (int x = 0; x < image.getWidth(); x++) {
                    // Alpha is masked off so only the RGB bits are compared.
                    count += (image.getRGB(x, y) & 0xFFFFFF) == rgb ? 1 : 0;
                }
            }
            return count;
        } catch (Exception failure) {
            throw new IllegalStateException(failure);
        }
    }
}
