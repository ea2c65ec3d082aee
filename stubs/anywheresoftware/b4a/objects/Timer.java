// Stand-in for the B4A runtime's Timer: while enabled, raises "<name>_tick" on its BA's module from the
// main looper every interval milliseconds.
package anywheresoftware.b4a.objects;

import anywheresoftware.b4a.BA;

public class Timer {
    private BA ba;
    private String eventName;
    private long interval;
    private boolean enabled;
    private final Runnable tick = new Runnable() {
        @Override
        public void run() {
            if (!enabled) return;
            BA.handler.postDelayed(this, interval);
            ba.raiseEvent2(Timer.this, false, eventName + "_tick", false);
        }
    };

    public void Initialize(BA ba, String eventName, long interval) {
        setEnabled(false);
        this.ba = ba;
        this.eventName = eventName;
        this.interval = interval;
    }

    public boolean getEnabled() {
        return enabled;
    }

    public void setEnabled(boolean value) {
        BA.handler.removeCallbacks(tick);
        enabled = value;
        if (value) BA.handler.postDelayed(tick, interval);
    }

    public long getInterval() {
        return interval;
    }

    /** Takes effect at once: a running timer restarts its count. */
    public void setInterval(long value) {
        interval = value;
        if (enabled) setEnabled(true);
    }
}
