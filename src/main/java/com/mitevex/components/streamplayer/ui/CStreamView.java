/*
 * Connects an Android SurfaceView to a ProtocolUtil session. startStream builds the session with
 * video, optional audio and input nodes and subscribes onStreamEvent, while the SurfaceHolder
 * callbacks give it the surface and size and drop it when the surface is destroyed. startStream
 * and surfaceCreated may come in either order: the surface and its size are kept in fields, and
 * both paths end in onStreamReady. Touches are throttled and scaled to a 1280x720 remote screen,
 * and pipeline events run on the main thread before being forwarded. On a remote orientation
 * change the event thread waits on codecPaused, which updateSurface clears once the new surface
 * arrives.
 */
package com.mitevex.components.streamplayer.ui;

import android.annotation.SuppressLint;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import app.common.SystemServices;
import util.Logger;
import app.util.StringUtils;
import com.solterix.streamcore.R;
import com.mitevex.components.streamplayer.content.KeyboardHelper;
import com.mitevex.components.streamplayer.content.StreamListener;
import com.mitevex.components.streamplayer.content.EStreamAudioConfig;
import com.mitevex.components.streamplayer.gsplayer.GSConfig;
import com.solterix.plugin.module.TextModule;
import player.stream.ProtocolUtil;
import com.wang.avi.AVLoadingIndicatorView;

/**
 * Hosts the stream's SurfaceView and loading indicator. It sends touches, keyboard text and
 * clipboard text into the stream pipeline, and passes the pipeline's events on to the registered
 * listener.
 */
public class CStreamView extends android.widget.FrameLayout implements android.view.SurfaceHolder.Callback, android.view.View.OnTouchListener, com.mitevex.components.streamplayer.content.StreamListener, com.mitevex.components.streamplayer.content.KeyboardHelper.KeyboardCallback {
  private android.os.Handler mainHandler = new android.os.Handler();
  private com.wang.avi.AVLoadingIndicatorView loadingView;
  /**
   * Starts true, but initViews calls setShowFPS(false), so the debug rows and events 55 and 82
   * start off.
   */
  private boolean fpsVisible = true;
  /**
   * Kept after surfaceCreated so that a later startStream can attach the session to an existing
   * surface.
   */
  private android.view.Surface surface;
  /**
   * Zero until surfaceChanged reports a size, and reset to zero on destroy. startStream uses it to
   * tell whether a sized surface exists, and onTouch uses it as the divisor for scaling.
   */
  private int surfaceWidth;
  private int surfaceHeight;
  private boolean active = true;
  private boolean inputEnabled;
  private boolean remoteTouchEventEnable;
  /**
   * Written by the main thread through updateSurface and polled by the event thread during an
   * orientation change, so every access goes through the monitor of this view.
   */
  private boolean codecPaused;
  private boolean clipboardCopyEnabled;
  private GSConfig config;
  private android.app.Activity activity;
  private ProtocolUtil streamSession;
  private com.mitevex.components.streamplayer.content.StreamListener eventListener;
  private com.mitevex.components.streamplayer.content.KeyboardHelper keyboardHelper;
  private SurfaceView surfaceView;
  /**
   * Zero only before the first throttled MOVE event. After that it holds the uptime of the last
   * MOVE that was let through.
   */
  private long lastTouchTime;

  public CStreamView(android.content.Context context) {
    super(context);
    this.initViews(context);
  }

  public CStreamView(android.content.Context context, AttributeSet attrs) {
    super(context, attrs);
    this.initViews(context);
  }

  public CStreamView(android.content.Context context, AttributeSet attrs, int defStyleAttr) {
    super(context, attrs, defStyleAttr);
    this.initViews(context);
  }

  @SuppressLint({"ClickableViewAccessibility"})
  private void initViews(android.content.Context context) {
    // Attaches the layout to this FrameLayout, so the findViewById calls below and in later
    // methods find its children.
    android.view.LayoutInflater.from(context).inflate(R.layout.view_loading_surface_view, this, true);
    this.surfaceView = (SurfaceView) this.findViewById(R.id.surface);
    this.loadingView = (AVLoadingIndicatorView) this.findViewById(R.id.loadingView);
    this.surfaceView.setDrawingCacheEnabled(true);
    // Registers this view for the surface lifecycle callbacks, which set and clear the surface,
    // its size and the session.
    this.surfaceView.getHolder().addCallback(this);
    this.surfaceView.setOnTouchListener(this);
    this.setShowFPS(false);
  }

  public void setStreamEventListener(StreamListener handler) {
    this.eventListener = handler;
  }

