import static org.junit.jupiter.api.Assertions.assertAll;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import dev.drift.client.DriftClient;
import dev.drift.client.module.BlinkModule;
import dev.drift.client.ui.NotificationCenter;

import java.util.List;
import java.util.stream.Collectors;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

class BlinkTest {
    private final BlinkModule blink = DriftClient.getInstance().getModuleManager().getBlinkModule();
    private final beu keys = new beu();
    private ave mc;
    private int sent;

    @BeforeEach
    void start() {
        NotificationCenter.getInstance().clear();
        mc = TestClient.headless();
        mc.h.b = keys;
        TestClient.tick(mc, 1);
        sent = mc.server.getMovePackets();
    }

    @AfterEach
    void stop() {
        DriftClient.getInstance().getModuleManager().disableAll();
    }

    private void blinkAndWalk(int ticks) {
        blink.setEnabled(true);
        keys.b = 1;
        TestClient.tick(mc, ticks);
        assertTrue(blink.isEnabled());
    }

    private DriftBlinkPlayer blinkClone() {
        for (pk entity : mc.f.f) {
            if (entity instanceof DriftBlinkPlayer) {
                return (DriftBlinkPlayer) entity;
            }
        }
        return null;
    }

    private void assertServerAt(double x, double y, double z) {
        assertAll(
            () -> assertEquals(x, mc.server.getX(), 1e-9, "server x"),
            () -> assertEquals(y, mc.server.getY(), 1e-9, "server y"),
            () -> assertEquals(z, mc.server.getZ(), 1e-9, "server z"));
    }

    @Test
    void blinkHoldsMovementBehindACloneAndSendsItWhenTurnedOff() {
        blinkAndWalk(10);
        DriftBlinkPlayer clone = blinkClone();
        assertNotNull(clone);
        assertTrue(mc.h.u > 1, "walked to " + mc.h.u);
        assertEquals(sent, mc.server.getMovePackets(), "packets while held");
        assertServerAt(0, adm.GROUND, 0);
        assertAll(
            () -> assertEquals(0, clone.s, 1e-9),
            () -> assertEquals(adm.GROUND, clone.t, 1e-9),
            () -> assertEquals(0, clone.u, 1e-9));
        blink.setEnabled(false);
        TestClient.tick(mc, 1);
        assertNull(blinkClone());
        assertEquals(sent + 11, mc.server.getMovePackets(), "held and new packets");
        assertServerAt(mc.h.s, mc.h.t, mc.h.u);
    }

    @Test
    void serverCorrectionMovesTheClone() {
        blinkAndWalk(5);
        mc.console("tp 5 64 7");
        TestClient.tick(mc, 3);
        DriftBlinkPlayer clone = blinkClone();
        assertTrue(blink.isEnabled());
        assertAll(
            () -> assertEquals(5, clone.s, 1e-9),
            () -> assertEquals(64, clone.t, 1e-9),
            () -> assertEquals(7, clone.u, 1e-9));
        assertServerAt(5, 64, 7);
    }

    @Test
    void respawnTurnsBlinkOffAndDropsTheHeldMovement() {
        blinkAndWalk(5);
        mc.console("respawn");
        TestClient.tick(mc, 1);
        assertFalse(blink.isEnabled());
        assertNull(blinkClone());
        assertEquals(sent + 1, mc.server.getMovePackets(), "only the new player's packet");
    }

    @Test
    void deathEndsTheSessionAndDropsTheHeldMovement() {
        blinkAndWalk(5);
        mc.h.h(0);
        TestClient.tick(mc, 1);
        assertFalse(blink.isEnabled());
        assertNull(blinkClone());
        assertEquals(sent + 1, mc.server.getMovePackets(), "only the packet after death");
    }

    @Test
    void blinkWithoutConnectionOrPlayerTurnsItselfOffWithAnErrorToast() {
        mc.server.getChannel().close();
        blink.setEnabled(true);
        assertFalse(blink.isEnabled());
        mc.h = null;
        blink.setEnabled(true);
        assertFalse(blink.isEnabled());
        assertNull(blinkClone());
        List<NotificationCenter.Toast> toasts = NotificationCenter.getInstance().snapshot();
        String shown = toasts.stream().map(toast -> toast.message).collect(Collectors.joining(" | "));
        assertEquals(2, toasts.size(), shown);
        assertTrue(toasts.stream().allMatch(toast -> toast.error), shown);
        assertTrue(shown.contains("connection") && shown.contains("player"), shown);
    }
}
