/*
 * Abstract base for a stream node tied to the ProtocolUtil that created it; subclasses supply
 * reset, periodic update and a GSState that callers poll for connection status.
 */
package player.stream;

import com.mitevex.components.streamplayer.gsplayer.GSState;

public abstract class Connection
{
    // 协议组件
    public final ProtocolUtil owner;

    // 构造
    public Connection(ProtocolUtil owner)
    {
        // 设置协议组件
        this.owner = owner;
    }

    // 获取拥有者
    public ProtocolUtil getOwner()
    {
        // 获取组件
        return owner;
    }

    // 重置
    public abstract void reset();

    // 更新
    public abstract void update();

    // 获取状态
    public abstract GSState getState();
}
