/*
 * Gathers hardware, telephony, network and build values into newline-separated key=value text, and
 * derives a device id from the same sources. refreshDeviceInfo fills the shared static
 * deviceInfoBuffer from system properties, collectDeviceInfo, String Build fields and
 * /proc/cpuinfo. getDeviceInfo builds that buffer only while it is empty, and getDeviceId caches
 * generateDeviceId's result in cachedDeviceId for the life of the process. When no real MAC or
 * IMEI is available, the code uses values persisted in default shared preferences, created once by
 * randomMac or ImeiGenerator. All telephony reads go through TelephonyIds, which returns an empty
 * string when phone-state permission is missing.
 */
package app.util;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.Context;
import android.content.pm.PackageManager;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.Log;
import android.util.SparseArray;

import com.solterix.ypfree.AppContext;
import com.solterix.ypfree.R;

import app.util.StringUtils;

import java.io.BufferedReader;
import java.io.FileInputStream;
import java.io.FileReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.LineNumberReader;
import java.io.Reader;
import java.io.Serializable;
import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Random;

public class DeviceInfo {

    /**
     * Process-wide dump text. getDeviceInfo treats a zero length as not yet built and calls
     * refreshDeviceInfo, which clears and refills it in place.
     */
    public static StringBuilder deviceInfoBuffer = new StringBuilder();
	/**
	 * Fallback operators for collectDeviceInfo, which picks one by a random index in [0, size)
	 * when the SIM country is empty.
	 */
	public static SparseArray<OperatorInfo> simOperators = new SparseArray<>();

	public static final HashMap<String, String> cpuInfoKeys = new HashMap<>();

	public Context context;
	/**
	 * Filled lazily by getDeviceId. It is a static field held only in memory, so each new process
	 * computes it again through generateDeviceId.
	 */
	public static String cachedDeviceId; // 缓存可以反复重启不会变动的id

    /**
     * Keeps the context that getMacAddress uses to load its error string resource.
     */
    public DeviceInfo(Context context) {
		this.context = context;
        TelephonyManager tmgr = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
    }

	static {
		// Keys must stay consecutive from 0, because collectDeviceInfo looks entries up by a
		// random index below size(); a gap would yield a null entry.
		simOperators.put(0, new OperatorInfo(46000, "CHINA MOBILE", "CN"));
		simOperators.put(1, new OperatorInfo(46001, "CHN-CUGSM", "CN"));
		simOperators.put(2, new OperatorInfo(46002, "CHINA MOBILE", "CN"));

		cpuInfoKeys.put("Features", null);
		cpuInfoKeys.put("Processor", null);
		cpuInfoKeys.put("CPU architecture", null);
		cpuInfoKeys.put("Hardware", null);
		cpuInfoKeys.put("Serial", null);
	}

	/**
	 * Reflects over every declared field of Build and writes a name=value line for each
	 * String-typed field, so fields of other types are skipped. Passing Build.class as the
	 * receiver to field.get works because these fields are static, and a null value prints as the
	 * text null.
	 */
	public static String getBuildFields() throws ClassNotFoundException, IllegalAccessException {
        Class clazz = Build.class;
        Field fields[] = clazz.getDeclaredFields();
        StringBuilder stringBuilder = new StringBuilder();

        for (Field field : fields) {
            field.setAccessible(true);
            if (field.getType().getName().equals("java.lang.String")) {
                stringBuilder.append(field.getName());
                stringBuilder.append("=");
                stringBuilder.append(String.valueOf(field.get(Build.class)));
                stringBuilder.append("\n");
            }
        }
        return stringBuilder.toString();
    }

