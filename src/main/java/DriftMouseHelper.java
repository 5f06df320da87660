import dev.drift.bootstrap.DriftLog;
import dev.drift.client.DriftClient;
import dev.drift.client.module.AimAssistModule;

/** Client-thread adapter for AimAssist's frame-rate camera control. */
public final class DriftMouseHelper extends avf {
    private final avf original;
    private Object lastWorld;
    private Object lastPlayer;

    public DriftMouseHelper(avf original) {
        this.original = original;
        copyDeltas();
    }

    @Override
    public void a() {
        original.a();
        copyDeltas();
        aim().resetTracking();
    }

    @Override
    public void b() {
        original.b();
        copyDeltas();
        aim().resetTracking();
    }

    @Override
    public void c() {
        original.c();
        copyDeltas();

        AimAssistModule module = aim();
        if (!module.isEnabled()) {
            return;
        }
        try {
            ave minecraft = ave.A();
            if (minecraft == null) {
                module.resetTracking();
                return;
            }
            if (minecraft.f != lastWorld || minecraft.h != lastPlayer) {
                module.resetTracking();
                lastWorld = minecraft.f;
                lastPlayer = minecraft.h;
            }
            module.onFrame(DriftGame.forRenderFrame(minecraft));
        } catch (Throwable t) {
            module.setEnabled(false);
            DriftLog.error("Aim Assist disabled after a frame update failed.", t);
        }
    }

    private void copyDeltas() {
        a = original.a;
        b = original.b;
    }

    private static AimAssistModule aim() {
        return DriftClient.getInstance().getModuleManager().getAimAssistModule();
    }
}
