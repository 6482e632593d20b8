/*
 * Central control for stream nodes. It keeps the player config, the output surface and the video
 * size, plus a map from the type strings audio, input, video and capture to Connection nodes built
 * by createNode. Callers add nodes, call refreshNodes to run each node's update while the config
 * is valid, and call reset to reset and drop every node, clear observers and forget the surface.
 * dispatchEvent delivers events to observers, while the EventRelay listener forwards player
 * callbacks to the input or video node and does nothing when that node is absent.
 */
package player.stream;

import android.os.Bundle;
import android.view.MotionEvent;
import android.view.Surface;

import com.mitevex.components.streamplayer.gsplayer.GSConfig;
import com.mitevex.components.streamplayer.gsplayer.GSState;

import io.callback.ItemCallback;
import player.stream.impl.AudioPlayer;
import player.stream.impl.InputChannelPlayer;
import player.stream.impl.PassivePlayer;
import player.stream.impl.StreamPlayer;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Set;

//stream 模块的总控制: 管理各类型节点并分发播放器事件
public class ProtocolUtil
{
    // 播放器变化
    public Surface surface;
    /**
     * Volatile, so reads from other threads see the latest values written by updateVideoSurface.
     */
    public volatile int videoWidth;
    public volatile int videoHeight;

    // 播放器监听器
    public PlayerListener listener = new EventRelay();

    // 复合管理
    public HashMap<String, Connection> nodes = new HashMap<>();

    // 观察者列表
    public Set<MessageListener> observers = new HashSet<>();

    // 超时
    public int timeoutMs = 500;

    // 播放器配置
    public final GSConfig config;

    // 构造
    public ProtocolUtil(GSConfig config)
    {
        // 设置配置
        this.config = config;
    }

    /**
     * Exposes the raw node map, so callers cast the values to Connection.
     */
    public static HashMap getNodes(ProtocolUtil gsPlayer1)
    {
        return gsPlayer1.nodes;
    }

    //生产 成员结点
    public static ProtocolUtil create(GSConfig config)
    {
        return new ProtocolUtil(config);
    }

    /**
     * Nodes are reset before the observers and the surface are dropped; the config is kept.
     */
    public void reset()
    {
        // 清空所有节点
        clearNodes();

        // 清空消息列表
        observers.clear();

        // 恢复为Null
        surface = null;
    }

    // 空事件通知
    public void notifyEvent(int event)
    {
        dispatchEvent(event, null);
    }

    // 事件通知
    public void dispatchEvent(int event, Bundle payload)
    {
        // Observers run in HashSet order, which is unspecified, and each one receives the same
        // payload object.
        for (MessageListener observer : observers)
        {
            if (observer != null)
            {
                observer.onMessage(event, payload);
            }
        }
    }

    // 创建子管理
    public final Connection createNode(String type)
    {
        // Type names map to codes and codes map to node classes; an unknown type gives -1 and
        // returns null, which addNodes skips.
        int ut = -1;
        switch (type)
        {
            case "audio"      :   ut = 1; break;//音频流
            case "input"      :   ut = 2; break;//输入触摸键盘
            case "video"      :   ut = 0; break;//视频流
            case "capture"    :   ut = 3; break;//capture
        }
        // 返回结点
        switch(ut){
        case 0: return new StreamPlayer(this);
        case 1: return new AudioPlayer(this);
        case 2: return new InputChannelPlayer(this);
        case 3: return new PassivePlayer(this);
        default:return null;
        }
    }

    // 获取当前输出的surface
    public Surface getSurface()
    {
        return surface;
    }

    public int getTimeoutMs()
    {
        return timeoutMs;
    }

    public PlayerListener getListener()
    {
        return listener;
    }

    public int getVideoHeight()
    {
        return videoHeight;
    }

    public int getVideoWidth()
    {
        return videoWidth;
    }

    public GSConfig getConfig()
    {
        return config;
    }

    public boolean isInputOpened()
    {
        // Counts as open only when an input node exists and reports GSState.OPENED.
        Connection  connection = nodes.get("input");

        // 判断连接状态
        return  connection!=null && connection.getState() == GSState.OPENED;
    }

