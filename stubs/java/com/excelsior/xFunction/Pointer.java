// Stand-in for the commercial Excelsior xFunction library (com.excelsior.xFunction.Pointer): a
// pointer to a value, a structure or an array that the called function may fill.
package com.excelsior.xFunction;

public class Pointer extends Argument {
    public static final Pointer NULL = new Pointer(null);

    Pointer(Object target) {
        super(target);
    }

    public static Pointer createPointerTo(Object target) {
        return new Pointer(target);
    }

    public Object deref() {
        return value;
    }

    /**
     * Copies the pointed-to array out, with the length of the first dimension.
     */
    public Object createArray(int[] dims) {
        char[] array = new char[dims[0]];
        System.arraycopy((char[]) value, 0, array, 0, Math.min(dims[0], ((char[]) value).length));
        return array;
    }
}
