import dev.drift.bootstrap.DriftLog;
import dev.drift.client.DriftClient;
import dev.drift.client.module.ModuleManager;
import dev.drift.client.ui.ClickGuiKeyLatch;
import dev.drift.client.ui.ClickGuiSettings;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.function.IntPredicate;

import org.lwjgl.input.Keyboard;
import org.lwjgl.opengl.Display;

public final class DriftTickTask implements Runnable {
    public static final DriftTickTask INSTANCE = new DriftTickTask();
    private static final Method DISPLAY_SCREEN_METHOD = findDisplayScreenMethod();
    private static final ClickGuiKeyLatch CLICK_GUI_KEY = new ClickGuiKeyLatch();
    private boolean firstTickLogged;
    private boolean rendererAttempted;

    public static void onClientTick() {
        INSTANCE.run();
    }

    public static void displayScreen(ave minecraft, axu screen) {
        if (minecraft == null) {
            return;
        }

        try {
            DISPLAY_SCREEN_METHOD.invoke(minecraft, screen);
        } catch (IllegalAccessException exception) {
            throw new IllegalStateException("Cannot access Minecraft's display-screen method", exception);
        } catch (InvocationTargetException exception) {
            Throwable cause = exception.getCause();
            if (cause instanceof RuntimeException) {
                throw (RuntimeException) cause;
            }
            if (cause instanceof Error) {
                throw (Error) cause;
            }
            throw new IllegalStateException("Minecraft could not display the screen", cause);
        }
    }

    @Override
    public void run() {
        try {
            runClientTick();
        } catch (Throwable failure) {
            DriftLog.error("Client tick failed.", failure);
        }
    }

    private void runClientTick() {
        if (!firstTickLogged) {
            firstTickLogged = true;
            DriftLog.info("First FLUO client tick reached Minecraft's client thread.");
        }

        ave minecraft = ave.A();
        if (minecraft == null) {
            return;
        }
        if (minecraft.p != null && !(minecraft.p instanceof DriftNotificationOverlay)) {
            minecraft.p = new DriftNotificationOverlay(minecraft, minecraft.p);
        }
        DriftClient.getInstance().initializeKeyBindings(minecraft.v.toPath());
        if (minecraft.u != null && !(minecraft.u instanceof DriftMouseHelper)) {
            minecraft.u = new DriftMouseHelper(minecraft.u);
        }
        if (minecraft.h != null && minecraft.h.b != null
                && !(minecraft.h.b instanceof DriftMovementInput)) {
            minecraft.h.b = new DriftMovementInput(minecraft.h.b);
        }
        if (!rendererAttempted && minecraft.f != null) {
            rendererAttempted = true;
            try {
                DriftPlayerRenderer.install(minecraft);
            } catch (ReflectiveOperationException failure) {
                DriftLog.error("ESP renderer installation failed.", failure);
            }
        }
        DriftClient.getInstance().getModuleManager().getBlinkModule().bind(
            DriftBlink.INSTANCE);
        handleClickGuiKey(minecraft);
        DriftGame game = new DriftGame(minecraft);
        updateModuleKeyBinds(minecraft.m, minecraft.w,
            Keyboard.isCreated() && game.isReady()
                && Display.isCreated() && Display.isActive(),
            key -> Keyboard.isCreated() && Keyboard.isKeyDown(key));
        DriftClient.getInstance().onClientTick(game);
    }

    private static void updateModuleKeyBinds(axu screen,
                                             boolean gameplayFocus,
                                             boolean inputReady,
                                             IntPredicate isKeyDown) {
        ModuleManager manager = DriftClient.getInstance().getModuleManager();
        if (screen instanceof DriftClickGui) {
            manager.observeKeyBinds(isKeyDown,
                inputReady && ((DriftClickGui) screen).acceptsModuleKeyBinds(),
                ClickGuiSettings.getKeyCode());
        } else {
            manager.pollKeyBinds(isKeyDown,
                inputReady && screen == null && gameplayFocus,
                ClickGuiSettings.getKeyCode());
        }
    }

    private void handleClickGuiKey(ave minecraft) {
        boolean keyDown = Keyboard.isCreated()
            && Keyboard.isKeyDown(ClickGuiSettings.getKeyCode());
        long revision = ClickGuiSettings.getRevision();
        if (minecraft.m instanceof DriftClickGui) {
            DriftClickGui screen = (DriftClickGui) minecraft.m;
            CLICK_GUI_KEY.observe(revision, keyDown, screen.isBindingKey());
            screen.advanceLifecycle();
            return;
        }

        if (CLICK_GUI_KEY.poll(revision, keyDown, false)) {
            displayScreen(minecraft, new DriftClickGui(minecraft.m));
            DriftLog.info("FLUO control screen opened.");
        }
    }

    public static boolean onClickGuiKeyEvent(DriftClickGui screen, int keyCode) {
        if (keyCode != ClickGuiSettings.getKeyCode()) {
            return false;
        }
        if (CLICK_GUI_KEY.pressEvent(
            ClickGuiSettings.getRevision(),
            screen.isBindingKey(),
            Keyboard.isCreated() && Keyboard.isRepeatEvent())) {
            screen.toggleVisibility();
        }
        return true;
    }

    public static void onClickGuiKeyReleased(int keyCode) {
        DriftClient.getInstance().getModuleManager().onKeyEvent(
            keyCode, false, false, false, ClickGuiSettings.getKeyCode());
        if (keyCode == ClickGuiSettings.getKeyCode()) {
            CLICK_GUI_KEY.releaseEvent(ClickGuiSettings.getRevision());
        }
    }

    private static Method findDisplayScreenMethod() {
        try {
            return ave.class.getMethod("a", axu.class);
        } catch (NoSuchMethodException exception) {
            throw new ExceptionInInitializerError(exception);
        }
    }
}
