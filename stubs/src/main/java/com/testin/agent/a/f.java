// Part of the stand-in for the crash-reporting SDK: thread that reports a caught exception (record type 11) through d.
package com.testin.agent.a;

public class f extends e {
    public f(d handler, int type, String msg, String name) {
        super(handler, 11, type, msg, name);
    }
}
