// Stand-in for the stream service's speed-test nodes (the hosts SpeedTestDialog names, TCP port
// 10100), servers of the cloud service that are not rebuilt. This plain TCP server on 127.0.0.1
// answers the speed tester's packets, framed [int32 length][int16 command][body], the length
// counting command and body: a ping (2051) is answered at once with 2052; a bandwidth request
// (2049) gets the start mark 2053, then DATA_BYTES of data in 2050 packets, then the end mark
// 2054, and the connection is closed. The client measures the time and bytes itself.
// Run alone: main (listens until the process ends); tests and the start command call start().
package standin.speedtest;

import java.io.DataInputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.ByteBuffer;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class SpeedTestServer {

    /** The port the speed tester connects to (fixed in the app). */
    public static final int PORT = 10100;
    static final int SPEED = 2049, DATA = 2050, PING = 2051, PONG = 2052, START = 2053, END = 2054;
    /** Data sent for one bandwidth measurement, in packets of CHUNK bytes. */
    static final int DATA_BYTES = 4 << 20, CHUNK = 32 << 10;

    private final ServerSocket listener;
    private final ExecutorService threads = Executors.newCachedThreadPool();
    private final List<Socket> clients = new CopyOnWriteArrayList<>();

    private SpeedTestServer() throws IOException {
        listener = new ServerSocket();
        listener.setReuseAddress(true);
        listener.bind(new InetSocketAddress("127.0.0.1", PORT));
    }

    /** Listens on 127.0.0.1:10100 until stop(). */
    public static SpeedTestServer start() throws IOException {
        SpeedTestServer server = new SpeedTestServer();
        server.threads.execute(server::acceptLoop);
        return server;
    }

    public void stop() {
        close(listener);
        for (Socket s : clients) close(s);
        threads.shutdownNow();
    }

    private void acceptLoop() {
        while (!listener.isClosed()) {
            try {
                Socket client = listener.accept();
                clients.add(client);
                threads.execute(() -> serve(client));
            } catch (IOException e) {
                return;
            }
        }
    }

    private void serve(Socket client) {
        try {
            DataInputStream in = new DataInputStream(client.getInputStream());
            OutputStream out = client.getOutputStream();
            while (true) {
                byte[] body = new byte[in.readInt() - 2];
                int command = in.readUnsignedShort();
                in.readFully(body);
                if (command == PING) {
                    out.write(packet(PONG, 0));
                } else if (command == SPEED) {
                    out.write(packet(START, 0));
                    for (int sent = 0; sent < DATA_BYTES; sent += CHUNK) out.write(packet(DATA, CHUNK));
                    out.write(packet(END, 0));
                    out.flush();
                    break;
                }
            }
        } catch (IOException | RuntimeException e) {
            // the client left, or the server stops
        } finally {
            clients.remove(client);
            close(client);
        }
    }

    private static byte[] packet(int command, int bodyLength) {
        return ByteBuffer.allocate(6 + bodyLength).putInt(2 + bodyLength).putShort((short) command).array();
    }

    private static void close(java.io.Closeable c) {
        try {
            c.close();
        } catch (IOException ignored) {
        }
    }

    public static void main(String[] args) throws IOException {
        start();
        System.out.println("[speedtest] listening on 127.0.0.1:" + PORT);
    }
}
