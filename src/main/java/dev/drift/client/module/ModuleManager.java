package dev.drift.client.module;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.function.IntPredicate;

/** Owner of the client's modules. */
public final class ModuleManager
{
    private boolean keyBindsActive;
    private final SpeedModule speedModule = new SpeedModule();
    private final FlyModule flyModule = new FlyModule();
    private final KillAuraModule killAuraModule = new KillAuraModule();
    private final InfiniteJumpModule infiniteJumpModule = new InfiniteJumpModule();
    private final EspModule espModule = new EspModule();
    private final LongJumpModule longJumpModule = new LongJumpModule();
    private final AimAssistModule aimAssistModule = new AimAssistModule();
    private final BlinkModule blinkModule = new BlinkModule();

    public BlinkModule getBlinkModule()
    {
        return blinkModule;
    }

    public AimAssistModule getAimAssistModule()
    {
        return aimAssistModule;
    }

    public InfiniteJumpModule getInfiniteJumpModule()
    {
        return infiniteJumpModule;
    }

    public EspModule getEspModule()
    {
        return espModule;
    }

    public LongJumpModule getLongJumpModule()
    {
        return longJumpModule;
    }

    private final List<Module> modules = Collections.unmodifiableList(
            Arrays.<Module>asList(
                    speedModule,
                    flyModule,
                    killAuraModule,
                    infiniteJumpModule,
                    espModule,
                    longJumpModule,
                    aimAssistModule,
                    blinkModule
            )
    );

    /** Modules in registration order. */
    public List<Module> getModules()
    {
        return modules;
    }

    public SpeedModule getSpeedModule()
    {
        return speedModule;
    }

    public FlyModule getFlyModule()
    {
        return flyModule;
    }

    public KillAuraModule getKillAuraModule()
    {
        return killAuraModule;
    }

    public Module getByName(String name)
    {
        if (name == null)
        {
            return null;
        }

        for (Module module : modules)
        {
            if (module.getName().equalsIgnoreCase(name))
            {
                return module;
            }
        }
        return null;
    }

    public <T extends Module> T getByType(Class<T> moduleType)
    {
        if (moduleType == null)
        {
            return null;
        }

        for (Module module : modules)
        {
            if (moduleType.isInstance(module))
            {
                return moduleType.cast(module);
            }
        }
        return null;
    }

    /**
     * Disables every module.
     */
    public void disableAll()
    {
        for (Module module : modules)
        {
            module.setEnabled(false);
        }
    }

    /**
     * Polls every bind once. A tick in which hotkeys become active consumes its edges, and the
     * reserved key never toggles a module.
     */
    public void pollKeyBinds(IntPredicate isKeyDown, boolean active, int reservedKey)
    {
        for (Module module : modules)
        {
            int keyCode = module.getKeyCode();
            module.pollKey(keyCode != 0 && isKeyDown.test(keyCode), active && keyBindsActive && keyCode != reservedKey);
        }
        keyBindsActive = active;
    }

    /**
     * Tracks key state without toggling modules.
     */
    public void observeKeyBinds(IntPredicate isKeyDown, boolean active, int reservedKey)
    {
        for (Module module : modules)
        {
            int keyCode = module.getKeyCode();
            module.observeKey(keyCode != 0 && isKeyDown.test(keyCode), active && keyBindsActive && keyCode != reservedKey);
        }
        keyBindsActive = active;
    }

    public void onKeyEvent(int keyCode, boolean down, boolean active, boolean repeat, int reservedKey)
    {
        if (keyCode <= 0 || keyCode >= 256)
        {
            return;
        }

        for (Module module : modules)
        {
            if (module.getKeyCode() == keyCode)
            {
                module.pollKey(down, active && keyBindsActive && !repeat && keyCode != reservedKey);
            }
        }
    }

    public void onTick(Module.GameContext game)
    {
        if (game == null)
        {
            throw new IllegalArgumentException("game must not be null");
        }

        for (Module module : modules)
        {
            // Speed, Fly and Infinite Jump are not ticked while Long Jump is enabled.
            if (longJumpModule.isEnabled() && (module == speedModule || module == flyModule || module == infiniteJumpModule))
            {
                continue;
            }
            module.tick(game);
        }
    }

    public void onWorldUnload()
    {
        for (Module module : modules)
        {
            module.worldUnloaded();
        }
    }
}
