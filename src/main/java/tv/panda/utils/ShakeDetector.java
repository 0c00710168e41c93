/*
 * Detects device shakes from the accelerometer and calls a listener once enough strong readings
 * arrive within about one second. The constructor tunes the threshold and the required count by
 * manufacturer. startListening and stopListening register and unregister the single sensor
 * listener. On each reading, that listener updates the shared count and start-time fields.
 */
package tv.panda.utils;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.os.Build;

public class ShakeDetector {
    private SensorManager sensorManager;
    private OnShakeListener listener;
    private String manufacturer;//手机厂商

    //本轮摇晃开始的时间
    private long lastShakeTime = 0;

    //摇晃检测阈值,影响灵敏度
    private int shakeThreshold = 18;
    //触发摇晃事件所需的摇晃次数
    private int requiredShakeCount = 3;
    //本轮已检测到的摇晃次数
    private long shakeCount = 0;

    private SensorEventListener sensorListener = new SensorEventListener() {//注册监听加速传感器
        @Override
        public void onSensorChanged(SensorEvent sensorEvent) {
            float[] values = sensorEvent.values;//空间中x, y, z轴上的值，以m/s^2计量
            float x = values[0];// 左右摇动
            float y = values[1];// 上下摇动
            float z = values[2];// 前后摇动

            // A reading counts when the magnitude on any axis exceeds its threshold; z always uses
            // 19, whatever the manufacturer setting.
            if (isOverThreshold(x, shakeThreshold) || isOverThreshold(y, shakeThreshold) || isOverThreshold(z, 19)) {
                if (shakeCount == 0) {
                    lastShakeTime = System.currentTimeMillis();
                }
                // With the default count of 3, the first strong reading stamps the start time and
                // raises the count to 1, and the second raises it to 2. The third fires the
                // listener if it arrives within 1000 ms of the first. The count resets to 0 either
                // way.
                if (shakeCount >= requiredShakeCount - 1) {
                    if (System.currentTimeMillis() - lastShakeTime <= 1000) {
                        if (listener != null) {
                            listener.onShakeEvent();
                        }
                    }
                    shakeCount = 0;
                } else {
                    // A late reading resets the count without starting a new window; the next
                    // strong reading stamps a fresh start time.
                    if (System.currentTimeMillis() - lastShakeTime > 1000) {
                        shakeCount = 0;
                    } else {
                        shakeCount++;
                    }
                }
            }
        }

        @Override
        public void onAccuracyChanged(Sensor sensor, int i) {

        }

        //绝对值超过阈值且小于1000时视为摇晃
        private boolean isOverThreshold(float value, float threshold) {
            float abs = Math.abs(value);
            return (abs > threshold && abs < 1000);
        }
    };

    public ShakeDetector(Context context, OnShakeListener listener) {
        this.sensorManager = (SensorManager) context.getApplicationContext().getSystemService(Context.SENSOR_SERVICE);
        this.listener = listener;
        this.manufacturer = Build.MANUFACTURER;

        //按厂商调整灵敏度
        if (isSmartisan()) {
            // With a required count of 1, the first reading above 14 fires at once, because its
            // own start time is stamped just before the check.
            shakeThreshold = 14;
            requiredShakeCount = 1;
        } else if (isHuawei() || isXiaomi()) {
            shakeThreshold = 15;
        }
    }

    public void startListening() {
        if (sensorManager != null) {
            sensorManager.registerListener(sensorListener,
                    sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER),
                    SensorManager.SENSOR_DELAY_NORMAL);
        }
    }

    public void stopListening() {
        if (sensorManager != null) {
            // The count and start time are not cleared here, so a partial shake can carry over
            // into a later startListening within a second.
            sensorManager.unregisterListener(sensorListener);
        }

    }

    //摇晃事件
    public interface OnShakeListener {
        void onShakeEvent();
    }

    public boolean isSmartisan() {
        // Build.MANUFACTURER is compared without regard to case, as in the other two checks.
        return this.manufacturer.equalsIgnoreCase("smartisan");
    }

    public boolean isHuawei() {
        return this.manufacturer.equalsIgnoreCase("HUAWEI");
    }

    public boolean isXiaomi() {
        return this.manufacturer.equalsIgnoreCase("Xiaomi");
    }
}
