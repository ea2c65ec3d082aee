// Stand-in for the B4A runtime's BALayout: the native view behind panels (fsglassmorphism tells panels
// apart by this class name). Children are placed by their FrameLayout margins (absolute positions).
package anywheresoftware.b4a;

import android.content.Context;
import android.widget.FrameLayout;

public class BALayout extends FrameLayout {
    public BALayout(Context context) {
        super(context);
    }
}
