/*
 * Tests each configured server in order: a ping phase of ten timed command round trips, then, only
 * if the ping succeeds, a phase that counts received bytes between start and end packets. Results
 * go to a SpeedCallback set by runTests, which the private methods rely on. Cancellation is the
 * calling thread's interrupt flag, checked between steps. Every connection goes to port 10100 and
 * is closed before the next server.
 */
package com.solterix.plugin.speedtest;

import app.stream.ByteUtils;
import com.solterix.plugin.net.ClientCallback;
import com.solterix.plugin.net.FairyLog;
import com.solterix.plugin.net.SocketClient;
import com.solterix.plugin.speedtest.packet.CommandPacket;

import java.nio.ByteBuffer;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.TimeoutException;

public class SpeedTester {

    /**
     * Maps label to address in insertion order; a repeated label replaces the address but keeps
     * its first position.
     */
    private final Map<String, String> servers;
    private SpeedCallback listener;

    public SpeedTester(Endpoint ...endpoints) {
        servers = new LinkedHashMap<String, String>();
        for (Endpoint endpoint : endpoints) {
            if (endpoint != null) {
                servers.put(endpoint.label, endpoint.address);
            }
        }
    }

    /**
     * ping测试
     *
     * @param node       节点名称
     * @param server     节点url
     */
    private boolean pingHost(final int latencyIdx, String node, String server) throws InterruptedException {
        listener.onPingStart(latencyIdx, node);

        int count = 10;
        SocketClient socketClient = new SocketClient(5000);
        // Holds the sum of half round-trip times over all rounds, not an average.
        float ret = 0;
        boolean isOk = false;
        // A failed connect leaves isOk false, so onPingFailed is reported.
        if (socketClient.connect(server, 10100)) {
            isOk = true;
            for (int i = 0; i < count; i++) {
                // Cancellation returns false without calling any ping result callback.
                if (isCancelled()) {
                    socketClient.close();
                    return false;
                }
                try {
                    CommandPacket c = new CommandPacket((short) 2051);
                    ByteBuffer b = c.encode();
                    long t = System.currentTimeMillis();
                    socketClient.send(b);
                    // Waits for a 6-byte reply; a null reply ends the test as failed.
                    ByteBuffer res = socketClient.read(6);
                    if (res != null) {
                        t = System.currentTimeMillis() - t;
                        // t / 2 is integer division on a long, so an 85 ms round trip adds 42.
                        ret += t / 2;
                        // Pads each round to about 400 ms, so ten good rounds take at least about
                        // 4 s.
                        if (t < 400) {
                            try {
                                Thread.sleep(400 - t);
                            } catch (InterruptedException e) {
                                // An interrupted sleep closes the socket and rethrows, which ends
                                // runTests.
                                socketClient.close();
                                throw e;
                            }
                        }
                    } else {
                        isOk = false;
                        break;
                    }
                } catch (TimeoutException e) {
                        isOk = false;
                        break;
                    }
            }
            socketClient.close();
        }
        if (isOk) {
            listener.onPingDone(latencyIdx, node, ret);
        } else {
            listener.onPingFailed(latencyIdx, node);
        }
        return isOk;
    }

    /**
     * Delivers packets until cancellation, a timeout or a null buffer (treated as a closed
     * connection); each stop after timeout or close calls its matching callback, while
     * cancellation calls none.
     */
    private void readPackets(SocketClient client, final ClientCallback callback) {
        while (!isCancelled()) {
            ByteBuffer buffer = null;
            try {
                buffer = client.receive();
            } catch (TimeoutException e) {
                callback.onTimeout(client);
                break;
            }
            // Checked again after the blocking receive so that no packet is delivered once the
            // thread is interrupted.
            if (isCancelled()) {
                break;
            }
            if (buffer == null) {
                callback.onClosed(client);
                break;
            }
            if (isCancelled()) {
                break;
            }
            // The first two bytes are read as the type; the rest of the backing array goes to
            // onPacket as offset 2 and count len - 2.
            byte[] data = buffer.array();
            int len = data.length;
            short type = ByteUtils.readShort(data, 0);
            callback.onPacket(client, type, data, 2, len - 2);
        }
    }

