// Stands in for the B4A runtime's ConcreteViewWrapper: a view wrapper around any android.view.View
// (also the wrapper the layout loader hands to designer scripts).
package anywheresoftware.b4a.objects;

import android.view.View;

public class ConcreteViewWrapper extends ViewWrapper<View> {
}
