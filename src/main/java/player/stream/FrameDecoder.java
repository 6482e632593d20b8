/*
 * Feeds H.264 frames into an Android MediaCodec that renders straight to a Surface, creating,
 * configuring and starting the codec lazily as frames arrive. The VideoDecoder methods forward to
 * setConfig, updateSurface and onNativeFrame. setConfig and updateSurface store their inputs and
 * raise bit flags in decodeState. Each onNativeFrame call then reads configState and those flags
 * and handles, in this order, exit, pause, suspension, recreation and reconfiguration before
 * handing the frame to decodeFrame. Codec calls go through performOperation, which rolls the flags
 * back to STATE_DECODE_INIT on any exception so the next frame rebuilds the codec. Throttled
 * logging, dropped-frame counting, DecoderStats counters and a once-per-second FPS callback run
 * alongside decoding.
 */
package player.stream;

import android.media.MediaCodec;
import android.media.MediaFormat;
import android.os.Build;
import android.util.Log;
import android.view.Surface;

import debug.DebugConfig;
import media.codec.ApiGate;
import media.codec.H264Parser;
import media.codec.VideoDecoder;
import util.Logger;

import java.io.IOException;
import java.nio.ByteBuffer;
import java.text.DecimalFormat;

// H.264 硬解码：native 层送入帧数据，通过 MediaCodec 渲染到 Surface
public class FrameDecoder implements VideoDecoder
{
    public FrameDecoder()
    {
        new NetworkInfo2();
    }

    //输入 sps pps 与分辨率信息, 并请求重置配置
    @Override
    public void configure(byte[] csd0, byte[] csd1, H264Parser.SpsInfo size, boolean sizeChanged)
    {
        // Only stores the csd buffers and the size and raises flags; the codec itself is not
        // touched until the next decode call.
        setConfig(csd0, csd1, size, sizeChanged);
    }

    @Override
    public void decode(byte[] data, int header)
    {
        // The header value acts as the frame type: 5 selects the I-frame log line and the shorter
        // output wait in decodeFrame.
        onNativeFrame(data, header);
    }

    @Override
    public void init()
    {

    }

    @Override
    public void setSurface(Surface surface)
    {
        // Passing -1 as rotation means setConfig never adjusts size.reserved for surfaces set
        // through this method, because that adjustment requires a rotation other than -1.
        updateSurface(surface, -1);
    }

    @Override
    public void release()
    {
        // Stops and releases the codec under the lock but leaves decodeState as it is, so a later
        // frame sees a null codec and builds a new one.
        releaseAll();
    }

    //状态处理 ----------------------------------------------------------------------------------------------------------------------------- & 管理
    //外部控制 (configState)
    private final static int CONFIG_PAUSE           = 1;      //暂停
    /**
     * Bits of configState, read through hasConfig at the start of onNativeFrame; exit wins over
     * pause because it is checked first.
     */
    private final static int CONFIG_EXIT            = 1 << 1; //结束

    /**
     * Bit flags OR-ed into decodeState; a value of zero is itself treated by needsRecreate as a
     * request to build a new codec.
     */
    private final static int STATE_NONE             = 0;
    private final static int STATE_DECODE_RECONFIG  = 1;      //请求重新配置
    private final static int STATE_DECODE_START     = 1 << 1; //解码进行中
    private final static int STATE_DECODE_INIT      = 1 << 2; //请求重新创建
    private final static int STATE_DECODE_CONFIGED  = 1 << 3; //配置完成
    private final static int STATE_DECODE_I_OLD     = 1 << 4; //请求旧的I帧
    private final static int STATE_DECODE_RECONFIG_REAL = 1 << 5; //请求重新配置 REAL
    private final static int STATE_DECODE_SUSPENDED = 1 << 6; //置位时跳过解码
    private final static int STATE_DECODE_SIZEINFO_OK   = 1 << 7; //分辨率信息已更新

    // 用于描述 MediaCodec 编解码器可执行的动作
    private final static int OP_ACTION_START        = 1;    // 启动
    /**
     * Action codes dispatched by performOperation; any other value makes it return false.
     */
    private final static int OP_ACTION_STOP         = 2;    // 停止
    private final static int OP_ACTION_CONFIGURE    = 3;    // 配置
    private final static int OP_ACTION_RESET        = 4;    // 重置成初始状态
    private final static int OP_ACTION_RELEASE      = 5;    // 释放

