// Stand-in for the B4A Phone library's Phone type and its nested ContentChooser, PhoneSensors and
// PhoneVibrate: device facts, a content picker, sensor events and the vibrator, on Android's own classes.
// Written from the project's call sites.
package anywheresoftware.b4a.phone;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.net.Uri;
import android.os.Build;
import android.os.VibrationEffect;
import android.os.Vibrator;

import anywheresoftware.b4a.BA;

public class Phone {
    public static int getSdkVersion() { return Build.VERSION.SDK_INT; }
    public static String getModel() { return Build.MODEL; }
    public static String getManufacturer() { return Build.MANUFACTURER; }

    /** Lets the user pick content; raises Event_Result(success, dir, fileName) with dir "ContentDir" and the
     *  content Uri as fileName (File.OpenInput reads that pair through the ContentResolver). */
    public static class ContentChooser {
        private String eventName;

        public void Initialize(String eventName) { this.eventName = eventName; }

        public void Show(final BA ba, String mimeType, String title) {
            Intent i = new Intent(Intent.ACTION_GET_CONTENT).setType(mimeType).addCategory(Intent.CATEGORY_OPENABLE);
            ba.startActivityForResult((resultCode, data) -> {
                Uri uri = resultCode == Activity.RESULT_OK && data != null ? data.getData() : null;
                ba.raiseEvent(this, eventName + "_result", uri != null, uri != null ? "ContentDir" : "",
                        uri != null ? uri.toString() : "");
            }, Intent.createChooser(i, title));
        }
    }

    /** One sensor; each reading raises Event_SensorChanged(float[] values) on the module of the BA. */
    public static class PhoneSensors {
        public static final int TYPE_ACCELEROMETER = Sensor.TYPE_ACCELEROMETER;
        @SuppressWarnings("deprecation")
        public static final int TYPE_ORIENTATION = Sensor.TYPE_ORIENTATION;
        private int type;
        private SensorEventListener listener;

        public void Initialize(int sensorType) { type = sensorType; }

        /** Returns false when the device has no such sensor. */
        public boolean StartListening(final BA ba, String eventName) {
            StopListening(ba);
            SensorManager sm = manager();
            Sensor s = sm.getDefaultSensor(type);
            if (s == null) return false;
            final String event = eventName + "_sensorchanged";
            listener = new SensorEventListener() {
                public void onSensorChanged(SensorEvent e) { ba.raiseEvent(PhoneSensors.this, event, (Object) e.values.clone()); }
                public void onAccuracyChanged(Sensor sensor, int accuracy) { }
            };
            return sm.registerListener(listener, s, SensorManager.SENSOR_DELAY_NORMAL);
        }

        public void StopListening(BA ba) {
            if (listener != null) manager().unregisterListener(listener);
            listener = null;
        }

        private static SensorManager manager() {
            return (SensorManager) BA.applicationContext.getSystemService(Context.SENSOR_SERVICE);
        }
    }

    public static class PhoneVibrate {
        @SuppressWarnings("deprecation")
        public static void Vibrate(BA ba, long milliseconds) {
            Vibrator v = (Vibrator) BA.applicationContext.getSystemService(Context.VIBRATOR_SERVICE);
            if (Build.VERSION.SDK_INT >= 26) v.vibrate(VibrationEffect.createOneShot(milliseconds, VibrationEffect.DEFAULT_AMPLITUDE));
            else v.vibrate(milliseconds);
        }
    }
}
