package dev.drift.client.module;

/** Small immutable set of targeting filters used by combat modules. */
public enum TargetMode
{
    PLAYERS(true, false),
    MOBS(false, true),
    BOTH(true, true);

    private final boolean targetsPlayers;
    private final boolean targetsMobs;

    TargetMode(boolean targetsPlayers, boolean targetsMobs)
    {
        this.targetsPlayers = targetsPlayers;
        this.targetsMobs = targetsMobs;
    }

    public boolean targetsPlayers()
    {
        return targetsPlayers;
    }

    public boolean targetsMobs()
    {
        return targetsMobs;
    }
}
