package dev.drift.bootstrap;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.net.URL;
import java.net.URLClassLoader;
import java.security.CodeSource;
import java.util.concurrent.atomic.AtomicBoolean;

public final class RuntimeBootstrap {
    private static final String MINECRAFT_CLASS = "ave";
    private static final String TICK_TASK_CLASS = "DriftTickTask";
    private static final long TICK_INTERVAL_MILLIS = 50L;
    private static final AtomicBoolean STARTED = new AtomicBoolean(false);

    private RuntimeBootstrap() {
    }

    public static void start() {
        if (!STARTED.compareAndSet(false, true)) {
            DriftLog.info("Runtime bootstrap was already started; ignoring duplicate request.");
            return;
        }

        DriftLog.info("Starting the FLUO client-thread scheduler.");
        Thread scheduler = new Thread(new SchedulerLoop(), "FLUO client scheduler");
        scheduler.setDaemon(true);
        scheduler.setPriority(Thread.NORM_PRIORITY);
        scheduler.setContextClassLoader(RuntimeBootstrap.class.getClassLoader());
        scheduler.start();
    }

    private static final class SchedulerLoop implements Runnable {
        @Override
        public void run() {
            try {
                ClassLoader loader = RuntimeBootstrap.class.getClassLoader();
                DriftLog.info("Resolving Minecraft 1.8.9 runtime classes.");
                Class<?> minecraftType = Class.forName(MINECRAFT_CLASS, false, loader);
                Method getMinecraft = minecraftType.getMethod("A");
                Method addScheduledTask = minecraftType.getMethod("a", Runnable.class);
                if (!Modifier.isStatic(getMinecraft.getModifiers())) {
                    throw new NoSuchMethodException("ave.A() is not static");
                }

                Object minecraft = waitForMinecraft(getMinecraft);
                DriftLog.info("Minecraft client instance detected.");
                ClassLoader bridgeLoader = createBridgeClassLoader(loader);
                Runnable tickTask = createTickTask(bridgeLoader);
                DriftLog.info("FLUO tick task created; scheduling it on the client thread.");

                while (!Thread.currentThread().isInterrupted()) {
                    addScheduledTask.invoke(minecraft, tickTask);
                    Thread.sleep(TICK_INTERVAL_MILLIS);
                }
            } catch (InterruptedException interrupted) {
                Thread.currentThread().interrupt();
            } catch (InvocationTargetException reflectionFailure) {
                reportFailure(reflectionFailure.getCause() == null
                    ? reflectionFailure : reflectionFailure.getCause());
            } catch (Throwable failure) {
                reportFailure(failure);
            }
        }

        private static Object waitForMinecraft(Method getMinecraft)
            throws IllegalAccessException, InvocationTargetException,
            InterruptedException {
            while (true) {
                Object minecraft = getMinecraft.invoke(null);
                if (minecraft != null) {
                    return minecraft;
                }
                Thread.sleep(TICK_INTERVAL_MILLIS);
            }
        }

        private static Runnable createTickTask(ClassLoader loader) throws Exception {
            Class<?> taskType = Class.forName(TICK_TASK_CLASS, true, loader);
            if (!Runnable.class.isAssignableFrom(taskType)) {
                throw new IllegalStateException("DriftTickTask must implement java.lang.Runnable");
            }
            return (Runnable) taskType.getDeclaredConstructor().newInstance();
        }

        private static ClassLoader createBridgeClassLoader(ClassLoader parent) {
            CodeSource codeSource = RuntimeBootstrap.class.getProtectionDomain()
                .getCodeSource();
            if (codeSource == null || codeSource.getLocation() == null) {
                throw new IllegalStateException("FLUO's runtime location is unavailable");
            }
            URL runtimeLocation = codeSource.getLocation();
            DriftLog.info("Loading the Minecraft bridge in an isolated class loader from "
                + runtimeLocation + ".");
            return new BridgeClassLoader(runtimeLocation, parent);
        }

        private static void reportFailure(Throwable failure) {
            DriftLog.error("Unable to attach the client-thread scheduler.", failure);
        }
    }

    private static final class BridgeClassLoader extends URLClassLoader {
        private BridgeClassLoader(URL runtimeLocation, ClassLoader parent) {
            super(new URL[] { runtimeLocation }, parent);
        }

        // Bridge classes are defined by this loader itself; everything else goes to the parent.
        @Override
        protected synchronized Class<?> loadClass(String name, boolean resolve)
            throws ClassNotFoundException {
            Class<?> loaded = findLoadedClass(name);
            if (loaded == null && isBridgeClass(name)) {
                loaded = findClass(name);
            }
            if (loaded == null) {
                loaded = super.loadClass(name, false);
            }
            if (resolve) {
                resolveClass(loaded);
            }
            return loaded;
        }

        private static boolean isBridgeClass(String name) {
            return "DriftPlayerRenderer".equals(name)
                || "DriftNotificationOverlay".equals(name)
                || "DriftBlink".equals(name)
                || name.startsWith("DriftBlink$")
                || "DriftBlinkPlayer".equals(name)
                || "DriftMovementInput".equals(name)
                || "DriftMouseHelper".equals(name)
                || "DriftTickTask".equals(name)
                || "DriftGame".equals(name)
                || "DriftClickGui".equals(name)
                || name.startsWith("DriftTickTask$")
                || name.startsWith("DriftGame$")
                || name.startsWith("DriftClickGui$");
        }
    }
}
