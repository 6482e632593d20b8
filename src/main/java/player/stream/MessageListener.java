package player.stream;

import android.os.Bundle;

/**
 * Receives messages by type. What the Bundle holds depends on messageType.
 */
public interface MessageListener {

    /**
     * @param messageType 消息类型
     * @param data        消息数据
     */
    void onMessage(int messageType, Bundle data);

}
