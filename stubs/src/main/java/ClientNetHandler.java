// Stand-in for Minecraft 1.8.9's client play handler (bew.a): gives the connection.
public class ClientNetHandler {
    private final ek connection;

    public ClientNetHandler(ek connection) { this.connection = connection; }

    public ek a() { return connection; }
}
