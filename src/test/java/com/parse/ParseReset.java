package com.parse;

/**
 * Parse keeps its setup in static fields, which outlive a Robolectric test's application: clears
 * them, so that the next test's Configs.onCreate initialises Parse afresh.
 */
public class ParseReset {
    public static void reset() {
        Parse.eventuallyQueue = null;
        ParseCorePlugins.getInstance().reset();
        ParsePlugins.reset();
    }
}
