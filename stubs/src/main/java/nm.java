// Stand-in for Minecraft 1.8.9's id map (nm): entities by id.
import java.util.HashMap;
import java.util.Map;

public class nm {
    private final Map<Integer, Object> map = new HashMap<Integer, Object>();

    public Object a(int id) { return map.get(id); }

    public void put(int id, Object value) { map.put(id, value); }

    public Object remove(int id) { return map.remove(id); }
}
