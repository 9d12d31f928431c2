/*
 * Holds the single AnalyticsManager shared across the package, created when this class loads.
 */
package cn.m4399.analy;

public abstract class Globals {
    public static final AnalyticsManager manager = new AnalyticsManager();
}