    //基础 状态的 添加 内部的
    public final void clearState()
    {
        // Dropping every flag, START and CONFIGED included, makes needsRecreate true for the next
        // frame.
        this.decodeState = STATE_NONE;
    }
    //清空上一条节流日志
    public final void clearLog(){
        // Resetting the remembered message lets the next logMsg call print even when it repeats
        // the previous text within four seconds.
        lastLog = "";
    }

    /**
     * The argument is a mask. Every bit in it is OR-ed in unless all of them are already set, and
     * the log line runs only when something was added.
     */
    public final synchronized void addState(int state)
    {
        if (!hasState(state)){
            decodeState |= state;
            log(" 新增 " + decodeStateDesc(state));
        }
    }

    /**
     * Bits are cleared only when all of them are set, so delState(SIZEINFO_OK | I_OLD) does
     * nothing if only one of the two is present.
     */
    public final synchronized void delState(int state)
    {
        if (hasState(state)){
            decodeState &= ~state;
            log(" 移除 " + decodeStateDesc(state));
        }
    }


    /**
     * True only when every bit of the mask is set. Example: decodeState = START|CONFIGED = 10 and
     * mask START|INIT = 6 give 10 & 6 = 2, which is not 6, so the result is false.
     */
    public final boolean hasState(int state)
    {
        int res = decodeState & state;
        return (res & state)==state;
    }

    //外部控制状态的判断
    public final boolean hasConfig(int config){ return (configState & config) == config;}
    //----------------------------------------------------------------------------------------------------------------------------




    //宽高 的 设置 宽/高/旋转
    public H264Parser.SpsInfo videoSize;
    public ByteBuffer spsData = null;   // csd-0
    public ByteBuffer ppsData = null;   // csd-1
    /**
     * Surface rotation taken from updateSurface; -1 means unknown and turns off the orientation
     * adjustment in setConfig.
     */
    public int rotation = -1;
    //surface 视图
    public Surface surface;
    //时间阈值
    public long lastFrameTime;             // 上一帧解码结束时间
    //-----------------------------------------------------------
    public MediaCodec codec;   // 解码器
    /**
     * Created once in configureFormat and reused afterwards, so keys set for an earlier size stay
     * until they are overwritten.
     */
    public MediaFormat format; //配置信息
    //-----------------------------------------------------------

    // 属性
    public int decodeState;
    /**
     * Throttle state for logMsg; lastLog starts as null, so the first message always prints.
     */
    public long lastMsgTime = 0;
    public String lastLog;
    /**
     * Holds the CONFIG_PAUSE and CONFIG_EXIT bits that every onNativeFrame call checks first.
     */
    public int configState;
    /**
     * Counters updated from decodeFrame on every frame.
     */
    public volatile DecoderStats stats = new DecoderStats();

    /**
     * Prefix for debug lines, built from the calling thread's name and hash code.
     */
    public final String threadTag()
    {
        Thread thread = Thread.currentThread();
        return thread.getName() + "(" + thread.hashCode() + ") ";
    }
    //更新配置参数
    public void setConfig(byte[] csd0, byte[] csd1, H264Parser.SpsInfo size, boolean sizeChanged)
    {
        // 设置配置参数
        spsData = ByteBuffer.wrap(csd0);
        // ByteBuffer.wrap shares the given arrays without copying; configureFormat later hands
        // these buffers to the format as csd-0 and csd-1.
        ppsData = ByteBuffer.wrap(csd1);
        if(sizeChanged){
            // The adjustment runs only when ApiGate allows it and a rotation is known, and its
            // result lands in size.reserved, which configureFormat writes as rotation-degrees.
            // Examples: ROTATION_0 with 720x1280 gives 270, ROTATION_90 with 1280x720 gives 90,
            // and ROTATION_90 with 720x1280 leaves reserved unchanged.
            if (ApiGate.isAvailable() && rotation!=-1){
                if (rotation == Surface.ROTATION_90) {
                    if (size.width>size.height){
                        size.reserved =  90;
                    }
                } else if (size.width<size.height){
                    size.reserved =  270;
                }
            }
            addState(STATE_DECODE_SIZEINFO_OK);
            addState(STATE_DECODE_SIZEINFO_OK | STATE_DECODE_I_OLD);
        }
        //请求重新配置
        addState(STATE_DECODE_RECONFIG);

        // 设置Size
        this.videoSize = size;
    }

