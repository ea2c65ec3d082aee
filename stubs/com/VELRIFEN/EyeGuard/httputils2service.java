// Stand-in for the B4X HTTP service module behind httpjob: runs each submitted job's request with
// HttpURLConnection on a worker thread and hands the outcome back to the job. A failed request (no host,
// no connection, an HTTP status outside 2xx) ends the job with Success false and an ErrorMessage
// (the server's error body when it sent one). Written from the project's call sites.
package com.VELRIFEN.EyeGuard;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import anywheresoftware.b4a.BA;

public class httputils2service extends android.app.Service {
    private static final ExecutorService _pool = Executors.newCachedThreadPool(r -> {
        Thread t = new Thread(r, "httputils2service");
        t.setDaemon(true);
        return t;
    });

    @Override
    public android.os.IBinder onBind(android.content.Intent intent) {
        return null;
    }

/** Starts the job once the calling sub has returned, so settings made after PostString (SetContentType) apply. */
public static String  _submitjob(final httpjob _job) {
BA.handler.post(() -> _pool.execute(() -> _runjob(_job)));
return "";
}
private static void _runjob(httpjob _job) {
HttpURLConnection _con = null;
try {
URL _url = new URL(_job._req.Url);
if (_url.getHost() == null || _url.getHost().length() == 0) throw new java.io.IOException("No host in URL: " + _job._req.Url);
_con = (HttpURLConnection) _url.openConnection();
_con.setConnectTimeout(30000);
_con.setReadTimeout(30000);
_con.setRequestMethod(_job._req.Method);
if (_job._req.ContentType != null) _con.setRequestProperty("Content-Type", _job._req.ContentType);
if (_job._req.Body != null) {
_con.setDoOutput(true);
try (OutputStream _out = _con.getOutputStream()) { _out.write(_job._req.Body); }
}
int _code = _con.getResponseCode();
byte[] _body = _readall(_code < 400 ? _con.getInputStream() : _con.getErrorStream());
if (_code >= 200 && _code < 300) _job._complete(true, "", _body);
else _job._complete(false, _body.length > 0 ? new String(_body, "UTF-8") : "HTTP " + _code + " " + _con.getResponseMessage(), null);
} catch (Exception e) {
_job._complete(false, e.toString(), null);
} finally {
if (_con != null) _con.disconnect();
}
}
private static byte[] _readall(InputStream _in) throws java.io.IOException {
ByteArrayOutputStream _out = new ByteArrayOutputStream();
if (_in == null) return _out.toByteArray();
try (InputStream _i = _in) {
byte[] _buf = new byte[8192];
for (int _n; (_n = _i.read(_buf)) > 0; ) _out.write(_buf, 0, _n);
}
return _out.toByteArray();
}
}
