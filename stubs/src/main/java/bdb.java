// Stand-in for Minecraft 1.8.9's client world (bdb): adds and removes entities by id.
public class bdb extends adm {
    public void a(int id, pk entity) { add(id, entity); }

    public pk e(int id) { return remove(id); }
}
