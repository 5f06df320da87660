// Stand-in for Minecraft 1.8.9's entity (pk): position, motion, rotation and a simple physics tick.
public class pk {
    private static int nextId = 1;
    private int id = nextId++;
    protected final adm world;
    protected String name;
    protected boolean onGround;
    private final EntityData data = new EntityData();
    public double s, t, u;   // position
    public double v, w, x;   // motion
    public double p, q, r;   // previous position
    public double P, Q, R;   // last-tick position
    public float y, z;       // yaw, pitch
    public float A, B;       // previous yaw, pitch
    public float S;          // fall distance
    public int W;            // age in ticks
    public float J = 0.6F, K = 1.8F; // width, height
    public pk m;             // ridden entity

    public pk(adm world) { this.world = world; }

    public int F() { return id; }

    void setId(int id) { this.id = id; }

    public boolean ai() { return true; }

    public boolean ad() { return true; }

    public boolean ae() { return true; }

    public boolean ax() { return false; }

    public aug aR() { return new aug(s - J / 2, t, u - J / 2, s + J / 2, t + K, u + J / 2); }

    public float aS() { return K * 0.85F; }

    public aui e(float partialTicks) {
        return new aui(p + (s - p) * partialTicks, q + (t - q) * partialTicks + aS(), r + (u - r) * partialTicks);
    }

    public void c(float dx, float dy) {
        y += dx * 0.15F;
        z = Math.max(-90.0F, Math.min(90.0F, z - dy * 0.15F));
    }

    public void b(double x, double y, double z, float yaw, float pitch) {
        s = x; t = y; u = z;
        this.y = yaw; this.z = pitch;
    }

    /** Makes the current position and rotation the previous ones too (no interpolation). */
    public void snap() {
        p = P = s; q = Q = t; r = R = u;
        A = y; B = z;
        onGround = t <= adm.GROUND;
    }

    public String e_() { return name != null ? name : getClass().getSimpleName(); }

    public EntityData H() { return data; }

    public boolean onGround() { return onGround; }

    /** One tick: remember the old position, then move by the motion against the ground. */
    public void t_() {
        p = P = s; q = Q = t; r = R = u;
        A = y; B = z;
        W++;
        move();
    }

    protected void move() {
        s += v; t += w; u += x;
        onGround = t <= adm.GROUND;
        if (onGround) {
            t = adm.GROUND;
            if (w < 0) w = 0;
        }
        if (t < q) S += (float) (q - t);
        if (onGround && S > 0) {
            fall(S);
            S = 0;
        }
        w = (w - 0.08D) * 0.98D;
        double friction = onGround ? 0.546D : 0.91D;
        v *= friction; x *= friction;
        if (onGround && w < 0) w = 0;
    }

    /** Landed after falling the given distance. */
    protected void fall(float distance) {}
}
