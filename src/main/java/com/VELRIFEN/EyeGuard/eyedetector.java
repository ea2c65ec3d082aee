/*
 * Measures how far the user's face is from the front camera. It samples preview frames for a short
 * burst and reports the median eye distance in pixels. _startmeasure or _startverify opens the
 * camera through openFrontCam and enables a 150 ms frame timer and a burst timer. On each frame
 * tick, the code pulls the newest frame with getFrame, runs face detection through the JavaObject
 * bridge and stores positive results in _ipdsamples, plus skin ratios in _skinsamples in verify
 * mode. When the burst timer fires, _tmrburst_tick takes medians, calls _stopcapture and posts a
 * BurstDone or VerifyDone event to the callback module under its event prefix.
 */
package com.VELRIFEN.EyeGuard;

import android.graphics.SurfaceTexture;
import android.hardware.Camera;
import android.util.Log;

import anywheresoftware.b4a.AbsObjectWrapper;
import anywheresoftware.b4a.B4AClass;
import anywheresoftware.b4a.BA;
import anywheresoftware.b4a.keywords.Common;
import anywheresoftware.b4a.objects.Timer;
import anywheresoftware.b4a.objects.collections.List;
import anywheresoftware.b4j.object.JavaObject;

import b4a.example.dateutils;

import java.lang.reflect.Method;
import java.util.HashMap;

/**
 * _initialize must run before either start call, because it initializes the timers and lists and
 * builds the bridge that every RunMethod call goes through.
 */
public class eyedetector extends B4AClass.ImplB4AClass implements BA.SubDelegator{
       /**
        * Static and shared by all instances: it is filled by loadHtSubs on the first
        * innerInitialize and reused by later instances.
        */
       private static HashMap<String, Method> htSubs;
	public Object _callbackmodule = null;
	public String _eventprefix = "";
	/**
	 * Wraps this object so that the B4A-side subs can call openFrontCam, getFrame, detectIpd and
	 * the rest by name.
	 */
	public JavaObject _nativebridge = null;
	/**
	 * Ticks every 150 ms while a session runs; each tick tries to process one frame.
	 */
	public Timer _frametimer = null;
	/**
	 * Its first tick ends the session: after 2000 ms for a measure run, or after _verify_burst_ms
	 * for a verify run.
	 */
	public Timer _bursttimer = null;
	/**
	 * Positive eye distances in pixels from the current session; each start call clears it.
	 */
	public List _ipdsamples = null;
	/**
	 * Set before the camera is opened, so a second start call returns at once; it is cleared on
	 * open failure or in _stopcapture.
	 */
	public boolean _busy = false;
	/**
	 * True while one frame is being processed, so overlapping frame ticks skip instead of queuing
	 * detections.
	 */
	public boolean _frameinflight = false;
	/**
	 * Skin ratios between 0 and 1, filled only in verify mode.
	 */
	public List _skinsamples = null;
	public boolean _verifymode = false;
	public int _verify_burst_ms = 0;

	/**
	 * Creates the BA context once per instance and then resets all fields via _class_globals,
	 * either by reflection in shell mode or through raiseEvent2 otherwise.
	 */
	private void innerInitialize(BA _ba) throws Exception {
		if (ba == null) {
			ba = new BA(_ba, this, htSubs, "com.VELRIFEN.EyeGuard.eyedetector");
			if (htSubs == null) {
				ba.loadHtSubs(this.getClass());
				htSubs = ba.htSubs;
			}
		}
		if (BA.isShellModeRuntimeCheck(ba)) {
			this.getClass().getMethod("_class_globals", com.VELRIFEN.EyeGuard.eyedetector.class).invoke(this, new Object[] {null});
			return;
		}
		ba.raiseEvent2(null, true, "class_globals", false);
	}

	/**
	 * The Camera API needs a preview target before startPreview delivers frames, so an offscreen
	 * texture is used; it is static, so opening again replaces the one made by any instance.
	 */
	private static SurfaceTexture previewTexture;
	private Camera cam;
	/**
	 * Written by the preview callback and taken and cleared by getFrame; only the newest frame is
	 * kept.
	 */
	private byte[] lastFrame;
	/**
	 * Set by openFrontCam and read back through getW, getH and getRot when frames are decoded.
	 */
	private int previewWidth, previewHeight, cameraRotation;

