/*
 * Interface with no methods whose instances InitManager.refreshToken passes on to the presenter.
 */
package com.brivino.sdk.core;

public interface TokenRefreshListener {
}
