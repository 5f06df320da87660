package dev.drift.client.module;

/** Holds outgoing movement through a bound controller while enabled. */
public final class BlinkModule extends Module
{
    /** Holds and releases outgoing movement; implemented outside the module core. */
    public interface Controller
    {
        /** Starts holding movement; on failure it has already told the user why. */
        boolean start();

        boolean isValid();

        void finish(boolean release);
    }

    private volatile Controller controller;

    /** The controller started by the current enable, or null. */
    private Controller started;

    public BlinkModule()
    {
        super("Blink");
    }

    public void bind(Controller controller)
    {
        this.controller = controller;
    }

    @Override
    protected void onEnable()
    {
        Controller candidate = controller;
        if (candidate == null || !candidate.start())
        {
            setEnabled(false);
            return;
        }
        started = candidate;
    }

    @Override
    protected void onDisable()
    {
        Controller active = started;
        started = null;
        if (active != null)
        {
            active.finish(true);
        }
    }

    @Override
    protected void onWorldUnload()
    {
        discard();
    }

    @Override
    protected void onTick(GameContext game)
    {
        Controller active = started;
        if (active != null && !active.isValid())
        {
            discard();
        }
    }

    /** Finishes without sending the held movement and turns the module off. */
    private void discard()
    {
        Controller active = started;
        started = null;
        if (active != null)
        {
            active.finish(false);
        }
        setEnabled(false);
    }
}
