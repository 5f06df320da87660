package dev.drift.client.module;

/** Jumps again every tick that jump is held, even in midair. */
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
        if (!game.isReady() || !game.isJumpPressed())
        {
            return;
        }

        game.setVerticalMotion(JUMP_MOTION);
        game.clearFallDistance();
    }
}
