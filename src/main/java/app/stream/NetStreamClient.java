/*
 * Runs one TCP client connection on its own worker thread and delivers length-prefixed frames to a
 * Listener. start2 marks the client busy and starts a WorkerThread that runs run(): connect()
 * retries until the retry window runs out, then readLoop() reads frames until an error or
 * interrupt. Status reaches the listener as 1 once connected, 2 on other errors, 3 when the
 * connect window expires and 4 when interrupted. The busy and running flags are shared under lock,
 * and interruptWorker can hand the stopping worker a task to run once it has cleaned up. Writes go
 * straight to the socket on SDK 23 and below and through the writer queue thread on later
 * versions.
 */
package app.stream;

import android.os.Build;
import android.util.Log;

import app.util.StringUtils;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.net.SocketException;
import java.net.SocketTimeoutException;
import java.nio.ByteBuffer;

public class NetStreamClient implements Runnable {
	public static class ConnectTimeoutException extends Exception {
	}

	/**
	 * Holds a one-shot task that interruptWorker hands over, which cleanup runs on this thread
	 * once the connection loop has ended.
	 */
	public static class WorkerThread extends Thread {
		public Runnable task;

		public WorkerThread(Runnable run) {
			super(run);
		}

		public void setTask(Runnable task) {
			this.task = task;
		}

		public void runTask() {
			final Runnable task = this.task;
			if (task != null) {
				// The task is cleared before it runs, so a second runTask call does not repeat it.
				this.task = null;
				task.run();
			}
		}
	}

	/**
	 * NetWork监听器
	 */
    public interface Listener {
		void onStatus(int status);
		void onData(byte[] data, int length);
	}

    public InputStream input;
    public OutputStream output;
    public volatile Socket socket;
    /**
     * Always the thread of the newest start2 call; run and cleanup compare against it to tell
     * whether their thread has been replaced.
     */
    public WorkerThread worker;

	public boolean busy = false;
	/**
	 * setBusy always writes both flags together; isRunning reads running without taking the lock.
	 */
	public boolean running = false;
	public Listener listener;
	public final Object lock = new Object();

	public String host;
	public int port;

	public String logTag = "AcV2GameStream#NetWork#";
	public String remoteName;

	/**
	 * 网络断开重连至多尝试的时长
	 */
	public int retryWindowMs;

	public NetStreamClient(String host, int port, String remoteName) {
		ByteBuffer.allocate(10240);
		this.host = host;
		this.port = port;

		// The remote name is appended to the log tag only when it is non-empty.
		if (!StringUtils.isEmpty(remoteName)) {
			logTag = logTag + remoteName;
		}

		this.remoteName = remoteName;
	}

	/**
	 * When true, a read timeout while waiting for a frame header is retried instead of ending the
	 * connection.
	 */
	public boolean retryOnTimeout = true;
	/**
	 * Only positive values are applied as SO_TIMEOUT, so the default of -1 leaves reads blocking
	 * without a timeout.
	 */
	public int socketTimeout = -1;

	public void start2(Listener listener, int retryWindowMs, boolean trace, Runnable task) {

		if (trace) {
			Log.e("RemoteEvents#" + remoteName + " -> ", "CONN-PREPARE " + Thread.currentThread().getName());
		}

		// While busy, a worker is running and this call is ignored. cleanup() or
		// interruptWorker clears the flag.
		if (isBusy()) {

		} else {

			// A worker that is still alive but no longer busy (for example, one that was stopped
			// and is still unwinding) is interrupted with no task before the new worker is
			// created.
			if (worker != null && worker.isAlive()) {
				stopWorker();
				if (trace) {
					Log.e("RemoteEvents# " + remoteName + "  -> ", "CONN-FIN " + Thread.currentThread().getName());
				}
			}
			if (trace) {
				Log.e("RemoteEvents#" + remoteName + " -> ", "CONN-CON " + Thread.currentThread().getName());
			}
			// Marks a worker as running until its cleanup clears the flag.
			markBusy();

			this.listener = listener;
			this.retryWindowMs = retryWindowMs;

			// The field is set before start, so run() on the new thread sees itself as the current
			// worker.
			worker = new WorkerThread(this);
			worker.start();
		}
	}

