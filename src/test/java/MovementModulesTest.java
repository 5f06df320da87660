/*
 * Checks Speed, Fly, Infinite Jump and Long Jump on a windowless world ticked by the test thread,
 * steering through fields of a beu the test sets instead of real keys. step measures how far the
 * player moved in one tick; motion runs the tick task alone to read what the modules chose, then
 * finishes the tick. The module manager is shared, so each test ends by disabling every module.
 */
import static org.junit.jupiter.api.Assertions.assertAll;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import dev.drift.client.DriftClient;
import dev.drift.client.module.FlyModule;
import dev.drift.client.module.LongJumpModule;
import dev.drift.client.module.ModuleManager;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

class MovementModulesTest {
    private final ModuleManager modules = DriftClient.getInstance().getModuleManager();
    /**
     * Fields as KeyboardMovementInput sets them: a is A minus D, b is W minus S, c is Space and d
     * is Left Shift.
     */
    private final beu keys = new beu();
    private ave mc;

    @BeforeEach
    void start() {
        mc = TestClient.headless();
        mc.h.b = keys;
        TestClient.tick(mc, 1);
    }

    @AfterEach
    void stop() {
        modules.disableAll();
    }

    /** The player's movement over one tick: x, y, z. */
    private double[] step() {
        double x = mc.h.s, y = mc.h.t, z = mc.h.u;
        TestClient.tick(mc, 1);
        return new double[] {mc.h.s - x, mc.h.t - y, mc.h.u - z};
    }

    /** The motion the modules set in the tick task, before the player's update adds its own walking. */
    private double[] motion() {
        DriftTickTask.INSTANCE.run();
        double[] motion = {mc.h.v, mc.h.w, mc.h.x};
        mc.runTick();
        return motion;
    }

    @Test
    void speedMovesAtTheSliderValueAndNoFasterDiagonally() {
        modules.getSpeedModule().setSpeed(0.6);
        modules.getSpeedModule().setEnabled(true);
        // b of 1 stands for W held, and three ticks pass before the read.
        keys.b = 1;
        TestClient.tick(mc, 3);
        double[] straight = motion();
        keys.a = 1;
        TestClient.tick(mc, 3);
        double[] diagonal = motion();
        // A diagonal must keep the same horizontal length: with 0.6 straight, each axis should be
        // about 0.424, not 0.6.
        assertAll(
            () -> assertEquals(0.6, straight[2], 1e-6, "forward motion"),
            () -> assertEquals(Math.hypot(straight[0], straight[2]), Math.hypot(diagonal[0], diagonal[2]), 1e-6,
                "diagonal motion"));
    }

    @Test
    void flyHoversMovesAtItsSpeedsAndTakesNoFallDamage() {
        FlyModule fly = modules.getFlyModule();
        fly.setHorizontalSpeed(0.8);
        fly.setVerticalSpeed(0.3);
        fly.setEnabled(true);
        // Holding Space 20 ticks puts the player in the air; one step then rises exactly the
        // vertical speed, 0.3.
        keys.c = true;
        TestClient.tick(mc, 20);
        double[] rise = step();
        keys.c = false;
        TestClient.tick(mc, 1);
        double[] hover = step();
        keys.b = 1;
        TestClient.tick(mc, 2);
        double[] forward = motion();
        keys.b = 0;
        // Left Shift sinks at the same 0.3; the 40 ticks after bring the player back to the ground
        // still at 20 health, so no fall damage.
        keys.d = true;
        TestClient.tick(mc, 1);
        double[] sink = step();
        TestClient.tick(mc, 40);
        assertAll(
            () -> assertEquals(0.3, rise[1], 1e-6, "rise per tick"),
            () -> assertEquals(0.0, Math.abs(hover[0]) + Math.abs(hover[1]) + Math.abs(hover[2]), 1e-6, "hover"),
            () -> assertEquals(0.8, forward[2], 1e-6, "forward motion"),
            () -> assertEquals(0.0, forward[1], 1e-6, "vertical motion while moving"),
            () -> assertEquals(-0.3, sink[1], 1e-6, "sink per tick"),
            () -> assertEquals(adm.GROUND, mc.h.t, 1e-6, "back on the ground"),
            () -> assertEquals(20.0F, mc.h.bn(), "health after landing"));
    }

    @Test
    void infiniteJumpAscendsInMidairWhileHeldAndFallsSafelyOnRelease() {
        modules.getInfiniteJumpModule().setEnabled(true);
        keys.c = true;
        TestClient.tick(mc, 20);
        // Height above ground after 20 held ticks must exceed 5, with each midair step rising
        // 0.42.
        double height = mc.h.t - adm.GROUND;
        double[] rise = step();
        keys.c = false;
        TestClient.tick(mc, 60);
        assertAll(
            () -> assertTrue(height > 5, "height after 20 ticks: " + height),
            () -> assertEquals(0.42, rise[1], 1e-6, "rise per tick in midair"),
            () -> assertEquals(adm.GROUND, mc.h.t, 1e-6, "fell back to the ground"),
            () -> assertEquals(20.0F, mc.h.bn(), "health after landing"));
    }

    @Test
    void longJumpCoastsOnItsLockedHeadingIgnoringKeysWhileOtherMovementPauses() {
        // Fly rises slowly for 10 ticks so Long Jump starts in the air, with Speed and Infinite
        // Jump also on.
        modules.getFlyModule().setVerticalSpeed(0.1);
        modules.getFlyModule().setEnabled(true);
        keys.c = true;
        TestClient.tick(mc, 10);
        modules.getSpeedModule().setEnabled(true);
        modules.getInfiniteJumpModule().setEnabled(true);
        LongJumpModule jump = modules.getLongJumpModule();
        jump.setSpeed(0.7);
        jump.setEnabled(true);
        // The keys ask for back-left, which the coast must ignore.
        keys.a = 1;
        keys.b = -1;
        TestClient.tick(mc, 1);
        // Turning to yaw 90 after the heading was taken still leaves the 0.7 step on z and none on
        // x; face in the render test writes yaw to this same field.
        mc.h.y = 90;
        TestClient.tick(mc, 2);
        double[] coast = step();
        assertAll(
            () -> assertEquals(0.0, coast[0], 1e-6, "sideways"),
            () -> assertEquals(0.7, coast[2], 1e-6, "along the locked heading"),
            () -> assertTrue(coast[1] < 0, "falls, as Fly and Infinite Jump pause: " + coast[1]),
            () -> assertTrue(modules.getFlyModule().isEnabled() && modules.getSpeedModule().isEnabled()
                && modules.getInfiniteJumpModule().isEnabled(), "paused, not turned off"));
    }
}
