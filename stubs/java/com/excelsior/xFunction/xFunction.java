// Stand-in for the commercial Excelsior xFunction library (com.excelsior.xFunction.xFunction): a
// native function named by its C signature "ret NAME ( args )". Instead of loading hid.dll,
// setupapi.dll and kernel32.dll, the calls go to DownloadKeyDevice, which plays one USB download key.
package com.excelsior.xFunction;

public class xFunction {
    private final String name;

    public xFunction(String dll, String signature) throws xFunctionException {
        int open = signature.indexOf('(');
        if (open < 0) {
            throw new xFunctionException("bad signature " + signature);
        }
        String head = signature.substring(0, open).trim();
        name = head.substring(head.lastIndexOf(' ') + 1);
    }

    public Object invoke(Argument... args) throws xFunctionException {
        return DownloadKeyDevice.call(name, args);
    }
}
