package dev.drift.client.module;

/** Attacks the nearest valid target in reach at a configurable rate. */
public final class KillAuraModule extends Module
{
    private static final int TICKS_PER_SECOND = 20;
    private static final int MIN_ATTACKS_PER_SECOND = 1;
    private static final int MAX_ATTACKS_PER_SECOND = 20;
    private static final double MIN_REACH = 1.0D;
    private static final double MAX_REACH = 6.0D;

    private volatile int attacksPerSecond = 10;
    private volatile double reach = 4.0D;
    private volatile TargetMode targetMode = TargetMode.BOTH;
    private volatile boolean showTarget = true;

    private volatile String currentTargetName;

    /** Attacks earned so far, in twentieths; an attack costs a full second's worth. */
    private int attackCredit = TICKS_PER_SECOND;

    public KillAuraModule()
    {
        super("Kill Aura");
    }

    public int getAttacksPerSecond()
    {
        return attacksPerSecond;
    }

    public void setAttacksPerSecond(int attacksPerSecond)
    {
        this.attacksPerSecond =
                Math.max(MIN_ATTACKS_PER_SECOND, Math.min(MAX_ATTACKS_PER_SECOND, attacksPerSecond));
    }

    public double getReach()
    {
        return reach;
    }

    public void setReach(double reach)
    {
        this.reach = clampSetting("reach", reach, MIN_REACH, MAX_REACH);
    }

    public TargetMode getTargetMode()
    {
        return targetMode;
    }

    public void setTargetMode(TargetMode targetMode)
    {
        if (targetMode == null)
        {
            throw new IllegalArgumentException("targetMode must not be null");
        }
        this.targetMode = targetMode;
    }

    public boolean isShowTarget()
    {
        return showTarget;
    }

    public void setShowTarget(boolean showTarget)
    {
        this.showTarget = showTarget;
    }

    /** Name of the entity currently targeted, or null without one. */
    public String getCurrentTargetName()
    {
        return currentTargetName;
    }

    @Override
    protected void onTick(GameContext game)
    {
        Object target = game.isReady() ? findTarget(game) : null;
        if (target == null)
        {
            // Keep earning, up to one attack, so a target stepping in and out of reach keeps the set rate.
            currentTargetName = null;
            attackCredit = Math.min(TICKS_PER_SECOND, attackCredit + attacksPerSecond);
            return;
        }

        currentTargetName = game.getEntityName(target);
        if (showTarget)
        {
            game.highlightTarget(target);
        }

        // Check before earning so the first attack after a second without one comes at once.
        if (attackCredit >= TICKS_PER_SECOND)
        {
            attackCredit -= TICKS_PER_SECOND;
            game.attack(target);
            game.swingItem();
        }
        attackCredit += attacksPerSecond;
    }

    @Override
    protected void onDisable()
    {
        clearTarget();
    }

    @Override
    protected void onWorldUnload()
    {
        clearTarget();
    }

    private Object findTarget(GameContext game)
    {
        TargetMode mode = targetMode;
        double maximumSquared = reach * reach;
        Object nearest = null;
        double nearestSquared = Double.POSITIVE_INFINITY;
        for (Object entity : game.getLoadedEntities())
        {
            if (!mode.matches(game, entity))
            {
                continue;
            }

            double squared = game.getDistanceSquaredToPlayer(entity);
            if (squared <= maximumSquared && squared < nearestSquared)
            {
                nearest = entity;
                nearestSquared = squared;
            }
        }
        return nearest;
    }

    private void clearTarget()
    {
        currentTargetName = null;
        attackCredit = TICKS_PER_SECOND;
    }
}
