package app.stream.net;

import app.stream.NetStreamClient;

import java.util.HashMap;
import java.util.Map;

/**
 * Hands out the stream's socket clients by channel name. A channel has one live client: creating
 * it again stops the one before. shutdown() stops them all.
 */
public class ConnectionFactory {

    public static final ConnectionFactory INSTANCE = new ConnectionFactory();

    public final Map<String, NetStreamClient> connections = new HashMap<>();

    public static ConnectionFactory getInstance() {
        return INSTANCE;
    }

    public NetStreamClient create(String name, String host, int port) {
        NetStreamClient client = new NetStreamClient(host, port, name);
        NetStreamClient old;
        synchronized (connections) {
            old = connections.put(name, client);
        }
        if (old != null) {
            old.stop();
        }
        return client;
    }

    public void shutdown() {
        synchronized (connections) {
            for (NetStreamClient client : connections.values()) {
                client.stop();
            }
            connections.clear();
        }
    }
}