  public void startStream(GSConfig config) {
    // Uses the same monitor as isActive and the codec pause flag.
    synchronized (this) {
      this.config = config;
      this.activity = findActivity();
      // The keyboard helper is created once and kept across stop and start cycles.
      if (this.keyboardHelper == null) {
        this.keyboardHelper = new KeyboardHelper(activity, (ViewGroup) this.findViewById(R.id.keyboardMask), (EditText) this.findViewById(R.id.editText), this);
      }
      // An existing session is kept, so a second call without stopStream or a surface destroy only
      // replaces the stored config.
      if (this.streamSession == null) {
        this.streamSession = ProtocolUtil.create(config);
        this.streamSession.addNodes("video");
        // Audio only for a known config number other than NONE.
        if (EStreamAudioConfig.getAudioConfigWithNumber(config.getTimeout()) != EStreamAudioConfig.NONE) {
          this.streamSession.addNodes("audio");
        }
        if (this.inputEnabled) {
          this.streamSession.addNodes("input");
        }
        this.streamSession.addObserver(this::onStreamEvent);
      }

      // A positive width means surfaceChanged already ran after the last destroy, so the new
      // session gets that surface and size at once.
      if (this.surfaceWidth > 0) {
        this.updateSurface(this.surface, this.surfaceWidth, this.surfaceHeight);
      }

      // If the surface is not created yet, surfaceCreated calls onStreamReady later instead.
      if (this.surface != null) {
        this.onStreamReady();
      }

    }
  }

  /**
   * Clears the player, so isConnected turns false and the next startStream creates a new one.
   */
  public void stopStream() {
    if (this.streamSession != null) {
      this.streamSession.reset();
      this.streamSession = null;
    }
  }

  /**
   * The codec takes effect through a new session with the same settings.
   */
  public void setVideoCodecType(GSConfig.VideoCodecType type) {
    // Does nothing before the first startStream, because config is still null, or when the codec
    // type is already the requested one.
    if (this.config != null && this.config.getType() != type) {
      GSConfig next = GSConfig.GSConfigBuilder.create(type, this.config.getMode()).copyFrom(this.config).build();
      this.stopStream();
      this.startStream(next);
    }
  }

  /**
   * Shows the status rows and has the pipeline collect the decode statistics they display.
   */
  public void setShowDebugInfo(boolean enable) {
    this.setShowFPS(enable);
    if (this.config != null) {
      this.config.setEnabled(enable);
    }
  }

  private android.app.Activity findActivity() {
    android.content.Context context = this.getContext();
    // Follows the getBaseContext chain until it reaches an Activity. The view's context must
    // resolve to an Activity, or the cast below fails.
    while (context instanceof android.content.ContextWrapper && !(context instanceof android.app.Activity)) {
      context = ((android.content.ContextWrapper) context).getBaseContext();
    }
    return (android.app.Activity) context;
  }

  @Override
  public void surfaceCreated(android.view.SurfaceHolder holder) {
    this.surface = holder.getSurface();
    // Does nothing if startStream has not created a session yet.
    this.onStreamReady();
  }

  @Override
  public void surfaceChanged(android.view.SurfaceHolder holder, int format, int width, int height) {
    this.surfaceWidth = width;
    this.surfaceHeight = height;
    // After a rotation this call also clears the codec pause, which ends the wait in event 11.
    this.updateSurface(holder.getSurface(), width, height);
    Logger.debug("ScsPlayerViewN", "surfaceChanged");
  }

  /**
   * The player is dropped together with the surface, so streaming needs another startStream.
   */
  @Override
  public void surfaceDestroyed(android.view.SurfaceHolder holder) {
    this.surface = null;
    // A zero width tells startStream that there is no surface to attach.
    this.surfaceWidth = 0;
    this.surfaceHeight = 0;
    if (this.streamSession != null) {
      this.streamSession.reset();
      this.streamSession = null;
    }

  }

  /**
   * Shows the loader until event 12 reports the first frame, then connects the nodes. When
   * auto-copy is on, it also pushes the local clipboard text.
   */
  private void onStreamReady() {
    if (this.streamSession != null) {
      this.loadingView.setVisibility(View.VISIBLE);
      this.streamSession.refreshNodes();
      // Sends the local clipboard text through copyToClipboard each time the stream becomes ready.
      // Empty text is skipped.
      if (this.clipboardCopyEnabled) {
        String s = SystemServices.ClipboardUtil.getClipboardText(this.getContext());
        if (!StringUtils.isEmpty(s)) {
          this.copyToClipboard(s);
        }
      }

    }
  }

  private void updateSurface(android.view.Surface surface, int width, int height) {
    if (this.streamSession != null) {
      // The session's listener learns the new size before the surface itself is updated.
      this.streamSession.getListener().onResize(width, height);
      this.streamSession.updateVideoSurface(surface, width, height, false);
      // Clearing the pause here lets the orientation wait in onStreamEvent exit once the rotated
      // surface has been set.
      this.setPausedCodec(false);
    }

  }

