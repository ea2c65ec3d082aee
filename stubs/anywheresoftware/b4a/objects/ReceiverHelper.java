// Stand-in for the B4A runtime's ReceiverHelper: ties a receiver module to its BroadcastReceiver.
// Written from the project's call sites.
package anywheresoftware.b4a.objects;

import android.content.BroadcastReceiver;

public class ReceiverHelper {
    public final BroadcastReceiver receiver;

    public ReceiverHelper(BroadcastReceiver receiver) { this.receiver = receiver; }
}
