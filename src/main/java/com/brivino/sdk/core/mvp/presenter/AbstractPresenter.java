/*
 * Base presenter that stores its view and asks the subclass for a model while it is being
 * constructed.
 */
package com.brivino.sdk.core.mvp.presenter;

import com.brivino.sdk.core.mvp.interfaces.IBaseModel;
import com.brivino.sdk.core.mvp.interfaces.IBasePresenter;
import com.brivino.sdk.core.mvp.interfaces.IBaseView;

/**
 * Presenter 抽象类
 */
public abstract class AbstractPresenter<V extends IBaseView, M extends IBaseModel> implements IBasePresenter {
    protected String TAG = this.getClass().getSimpleName();
    protected V view;
    protected M model;

    public AbstractPresenter(V view) {
        this.view = view;
        // initModel runs inside this constructor, before any subclass field initializers. It can
        // use view and TAG but not subclass fields.
        this.model = initModel();
    }

    /**
     * 初始化 model 对象
     */
    public abstract M initModel();
}