	/**
	 * Returns "ok", "nofront" at once when no front camera exists, or "err:" plus the last
	 * exception after three attempts; callers compare the result with "ok".
	 */
	public String openFrontCam() {
    String lastErr = "unknown";
    for (int retry = 0; retry < 3; retry++) {
        try {
            // second/third attempt cleanup old camera handle
            if (cam != null) {
                try {
                    cam.release();
                } catch (Exception e) {
                }
                cam = null;
            }

            // find front camera
            int id = -1;
            Camera.CameraInfo info = new Camera.CameraInfo();
            for (int i = 0; i < Camera.getNumberOfCameras(); i++) {
                Camera.getCameraInfo(i, info);
                if (info.facing == Camera.CameraInfo.CAMERA_FACING_FRONT) {
                    id = i;
                    // Sensor orientation in degrees; detection starts rotating frames from this
                    // angle.
                    cameraRotation = info.orientation;
                    break;
                }
            }
            if (id < 0) {
                return "nofront";
            }

            cam = Camera.open(id);

            Camera.Parameters p = cam.getParameters();

            // choose preview size: smallest area with width >= 480, else smallest overall
            Camera.Size best = null;
            Camera.Size smallest = null;
            for (Camera.Size s : p.getSupportedPreviewSizes()) {
                if (smallest == null || s.width * s.height < smallest.width * smallest.height) {
                    smallest = s;
                }
                if (s.width >= 480 && (best == null
                        || s.width * s.height < best.width * best.height)) {
                    best = s;
                }
            }
            if (best == null) {
                best = smallest;
            }
            p.setPreviewSize(best.width, best.height);
            previewWidth = best.width;
            previewHeight = best.height;
            cam.setParameters(p);

            // setPreviewTexture
            if (previewTexture != null) previewTexture.release();
            previewTexture = new SurfaceTexture(0);
            cam.setPreviewTexture(previewTexture);
            // Runs once per preview frame and overwrites the reference, so frames that are not
            // collected before the next one arrives are dropped.
            cam.setPreviewCallback(new Camera.PreviewCallback() {
                @Override
                public void onPreviewFrame(byte[] data, Camera camera) {
                    lastFrame = data;
                }
            });
            cam.startPreview();
            // Stamps the open time, which getFrame uses to discard the first 400 ms of frames.
            camOpenMs = System.currentTimeMillis();

            Log.i("EyeCam", "openFrontCam ok, retry=" + retry
                    + ", size=" + previewWidth + "x" + previewHeight);
            return "ok";
        } catch (Exception e) {
            lastErr = e.toString();
            Log.e("EyeCam", "openFrontCam failed, retry=" + retry, e);

            // Releases a half-opened camera so the next attempt starts fresh.
            try {
                if (cam != null) {
                    cam.release();
                }
            } catch (Exception e1) {
            }
            cam = null;

            try {
                // Waits 500 ms after each failure, the third included, so an open call that fails
                // every time blocks the caller for at least 1.5 s.
                Thread.sleep(500);
            } catch (InterruptedException ie) {
            }
        }
    }
    return "err:" + lastErr;
}
private long camOpenMs;
/**
 * Hands out each frame at most once by clearing lastFrame; it returns null within 400 ms of
 * opening or when no new frame has arrived since the last call.
 */
public byte[] getFrame() {
    if (System.currentTimeMillis() - camOpenMs < 400) {
        lastFrame = null;
        return null;                     // 摄像头刚打开时的帧丢弃
    }
    byte[] f = lastFrame;
    lastFrame = null;
    return f;
}
public int getW()   { return previewWidth; }
public int getH()   { return previewHeight; }
public int getRot() { return cameraRotation; }
/**
 * Clears the callback before stopping so no frame lands during teardown, swallows errors and
 * always nulls cam, so it can be called when no camera is open.
 */
public void closeCam() {
    try {
        if (cam != null) {
            cam.setPreviewCallback(null);
            cam.stopPreview();
            cam.release();
        }
    } catch (Exception e) {
    }
    cam = null;
}

/**
 * @return 眼间距像素，检测失败 -1
 */
public float detectIpd(byte[] nv21, int w, int h, int rot) {
    // Compresses NV21 to JPEG at quality 70 and decodes it to a Bitmap, then tries up to four
    // rotations. It returns the largest eyesDistance among faces with confidence of at least 0.3
    // from the first rotation that yields one, and -1 if no rotation does or on any exception.
    try {
        // NV21 -> JPEG -> Bitmap
        android.graphics.YuvImage yuv = new android.graphics.YuvImage(nv21, android.graphics.ImageFormat.NV21, w, h, null);
        java.io.ByteArrayOutputStream bos = new java.io.ByteArrayOutputStream();
        yuv.compressToJpeg(new android.graphics.Rect(0, 0, w, h), 70, bos);
        android.graphics.Bitmap bmp = android.graphics.BitmapFactory.decodeByteArray(bos.toByteArray(), 0, bos.size());

        // 依次旋转到正立
        for (int tries = 0; tries < 4; tries++) {
            // Example: with rot 270, the angles tried are 270, 0, 90 and 180.
            int ang = (rot + tries * 90) % 360;
            android.graphics.Bitmap b = bmp;
            if (ang != 0) {
                android.graphics.Matrix m = new android.graphics.Matrix();
                m.postRotate(ang);
                // For 90 or 270 degrees, the output bitmap has width and height swapped; the
                // detector below is sized from the rotated bitmap.
                b = android.graphics.Bitmap.createBitmap(bmp, 0, 0, w, h, m, true);
            }
            // FaceDetector 要求 RGB_565
            android.graphics.Bitmap b565 = b.copy(android.graphics.Bitmap.Config.RGB_565, false);
            // The detector finds at most three faces per frame.
            android.media.FaceDetector fd = new android.media.FaceDetector(b565.getWidth(), b565.getHeight(), 3);
            android.media.FaceDetector.Face[] faces = new android.media.FaceDetector.Face[3];
            int n = fd.findFaces(b565, faces);
            if (n > 0) {
                // Starts at -1 so that only a face passing the confidence filter can set it; if
                // every face is filtered out, the loop moves on to the next rotation.
                float ipd = -1f;
                for (int i = 0; i < n; i++) {
                    if (faces[i].confidence() < 0.3f) continue;   // 过滤低置信度的人脸
                    float eyeDist = faces[i].eyesDistance();
                    if (eyeDist > ipd) ipd = eyeDist;
                }
                if (ipd > 0) return ipd;
            }
        }
    } catch (Exception e) {
    }
    return -1f;
}

/**
 * Runs the same detection as detectIpd but returns "ipd;skin". It gives "-1;skin" when no face is
 * found and "-1;-1" on an exception, e.g. "-1;0.42".
 */
public String detectIpdSkin(byte[] nv21, int w, int h, int rot) {
    try {
        android.graphics.YuvImage yuv = new android.graphics.YuvImage(nv21, android.graphics.ImageFormat.NV21, w, h, null);
        java.io.ByteArrayOutputStream bos = new java.io.ByteArrayOutputStream();
        yuv.compressToJpeg(new android.graphics.Rect(0, 0, w, h), 70, bos);
        android.graphics.Bitmap bmp = android.graphics.BitmapFactory.decodeByteArray(bos.toByteArray(), 0, bos.size());

        // Computed once on the unrotated bitmap, since rotation does not change the share of skin
        // pixels.
        float skinRatio = skinRatioOf(bmp);
        for (int tries = 0; tries < 4; tries++) {
            int ang = (rot + tries * 90) % 360;
            android.graphics.Bitmap b = bmp;
            if (ang != 0) {
                android.graphics.Matrix m = new android.graphics.Matrix();
                m.postRotate(ang);
                b = android.graphics.Bitmap.createBitmap(bmp, 0, 0, w, h, m, true);
            }
            android.graphics.Bitmap b565 = b.copy(android.graphics.Bitmap.Config.RGB_565, false);
            android.media.FaceDetector fd = new android.media.FaceDetector(b565.getWidth(), b565.getHeight(), 3);
            android.media.FaceDetector.Face[] faces = new android.media.FaceDetector.Face[3];
            int n = fd.findFaces(b565, faces);
            if (n > 0) {
                float ipd = -1f;
                for (int i = 0; i < n; i++) {
                    if (faces[i].confidence() < 0.3f) continue;
                    float eyeDist = faces[i].eyesDistance();
                    if (eyeDist > ipd) ipd = eyeDist;
                }
                // Example: eye distance 52.5 and ratio 0.31 give "52.5;0.31", which the frame tick
                // splits on ';'.
                if (ipd > 0) return ipd + ";" + skinRatio;
            }
        }
        return "-1;" + skinRatio;
    } catch (Exception e) {
        // Both parts are negative, so the frame tick stores neither sample.
        return "-1;-1";
    }
}

/**
 * Returns the share of sampled pixels that pass an RGB skin rule, or -1 for a null or empty
 * bitmap. It checks every second row and column, so a 640x480 image tests 320 times 240, or 76800,
 * pixels.
 */
private float skinRatioOf(android.graphics.Bitmap bmp) {
    if (bmp == null) return -1f;
    int w = bmp.getWidth(), h = bmp.getHeight();
    int[] px = new int[w * h];
    bmp.getPixels(px, 0, w, 0, 0, w, h);
    int skin = 0, total = 0;
    for (int y = 0; y < h; y += 2) {            // 步长 2 取样，省时
        int off = y * w;
        for (int x = 0; x < w; x += 2) {
            int c = px[off + x];
            // Unpacks the red, green and blue bytes of the packed ARGB pixel.
            int r = (c >> 16) & 0xff, g = (c >> 8) & 0xff, b = c & 0xff;
            total++;
            // Example: r=200, g=150, b=120 passes every test (r-g=50); r=120, g=110, b=100 fails
            // because r-g is only 10.
            boolean s = r > 95 && g > 40 && b > 20
                    && r > g && r > b && (r - g) > 15;
            if (s) skin++;
        }
    }
    // total is 0 only when the width or height is 0.
    return total == 0 ? -1f : (float) skin / total;
}
	public Common __c = null;
	public dateutils _dateutils = null;
	public main _main = null;
public appmodule _appmodule = null;
public alertcenter _alertcenter = null;
public bootreceiver _bootreceiver = null;
public clockguard _clockguard = null;
public distanceservice _distanceservice = null;
public licsnap _licsnap = null;
public monitorconfig _monitorconfig = null;
public sensorsservice _sensorsservice = null;
public serviceheartbeat _serviceheartbeat = null;
public sharehelper _sharehelper = null;
public starter _starter = null;
public b4xpages _b4xpages = null;
public b4xcollections _b4xcollections = null;
public httputils2service _httputils2service = null;
public xuiviewsutils _xuiviewsutils = null;
/**
 * Creates fresh field objects; the timers and lists stay unusable until _initialize initializes
 * them, and _verify_burst_ms sets the verify window in milliseconds.
 */
public String  _class_globals() throws Exception{
_callbackmodule = new Object();
_eventprefix = "";
_nativebridge = new JavaObject();
_frametimer = new Timer();
_bursttimer = new Timer();
_ipdsamples = new List();
_busy = false;
_frameinflight = false;
_skinsamples = new List();
_verifymode = false;
_verify_burst_ms = (int) (1500);
return "";
}
/**
 * innerInitialize must come first because it runs _class_globals, which replaces the lists and
 * timers initialized below; the timer event names route ticks to _tmrframe_tick and
 * _tmrburst_tick.
 */
public String  _initialize(anywheresoftware.b4a.BA _ba,Object _callbackmodulein,String _eventprefixin) throws Exception{
innerInitialize(_ba);
_callbackmodule = _callbackmodulein;
_eventprefix = _eventprefixin;
_ipdsamples.Initialize();
_skinsamples.Initialize();
// In a 2000 ms measure burst this gives about 13 ticks; those in the first 400 ms after opening
// get no frame.
_frametimer.Initialize(ba,"tmrFrame",(long) (150));
// This interval is replaced by each start call before the timer is enabled.
_bursttimer.Initialize(ba,"tmrBurst",(long) (1500));
// the bridge wraps this instance so RunMethod reaches the camera methods above
_nativebridge = (JavaObject) AbsObjectWrapper.ConvertToWrapper(new JavaObject(), this);
return "";
}
public boolean  _isbusy() throws Exception{
return _busy;
}
/**
 * Starts the resumable sub at once; the caller gets the eye distance as a Float through WaitFor
 * "complete".
 */
public Common.ResumableSubWrapper  _processframe(byte[] _data) throws Exception{
ResumableSub_ProcessFrame rsub = new ResumableSub_ProcessFrame(this,_data);
rsub.resume(ba, null);
return (Common.ResumableSubWrapper) AbsObjectWrapper.ConvertToWrapper(new Common.ResumableSubWrapper(), rsub);
}
public static class ResumableSub_ProcessFrame extends BA.ResumableSub {
public ResumableSub_ProcessFrame(com.VELRIFEN.EyeGuard.eyedetector parent,byte[] _data) {
this.parent = parent;
this._data = _data;
}
com.VELRIFEN.EyeGuard.eyedetector parent;
byte[] _data;
int _w = 0;
int _h = 0;
int _rot = 0;
float _ipd = 0f;

@Override
public void resume(BA ba, Object[] result) throws Exception{

    while (true) {
        switch (state) {
            case -1:
Common.ReturnFromResumableSub(this, null);
return;

case 0:
this.state = 1;
// Reads the preview geometry and runs detection synchronously on the calling thread.
_w = (int)(BA.ObjectToNumber(parent._nativebridge.RunMethod("getW",(Object[])(Common.Null))));
_h = (int)(BA.ObjectToNumber(parent._nativebridge.RunMethod("getH",(Object[])(Common.Null))));
_rot = (int)(BA.ObjectToNumber(parent._nativebridge.RunMethod("getRot",(Object[])(Common.Null))));
_ipd = (float)(BA.ObjectToNumber(parent._nativebridge.RunMethod("detectIpd",new Object[]{(Object)(_data),(Object)(_w),(Object)(_h),(Object)(_rot)})));
break;

case 1:
this.state = 6;
// A non-positive distance is only logged; it is still returned, and the caller filters it.
if (_ipd<=0) { 
this.state = 3;
}
break;

case 3:
this.state = 6;
appmodule._logmessage(parent.getActivityBA(),"本帧未检测到人脸");
break;

case 6:
this.state = -1;
// Returns a boxed Float, which the frame tick casts from result[0].
Common.ReturnFromResumableSub(this, _ipd);
return;
            }
        }
    }
}
/**
 * Returns the raw "ipd;skin" string; parsing happens in the frame tick.
 */
public Common.ResumableSubWrapper  _processframeskin(byte[] _data) throws Exception{
ResumableSub_ProcessFrameSkin rsub = new ResumableSub_ProcessFrameSkin(this,_data);
rsub.resume(ba, null);
return (Common.ResumableSubWrapper) AbsObjectWrapper.ConvertToWrapper(new Common.ResumableSubWrapper(), rsub);
}
public static class ResumableSub_ProcessFrameSkin extends BA.ResumableSub {
public ResumableSub_ProcessFrameSkin(com.VELRIFEN.EyeGuard.eyedetector parent,byte[] _data) {
this.parent = parent;
this._data = _data;
}
com.VELRIFEN.EyeGuard.eyedetector parent;
byte[] _data;
int _w = 0;
int _h = 0;
int _rot = 0;
String _res = "";

@Override
public void resume(BA ba, Object[] result) throws Exception{

    while (true) {
        switch (state) {
            case -1:
Common.ReturnFromResumableSub(this, null);
return;

case 0:
this.state = -1;
_w = (int)(BA.ObjectToNumber(parent._nativebridge.RunMethod("getW",(Object[])(Common.Null))));
_h = (int)(BA.ObjectToNumber(parent._nativebridge.RunMethod("getH",(Object[])(Common.Null))));
_rot = (int)(BA.ObjectToNumber(parent._nativebridge.RunMethod("getRot",(Object[])(Common.Null))));
_res = BA.ObjectToString(parent._nativebridge.RunMethod("detectIpdSkin",new Object[]{(Object)(_data),(Object)(_w),(Object)(_h),(Object)(_rot)}));
Common.ReturnFromResumableSub(this, _res);
return;

            }
        }
    }
}
/**
 * Ignored while busy and clears only _ipdsamples. On open failure it resets _busy and still fires
 * BurstDone, with ipd 0 and distance -1, so the callback always hears back.
 */
public String  _startmeasure() throws Exception{
if (_busy) { 
return "";}
_busy = anywheresoftware.b4a.keywords.Common.True;
_verifymode = anywheresoftware.b4a.keywords.Common.False;
_ipdsamples.Clear();
// Runs synchronously on the calling thread, including the retry pauses inside openFrontCam.
String _res = BA.ObjectToString(_nativebridge.RunMethod("openFrontCam",(Object[])(anywheresoftware.b4a.keywords.Common.Null)));
if ((_res).equals("ok") == false) { 
_busy = anywheresoftware.b4a.keywords.Common.False;
appmodule._logmessage(getActivityBA(),"openFrontCam 返回: "+_res+" (SDK "+BA.NumberToString(anywheresoftware.b4a.phone.Phone.getSdkVersion())+")");
_fireburstdone("摄像头被占用",(float) (0),(float) (-1));
return "";
 }
_bursttimer.setInterval((long) (2000));
_bursttimer.setEnabled(anywheresoftware.b4a.keywords.Common.True);
_frametimer.setEnabled(anywheresoftware.b4a.keywords.Common.True);
return "";
}
/**
 * Disables the timers first so no tick follows, and clears _frameinflight so the next session's
 * first tick is not skipped; _busy is cleared last.
 */
public String  _stopcapture() throws Exception{
_frametimer.setEnabled(anywheresoftware.b4a.keywords.Common.False);
_bursttimer.setEnabled(anywheresoftware.b4a.keywords.Common.False);
_frameinflight = anywheresoftware.b4a.keywords.Common.False;
_verifymode = anywheresoftware.b4a.keywords.Common.False;
_nativebridge.RunMethod("closeCam",(Object[])(anywheresoftware.b4a.keywords.Common.Null));
_busy = anywheresoftware.b4a.keywords.Common.False;
return "";
}
public String  _fireburstdone(String _status,float _ipd,float _distance) throws Exception{
// Fires only if the callback module defines prefix_BurstDone; CallSubDelayed2 queues the call, so
// it runs after the current code returns.
if (anywheresoftware.b4a.keywords.Common.SubExists(ba,_callbackmodule,_eventprefix+"_BurstDone")) { 
anywheresoftware.b4a.keywords.Common.CallSubDelayed2(ba,_callbackmodule,_eventprefix+"_BurstDone",new Object[]{_status,_ipd,_distance});
 }
return "";
}
public String  _fireverifydone(float _vipd,float _vskin,int _vframes) throws Exception{
if (anywheresoftware.b4a.keywords.Common.SubExists(ba,_callbackmodule,_eventprefix+"_VerifyDone")) { 
anywheresoftware.b4a.keywords.Common.CallSubDelayed2(ba,_callbackmodule,_eventprefix+"_VerifyDone",new Object[]{_vipd,_vskin,_vframes});
 }
return "";
}
/**
 * Works like _startmeasure in verify mode: it clears both lists, uses _verify_burst_ms, and on
 * open failure fires VerifyDone with -1, -1 and 0 frames.
 */
public String  _startverify() throws Exception{
if (_busy) { 
return "";}
_busy = anywheresoftware.b4a.keywords.Common.True;
_verifymode = anywheresoftware.b4a.keywords.Common.True;
_ipdsamples.Clear();
_skinsamples.Clear();
String _res = BA.ObjectToString(_nativebridge.RunMethod("openFrontCam",(Object[])(anywheresoftware.b4a.keywords.Common.Null)));
if ((_res).equals("ok") == false) { 
_busy = anywheresoftware.b4a.keywords.Common.False;
_verifymode = anywheresoftware.b4a.keywords.Common.False;
appmodule._logmessage(getActivityBA(),"复核 openFrontCam 返回: "+_res+" (SDK "+BA.NumberToString(anywheresoftware.b4a.phone.Phone.getSdkVersion())+")");
_fireverifydone((float) (-1),(float) (-1),(int) (0));
return "";
 }
_bursttimer.setInterval((long) (_verify_burst_ms));
_bursttimer.setEnabled(anywheresoftware.b4a.keywords.Common.True);
_frametimer.setEnabled(anywheresoftware.b4a.keywords.Common.True);
return "";
}
/**
 * Runs once per session, because both branches call _stopcapture, which disables this timer.
 */
public String  _tmrburst_tick() throws Exception{
float _bipd = 0f;
float _bskin = 0f;
int _frames = 0;
float _ipd = 0f;
float _distance = 0f;
String _status = "";
if (_verifymode) { 
_bipd = 0f;
_bskin = 0f;
if (_ipdsamples.getSize()>0) { 
_ipdsamples.Sort(anywheresoftware.b4a.keywords.Common.True);
// median sample
_bipd = (float)(BA.ObjectToNumber(_ipdsamples.Get((int) (_ipdsamples.getSize()/(double)2))));
 }
if (_skinsamples.getSize()>0) { 
_skinsamples.Sort(anywheresoftware.b4a.keywords.Common.True);
_bskin = (float)(BA.ObjectToNumber(_skinsamples.Get((int) (_skinsamples.getSize()/(double)2))));
 }else {
// -1 tells the callback that no frame produced a skin ratio.
_bskin = (float) (-1);
 }
// Counts skin samples, which include frames with no face, because any non-negative ratio is
// stored.
_frames = _skinsamples.getSize();
_stopcapture();
appmodule._logmessage(getActivityBA(),"复核结果: ipd="+BA.NumberToString(_bipd)+" skin="+anywheresoftware.b4a.keywords.Common.NumberFormat(_bskin,(int) (1),(int) (3))+" frames="+BA.NumberToString(_frames));
_fireverifydone(_bipd,_bskin,_frames);
return "";
 }
_ipd = 0f;
// Fewer than three samples leave _ipd at 0; for example, two good frames still give the no-face
// status.
if (_ipdsamples.getSize()>=3) { 
_ipdsamples.Sort(anywheresoftware.b4a.keywords.Common.True);
_ipd = (float)(BA.ObjectToNumber(_ipdsamples.Get((int) (_ipdsamples.getSize()/(double)2))));
 }
_distance = monitorconfig.estimateDistance(getActivityBA(),_ipd);
_status = "";
// The zero check comes first, so an estimate made from ipd 0 is never judged; a negative distance
// then takes the second status, and a value below monitorconfig.alarmCm the third.
if (_ipd==0) { 
_status = "未检测到人脸";}
else if(_distance<0) { 
_status = "未标定";}
else if(_distance<monitorconfig.alarmCm) { 
_status = "过近";}
else {
_status = "正常";}
_stopcapture();
appmodule._logmessage(getActivityBA(),"tmrBurst_Tick 瞳距/距离  "+_status+anywheresoftware.b4a.keywords.Common.NumberFormat(_ipd,(int) (0),(int) (1))+"/"+anywheresoftware.b4a.keywords.Common.NumberFormat(_distance,(int) (0),(int) (1)));
_fireburstdone(_status,_ipd,_distance);
return "";
}
/**
 * Each tick builds its own resumable sub, so only _frameinflight links ticks to each other.
 */
public void  _tmrframe_tick() throws Exception{
ResumableSub_tmrFrame_Tick rsub = new ResumableSub_tmrFrame_Tick(this);
rsub.resume(ba, null);
}
public static class ResumableSub_tmrFrame_Tick extends BA.ResumableSub {
public ResumableSub_tmrFrame_Tick(com.VELRIFEN.EyeGuard.eyedetector parent) {
this.parent = parent;
}
com.VELRIFEN.EyeGuard.eyedetector parent;
byte[] _data = null;
String _res = "";
String[] _parts = null;
float _ipd = 0f;
float _skin = 0f;

@Override
public void resume(BA ba, Object[] result) throws Exception{

    while (true) {
        switch (state) {
            case -1:
return;

case 0:
this.state = 1;
break;

case 1:
this.state = 6;
// A frame is still being processed, so this tick ends at state 3 without taking a frame.
if (parent._frameinflight) { 
this.state = 3;
}
break;

case 3:
this.state = 6;
return;

case 6:
this.state = 7;
// Consumes the frame; the next tick sees null unless a newer one arrives.
_data = (byte[])(parent._nativebridge.RunMethod("getFrame",(Object[])(parent.__c.Null)));
break;

case 7:
this.state = 10;
// Null within 400 ms of opening or when no new frame exists; the tick logs and returns with
// _frameinflight still false.
if (_data==null) { 
this.state = 9;
}
break;

case 9:
this.state = 10;
appmodule._logmessage(parent.getActivityBA(),"帧:无数据");
return;

case 10:
this.state = 11;
// Set before waiting so ticks that arrive during detection are skipped.
parent._frameinflight = parent.__c.True;
break;

case 11:
this.state = 34;
if (parent._verifymode) { 
this.state = 13;
}else {
this.state = 27;
}
break;

case 13:
this.state = 14;
// Suspends here; the runtime resumes at state 35 with the returned string in result[0].
parent.__c.WaitFor("complete", ba, this, parent._processframeskin(_data));
this.state = 35;
return;
case 35:
this.state = 14;
_res = (String) result[0];
_parts = parent.__c.Regex.Split(";",_res);
// "-1;-1" makes both values negative, so neither list grows for that frame.
_ipd = (float)(Double.parseDouble(_parts[(int) (0)]));
_skin = (float)(Double.parseDouble(_parts[(int) (1)]));
appmodule._logmessage(parent.getActivityBA(),"复核帧 ipd/skin="+BA.NumberToString(_ipd)+"/"+parent.__c.NumberFormat(_skin,(int) (1),(int) (3)));
break;

case 14:
this.state = 19;
if (_ipd>0) { 
this.state = 16;
}
break;

case 16:
this.state = 19;
parent._ipdsamples.Add((Object)(_ipd));
break;

case 19:
this.state = 20;
break;

case 20:
this.state = 25;
// A ratio is stored even when no face was found, which is why the verify frame count includes
// faceless frames.
if (_skin>=0) { 
this.state = 22;
}
break;

case 22:
this.state = 25;
parent._skinsamples.Add((Object)(_skin));
break;

case 25:
this.state = 34;
// Released only after both samples are stored, so the next tick can proceed.
parent._frameinflight = parent.__c.False;
break;

case 27:
this.state = 28;
parent.__c.WaitFor("complete", ba, this, parent._processframe(_data));
this.state = 36;
return;
case 36:
this.state = 28;
// ProcessFrame returns a boxed Float, so the cast must be to Float.
_ipd = (Float) result[0];
appmodule._logmessage(parent.getActivityBA(),"本轮帧 ipd="+BA.NumberToString(_ipd));
break;

case 28:
this.state = 33;
if (_ipd>0) { 
this.state = 30;
}
break;

case 30:
this.state = 33;
parent._ipdsamples.Add((Object)(_ipd));
break;

case 33:
this.state = 34;
// Cleared even when no sample was added, so the next tick can take a frame.
parent._frameinflight = parent.__c.False;
break;

case 34:
this.state = -1;
break;
            }
        }
    }
}
public void  _complete(String _result) throws Exception{
}
@Override
public Object callSub(String sub, Object sender, Object[] args) throws Exception {
// Records the sender and reports every name as not found.
BA.senderHolder.set(sender);
return BA.SubDelegator.SubNotFound;
}
}
