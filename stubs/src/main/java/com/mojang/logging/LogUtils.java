/* Stand-in for Mojang's LogUtils: hands out an SLF4J logger named after the calling class that prints
   INFO and above (with a thrown exception's summary) to standard error, since the class path carries no SLF4J binding. */
package com.mojang.logging;

import org.slf4j.Logger;
import org.slf4j.Marker;
import org.slf4j.event.Level;
import org.slf4j.helpers.LegacyAbstractLogger;
import org.slf4j.helpers.MessageFormatter;

public final class LogUtils {
    private LogUtils() {}

    public static Logger getLogger() {
        return new ConsoleLogger(StackWalker.getInstance(StackWalker.Option.RETAIN_CLASS_REFERENCE).getCallerClass().getName());
    }

    private static final class ConsoleLogger extends LegacyAbstractLogger {
        ConsoleLogger(String name) { this.name = name; }

        @Override public boolean isTraceEnabled() { return false; }
        @Override public boolean isDebugEnabled() { return false; }
        @Override public boolean isInfoEnabled() { return true; }
        @Override public boolean isWarnEnabled() { return true; }
        @Override public boolean isErrorEnabled() { return true; }

        @Override
        protected String getFullyQualifiedCallerName() { return null; }

        @Override
        protected void handleNormalizedLoggingCall(Level level, Marker marker, String pattern, Object[] args, Throwable thrown) {
            String simple = name.substring(name.lastIndexOf('.') + 1);
            System.err.println("[" + level + "] [" + simple + "] " + MessageFormatter.basicArrayFormat(pattern, args)
                    + (thrown == null ? "" : ": " + thrown));
        }
    }
}
