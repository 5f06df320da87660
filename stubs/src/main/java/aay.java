// Stand-in for Minecraft 1.8.9's sword item (aay).
public class aay extends zw {}
