/*
 * Forwards each static call unchanged to the timber library method of the same name and holds no
 * state. tag() sets the library's tag and returns one shared Tree whose methods forward too, so
 * the tag applies to the next line logged through the library on that thread; chain tag() with the
 * log call to keep them paired.
 */
package com.elvalio.logger;

/**
 * The app's logging facade: the timber API (d/i/v/w/e with format arguments and Throwable overloads, tag())
 * handed on to timber.log.Timber, so whatever tree the app plants receives the lines.
 */
public final class Timber {
    /**
     * Private constructor: the class is only used through its static methods.
     */
    private Timber() {
    }

    public static Tree tag(String tag) {
        timber.log.Timber.tag(tag);
        // Every call returns the same TREE; the tag lives in the library, not in the Tree.
        return TREE;
    }

    public static void v(String message, Object... args) {
        timber.log.Timber.v(message, args);
    }

    /**
     * The library appends the Throwable's stack trace to the formatted message.
     */
    public static void v(Throwable t, String message, Object... args) {
        timber.log.Timber.v(t, message, args);
    }

    /**
     * Logs the Throwable alone, with its stack trace as the message.
     */
    public static void v(Throwable t) {
        timber.log.Timber.v(t);
    }

    public static void d(String message, Object... args) {
        timber.log.Timber.d(message, args);
    }

    public static void d(Throwable t, String message, Object... args) {
        timber.log.Timber.d(t, message, args);
    }

    public static void d(Throwable t) {
        timber.log.Timber.d(t);
    }

    public static void i(String message, Object... args) {
        timber.log.Timber.i(message, args);
    }

    public static void i(Throwable t, String message, Object... args) {
        timber.log.Timber.i(t, message, args);
    }

    public static void i(Throwable t) {
        timber.log.Timber.i(t);
    }

    public static void w(String message, Object... args) {
        timber.log.Timber.w(message, args);
    }

    public static void w(Throwable t, String message, Object... args) {
        timber.log.Timber.w(t, message, args);
    }

    public static void w(Throwable t) {
        timber.log.Timber.w(t);
    }

    public static void e(String message, Object... args) {
        timber.log.Timber.e(message, args);
    }

    public static void e(Throwable t, String message, Object... args) {
        timber.log.Timber.e(t, message, args);
    }

    public static void e(Throwable t) {
        timber.log.Timber.e(t);
    }

    /**
     * Static initialization sets TREE when the class loads, before any tag() call can return it.
     */
    private static final Tree TREE = new Tree();

    /** What tag() returns: the same calls, logged under the tag just set. */
    public static final class Tree {
        /**
         * Tree offers fewer overloads than the outer class: only w and e take a Throwable.
         */
        public void v(String message, Object... args) {
            timber.log.Timber.v(message, args);
        }

        public void d(String message, Object... args) {
            timber.log.Timber.d(message, args);
        }

        public void i(String message, Object... args) {
            timber.log.Timber.i(message, args);
        }

        public void w(String message, Object... args) {
            timber.log.Timber.w(message, args);
        }

        public void w(Throwable t, String message, Object... args) {
            timber.log.Timber.w(t, message, args);
        }

        public void e(String message, Object... args) {
            timber.log.Timber.e(message, args);
        }

        public void e(Throwable t, String message, Object... args) {
            timber.log.Timber.e(t, message, args);
        }

        public void e(Throwable t) {
            timber.log.Timber.e(t);
        }
    }
}
