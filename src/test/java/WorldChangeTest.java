/*
 * Checks that Long Jump takes a new heading after a respawn: in one world, turning to yaw 90 keeps
 * its 0.5 change in u minus r, while after the console "respawn" the same turn gives -0.5 in s
 * minus p and nothing in u minus r.
 */
import static org.junit.jupiter.api.Assertions.assertEquals;

import dev.drift.client.DriftClient;
import dev.drift.client.module.LongJumpModule;

import org.junit.jupiter.api.Test;

class WorldChangeTest {
    @Test
    void aNewPlayerUnloadsTheOldWorldFromTheModules() {
        ave minecraft = TestClient.headless();
        LongJumpModule longJump = DriftClient.getInstance().getModuleManager().getLongJumpModule();
        longJump.setSpeed(0.5D);
        longJump.setEnabled(true);
        TestClient.tick(minecraft, 2);
        minecraft.h.y = 90.0F;
        TestClient.tick(minecraft, 1);
        assertEquals(0.5D, minecraft.h.u - minecraft.h.r, 1.0E-6D, "the heading stays locked in the same world");

        minecraft.console("respawn");
        minecraft.h.y = 90.0F;
        TestClient.tick(minecraft, 1);
        assertEquals(-0.5D, minecraft.h.s - minecraft.h.p, 1.0E-6D, "the heading is locked anew in the new world");
        assertEquals(0.0D, minecraft.h.u - minecraft.h.r, 1.0E-6D);
    }
}
