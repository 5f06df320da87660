package dev.drift.client.module;

/** Sets horizontal motion to a configurable speed in blocks per tick. */
public final class SpeedModule extends Module
{
    private static final double MIN_SPEED = 0.05D;
    private static final double MAX_SPEED = 2.0D;

    private volatile double speed = 0.42D;

    public SpeedModule()
    {
        super("Speed");
    }

    public double getSpeed()
    {
        return speed;
    }

    public void setSpeed(double speed)
    {
        this.speed = clampSetting("speed", speed, MIN_SPEED, MAX_SPEED);
    }

    @Override
    protected void onTick(GameContext game)
    {
        if (!game.isReady())
        {
            return;
        }

        moveWithInput(game, speed);
    }

    /**
     * Sets horizontal motion from the movement keys at the given speed in blocks per tick.
     * Returns false, leaving motion untouched, when no movement key is held.
     */
    static boolean moveWithInput(GameContext game, double speed)
    {
        double strafe = game.getMoveStrafe();
        double forward = game.getMoveForward();
        double magnitude = Math.sqrt(strafe * strafe + forward * forward);
        if (magnitude < 0.0001D)
        {
            return false;
        }

        // Normalize so diagonal input is not faster than straight input.
        if (magnitude > 1.0D)
        {
            strafe /= magnitude;
            forward /= magnitude;
        }

        // Classic Minecraft yaw is clockwise from +Z (south), with west at 90 and east at -90, not the
        // counter-clockwise angle used by Math.cos/sin directly.
        double yaw = Math.toRadians(game.getPlayerYaw());
        double sin = Math.sin(yaw);
        double cos = Math.cos(yaw);
        game.setHorizontalMotion(
                (strafe * cos - forward * sin) * speed,
                (forward * cos + strafe * sin) * speed
        );
        return true;
    }
}
