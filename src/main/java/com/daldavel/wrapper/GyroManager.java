package com.daldavel.wrapper;

import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.os.Build;

/**
 * Readings live in static fields, so all callers share one smoothed state.
 */
public class GyroManager implements SensorEventListener {
	
	private static long g_curTime = 0;
	private static long g_preTime = 0;
	private static float gyro[] = new float[3];
	private static GyroManager manager = new GyroManager();
	
	public static GyroManager getInstance(){
		return manager;
	}
	
	/**
	 * Returns the live array; later events overwrite it in place.
	 */
	public static float[] getGyro(){
		return gyro;
	}
	
	public void onAccuracyChanged(Sensor sensor, int accuracy){
	}

	
	public void onSensorChanged(SensorEvent event){
		float[] value = event.values;
		g_preTime = g_curTime;
		g_curTime = System.currentTimeMillis();
		// 20 ms between events gives w1 = 0.14, moving each axis 14% toward the new sample; the first
		// event, or one after a gap of 143 ms or more, lands on the sample.
		float w1 = Math.min((g_curTime - g_preTime) * 0.007f, 1.0f);
		// API levels 11-13 report the axes rotated, so x and y are swapped here
		if(Build.VERSION.SDK_INT == Build.VERSION_CODES.HONEYCOMB || Build.VERSION.SDK_INT == Build.VERSION_CODES.HONEYCOMB_MR1 || Build.VERSION.SDK_INT == Build.VERSION_CODES.HONEYCOMB_MR2){			
	        gyro[0] = gyro[0] * (1.0f - w1) + value[1] * w1;
	        gyro[1] = gyro[1] * (1.0f - w1) - value[0] * w1;
	        gyro[2] = gyro[2] * (1.0f - w1) + value[2] * w1;
		}else{
	        gyro[0] = gyro[0] * (1.0f - w1) + value[0] * w1;
	        gyro[1] = gyro[1] * (1.0f - w1) + value[1] * w1;
	        gyro[2] = gyro[2] * (1.0f - w1) + value[2] * w1;
		}
    }
}
