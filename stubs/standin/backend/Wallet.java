// Part of the backend stand-in (see BackendServer): wallet, orders and free time.
package standin.backend;

public class Wallet {

    final BackendServer server;

    Wallet(BackendServer server) {
        this.server = server;
    }
}
