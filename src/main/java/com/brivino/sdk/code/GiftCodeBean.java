package com.brivino.sdk.code;

import com.brivino.sdk.core.bean.BaseBean;

/**
 * GiftCodeUsedListener sets its data to a GiftNameHolder carrying the gift name.
 */
public final class GiftCodeBean extends BaseBean {}
