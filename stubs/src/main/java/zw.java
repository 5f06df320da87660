// Stand-in for Minecraft 1.8.9's item (zw).
public class zw {
    public String toString() { return getClass().getSimpleName(); }
}
