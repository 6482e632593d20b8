// Part of the backend stand-in (see BackendServer): what a path answers, an envelope
// {code, msg, data, tops} or a raw body (pages, files).
package standin.backend;

import java.nio.charset.StandardCharsets;

public class Reply {

    int code;
    String msg;
    Object data;
    String tops;
    int status = 200;
    byte[] body;
    String contentType;

    /** Thrown by a route to answer with a failure code. */
    public static class Failure extends Exception {
        public final Reply reply;

        public Failure(Reply reply) {
            super(reply.msg);
            this.reply = reply;
        }
    }

    public static Reply ok(Object data) {
        Reply reply = new Reply();
        reply.data = data == null ? new Object() : data;
        return reply;
    }

    public static Reply fail(int code, String msg) {
        Reply reply = new Reply();
        reply.code = code;
        reply.msg = msg;
        reply.data = new Object();
        return reply;
    }

    /** A raw body, such as a page or a file. */
    public static Reply raw(int status, String contentType, byte[] body) {
        Reply reply = new Reply();
        reply.status = status;
        reply.contentType = contentType;
        reply.body = body;
        return reply;
    }

    public static Reply html(String html) {
        return raw(200, "text/html; charset=utf-8", html.getBytes(StandardCharsets.UTF_8));
    }

    public Reply msg(String msg) {
        this.msg = msg;
        return this;
    }

    public Reply tops(String tops) {
        this.tops = tops;
        return this;
    }

    public Failure failure() {
        return new Failure(this);
    }
}
