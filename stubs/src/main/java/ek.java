// Stand-in for Minecraft 1.8.9's connection (ek): the "packet_handler" at the end of the pipeline.
import io.netty.channel.Channel;
import io.netty.channel.ChannelFuture;
import io.netty.channel.ChannelHandlerContext;
import io.netty.channel.ChannelInboundHandlerAdapter;

public class ek extends ChannelInboundHandlerAdapter {
    private final ave client;
    private Channel k;

    public ek(ave client) { this.client = client; }

    public void handlerAdded(ChannelHandlerContext context) { k = context.channel(); }

    public ChannelFuture send(Object packet) { return k.writeAndFlush(packet); }

    public void channelRead(ChannelHandlerContext context, Object message) {
        if (message instanceof fi) {
            final fi packet = (fi) message;
            client.a(new Runnable() {
                public void run() {
                    bew player = client.h;
                    if (player != null) {
                        player.b(packet.x, packet.y, packet.z, player.y, player.z);
                        player.snap();
                        player.S = 0.0F;
                    }
                }
            });
        } else {
            context.fireChannelRead(message);
        }
    }
}
