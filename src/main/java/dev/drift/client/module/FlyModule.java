package dev.drift.client.module;

/** Flies at configurable horizontal and vertical speeds in blocks per tick, hovering without input. */
public final class FlyModule extends Module
{
    private static final double MIN_SPEED = 0.05D;
    private static final double MAX_SPEED = 2.0D;

    private volatile double horizontalSpeed = 1.0D;
    private volatile double verticalSpeed = 0.5D;

    public FlyModule()
    {
        super("Fly");
    }

    public double getHorizontalSpeed()
    {
        return horizontalSpeed;
    }

    public void setHorizontalSpeed(double horizontalSpeed)
    {
        this.horizontalSpeed = clampSetting("horizontalSpeed", horizontalSpeed, MIN_SPEED, MAX_SPEED);
    }

    public double getVerticalSpeed()
    {
        return verticalSpeed;
    }

    public void setVerticalSpeed(double verticalSpeed)
    {
        this.verticalSpeed = clampSetting("verticalSpeed", verticalSpeed, MIN_SPEED, MAX_SPEED);
    }

    @Override
    protected void onTick(GameContext game)
    {
        if (!game.isReady())
        {
            return;
        }

        if (!SpeedModule.moveWithInput(game, horizontalSpeed))
        {
            game.setHorizontalMotion(0.0D, 0.0D);
        }

        if (game.isJumpPressed())
        {
            game.setVerticalMotion(verticalSpeed);
        }
        else if (game.isSneakPressed())
        {
            game.setVerticalMotion(-verticalSpeed);
        }
        else
        {
            game.setVerticalMotion(0.0D);
        }
        game.clearFallDistance();
    }
}
