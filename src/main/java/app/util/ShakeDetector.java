/*
 * Watches the accelerometer and, when any axis exceeds 19 in magnitude, vibrates and posts message
 * 20008 to a supplied Handler. register stores the shake setting in enabled and attaches the
 * listener only when the setting is on, and unregister detaches only while enabled is true. Each
 * qualifying event also checks the isSharkExit preference, which defaults to true. Vibration
 * happens only if the public context field has been set.
 */
package app.util;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.os.Handler;

import com.solterix.ypfree.AppContext;

import app.cache.PrefsFactory;

/**
* 实现手机摇一摇的监听和震动提醒
*/
public class ShakeDetector {
	
	//定义sensor管理器
	public SensorManager sensorManager = null;
	
	//传感器监听
	public ShakeListener listener = null;

	//定义上下文
	public Context context = null;

	/**
	 * Receives the shake message. When it is null, shakes still vibrate but post nothing.
	 */
	public Handler handler = null;

	/**
	 * Starts as true and is overwritten by register, so unregister on a detector that was never
	 * registered still calls unregisterListener.
	 */
	public boolean enabled = true;

	public ShakeDetector(SensorManager manager, Handler handler){
		this.init(manager, handler);
	}
	
	//初始化
	public final void init(SensorManager manager, Handler handler) {
		sensorManager = manager;
		listener = new ShakeListener();
		this.handler = handler;
	}
	
	//注册相关方法
	public void register(){
		// The setting is read again on every register call, so a change takes effect at the next
		// registration.
		enabled = PrefsFactory.settingPrefs().isShakeCloseGameStream();

		if (!enabled){
			return;
		}

		if (sensorManager == null)
			return;

		sensorManager.registerListener(listener, sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER), SensorManager.SENSOR_DELAY_NORMAL);
	}
	
	//取消注册
	public void unregister(){
		if (!enabled)
			return;

		if (sensorManager == null)
			return;
		
		sensorManager.unregisterListener(listener);
	}
	
	//内部类实现SensorEventListener
	public class ShakeListener implements SensorEventListener {
		
		@Override
		public void onSensorChanged(SensorEvent event) {
			//获取三个方向上面的加速度值
			float x = event.values[SensorManager.DATA_X];
			float y = event.values[SensorManager.DATA_Y];
			float z = event.values[SensorManager.DATA_Z];
			
			//判断是否摇一摇
			if (Math.abs(x) > 19 || Math.abs(y) > 19 || Math.abs(z) > 19) {

			    boolean enabled = SharedPrefs.getBoolean2(AppContext.getInstance3(), "isSharkExit", true);
			    if (!enabled){
			        return;
                }

				if (getContext() != null) {
					VibrationUtil.vibrate(getContext());
				}

				if (getHandler() != null) {
					getHandler().sendEmptyMessage(20008);
				}
			}
			
		}
		
		//当前传感器精度发生变化时调用
		@Override
		public void onAccuracyChanged(Sensor sensor, int accuracy) {
		}
		
	}

	public Context getContext() {

		return context;
	}

	public Handler getHandler() {
		return handler;
	}
}
