package dev.drift.client.module;

/** Holds the colour of the boxes the player renderer draws around other players. */
public final class EspModule extends Module
{
    private static final int RGB_MASK = 0xFFFFFF;

    private volatile int color = 0xFF5555;

    public EspModule()
    {
        super("ESP");
    }

    /** The box colour as 0xRRGGBB. */
    public int getColor()
    {
        return color;
    }

    /** Keeps only the low 24 bits (0xRRGGBB). */
    public void setColor(int color)
    {
        this.color = color & RGB_MASK;
    }

    @Override
    protected void onTick(GameContext game)
    {
        // Drawing happens in the player renderer.
    }
}
