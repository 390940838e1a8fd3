// Stand-in for the commercial Excelsior xFunction library (com.excelsior.xFunction.xFunctionException).
package com.excelsior.xFunction;

public class xFunctionException extends Exception {
    private static final long serialVersionUID = 1L;

    public xFunctionException(String message) {
        super(message);
    }
}
