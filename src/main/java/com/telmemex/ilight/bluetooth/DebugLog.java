/*
 * Logs a debug line prefixed with the caller's simple class name, method and line number, only
 * when debug logging is enabled for the tag.
 */
package com.telmemex.ilight.bluetooth;

import android.util.Log;

public final class DebugLog {

     public static void logDebug(
               final String tag,
               final String message) {
          if (Log.isLoggable(tag, Log.DEBUG)) {

               try {
                    // Index 0 is logDebug itself, so index 1 is its direct caller; if building the
                    // prefix throws, the plain message is logged at error level instead.
                    final StackTraceElement traceCalls[] = (new Throwable()).getStackTrace();
                    final String clsName = traceCalls[1].getClassName();
                    final int lastDot = clsName.lastIndexOf(".");
                    final String calledClass = clsName.substring(lastDot + 1);
                    final String methodName = traceCalls[1].getMethodName();
                    final int lineNum = traceCalls[1].getLineNumber();
                    final StringBuffer logger = new StringBuffer();
                    logger.append(calledClass).append(" ")
                              .append(methodName).append(" ")
                              .append(lineNum).append(" ")
                              .append(":").append(" ")
                              .append(message);

                    Log.d(tag, logger.toString());
               } catch (Exception e) {
                    Log.e(tag, message);
                    e.printStackTrace();
               }
          }
     }
}
