/*
 * Keeps the eye-distance monitor's settings in static fields and derives the values in effect from
 * three sources: requested values saved in eyecfg.txt, a semicolon-separated key:value payload,
 * and fixed fallback values. loadConfig runs once: it reads the local file, then applies the
 * payload from licsnap through applyConfigString, or resets to fallback when licsnap._check is not
 * 0. applyConfigString and applySettings clamp the requested interval and alarm distance into
 * windows that start at the payload's INTERVAL and ALARM. _process_globals must run first, because
 * it creates the config map that the other methods reuse.
 */
package com.VELRIFEN.EyeGuard;

import anywheresoftware.b4a.BA;
import anywheresoftware.b4a.keywords.Common;
import anywheresoftware.b4a.keywords.Regex;
import anywheresoftware.b4a.objects.collections.Map;
import anywheresoftware.b4j.object.JavaObject;

import b4a.example.dateutils;

public class monitorconfig {
private static monitorconfig mostCurrent = new monitorconfig();
/**
 * Pixel measure taken at _calib_cm centimetres; estimateDistance scales inversely from it, and 0
 * means not calibrated.
 */
public static float distanceP0 = 0f;
    //计算参数
    public static float _calib_cm = 0f;
    public static int baseDistanceD0 = 0;
    //运行参数
    public static int interval = 0;
    public static int alarmCm = 0;
    public static int angle = 0;
    public static int cooldown = 0;

    /**
     * Payload INTERVAL and ALARM values before clamping; they form the lower bound of each window.
     */
    public static int currentInterval = 0;
    public static int currentAlarmCm = 0;

    public static String soundFile = "";
    public static int mode = 0;

