import dev.drift.client.module.AimPoint;
import dev.drift.client.module.Module;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.Collections;
import java.util.List;

import org.lwjgl.opengl.Display;

public final class DriftGame implements Module.GameContext {
    private static final Method RAY_TRACE_BLOCKS = findRayTraceBlocks();
    private static final Field TIMER = findTimer();
    private final ave minecraft;
    private final float partialTicks;

    public DriftGame() {
        this(ave.A());
    }

    public DriftGame(ave minecraft) {
        this(minecraft, 1.0F);
    }

    private DriftGame(ave minecraft, float partialTicks) {
        if (minecraft == null) {
            throw new IllegalArgumentException("minecraft must not be null");
        }
        this.minecraft = minecraft;
        this.partialTicks = partialTicks;
    }

    /** Uses the render timer's partial tick, clamped to [0, 1]. */
    public static DriftGame forRenderFrame(ave minecraft) {
        try {
            avl timer = (avl) TIMER.get(minecraft);
            return new DriftGame(minecraft, timer == null ? 1.0F
                    : Math.max(0.0F, Math.min(1.0F, timer.c)));
        } catch (IllegalAccessException e) {
            throw new IllegalStateException("Cannot read Minecraft's render timing", e);
        }
    }

    @Override
    public boolean isReady() {
        return minecraft.h != null && minecraft.f != null && minecraft.h.b != null;
    }

    @Override
    public float getMoveStrafe() {
        return isReady() ? minecraft.h.b.a : 0.0F;
    }

    @Override
    public float getMoveForward() {
        return isReady() ? minecraft.h.b.b : 0.0F;
    }

    @Override
    public float getPlayerYaw() {
        return isReady() ? minecraft.h.y : 0.0F;
    }

    @Override
    public float getPlayerPitch() {
        return isReady() ? minecraft.h.z : 0.0F;
    }

    @Override
    public boolean canAssistAim() {
        return isReady() && minecraft.c != null && minecraft.m == null
                && minecraft.w && Display.isActive() && minecraft.h.ai()
                && !minecraft.h.v() && !minecraft.h.bJ()
                && minecraft.ac() == minecraft.h;
    }

    @Override
    public boolean isHoldingWeapon() {
        zx stack = minecraft.h == null ? null : minecraft.h.bA();
        if (stack == null || stack.b <= 0) {
            return false;
        }
        zw item = stack.b();
        return item instanceof aay || item instanceof za || item instanceof yt;
    }

    @Override
    public double getNaturalAttackReach() {
        return minecraft.c != null && minecraft.c.i() ? 6.0D : 3.0D;
    }

    @Override
    public AimPoint getAimPoint(Object candidate) {
        if (!isReady() || !(candidate instanceof pr) || candidate instanceof DriftBlinkPlayer) {
            return null;
        }
        pr entity = (pr) candidate;
        if (entity == minecraft.h || entity == minecraft.h.m || !entity.ai()
                || !entity.ad() || entity.ax()
                || entity instanceof wn && ((wn) entity).v()) {
            return null;
        }
        aug bounds = entity.aR();
        aui eye = new aui(minecraft.h.s,
                minecraft.h.t + minecraft.h.aS(), minecraft.h.u);
        aui centre = bodyPoint(bounds);
        auh traced = bounds.a(eye, centre);
        aui reference = bounds.a(eye) ? eye : traced == null ? centre : traced.c;
        double dx = reference.a - eye.a;
        double dy = reference.b - eye.b;
        double dz = reference.c - eye.c;
        double squared = dx * dx + dy * dy + dz * dz;
        double reach = getNaturalAttackReach();
        if (squared > reach * reach || isObscured(eye, centre)) {
            return null;
        }
        if (entity.W > 0) {
            bounds = bounds.c((entity.P - entity.s) * (1.0D - partialTicks),
                    (entity.Q - entity.t) * (1.0D - partialTicks),
                    (entity.R - entity.u) * (1.0D - partialTicks));
        }
        eye = minecraft.h.e(partialTicks);
        centre = bodyPoint(bounds);
        if (partialTicks != 1.0F && isObscured(eye, centre)) {
            return null;
        }
        return AimPoint.fromOffset(centre.a - eye.a, centre.b - eye.b,
                centre.c - eye.c, squared);
    }

