/*
 * Shows a compass page that picks a heading source once, when the page is created, and feeds the
 * result to the compass view. The choice is the rotation-vector sensor if the device has one,
 * otherwise an accelerometer paired with a magnetometer, otherwise a warning label and toast. The
 * appear and disappear handlers start and stop the sensors that were chosen, using the shared
 * _useaccmag flag. Readings arrive as events under the "Rot", "Acc", "Mag" and "MagMon" prefixes;
 * each heading has the screen rotation added before it reaches _compass1. A separate magnetometer
 * listener measures field strength and toggles _lblwarning.
 */
package com.VELRIFEN.EyeGuard;

import anywheresoftware.b4a.B4AClass;
import anywheresoftware.b4a.BA;

public class compassrose extends B4AClass.ImplB4AClass implements BA.SubDelegator{
    /**
     * Filled on the first initialization of any instance and then reused by later instances, so
     * the sub lookup table is built once per class.
     */
    private static java.util.HashMap<String, java.lang.reflect.Method> htSubs;
    private void innerInitialize(BA _ba) throws Exception {
        if (ba == null) {
            ba = new BA(_ba, this, htSubs, "com.VELRIFEN.EyeGuard.compassrose");
            if (htSubs == null) {
                ba.loadHtSubs(this.getClass());
                htSubs = ba.htSubs;
            }
            
        }
        // In shell mode _class_globals is called by reflection; otherwise it is raised as an
        // event. Either way the fields below are allocated before the page is used.
        if (BA.isShellModeRuntimeCheck(ba)) 
			   this.getClass().getMethod("_class_globals", compassrose.class).invoke(this, new Object[] {null});
        else
            ba.raiseEvent2(null, true, "class_globals", false);
    }

