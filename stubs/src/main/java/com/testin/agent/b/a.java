// Part of the stand-in for the crash-reporting SDK: one error record (10 crash, 11 caught exception).
package com.testin.agent.b;

public class a {
    public final int kind; // 10 or 11, given by c()
    public final int type; // the type passed to d.a/d.b
    public final String msg, name;
    public final long time;

    public a(int kind, int type, String msg, String name, long time) {
        this.kind = kind;
        this.type = type;
        this.msg = msg;
        this.name = name;
        this.time = time;
    }

    public int c() {
        return kind;
    }
}
