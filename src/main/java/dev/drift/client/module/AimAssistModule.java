package dev.drift.client.module;

/** Turns the view gradually toward the valid target nearest the crosshair while a weapon is held. */
public final class AimAssistModule extends Module
{
    private static final double MIN_SPEED = 5.0D;
    private static final double MAX_SPEED = 90.0D;
    private static final double MIN_DISTANCE = 0.5D;
    private static final double MAX_DISTANCE = 6.0D;
    private static final double MIN_ANGLE = 1.0D;
    private static final double MAX_ANGLE = 180.0D;
    private static final double NANOS_PER_SECOND = 1_000_000_000.0D;

    private volatile double speed = 30.0D;
    private volatile double distance = 3.0D;
    private volatile double maxAngle = 60.0D;
    private volatile TargetMode targetMode = TargetMode.BOTH;

    private boolean tracking;
    private long lastFrameNanos;

    public AimAssistModule()
    {
        super("Aim Assist");
    }

    /** Turn speed in degrees per second. */
    public double getSpeed()
    {
        return speed;
    }

    public void setSpeed(double speed)
    {
        this.speed = clampSetting("speed", speed, MIN_SPEED, MAX_SPEED);
    }

    public void setDistance(double distance)
    {
        this.distance = clampSetting("distance", distance, MIN_DISTANCE, MAX_DISTANCE);
    }

    /** The set distance, capped at the natural attack reach. */
    public double getEffectiveDistance(GameContext game)
    {
        return Math.min(distance, game.getNaturalAttackReach());
    }

    /** Largest angle from the crosshair, in degrees, at which a target is considered. */
    public double getMaxAngle()
    {
        return maxAngle;
    }

    public void setMaxAngle(double maxAngle)
    {
        this.maxAngle = clampSetting("maxAngle", maxAngle, MIN_ANGLE, MAX_ANGLE);
    }

    public TargetMode getTargetMode()
    {
        return targetMode;
    }

    public void setTargetMode(TargetMode targetMode)
    {
        if (targetMode == null)
        {
            throw new IllegalArgumentException("targetMode must not be null");
        }
        this.targetMode = targetMode;
    }

    /** Forgets the last frame, so the next frame only records its time. */
    public void resetTracking()
    {
        tracking = false;
    }

    /** Called every rendered frame while enabled. */
    public void onFrame(GameContext game)
    {
        long now = System.nanoTime();
        if (!game.canAssistAim() || !game.isHoldingWeapon())
        {
            tracking = false;
            return;
        }

        boolean hadFrame = tracking;
        long last = lastFrameNanos;
        tracking = true;
        lastFrameNanos = now;
        if (!hadFrame)
        {
            return;
        }

        float yaw = game.getPlayerYaw();
        float pitch = game.getPlayerPitch();
        TargetMode mode = targetMode;
        double effectiveDistance = getEffectiveDistance(game);
        double maximumSquared = effectiveDistance * effectiveDistance;
        double limit = maxAngle;
        double bestAngle = Double.POSITIVE_INFINITY;
        double bestYaw = 0.0D;
        double bestPitch = 0.0D;
        for (Object entity : game.getLoadedEntities())
        {
            if (!mode.matches(game, entity))
            {
                continue;
            }

            AimPoint point = game.getAimPoint(entity);
            if (point == null || point.getSquaredDistance() > maximumSquared)
            {
                continue;
            }

            double yawDelta = wrapDegrees(point.getYaw() - yaw);
            double pitchDelta = point.getPitch() - pitch;
            double angle = Math.sqrt(yawDelta * yawDelta + pitchDelta * pitchDelta);
            if (angle <= limit && angle < bestAngle)
            {
                bestAngle = angle;
                bestYaw = yawDelta;
                bestPitch = pitchDelta;
            }
        }
        if (Double.isInfinite(bestAngle) || bestAngle <= 0.0D)
        {
            return;
        }

        // Move at most speed x elapsed seconds along the delta, never past the target.
        double step = speed * (now - last) / NANOS_PER_SECOND;
        double scale = Math.min(1.0D, step / bestAngle);
        game.adjustAim((float) (bestYaw * scale), (float) (bestPitch * scale));
    }

    @Override
    protected void onEnable()
    {
        resetTracking();
    }

    @Override
    protected void onDisable()
    {
        resetTracking();
    }

    @Override
    protected void onTick(GameContext game)
    {
        // Aim is adjusted per frame from the mouse helper.
    }

    /** Wraps an angle in degrees into [-180, 180). */
    private static double wrapDegrees(double degrees)
    {
        double wrapped = degrees % 360.0D;
        if (wrapped >= 180.0D)
        {
            wrapped -= 360.0D;
        }
        else if (wrapped < -180.0D)
        {
            wrapped += 360.0D;
        }
        return wrapped;
    }
}
