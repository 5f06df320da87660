// Stand-in for Minecraft 1.8.9's movement input (beu): strafe a, forward b, jump c, sneak d.
public class beu {
    public float a, b;
    public boolean c, d;

    /** Updates the fields; this base input keeps them as they are. */
    public void a() {}
}
