package net.valroza;

/**
 * Where FairyLog hands each message after writing it to the Android log. This base sink keeps
 * nothing; a subclass set as FairyLog.sink can collect the messages.
 */
public class LogSink {

    public void write(String msg) {
    }
}
