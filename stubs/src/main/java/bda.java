// Stand-in for Minecraft 1.8.9's player controller (bda): attacks.
public class bda {
    public boolean i() { return false; }

    /** Takes 1 health from a living target that is still alive. */
    public void a(wn attacker, pk target) {
        if (!(target instanceof pr) || !target.ai()) return;
        pr living = (pr) target;
        living.h(living.bn() - 1.0F);
        living.au = 10;
        System.out.println(attacker.e_() + " hit " + target.e_() + ", health " + pr.number(living.bn()));
    }
}