  /**
   * Needs the activity set by startStream. Every caller runs only with a player, and only startStream
   * creates one. An unspecified orientation falls back to the display's shape, and a square
   * display counts as portrait.
   */
  private int getSpecifiedScreenOrientation() {
    int ori = this.activity.getRequestedOrientation();
    if (ori == -1) {
      ori = this.getResources().getDisplayMetrics().widthPixels > this.getResources().getDisplayMetrics().heightPixels ? ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE : ActivityInfo.SCREEN_ORIENTATION_PORTRAIT;
    }

    return ori;
  }

  @Override
  public boolean onTouch(View view, MotionEvent event) {
    Log.d("ScriptEditor|7702", "CStreamView#onTouch||enter");

    // When remote touch is off or there is no session, it returns false, so the event is not
    // consumed.
    if (this.isRemoteTouchEventEnable() && this.streamSession != null) {
      // Only MOVE events are throttled; down, up and other actions always pass.
      if (event.getAction() == android.view.MotionEvent.ACTION_MOVE && this.isTouchThrottled()) {
        Log.d("ScriptEditor|7702", "CStreamView#onTouch||sending-interr-2");
        return true;
      } else {
        int o = this.getSpecifiedScreenOrientation();
        // Only the exact SCREEN_ORIENTATION_PORTRAIT value swaps the dimensions. Every other value
        // keeps 1280x720.
        boolean bx = o == ActivityInfo.SCREEN_ORIENTATION_PORTRAIT;
        // remote screen is 1280x720, swapped in portrait
        float w = bx ? 720.0F : 1280.0F;
        float h = bx ? 1280.0F : 720.0F;
        float sw = (float) this.surfaceWidth;
        float sh = (float) this.surfaceHeight;
        Log.d("ScriptEditor|7702", "CStreamView#onTouch||sending");
        if (this.streamSession != null) {
          // The scale factors map surface pixels to remote pixels. A 1920x1080 landscape surface
          // gives 1280/1920 and 720/1080, both about 0.667.
          this.streamSession.getListener().onTouch(event, w / sw, h / sh);
        }

        Log.d("ScriptEditor|7702", "CStreamView#onTouch||exit");
        return true;
      }
    } else {
      Log.d("ScriptEditor|7702", "CStreamView#onTouch||sending-interr");
      return false;
    }
  }

  /**
   * Lets through at most one MOVE per 50 ms. Moves at 1000, 1030 and 1060 ms give false, true and
   * false, because a throttled call leaves lastTouchTime unchanged.
   */
  private boolean isTouchThrottled() {
    long currentTime = android.os.SystemClock.uptimeMillis();
    if (this.lastTouchTime == 0L) {
      this.lastTouchTime = currentTime;
      return false;
    } else {
      long deltaTime = currentTime - this.lastTouchTime;
      if (deltaTime < 50L) {
        return true;
      } else {
        this.lastTouchTime = currentTime;
        return false;
      }
    }
  }

  /**
   * Can be called from any thread. A new main-looper Handler is created per call, and the runnable
   * runs later on the main thread.
   */
  public void runOnMainThread(Runnable runnable) {
    (new Handler(Looper.getMainLooper())).post(runnable);
  }

  @Override
  public boolean onStreamEvent(int event, Bundle b) {
    // Every event except a handled orientation change reaches eventListener after the switch.
    // Events 55 and 82 are forwarded even when the debug rows are hidden.
    switch (event) {
      // fps info
      case 55:
        if (this.fpsVisible) {
          this.runOnMainThread(() -> {
            this.updateFps(b);
          });
        }
        break;
      // decode statistics
      case 82:
        if (this.fpsVisible) {
          this.runOnMainThread(() -> {
            this.updateStatus(b);
          });
        }
        break;
      // first frame decoded
      case 12:
        this.runOnMainThread(() -> {
          this.hideLoading();
        });
        break;
      case 22:
        this.runOnMainThread(() -> {
          this.showKeyboard();
        });
        break;
      case 23:
        this.runOnMainThread(() -> {
          this.hideKeyboard();
        });
        break;
      // remote screen orientation changed; the decoder waits until releaseResize
      case 11:
        // Keeps the session in a local so that releaseResize reaches it even if surfaceDestroyed
        // clears the field during the wait.
        ProtocolUtil session = this.streamSession;
        // When the view is inactive or has no listener, the decoder is released at once and the
        // event falls through to forwarding.
        if (this.isActive() && this.eventListener != null) {
          int newOrientation = b.getInt("width") > b.getInt("height") ? ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE : ActivityInfo.SCREEN_ORIENTATION_PORTRAIT;
          // An orientation that equals the current one skips the pause and only releases the
          // decoder.
          if (newOrientation != this.getSpecifiedScreenOrientation()) {
            // The pause is set before the post, so the loop below waits until updateSurface clears
            // it after the rotated surface is set.
            this.setPausedCodec(true);
            this.runOnMainThread(() -> {
              // In this branch the listener gets event 11 from applyOrientation on the main
              // thread, not from the forwarding at the end, because the method returns true below.
              this.applyOrientation(newOrientation, event, b);
            });
            long time = System.currentTimeMillis();

            // wait until the surface is set up again, at most 5 seconds
            while (this.isCodecPaused()) {
              if (System.currentTimeMillis() - time > 5000L) {
                this.setPausedCodec(false);
                break;
              }

              if (Thread.currentThread().isInterrupted()) {
                this.setPausedCodec(false);
                break;
              }

              try {
                Thread.sleep(10L);
              } catch (InterruptedException e) {
                e.printStackTrace();
                this.setPausedCodec(false);
              }
            }
          }
          this.releaseResize(session);
          return true;
        }
        this.releaseResize(session);
        break;
    }

    if (this.eventListener != null) {
      this.eventListener.onStreamEvent(event, b);
    }

    return false;
  }

