// Stand-in for the commercial Excelsior xFunction library (com.excelsior.xFunction.Argument): one
// argument of a native call; here it simply carries its Java value.
package com.excelsior.xFunction;

public class Argument {
    Object value;

    public Argument(int value) {
        this.value = Integer.valueOf(value);
    }

    Argument(Object value) {
        this.value = value;
    }

    /**
     * A pointer to a copy of the given array, as native memory would hold it ("char*" for char[],
     * "short*" for short[]).
     */
    public static Argument create(String cType, Object value) throws xFunctionException {
        if (value instanceof char[] && cType.equals("char*")) {
            return new Pointer(((char[]) value).clone());
        }
        if (value instanceof short[] && cType.equals("short*")) {
            return new Pointer(((short[]) value).clone());
        }
        throw new xFunctionException("unsupported argument type " + cType);
    }
}
