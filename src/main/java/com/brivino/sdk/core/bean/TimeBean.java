/*
 * BaseBean specialized to carry a TimeData payload; it adds no members.
 */
package com.brivino.sdk.core.bean;

public class TimeBean extends BaseBean<TimeData> {
}