    //更新 surface
    public void updateSurface(Surface surface, int rotation)
    {
        // Holding the lock keeps rotation, surface and flags consistent with the other
        // synchronized decoder methods.
        synchronized (this)
        {
            //标记
            this.rotation = rotation;
            // 设置新的Surface
            if (surface != null)
            {   //刷新 新的 view视图
                // A different Surface object has to be configured into the codec, so the I-frame
                // and real-reconfiguration requests are raised; setting the same surface again
                // skips them.
                if (surface!=this.surface){
                    //刷新I帧和 旋转状态
                    addState(STATE_DECODE_I_OLD);
                    addState(STATE_DECODE_RECONFIG_REAL);
                }
                this.surface = surface;
                // A non-null surface lifts suspension. A null one keeps the previous surface but
                // still requests reconfiguration below.
                delState(STATE_DECODE_SUSPENDED);
                // Clears both bits only when both are set (see delState), which undoes the pair
                // that setConfig adds.
                delState(STATE_DECODE_SIZEINFO_OK | STATE_DECODE_I_OLD);
            }
            //请求重新配置
            addState(STATE_DECODE_RECONFIG);
        }
    }

    //刷新解码
    public void onNativeFrame(byte[] frame, int type)
    {
        Log.d("rmbwtf: ", threadTag() + ", nativeOnFrame # 1");
        // Recomputes timeoutUs on every call, even when the frame is then dropped because of exit,
        // pause or suspension.
        refreshTimeout();
        Log.d("rmbwtf: ", threadTag() + ", nativeOnFrame # 2");

        // 判断当前解码器是否请求结束
        if (hasConfig(CONFIG_EXIT))
        {
            // Exit outranks every other path: all flags are cleared and the codec released, and
            // each later frame repeats this for as long as the exit bit stays set.
            log("  执行 ～结束～ ");
            releaseCodecSafe();
            Log.d("rmbwtf: ", threadTag() + ", nativeOnFrame # 2 END ");
            return;
        }

        Log.d("rmbwtf: ", threadTag() + ", nativeOnFrame # 3  ");
        Log.d("rmbwtf: ", threadTag() + ", nativeOnFrame # 4 ");
        // 判断当前解码器是否主动暂停
        if (hasConfig(CONFIG_PAUSE))
        {
            // 打印只一次
            logMsg(" 执行 ～暂停～ 开启 ");

            // 刷新状态-执行暂停
            if (hasState(STATE_DECODE_START))
            {
                // Stopping also releases and nulls the codec (see stopCodec), so the first frame
                // after the pause ends recreates it, and RECONFIG has it configured.
                log(" 执行 ～暂停～ 正常执行 ");

                // 停止 codec
                stopCodec();
                addState(STATE_DECODE_RECONFIG);
            }
            Log.d("rmbwtf: ", threadTag() + ", nativeOnFrame # 4 END ");
            // While paused, frames are thrown away without decoding, and the pause message is
            // throttled by logMsg.
            return;
        }

        Log.d("rmbwtf: ", threadTag() + ", nativeOnFrame # 5 ");
        // 判断当前解码器是否挂起
        if (hasState(STATE_DECODE_SUSPENDED))
        {
            // Suspended frames are dropped silently; updateSurface with a non-null surface clears
            // this flag.
            Log.d("rmbwtf: ", threadTag() + ", nativeOnFrame # 5 END");
            return;
        }

        Log.d("rmbwtf: ", threadTag() + ", nativeOnFrame # 6 ");
        // 判断当前解码器是否需要重建
        if (needsRecreate())
        {
            // Recreation runs when codec is null, when no flag is set or when INIT is raised; the
            // new codec gets RECONFIG, so the next step configures it during this same call.
            log(" 执行 ～创建～ ");
            // 创建计时
            long startTime = System.currentTimeMillis();
            // 执行创建动作
            createDecoder();
            // logs
            log(" 执行 ～ 创建 ～ 结束 结果： " + (codec==null?"失败":"成功")  + ", 耗时：" + (System.currentTimeMillis() - startTime) + "ms");
        }

        Log.d("rmbwtf: ", threadTag() + ", nativeOnFrame # 7 ");
        // 判断当前是否需要重新配置
        if (hasState(STATE_DECODE_RECONFIG))
        {
            // configureFormat may stop, configure and start the codec; when the size or csd data
            // are missing it returns early and CONFIGED stays unset.
            log(" 执行 ～请求重置配置～ ");
            configureFormat();
        }
        Log.d("rmbwtf: ", threadTag() + ", nativeOnFrame # 8 ");
        // 判断当前解码器已配置完成
        if (!hasState(STATE_DECODE_CONFIGED))
        {   //重头来
            // The frame is dropped and RECONFIG is raised again, so the next frame retries
            // configuration.
            addState(STATE_DECODE_RECONFIG);
            Log.d("rmbwtf: ", threadTag() + ", nativeOnFrame # 8 END ");
            return;
        }

        Log.d("rmbwtf: ", threadTag() + ", nativeOnFrame # 9 ");
        // 解码
        if (hasState(STATE_DECODE_START))
        {
            // Decoding happens only after startCodec has succeeded; a codec that is configured but
            // not started drops the frame without raising RECONFIG.
            Log.d("rmbwtf: ", threadTag() + ", nativeOnFrame # 9- ");
            // 执行解码
            decodeFrame(frame, type);
            Log.d("rmbwtf: ", threadTag() + ", nativeOnFrame # 10- ");

            // 状态更新
            if (hasState(STATE_DECODE_SIZEINFO_OK) && type != 5)
            {
                delState(STATE_DECODE_SIZEINFO_OK);

                if (fpsListener != null)
                {
                    Log.d("rmbwtf: ", threadTag() + ", nativeOnFrame # 11- ");
                }
            }
            Log.d("rmbwtf: ", threadTag() + ", nativeOnFrame # 12- ");
        }
    }




