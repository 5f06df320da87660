// Stand-in for Minecraft 1.8.9's living entity (pr): health, hurt time, body and head yaw.
public class pr extends pk {
    private float health = 20.0F;
    private float extra;
    public int au;              // hurt time
    public float aH, aI;        // body yaw, previous body yaw
    public float aJ, aK;        // head yaw, previous head yaw

    public pr(adm world) { super(world); }

    public float bn() { return health; }

    public void h(float value) { health = Math.max(0.0F, Math.min(20.0F, value)); }

    public float av() { return extra; }

    public void c(float value) { extra = value; }

    public boolean ai() { return health > 0; }

    public zx bA() { return null; }

    public void t_() {
        aI = aH; aK = aJ;
        super.t_();
        aH = aJ = y;
        if (au > 0) au--;
    }

    protected void fall(float distance) {
        if (distance <= 3) return;
        int damage = (int) Math.ceil(distance - 3);
        System.out.println("Fall damage: " + damage);
        h(bn() - damage);
    }

    static String number(float value) {
        return value == (int) value ? Integer.toString((int) value) : Float.toString(value);
    }
}
