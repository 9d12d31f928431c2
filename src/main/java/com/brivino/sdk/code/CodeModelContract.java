/*
 * Marker contract for the code model; adds nothing to IBaseModel.
 */
package com.brivino.sdk.code;

import com.brivino.sdk.core.mvp.interfaces.IBaseModel;

public interface CodeModelContract extends IBaseModel {

}
