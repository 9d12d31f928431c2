/*
 * Holds the ordered, raw-typed list of IdCheck entries that IdCheckChain walks from index 0.
 */
package cn.m4399.analy.game;

import java.util.ArrayList;

public final class IdSourceList {

    public final ArrayList items = new ArrayList<>();
}
