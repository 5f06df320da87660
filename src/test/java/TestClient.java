import dev.drift.bootstrap.DriftMain;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.concurrent.Callable;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import org.lwjgl.opengl.Display;

/**
 * Starts the client as its users do (DriftMain with the stand-in, in a window on the virtual X
 * display, driven with xdotool), or builds the stand-in's world without a window and ticks it on
 * the test's thread. Each test class runs in a JVM of its own.
 */
final class TestClient {
    static final Path GAME_DIR = tempDirectory();

    /** Right Shift by X keycode: xdotool sends the keysym Shift_R together with Left Shift. */
    static final String RIGHT_SHIFT = "62";
    private static ave launched;

    private TestClient() {
    }

    /** The stand-in world without a window; the test's thread is the client thread. */
    static ave headless() {
        return new ave(GAME_DIR.toFile(), 854, 480);
    }

    /** Runs client ticks as the scheduler does: the tick task is queued, then the tick runs it. */
    static void tick(ave minecraft, int ticks) {
        for (int i = 0; i < ticks; i++) {
            minecraft.a(DriftTickTask.INSTANCE);
            minecraft.runTick();
        }
    }

    /** Starts DriftMain once, waits for the first client tick and focuses the window. */
    static synchronized ave launch() throws Exception {
        if (launched == null) {
            Thread game = new Thread(() -> {
                try {
                    DriftMain.main(new String[] {"--gameDir", GAME_DIR.toString()});
                } catch (Throwable failure) {
                    failure.printStackTrace();
                }
            }, "Client thread");
            game.setDaemon(true);
            game.start();
            waitFor(() -> ave.A() != null && ave.A().isWindowOpen(), "the window");
            launched = ave.A();
            waitFor(() -> launched.server.getMovePackets() > 0, "the first tick");
            xdotool("search", "--sync", "--name", "stand-in", "windowfocus", "--sync");
            waitFor(() -> onClient(Display::isActive), "window focus");
        }
        return launched;
    }

    /** Runs the call on the client thread and returns its result. */
    static <T> T onClient(Callable<T> call) {
        CompletableFuture<T> result = new CompletableFuture<>();
        launched.a(() -> {
            try {
                result.complete(call.call());
            } catch (Throwable failure) {
                result.completeExceptionally(failure);
            }
        });
        try {
            return result.get(10, TimeUnit.SECONDS);
        } catch (Exception failure) {
            throw new IllegalStateException(failure);
        }
    }

    /** Holds the key for a few ticks, since the client polls some keys once a tick. */
    static void press(String key) {
        xdotool("keydown", key);
        pause(250);
        xdotool("keyup", key);
        pause(250);
    }

    /** Clicks at GUI coordinates (the stand-in's GUI scale is 2). */
    static void click(float guiX, float guiY) {
        xdotool("search", "--name", "stand-in", "mousemove", "--window", "%1",
            Integer.toString(Math.round(guiX * 2)), Integer.toString(Math.round(guiY * 2)), "click", "1");
        pause(250);
    }

    /** GUI coordinates of a point of the control screen's open 600x390 panel (GUI size 427x240). */
    static float[] panel(float localX, float localY) {
        float scale = 0.75F * Math.min(1.0F, Math.min(427 * 0.76F / 600, 240 * 0.78F / 390));
        return new float[] {(427 - 600 * scale) / 2 + localX * scale, (240 - 390 * scale) / 2 + localY * scale};
    }

    static void clickPanel(float localX, float localY) {
        float[] gui = panel(localX, localY);
        click(gui[0], gui[1]);
    }

    static void xdotool(String... arguments) {
        String[] command = new String[arguments.length + 1];
        command[0] = "xdotool";
        System.arraycopy(arguments, 0, command, 1, arguments.length);
        try {
            Process process = new ProcessBuilder(command).inheritIO().start();
            if (!process.waitFor(10, TimeUnit.SECONDS) || process.exitValue() != 0) {
                throw new IllegalStateException("xdotool failed: " + String.join(" ", arguments));
            }
        } catch (Exception failure) {
            throw new IllegalStateException(failure);
        }
    }

    static void waitFor(BooleanSupplier condition, String what) {
        long end = System.currentTimeMillis() + 20_000L;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("Timed out waiting for " + what);
            }
            pause(50);
        }
    }

    static void pause(long millis) {
        try {
            Thread.sleep(millis);
        } catch (InterruptedException interrupted) {
            Thread.currentThread().interrupt();
        }
    }

    private static Path tempDirectory() {
        try {
            return Files.createTempDirectory("drift-game");
        } catch (Exception failure) {
            throw new IllegalStateException(failure);
        }
    }
}
