/*
 * BaseBean used raw, with no payload type argument; it adds no members.
 */
package com.brivino.sdk.core.bean;

public class SimpleBean extends BaseBean {
}
