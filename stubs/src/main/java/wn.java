// Stand-in for Minecraft 1.8.9's player (wn): profile, inventory and arm swing.
public abstract class wn extends pr {
    private final Profile profile;
    public final Inventory bi = new Inventory();
    public int swingTicks;

    public wn(adm world, Profile profile) {
        super(world);
        this.profile = profile;
        K = 1.8F;
    }

    public Profile cd() { return profile; }

    public String e_() { return profile.name; }

    public float aS() { return 1.62F; }

    public zx bA() { return bi.held(); }

    public boolean v() { return false; }

    public boolean bJ() { return false; }

    public void bw() { swingTicks = 6; }

    public void t_() {
        super.t_();
        if (swingTicks > 0) swingTicks--;
    }
}
