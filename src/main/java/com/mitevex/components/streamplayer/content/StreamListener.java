package com.mitevex.components.streamplayer.content;

import android.os.Bundle;

/**
 * StreamPlayer calls this for every event and ignores the returned value.
 */
public interface StreamListener {

    /**
     *
     * @param what event code
     * @param data additional data bundle, may be null
     */
    boolean onStreamEvent(int what, Bundle data);
}