 public anywheresoftware.b4a.keywords.Common __c = null;
public anywheresoftware.b4a.objects.B4XViewWrapper _pageview = null;
public anywheresoftware.b4a.objects.B4XViewWrapper.XUI _xui = null;
public com.VELRIFEN.EyeGuard.hesscompassrose _compass1 = null;
public anywheresoftware.b4a.phone.Phone.PhoneSensors _rotsensor = null;
public anywheresoftware.b4a.phone.Phone.PhoneSensors _accsensor = null;
public anywheresoftware.b4a.phone.Phone.PhoneSensors _magsensor = null;
/**
 * Latest accelerometer reading. The event's array is stored by reference, not copied.
 */
public float[] _accvalues = null;
public float[] _magvalues = null;
/**
 * Set only when the first reading arrives. _updateheading waits until both this flag and
 * _hasmagsensor are true, so no heading is computed from the zero-filled starting arrays.
 */
public boolean _hasaccsensor = false;
public boolean _hasmagsensor = false;
/**
 * Chosen in _b4xpage_created and read by appear and disappear, so the same sensor set that was
 * started is the one stopped.
 */
public boolean _useaccmag = false;
public anywheresoftware.b4a.phone.Phone.PhoneSensors _magmonsensor = null;
public anywheresoftware.b4a.objects.LabelWrapper _label1 = null;
public anywheresoftware.b4a.objects.LabelWrapper _lblwarning = null;
public b4a.example.dateutils _dateutils = null;
public com.VELRIFEN.EyeGuard.main _main = null;
public com.VELRIFEN.EyeGuard.appmodule _appmodule = null;
public com.VELRIFEN.EyeGuard.alertcenter _alertcenter = null;
public com.VELRIFEN.EyeGuard.bootreceiver _bootreceiver = null;
public com.VELRIFEN.EyeGuard.clockguard _clockguard = null;
public com.VELRIFEN.EyeGuard.distanceservice _distanceservice = null;
public com.VELRIFEN.EyeGuard.licsnap _licsnap = null;
public com.VELRIFEN.EyeGuard.monitorconfig _monitorconfig = null;
public com.VELRIFEN.EyeGuard.sensorsservice _sensorsservice = null;
public com.VELRIFEN.EyeGuard.serviceheartbeat _serviceheartbeat = null;
public com.VELRIFEN.EyeGuard.sharehelper _sharehelper = null;
public com.VELRIFEN.EyeGuard.starter _starter = null;
public com.VELRIFEN.EyeGuard.b4xpages _b4xpages = null;
public com.VELRIFEN.EyeGuard.b4xcollections _b4xcollections = null;
public com.VELRIFEN.EyeGuard.httputils2service _httputils2service = null;
public com.VELRIFEN.EyeGuard.xuiviewsutils _xuiviewsutils = null;
public String  _acc_sensorchanged(float[] _values) throws Exception{
// Stores the reading, then tries to compute a heading. Nothing is shown until a magnetometer
// reading has also arrived.
_accvalues = _values;
_hasaccsensor = anywheresoftware.b4a.keywords.Common.True;
_updateheading();
return "";
}
public String  _b4xpage_appear() throws Exception{
if (_useaccmag) { 
_accsensor.StartListening(ba,"Acc");
_magsensor.StartListening(ba,"Mag");
 }else {
_rotsensor.StartListening(ba,"Rot");
 };
// Runs whichever heading source was chosen. The field-strength monitor starts as well.
_magmonsensor.StartListening(ba,"MagMon");
return "";
}
public String  _b4xpage_created(anywheresoftware.b4a.objects.B4XViewWrapper _root1) throws Exception{
_pageview = _root1;
_root1.LoadLayout("CompassRosePage",ba);
_listsensors();
// The three-way choice is made once here. Appear and disappear rely on _useaccmag never changing
// afterwards.
if (_hassensor(android.hardware.Sensor.TYPE_ROTATION_VECTOR)) { 
_rotsensor.Initialize(android.hardware.Sensor.TYPE_ROTATION_VECTOR);
_useaccmag = anywheresoftware.b4a.keywords.Common.False;
appmodule._logmessage(ba,"使用旋转向量传感器");
 }else if((_hassensor(android.hardware.Sensor.TYPE_ACCELEROMETER) && _hassensor(android.hardware.Sensor.TYPE_MAGNETIC_FIELD))) { 
_accsensor.Initialize(android.hardware.Sensor.TYPE_ACCELEROMETER);
_magsensor.Initialize(android.hardware.Sensor.TYPE_MAGNETIC_FIELD);
_useaccmag = anywheresoftware.b4a.keywords.Common.True;
appmodule._logmessage(ba,"旋转向量不存在, 使用加速度计+磁力计融合");
 }else {
// With neither source available, no heading sensor is initialized and the warning label stays as
// the only output.
_lblwarning.setVisible(anywheresoftware.b4a.keywords.Common.True);
_lblwarning.setText(BA.ObjectToCharSequence("⚠该设备没有磁力计, 无法实现指南针功能"));
appmodule._logmessage(ba,"★该设备没有磁力计, 无法实现指南针功能★");
anywheresoftware.b4a.keywords.Common.ToastMessageShow(BA.ObjectToCharSequence(new anywheresoftware.b4a.objects.CSBuilder().Initialize().Color(anywheresoftware.b4a.keywords.Common.Colors.Red).Append(BA.ObjectToCharSequence("该设备没有磁力计, 指南针不可用")).PopAll().getObject()),anywheresoftware.b4a.keywords.Common.True);
 };
 //magnetometer used to monitor field strength
if (_hassensor(android.hardware.Sensor.TYPE_MAGNETIC_FIELD)) { 
_magmonsensor.Initialize(android.hardware.Sensor.TYPE_MAGNETIC_FIELD);
 };
return "";
}
public String  _b4xpage_disappear() throws Exception{
if (_useaccmag) { 
_accsensor.StopListening(ba);
_magsensor.StopListening(ba);
 }else {
_rotsensor.StopListening(ba);
 };
_magmonsensor.StopListening(ba);
return "";
}
public String  _class_globals() throws Exception{
_pageview = new anywheresoftware.b4a.objects.B4XViewWrapper();
_xui = new anywheresoftware.b4a.objects.B4XViewWrapper.XUI();
_compass1 = new com.VELRIFEN.EyeGuard.hesscompassrose();
_rotsensor = new anywheresoftware.b4a.phone.Phone.PhoneSensors();
_accsensor = new anywheresoftware.b4a.phone.Phone.PhoneSensors();
_magsensor = new anywheresoftware.b4a.phone.Phone.PhoneSensors();
// Sized for the three axis values, but replaced by the event arrays once readings arrive.
_accvalues = new float[(int) (3)];
;
_magvalues = new float[(int) (3)];
;
_hasaccsensor = anywheresoftware.b4a.keywords.Common.False;
_hasmagsensor = anywheresoftware.b4a.keywords.Common.False;
_useaccmag = anywheresoftware.b4a.keywords.Common.False;
_magmonsensor = new anywheresoftware.b4a.phone.Phone.PhoneSensors();
_label1 = new anywheresoftware.b4a.objects.LabelWrapper();
_lblwarning = new anywheresoftware.b4a.objects.LabelWrapper();
return "";
}
public int  _getscreenrotation() throws Exception{
anywheresoftware.b4j.object.JavaObject _ctx = null;
anywheresoftware.b4j.object.JavaObject _wm = null;
anywheresoftware.b4j.object.JavaObject _display = null;
_ctx = new anywheresoftware.b4j.object.JavaObject();
_ctx.InitializeContext(ba);
// Reads the current display rotation through reflection on the window service each time it is
// called, so heading events pick up orientation changes.
_wm = (anywheresoftware.b4j.object.JavaObject) anywheresoftware.b4a.AbsObjectWrapper.ConvertToWrapper(new anywheresoftware.b4j.object.JavaObject(), _ctx.RunMethod("getSystemService",new Object[]{(Object)("window")}));
_display = (anywheresoftware.b4j.object.JavaObject) anywheresoftware.b4a.AbsObjectWrapper.ConvertToWrapper(new anywheresoftware.b4j.object.JavaObject(), _wm.RunMethod("getDefaultDisplay",(Object[])(anywheresoftware.b4a.keywords.Common.Null)));
 //rotation index (0..3) converted to degrees
return (int) (BA.ObjectToNumber(_display.RunMethod("getRotation",(Object[])(anywheresoftware.b4a.keywords.Common.Null))))*90;
}
public boolean  _hassensor(int _sensortype) throws Exception{
anywheresoftware.b4j.object.JavaObject _ctx = null;
anywheresoftware.b4j.object.JavaObject _sensormanager = null;
anywheresoftware.b4j.object.JavaObject _sensor = null;
_ctx = new anywheresoftware.b4j.object.JavaObject();
_ctx.InitializeContext(ba);
_sensormanager = (anywheresoftware.b4j.object.JavaObject) anywheresoftware.b4a.AbsObjectWrapper.ConvertToWrapper(new anywheresoftware.b4j.object.JavaObject(), _ctx.RunMethod("getSystemService",new Object[]{(Object)("sensor")}));
_sensor = (anywheresoftware.b4j.object.JavaObject) anywheresoftware.b4a.AbsObjectWrapper.ConvertToWrapper(new anywheresoftware.b4j.object.JavaObject(), _sensormanager.RunMethod("getDefaultSensor",new Object[]{(Object)(_sensortype)}));
// getDefaultSensor yields null when the type is missing, so an uninitialized wrapper means the
// device lacks that sensor.
return _sensor.IsInitialized();
}
public Object  _initialize(anywheresoftware.b4a.BA _ba) throws Exception{
innerInitialize(_ba);
return this;}
public String  _listsensors() throws Exception{
anywheresoftware.b4j.object.JavaObject _ctx = null;
anywheresoftware.b4j.object.JavaObject _sensormanager = null;
String[] _sensornames = null;
int[] _sensortypes = null;
String _result = "";
int _i = 0;
anywheresoftware.b4j.object.JavaObject _sensor = null;
_ctx = new anywheresoftware.b4j.object.JavaObject();
_ctx.InitializeContext(ba);
_sensormanager = (anywheresoftware.b4j.object.JavaObject) anywheresoftware.b4a.AbsObjectWrapper.ConvertToWrapper(new anywheresoftware.b4j.object.JavaObject(), _ctx.RunMethod("getSystemService",new Object[]{(Object)("sensor")}));
// The names and types are parallel arrays: index i of one describes index i of the other, so both
// must stay the same length and in the same order.
_sensornames = new String[]{"加速度计","磁力计(必需)","陀螺仪","旋转向量"};
_sensortypes = new int[]{android.hardware.Sensor.TYPE_ACCELEROMETER,android.hardware.Sensor.TYPE_MAGNETIC_FIELD,android.hardware.Sensor.TYPE_GYROSCOPE,android.hardware.Sensor.TYPE_ROTATION_VECTOR};
_result = "";
{
final int step = 1;
final int limit = (int) (_sensornames.length-1);
// Loops over every index from 0 to length - 1, logging each sensor as present or absent and
// appending one CRLF-terminated line per sensor to the label text.
for (_i = (int) (0) ; (step > 0 && _i <= limit) || (step < 0 && _i >= limit); _i = ((int)(0 + _i + step)) ) {
_sensor = (anywheresoftware.b4j.object.JavaObject) anywheresoftware.b4a.AbsObjectWrapper.ConvertToWrapper(new anywheresoftware.b4j.object.JavaObject(), _sensormanager.RunMethod("getDefaultSensor",new Object[]{(Object)(_sensortypes[_i])}));
if (_sensor.IsInitialized()) { 
appmodule._logmessage(ba,_sensornames[_i]+": 有");
_result = _result+_sensornames[_i]+": 有"+anywheresoftware.b4a.keywords.Common.CRLF;
 }else {
appmodule._logmessage(ba,_sensornames[_i]+": ★无★");
_result = _result+_sensornames[_i]+": 无"+anywheresoftware.b4a.keywords.Common.CRLF;
 };
 }
};
_label1.setText(BA.ObjectToCharSequence(_result));
return "";
}
public String  _mag_sensorchanged(float[] _values) throws Exception{
_magvalues = _values;
_hasmagsensor = anywheresoftware.b4a.keywords.Common.True;
_updateheading();
return "";
}
public String  _magmon_sensorchanged(float[] _values) throws Exception{
float _x = 0f;
float _y = 0f;
float _z = 0f;
float _strength = 0f;
_x = _values[(int) (0)];
_y = _values[(int) (1)];
_z = _values[(int) (2)];
// Field magnitude of the three axes. Example: readings (30, 40, 0) give 50.
_strength = (float) (anywheresoftware.b4a.keywords.Common.Sqrt(_x*_x+_y*_y+_z*_z));
 //show the warning outside 20..80, hide it again only within 25..70
if (anywheresoftware.b4a.keywords.Common.Not(_lblwarning.getVisible())) { 
if ((_strength>80 || _strength<20)) { 
_lblwarning.setVisible(anywheresoftware.b4a.keywords.Common.True);};
 }else {
if ((_strength>=25 && _strength<=70)) { 
_lblwarning.setVisible(anywheresoftware.b4a.keywords.Common.False);};
 };
return "";
}
public String  _rot_sensorchanged(float[] _values) throws Exception{
float _angle = 0f;
// Example: an azimuth of 300 with the screen at 90 gives 390, and the modulo brings it to 30.
_angle = (float) ((_getazimuthfromrotationvector(_values)+_getscreenrotation())%360);
_compass1._setheading(_angle);
return "";
}
/**
 * Converts the rotation-vector quaternion (x, y, z, w) to a compass azimuth in degrees in the
 * range 0 to under 360.
 */
public float  _getazimuthfromrotationvector(float[] _rotationvector) throws Exception{
float _x = 0f;
float _y = 0f;
float _z = 0f;
float _w = 0f;
float _sqrw = 0f;
float _num = 0f;
float _denom = 0f;
float _sinp = 0f;
float _azimuth = 0f;
_x = _rotationvector[(int) (0)];
_y = _rotationvector[(int) (1)];
_z = _rotationvector[(int) (2)];
_w = 0f;
// Some devices report only three components. In that case w is rebuilt so the quaternion has unit
// length.
if (_rotationvector.length>=4) { 
_w = _rotationvector[(int) (3)];
 }else {
 //derive the scalar component from the unit quaternion
_sqrw = (float) (1-_x*_x-_y*_y-_z*_z);
// Clamping stops rounding error from making the square root negative. Example: x = y = z = 0
// except z = 0.6 gives sqrw 0.64 and w 0.8.
_w = (float) (anywheresoftware.b4a.keywords.Common.Sqrt(_sqrw<0 ? 0 : _sqrw));
 };
// Continuing that example: num = -0.96 and denom = 0.28, and sinp is 0, so the first branch gives
// atan2 ≈ -73.7 degrees.
_num = (float) (2*(_x*_y-_w*_z));
_denom = (float) (1-2*(_x*_x+_z*_z));
_sinp = (float) (2*(_y*_z+_w*_x));
_azimuth = 0f;
 //near vertical orientation use an alternative axis pair
if (anywheresoftware.b4a.keywords.Common.Abs(_sinp)<0.7) { 
_azimuth = (float) (anywheresoftware.b4a.keywords.Common.ATan2(_num,_denom));
 }else {
_azimuth = (float) (anywheresoftware.b4a.keywords.Common.ATan2(-2*(_x*_z+_w*_y),-2*(_y*_z-_w*_x)));
 };
_azimuth = (float) (_azimuth*180/(double)anywheresoftware.b4a.keywords.Common.cPI);
// Negative angles wrap into range. Example: -73.7 becomes 286.3.
return _azimuth<0 ? _azimuth+360 : _azimuth;
}
public String  _show() throws Exception{
b4xpages._showpage(ba,b4xpages._getpage(ba,this));
return "";
}
@Override
public Object callSub(String sub, Object sender, Object[] args) throws Exception {
BA.senderHolder.set(sender);
// Only these two names are matched here; any other name returns SubNotFound.
if (BA.fastSubCompare(sub, "B4XPAGE_CREATED"))
	return _b4xpage_created((anywheresoftware.b4a.objects.B4XViewWrapper) args[0]);
if (BA.fastSubCompare(sub, "SHOW"))
	return _show();
return BA.SubDelegator.SubNotFound;
}
public String  _updateheading() throws Exception{
float[] _r = null;
anywheresoftware.b4j.object.JavaObject _sm = null;
float _azimuth = 0f;
float _angle = 0f;
 //both accelerometer and magnetometer readings are needed
if (anywheresoftware.b4a.keywords.Common.Not(_hasaccsensor && _hasmagsensor)) { 
if (true) return "";};
_r = new float[(int) (9)];
;
_sm = new anywheresoftware.b4j.object.JavaObject();
_sm.InitializeStatic("android.hardware.SensorManager");
// getRotationMatrix fills the 9-element row-major matrix _r in place. It returns false when the
// readings cannot give a matrix, for example during free fall, and then no heading is set.
if (anywheresoftware.b4a.keywords.Common.Not(BA.ObjectToBoolean(_sm.RunMethod("getRotationMatrix",new Object[]{(Object)(_r),anywheresoftware.b4a.keywords.Common.Null,(Object)(_accvalues),(Object)(_magvalues)})))) { 
if (true) return "";};
_azimuth = 0f;
// _r[7] is the row 2, column 1 element. The same 0.7 tilt switch as in the rotation-vector path
// chooses between the _r[1]/_r[4] pair and the negated _r[2]/_r[5] pair.
if (anywheresoftware.b4a.keywords.Common.Abs(_r[(int) (7)])<0.7) { 
_azimuth = (float) (anywheresoftware.b4a.keywords.Common.ATan2(_r[(int) (1)],_r[(int) (4)]));
 }else {
_azimuth = (float) (anywheresoftware.b4a.keywords.Common.ATan2(-_r[(int) (2)],-_r[(int) (5)]));
 };
_azimuth = (float) (_azimuth*180/(double)anywheresoftware.b4a.keywords.Common.cPI);
// The azimuth is normalized to 0 to 360, the screen rotation is added, and the sum is wrapped
// again. Example: 350 with a rotation of 90 gives 80.
_angle = (float) (((_azimuth<0 ? _azimuth+360 : _azimuth)+_getscreenrotation())%360);
_compass1._setheading(_angle);
return "";
}
}
