package dev.drift.client.network;

import io.netty.channel.ChannelDuplexHandler;
import io.netty.channel.ChannelHandlerContext;
import io.netty.channel.ChannelPromise;
import io.netty.util.ReferenceCountUtil;

import java.util.ArrayDeque;
import java.util.Queue;
import java.util.function.BooleanSupplier;
import java.util.function.Predicate;

/**
 * Blink's outbound buffer. It holds movement packets until it is finished and passes everything
 * else through.
 */
public final class MovementPacketBuffer extends ChannelDuplexHandler
{
    private final Predicate<Object> movementPacket;
    private final BooleanSupplier sameSession;
    private final Queue<PendingWrite> pending = new ArrayDeque<PendingWrite>();
    private volatile boolean holding = true;

    public MovementPacketBuffer(Predicate<Object> movementPacket, BooleanSupplier sameSession)
    {
        this.movementPacket = movementPacket;
        this.sameSession = sameSession;
    }

    public boolean isHolding()
    {
        return holding;
    }

    @Override
    public void write(ChannelHandlerContext context, Object message, ChannelPromise promise)
    {
        if (holding && !sameSession.getAsBoolean())
        {
            discard();
        }
        if (holding && movementPacket.test(message))
        {
            pending.add(new PendingWrite(message, promise));
        }
        else
        {
            context.write(message, promise);
        }
    }

    /** Stops holding and either sends or drops the held movement packets. */
    public void finish(ChannelHandlerContext context, boolean release)
    {
        if (!context.executor().inEventLoop())
        {
            throw new IllegalStateException("Blink must finish on the channel event loop");
        }

        holding = false;
        if (!release || !context.channel().isActive() || !sameSession.getAsBoolean())
        {
            discard();
            return;
        }

        PendingWrite next;
        while ((next = pending.poll()) != null)
        {
            context.write(next.message, next.promise);
        }
        context.flush();
    }

    @Override
    public void channelInactive(ChannelHandlerContext context) throws Exception
    {
        // These packets belong only to the channel that produced them.
        discard();
        super.channelInactive(context);
    }

    @Override
    public void handlerRemoved(ChannelHandlerContext context)
    {
        discard();
    }

    private void discard()
    {
        holding = false;
        PendingWrite next;
        while ((next = pending.poll()) != null)
        {
            ReferenceCountUtil.release(next.message);
            next.promise.trySuccess();
        }
    }

    private static final class PendingWrite
    {
        final Object message;
        final ChannelPromise promise;

        PendingWrite(Object message, ChannelPromise promise)
        {
            this.message = message;
            this.promise = promise;
        }
    }
}
