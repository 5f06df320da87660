// Stand-in for Minecraft 1.8.9's other player (bex): a player the server tells the client about.
public class bex extends bet {
    public bex(adm world, Profile profile) { super(world, profile); }
}
