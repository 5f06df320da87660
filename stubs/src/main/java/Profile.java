// Stand-in for Minecraft 1.8.9's player profile (returned by wn.cd()): id and name.
import java.util.UUID;

public final class Profile {
    public final UUID id;
    public final String name;

    public Profile(String name) {
        this.id = UUID.nameUUIDFromBytes(name.getBytes(java.nio.charset.StandardCharsets.UTF_8));
        this.name = name;
    }
}
