// Stand-in for the B4X KeyValueStore library class: a persistent key/value store in one SQLite file
// (table main: key TEXT PRIMARY KEY, value BLOB holding the serialised value, so Boolean, Integer, Long,
// String and Double come back as the same type). Written from the project's call sites.
package com.VELRIFEN.EyeGuard;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import anywheresoftware.b4a.B4AClass;
import anywheresoftware.b4a.BA;

public class keyvaluestore extends B4AClass.ImplB4AClass implements BA.SubDelegator{
    private static java.util.HashMap<String, java.lang.reflect.Method> htSubs;
    private void innerInitialize(BA _ba) throws Exception {
        if (ba == null) {
            ba = new BA(_ba, this, htSubs, "com.VELRIFEN.EyeGuard.keyvaluestore");
            if (htSubs == null) {
                ba.loadHtSubs(this.getClass());
                htSubs = ba.htSubs;
            }
        }
    }
public SQLiteDatabase _sql = null;
public String  _initialize(BA _ba,String _dir,String _filename) throws Exception{
innerInitialize(_ba);
// Several instances may open the same file; SQLite serialises their writes.
_sql = SQLiteDatabase.openOrCreateDatabase(new java.io.File(_dir,_filename),null);
_sql.execSQL("CREATE TABLE IF NOT EXISTS main(key TEXT PRIMARY KEY, value BLOB)");
return "";
}
public String  _put(Object _key,Object _value) throws Exception{
java.io.ByteArrayOutputStream _bytes = new java.io.ByteArrayOutputStream();
// Values are written with Java serialisation rather than the B4XSerializator the library uses. A
// value that is not Serializable therefore makes this throw, and the stored bytes differ from what
// the library writes.
try (java.io.ObjectOutputStream _out = new java.io.ObjectOutputStream(_bytes)) { _out.writeObject(_value); }
ContentValues _row = new ContentValues();
_row.put("key",BA.ObjectToString(_key));
_row.put("value",_bytes.toByteArray());
_sql.insertWithOnConflict("main",null,_row,SQLiteDatabase.CONFLICT_REPLACE);
return "";
}
/** The stored value, or null when the key is missing. */
public Object  _get(Object _key) throws Exception{
return _get(_key,null);
}
/** The stored value, or _defaultvalue when the key is missing. */
public Object  _get(Object _key,Object _defaultvalue) throws Exception{
try (Cursor _c = _sql.rawQuery("SELECT value FROM main WHERE key = ?",new String[]{BA.ObjectToString(_key)})) {
if (!_c.moveToFirst()) return _defaultvalue;
try (java.io.ObjectInputStream _in = new java.io.ObjectInputStream(new java.io.ByteArrayInputStream(_c.getBlob(0)))) { return _in.readObject(); }
}
}
public boolean  _containskey(Object _key) throws Exception{
try (Cursor _c = _sql.rawQuery("SELECT 1 FROM main WHERE key = ?",new String[]{BA.ObjectToString(_key)})) { return _c.moveToFirst(); }
}
public String  _remove(Object _key) throws Exception{
_sql.delete("main","key = ?",new String[]{BA.ObjectToString(_key)});
return "";
}
public String  _close() throws Exception{
_sql.close();
return "";
}
@Override
public Object callSub(String sub, Object sender, Object[] args) throws Exception {
BA.senderHolder.set(sender);
return BA.SubDelegator.SubNotFound;
}
}
