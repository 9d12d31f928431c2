/*
 * Unchecked exception that carries only a message and adds no state.
 */
package cn.m4399.analy.game;

public final class GameAnalyticsException extends RuntimeException {

    public GameAnalyticsException(String message) {
        super(message);
    }
}
