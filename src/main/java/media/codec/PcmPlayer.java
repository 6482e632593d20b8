/*
 * Plays 16-bit PCM through a streaming AudioTrack on the music stream. start creates the track and
 * starts playback, replacing any existing track; write pushes bytes to it; stop releases it. The
 * bitDepth constructor argument is not stored, so the encoding is always 16-bit.
 */
package media.codec;

import android.media.AudioFormat;
import android.media.AudioManager;
import android.media.AudioTrack;
import android.util.Log;

public class PcmPlayer
{
    public AudioTrack track;
    public int sampleRate;
    public int channelCount;

    public PcmPlayer(int sampleRate, int channelCount, int bitDepth)
    {
        this.sampleRate = sampleRate;
        this.channelCount = channelCount;
    }

    public void start()
    {
        if (track != null)
        {
            stop();
        }
        // Any channel count other than 1 plays as stereo.
        int channel = (channelCount == 1) ?
                AudioFormat.CHANNEL_OUT_MONO :
                AudioFormat.CHANNEL_OUT_STEREO;
        int minSize = AudioTrack.getMinBufferSize(
            sampleRate,
            channel,
            AudioFormat.ENCODING_PCM_16BIT);

        // Uses at least 2048 bytes of buffer, including when getMinBufferSize returns a smaller or
        // negative error value.
        track = new AudioTrack(
            AudioManager.STREAM_MUSIC,
            sampleRate,
            channel,
            AudioFormat.ENCODING_PCM_16BIT,
            Math.max(minSize, 2048),
            AudioTrack.MODE_STREAM);

        track.play();
    }

    /**
     * Before start or after stop, track is null. The resulting exception is caught and logged, so
     * the data is lost.
     */
    public void write(byte[] data, int offset, int length)
    {
        if (data == null || data.length == 0)
        {
            return;
        }

        try
        {
            track.write(data, offset, length);
        }
        catch (Exception e)
        {
            Log.e("MyAudioTrack", "AudioTrack Exception : " + e.toString());
        }
    }

    public void stop()
    {
        if (track != null)
        {
            track.stop();
            track.release();
            track = null;
        }
    }
}
