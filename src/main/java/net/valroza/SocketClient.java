/*
 * Wraps a non-blocking TCP SocketChannel in helpers that poll until done or until the per-instance
 * timeout expires. connect must succeed first; before that, the read methods return null and write
 * returns -1. readPacket reads a four-byte length header and then that many body bytes through
 * readBytes. Timeouts surface as TimeoutException.
 */
package net.valroza;

import android.util.Log;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.SocketAddress;
import java.nio.ByteBuffer;
import java.nio.channels.SocketChannel;
import java.util.concurrent.TimeoutException;

public class SocketClient {

    // 超时时间（毫秒）
    public int timeout;

    public SocketChannel channel;

    public SocketClient(int timeoutMs){
        timeout=timeoutMs;
    }

    /**
     * Polls finishConnect every 10 ms and takes 10 from the budget each round, so a 5000 ms
     * timeout allows about 500 attempts. An interrupt or a failure closes the channel.
     */
    public boolean connect(String destIp, int destPort) throws InterruptedException {

        try {
            channel = SocketChannel.open();
            final SocketAddress socketAddress=new InetSocketAddress(destIp,destPort);
            channel.configureBlocking(false);

            channel.connect(socketAddress);
            int tryTime=timeout;
            while(tryTime>0) {
                if (Thread.currentThread().isInterrupted()) {
                    close();
                    return false;
                }
                if (channel.finishConnect()) {
                    break;
                }
                tryTime-=10;
                Thread.sleep(10);
            }

            if (!channel.isConnected()) {
                close();
            }
            return channel.isConnected();
        } catch (IOException e) {
            e.printStackTrace();
            Log.e("ClientNio#",destIp+":"+destPort,e);
            close();
            return false;
        } catch (InterruptedException e) {
            close();
            throw e;
        }
    }

    public void close(){
        try {
            if (channel!=null) channel.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * 读取rsCount个字节，未连接或连接已关闭时返回null
     */
    public ByteBuffer readBytes(int rsCount) throws TimeoutException {
        if(channel==null||!channel.isConnected()){
            return null;
        }
        if(rsCount<=0) {
            return null;
        }
        final int initialCapacity = 8192;
        // Starts with at most 8192 bytes and grows only when full, capped at rsCount, so the final
        // array length equals rsCount. For example, 10000 grows from 8192 to 10000.
        ByteBuffer byteBuffer = ByteBuffer.allocate(Math.min(rsCount, initialCapacity));
        int cnt=0;
        long start=System.currentTimeMillis();
        while(cnt<rsCount) {
            try {
                if(System.currentTimeMillis()-start>=timeout){
                    throw new TimeoutException("time out");
                }
                if(!byteBuffer.hasRemaining()){
                    byteBuffer = grow(byteBuffer, rsCount);
                }
                // The channel is non-blocking, so read can return 0 and this loop keeps polling
                // until the timeout check fires.
                cnt += channel.read(byteBuffer);
                if(cnt<0){
                    return null;
                }
            } catch (IOException e) {
                e.printStackTrace();
                return null;
            }
        }
        return byteBuffer;
    }

    private static ByteBuffer grow(ByteBuffer buffer, int max) {
        // Doubles in long arithmetic so large capacities cannot overflow int, never going past
        // max; flip then put copies the bytes read so far.
        int newCapacity = (int) Math.min((long) buffer.capacity() * 2, (long) max);
        ByteBuffer bigger = ByteBuffer.allocate(newCapacity);
        buffer.flip();
        bigger.put(buffer);
        return bigger;
    }

    /**
     *
     * @return byteBuffer 没有长度头
     * @throws TimeoutException
     */
    public ByteBuffer readPacket() throws TimeoutException {
        final ByteBuffer headBuffer = readBytes(4);
        // If the header cannot be read, len stays 0 and readBytes(0) returns null, which
        // receiveLoop treats as a disconnect.
        int len=0;
        if(headBuffer!=null && headBuffer.position()==4){
            headBuffer.flip();
            len=headBuffer.getInt();
        }
        ByteBuffer body = readBytes(len);
        return body;
    }

    public int write(ByteBuffer byteBuffer) throws TimeoutException {
        if(channel==null||!channel.isConnected()){
            return -1;
        }
        // Flips first, so the buffer must arrive with its position at the end of the data, as
        // encode leaves it.
        byteBuffer.flip();
        int cnt=0;
        long start=System.currentTimeMillis();
        while(byteBuffer.hasRemaining()) {
            try {
                cnt+=channel.write(byteBuffer);
            } catch (IOException e) {
                e.printStackTrace();
                return -1;
            }
            if(System.currentTimeMillis()-start>=timeout){
                throw new TimeoutException("sending time out");
            }
        }
        return cnt;
    }

}
