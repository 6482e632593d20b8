package app.state.tag;

import com.solterix.core.network.socketn.ByteChunkList;
import com.solterix.core.network.socketn.MessageReader;
import com.solterix.core.network.socketn.SReadInterruptException;
import com.solterix.core.network.socketn.SoConnTimeoutException;
import com.solterix.core.network.socketn.SockConnState;
import com.solterix.core.network.socketn.SocketIOReadingException;
import com.solterix.core.network.socketn.SocketReader;
import com.solterix.core.network.socketn.SocketWriter;
import com.solterix.core.network.socketn.StateListener;

import util.Logger;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.net.SocketTimeoutException;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * TCP client of one stream channel. open() opens it on a worker thread: connect (tried again up
 * to maxRetries times, retryDelayMs apart), write the handshake chunks in order, then let the
 * connection listener read messages until the stream ends. close() closes it. Packets go out in
 * order on one writer thread, once the handshake is written. Every step is reported to the event
 * sink.
 */
public class SocketClient {
	public static final int CONNECT_TIMEOUT_MS = 10000;
	public static final int DEFAULT_RETRIES = 3;

	public final String host;
	public final int port;
	public final int retryDelayMs;
	public final int maxRetries;

	public ByteChunkList handshake;
	public String name;
	public MessageReader connectionListener;
	public StateListener eventSink;

	public volatile Socket socket;
	public volatile SocketWriter writer;
	public Thread worker;
	public ExecutorService sender;
	public CountDownLatch ready;
	public volatile boolean closing;

	public SocketClient(String host, int port, int retryDelayMs, int maxRetries, ByteChunkList handshake, String name, MessageReader listener) {
		this.host = host;
		this.port = port;
		this.retryDelayMs = retryDelayMs;
		this.maxRetries = maxRetries;
		this.handshake = handshake == null ? new ByteChunkList() : handshake;
		this.name = name;
		this.connectionListener = listener;
	}

	public SocketClient(String host, int port, int retryDelayMs, ByteChunkList handshake, String name, MessageReader listener) {
		this(host, port, retryDelayMs, DEFAULT_RETRIES, handshake, name, listener);
	}

	public SocketClient(String host, int port, int retryDelayMs) {
		this(host, port, retryDelayMs, DEFAULT_RETRIES, null, "SocketClient", null);
	}

	public void setEventSink(StateListener eventSink) {
		this.eventSink = eventSink;
	}

	public void setHandshake(byte[]... chunks) {
		this.handshake = new ByteChunkList(chunks);
	}

	public void setName(String name) {
		this.name = name;
	}

	public void setConnectionListener(MessageReader listener) {
		this.connectionListener = listener;
	}

	/**
	 * Opens the connection. Does nothing while a worker from an earlier call is still running.
	 */
	public void open() {
		synchronized (this) {
			if (worker != null) {
				return;
			}
			closing = false;
			ready = new CountDownLatch(1);
			sender = Executors.newSingleThreadExecutor();
			// Holds back packets sent before the handshake is written.
			final CountDownLatch gate = ready;
			sender.execute(() -> {
				try {
					gate.await();
				} catch (InterruptedException ignored) {
				}
			});
			worker = new Thread(this::run, name == null ? "SocketClient" : name);
			worker.start();
		}
	}

	/**
	 * Closes the connection. The worker then reports CLOSING_SOCKET and TERMINATED, but no error.
	 */
	public void close() {
		Thread w;
		Socket s;
		synchronized (this) {
			w = worker;
			if (w == null) {
				return;
			}
			closing = true;
			s = socket;
		}
		w.interrupt();
		closeQuietly(s);
	}

	public boolean isConnected() {
		Socket s = socket;
		return s != null && s.isConnected() && !s.isClosed();
	}

	/**
	 * Queues the packet for the writer thread. Without an open connection it is dropped.
	 */
	public void sendPacket(final byte[] pack, final String summary, final SendCallback callback) {
		ExecutorService s;
		synchronized (this) {
			s = sender;
		}
		if (pack == null || s == null || s.isShutdown()) {
			if (callback != null) {
				callback.onSent(false);
			}
			return;
		}
		s.execute(() -> {
			boolean sent = false;
			SocketWriter w = writer;
			if (w != null && isConnected()) {
				try {
					w.write(pack);
					sent = true;
				} catch (IOException e) {
					Logger.error(name, "send failed: " + summary, e);
				}
			}
			if (callback != null) {
				callback.onSent(sent);
			}
		});
	}

	public final void run() {
		Socket s = null;
		try {
			s = connect();
			if (s == null) {
				return;
			}
			notifyState(SockConnState.CONNECTTED);
			SocketWriter w = new SocketWriter(s.getOutputStream());
			for (byte[] chunk : handshake.getChunks()) {
				w.write(chunk);
			}
			writer = w;
			ready.countDown();
			notifyState(SockConnState.READY_TO_WORK);

			SocketReader reader = new SocketReader(s.getInputStream(), eventSink);
			while (!closing && connectionListener != null && connectionListener.readMessage(reader)) {
			}
			if (!closing) {
				notifyState(SockConnState.DISCONNECTED);
			}
		} catch (SoConnTimeoutException e) {
			if (!closing) {
				notifyState(SockConnState.TIMEOUT_CONN);
			}
		} catch (SocketTimeoutException e) {
			if (!closing) {
				reportError(-2, e);
				notifyState(SockConnState.TIMEOUT_READ);
			}
		} catch (SocketIOReadingException e) {
			if (!closing) {
				reportError(-3, e);
				notifyState(SockConnState.ERROR);
			}
		} catch (SReadInterruptException e) {
			// The peer closed the stream.
			if (!closing) {
				notifyState(SockConnState.DISCONNECTED);
			}
		} catch (InterruptedException e) {
			// close() interrupted the worker.
		} catch (Exception e) {
			if (!closing) {
				reportError(-1, e);
				notifyState(SockConnState.ERROR);
			}
		} finally {
			notifyState(SockConnState.CLOSING_SOCKET);
			closeQuietly(s);
			synchronized (this) {
				if (socket == s) {
					socket = null;
					writer = null;
				}
				if (worker == Thread.currentThread()) {
					worker = null;
					ready.countDown();
					sender.shutdown();
					sender = null;
				}
			}
			notifyState(SockConnState.TERMINATED);
		}
	}

	/**
	 * Returns null when closed while connecting.
	 */
	public final Socket connect() throws Exception {
		notifyState(SockConnState.CONNECTTING);
		for (int attempt = 0; ; attempt++) {
			Socket s = new Socket();
			synchronized (this) {
				if (closing) {
					return null;
				}
				socket = s;
			}
			try {
				s.connect(new InetSocketAddress(host, port), CONNECT_TIMEOUT_MS);
				s.setTcpNoDelay(true);
				return s;
			} catch (IOException e) {
				closeQuietly(s);
				if (closing) {
					return null;
				}
				Logger.info(name, "connect " + host + ":" + port + " failed: " + e);
				if (attempt >= maxRetries) {
					throw new SoConnTimeoutException();
				}
				notifyState(SockConnState.RECONNECTING);
				Thread.sleep(retryDelayMs);
			}
		}
	}

	public final void reportError(int code, Exception e) {
		Logger.error(name, "stream read failed", e);
		if (connectionListener != null) {
			connectionListener.onError(code, name, e);
		}
	}

	public final void notifyState(SockConnState state) {
		if (eventSink != null) {
			eventSink.onConnStateChanged(state);
		}
	}

	public static void closeQuietly(Socket s) {
		if (s != null) {
			try {
				s.close();
			} catch (IOException ignored) {
			}
		}
	}
}
