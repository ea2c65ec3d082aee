// Stand-in for the DateUtils code module (library package b4a.example). The app only declares
// module-reference fields of this type and calls none of its members, so the module is empty.
package b4a.example;

/**
 * Empty here, unlike the DateUtils module, which has date subs such as PeriodBetween.
 */
public class dateutils {
}
