// Stand-in for the B4A runtime's Bit keyword: bitwise operations and array copying.
package anywheresoftware.b4a.keywords;

public class Bit {
    public static int And(int a, int b) {
        return a & b;
    }

    public static int Or(int a, int b) {
        return a | b;
    }

    public static String ToHexString(int value) {
        return Integer.toHexString(value);
    }

    public static void ArrayCopy(Object src, int srcOffset, Object dest, int destOffset, int count) {
        System.arraycopy(src, srcOffset, dest, destOffset, count);
    }
}
