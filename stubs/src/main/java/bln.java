// Stand-in for Minecraft 1.8.9's player renderer (bln): a living renderer at player scale.
public class bln extends bjl {
    protected float scale() { return 0.9375F; }
}
