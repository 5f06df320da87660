import static org.junit.jupiter.api.Assertions.assertAll;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import dev.drift.client.DriftClient;
import dev.drift.client.module.AimAssistModule;
import dev.drift.client.module.KillAuraModule;
import dev.drift.client.module.Module;
import dev.drift.client.module.ModuleManager;
import dev.drift.client.module.TargetMode;

import java.lang.reflect.Proxy;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

class CombatModulesTest {
    private final ModuleManager modules = DriftClient.getInstance().getModuleManager();
    private final KillAuraModule aura = modules.getKillAuraModule();
    private ave mc;

    @BeforeEach
    void start() {
        mc = TestClient.headless();
        TestClient.tick(mc, 1);
        aura.setReach(4);
        aura.setAttacksPerSecond(10);
        aura.setTargetMode(TargetMode.BOTH);
        aura.setShowTarget(true);
    }

    @AfterEach
    void stop() {
        modules.disableAll();
    }

    private pr entity(String name) {
        for (pk entity : mc.f.f) {
            if (entity.e_().equals(name)) {
                return (pr) entity;
            }
        }
        throw new AssertionError(name);
    }

    /** The name Kill Aura targets on its first tick with this mode and reach, after it hit it. */
    private String target(TargetMode mode, double reach) {
        aura.setTargetMode(mode);
        aura.setReach(reach);
        aura.setEnabled(true);
        TestClient.tick(mc, 1);
        String name = aura.getCurrentTargetName();
        aura.setEnabled(false);
        assertTrue(name == null || entity(name).bn() < 20, "attacked " + name);
        return name;
    }

    @Test
    void killAuraAttacksTheNearestTargetWithASwingAndHighlightsItWhenAsked() {
        aura.setAttacksPerSecond(1);
        aura.setShowTarget(false);
        aura.setEnabled(true);
        TestClient.tick(mc, 1);
        pr robin = entity("Robin");
        assertEquals(19.0F, robin.bn());
        assertTrue(mc.h.swingTicks > 0, "swing");
        TestClient.tick(mc, 14);
        assertEquals(0, robin.au, "hurt time without Show target");
        aura.setShowTarget(true);
        TestClient.tick(mc, 1);
        assertAll(
            () -> assertTrue(robin.au > 0, "highlighted"),
            () -> assertEquals("Robin", aura.getCurrentTargetName()),
            () -> assertEquals(19.0F, robin.bn(), "one attack a second"),
            () -> assertEquals(40.0F, entity("Kim").bn() + entity("Mob").bn()));
    }

    @Test
    void killAuraChoosesTheNearestOfItsTargetTypeWithinReach() {
        modules.getBlinkModule().setEnabled(true);
        TestClient.tick(mc, 1);
        assertEquals("Robin", target(TargetMode.PLAYERS, 4));
        assertEquals("Mob", target(TargetMode.MOBS, 4));
        assertNull(target(TargetMode.MOBS, 3));
        assertNull(target(TargetMode.PLAYERS, 2));
        entity("Robin").h(0);
        assertEquals("Kim", target(TargetMode.PLAYERS, 4));
    }

    @Test
    void killAuraAttacksAtTheSetRate() {
        aura.setAttacksPerSecond(5);
        aura.setEnabled(true);
        TestClient.tick(mc, 20);
        assertEquals(15.0F, entity("Robin").bn());
    }

    @Test
    void killAuraKeepsItsRateWhileTheTargetStepsInAndOutOfReach() {
        aura.setAttacksPerSecond(1);
        aura.setReach(3);
        aura.setEnabled(true);
        for (int tick = 0; tick < 20; tick++) {
            mc.h.u = tick % 2 == 0 ? 0 : -1;
            TestClient.tick(mc, 1);
        }
        assertEquals(19.0F, entity("Robin").bn());
    }

    /** Whether one Aim Assist frame, with focus granted, turns toward a target. */
    private boolean aimTurns(double maxAngle, double distance) {
        AimAssistModule aim = modules.getAimAssistModule();
        aim.setTargetMode(TargetMode.PLAYERS);
        aim.setMaxAngle(maxAngle);
        aim.setDistance(distance);
        DriftGame game = new DriftGame(mc);
        boolean[] turned = {false};
        Module.GameContext focused = (Module.GameContext) Proxy.newProxyInstance(getClass().getClassLoader(),
            new Class<?>[] {Module.GameContext.class}, (proxy, method, args) -> {
                switch (method.getName()) {
                    case "canAssistAim":
                        return true;
                    case "adjustAim":
                        turned[0] = true;
                        return null;
                    default:
                        return method.invoke(game, args);
                }
            });
        aim.resetTracking();
        aim.onFrame(focused);
        aim.onFrame(focused);
        return turned[0];
    }

    @Test
    void aimAssistKeepsToItsAngleAndDistance() {
        mc.h.y = 30;
        assertTrue(aimTurns(40, 3));
        assertFalse(aimTurns(25, 3));
        assertFalse(aimTurns(40, 2));
        assertTrue(aimTurns(40, 2.5));
    }
}
