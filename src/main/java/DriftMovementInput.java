import dev.drift.client.DriftClient;
import dev.drift.client.module.LongJumpModule;

/** Delegates to vanilla input until Long Jump owns movement. */
public final class DriftMovementInput extends beu {
    private final beu original;

    public DriftMovementInput(beu original) {
        this.original = original;
    }

    @Override
    public void a() {
        original.a();
        LongJumpModule jump = DriftClient.getInstance().getModuleManager().getLongJumpModule();
        if (jump.isEnabled()) {
            b = 0.0F;
            a = 0.0F;
            d = false;
            c = false;
            jump.maintainMotion(new DriftGame());
            return;
        }

        a = original.a;
        b = original.b;
        c = original.c;
        d = original.d;
    }
}
