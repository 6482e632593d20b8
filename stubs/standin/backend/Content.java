// Part of the backend stand-in (see BackendServer): web pages, sharing, messages and announcements.
package standin.backend;

public class Content {

    final BackendServer server;

    Content(BackendServer server) {
        this.server = server;
    }
}
