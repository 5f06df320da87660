package dev.drift.client.module;

import dev.drift.bootstrap.DriftLog;

import java.util.List;
import java.util.function.Consumer;

/** Common lifecycle and key-bind state shared by every client module. */
public abstract class Module
{
    /**
     * Small adapter that keeps the reusable module core independent from Minecraft types.
     */
    public interface GameContext
    {
        boolean isReady();

        float getMoveStrafe();

        float getMoveForward();

        float getPlayerYaw();

        float getPlayerPitch();

        boolean canAssistAim();

        boolean isHoldingWeapon();

        double getNaturalAttackReach();

        AimPoint getAimPoint(Object target);

        void adjustAim(float yawDelta, float pitchDelta);

        boolean isJumpPressed();

        boolean isSneakPressed();

        void setHorizontalMotion(double motionX, double motionZ);

        void setVerticalMotion(double motionY);

        void clearFallDistance();

        Object getPlayer();

        List<?> getLoadedEntities();

        boolean isLiving(Object entity);

        boolean isPlayer(Object entity);

        boolean isAlive(Object entity);

        double getDistanceSquaredToPlayer(Object entity);

        String getEntityName(Object entity);

        void attack(Object target);

        void swingItem();

        void highlightTarget(Object target);
    }

    private final String name;

    private volatile boolean enabled;

    private int keyCode;
    private boolean keyDown;

    /** Set while a state change runs, so only the outermost change notifies the listener. */
    private boolean changingState;

    private Consumer<Module> stateListener;

    protected Module(String name)
    {
        if (name == null || name.trim().isEmpty())
        {
            throw new IllegalArgumentException("name must not be empty");
        }
        this.name = name;
    }

    public final String getName()
    {
        return name;
    }

    public final boolean isEnabled()
    {
        return enabled;
    }

    public final int getKeyCode()
    {
        return keyCode;
    }

    public final void setKeyCode(int keyCode)
    {
        if (keyCode < 0 || keyCode >= 256)
        {
            throw new IllegalArgumentException("Key code must be in the LWJGL keyboard range (0-255)");
        }

        this.keyCode = keyCode;
        keyDown = true;
    }

    final void pollKey(boolean keyDown, boolean hotkeysActive)
    {
        boolean pressed = keyCode != 0 && keyDown && !this.keyDown && hotkeysActive;
        this.keyDown = keyDown;
        if (pressed)
        {
            toggle();
        }
    }

    /**
     * Records the key state without toggling; a press while hotkeys are active is left unrecorded.
     */
    final void observeKey(boolean keyDown, boolean hotkeysActive)
    {
        if (!keyDown || !hotkeysActive)
        {
            this.keyDown = keyDown;
        }
    }

    /** Called only after a genuine enabled-state transition. */
    public final void setStateListener(Consumer<Module> listener)
    {
        stateListener = listener;
    }

    public final synchronized void setEnabled(boolean enabled)
    {
        if (this.enabled == enabled)
        {
            return;
        }

        boolean previous = this.enabled;
        boolean outerChange = !changingState;
        changingState = true;
        try
        {
            this.enabled = enabled;
            if (enabled)
            {
                onEnable();
            }
            else
            {
                onDisable();
            }
        }
        catch (RuntimeException failure)
        {
            this.enabled = false;
            if (enabled)
            {
                try
                {
                    onDisable();
                }
                catch (RuntimeException cleanupFailure)
                {
                    failure.addSuppressed(cleanupFailure);
                }
            }
            DriftLog.error("Could not " + (enabled ? "enable " : "disable ") + name + '.', failure);
        }
        finally
        {
            if (outerChange)
            {
                changingState = false;
                if (previous != this.enabled && stateListener != null)
                {
                    stateListener.accept(this);
                }
            }
        }
    }

    public final void toggle()
    {
        setEnabled(!isEnabled());
    }

    final void tick(GameContext game)
    {
        if (!enabled)
        {
            return;
        }

        try
        {
            onTick(game);
        }
        catch (RuntimeException failure)
        {
            // Disable through the same listener-aware path as every other state change.
            setEnabled(false);
            DriftLog.error(name + " was disabled after an update failed.", failure);
        }
    }

    /**
     * Notifies the module that the world was unloaded.
     */
    final void worldUnloaded()
    {
        onWorldUnload();
    }

    protected void onEnable()
    {
        // Optional for concrete modules.
    }

    protected void onDisable()
    {
        // Optional for concrete modules.
    }

    protected void onWorldUnload()
    {
        // Optional for concrete modules.
    }

    protected abstract void onTick(GameContext game);

    /** Refuses NaN and infinite values, then clamps into the setting's range. */
    protected static double clampSetting(String name, double value, double minimum, double maximum)
    {
        if (Double.isNaN(value) || Double.isInfinite(value))
        {
            throw new IllegalArgumentException(name + " must be finite");
        }
        return Math.max(minimum, Math.min(maximum, value));
    }
}
