// Stands in for the B4A runtime's LayoutValues: the screen-variant argument the layout loader hands to
// the designer scripts (LS_<layout>.LS_general); the scripts never read it.
package anywheresoftware.b4a.keywords;

/**
 * Empty here, unlike B4A's LayoutValues, which holds the screen's Width, Height and Scale.
 */
public class LayoutValues {
}