    /**
     * 测速
     *
     * @param node       节点名称
     * @param server     节点url
     */
    private void testSpeed(final int latencyIdx, String node, String server) throws InterruptedException {
        listener.onSpeedStart(latencyIdx, node);

        SocketClient client = new SocketClient(5000);
        if (client.connect(server, 10100)) {
            // Sends command 2049, then reads the replies on this thread until the read loop stops.
            CommandPacket packet = new CommandPacket((short) 2049);

            try {
                client.send(packet.encode());
                readPackets(client, new ClientCallback() {
                    long startTime = 0, endTime = 0;
                    int byteCount = 0;

                    @Override
                    public void onPacket(SocketClient client, short type, byte[] data, int offset, int count) {
                        switch (type) {
                            // 0x805 marks the start, each 0x802 packet adds its payload plus 10
                            // bytes, and 0x806 reports the rate.
                            case 0x805:
                                startTime = System.currentTimeMillis();
                                break;
                            case 0x802:
                                byteCount += count + 10;
                                break;
                            case 0x806:
                                endTime = System.currentTimeMillis();
                                float totalTime = endTime - startTime;
                                // Gives bytes per second: 500000 bytes over 2000 ms gives 250000.
                                float speed = byteCount * 1000.0F / totalTime;
                                listener.onSpeedDone(latencyIdx, node, speed);
                                break;
                        }
                    }

                    @Override
                    public void onTimeout(SocketClient client) {
                        FairyLog.info("test speed read on timeout.....");
                        // A receive timeout reports a failure for this node.
                        listener.onSpeedFailed(latencyIdx, node);
                        client.close();
                    }

                    @Override
                    public void onClosed(SocketClient client) {

                    }
                });
            } catch (TimeoutException ex) {
                FairyLog.info("test speed send on time out");
                listener.onSpeedFailed(latencyIdx, node);
            } finally {
                // Closes the client whichever way the send or the read ends.
                client.close();
            }

        } else {
            listener.onSpeedFailed(latencyIdx, node);
        }
    }

    public void runTests(SpeedCallback listener) throws InterruptedException {
        // Stored first, because the ping and speed methods report through it.
        this.listener = listener;
        // The index counts every server, failed or not, so callback indexes match configuration
        // order.
        int i = 0;
        for (Map.Entry<String, String> entry : servers.entrySet()) {
            if (isCancelled()) {
                break;
            }
            String node = entry.getKey();
            String server = entry.getValue();
            // Speed testing runs only after a successful ping.
            if (pingHost(i, node, server)) {
                testSpeed(i, node, server);
            } else {
                FairyLog.info("detest fail:" + node);
            }
            i++;
        }
        // Reached after the loop, including after cancellation, but not when an
        // InterruptedException escapes.
        this.listener.onFinished();
    }

    private boolean isCancelled() {
        // Reads the interrupt flag without clearing it, so later checks still see it.
        return Thread.currentThread().isInterrupted();
    }

    public interface SpeedCallback {
        void onFinished();

        void onPingStart(int latencyIdx, String node);

        void onPingDone(int latencyIdx, String node, float ret);

        void onSpeedStart(int latencyIdx, String node);

        void onSpeedDone(int latencyIdx, String node, float speed);

        void onPingFailed(int latencyIdx, String node);

        void onSpeedFailed(int latencyIdx, String node);
    }

    /**
     * The fields are private, but the enclosing class constructor reads them directly.
     */
    public static class Endpoint {
        private String label;
        private String address;

        public Endpoint(String label, String address) {
            this.label = label;
            this.address = address;
        }
    }
}
