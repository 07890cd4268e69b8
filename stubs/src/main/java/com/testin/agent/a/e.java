// Part of the stand-in for the crash-reporting SDK: thread that reports a crash (record type 10) through d.
package com.testin.agent.a;

public class e extends Thread {
    private final d handler;
    private final int kind, type;
    private final String msg, name;

    public e(d handler, int type, String msg, String name) {
        this(handler, 10, type, msg, name);
    }

    e(d handler, int kind, int type, String msg, String name) {
        this.handler = handler;
        this.kind = kind;
        this.type = type;
        this.msg = msg;
        this.name = name;
    }

    @Override
    public void run() {
        d.access$2700(handler, new com.testin.agent.b.a(kind, type, msg, name, com.testin.agent.e.g.t));
    }
}
