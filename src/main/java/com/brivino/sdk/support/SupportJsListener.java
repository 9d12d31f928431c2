/*
 * Marker type for the support page's listener, implemented by SupportWebActivity.
 */
package com.brivino.sdk.support;

import com.brivino.sdk.common.js.BaseJsInterface;

public interface SupportJsListener extends BaseJsInterface.BaseJsListener {
}
