// Stand-in for Minecraft 1.8.9's client-side player (bet): base of the own and the other players.
public abstract class bet extends wn {
    public bet(adm world, Profile profile) { super(world, profile); }
}
