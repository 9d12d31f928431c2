/*
 * BaseBean specialized to carry the InitData payload; it adds no members.
 */
package com.brivino.sdk.core.bean;

public class InitBean extends BaseBean<InitData> {
}
