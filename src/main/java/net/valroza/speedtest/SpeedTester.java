/*
 * Measures latency and then throughput for each labelled host, one host at a time, reporting
 * through a Callback. run stores the callback in listener, which pingHost and measureSpeed use,
 * then walks the hosts in insertion order. measureSpeed runs only if pingHost succeeded for that
 * host, and onFinished fires after the loop even when it stops early. Cancellation is thread
 * interruption, checked between hosts, between pings and inside receiveLoop. Each test opens its
 * own SocketClient to port 10100 and closes it before returning.
 */
package net.valroza.speedtest;

import net.valroza.ByteUtils;
import net.valroza.FairyLog;
import net.valroza.PacketBase;
import net.valroza.PacketListener;
import net.valroza.SocketClient;
import app.slot.ShortSlot;

import java.nio.ByteBuffer;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.TimeoutException;

public class SpeedTester {

    /**
     * Label to address in insertion order; a repeated label keeps its first position but takes the
     * later address.
     */
    public final Map<String,String> hosts = new LinkedHashMap<>();

    public SpeedTester(NodeEntry... entries){
        for(NodeEntry entry : entries){
            // Null entries are skipped, so they get no index in run.
            if(entry==null){
                continue;
            }
            hosts.put(NodeEntry.getLabel(entry), NodeEntry.getAddress(entry));
        }
    }

    public Callback listener;

    public static Callback getListener(SpeedTester tester) {
        return tester.listener;
    }
    
    public final boolean isCancelled(){
        return Thread.currentThread().isInterrupted();
    }
    
    /**
     * Reads length-prefixed packets until interruption, timeout or disconnect, each of which ends
     * the loop. The first two bytes are the command. The rest is passed at position 2, and the
     * last argument is the count of bytes after the command, so a 10-byte packet passes 8.
     */
    public final void receiveLoop(SocketClient client,PacketListener listener){
        while (!isCancelled()) {
            ByteBuffer byteBuffer = null;
            try {
                byteBuffer = client.readPacket();
            } catch (TimeoutException e) {
                listener.onTimeout(client);
                break;
            }
            if (isCancelled()) {
                break;
            }
            if (byteBuffer==null) {
                listener.onDisconnect(client);
                break;
            }
            if (isCancelled()) {
                break;
            }
            // array() has exactly the body length, because readBytes sizes its buffer to the
            // requested count.
            byte[] packet = byteBuffer.array();
            int start = 2;
            int len = packet.length;
            final short command = ByteUtils.readShort(packet, 0); // command
            listener.onPacket(client,command,packet,start,len-start);
        }
    }

    public void run(Callback callback) throws InterruptedException {
        listener = callback;
        int i=0;
        final Iterator<Map.Entry<String, String>> it;
        // i counts every host tried, so callback indexes follow insertion order.
        for (it = hosts.entrySet().iterator(); !isCancelled() && it.hasNext(); i++) {
            final Map.Entry<String, String> next = it.next();
            final String label=next.getKey();
            final String ip=next.getValue();
            // 测ping延时
            if(pingHost(i,label,ip)) {
                // 测网络最大带宽
                measureSpeed(i,label,ip);
            }else{
                FairyLog.info("detest fail:"+label);
            }
        }
        listener.onFinished();
    }

