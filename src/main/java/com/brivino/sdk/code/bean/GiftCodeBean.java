/*
 * Response envelope for gift code redemption, with GiftCodeData as payload.
 */
package com.brivino.sdk.code.bean;

import com.brivino.sdk.core.bean.BaseBean;

public class GiftCodeBean extends BaseBean<GiftCodeData>{

}
