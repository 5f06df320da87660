// Stand-in for Minecraft 1.8.9's movement packet (ip), client to server.
public class ip {
    public final double x, y, z;
    public final float yaw, pitch;
    public final boolean onGround;

    public ip(double x, double y, double z, float yaw, float pitch, boolean onGround) {
        this.x = x; this.y = y; this.z = z;
        this.yaw = yaw; this.pitch = pitch;
        this.onGround = onGround;
    }
}