    /**
     * 测网络带宽
     */
    public final void measureSpeed(final int index, final String label, final String ip) throws InterruptedException {
        listener.onSpeedStart(index, label);
        final SocketClient client=new SocketClient(5000);
        if(client.connect(ip, 10100)){
            // Writes one command packet, then handles the replies in receiveLoop until timeout,
            // disconnect or interruption.
            final PacketBase portSpeed=new ShortSlot((short) 2049);
            try {
                if (client.write(portSpeed.encode()) < 0) {
                    listener.onSpeedFail(index, label);
                    return;
                }
                receiveLoop(client, new PacketListener() {
                    // 开始计时
                    long startTime = 0;
                    long endTime=0;
                    int byteCount = 0;

                    @Override
                    public void onTimeout(SocketClient client) {
                        FairyLog.info("test speed read on timeout.....");
                        listener.onSpeedFail(index, label);
                        client.close();
                    }

                    // A disconnect reports nothing here; onSpeed comes only from the speedTest
                    // command.
                    @Override
                    public void onDisconnect(SocketClient client) {

                    }

                    @Override
                    public void onPacket(SocketClient client, short command, byte[] packet, int position, int end) {
                        switch (command) {
                            case 2053:  // timer
                                startTime = System.currentTimeMillis();
                                break;
                            case 2050: // portSpeedBuffer
                                // Counts the payload plus 10 bytes for each packet, so a 1000-byte
                                // payload adds 1010.
                                byteCount += end + 8 + 2;
                                break;
                            case 2054: // speedTest
                                endTime = System.currentTimeMillis();
                                // 计算速度
                                float speed = byteCount * 1000F / (endTime - startTime);
                                listener.onSpeed(index, label, speed);
                                break;
                        }
                    }
                });
            } catch (TimeoutException e) {
                FairyLog.info("test speed send on time out");
                listener.onSpeedFail(index, label);
            } finally {
                client.close();
            }
        }else{
            listener.onSpeedFail(index,label);
        }
    }

    /**
     * 测ping延时，10次都收到回复才算成功
     */
    public final boolean pingHost(int i, String label, String ip) throws InterruptedException {
        final int delayOld=400;
        final int timeout = 5000;
        final int repeatCount=10;
        listener.onPingStart(i,label);
        final SocketClient client=new SocketClient(timeout);
        boolean success=false;
        float avgTime=0;
        if(client.connect(ip, 10100)){
            success=true;
            int k=repeatCount;
            do{
                --k;
                // A cancelled ping returns false without calling onPingFail.
                if(isCancelled()){
                    client.close();
                    return false;
                }
                try {
                    final ShortSlot ping=new ShortSlot((short) 2051);
                    ByteBuffer data = ping.encode();
                    final long t1 = System.currentTimeMillis();
                    client.write(data);
                    ByteBuffer buffer = client.readBytes(6);
                    if (buffer==null) {
                        success=false;
                        break;
                    }
                    final long t2 = System.currentTimeMillis();
                    int spendTime = (int)(t2-t1);
                    int oneWaySpendTime=spendTime/2;
                    avgTime+=oneWaySpendTime;
                    int delayMsec=delayOld;
                    // Pads each round to 400 ms, so ten pings take at least about 4 s; a 150 ms
                    // round trip sleeps 250 ms.
                    if(spendTime<delayMsec) {
                        try {
                            Thread.sleep(delayMsec - spendTime);
                        } catch (InterruptedException e) {
                            // Closes the connection before rethrowing, so an interrupt during the
                            // pause still releases the socket.
                            client.close();
                            throw e;
                        }
                    }
                } catch (TimeoutException e) {
                    success=false;
                    break;
                }
            }while (k>0);
            client.close();
        }
        if(success){
            listener.onLatency(i,label,avgTime/repeatCount);
        }else{
            listener.onPingFail(i,label);
        }
        return success;
    }

    public static class NodeEntry{
        public String label;
        public String address;

        public NodeEntry(String label, String address) {
            this.label = label;
            this.address = address;
        }

        public static String getLabel(NodeEntry entry) {
            return entry.label;
        }

        public static String getAddress(NodeEntry entry) {
            return entry.address;
        }
    }

    /**
     * Every method runs on the thread that called run, keyed by host index and label; onFinished
     * comes once at the end.
     */
    public interface Callback{
        void onFinished();

        void onSpeed(int i, String label, float speed);

        void onLatency(int i, String label, float avgTime);

        void onPingStart(int i, String label);

        void onSpeedFail(int i, String label);

        void onPingFail(int i, String label);

        void onSpeedStart(int i, String label);
    }

}