    //处理 释放
    public final void releaseCodecSafe()
    {
        // Flags are cleared before the release so the next frame rebuilds the codec. codec becomes
        // null only when the release succeeds; otherwise performOperation has already raised INIT.
        synchronized (this){
            clearState();
            if(performOperation(OP_ACTION_RELEASE))
                codec = null;
        }
    }


    //释放所有
    public void releaseAll()
    {
        Log.d("rmbwtf: ", threadTag() + ", 4");
        Log.d("rmbwtf: ", threadTag() + ", 8");
        // Locks, stops, then releases the codec; codec is nulled even when the stop fails.
        releaseCodecLocked();
    }

    //回滚到初始化状态, 下一帧重新创建
    public final void recoverCodecState()
    {
        // Leaves INIT as the only flag, so START and CONFIGED are gone and the next onNativeFrame
        // recreates and reconfigures the codec.
        clearState();
        addState(STATE_DECODE_INIT);
    }


    // 判断当前是否需要重新创建解码器
    public final boolean needsRecreate()
    {
        // Example: after recoverCodecState, decodeState is INIT (4), so this returns true even
        // while codec is still non-null.
        return codec==null ||
                decodeState==STATE_NONE ||
                hasState(STATE_DECODE_INIT);
    }

    //停止并释放 codec
    public final void releaseCodecLocked()
    {
        synchronized (this)
        {
            // The stop is attempted first and its result ignored; with a null codec,
            // performOperation just returns false.
            performOperation(OP_ACTION_STOP);
            if (codec != null)
            {
                Logger.info("exitsqe","mediacodec released");
                performOperation(OP_ACTION_RELEASE);
                codec = null;
            }
        }
    }

    // 创建解码器
    public final void createDecoder()
    {
        // 获取当前解码器
        MediaCodec tempCodec = codec;

        try
        {
            synchronized (this)
            {    // 创建新的解码器
                // Only the assignment runs under the lock. On success INIT is lowered and RECONFIG
                // raised, so onNativeFrame configures the new codec right away.
                codec = MediaCodec.createDecoderByType( "video/avc");
            }
            delState(STATE_DECODE_INIT);
            addState(STATE_DECODE_RECONFIG);
        }
        catch (IOException e)
        {
            e.printStackTrace();
            // On failure codec stays null, so needsRecreate keeps returning true and the next
            // frame tries again.
            synchronized (this) { codec = null; }
        }

        // 释放旧的codec
        try
        {
            // The previous codec is released after the swap. Any exception here is ignored,
            // including the one raised when there was no previous codec.
            tempCodec.release();
        }
        catch (Exception e)
        {

        }
    }