    public static Map config = null;
    /**
     * User-chosen values that are persisted; they are kept apart from the clamped interval and
     * alarmCm.
     */
    public static int requestedInterval = 0;
    public static int requestedAlarmCm = 0;
    public static boolean configLoaded = false;
public static int _fallback_interval=0;
public static int _fallback_alarm_cm=0;
public static int _fallback_angle=0;
public static int _fallback_cooldown=0;
public Common __c = null;
public dateutils dateUtils = null;
public main mainModule = null;
public appmodule appModule = null;
public alertcenter alertCenter = null;
public bootreceiver bootReceiver = null;
public clockguard clockGuard = null;
public distanceservice distanceService = null;
public licsnap licSnap = null;
public sensorsservice sensorsService = null;
public serviceheartbeat serviceHeartbeat = null;
public sharehelper shareHelper = null;
public starter starterModule = null;
public b4xpages b4xPages = null;
public b4xcollections b4xCollections = null;
public httputils2service httpUtils2Service = null;
public xuiviewsutils xuiViewsUtils = null;

public static Object getObject() {
    throw new RuntimeException("Code module does not support this method.");
}

public static String  _process_globals() throws Exception{
    distanceP0 = 0;
    _calib_cm = 40;
    baseDistanceD0 = 0;
    interval = 30;
    alarmCm = 25;
    angle = 60;
    cooldown = 4;
    currentInterval = _fallback_interval;
    currentAlarmCm = _fallback_alarm_cm;
    soundFile = "";
    mode = 0;
    config= new Map();
    requestedInterval = 0;
    requestedAlarmCm = 0;
    configLoaded = false;
    _fallback_interval = 3600;
    _fallback_alarm_cm = 5;
    _fallback_angle = 999;
    _fallback_cooldown = 3600;
    return "";
}
    public static boolean isReady(BA ba) throws Exception{
    return true;
}
public static String resetToFallback(BA ba) throws Exception{
    // Emptying the map means a later applySettings finds no INTERVAL or ALARM, so it clamps into
    // the default windows 30..60 and 25..40.
    config.Initialize();
    interval = _fallback_interval;
    alarmCm = _fallback_alarm_cm;
    angle = _fallback_angle;
    cooldown = _fallback_cooldown;
    currentInterval = _fallback_interval;
    currentAlarmCm = _fallback_alarm_cm;
    return "";
}
public static String applyConfigString(BA ba,String configStr) throws Exception{
    if (configStr.equals("")){
        resetToFallback(ba);
        return "";
    }
    config = parseKeyValues(ba,configStr);
    // Map values are strings from parseKeyValues, so only the exact text "1" switches to fallback.
    if (config.GetDefault("KILL", "0").equals("1")){
        resetToFallback(ba);
        return "";
    }
    int configInterval = (int)(BA.ObjectToNumber(config.GetDefault("INTERVAL", 30)));
    int configAlarm = (int)(BA.ObjectToNumber(config.GetDefault("ALARM", 25)));
    currentInterval = configInterval;
    currentAlarmCm = configAlarm;
    // Example: a payload with INTERVAL:30 and a requested 10 gives 30, a requested 90 gives 60,
    // and a requested 45 stays 45.
    interval = clamp(ba,requestedInterval, configInterval, configInterval+30);
    alarmCm = clamp(ba,requestedAlarmCm, configAlarm, configAlarm+15);
    angle = (int)(BA.ObjectToNumber(config.GetDefault("ANGLE", 60)));
    cooldown = (int)(BA.ObjectToNumber(config.GetDefault("COOLDOWN", 4)));
    return "";
}
//加载/保存
    public static String loadConfig(BA ba) throws Exception {
        //只加载一次
        if (configLoaded) {
            return "";
        }
        // Set before any reading, so later calls do nothing even if a step below throws.
        configLoaded = true;
        config.Initialize();
        //先用本地数据
        if (Common.File.Exists(Common.File.getDirInternal(), "eyecfg.txt")) {
            Map fileValues = Common.File.ReadMap(Common.File.getDirInternal(), "eyecfg.txt");
            distanceP0 = (float) (BA.ObjectToNumber(fileValues.GetDefault("p0", 0)));
            // Keys missing from the file give 0, which the clamp then raises to each window's
            // lower bound.
            requestedInterval = (int) (BA.ObjectToNumber(fileValues.GetDefault("interval", 0)));
            requestedAlarmCm = (int) (BA.ObjectToNumber(fileValues.GetDefault("alarmcm", 0)));
            soundFile = BA.ObjectToString(fileValues.GetDefault("sound", ""));
        }
        //按 licsnap 状态应用快照配置，否则回退
        if (licsnap._check(ba) == 0) {
            applyConfigString(ba, licsnap._getsnapshotpayload(ba));
        } else {
            resetToFallback(ba);
        }
return "";
}
public static String saveConfig(BA ba) throws Exception{
    Map cacheMap  = new Map();
    cacheMap.Initialize();
    cacheMap.Put("p0",distanceP0);
    cacheMap.Put("d0",baseDistanceD0);
    // The requested values are stored, not the clamped ones, so the user's choice survives a
    // payload change.
    cacheMap.Put("interval",requestedInterval);
    cacheMap.Put("alarmcm",requestedAlarmCm);
    cacheMap.Put("sound",soundFile);
    Common.File.WriteMap(Common.File.getDirInternal(),"eyecfg.txt",cacheMap);
    return "";
}
public static float estimateDistance(BA ba,float pixel) throws Exception{
    appmodule._logmessage(ba,"EstimateDistance P0/P="+ Common.NumberFormat(distanceP0,1,1) +"/"+Common.NumberFormat(pixel,1,2));
    // -1 signals that no estimate is possible, either before calibration or for a non-positive
    // pixel measure.
    if (distanceP0 <= 0|| pixel <= 0){
        return -1f;
    }
    else{
        // Example: P0 200 at 40 cm and a current measure of 100 give 200*40/100 = 80 cm.
        return (float)((double)(distanceP0*_calib_cm)/(double)(pixel));
    }
}


public static String applySettings(BA ba,int newInterval,int newAlarmCm) throws Exception{
    requestedInterval = newInterval;
    requestedAlarmCm = newAlarmCm;
    // Reads the map left by the last applyConfigString or reset, and falls back to 30 and 25 when
    // a key is absent.
    int configInterval = (config.ContainsKey("INTERVAL")) ? ((int)(BA.ObjectToNumber(config.Get("INTERVAL")))) : (30);
    int configAlarm = (config.ContainsKey("ALARM")) ? ((int)(BA.ObjectToNumber(config.Get("ALARM")))) : (25);
    interval = clamp(ba,requestedInterval, configInterval, configInterval+30);
    alarmCm = clamp(ba,requestedAlarmCm, configAlarm, configAlarm+15);
    saveConfig(ba);
    return "";
}

public static boolean playAlarmSound(BA ba,JavaObject mediaPlayer) throws Exception{
    try {
        // Resetting first lets a player that was used before take a new data source.
        mediaPlayer.RunMethod("reset", (Object[])(Common.Null));
        Object pathOrUri;
        JavaObject contextObj = new JavaObject();
        contextObj.InitializeContext((ba.processBA == null ? ba : ba.processBA));
        if (!(soundFile.equals(""))) {
            Object fileUri = Common.File.Combine(Common.File.getDirInternal(), soundFile);
            JavaObject uriObj = new JavaObject();
            uriObj.InitializeStatic("android.net.Uri");
            pathOrUri = uriObj.RunMethod("parse", new Object[]{(Object)("file://" + BA.ObjectToString(fileUri))});
        } else {
            JavaObject RingtoneManagerObj = new JavaObject();
            RingtoneManagerObj.InitializeStatic("android.media.RingtoneManager");
            // The system's default alarm sound.
            pathOrUri = RingtoneManagerObj.RunMethod("getDefaultUri", new Object[]{android.media.RingtoneManager.TYPE_ALARM});
        }
        mediaPlayer.RunMethod("setDataSource", new Object[]{contextObj.getObject(), pathOrUri});
        // prepare is synchronous, so start is only reached once the source is ready; any failure
        // goes to the catch.
        mediaPlayer.RunMethod("prepare", (Object[])(Common.Null));
        mediaPlayer.RunMethod("setLooping", new Object[]{(Object)(true)});
        mediaPlayer.RunMethod("start", (Object[])(Common.Null));
        return true;
    } catch (Exception e) {
        (ba.processBA == null ? ba : ba.processBA).setLastException(e);
        appmodule._logmessage(ba,"PlaySound失败: " + Common.LastException(ba).getMessage());
        return false;
    }
}
//工具函数，分解String
public static Map parseKeyValues(BA ba,String payload) throws Exception{
    Map defaultMap  = new Map();
    defaultMap .Initialize();
    String[] pairs = Regex.Split(";", payload);
    for (int i=0;i<pairs.length;i++){
        String pair = pairs[i];
        int sepPos = pair.indexOf(":") ;
        // Skips entries with no colon (-1) or an empty key (0). Example: "INTERVAL:45;bad;:x"
        // yields only INTERVAL="45".
        if (sepPos<=0){
            continue;
        }
        String key = pair.substring(0,pair.indexOf(":"));
        // The split is at the first colon, so any later colons stay in the value.
        String value = pair.substring(pair.indexOf(":")+1);
        defaultMap .Put(key,value);
    }
    return defaultMap;
}
/**
 * Assumes minVal is not greater than maxVal; the callers always pass a max that is the min plus 30
 * or plus 15.
 */
public static int clamp(BA ba,int value, int minVal, int maxVal) throws Exception{
    if (value<minVal){
        return minVal;
    }
    else if (value>maxVal){
        return maxVal;
    }

    else{
        return value;
    }
}
}
