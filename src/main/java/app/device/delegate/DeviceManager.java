/*
 * Keeps an in-memory, insertion-ordered map of devices by ID and tells registered listeners when
 * it changes. Paged loads from DeviceApi.getDeviceIndexPage insert every returned device and
 * notify with opcode 1, and addDevice inserts a single new device with the same opcode. Refreshes
 * by ID go through DeviceApi.queryDevices and cacheDevices, which only overwrite devices already
 * in the map and notify with opcode 3. Listener callbacks are posted to the main thread, and
 * everything runs through the single instance held by DeviceManagerHolder.
 */
package app.device.delegate;

import android.os.Handler;
import android.os.Looper;

import com.solterix.spring.beta.biz.mdata.bean.BnV2Device;
import com.solterix.spring.beta.network.http.HEEmptyData;

import app.api.DeviceApi;
import app.common.RequestCallback;
import app.data.callback.ApiResponse;
import app.data.callback.DeviceListCallback;
import app.util.StringUtils;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.WeakHashMap;

/**
 * 设备管理控制器
 */
public class DeviceManager {

    /**
     * The instance is created when the holder class is first loaded, which the JVM does once and
     * thread-safely.
     */
    public static class DeviceManagerHolder {
        private static final DeviceManager INSTANCE = new DeviceManager();

        public static DeviceManager getInstance() {
            return INSTANCE;
        }
    }

    public static DeviceManager getInstance() {
        return DeviceManagerHolder.getInstance();
    }

