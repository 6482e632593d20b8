// Part of the backend stand-in (see BackendServer): devices, their states and games, launch and stop.
package standin.backend;

public class Devices {

    final BackendServer server;

    /** Host of the devices' screen streams (the stream stand-in, on this machine); device records carry it as server_ip. */
    public volatile String streamHost = "127.0.0.1";

    Devices(BackendServer server) {
        this.server = server;
    }
}