    // 构建配置信息 在解码start之前的
    public final void configureFormat()
    {
        //新建 media 格式
        if(format==null){
            // The MIME type is set once at creation; later calls only overwrite the size, rotation
            // and csd keys.
            format = new MediaFormat();
            format.setString(MediaFormat.KEY_MIME, "video/avc");
            log(" 执行 ～配置：新建format～ ");
        }
        //有效的 size
        if (videoSize!=null){
            // 设置size 尺寸
            log(" 执行 ～配置：设置分辨率～ " + videoSize.width + ", " + videoSize.height);
            format.setInteger(MediaFormat.KEY_WIDTH, videoSize.width);
            format.setInteger(MediaFormat.KEY_HEIGHT, videoSize.height);
            if(ApiGate.isAvailable()){
                // rotation-degrees receives size.reserved, which setConfig may have set to 90 or
                // 270.
                format.setInteger("rotation-degrees", videoSize.reserved);
            }
        }else{
            log(" 执行 ～配置：设置分辨率～ 失败");
            // Without a size the method stops before touching the codec, and RECONFIG stays raised
            // so the next frame retries.
            return;
        }

        //格式中数据添加
        if (spsData != null && ppsData != null)
        {
            log(" 执行 ～配置：设置format sps pps ～ ");
            format.setByteBuffer("csd-0", spsData);
            format.setByteBuffer("csd-1", ppsData);
        } else {
            log(" 执行 ～配置：设置format sps pps ～ 失败 ");
            // Missing csd data also returns early with RECONFIG still pending.
            return;
        }
        // A running codec is stopped and released first; the next frame creates and configures a
        // new one.
        if (hasState(STATE_DECODE_START)){
            log(" 执行 ～配置：先停止解码器 ～ ");
            stopCodec();
        }
        //非启动状态下 才配置
        if (!hasState(STATE_DECODE_START)){
            log(" 执行 ～配置：进行配置 ～ ");
            // Configuring needs both a format and a surface. With no surface it fails quietly,
            // CONFIGED stays unset, and onNativeFrame drops the frame.
            configureCodec();
            //配置完成后
            if (hasState(STATE_DECODE_CONFIGED)){
                log(" 执行 ～配置：进行配置 ～ 完毕 ");
                // Start follows configure directly; it reports failure without raising START when
                // codec is null.
                startCodec();
                //初始
                clearLog();
                //配置
                syncOutputStateFull();
            }
        }
    }

    //--------------------------------------------------------------------------------------------
    //启动 codec
    public final void startCodec()
    {
        synchronized (this){
            if (performOperation(OP_ACTION_START)){
                log(" 执行 ～ 启动Codec成功 ～ ");
                //获取 buffers
                codecInputBuffers = codec.getInputBuffers();
                addState(STATE_DECODE_START);
            }else{
                log(" 执行 ～ 启动Codec失败 ～ ");
                codecInputBuffers    = null;
            }
        }
    }

    //(配置codec)
    public final void configureCodec()
    {
        synchronized (this){
            if(performOperation(OP_ACTION_CONFIGURE)){
                log(" 执行 ～ 配置Codec成功 ～ ");
                // Success swaps RECONFIG for CONFIGED; a failure keeps RECONFIG, so the request
                // stays pending.
                addState(STATE_DECODE_CONFIGED);
                delState(STATE_DECODE_RECONFIG);
            } else {
                log(" 执行 ～ 配置Codec失败 ～ ");
            }
        }
    }
    //停止并释放 codec
    public final void stopCodec()
    {
        synchronized (this){
            // After a successful stop the codec is also released and nulled, so stopping always
            // leads to a new codec rather than a restart; CONFIGED is left as it was.
            if (performOperation(OP_ACTION_STOP)){
                log(" 执行 ～ 停止Codec成功 ～ ");
                delState(STATE_DECODE_START);
                codec.release();
                codec = null;
            }else{
                log(" 执行 ～ 停止Codec失败 ～ ");
            }
        }
    }

