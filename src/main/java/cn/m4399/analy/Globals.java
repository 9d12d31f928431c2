package cn.m4399.analy;

public abstract class Globals {
    public static final AnalyticsManager executor = new AnalyticsManager();
}