	/**
	 * 连接服务端
	 * @param lastTime 当前时间戳，用于判断连接时间是否超过retryWindowMs限制
	 */
	public final void connect(long lastTime) throws InterruptedException, ConnectTimeoutException {

		// The loop ends only after the streams are obtained, or by an exception: either an
		// interrupt or the expired window.
		while (true) {
			checkInterrupted();

			// The window is checked before each attempt, so even a retryWindowMs of 0 gives one
			// attempt: the first check sees 0 elapsed, and 0 > 0 is false.
			if (System.currentTimeMillis() - lastTime > retryWindowMs) {
				throw new ConnectTimeoutException();
			}

			try {
				socket = new Socket();
				InetSocketAddress hp = new InetSocketAddress(host, port);
				// Each attempt uses a fresh socket with a 500 ms connect timeout, and any failure
				// waits another 500 ms before the next try.
				socket.connect(hp, 500);

				if (socketTimeout > 0) {
					socket.setSoTimeout(socketTimeout);
				}

				if (socket.isConnected()) {
					input = socket.getInputStream();
					output = socket.getOutputStream();
					break;
				}
			} catch (Exception ignored) {
				// If the worker is interrupted during this sleep, the InterruptedException leaves
				// connect and reaches handleError.
				Thread.sleep(500);
			}
		}
	}

	/**
	 * 连接处理
	 */
	@SuppressWarnings("ConstantConditions")
	@Override
	public void run() {
		try {
			Log.e(logTag, Thread.currentThread().getName() + "|START");
			connect(System.currentTimeMillis());
			// Status 1 is reported, and frames read, only when connect left an open, connected
			// socket.
			if (socket != null && socket.isConnected() && !socket.isClosed()) {
				if (listener != null) {
					listener.onStatus(1);
				}
				readLoop();
			}
		} catch (Exception e) {
			handleError(e);
		} finally {
			// Clears the busy flag if still the current worker, then runs any task handed over by
			// interruptWorker on this worker thread.
			cleanup();
		}

		// A worker that start2 has replaced skips this, so it does not wipe the listener, worker
		// or socket of its successor.
		if (worker == Thread.currentThread()) {
			listener = null;
			worker = null;
			socket = null;
		}
	}

	/**
	 * 检查当前线程是否被interrupt，如果有则直接抛出异常
	 */
	public final void checkInterrupted() throws InterruptedException {
		if (Thread.currentThread().isInterrupted()) {
			throw new InterruptedException();
		}
	}

	/**
	 * 网络异常回调
	 */
	public final void handleError(Exception e) {
		closeSocket();
		if (listener != null) {
			// Thread.sleep clears the interrupt flag when it throws, so the exception type is
			// checked as well as the flag.
			if (Thread.currentThread().isInterrupted() || InterruptedException.class.isInstance(e)) {
				listener.onStatus(4);
			} else if (ConnectTimeoutException.class.isInstance(e)) {
				listener.onStatus(3);
			} else {
				listener.onStatus(2);
			}
		}
	}

	/**
	 * 关闭socket及流
	 */
	public final void closeSocket() {
		// A socket that never connected is not closed here.
		if (socket != null && socket.isConnected()) {
			try {
				socket.close();
			} catch (IOException e) {
				Log.e(logTag, Thread.currentThread().getName() + "|EXIT_FINALLY-SOCKETCLOSE", e);
			}
		}
	}

	/**
	 * 结束连接
	 */
	public final void cleanup() {
		final Thread current = Thread.currentThread();
		// A worker replaced by start2 leaves its successor's flag alone.
		if (worker == current) {
			clearBusyQuietly();
		}

		// 执行其他任务
		final WorkerThread self = current instanceof WorkerThread ? (WorkerThread) current : worker;
		self.runTask();
	}

	public final void clearBusyQuietly() {
		clearBusy();
	}

	public final boolean isBusy() {
		synchronized (lock) {
			return busy;
		}
	}

	public final void clearBusy() {
		setBusy(false);
	}

	public final void markBusy() {
		setBusy(true);
	}

	public final void setBusy(boolean busy) {
		synchronized (lock) {
			this.busy = busy;
			running = busy;
		}
	}

	public final void stopWorker() {
		interruptWorker(null);
	}

	/**
	 * Busy is cleared at once, not when the old thread finishes, so the next start2 is not
	 * ignored; the handed-over task runs later, on the old worker inside its cleanup.
	 */
	public final void interruptWorker(Runnable task) {
		final WorkerThread worker = this.worker;
		if (worker != null) {
			worker.setTask(task);
			worker.interrupt();

			clearBusy();
		}
	}

