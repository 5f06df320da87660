package dev.drift.client.module;

/** Coasts along the heading locked when the module turns on, ignoring movement keys. */
public final class LongJumpModule extends Module
{
    private static final double MIN_SPEED = 0.05D;
    private static final double MAX_SPEED = 2.0D;

    private volatile double speed = 1.0D;

    private boolean headingLocked;
    private float heading;

    public LongJumpModule()
    {
        super("Long Jump");
    }

    public double getSpeed()
    {
        return speed;
    }

    public void setSpeed(double speed)
    {
        this.speed = clampSetting("speed", speed, MIN_SPEED, MAX_SPEED);
    }

    /**
     * Called whenever movement input updates while enabled: locks the heading on the first call, then
     * sets horizontal motion along it.
     */
    public void maintainMotion(GameContext game)
    {
        if (!isEnabled() || !game.isReady())
        {
            return;
        }

        if (!headingLocked)
        {
            heading = game.getPlayerYaw();
            headingLocked = true;
        }

        // Same yaw convention as SpeedModule: forward is (-sin(yaw), cos(yaw)).
        double yaw = Math.toRadians(heading);
        double horizontalSpeed = speed;
        game.setHorizontalMotion(-Math.sin(yaw) * horizontalSpeed, Math.cos(yaw) * horizontalSpeed);
    }

    @Override
    protected void onDisable()
    {
        headingLocked = false;
    }

    @Override
    protected void onWorldUnload()
    {
        headingLocked = false;
    }

    @Override
    protected void onTick(GameContext game)
    {
        // Motion is maintained from the movement input update.
    }
}
