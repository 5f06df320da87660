// Stand-in for Minecraft 1.8.9's own player (bew): walks by its input and reports its movement.
public class bew extends bet {
    public ClientNetHandler a;
    public beu b;
    private double bK, bL, bM;
    private float bN, bO;

    public bew(adm world, Profile profile, ClientNetHandler handler, beu input) {
        super(world, profile);
        a = handler;
        b = input;
    }

    public void t_() {
        b.a();
        float strafe = b.a, forward = b.b;
        if (b.d) {
            strafe *= 0.3F;
            forward *= 0.3F;
        }
        if (b.c && onGround) w = 0.42D;
        float length = (float) Math.sqrt(strafe * strafe + forward * forward);
        if (length > 1.0F) {
            strafe /= length;
            forward /= length;
        }
        float speed = onGround ? 0.1F : 0.02F;
        double sin = Math.sin(Math.toRadians(y)), cos = Math.cos(Math.toRadians(y));
        v += (strafe * cos - forward * sin) * speed;
        x += (forward * cos + strafe * sin) * speed;
        super.t_();
        sendMovement();
    }

    private void sendMovement() {
        if (a == null) return;
        a.a().send(new ip(s, t, u, y, z, onGround));
        bK = s; bL = t; bM = u;
        bN = y; bO = z;
    }
}
