package dev.drift.bootstrap;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

public final class DriftMain {
    private static final String VANILLA_MAIN_CLASS = "net.minecraft.client.main.Main";

    private DriftMain() {
    }

    public static void main(String[] arguments) throws Throwable {
        DriftLog.info("FLUO entry point started with "
            + (arguments == null ? 0 : arguments.length) + " game arguments.");
        RuntimeBootstrap.start();
        try {
            ClassLoader loader = DriftMain.class.getClassLoader();
            Class<?> vanillaMain = Class.forName(VANILLA_MAIN_CLASS, true, loader);
            Method entryPoint = vanillaMain.getMethod("main", String[].class);
            String[] forwardedArguments = arguments == null ? new String[0] : arguments;
            DriftLog.info("Delegating launch to Mojang's Minecraft 1.8.9 entry point.");
            entryPoint.invoke(null, (Object) forwardedArguments);
        } catch (InvocationTargetException exception) {
            Throwable cause = exception.getCause();
            DriftLog.error("Minecraft's entry point terminated with an exception.",
                cause == null ? exception : cause);
            throw cause == null ? exception : cause;
        } catch (Throwable failure) {
            DriftLog.error("FLUO could not delegate to Minecraft's entry point.", failure);
            throw failure;
        }
    }
}
