/*
 * Checks the compass rose page against sensors registered on Robolectric's sensor manager: which
 * sensors it reports, which it listens to, how its heading converges and when it shows the field
 * warning. Each test adds its sensors before open(), and open() reaches the page through
 * AboutTest's consent and menu helpers. send() then pushes one event to the listeners registered
 * for that sensor and idles, so the page's handler has run before the next assertion. Headings are
 * read from the page's compass view and compared within a small tolerance, because the page
 * smooths each reading.
 */
package com.VELRIFEN.EyeGuard;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.shadows.ShadowSensorManager;
import org.robolectric.shadows.ShadowToast;

/** Compass rose page (J19), opened from the main page's "more" menu. */
public class CompassTest extends AppTestBase {
    /**
     * The sensor manager of the shared application; sensors added to its shadow are the ones the
     * page reports and subscribes to.
     */
    private final SensorManager sm = (SensorManager) RuntimeEnvironment.getApplication().getSystemService(Context.SENSOR_SERVICE);
    private final ShadowSensorManager shadow = shadowOf(sm);

    private Sensor add(int type) {
        Sensor s = ShadowSensor.newInstance(type);
        shadow.addSensor(s);
        return s;
    }

    private void send(Sensor s, float... values) {
        // The event goes only to listeners registered for s; the 10 ms idle lets the page's
        // handling finish before the next check.
        shadow.sendSensorEventToListeners(SensorEventBuilder.newBuilder(s, values).setTimestamp(1).build(), s);
        idle(10);
    }

    private compassrose open() throws Exception {
        AboutTest.privacyAgreedEarlier();
        main m = startMain();
        AboutTest.openMenu(m, "指南针");
        assertEquals("CompassRosePage", m.getTitle().toString());
        return main._mainpage.compassRose;
    }

    private boolean listening(Sensor s) {
        // True when any listener is registered for s, so a false result shows that every listener
        // for that sensor is gone.
        for (SensorEventListener l : shadow.getListeners()) if (shadow.hasListener(l, s)) return true;
        return false;
    }

    @Test
    public void compassFollowsAccelerometerAndMagnetometer() throws Exception {
        Sensor acc = add(Sensor.TYPE_ACCELEROMETER);
        Sensor mag = add(Sensor.TYPE_MAGNETIC_FIELD);
        compassrose page = open();
        assertEquals("加速度计: 有\n磁力计(必需): 有\n陀螺仪: 无\n旋转向量: 无\n", page._label1.getText());
        assertFalse(page._lblwarning.getVisible());
        assertTrue(listening(mag));

        // Flat phone, field pointing to the phone's -x side: its top points east (90°).
        send(acc, 0f, 0f, 9.81f);
        // The accelerometer alone leaves the heading at its start value of 0.
        assertEquals(0f, page._compass1._getheading(), 0.01f);
        send(mag, -30f, 0f, -30f);
        // One magnetometer sample moves the shown heading a quarter of the gap: 0 + 0.25 × (90 −
        // 0) = 22.5.
        assertEquals("a quarter of the way to 90°", 22.5f, page._compass1._getheading(), 0.5f);
        // Each further sample keeps 0.75 of the gap, so 67.5 × 0.75^30 ≈ 0.01° is left, well
        // inside the 0.5 tolerance.
        for (int i = 0; i < 30; i++) send(mag, -30f, 0f, -30f);
        assertEquals(90f, page._compass1._getheading(), 0.5f);
        assertEquals("东 · E  90°", page._compass1._headingtext(page._compass1._getheading()));
        // The magnitude is √(30² + 30²) ≈ 42.4 µT, between the thresholds traced at the end of
        // this class.
        assertFalse("42 µT is a normal field", page._lblwarning.getVisible());

        send(mag, 0f, 0f, -100f);
        // 100 µT lies above the 80 µT upper threshold, so the warning label shows.
        assertTrue("100 µT: interference warning", page._lblwarning.getVisible());

        controller.get().onBackPressed();
        idle(100);
        assertEquals("MainPage", controller.get().getTitle().toString());
        // Back pops the page, and closing it must unregister both sensors.
        assertFalse("listeners stop when the page goes", listening(mag) || listening(acc));
    }

    @Test
    public void compassWithoutMagnetometerWarns() throws Exception {
        add(Sensor.TYPE_ACCELEROMETER);
        compassrose page = open();
        assertEquals("加速度计: 有\n磁力计(必需): 无\n陀螺仪: 无\n旋转向量: 无\n", page._label1.getText());
        // With no magnetometer, the page both shows this warning label and raises a toast when it
        // opens.
        assertTrue(page._lblwarning.getVisible());
        assertEquals("⚠该设备没有磁力计, 无法实现指南针功能", page._lblwarning.getText());
        assertEquals("该设备没有磁力计, 指南针不可用", ShadowToast.getTextOfLatestToast());
    }

    /** Rotation vector preferred when present; heading smoothing takes the short way round; field warning hysteresis. */
    @Test
    public void compassRotationVectorSmoothingAndFieldWarningRules() throws Exception {
        Sensor rot = add(Sensor.TYPE_ROTATION_VECTOR);
        add(Sensor.TYPE_ACCELEROMETER);
        Sensor mag = add(Sensor.TYPE_MAGNETIC_FIELD);
        compassrose page = open();
        // With a rotation vector present, the accelerometer and magnetometer pair goes unused, and
        // the rotation vector has a listener.
        assertFalse(page._useaccmag);
        assertTrue(listening(rot));

        // Turned 90° counter-clockwise about z: Android's own orientation gives azimuth 270°.
        float s = (float) Math.sin(Math.PI / 4), c = (float) Math.cos(Math.PI / 4);
        float[] r = new float[9], o = new float[3];
        SensorManager.getRotationMatrixFromVector(r, new float[] {0f, 0f, s, c});
        // getOrientation gives the azimuth in (−180°, 180°]; adding 360 and taking % 360 maps −90°
        // to 270°.
        float expected = (float) ((Math.toDegrees(SensorManager.getOrientation(r, o)[0]) + 360) % 360);
        assertEquals(270f, expected, 0.1f);
        send(rot, 0f, 0f, s); // three values: the scalar part is derived
        // The short way to 270 is −90 from 0, so one step gives 0 + 0.25 × (−90) = −22.5, wrapped
        // to 337.5; going the long way up would have given 67.5.
        assertEquals("from 0° toward 270° the short way: 0 - 22.5", 337.5f, page._compass1._getheading(), 0.5f);
        for (int i = 0; i < 40; i++) send(rot, 0f, 0f, s, c);
        // Over 40 more samples the remaining 67.5° shrinks by 0.75 each time, far below the
        // tolerance.
        assertEquals(expected, page._compass1._getheading(), 0.5f);
        assertEquals("西 · W  270°", page._compass1._headingtext(page._compass1._getheading()));
        // A heading of 359.6 is labelled as north at 0°, not 360.
        assertEquals("北 · N  0°", page._compass1._headingtext(359.6f));

        // Shown above 80 or below 20 µT, hidden again only between 25 and 70.
        float[][] steps = {{85, 1}, {75, 1}, {50, 0}, {22, 0}, {15, 1}, {23, 1}, {30, 0}};
        for (float[] step : steps) {
            send(mag, step[0], 0f, 0f);
            // Each reading lies on x alone, so its magnitude is step[0]. Traced: 85 shows the
            // warning, 75 keeps it, 50 hides it, 22 keeps it hidden, 15 shows it, 23 keeps it and
            // 30 hides it.
            assertEquals(step[0] + " µT", step[1] == 1, page._lblwarning.getVisible());
        }
    }
}
