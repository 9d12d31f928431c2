/*
 * BaseBean specialized to carry an AccessTokenData payload; it adds no members.
 */
package com.brivino.sdk.core.bean;

public class AccessTokenBean extends BaseBean<AccessTokenData> {
}
