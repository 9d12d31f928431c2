package com.brivino.sdk.billboard;

import com.brivino.sdk.core.constant.CommonConstant;
import com.brivino.sdk.core.http.listener.SimpleHttpRequestListener;
import com.brivino.sdk.core.mvp.interfaces.OnRequestListener;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 公告id列表请求监听
 */
public final class NoticeIdsRequestListener extends SimpleHttpRequestListener {

    public final OnRequestListener listener;

    public NoticeIdsRequestListener(NoticeLoadListener listener) {
        super();
        this.listener = listener;
    }

    @Override
    public final void onError(int errorCode, String errorMsg) {
        if (null != listener) {
            listener.loadFailure(errorCode, errorMsg);
        }
    }

    @Override
    public final void onResult(String result) {
        BillboardBean billboardBean = new BillboardBean();
        try {
            JSONObject jsonObject = new JSONObject(result);
            billboardBean.parse(jsonObject);
            JSONObject data = jsonObject.optJSONObject("data");
            if (billboardBean.getCode() == CommonConstant.GTS_CODE_HTTP_OK_BIZ) {
                NoticeIdList dataBean = new NoticeIdList();
                try {
                    JSONArray list = data.optJSONArray("list");
                    int len = list.length();
                    for (int i = 0; i < len; i++) {
                        Integer id = list.getInt(i);
                        dataBean.ids.add(id);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                billboardBean.setData(dataBean);
            }

            //结果回调出去
            listener.loadSuccess(billboardBean);
        } catch (JSONException e) {
            //解析错误就返回掉错误码即可，没有msg也无关紧要
            listener.loadFailure(CommonConstant.GTS_CODE_HTTP_OK_JSON, "");
        }
    }

}