    //执行 codec 动作, 异常时回滚到初始化状态
    public final boolean performOperation(int code)
    {
        synchronized (this){
            // A null codec makes every action report failure without changing any flag.
            if (codec==null)
                return false;
            try{
                switch (code){
                case OP_ACTION_START:
                    //需已配置
                    if (!hasState(STATE_DECODE_CONFIGED)) return false;
                    codec.start();
                    break;

                case OP_ACTION_STOP:
                    codec.stop();
                    break;

                case OP_ACTION_CONFIGURE:
                    // Configures the codec to render onto the current surface, with no crypto and
                    // no flags.
                    if ( format == null|| getSurface() == null)return false;
                    codec.configure(format, getSurface(), null, 0);
                    break;

                case OP_ACTION_RESET:
                    // MediaCodec.reset exists only from API 21, so older devices get false.
                    if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP)
                        return false;

                    codec.reset();
                    break;

                case OP_ACTION_RELEASE:
                    codec.release();
                    break;

                default:
                    return false;
                }
                return true;
            }catch (Exception ex){
                ex.printStackTrace();
                // Any exception leaves INIT as the only flag and makes the call report false, so
                // the next frame rebuilds the codec.
                recoverCodecState();
            }
        }
        return false;
    }

    //---------------------------------------------------------------------------------------------------------------------------- 解码

    public final int getPendingCount(){
        // Always reports zero pending frames, so refreshTimeout leaves timeoutUs unchanged.
        return 0;
    }

    //按积压帧数调整超时
    public final void refreshTimeout()
    {
        synchronized (this)
        {
            int pending = getPendingCount();
            if (pending > 2)
            {
                // The wait shrinks by 100 µs for each pending frame above two and never drops
                // below 5000. Examples: 10 pending gives 10000 - 800 = 9200; 60 pending gives
                // 4200, which is raised to 5000.
                timeoutUs = Math.max(5000, 10000 - (pending - 2) * 100);
            }
            log("当前TS：" + timeoutUs);
        }
    }

    //未设置时从配置读取
    public final long getTimeoutUs()
    {
        if (timeoutUs == -1)
        {
            // -1 means not yet set; the DebugConfig value is cached after the first read.
            timeoutUs = DebugConfig.get().getConfig().getDecodeTimeoutUs();
        }
        return timeoutUs;
    }

    public final void decodeFrame(byte[] frame, int type)
    {
        logMsg(" 执行 ～正常解码～  " + type);
        if(type==5)
            log("执行 ～正常解码～  I FRAME ");

        // markStart records the time of the first frame only. onDecoded counts every frame
        // offered, so decodedCount minus inputCount equals the frames that found no input buffer.
        stats.markStart();
        // 收到一次编码数据
        stats.onDecoded();

        //Acquires the input buffers for this codec
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP)
        {
            // Before API 21, buffers are reachable only through these arrays, which are fetched
            // lazily.
            if (codecInputBuffers==null)
                codecInputBuffers = codec.getInputBuffers();

            if (codecOutputBuffers==null)
                codecOutputBuffers = codec.getOutputBuffers();
        }

        try
        {
            long timeoutUsLocal = getTimeoutUs();

            // Waits up to timeoutUs microseconds; a negative id means no input buffer was free in
            // time and the frame is dropped.
            int inputBufferId = codec.dequeueInputBuffer(timeoutUsLocal);

            // 获取buffer成功
            if (inputBufferId >= 0)
            {
                stats.onInput();

                // 获取输入buffer
                ByteBuffer inputBuffer = null;
                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP)
                {
                    inputBuffer = codecInputBuffers[inputBufferId];
                    inputBuffer.clear();
                    // The whole frame is copied, and put throws when the frame is larger than the
                    // buffer, which the catch below handles as a non-state exception.
                    inputBuffer.put(frame, 0, frame.length);
                }
                else
                {
                    inputBuffer = codec.getInputBuffer(inputBufferId);
                    if (inputBuffer!=null) {
                        inputBuffer.clear();
                        inputBuffer.put(frame, 0, frame.length);
                    }
                }

                codec.queueInputBuffer(inputBufferId, 0, frame.length, timeoutUsLocal, 0);

                inputs_InBuffer++;
            }
            else
            {
                log(" 执行 ～正常解码～ 失败 错误(inputBufferIndex index < 0) 请求重置配置 ");
                log(" 丢帧: " + countDroppedFrame());
                stats.onInputDropped();
            }
            // Frames of any type other than 5 wait 200 µs longer for output than type-5 frames.
            int outputBufIndex = codec.dequeueOutputBuffer(bufferInfo, type == 5 ? getTimeoutUs() : getTimeoutUs() + 200);
            // 是否没有可用缓冲区
            if (outputBufIndex < 0)
            {
                // Any negative result counts as a timeout, including MediaCodec's informational
                // codes such as an output format change.
                stats.onTimeout();
            }
            // Drains every ready output buffer and renders each one to the surface; waits after
            // the first use the base timeout whatever the frame type.
            while (outputBufIndex >= 0)
            {
                this.outputs_Codec++;

                // 渲染显示
                codec.releaseOutputBuffer(outputBufIndex, true);

                // 获取可以输出的缓冲区
                outputBufIndex = codec.dequeueOutputBuffer(bufferInfo, timeoutUsLocal);

                // 统计 输出
                stats.onOutput();
            }
        }
        // 异常
        catch (Exception e)
        {
            // Both branches roll back to INIT. An IllegalStateException is swallowed so the caller
            // carries on, while any other exception propagates after the rollback.
            e.printStackTrace();

            // 非状态异常时回滚后继续抛出
            if(!IllegalStateException.class.isInstance(e))
            {
                log(" 执行 ～正常解码～  未知异常 回滚到初始化状态");
                recoverCodecState();
                throw e;
            }
            log(" 执行 ～正常解码～  状态异常 回滚到初始化状态");
            recoverCodecState();
        }

        // 帧率计算
        long now        = System.currentTimeMillis();
        ++frameCount;
        long ellapsedTime = now - fpsTimeStart;
        if (fpsTimeStart > 0 && ellapsedTime >= 1000)
        {
            // Average over the window. Example: 45 frames in 1500 ms give (int)(45 * 1000 / 1500)
            // = 30; the counter and the window then restart.
            int fpsAvg = (int)(frameCount * 1000.0f / ellapsedTime);
            log("Codec nom-FPS: " + fpsAvg);
            frameCount = 0;
            fpsTimeStart = now;
            if (fpsListener != null)
            {
                fpsListener.onFps(fpsAvg);
            }
        }
        // 开始采样
        if (fpsTimeStart == 0)
        {
            // The first frame only opens the window, so the first report comes at least one second
            // later.
            fpsTimeStart = now;
        }
        lastFrameTime = now;
    }

    /**
     * Used only before API 21; filled by startCodec and lazily in decodeFrame.
     */
    public ByteBuffer[] codecInputBuffers      = null;                  //编解码输入buffer
    public ByteBuffer[] codecOutputBuffers     = null;                  //编解码输出buffer
    /**
     * Reused for every dequeueOutputBuffer call.
     */
    public MediaCodec.BufferInfo bufferInfo    = new MediaCodec.BufferInfo();   // 缓冲信息 (Buffer)

    //获取surface
    public final Surface getSurface(){
        return surface;
    }

    public long inputs_InBuffer        = 0;      // 送入解码器的帧数
    public long outputs_Codec          = 0;      // 解码输出的帧数

    public long droppedFrames          = 0;      // 丢帧计数 (上限 1000000)

    /**
     * Microseconds; stays -1 until getTimeoutUs loads the configured value.
     */
    public long   timeoutUs    = -1;

    public long frameCount = 0;    // 帧数
    public long fpsTimeStart = 0;  // 开始采样时间

    /**
     * Receives the once-per-second average from decodeFrame; it also decides whether
     * syncOutputStateFull clears RECONFIG_REAL.
     */
    public FpsListener fpsListener = null;

    //丢帧计数加一并返回
    public final long countDroppedFrame()
    {
        // Saturates at 1,000,000 instead of growing further.
        droppedFrames = Math.min(1000000L, droppedFrames + 1L);
        return droppedFrames;
    }

    public interface FpsListener
    {
        void onFps(int fps);
    }

    //---------------------------------------------------------------- 解码器 ----------------------------------------------------------------
    public static class NetworkInfo2
    {
        public NetworkInfo2(){
            new DecimalFormat("#.0");
        }

        @Override
        public String toString(){
            return "网络: ";
        }

    }

    //解码器状态
    public static class DecoderStats
    {
        /**
         * Formats the FPS figures in toString with one decimal place.
         */
        public DecimalFormat formatter = new DecimalFormat("#.0");
        // 输入
        public double inputFps;
        public long inputCount;
        // 输出
        public double outputFps;
        public long outputCount;
        // 解码开始
        public long decodedCount;

        public long timeouts;

        // 丢弃的输入
        public long droppedInputs;

        // 当前采样数
        public long startTime;
        public long inputWindow;
        public long outputWindow;

        public DecoderStats()
        {
            new DecimalFormat("#.00");
            resetCounters();
        }

        public final void resetCounters()
        {
            decodedCount = 0;
            inputCount = 0;
            outputCount = 0;
            startTime = 0;
            inputWindow = 0;
        }

        public double lossRate;

        public long getOutputBacklog()
        {
            // Inputs queued minus outputs rendered: 120 queued and 115 rendered give 5.
            return inputCount - outputCount;
        }

        public long getDecodeBacklog()
        {
            // Frames offered minus frames that got an input buffer, which is the number of
            // input-side drops.
            return decodedCount - inputCount;
        }

        // 解码器输入
        public void onInput()
        {
            inputCount++;
            inputWindow++;
        }

        // 输入数据丢包
        public void onInputDropped()
        {
            droppedInputs ++;
        }

        // 执行超时计数
        public void onTimeout()
        {
            timeouts ++;
        }

        // 解码器输出
        public void onOutput()
        {
            outputCount++;
            outputWindow++;
        }

        // 解码器解码
        public void onDecoded()
        {
            decodedCount++;
        }

        // 标记开始计数
        public void markStart()
        {
            // Set only once; resetCounters puts it back to 0 so that the next markStart takes a
            // fresh time.
            if (startTime == 0)
            {
                startTime = System.currentTimeMillis();
            }
        }

        @Override
        public String toString()
        {
            // Backlog figures are capped at 999, and the input/output FPS gap is floored at 0
            // before it is printed.
            return "解码: " +
                    "FPS(I/O): " + formatter.format(inputFps) + "/" + formatter.format(outputFps) + "  ||  " +
                    "LS(I/O/FFMPEG): " + (int)(lossRate * 100) + "%/" + (int)(lossRate * 100) + "%/" + Math.min(999L, getDecodeBacklog()) + "  ||  " +
                    "LF(R/FFMPEG): " + Math.max(0, (int)(inputFps - outputFps)) + "/" + Math.min(999L, getOutputBacklog()) + "\n" +
                    "内存：";
        }
    }

    //节流日志: 内容相同时 4 秒内只打印一次
    public final void logMsg(String msg)
    {
        // Prints when the text differs from the previous message or more than 4000 ms have passed,
        // so a message repeated on every frame shows about once every four seconds.
        if(msg!=null && (System.currentTimeMillis() - lastMsgTime > 4000L || (!msg.equals(lastLog)))){
            lastLog = msg;
            lastMsgTime = System.currentTimeMillis();
            log(msg);
        }
    }

    //状态 转换处理 -----------------------------------------------------------------------------------------------------------------------------
    public final String decodeStateDesc(int state){
        String desc = " ～NONE～ " + state;
        // Only single flags have names. Combined masks, SUSPENDED and SIZEINFO_OK fall through to
        // the default text with the raw number.
        switch(state){
            case STATE_DECODE_START:    desc = " ～解码-进行中～ ";break;
            case STATE_DECODE_CONFIGED: desc = " ～解码-配置完成～ ";break;
            case STATE_DECODE_INIT:     desc = " ～解码-请求重新创建～ "; break;
            case STATE_DECODE_RECONFIG:      desc = " ～解码-请求重新配置～ "; break;
            case STATE_DECODE_I_OLD:    desc = " ～解码-请求旧的I帧～ ";break;
            case STATE_DECODE_RECONFIG_REAL: desc = " ～解码-请求重新配置～ REAL "; break;
        }
        return desc;
    }

    //log level info
    public final void log(String log){
        //surface存在 与否 处理
        Logger.info("Streamer#Codec", " ---(" + ((surface==null)?" SF[oAo] ":" SF[" + surface.hashCode() + "] ") + ")--- " + log);
    }


    //同步状态刷新
    public final void syncOutputStateFull(){
        // Called after a successful start: raises SIZEINFO_OK, and drops RECONFIG_REAL only when
        // an FPS listener is attached.
        if (hasState(STATE_DECODE_START)){
            addState(STATE_DECODE_SIZEINFO_OK);
        }
        if (hasState(STATE_DECODE_RECONFIG_REAL) && fpsListener!=null ){
            delState(STATE_DECODE_RECONFIG_REAL);
        }
    }



}
