/*
 * Abstract set of error, warn, info and debug calls, where error alone can also take an exception
 * to log with the message.
 */
package cn.jp.grammar.log;

/**
 * The logging calls that Logger implements.
 */
public abstract class BaseLogger {

    public abstract void error(String msg);

    public abstract void error(String msg, Exception e);

    public abstract void warn(String msg);

    public abstract void info(String msg);

    public abstract void debug(String msg);
}
