// Stand-in for Minecraft 1.8.9's vector (aui): an immutable point x = a, y = b, z = c.
public class aui {
    public final double a, b, c;

    public aui(double x, double y, double z) { a = x; b = y; c = z; }

    public String toString() { return "(" + a + ", " + b + ", " + c + ")"; }
}
