package cn.m4399.analy.game;

/**
 * Declares an empty interface with no methods or constants.
 */
public interface MarkerV {
}
