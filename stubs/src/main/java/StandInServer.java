// Stand-in for Minecraft 1.8.9's server side of the connection: the server's copy of the player.
import io.netty.channel.embedded.EmbeddedChannel;

public class StandInServer {
    private final EmbeddedChannel channel;
    private double x, y, z;
    private int movePackets;

    public StandInServer(EmbeddedChannel channel, double x, double y, double z) {
        this.channel = channel;
        reset(x, y, z);
    }

    public double getX() { return x; }

    public double getY() { return y; }

    public double getZ() { return z; }

    public int getMovePackets() { return movePackets; }

    public EmbeddedChannel getChannel() { return channel; }

    void reset(double x, double y, double z) { this.x = x; this.y = y; this.z = z; }

    /** Runs the channel's queued work and reads what the client sent. */
    void tick() {
        channel.runPendingTasks();
        Object packet;
        while ((packet = channel.readOutbound()) != null) {
            if (packet instanceof ip) {
                ip move = (ip) packet;
                reset(move.x, move.y, move.z);
                movePackets++;
            }
        }
        check();
    }

    /** Moves the player and tells the client. */
    void teleport(double x, double y, double z) {
        reset(x, y, z);
        channel.writeInbound(new fi(x, y, z));
        check();
    }

    private void check() {
        try {
            channel.checkException();
        } catch (Exception e) {
            System.out.println("Connection error: " + e);
        }
    }
}
