// Stand-in for Minecraft 1.8.9's render layer (blb): drawn by a living renderer in model space.
public interface blb<T> {
    void a(T entity, float swing, float swingAmount, float partialTicks, float age,
           float headYaw, float headPitch, float scale);

    boolean b();
}