    private static aui bodyPoint(aug bounds) {
        return new aui((bounds.a + bounds.d) * 0.5D,
                bounds.b + (bounds.e - bounds.b) * 0.7D,
                (bounds.c + bounds.f) * 0.5D);
    }

    @Override
    public void adjustAim(float yawDelta, float pitchDelta) {
        if (canAssistAim()) {
            minecraft.h.c(yawDelta / 0.15F, -pitchDelta / 0.15F);
        }
    }

    private boolean isObscured(aui eye, aui target) {
        try {
            return RAY_TRACE_BLOCKS.invoke(minecraft.f, eye, target, false, true, false) != null;
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException("Cannot check aim target visibility", e);
        }
    }

    private static Method findRayTraceBlocks() {
        try {
            return adm.class.getMethod("a", aui.class, aui.class, boolean.class, boolean.class, boolean.class);
        } catch (NoSuchMethodException e) {
            throw new ExceptionInInitializerError(e);
        }
    }

    private static Field findTimer() {
        try {
            Field field = ave.class.getDeclaredField("Y");
            field.setAccessible(true);
            return field;
        } catch (NoSuchFieldException e) {
            throw new ExceptionInInitializerError(e);
        }
    }

    @Override
    public boolean isJumpPressed() {
        return isReady() && minecraft.h.b.c;
    }

    @Override
    public boolean isSneakPressed() {
        return isReady() && minecraft.h.b.d;
    }

    @Override
    public void setHorizontalMotion(double motionX, double motionZ) {
        if (isReady()) {
            minecraft.h.v = motionX;
            minecraft.h.x = motionZ;
        }
    }

    @Override
    public void setVerticalMotion(double motionY) {
        if (isReady()) {
            minecraft.h.w = motionY;
        }
    }

    @Override
    public void clearFallDistance() {
        if (isReady()) {
            minecraft.h.S = 0.0F;
        }
    }

    @Override
    public Object getPlayer() {
        return minecraft.h;
    }

    @Override
    public List<?> getLoadedEntities() {
        return minecraft.f == null || minecraft.f.f == null
                ? Collections.emptyList() : minecraft.f.f;
    }

    @Override
    public boolean isLiving(Object entity) {
        return entity instanceof pr && !(entity instanceof DriftBlinkPlayer);
    }

    @Override
    public boolean isPlayer(Object entity) {
        return entity instanceof wn;
    }

    @Override
    public boolean isAlive(Object entity) {
        return entity instanceof pr && ((pr) entity).bn() > 0.0F;
    }

    @Override
    public double getDistanceSquaredToPlayer(Object entity) {
        if (!(entity instanceof pk) || minecraft.h == null) {
            return Double.POSITIVE_INFINITY;
        }
        pk other = (pk) entity;
        double dx = other.s - minecraft.h.s;
        double dy = other.t - minecraft.h.t;
        double dz = other.u - minecraft.h.u;
        return dx * dx + dy * dy + dz * dz;
    }

    @Override
    public String getEntityName(Object entity) {
        if (!(entity instanceof pk)) {
            return null;
        }
        String name = ((pk) entity).e_();
        return name != null && !name.isEmpty() ? name : entity.getClass().getSimpleName();
    }

    @Override
    public void attack(Object entity) {
        if (minecraft.c == null || minecraft.h == null || !(entity instanceof pk)
                || entity instanceof DriftBlinkPlayer) {
            return;
        }
        minecraft.c.a(minecraft.h, (pk) entity);
    }

    @Override
    public void swingItem() {
        if (minecraft.h != null) {
            minecraft.h.bw();
        }
    }

    @Override
    public void highlightTarget(Object entity) {
        if (entity instanceof pr) {
            ((pr) entity).au = 10;
        }
    }
}
