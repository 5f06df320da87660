package dev.drift.client;

import dev.drift.bootstrap.DriftLog;
import dev.drift.client.module.Module;
import dev.drift.client.module.ModuleManager;
import dev.drift.client.ui.ClickGuiSettings;
import dev.drift.client.ui.NotificationCenter;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;

/** The client core: owns the modules, ticks them and keeps their key binds in the game directory. */
public final class DriftClient
{
    private static final DriftClient INSTANCE = new DriftClient();
    private static final String KEY_BIND_FILE = "drift-keybinds.txt";
    private static final String CLICK_GUI = "ClickGUI";

    private final ModuleManager moduleManager = new ModuleManager();
    private Path keyBindFile;
    private Object lastPlayer;

    private DriftClient()
    {
        for (Module module : moduleManager.getModules())
        {
            module.setStateListener(changed -> NotificationCenter.getInstance().info(changed.getName(),
                    changed.getName() + (changed.isEnabled() ? " enabled" : " disabled")));
        }
    }

    public static DriftClient getInstance()
    {
        return INSTANCE;
    }

    public ModuleManager getModuleManager()
    {
        return moduleManager;
    }

    public void onClientTick(Module.GameContext game)
    {
        // The world the player was in is gone once the player object changes or disappears.
        Object player = game.getPlayer();
        if (lastPlayer != null && player != lastPlayer)
        {
            moduleManager.onWorldUnload();
        }
        lastPlayer = player;
        moduleManager.onTick(game);
    }

    /** Loads the saved binds on the first call; later calls do nothing. */
    public void initializeKeyBindings(Path gameDirectory)
    {
        if (keyBindFile != null)
        {
            return;
        }
        keyBindFile = gameDirectory.resolve(KEY_BIND_FILE);
        if (!Files.isRegularFile(keyBindFile))
        {
            return;
        }
        List<String> lines;
        try
        {
            lines = Files.readAllLines(keyBindFile, StandardCharsets.UTF_8);
        }
        catch (IOException failure)
        {
            DriftLog.error("Could not read key binds from " + keyBindFile + '.', failure);
            return;
        }
        for (String line : lines)
        {
            if (!line.trim().isEmpty())
            {
                loadKeyBinding(line);
            }
        }
        DriftLog.info("Key binds loaded from " + keyBindFile + '.');
    }

    private void loadKeyBinding(String line)
    {
        int separator = line.lastIndexOf('=');
        String name = separator < 0 ? line.trim() : line.substring(0, separator).trim();
        Module module = moduleManager.getByName(name);
        if (module == null && !CLICK_GUI.equalsIgnoreCase(name))
        {
            DriftLog.info("Skipping key bind for unknown name \"" + name + "\".");
            return;
        }
        try
        {
            int keyCode = Integer.parseInt(line.substring(separator + 1).trim());
            if (module == null)
            {
                ClickGuiSettings.setKeyCode(keyCode);
            }
            else
            {
                module.setKeyCode(keyCode);
            }
        }
        catch (IllegalArgumentException invalid)
        {
            DriftLog.info("Skipping invalid key bind \"" + line.trim() + "\".");
        }
    }

    /** Writes every module key and the ClickGUI key; false when they could not be written. */
    public boolean saveKeyBindings()
    {
        if (keyBindFile == null)
        {
            DriftLog.info("Key binds were not saved: the game directory is not known yet.");
            return false;
        }
        List<String> lines = new ArrayList<String>();
        for (Module module : moduleManager.getModules())
        {
            lines.add(module.getName() + '=' + module.getKeyCode());
        }
        lines.add(CLICK_GUI + '=' + ClickGuiSettings.getKeyCode());
        try
        {
            Files.write(keyBindFile, lines, StandardCharsets.UTF_8);
            return true;
        }
        catch (IOException failure)
        {
            DriftLog.error("Could not save key binds to " + keyBindFile + '.', failure);
            return false;
        }
    }
}
