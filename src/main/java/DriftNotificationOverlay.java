import dev.drift.bootstrap.DriftLog;
import dev.drift.client.ui.NotificationCenter;
import dev.drift.client.ui.NotificationRenderer;

/** Renders FLUO notifications after the wrapped achievement overlay. */
public final class DriftNotificationOverlay extends ayd {
    private final ave minecraft;
    private final ayd original;
    private boolean failed;

    public DriftNotificationOverlay(ave minecraft, ayd original) {
        super(minecraft);
        this.minecraft = minecraft;
        this.original = original;
    }

    @Override
    public void a(mq achievement) {
        original.a(achievement);
    }

    @Override
    public void b(mq achievement) {
        original.b(achievement);
    }

    @Override
    public void b() {
        original.b();
    }

    @Override
    public void a() {
        original.a();
        if (failed) {
            return;
        }
        try {
            NotificationRenderer.draw(NotificationCenter.getInstance(), minecraft.d, minecraft.e);
        } catch (Throwable t) {
            failed = true;
            DriftLog.error("Could not render FLUO notifications. Check logs/drift.log.", t);
        }
    }
}
