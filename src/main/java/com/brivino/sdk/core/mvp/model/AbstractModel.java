/*
 * Base for models: keeps the presenter passed at construction and a log tag taken from the runtime
 * subclass name.
 */
package com.brivino.sdk.core.mvp.model;

import com.brivino.sdk.core.mvp.interfaces.IBaseModel;
import com.brivino.sdk.core.mvp.interfaces.IBasePresenter;

public abstract class AbstractModel<T extends IBasePresenter> implements IBaseModel {

    protected final String TAG = getClass().getSimpleName();
    protected T presenter;

    public AbstractModel(T presenter) {
        this.presenter = presenter;
    }
}
