// Stand-in for Minecraft 1.8.9's achievement (mq).
public class mq {
    public final String name;

    public mq(String name) { this.name = name; }
}
