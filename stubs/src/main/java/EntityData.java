// Stand-in for Minecraft 1.8.9's entity data watcher (returned by pk.H()): indexed values.
public class EntityData {
    private final Object[] values = new Object[32];

    public byte a(int index) { return values[index] instanceof Byte ? (Byte) values[index] : 0; }

    public void b(int index, Object value) { values[index] = value; }
}
