// Stand-in for Minecraft 1.8.9's player inventory (wn.bi): the hotbar and the selected slot.
public class Inventory {
    public final zx[] slots = new zx[9];
    public int current;

    public zx held() { return slots[current]; }

    /** Copies another inventory. */
    public void b(Inventory other) {
        for (int i = 0; i < slots.length; i++) {
            zx stack = other.slots[i];
            slots[i] = stack == null ? null : new zx(stack.b(), stack.b);
        }
        current = other.current;
    }
}
