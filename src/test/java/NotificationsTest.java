/*
 * Tests NotificationCenter against a clock held in an AtomicLong, so expiry is checked by moving
 * now forward instead of sleeping.
 */
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import dev.drift.client.ui.NotificationCenter;
import dev.drift.client.ui.NotificationCenter.Toast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.atomic.AtomicLong;

import org.junit.jupiter.api.Test;

class NotificationsTest {
    private final AtomicLong now = new AtomicLong(1_000L);
    private final NotificationCenter center = new NotificationCenter(now::get);

    @Test
    void toastsStackExpireAndErrorsStayLonger() {
        // Eight infos plus an error: Toast 0 is dropped, the error comes first and only Toast 1 to
        // 5 appear; after one NORMAL_MILLIS Toast 6 and 7 show with the error, and after two
        // nothing is left.
        for (int i = 0; i < 8; i++) {
            center.info("topic " + i, "Toast " + i);
        }
        center.error("Broken");
        assertEquals(Arrays.asList("Error: Broken", "Toast 1", "Toast 2", "Toast 3", "Toast 4", "Toast 5"),
            messages(), "errors first; a full queue drops its oldest info");

        now.addAndGet(NotificationCenter.NORMAL_MILLIS);
        assertEquals(Arrays.asList("Error: Broken", "Toast 6", "Toast 7"), messages());
        now.addAndGet(NotificationCenter.NORMAL_MILLIS);
        assertTrue(center.snapshot().isEmpty());
    }

    @Test
    void oneTopicKeepsOneToastAndAnErrorRepeatsOnlyAfterAQuietPeriod() {
        // The second Speed toast takes the place of the first.
        center.info("Speed", "Speed enabled");
        center.info("Speed", "Speed disabled");
        center.error("Broken");
        assertEquals(Arrays.asList("Error: Broken", "Speed disabled"), messages());

        // The error has expired here, yet the same error right away shows nothing; 30 more seconds
        // let it show again.
        now.addAndGet(NotificationCenter.ERROR_MILLIS);
        center.error("Broken");
        assertTrue(center.snapshot().isEmpty(), "repeated within the quiet period");
        now.addAndGet(30_000L);
        center.error("Broken");
        assertEquals(1, center.snapshot().size());
    }

    private List<String> messages() {
        List<String> messages = new ArrayList<>();
        for (Toast toast : center.snapshot()) {
            messages.add(toast.message);
        }
        return messages;
    }
}
