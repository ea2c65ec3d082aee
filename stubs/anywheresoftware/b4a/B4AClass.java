// Stand-in for the B4A runtime's B4AClass: ImplB4AClass is the base of every class module; it holds the
// module's BA (created in the module's innerInitialize).
package anywheresoftware.b4a;

public interface B4AClass {
    boolean IsInitialized();

    BA getBA();

    abstract class ImplB4AClass implements B4AClass {
        public BA ba;

        public boolean IsInitialized() {
            return ba != null;
        }

        public BA getBA() {
            return ba;
        }

        /** The running activity's BA when this module lives under the activity, otherwise its own BA. */
        public BA getActivityBA() {
            return ba != null && ba.activity != null && BA.activityBA != null ? BA.activityBA : ba;
        }
    }
}