    /**
     * Returns the IMEI through TelephonyIds, which gives an empty string without permission, or
     * null if any exception is thrown. collectDeviceInfo treats both empty and null as missing.
     */
    public static String getImeiSafe() {
        try {
            TelephonyManager tm = (TelephonyManager) AppContext.getInstance3().getSystemService(Context.TELEPHONY_SERVICE);
            return TelephonyIds.getImei(AppContext.getInstance3(), tm);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Reads /proc/cpuinfo directly and emits each "key: value" line as trimmed key=value. If an
     * IOException occurs, the text gathered up to that point is returned.
     */
    public static String readCpuInfo() {
        StringBuilder sb = new StringBuilder();
        InputStream is = null;
        BufferedReader reader = null;

        try {
            Process process = new ProcessBuilder("/system/bin/cat", "/proc/cpuinfo").start();
            is = process.getInputStream();

            InputStream is2 = new FileInputStream("/proc/cpuinfo");
            reader = new BufferedReader(new InputStreamReader(is2));
            String line;

            for (;;) {
                line = reader.readLine();
                if (line == null) {
                    break;
                }

                // Any line starting with model, such as the model name line, is left out of the
                // dump.
                if (line.startsWith("model")) {
                    continue;
                }

                // The split limit of 2 keeps any later colons inside the value. For example,
                // "Hardware\t: XYZ" splits into "Hardware\t" and " XYZ", which become Hardware=XYZ
                // after normalize and trim.
                String[] pairs = line.split(":", 2);
                if (pairs.length < 2) {
                    continue;
                }

                if (StringUtils.isBlank(pairs[0])) {
                    continue;
                }
                sb.append(pairs[0].trim());
                sb.append("=");
                sb.append(StringUtils.normalize(pairs[1]).trim());
                sb.append("\n");
            }
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if (is != null) {
                try {
                    is.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            if (reader != null) {
                try {
                    reader.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }

        return sb.toString();
    }

    /**
     * Prefixes the source number to the md5Hex text of "yp-id:" plus the data. For example,
     * version 1 with data abc gives "1" followed by the digest text of "yp-id:abc", so the leading
     * digit records which source generateDeviceId used.
     */
    public static String buildId(int version, String uniqueData) {
        return "" + version + Md5Hex.md5Hex("yp-id:" + uniqueData);
    }

    /**
     * Runs cat on the wlan0 address file and keeps its first line, trimmed. If that line is empty,
     * it reads the eth0 address file and returns its first 17 characters upper-cased, which is the
     * length of a colon-separated six-byte address. Any failure on that path leaves the empty
     * string.
     */
    public static String getWifiMac() {
        Process pp = null;
        String mac_s = "";
        String str = "";
        InputStreamReader ir = null;
        LineNumberReader input = null;
        try {
            pp = Runtime.getRuntime().exec("cat /sys/class/net/wlan0/address ");
            ir = new InputStreamReader(pp.getInputStream());
            input = new LineNumberReader(ir);
            // The loop ends after the first non-null line. A null first line ends it with mac_s
            // still empty.
            while (str != null) {
                str = input.readLine();
                if (str != null) {
                    mac_s = str.trim();// 去空格
                    break;
                }
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        } finally {
            if (input != null) {
                try {
                    input.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            if (pp != null) {
                pp.destroy();
            }
        }
        if (mac_s == null || "".equals(mac_s)) {
            try {
                String mac_def = readFile("/sys/class/net/eth0/address");
                return mac_def.toUpperCase().substring(0, 17);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return mac_s;
    }

    /**
     * Builds the telephony and network part of the dump as key=value lines: MAC, IMEI with its
     * IMEI-GEN flag, IMSI, IMEISV, network and SIM operator fields, SIM serial and ANDROID_ID. Any
     * null value returned by TelephonyManager is appended as the text null.
     */
    @SuppressLint("HardwareIds")
    public static StringBuilder collectDeviceInfo(Context context) throws IllegalAccessException, ClassNotFoundException {
        TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        WifiManager wifiManager = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
        WifiInfo wi = wifiManager.getConnectionInfo();

        StringBuilder sb = new StringBuilder();

        // From API 23 the MAC is read from the interface file, and below that from WifiInfo. While
        // the result is still empty, getInterfaceMac and then the busybox parse in getMacAddress
        // are tried in turn.
        String mac;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M)
            mac = getWifiMac();
        else
            mac = wi.getMacAddress();

        if (TextUtils.isEmpty(mac)) {
            try {
                mac = getInterfaceMac();
            } catch (SocketException e) {
                e.printStackTrace();
            }
        }

        if (TextUtils.isEmpty(mac)) {
            // getMacAddress is an instance method, so a temporary DeviceInfo is built around the
            // application context just to call it.
            DeviceInfo deviceInfo = new DeviceInfo(AppContext.getInstance3());
            mac = deviceInfo.getMacAddress();
        }
        // fall back to a cached or randomly generated MAC
        if (TextUtils.isEmpty(mac) || mac.equals("02:00:00:00:00:00")) {
            // The literal placeholder address is treated the same as a missing MAC. A stored
            // address is reused when present, otherwise randomMac creates one; the value is
            // written back each time, so later calls report the same address.
            String macCache = SharedPrefs.getString2(context, "cp_mac_address", null);
            if (TextUtils.isEmpty(macCache)) {
                macCache = randomMac();
            }
            SharedPrefs.putString2(context, "cp_mac_address", macCache);
            mac = macCache;
        }
        sb.append("MAC=");
        sb.append(mac);

        // A live IMEI is reported with IMEI-GEN=0. When it is null or empty, the persisted value
        // from getOrCreateImei is written instead with IMEI-GEN=1.
        String imeiLive = getImeiSafe();
        if (TextUtils.isEmpty(imeiLive)) {
            sb.append("\nIMEI=");
            sb.append(getOrCreateImei()); // saved value or new generated
            sb.append("\nIMEI-GEN=");
            sb.append(1);
        } else {
            sb.append("\nIMEI=");
            sb.append(imeiLive);
            sb.append("\nIMEI-GEN=");
            sb.append(0); // Obtained legit
        }

        sb.append("\nIMSI=");
        sb.append(TelephonyIds.getImsi(context, tm));
        sb.append("\nIMEISV=");
        sb.append(TelephonyIds.getImeiSv(context, tm));

        // 补充一些当前网络环境信息
        sb.append("\nNetworkCountryIso=").append(tm.getNetworkCountryIso());
        sb.append("\nNetworkOperator=").append(tm.getNetworkOperator());
        sb.append("\nNetworkOperatorName=").append(tm.getNetworkOperatorName());

        //若SimCountryIso未读取到，使用随机sim信息填补，避免空白
        if (TextUtils.isEmpty(tm.getSimCountryIso())) {
        	// Math.random() is below 1, so the index stays within 0..size-1; with three entries,
        	// 0.7 gives 2.1, which truncates to 2. All three SIM fields come from the same chosen
        	// entry, so they stay consistent with each other.
        	int mapIndex = (int)(Math.random() * simOperators.size());
			OperatorInfo operatorInfo = simOperators.get(mapIndex);
			sb.append("\nSimCountryIso=").append(operatorInfo.getCountry());
			sb.append("\nSimOperator=").append(operatorInfo.getNetworkCode());
			sb.append("\nSimOperatorName = ").append(operatorInfo.getOperatorName());
		} else {
			sb.append("\nSimCountryIso=").append(tm.getSimCountryIso());
			sb.append("\nSimOperator=").append(tm.getSimOperator());
			sb.append("\nSimOperatorName = ").append(tm.getSimOperatorName());
		}

        sb.append("\nSimSerialNumber=").append(TelephonyIds.getSimSerial(context, tm));

        sb.append("\n");
        // ANDROID_ID is appended last, so this section ends without a trailing newline;
        // refreshDeviceInfo adds one before the Build fields.
        String androidId = "ANDROID_ID";
        sb.append(androidId).append("=");
        sb.append(Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID));
        return sb;
    }

    /**
     * Fills six random bytes and formats each as two lowercase hex digits joined by colons, giving
     * 17 characters that fit the capacity of 18. For example, bytes 0x3A and 0x01 begin the result
     * with "3a:01".
     */
    public static String randomMac() {
        Random rand = new Random();
        byte[] macAddr = new byte[6];
        rand.nextBytes(macAddr);

        macAddr[0] = (byte) (macAddr[0] & (byte) 254);  // clear multicast bit

        StringBuilder sb = new StringBuilder(18);
        for (byte b : macAddr) {
            if (sb.length() > 0)
                sb.append(":");

            sb.append(String.format("%02x", b));
        }
        return sb.toString();
    }

    /**
     * Synchronized on the class, so concurrent first callers build the dump only once. If
     * refreshDeviceInfo throws partway, the partial text is kept, because the buffer is then no
     * longer empty.
     */
    public static synchronized String getDeviceInfo() {
	    if (deviceInfoBuffer.length() == 0){
	        refreshDeviceInfo(AppContext.getInstance3());
        }
	    return deviceInfoBuffer.toString();
    }

    /**
     * Computed once per process with the application context. If the stored value counts as empty
     * under StringUtils.isEmpty, for example after generateDeviceId returned null, the next call
     * computes it again.
     */
    public static synchronized String getDeviceId(){
        if (StringUtils.isEmpty(cachedDeviceId)){
            cachedDeviceId = generateDeviceId(AppContext.getInstance3());
        }
        return cachedDeviceId;
    }

    @SuppressLint("HardwareIds")
    public static String getOrCreateImei(){
        String yp_imei = SharedPrefs.getString2(AppContext.getInstance3(), "cp_yp_imei", null);
        if (StringUtils.isBlank(yp_imei)){
            yp_imei = BuildProps.ImeiGenerator.generate();
            SharedPrefs.putString2(AppContext.getInstance3(), "cp_yp_imei", yp_imei);
        }
        return yp_imei;
    }

    /**
     * Clears the shared buffer, then appends in this order: property lines, collectDeviceInfo
     * output, a newline, Build String fields and cpuinfo lines. A reflection exception stops the
     * appending and keeps what was written so far; other exceptions propagate to the caller.
     */
    public static void refreshDeviceInfo(Context context) {
        try {
            deviceInfoBuffer.delete(0, deviceInfoBuffer.length());
            deviceInfoBuffer.append(BuildProps.getPropsDump());
            deviceInfoBuffer.append(collectDeviceInfo(context));
            deviceInfoBuffer.append("\n");
            deviceInfoBuffer.append(getBuildFields());
            deviceInfoBuffer.append(readCpuInfo());
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
        }
    }

    /**
     * Builds a device id from the first available source:
     * ANDROID_ID, Build serial (API 26+ with permission), IMEI, Wi-Fi MAC,
     * and finally the collected device info dump.
     */
    public static String generateDeviceId(final Context context){
        // data stays null until the last step, so an exception at any earlier source returns null,
        // which getDeviceId then retries on its next call.
        String data = null;
        try {

            String androidId = android.provider.Settings.System
                    .getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);

            if (!StringUtils.isEmpty(androidId)) {
                return buildId(1, androidId);
            }

            // check permissions for >= 26
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O &&
                    android.support.v4.content.ContextCompat.checkSelfPermission(context, Manifest.permission.READ_PHONE_STATE) == PackageManager.PERMISSION_GRANTED){
                String serialUnsafe = Build.getSerial();
                if (!StringUtils.isEmpty(serialUnsafe)) {
                    return buildId(2, serialUnsafe);
                }
            }

            TelephonyManager mTelephonyMgr = (TelephonyManager) AppContext.getInstance3().getSystemService(Context.TELEPHONY_SERVICE);
            String imei = TelephonyIds.getImei(AppContext.getInstance3(), mTelephonyMgr);
            if (!StringUtils.isEmpty(imei)) {
                return buildId(3, imei);
            }

            String mac = getWifiMac();
            if (!StringUtils.isEmpty(mac)) {
                return buildId(4, mac);
            }

            // The hashed text includes the stored fallback MAC and IMEI and, when the SIM country
            // is empty, a randomly chosen operator entry.
            data = collectDeviceInfo(context).toString();
            return buildId(5, data);

        } catch (Exception e) {
            return data;
        }
    }

	/**
	 * Helpers for the system-property section of the dump and for generating an IMEI-shaped
	 * number.
	 */
	public static class BuildProps {
		/**
		 * Adds a key=value line only when the property read returns non-empty text, so a missing
		 * or failed property leaves no line at all.
		 */
		public static void appendProp(StringBuilder dst, String propKey) {
	        String propVal = SystemProps.getSystemProperty(propKey);
			if (!TextUtils.isEmpty(propVal)) {
				dst.append(propKey);
				dst.append("=");
				dst.append(propVal);
				dst.append("\n");
			}
		}

		/**
		 * The properties are read in this fixed order, and their output lines appear in the same
		 * order.
		 */
		public static String getPropsDump() {
			StringBuilder sb = new StringBuilder();
	        appendProp(sb, "ro.board.platform");
			appendProp(sb, "ro.product.device");
			appendProp(sb, "ro.product.model");
			appendProp(sb, "ro.product.name");
			appendProp(sb, "ro.product.brand");
			appendProp(sb, "ro.build.id");
			appendProp(sb, "ro.build.type");
			appendProp(sb, "ro.serialno");
			return sb.toString();
		}
			
	    public static class SystemProps {
	        /**
	         * Calls android.os.SystemProperties.get(String) by reflection, passing the Class
	         * object as receiver because the method is static. Any failure is printed and yields
	         * null, which appendProp skips.
	         */
	        public static String getSystemProperty(String name) {
	        	String value = null;
	            try {
	                Class<?> c = Class.forName("android.os.SystemProperties");
	                Method get = c.getMethod("get", String.class);
					value = (String)get.invoke(c, name);
	            } catch (IllegalAccessException e) {
					e.printStackTrace();
				} catch (InvocationTargetException e) {
					e.printStackTrace();
				} catch (NoSuchMethodException e) {
					e.printStackTrace();
				} catch (ClassNotFoundException e) {
					e.printStackTrace();
				} catch (Exception e) {
					e.printStackTrace();
				}
	            return value;
	        }
	    }

	    public static class ImeiGenerator {
	        /**
	         * Random 14-digit body followed by a Luhn check digit.
	         */
	        public static String generate() {
	            // Each half is a random number from 1000000 to 9999999, so the joined body always
	            // has exactly 14 digits and never starts with zero.
	            String TAC = "" + ((new Random().nextInt(9000000) + 1000000));
	            String FAC = "" + (new Random().nextInt(9000000) + 1000000);
	            String SNR = TAC + FAC;
	            int len = SNR.length();
	            int first_sum = 0;
	            int second_sum = 0;

	            // Luhn over the body: digits at even indexes from the left are added as they are,
	            // and digits at odd indexes are doubled with their digits summed. For example, 7
	            // doubles to 14 and adds 1+4=5.
	            for (int i = 0; i < len; i++) {
	                int current = Integer.parseInt(SNR.charAt(i) + "");
	                if ((i % 2) == 0) {
	                    first_sum += current;
	                } else {
	                    current *= 2;
	                    second_sum += (current / 10) + (current % 10);
	                }
	            }
	            int total = first_sum + second_sum;
	            // The check digit brings the total up to a multiple of 10. For example, a total of
	            // 47 gives 7, and 10-7=3 becomes the check digit; a total already divisible by 10
	            // gives 0.
	            int checksumDigit = total % 10;
	            if (checksumDigit != 0) {
	                checksumDigit = 10 - checksumDigit;
	            }
	            return SNR + checksumDigit;
	        }
	    }
	}
	
	/**
	 * Serializable holder of an operator's numeric network code, name and country text.
	 * collectDeviceInfo reads all three fields from one entry.
	 */
	public static class OperatorInfo implements Serializable {

		public long networkCode;
		public String operatorName;
		public String country;

		public OperatorInfo(long code, String name, String curry) {
			setNetworkCode(code);
			setCountry(curry);
			setOperatorName(name);
		}

		public long getNetworkCode() {
			return networkCode;
		}

		public void setNetworkCode(long networkCode) {
			this.networkCode = networkCode;
		}

		public String getOperatorName() {
			return operatorName;
		}

		public void setOperatorName(String operatorName) {
			this.operatorName = operatorName;
		}

		public String getCountry() {
			return country;
		}

		public void setCountry(String country) {
			this.country = country;
		}

	}

	/**
	 * Each getter checks READ_PHONE_STATE first and returns an empty string without it, so callers
	 * get empty text instead of a SecurityException. With permission, the TelephonyManager value,
	 * which may be null, is returned unchanged.
	 */
	@SuppressLint({"MissingPermission", "HardwareIds"})
	public static class TelephonyIds {
		public static boolean hasPhonePermission(Context context) {
            return android.support.v4.content.ContextCompat.checkSelfPermission(context, Manifest.permission.READ_PHONE_STATE)
                    == PackageManager.PERMISSION_GRANTED;
        }

        @SuppressLint("HardwareIds")
		public static String getImei(Context context, TelephonyManager tm) {
            return hasPhonePermission(context) ? tm.getDeviceId() : "";
		}
        @SuppressLint("HardwareIds")
        public static String getImeiSv(Context context, TelephonyManager tm) {
            return hasPhonePermission(context) ? tm.getDeviceSoftwareVersion() : "";
        }

        public static String getSimSerial(Context context, TelephonyManager tm) {
            return hasPhonePermission(context) ? tm.getSimSerialNumber() : "";
        }

		@SuppressLint("HardwareIds")
		public static String getImsi(Context context, TelephonyManager tm) {
			return hasPhonePermission(context) ? tm.getSubscriberId() : "";
		}
	}

    /**
     * Reads the whole file as text in the platform default charset through readAll.
     */
    public static String readFile(String path) throws Exception {
        FileReader fr = new FileReader(path);
        String content = readAll(fr);
        fr.close();
        return content;
    }

    /**
     * Appends 4096-character chunks until read returns -1. A read that returns zero characters
     * simply loops again.
     */
    public static String readAll(Reader rd) throws Exception {
        StringBuilder sb = new StringBuilder();
        char[] buf = new char[4096];
        int numRead = 0;
        while ((numRead = rd.read(buf)) >= 0) {
            sb.append(buf, 0, numRead);
        }
        return sb.toString();
    }

    /**
     * Formats each interface's hardware address as upper-case colon-separated hex, but keeps only
     * the address of the interface named wlan0. It returns null when no such interface reports an
     * address.
     */
    public static String getInterfaceMac() throws SocketException {
        Enumeration<NetworkInterface> interfaces = NetworkInterface.getNetworkInterfaces();
        String macLast = null;
        while (interfaces.hasMoreElements()) {
            NetworkInterface network = interfaces.nextElement();
            byte[] mac = network.getHardwareAddress();
            if (mac == null || mac.length == 0) continue;
            StringBuilder sb = new StringBuilder();
            for (byte b : mac) {
                // For example, bytes 0x0A and 0xFF give "0A:FF:" before the trailing colon is
                // removed.
                sb.append(String.format("%02X:", b));
            }
            if (sb.length() > 0) {
                sb.deleteCharAt(sb.length() - 1);
            }

            String curMac = sb.toString();
            if (network.getName().equals("wlan0")) { // keep the wlan0 address
                macLast = curMac;
            }
        }
        return macLast;
    }

	/**
	 * 执行Linux命令行
	 * @param commecdline 命令行命令
	 * @param keyStr 关键字
	 * @return 当命令行当中某一行返回值包含该关键字，则直接返回该值；没有找到则返回null；出错返回空串
	 */
	public String runCommandLine(String commecdline,String keyStr){
		// Stays empty if exec or reading throws, and getMacAddress then passes that empty text
		// through unchanged.
		String result = "";
		InputStreamReader inputStreamReader = null;
		Process p = null;
		try {
			p = Runtime.getRuntime().exec(commecdline);
			inputStreamReader= new InputStreamReader(p.getInputStream());
			BufferedReader bufferedReader = new BufferedReader(inputStreamReader);
			String str = "";
			// Lines are consumed until one contains keyStr. If the output ends first, str is null
			// and the result becomes null instead of the empty default.
			while (( str= bufferedReader.readLine()) != null && !str.contains(keyStr)) {
				Log.i("test", "line: " + str);
			}
			result = str;
			Log.i("test", "result: " + result);
		} catch (Exception ex) {
			ex.printStackTrace();
		} finally {
			if (inputStreamReader != null) {
				try {
					inputStreamReader.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
			if (p != null) {
				p.destroy();
			}
		}
		return result;
	}

	/**
	 * 获取运行系统的mac地址
	 * @return
	 */
	public String getMacAddress(){

		// Takes the first busybox ifconfig line that contains HWaddr. A null result means no such
		// line was found, and the method then returns the text of a string resource instead of an
		// address.
		String mac = runCommandLine("busybox ifconfig","HWaddr");
		if(mac == null){
			return context.getResources().getString(R.string.string_exception_util_phoneinfo_macaddresserror);
		}
		//对该行数据进行解析
		if(mac.length()>0 && mac.contains("HWaddr")) {
			// Takes the text after HWaddr, drops the line's last character, then removes spaces
			// and colons. For example, "HWaddr 00:11:22:33:44:55 " becomes 001122334455.
			String macPart = mac.substring(mac.indexOf("HWaddr") + 6, mac.length() - 1);
			Log.i("test", "Mac:" + macPart + " Mac.length: " + macPart.length());
			if(macPart.length() > 1){
				macPart = macPart.replaceAll(" ","");
				String[] tmp = macPart.split(":");
				String result = "";
				for (int i = 0; i < tmp.length; ++i) {
					result += tmp[i];
				}
				mac = result;
			}
			Log.i("test", mac+" result.length: " + mac.length());
		}
		return mac;
	}
	
    /**
     * compute device hash
     * @return md5 device id
     */
    public String computeDeviceHash(){
        // Because the expression starts with a String, each + appends one digit (a field's length
        // mod 10) rather than adding numbers. This gives "35" plus 13 digits, 15 characters in
        // all; a MODEL of "ABC 12" (6 characters) contributes 6.
        String m_szDevIDShort = "35" +
            Build.BOARD.length() % 10+ Build.BRAND.length() % 10 +
            Build.CPU_ABI.length() % 10 + Build.DEVICE.length() % 10 +
            Build.DISPLAY.length() % 10 + Build.HOST.length() % 10 +
            Build.ID.length() % 10 + Build.MANUFACTURER.length() % 10 +
            Build.MODEL.length() % 10 + Build.PRODUCT.length() % 10 +
            Build.TAGS.length() % 10 + Build.TYPE.length() % 10 +
            Build.USER.length() % 10; //13 digits
        String m_szWLANMAC = null;
        
        m_szWLANMAC = getMacAddress();
        
		// The hashed input joins the stored generated IMEI, the 15-character Build digest and the
		// ifconfig MAC text, so a change in any one of them changes the hash.
		String m_szLongID = getOrCreateImei() + m_szDevIDShort + m_szWLANMAC;
        // compute md5
        MessageDigest m = null;
		try {
			m = MessageDigest.getInstance("MD5");
		} catch (NoSuchAlgorithmException e) {
			 e.printStackTrace();
		}
        m.update(m_szLongID.getBytes(),0,m_szLongID.length());
        // get md5 bytes
        byte p_md5Data[] = m.digest();
        // create a hex string
        String m_szUniqueID = new String();
        // Each digest byte is masked to 0..255 and written as two hex digits, giving 32 characters
        // that are upper-cased afterwards.
        for (int i=0;i<p_md5Data.length;i++) {
            int b =  (0xFF & p_md5Data[i]);
            // if it is a single digit, make sure it have 0 in front (proper padding)
            if (b <= 0xF) m_szUniqueID+="0";
            // add number to string
            m_szUniqueID+=Integer.toHexString(b);
        }   // hex string to uppercase
        m_szUniqueID = m_szUniqueID.toUpperCase();
        return m_szUniqueID;
    }
}
