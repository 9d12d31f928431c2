/*
 * Receives whether an id was accepted and the id itself. IdCheckChain passes an empty string
 * whenever it reports a rejection.
 */
package cn.m4399.analy.game;

public interface IdResultCallback {

    void onResult(boolean accepted, String id);
}
