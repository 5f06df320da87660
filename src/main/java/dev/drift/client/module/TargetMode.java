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

    /** Whether the entity is a living, alive entity other than the player that this mode targets. */
    boolean matches(Module.GameContext game, Object entity)
    {
        return entity != null && entity != game.getPlayer() && game.isLiving(entity) && game.isAlive(entity)
                && (game.isPlayer(entity) ? targetsPlayers : targetsMobs);
    }
}
