/*
 * Decodes ADTS-framed AAC audio with a platform MediaCodec and plays the decoded 16-bit PCM
 * through a PcmPlayer. start builds the player and then the codec from the stream audio config,
 * and decodeFrame only works after a start that returned true. Each decodeFrame call feeds one
 * compressed frame and drains every output buffer that is ready at that moment into the player.
 * release stops and clears both, and restart runs release then start. Polls that return no output
 * are counted in emptyPolls, which release logs.
 */
package media.codec;

import android.media.AudioFormat;
import android.media.MediaCodec;
import android.media.MediaCodecInfo;
import android.media.MediaFormat;
import android.os.Build;
import android.util.Log;

import com.mitevex.components.streamplayer.content.EStreamAudioConfig;

import java.io.IOException;
import java.nio.ByteBuffer;

public class AacDecoder
{
    /**
     * Supplies the sample rate, the channel count and the two csd-0 bytes; null or NONE makes
     * start fail and decodeFrame do nothing.
     */
    public EStreamAudioConfig config;
    public MediaCodec codec;
    public PcmPlayer audioOutput;
    /**
     * Counts decodeFrame calls whose first output poll returned no buffer; nothing shown resets
     * it, so it keeps growing across restarts.
     */
    public int emptyPolls = 0; public int getEmptyPolls() { return emptyPolls; }

    public AacDecoder(EStreamAudioConfig config)
    {
        this.config = config;
    }

    public final boolean isConfigMissing()
    {
        return config == null || config == EStreamAudioConfig.NONE;
    }

    /**
     * Returns true only when the codec was configured and started. The player is started before
     * the codec, so any codec failure stops the player and leaves both fields null.
     */
    public boolean start()
    {
        if (isConfigMissing())
        {
            return false;
        }

        audioOutput = new PcmPlayer(
            config.getRate(),
            config.getChannel(),
            AudioFormat.ENCODING_PCM_16BIT);
        audioOutput.start();

        try
        {
            codec = MediaCodec.createDecoderByType("audio/mp4a-latm");
            MediaFormat format = (Build.VERSION.SDK_INT >= 21) ?
                MediaFormat.createAudioFormat(
                    MediaFormat.MIMETYPE_AUDIO_AAC,
                    config.getRate(), config.getChannel()) :
                MediaFormat.createAudioFormat(
                    MediaFormat.MIMETYPE_AUDIO_AAC,
                    config.getRate(), config.getChannel());

            format.setString(MediaFormat.KEY_MIME, MediaFormat.MIMETYPE_AUDIO_AAC);
            format.setInteger(MediaFormat.KEY_CHANNEL_COUNT, config.getChannel());

            // A channel count of 1 gives a mono mask; every other count, including 0 or more than
            // 2, gives stereo.
            if (config.getChannel() == 1) {
                format.setInteger(
                    MediaFormat.KEY_CHANNEL_MASK,
                    AudioFormat.CHANNEL_OUT_MONO);
            }
            else {
                format.setInteger(
                        MediaFormat.KEY_CHANNEL_MASK,
                        AudioFormat.CHANNEL_OUT_STEREO);
            }

            format.setInteger(MediaFormat.KEY_SAMPLE_RATE, config.getRate());
            format.setInteger(MediaFormat.KEY_BIT_RATE, 128000);
            // Marks each input frame as carrying its own ADTS header, with the AAC LC profile.
            format.setInteger(MediaFormat.KEY_IS_ADTS, 1);
            format.setInteger(
                MediaFormat.KEY_AAC_PROFILE,
                MediaCodecInfo.CodecProfileLevel.AACObjectLC);

            // csd-0 is the codec-specific data MediaCodec needs for AAC; the two config bytes are
            // passed as they are.
            ByteBuffer bb = ByteBuffer.wrap(new byte[]{config.getB0(), config.getB1()});
            format.setByteBuffer("csd-0", bb);

            // No surface, no crypto and flags 0, so the codec is set up as a decoder that returns
            // output in buffers.
            codec.configure(format, null, null, 0);
            codec.start();
        }
        catch (IOException | RuntimeException e)
        {
            e.printStackTrace();
            audioOutput.stop();
            audioOutput = null;
            if (codec != null)
            {
                codec.release();
                codec = null;
            }
            return false;
        }
        if (codec == null)
        {
            return false;
        }
        return true;
    }

