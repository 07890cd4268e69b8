// Part of the stand-in for the crash-reporting SDK: callback the app may set (d.testinHandler) to be told of a crash.
package com.testin.agent;

public interface TestinUncaughtExceptionHandler {
    void testinUncaughtException();
}
