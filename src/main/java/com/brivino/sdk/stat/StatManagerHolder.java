/*
 * Holds the one StatAnalyticsManager, created when this class loads, that GtsStat configures.
 */
package com.brivino.sdk.stat;

public abstract class StatManagerHolder{
    public static final StatAnalyticsManager manager = new StatAnalyticsManager();
}
