// Stand-in for Minecraft 1.8.9's weapon item za.
public class za extends zw {}
