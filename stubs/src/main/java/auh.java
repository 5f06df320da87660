// Stand-in for Minecraft 1.8.9's ray-trace hit (auh): the point c where a segment hit something.
public class auh {
    public final aui c;

    public auh(aui hit) { c = hit; }
}
