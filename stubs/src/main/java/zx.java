// Stand-in for Minecraft 1.8.9's item stack (zx): an item and its count b.
public class zx {
    private final zw item;
    public int b;

    public zx(zw item, int count) { this.item = item; b = count; }

    public zw b() { return item; }
}
