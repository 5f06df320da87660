import dev.drift.bootstrap.DriftLog;
import dev.drift.client.module.BlinkModule;
import dev.drift.client.network.MovementPacketBuffer;
import dev.drift.client.network.ServerPositionObserver;
import dev.drift.client.ui.NotificationCenter;

import io.netty.channel.Channel;
import io.netty.channel.ChannelHandlerContext;

import java.lang.reflect.Field;
import java.lang.reflect.Method;

public final class DriftBlink implements BlinkModule.Controller {
    public static final DriftBlink INSTANCE = new DriftBlink();
    private static final String HANDLER = "drift_blink";
    private static final String POSITION_HANDLER = "drift_blink_positions";
    private static final Field CHANNEL = field(ek.class, "k");
    private static final Field LAST_X = field(bew.class, "bK");
    private static final Field LAST_Y = field(bew.class, "bL");
    private static final Field LAST_Z = field(bew.class, "bM");
    private static final Field LAST_YAW = field(bew.class, "bN");
    private static final Field LAST_PITCH = field(bew.class, "bO");
    private static final Method ADD_ENTITY = addEntityMethod();
    private static final Field ENTITY_IDS = field(adm.class, "l");
    private static final Field CLIENT_TASKS = field(ave.class, "aM");
    private static final Method SCHEDULE_TASK = scheduleTaskMethod();
    private Session session;

    @Override
    public boolean start() {
        finish(false);
        ave minecraft = ave.A();
        if (minecraft == null || minecraft.f == null || minecraft.h == null
                || minecraft.h.a == null || !minecraft.h.ai()) {
            NotificationCenter.getInstance().error("Could not enable Blink: no active player was found.");
            return false;
        }
        try {
            Channel channel = (Channel) CHANNEL.get(minecraft.h.a.a());
            if (channel == null || !channel.isActive()) {
                NotificationCenter.getInstance().error("Could not enable Blink: the connection is not active.");
                return false;
            }
            Session started = new Session(minecraft, channel);
            session = started;
            ADD_ENTITY.invoke(started.world, started.cloneId, started.clone);
            channel.eventLoop().execute(started::install);
            return true;
        } catch (Exception e) {
            finish(false);
            DriftLog.error("Blink could not start.", e);
            return false;
        }
    }

    @Override
    public boolean isValid() {
        return session != null && session.isTracking();
    }

    @Override
    public void finish(boolean release) {
        Session ended = session;
        session = null;
        if (ended == null) {
            return;
        }
        ended.closed = true;
        try {
            ended.channel.eventLoop().execute(() -> ended.removeHandlers(release));
        } catch (Exception e) {
            DriftLog.error("Blink connection cleanup failed.", e);
        } finally {
            if (getEntity(ended.world, ended.cloneId) == ended.clone) {
                ended.world.e(ended.cloneId);
            }
        }
    }

    private static Field field(Class<?> type, String name) {
        try {
            Field field = type.getDeclaredField(name);
            field.setAccessible(true);
            return field;
        } catch (ReflectiveOperationException e) {
            throw new ExceptionInInitializerError(e);
        }
    }

    private static Method addEntityMethod() {
        try {
            return bdb.class.getMethod("a", int.class, pk.class);
        } catch (ReflectiveOperationException e) {
            throw new ExceptionInInitializerError(e);
        }
    }

    private static Method scheduleTaskMethod() {
        try {
            return ave.class.getMethod("a", Runnable.class);
        } catch (ReflectiveOperationException e) {
            throw new ExceptionInInitializerError(e);
        }
    }

    private static pk getEntity(bdb world, int id) {
        try {
            return (pk) ((nm) ENTITY_IDS.get(world)).a(id);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException("Cannot look up Blink's clone", e);
        }
    }

    private static final class Session {
        final ave minecraft;
        final bdb world;
        final bew player;
        final Channel channel;
        final DriftBlinkPlayer clone;
        final int cloneId;
        final MovementPacketBuffer buffer;
        final ServerPositionObserver positions;
        volatile boolean closed;
        volatile boolean failed;

        Session(ave minecraft, Channel channel) throws IllegalAccessException {
            this.minecraft = minecraft;
            this.world = minecraft.f;
            this.player = minecraft.h;
            this.channel = channel;

            // Pick a free negative entity id for the clone.
            int id = -1;
            while (id == player.F() || getEntity(world, id) != null) {
                id--;
            }
            cloneId = id;
            clone = new DriftBlinkPlayer(world, player,
                    LAST_X.getDouble(player), LAST_Y.getDouble(player), LAST_Z.getDouble(player),
                    LAST_YAW.getFloat(player), LAST_PITCH.getFloat(player));

            buffer = new MovementPacketBuffer(packet -> packet instanceof ip, this::sameSession);
            positions = new ServerPositionObserver(CLIENT_TASKS.get(minecraft), this::schedule,
                    packet -> packet instanceof fi, this::isTracking,
                    () -> clone.updateServerPosition(
                            player.s, player.t, player.u,
                            player.y, player.z));
        }

        void install() {
            if (closed) {
                return;
            }
            try {
                if (!sameSession()) {
                    failed = true;
                    return;
                }
                channel.pipeline().addBefore("packet_handler", HANDLER, buffer);
                channel.pipeline().addBefore("packet_handler", POSITION_HANDLER, positions);
            } catch (RuntimeException e) {
                failed = true;
                removeHandlers(false);
                DriftLog.error("Blink could not install its packet handlers.", e);
            }
        }

        void removeHandlers(boolean release) {
            try {
                ChannelHandlerContext context = channel.pipeline().context(buffer);
                if (context != null) {
                    try {
                        buffer.finish(context, release);
                    } finally {
                        channel.pipeline().remove(buffer);
                    }
                }
            } catch (RuntimeException e) {
                DriftLog.error("Blink movement cleanup failed.", e);
            } finally {
                if (channel.pipeline().context(positions) != null) {
                    channel.pipeline().remove(positions);
                }
            }
        }

        void schedule(Runnable task) {
            try {
                SCHEDULE_TASK.invoke(minecraft, task);
            } catch (ReflectiveOperationException e) {
                throw new IllegalStateException("Cannot schedule Blink's server-position update", e);
            }
        }

        boolean isTracking() {
            return !closed && !failed && buffer.isHolding() && sameSession();
        }

        boolean sameSession() {
            return channel.isActive() && minecraft.f == world
                    && minecraft.h == player && player.ai();
        }
    }
}
