/**
 * Stand-in player shown at the last position reported to the server while Blink holds movement.
 */
public final class DriftBlinkPlayer extends bex {
    public DriftBlinkPlayer(bdb world, bew player,
                            double x, double y, double z, float yaw, float pitch) {
        super(world, player.cd());
        updateServerPosition(x, y, z, yaw, pitch);
        bi.b(player.bi);
        h(player.bn());
        c(player.av());
        H().b(10, player.H().a(10));
    }

    public void updateServerPosition(double x, double y, double z, float yaw, float pitch) {
        b(x, y, z, yaw, pitch);
        p = P = s;
        q = Q = t;
        r = R = u;
        A = this.y;
        B = this.z;
        aH = aI = yaw;
        aJ = aK = yaw;
    }

    @Override
    public void t_() {
        ++W;
    }

    @Override
    public boolean ad() {
        return false;
    }

    @Override
    public boolean ae() {
        return false;
    }
}
