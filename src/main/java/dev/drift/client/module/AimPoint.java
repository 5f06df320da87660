package dev.drift.client.module;

/** Direction from the player's eye to an aim point, as Minecraft yaw and pitch, with its squared distance. */
public final class AimPoint
{
    private final double yaw;
    private final double pitch;
    private final double squaredDistance;

    private AimPoint(double yaw, double pitch, double squaredDistance)
    {
        this.yaw = yaw;
        this.pitch = pitch;
        this.squaredDistance = squaredDistance;
    }

    /**
     * Builds the aim point from its offset to the eye. Yaw is clockwise from +Z as in SpeedModule; pitch is
     * negative upward.
     */
    public static AimPoint fromOffset(double dx, double dy, double dz, double squaredDistance)
    {
        double horizontal = Math.sqrt(dx * dx + dz * dz);
        return new AimPoint(
                Math.toDegrees(Math.atan2(-dx, dz)),
                -Math.toDegrees(Math.atan2(dy, horizontal)),
                squaredDistance
        );
    }

    double getYaw()
    {
        return yaw;
    }

    double getPitch()
    {
        return pitch;
    }

    double getSquaredDistance()
    {
        return squaredDistance;
    }
}
