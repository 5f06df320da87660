// Stand-in for Minecraft 1.8.9's world (adm): flat ground at y = 64 and the entity list.
import java.util.ArrayList;
import java.util.List;

public class adm {
    public static final double GROUND = 64.0D;
    public final List<pk> f = new ArrayList<pk>();
    private final nm l = new nm();

    /** Block ray trace: a hit only where the segment goes below the ground (the solid blocks). */
    public auh a(aui from, aui to, boolean liquids, boolean ignoreNoBox, boolean lastUncollidable) {
        if (from.b < GROUND) return new auh(from);
        if (to.b >= GROUND) return null;
        double t = (from.b - GROUND) / (from.b - to.b);
        return new auh(new aui(from.a + (to.a - from.a) * t, GROUND, from.c + (to.c - from.c) * t));
    }

    protected void add(int id, pk entity) {
        remove(id);
        entity.setId(id);
        l.put(id, entity);
        f.add(entity);
    }

    protected pk remove(int id) {
        pk entity = (pk) l.remove(id);
        if (entity != null) f.remove(entity);
        return entity;
    }
}
