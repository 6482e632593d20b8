/*
 * Java face of a native H.264 decoder, used through the VideoDecoder interface. init creates the
 * native instance and stores its handle in nativeHandle, which every later call passes back, so
 * init must run before the other methods. configure sends SPS and PPS to the native side,
 * setSurface gives it the output surface, and decode pushes each frame across.
 */
package com.mitevex.components.streamplayer.gsplayer;

import android.view.Surface;

import media.codec.H264Parser;
import media.codec.VideoDecoder;

public class GSCodecFFMpeg implements VideoDecoder {

    static {
        // Runs once when the class is first initialized, so the native methods can be resolved
        // before any instance calls them.
        System.loadLibrary("ypFfmpegDecoder");
    }


    public Surface surface;

    /**
     * A value of 0 means no native instance exists; init replaces it with the handle from
     * nativeInit.
     */
    public long nativeHandle = 0;


    @Override
    public void init() {
        nativeHandle = nativeInit();
    }

    @Override
    public void release() {
        if (nativeHandle != 0)
            nativeRelease(nativeHandle);
    }

    @Override
    public void configure(byte[] sps, byte[] pps, H264Parser.SpsInfo spsInfo, boolean manualControlFrameRate) {
        // Multithreading is always turned off here, whatever the caller passes as
        // manualControlFrameRate.
        nativeConfigure(nativeHandle, false, sps, sps.length, pps, pps.length);
        // SPS and PPS are also fed through the frame path, but only when a surface is already set;
        // without one they are only configured.
        if (surface != null) {
            nativeOnFrame(nativeHandle, sps, sps.length, 0, surface);
            nativeOnFrame(nativeHandle, pps, pps.length, 0, surface);
        }
    }

    @Override
    public void decode(byte[] video, int framePts) {
        // Frames that arrive while no surface is set are dropped rather than queued.
        if (surface != null)
            nativeOnFrame(nativeHandle, video, video.length, 0, surface);
    }

    @Override
    public void setSurface(Surface surface) {
        this.surface = surface;
        nativeSetSurface(nativeHandle, surface);
    }


    public native long nativeInit();

    public native void nativeRelease(long handle);

    public native void nativeSetSurface(long handle, Surface surface);

    public native void nativeConfigure(long handle, boolean multiThread, byte[] sps, int spsLength, byte[] pps, int ppsLength);

    public native void nativeOnFrame(long handle, byte[] data, int dataLength, long pts, Surface surface);

}
