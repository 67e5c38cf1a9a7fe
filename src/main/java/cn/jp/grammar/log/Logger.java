package cn.jp.grammar.log;

import android.util.Log;

/**
 * Thin adapter from the BaseLogger methods to android.util.Log; every call is tagged with the
 * fully qualified name of the class passed in.
 */
public class Logger extends BaseLogger {
    
    
    /**
     * Class
     */
    private Class<?> mclass;
    
    public Logger(Class<?> clazz) {
        mclass = clazz;
    }
    
    /**
     * 获取日志操作对象
     * 
     * @param clazz
     *            Java类
     * 
     * @return 日志操作对象
     */
    public static Logger getLogger(Class<?> clazz) {
        // Returns a new instance on every call; nothing is cached, so hold the result in a static
        // field as AppContext does.
        return new Logger(clazz);
    }
    
    /**
     * Log Error.
     * 
     * @param msg
     *            错误信息
     */
    @Override
    public void error(String msg) {
        // The tag is the full class name, e.g. "cn.jp.grammar.util.AppContext", not the simple
        // name.
        Log.e(mclass.getName(), msg);
    }
    
    /**
     * Log Error.
     * 
     * @param msg
     *            错误信息
     * @param e
     *            例外
     */
    @Override
    public void error(String msg, Exception e) {
        Log.e(mclass.getName(), msg, e);
    }
    
    /**
     * WARN
     * 
     * @param msg
     *            错误信息
     */
    @Override
    public void warn(String msg) {
        Log.w(mclass.getName(), msg);
    }
    
    /**
     * INFO
     * 
     * @param msg
     *            错误信息
     */
    @Override
    public void info(String msg) {
        Log.i(mclass.getName(), msg);
    }
    
    /**
     * DEBUG.
     * 
     * @param msg
     *            错误信息
     */
    @Override
    public void debug(String msg) {
        Log.d(mclass.getName(), msg);
    }
}