    // 更新节点请求数据
    public void refreshNodes()
    {
        // 安全判断
        if((config == null || !config.isValid()))
            return;

        // 所有结点连接
        for (String t : nodes.keySet())
        {
            // Each node is looked up again by its key, and null entries are skipped.
            if(t!=null && nodes.get(t)!=null)
                nodes.get(t).update();
        }
    }

    // 添加复合节点
    public void addNodes(String... types)
    {
        // 安全判断
        if(types==null)
            return;

        for (String t : types)
        {  // 创建新节点
            // A node already stored under the same type is replaced without reset being called on
            // it.
            Connection node = createNode(t);
            if(node!=null)
                nodes.put(t, node);
        }
    }

    // 添加观察者
    public void addObserver(MessageListener observer)
    {
        // The HashSet ignores an observer that was already added.
        if(observer!=null)
            observers.add(observer);
    }

    public final void clearNodes()
    {
        // 重置所有结点
        for (String type : nodes.keySet())
        {
            // Every node is reset before the map is emptied.
            if(type!=null && nodes.get(type)!=null)
                nodes.get(type).reset();
        }
        // 清空服务节点
        nodes.clear();
    }

    // 更新 本地views 显示
    public void updateVideoSurface(Surface surface, int videoWidth, int videoHeight, boolean isSurfaceReleased)
    {
        // The new surface and size are stored whenever any one of them differs from the current
        // value.
        if (surface != this.surface || videoWidth != this.videoWidth || videoHeight != this.videoHeight)
        {
            this.surface = surface;
            this.videoWidth = videoWidth;
            this.videoHeight = videoHeight;
        }
    }


    /**
     * Default listener: start, release, data, seek and command go to the input node; stop, resize,
     * events and touches go to the video node.
     */
    public class EventRelay implements PlayerListener
    {
        @Override
        public void onStart()
        {
            dispatchToInput(InputChannelPlayer::sendStart);
        }

        @Override
        public void onStop()
        {
            dispatchToVideo(StreamPlayer::restartIfNeeded);
        }

        @Override
        public void onResize(int vw, int vh)
        {
            dispatchToVideo(play -> play.setDecoderSize(vw, vh));
        }

        @Override
        public void onRelease()
        {
            dispatchToInput(InputChannelPlayer::sendStop);
        }

        @Override
        public void onEvent(PlayerEvent event)
        {
            dispatchToVideo(play -> play.handleEvent(event));
        }

        // 送入输入数据
        @Override
        public void onData(byte[] data)
        {
            dispatchToInput(input -> input.sendBytes(data));
        }

        @Override
        public void onSeek(int width, int height)
        {
            dispatchToInput(input -> input.sendDimensions(width, height));
        }

        // 触摸事件交给视频节点
        @Override
        public void onTouch(MotionEvent event, float width, float height)
        {
            dispatchToVideo(player -> player.sendTouchEvent(event, width, height));
        }

        @Override
        public void onCommand(String command)
        {
            dispatchToInput(input -> input.sendCommand(command));
        }

        /**
         * Looks up the node under "input" on every call; a missing node, or one of another class,
         * turns the call into a no-op.
         */
        public final void dispatchToInput(ItemCallback<InputChannelPlayer> callback)
        {
            if(callback==null)
                return;

            // 获取输入节点
            Connection connection = (Connection) getNodes(ProtocolUtil.this).get("input");

            if (connection instanceof InputChannelPlayer)
            {
                callback.onItem((InputChannelPlayer)connection);
            }
        }

        /**
         * Same lookup as dispatchToInput, under "video", and only a StreamPlayer receives the
         * callback.
         */
        public final void dispatchToVideo(ItemCallback<StreamPlayer> callback)
        {
            if(callback==null)
                return;

            // 获取视频节点
            Connection connection = (Connection) getNodes(ProtocolUtil.this).get("video");

            if (connection instanceof StreamPlayer)
            {
                callback.onItem((StreamPlayer)connection);
            }
        }
    }
}
