/*
 * Discards log calls: both static methods have empty bodies, so nothing is output.
 */
package cn.galdefen.dualsignal.tools;

/**
 * 日志方法为空实现，不输出日志
 */
public class Logger {

    public static void i(String tag, String msg) {
    }

    public static void logSize(String tag, String msg) {
    }
}
