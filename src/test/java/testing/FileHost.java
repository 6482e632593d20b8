package testing;

import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.CountDownLatch;

/**
 * A download host on this machine for the download jobs: serves one file at url (any other path
 * is not found), answers a
 * "Range: bytes=N-" request with the rest (206), and, when held, stops the first answer halfway
 * until release().
 */
public class FileHost implements AutoCloseable {

    public final byte[] file;
    public final String url;
    /** The Range header of each request ("" without one). */
    public final List<String> ranges = new CopyOnWriteArrayList<>();
    private final HttpServer http;
    private final CountDownLatch held;

    public FileHost(int size, boolean hold) throws IOException {
        file = new byte[size];
        for (int i = 0; i < size; i++) file[i] = (byte) (i * 31 + i / 251);
        held = new CountDownLatch(hold ? 1 : 0);
        http = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        http.createContext("/", exchange -> {
            if (!exchange.getRequestURI().getPath().equals("/game.apk")) { // any other file is missing
                exchange.sendResponseHeaders(404, -1);
                exchange.close();
                return;
            }
            String range = exchange.getRequestHeaders().getFirst("Range");
            ranges.add(range == null ? "" : range);
            int from = range == null ? 0 : Integer.parseInt(range.replaceAll("\\D", ""));
            exchange.sendResponseHeaders(from > 0 ? 206 : 200, size - from);
            try (OutputStream out = exchange.getResponseBody()) {
                int half = from == 0 && held.getCount() > 0 ? size / 2 : size;
                out.write(file, from, half - from);
                out.flush();
                held.await();
                out.write(file, half, size - half);
            } catch (IOException | InterruptedException ignored) {
                // the client stopped reading
            }
        });
        http.start();
        url = "http://127.0.0.1:" + http.getAddress().getPort() + "/game.apk";
    }

    public void release() {
        held.countDown();
    }

    @Override
    public void close() {
        release();
        http.stop(0);
    }
}
