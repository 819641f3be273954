package app.logging;

import android.util.Log;

import java.io.PrintWriter;
import java.io.StringWriter;
import java.util.ArrayList;
import java.util.List;

/**
 * Central logging facade. The root sink forwards every call to the currently active sinks.
 */
public final class AppLog {

    /**
     * A sink for log messages. Subclasses decide where a prepared message is written.
     */
    public static abstract class LogSink {
        /**
         * Set per thread for the next call only. prepareLog reads and clears it, so a tag never
         * carries over to a later message on the same thread.
         */
        public final ThreadLocal<String> tag = new ThreadLocal<>();

        /**
         * Log a message and its format arguments.
         *
         * @param msg the error message to log
         * @param arg the arguments to format the message with
         */
        public void error(String msg, Object... arg) {
            prepareLog(Log.ERROR, null, msg, arg);
        }


        /**
         * Log a non-fatal stack trace
         *
         * @param t the stack trace to log
         */
        public void error(Throwable t) {
            prepareLog(Log.ERROR, t, null);
        }

        /**
         * Log a non-fatal stack trace together with a formatted message
         *
         * @param t the stack trace to log
         * @param msg the error message to log
         * @param args the arguments to format the msg with
         */
        public void error(Throwable t, String msg, Object... args) {
            prepareLog(Log.ERROR, t, msg, args);
        }

        /**
         * Renders the full trace, including causes, into a string. t must not be null.
         */
        public final String stackTraceOf(Throwable t) {
            StringWriter out = new StringWriter(256);
            PrintWriter printer = new PrintWriter(out, false);

            t.printStackTrace(printer);
            printer.flush();

            return out.toString();
        }

        /**
         * An empty message counts as none, and with neither a message nor a throwable nothing is
         * logged. Arguments are applied only when some are given, so a message containing '%' with
         * no arguments passes through unformatted. When both are present, the trace follows the
         * message after a newline.
         */
        public final void prepareLog(int priority, Throwable t, String message, Object... args) {
            String tag = this.tag.get();
            if (tag != null) {
                this.tag.remove();
            }

            if (message != null && message.length() == 0) {
                message = null;
            }

            if (message == null) {
                if (t == null) {
                    return; // Swallow message if no throwable or message.
                }
                message = stackTraceOf(t);
            } else {
                if (args != null && args.length > 0) {
                    message = String.format(message, args);
                }
                if (t != null) {
                    message += "\n" + stackTraceOf(t);
                }
            }

            log(priority, tag, message, t);
        }

        public abstract void log(int priority, String tag, String message, Throwable t);
    }


    public static final LogSink[] EMPTY_SINKS = new LogSink[0];
    public static final List<LogSink> sinks = new ArrayList<>();
    /**
     * Each loop reads this field once, so one dispatch sees a single consistent array even if the
     * field is reassigned meanwhile.
     */
    public static volatile LogSink[] activeSinks = EMPTY_SINKS;

    /** Adds a sink: later messages go to it too. */
    public static void plant(LogSink sink) {
        synchronized (sinks) {
            sinks.add(sink);
            activeSinks = sinks.toArray(EMPTY_SINKS);
        }
    }

    /** Removes a planted sink. */
    public static void uproot(LogSink sink) {
        synchronized (sinks) {
            sinks.remove(sink);
            activeSinks = sinks.toArray(EMPTY_SINKS);
        }
    }

    /**
     * Overrides every error overload to fan out to the active sinks, so those calls never reach
     * its own prepareLog or log. A direct call to log throws.
     */
    public static final LogSink rootSink = new LogSink() {
        @Override
        public void error(String msg, Object... arg) {
            for (LogSink logSink : activeSinks) {
                logSink.error(msg, arg);
            }
        }

        @Override
        public void error(Throwable t) {
            for (LogSink logSink : activeSinks) {
                logSink.error(t);
            }
        }
        @Override
        public void error(Throwable t, String msg, Object... args) {
            for (LogSink logSink : activeSinks) {
                logSink.error(t, msg, args);
            }
        }

        @Override
        public void log(int priority, String tag, String message, Throwable t) {
            throw new AssertionError("Missing override for log method.");
        }
    };

}
