// Part of the backend stand-in (see BackendServer): games, channels and game tasks.
package standin.backend;

public class Games {

    final BackendServer server;

    Games(BackendServer server) {
        this.server = server;
    }
}