  private void applyOrientation(int newOrientation, int event, Bundle b) {
    // Requesting the new orientation rotates the activity, which leads to surfaceChanged and
    // updateSurface.
    this.activity.setRequestedOrientation(newOrientation);
    this.eventListener.onStreamEvent(event, b);
  }

  /**
   * Lets the decoder go on with the surface it has now.
   */
  private void releaseResize(ProtocolUtil session) {
    if (session != null) {
      session.getListener().onStop();
    }
  }

  private void hideLoading() {
    this.loadingView.setVisibility(View.GONE);
  }

  private void showKeyboard() {
    this.keyboardHelper.show();
  }

  private void hideKeyboard() {
    this.keyboardHelper.hide();
  }

  private void updateFps(Bundle b) {
    TextView fpsText = (TextView) this.findViewById(R.id.FPS);
    // Bundle.getInt returns 0 when the FPS key is absent.
    fpsText.setText("FPS: " + b.getInt("FPS"));
  }

  private void updateStatus(Bundle b) {
    TextView decodeStatus = (TextView) this.findViewById(R.id.decodeStatus);
    // Expects the keys info and conn-status in the event 82 bundle.
    decodeStatus.setText(b.getString("info"));
    TextView connectStatus = (TextView) this.findViewById(R.id.connectStatus);
    connectStatus.setText(b.getString("conn-status"));
  }

  public void setShowFPS(boolean enable) {
    this.fpsVisible = enable;
    // Both status rows follow the flag, which also decides whether events 55 and 82 update them.
    this.findViewById(R.id.decodeInfoLayout).setVisibility(this.fpsVisible ? View.VISIBLE : View.GONE);
    this.findViewById(R.id.connectInfoLayout).setVisibility(this.fpsVisible ? View.VISIBLE : View.GONE);
  }

  private boolean isActive() {
    synchronized (this) {
      return this.active;
    }
  }

  @Override
  public void onResolutionChanged(int w, int h) {
    if (this.streamSession != null) {
      this.streamSession.getListener().onSeek(w, h);
    }

  }

  @Override
  public void sendText(String s) {
    if (this.streamSession != null) {
      this.streamSession.getListener().onCommand(s);
    }

  }

  @Override
  public void onPauseChanged(int pause) {
    if (this.streamSession != null) {
      // A value of 1 calls the listener's onStart; any other value calls onRelease.
      if (pause == 1) {
        this.streamSession.getListener().onStart();
      } else {
        this.streamSession.getListener().onRelease();
      }
    }

  }

  @Override
  public boolean isConnected() {
    // True only while a session exists and reports its input as open.
    return this.streamSession != null && this.streamSession.isInputOpened();
  }

  /**
   * Read only when startStream creates a player, so later changes don't reach an existing one.
   */
  public void setEnableInput(boolean enable) {
    this.inputEnabled = enable;
  }

  public boolean isRemoteTouchEventEnable() {
    return this.remoteTouchEventEnable;
  }

  public void setRemoteTouchEventEnable(boolean remoteTouchEventEnable) {
    this.remoteTouchEventEnable = remoteTouchEventEnable;
  }

  private boolean isCodecPaused() {
    synchronized (this) {
      return this.codecPaused;
    }
  }

  private void setPausedCodec(boolean paused) {
    synchronized (this) {
      this.codecPaused = paused;
    }
  }

  public void setEnableAutoClipboardCopy(boolean clipboardCopyEnabled) {
    this.clipboardCopyEnabled = clipboardCopyEnabled;
  }

  public void copyToClipboard(String text) {
    // Does nothing for null text or when there is no session.
    if (this.streamSession != null && text != null) {
      TextModule packet = new TextModule(text);
      // The header is written before the backing array is read and sent.
      packet.writeHeader();
      this.streamSession.getListener().onData(packet.buffer.array());
    }

  }
}