    /**
     * The result of start is ignored; if it fails, codec stays null and later decodeFrame calls
     * return at once.
     */
    public void restart()
    {
        release();
        start();
    }

    /**
     * Logs the empty-poll count at error level on every call, including normal shutdowns.
     * Exceptions are printed and swallowed, and nulled fields make a second call a no-op.
     */
    public void release()
    {
        try
        {
            Log.e("AACDecoderUtil", "decode audio stop fail count " + getEmptyPolls());
            if (audioOutput != null)
            {
                audioOutput.stop();
                audioOutput = null;
            }
            if (codec != null)
            {
                codec.stop();
                codec.release();
                codec = null;
            }
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }

    /**
     * Uses timeouts of 0 throughout, so it never blocks. If no input buffer is free, the frame is
     * dropped without notice, and a frame larger than the buffer makes put throw; the catch below
     * logs it.
     */
    public void decodeFrame(byte[] data, int offset, int length)
    {
        if (isConfigMissing() || codec == null)
        {
            return;
        }
        // These arrays are indexed by the ids that dequeue returns, so they must be the codec's
        // current arrays.
        ByteBuffer[] inputBuffers = codec.getInputBuffers();
        ByteBuffer[] outputBuffers = codec.getOutputBuffers();

        int inputBufferId;
        try
        {
            inputBufferId = codec.dequeueInputBuffer(0);
            if (inputBufferId >= 0)
            {
                ByteBuffer inputBuffer = inputBuffers[inputBufferId];
                inputBuffer.clear();
                inputBuffer.put(data, offset, length);
                // Presentation time and flags are 0; the decoder does not use timestamps here.
                codec.queueInputBuffer(inputBufferId, 0, length, 0, 0);
            }

            MediaCodec.BufferInfo bufferInfo = new MediaCodec.BufferInfo();
            int outputBufferIndex = codec.dequeueOutputBuffer(bufferInfo, 0);

            if (outputBufferIndex < 0)
            {
                emptyPolls++;
            }
            while (outputBufferIndex >= 0)
            {
                if (bufferInfo.size != 0)
                {
                    ByteBuffer outputBuffer = outputBuffers[outputBufferIndex];
                    outputBuffer.position(bufferInfo.offset);
                    outputBuffer.limit(bufferInfo.offset + bufferInfo.size);
                    byte[] pcm = new byte[bufferInfo.size];
                    outputBuffer.get(pcm);
                    outputBuffer.clear();
                    audioOutput.write(pcm, 0, bufferInfo.size);
                }
                // false means the buffer is not rendered, since no surface was configured; it just
                // goes back to the codec.
                codec.releaseOutputBuffer(outputBufferIndex, false);
                outputBufferIndex = codec.dequeueOutputBuffer(bufferInfo, 0);
                // Both info codes are negative, so the loop ends after either one. Output that
                // arrives after a buffer change is picked up on the next call, using the refreshed
                // array.
                if (outputBufferIndex == MediaCodec.INFO_OUTPUT_BUFFERS_CHANGED)
                {
                    outputBuffers = codec.getOutputBuffers();
                }
                else if (outputBufferIndex == MediaCodec.INFO_OUTPUT_FORMAT_CHANGED)
                {
                    codec.getOutputFormat();
                }
            }

        } catch (
            Exception e)
        {
            Log.e("AACDecoderUtil", e.toString());
            e.printStackTrace();
        }
    }
}
