package dev.drift.client.module;

/** Jumps again every tick that jump is held, even in midair, and takes no fall damage. */
public final class InfiniteJumpModule extends Module
{
    private static final double JUMP_MOTION = 0.42D;

    public InfiniteJumpModule()
    {
        super("Infinite Jump");
    }

    @Override
    protected void onTick(GameContext game)
    {
        if (!game.isReady())
        {
            return;
        }

        // Fall distance is cleared after release too, so landing costs no health.
        if (game.isJumpPressed())
        {
            game.setVerticalMotion(JUMP_MOTION);
        }
        game.clearFallDistance();
    }
}
