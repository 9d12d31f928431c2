/*
 * Marker contract for the code view; adds nothing to IBaseView.
 */
package com.brivino.sdk.code;

import com.brivino.sdk.core.mvp.interfaces.IBaseView;

public interface CodeViewContract extends IBaseView {

}
