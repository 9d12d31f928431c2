/*
 * Declares a final class with no fields or methods of its own.
 */
package cn.m4399.analy.game;

public final class EmptyHolder {}
