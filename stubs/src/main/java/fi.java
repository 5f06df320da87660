// Stand-in for Minecraft 1.8.9's position correction packet (fi), server to client.
public class fi {
    public final double x, y, z;

    public fi(double x, double y, double z) { this.x = x; this.y = y; this.z = z; }
}
