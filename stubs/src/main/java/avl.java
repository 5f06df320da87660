// Stand-in for Minecraft 1.8.9's frame timer (avl): whole ticks to run and the partial tick c.
public class avl {
    public float c;
    private final double ticksPerSecond;
    private long last = System.nanoTime();
    private double pending;

    public avl(float ticksPerSecond) { this.ticksPerSecond = ticksPerSecond; }

    /** Advances to now; returns how many ticks are due (at most 10) and sets c. */
    public int advance() {
        long now = System.nanoTime();
        pending += (now - last) / 1.0E9D * ticksPerSecond;
        last = now;
        int ticks = (int) pending;
        pending -= ticks;
        c = (float) pending;
        return Math.min(ticks, 10);
    }
}
