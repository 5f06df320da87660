// Stand-in for Minecraft 1.8.9's box (aug): min corner a, b, c and max corner d, e, f.
public class aug {
    public final double a, b, c, d, e, f;

    public aug(double x1, double y1, double z1, double x2, double y2, double z2) {
        a = Math.min(x1, x2); b = Math.min(y1, y2); c = Math.min(z1, z2);
        d = Math.max(x1, x2); e = Math.max(y1, y2); f = Math.max(z1, z2);
    }

    /** A copy moved by (dx, dy, dz). */
    public aug c(double dx, double dy, double dz) { return new aug(a + dx, b + dy, c + dz, d + dx, e + dy, f + dz); }

    /** True when the point is strictly inside. */
    public boolean a(aui p) { return p.a > a && p.a < d && p.b > b && p.b < e && p.c > c && p.c < f; }

    /** Where the segment from -> to first crosses the box surface, or null. */
    public auh a(aui from, aui to) {
        double[] lo = {a, b, c}, hi = {d, e, f};
        double[] o = {from.a, from.b, from.c}, dir = {to.a - from.a, to.b - from.b, to.c - from.c};
        double enter = Double.NEGATIVE_INFINITY, exit = Double.POSITIVE_INFINITY;
        for (int i = 0; i < 3; i++) {
            if (dir[i] == 0) {
                if (o[i] < lo[i] || o[i] > hi[i]) return null;
                continue;
            }
            double t1 = (lo[i] - o[i]) / dir[i], t2 = (hi[i] - o[i]) / dir[i];
            enter = Math.max(enter, Math.min(t1, t2));
            exit = Math.min(exit, Math.max(t1, t2));
        }
        if (enter > exit) return null;
        double t = enter >= 0 ? enter : exit;
        if (t < 0 || t > 1) return null;
        return new auh(new aui(o[0] + dir[0] * t, o[1] + dir[1] * t, o[2] + dir[2] * t));
    }
}