	/**
	 * 读数据
	 */
	public final void readLoop() throws InterruptedException, IOException {
		// Each frame is a 4-byte length header followed by that many payload bytes; the payload
		// buffer holds 2 << 20 = 2097152 bytes.
		final byte[] header = new byte[4];
		final byte[] data = new byte[2 << 20];

		long lastReadTime = 0;

		while (true) {
			checkInterrupted();

			if (lastReadTime == 0) {
				lastReadTime = System.currentTimeMillis();
			}

			int size = 0;
			while (size < 4) {
				checkInterrupted();
				int count;
				try {
					// The header loop keeps going until exactly 4 bytes are read; the payload loop
					// below does not catch timeouts, so a timeout there ends the connection.
					count = input.read(header, size, 4 - size);
				} catch (SocketTimeoutException e) {
					if (!retryOnTimeout) {
						throw e;
					}
					continue;
				}
				if (count < 0) {
					throw new SocketException();
				}
				size += count;
			}

			size = ByteUtils.readInt(header, 0);
			// A decoded length of 0 or less, or one above 2097152, is treated as a broken stream
			// and ends the connection.
			if (size <= 0 || size > data.length) {
				throw new SocketException();
			}

			int read = 0;
			while (read != size) {
				checkInterrupted();
				int count = input.read(data, read, size - read);
				if (count < 0) {
					throw new SocketException();
				}
				read += count;
			}

			long currentTime = System.currentTimeMillis();
			if (listener != null) {
				// The same data array is reused for every frame, so a listener that keeps the
				// bytes past this call must copy them.
				listener.onData(data, size);
			}
		}
	}

	/**
	 * 发送字节数组
	 * @param buffer 字节数组
	 */
	public void sendBytes(byte[] buffer) {
		writeData(buffer, buffer.length, true);
	}

	/**
	 * 向服务端发送数据
	 * @param buffer 待发送的数据
	 * @param length 发送的长度
	 * @param ignoreSendRule 是否忽略规则，有的时候不忽略，有的时候忽略
	 */
	public final void writeData(byte[] buffer, int length, boolean ignoreSendRule) {
		// Nothing is sent unless ignoreSendRule is true or sending is enabled; sendBytes always
		// passes true, and sendBuffer passes false.
		if (!(ignoreSendRule || sendEnabled)) {
			return;
		}
		sdkVersion = android.os.Build.VERSION.SDK_INT;
		// At SDK 23 and below the write blocks the calling thread and its IOException is only
		// printed; later versions hand the buffer and its length (in what) to the writer thread.
		if (sdkVersion <= 23) {
			try {
				if (output != null)
					output.write(buffer, 0, length);
			} catch (IOException e) {
				e.printStackTrace();
			}
		} else {
			MessageQueueThread.QueuedMessage msg = writer.new QueuedMessage();
			msg.obj = buffer;
			msg.what = length;
			writer.enqueue(msg);
		}
	}

	/**
	 * 是否已经连接
	 * @return true://连接状态
	 */
	public boolean isConnected() {

		return socket != null && !socket.isClosed() && socket.isConnected();
	}

	/**
	 * 是否正在运行
	 * @return true://正在运行
	 */
	public boolean isRunning() {

		return running;
	}

	/**
	 * 停止连接
	 */
	public void stop() {

		performInnerStop(null);
	}

	/**
	 * Writes queued buffers on the writer's thread; while the socket is closed or the output
	 * stream is unset, a message is dropped without being written.
	 */
	public MessageQueueThread writer = new MessageQueueThread(new MessageQueueThread.MessageHandler() {
		@Override
		public void handle(MessageQueueThread.QueuedMessage msg)
		{
			int msg_len;
			try{
				if(socket != null && !socket.isClosed() && output != null){
					byte[] msg_data = (byte[]) msg.obj;
					msg_len=msg.what;
					// For buffers longer than 6 bytes, bytes 4 and 5 are combined into a short
					// that is only logged.
					if(msg_data.length > 6){
						//trace_request_type
						short i1=(short) msg_data[4];
						i1 <<= 8;
						i1 |= (short) msg_data[5];
						Log.i("GreedIsGOod#", Thread.currentThread().getName()+" -> bufferType is : "+(i1 == (short)1616 ? "删除":(i1 ==(short)1552 ? "添加":i1)));
					}
					output.write(msg_data, 0, msg_len);
				}
			}catch (IOException e) {
				e.printStackTrace();
			}
		}
	});

	public int sdkVersion = 0;
	public boolean sendEnabled = false;
	public void setSendEnabled(boolean sendEnabled) {
		this.sendEnabled = sendEnabled;
	}

	/**
	 * stop() passes null, so the stopping worker runs no follow-up task.
	 */
	public void performInnerStop(Runnable task) {
		StreamLog.info("NetWork performInnerStop");
		interruptWorker(task);
	}

	public void setRetryOnTimeout(boolean retryOnTimeout) {
		this.retryOnTimeout = retryOnTimeout;
	}

	public void setSocketTimeout(int socketTimeout) {
		this.socketTimeout = socketTimeout;
	}

	public void sendBuffer(ByteBuffer buffer) {
		if (buffer != null) {
			// Sends from index 0 up to position, so the buffer must be filled but not flipped:
			// after putting 10 bytes, position is 10 and array()[0..10) is sent.
			writeData(buffer.array(), buffer.position(), false);
		}
	}
}