    /**
     * 通知所有的持有者
     *
     * @param opcode 操作码
     * @param devices 设备数集
     */
    public static void dispatchToListeners(final int opcode, BnV2Device... devices) {
        // Each non-null listener gets its own post to the main looper, so onDevicesChanged runs
        // later on the main thread rather than inside this call. Every listener receives the same
        // devices array.
        for (final DeviceListener li : StringUtils.copyListeners(DeviceManager.getInstance().listeners)) {
            if (li != null) {
                Handler mHandler = new Handler(Looper.getMainLooper());
                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        li.onDevicesChanged(opcode, devices);
                    }
                });
            }
        }
    }

    /**
     * 重新拉取一次设备信息，异步方式
     */
    public static void refreshDevice(BnV2Device bnV2Device) {
        // A null device is ignored. Otherwise the fetch is asynchronous, passes no callback and
        // caches its result, so only a device already in the map is updated.
        final BnV2Device device = bnV2Device;
        if (device != null) {
            DeviceManager.fetchDevicesById(device.getDeviceId());
        }
    }

    /**
     * 设备通知回调
     */
    public interface DeviceListener {
        /**
         * The data source has changed.
         *
         * @param opcode 操作码
         * @param devices 改变的设备序列
         */
        void onDevicesChanged(int opcode, BnV2Device... devices);
    }

    /**
     * 当添加一台新设备成功时调用此方法。
     *
     * @param bnV2Device 新添加的设备
     */
    public static void addDevice(BnV2Device bnV2Device) {
        DeviceManager.getInstance().addDeviceSync(bnV2Device);
    }

    /**
     * 从本地缓存中获取
     *
     * @param deviceId 设备 ID
     * @return 设备数据
     */
    public static BnV2Device getDeviceById(String deviceId) {
        // Reads the map directly with no server call; an unknown ID gives null.
        return DeviceManager.getInstance().devicesById.get(deviceId);
    }

    /**
     * 从服务器分页获取设备数据
     *
     * @param page 页码
     */
    public static void refreshDevices(int page, boolean need, DeviceListCallback<BnV2Device> callback) {
        // Always passes 1 as page_off to loadPage; the callback may be null.
        DeviceManager.getInstance().loadPage(page, 1, callback);
    }


    /**
     * 创建设备列表的远程请求回调
     *
     * @param cache 是否存储到内存中
     * @param callback 回调接口
     * @return 新的远程请求回调
     */
    public static DeviceListCallback<BnV2Device> newDeviceListCallback(final boolean cache,
                                                           final RequestCallback<List<BnV2Device>> callback) {
        // Builds an array from the server list only for caching. An empty list is reported as an
        // HEEmptyData failure with code -1, so the caller's callback sees either the original list
        // or that failure.
        return new DeviceListCallback<BnV2Device>(BnV2Device.class) {
            @Override
            public void onSuccess(List<BnV2Device> newDevices) {
                if (StringUtils.isEmptyCollection(newDevices)) {
                    onFailure(new HEEmptyData(), -1, "");
                    return;
                }
                int len = newDevices.size();
                BnV2Device[] devices = new BnV2Device[len];
                for (int i = 0; i < len; i++) {
                    devices[i] = newDevices.get(i);
                }
                if (cache) { // 存储到内存
                    DeviceManager.cacheDevices(devices);
                }
                if (callback != null) {
                    callback.onSuccess(newDevices);
                }
            }

            @Override
            public void onFailure(Exception cause, int code, String message) {
                if (callback != null) {
                    callback.onFailure(cause, code, message);
                }
            }
        };
    }

    /**
     * 更新设备数据集合，回传结果
     *
     * @param devices 要加入到集合中的设备
     */
    public static void cacheDevices(BnV2Device... devices) {
        // Only IDs already in the map are updated; unknown devices and null entries are skipped.
        // Listeners hear opcode 3 once with just the updated devices, or not at all if none
        // matched. Example: the map holds A and the result holds A and B, so A is replaced and
        // listeners get [A].
        if (StringUtils.isEmptyArray(devices)) {
            return;
        }
        ArrayList<BnV2Device> revised = new ArrayList<>();
        for (BnV2Device device : devices) {
            if (device != null) {
                // 只更新数据集合中已存在的设备
                if (DeviceManager.getInstance().devicesById.containsKey(device.getDeviceId())) {
                    DeviceManager.getInstance().putDeviceSync(device);
                    revised.add(device);
                }
            }
        }
        if (revised.size() > 0) {
            BnV2Device[] changeDevices = new BnV2Device[revised.size()];
            revised.toArray(changeDevices);

            DeviceManager.dispatchToListeners(3, changeDevices);
        }
    }

    // 内部回调
    private WeakHashMap<String, DeviceListener> listeners = new WeakHashMap<>();
    // 设备缓存
    private LinkedHashMap<String, BnV2Device> devicesById = new LinkedHashMap<>();


    /**
     * Queries synchronously through getMultiDeviceList and passes the result to cacheDevices, so
     * the map changes only when that ID is already present.
     */
    public static BnV2Device getCachedDevice(String deviceId) {
        return loadDeviceFromStore(deviceId, true);
    }


    public static void fetchDevices(
            final RequestCallback<List<BnV2Device>>
                    callback, final String... deviceIds) {
        fetchDevicesWithCache(false, callback, deviceIds);
    }

    /**
     * Always caches the results. If lock is true, the request is skipped.
     */
    public static void fetchDevicesWithCache(final boolean lock,
                                             final RequestCallback<List<BnV2Device>>
                                                     callback, final String... deviceIds) {
        fetchDevicesRemote(lock, true, callback, deviceIds);
    }

    public static void fetchDevicesRemote(final boolean lock, final boolean cache,
                                          final RequestCallback<List<BnV2Device>>
                                                  callback, final String... deviceIds) {
        // Nothing is sent when locked or when no IDs are given, and the callback is then never
        // called.
        if (lock || StringUtils.isEmpty(deviceIds)) {
            return;
        }

        DeviceApi.queryDevices(
                newDeviceListCallback(cache, callback), deviceIds);
    }

    public static void fetchDevicesById(String... deviceIds) {
        fetchDevices(null, deviceIds);
    }

    /**
     * Unless StringUtils.isRegistered reports the pair, a tag already in use has its listener
     * replaced. The WeakHashMap holds tags weakly, so an entry can vanish once its tag string is
     * not referenced elsewhere.
     */
    public static void addListener(String tag, DeviceListener listener) {
        DeviceManager.getInstance().registerListener(tag, listener);
    }

    public static void removeListener(String tag) {
        DeviceManager.getInstance().unregisterListener(tag);
    }

    /**
     * 从本地查询设备数据
     *
     * @param cache 是否把查到的设备存储到内存中
     * @return 查到的设备，没有则为 null
     */
    private static BnV2Device loadDeviceFromStore(String deviceId, boolean cache) {

        // Returns the first device of the response, or null. A null result reaches cacheDevices as
        // a one-element array whose null entry is skipped.
        ApiResponse deviceResp = DeviceApi.getMultiDeviceList(deviceId);
        BnV2Device cachedBV2D = null;
        if (deviceResp != null) {
            List<BnV2Device> cachedBV2Ds = deviceResp.getList(BnV2Device.class);
            if (!StringUtils.isEmptyCollection(cachedBV2Ds)) {
                cachedBV2D = cachedBV2Ds.get(0);
            }
        }
        if (cache) { // 则自动存储设备
            DeviceManager.cacheDevices(cachedBV2D);
        }

        return cachedBV2D;
    }

    /**
     * 分页拉取
     *
     * @param page    拉取的位置
     * @param page_off 分页数
     * @param callback   可以为 null
     */
    private void loadPage(int page, int page_off, final DeviceListCallback<BnV2Device> callback) {
        // Every returned device is put into the map, new or not. The callback then gets the list,
        // listeners get opcode 1 when the list is non-empty, and syncing is cleared on both
        // outcomes.
        DeviceApi.getDeviceIndexPage(page, page_off, new DeviceListCallback<BnV2Device>(BnV2Device.class) {
            @Override
            public void onSuccess(List<BnV2Device> bin) {
                for (int i = 0; i < bin.size(); ++i) {
                    BnV2Device mBnV2Device = bin.get(i);
                    DeviceManager.getInstance().putDeviceSync(mBnV2Device);
                }

                if (callback != null) {
                    callback.onSuccess(bin);
                }

                if (bin.size() > 0) {
                    BnV2Device[] changeDevices = new BnV2Device[bin.size()];
                    bin.toArray(changeDevices);
                    DeviceManager.dispatchToListeners(1, changeDevices);
                }

                DeviceManager.getInstance().syncing = false;
            }

            @Override
            public void onFailure(Exception error, int code, String errMsg) {
                if (callback != null) {
                    callback.onFailure(error, code, errMsg);
                }
                DeviceManager.getInstance().syncing = false;
            }
        });
    }

    /**
     * is syncing from server now?
     */
    protected boolean syncing;

    private void registerListener(String tag, DeviceListener listener) {
        if (StringUtils.isRegistered(tag, listener)) {
            return;
        }
        listeners.put(tag, listener);
    }

    private void unregisterListener(String tag) {
        listeners.remove(tag);
    }

    /**
     * 同步方法的安全添加
     *
     * @param device 新设备
     */
    private synchronized void putDeviceSync(BnV2Device device) {
        // A device with an ID is stored under it, replacing any earlier entry while keeping that
        // entry's place in the order. A device without an ID is stored only when isIsadd is true;
        // all such devices share one key, so each replaces the last. Any other device is dropped.
        if (device != null) {
            if (!StringUtils.isEmpty(device.getDeviceId())) {
                DeviceManager.getInstance().devicesById.put(device.getDeviceId(), device);
            } else if (device.isIsadd()) {
                DeviceManager.getInstance().devicesById.put("", device);
            }
        }
    }

    /**
     * 同步方法的安全添加
     *
     * @param device 新设备
     */
    private synchronized void addDeviceSync(BnV2Device device) {
        // Rejects null, ID-less and already-known devices, so a duplicate add neither replaces the
        // stored device nor notifies. The notification is queued before the put but delivered
        // through a main-thread post.
        if (device == null || StringUtils.isEmpty(device.getDeviceId()) || devicesById.containsKey(device.getDeviceId())) {
            // 方法传过来的值是 null,或者很有可能是重复值
            return;
        }
        DeviceManager.dispatchToListeners(1, device);
        DeviceManager.getInstance().devicesById.put(device.getDeviceId(), device);
    }

    /**
     * Private, so the only instance comes from the holder.
     */
    private DeviceManager() {
    }
}
