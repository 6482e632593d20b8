package player.stream;

import android.view.MotionEvent;

/**
 * Callbacks from the player for lifecycle, size changes, raw data, seek, touch and text commands.
 */
public interface PlayerListener {

    /**
     * 播放器开启Event
     */
    void onStart();

    /**
     * 播放器关闭Event
     */
    void onStop();

    /**
     * 播放器大小变化Event
     *
     * @param width  视频的宽
     * @param height 视频的高
     */
    void onResize(int width, int height);

    /**
     * 播放器销毁Event
     */
    void onRelease();

    void onEvent(PlayerEvent event);

    void onData(byte[] data);

     void onSeek(int width,int height);

     void onTouch(MotionEvent event, float offsetX, float offsetY);

     void onCommand(String text);
}
