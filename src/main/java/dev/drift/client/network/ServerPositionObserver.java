package dev.drift.client.network;

import dev.drift.bootstrap.DriftLog;

import io.netty.channel.ChannelHandlerContext;
import io.netty.channel.ChannelInboundHandlerAdapter;

import java.util.function.BooleanSupplier;
import java.util.function.Consumer;
import java.util.function.Predicate;

/** Observes server correction packets to update Blink's server-position clone. */
public final class ServerPositionObserver extends ChannelInboundHandlerAdapter
{
    private final Object clientTaskLock;
    private final Consumer<Runnable> scheduleClientTask;
    private final Predicate<Object> correctionPacket;
    private final BooleanSupplier tracking;
    private final Runnable updatePosition;

    public ServerPositionObserver(Object clientTaskLock, Consumer<Runnable> scheduleClientTask, Predicate<Object> correctionPacket,
            BooleanSupplier tracking, Runnable updatePosition)
    {
        this.clientTaskLock = clientTaskLock;
        this.scheduleClientTask = scheduleClientTask;
        this.correctionPacket = correctionPacket;
        this.tracking = tracking;
        this.updatePosition = updatePosition;
    }

    @Override
    public void channelRead(final ChannelHandlerContext context, Object message)
    {
        if (!correctionPacket.test(message) || !tracking.getAsBoolean())
        {
            context.fireChannelRead(message);
            return;
        }

        // Deliver the packet and schedule the clone update under the client task lock so the update
        // runs after the packet's own client task. The clone work itself is not awaited.
        synchronized (clientTaskLock)
        {
            context.fireChannelRead(message);
            try
            {
                scheduleClientTask.accept(new Runnable()
                {
                    @Override
                    public void run()
                    {
                        try
                        {
                            if (tracking.getAsBoolean())
                            {
                                updatePosition.run();
                            }
                        }
                        catch (RuntimeException updateFailure)
                        {
                            DriftLog.error("Blink could not update its server-position clone.", updateFailure);
                        }
                    }
                });
            }
            catch (RuntimeException failure)
            {
                DriftLog.error("Blink could not schedule its server-position update.", failure);
            }
        }
    }
}
