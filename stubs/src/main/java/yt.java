// Stand-in for Minecraft 1.8.9's weapon item yt.
public class yt extends zw {}
