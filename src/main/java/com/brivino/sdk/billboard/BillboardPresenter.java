package com.brivino.sdk.billboard;

import android.text.TextUtils;

import com.brivino.sdk.core.GtsCore;
import com.brivino.sdk.core.InitManager;
import com.brivino.sdk.core.mvp.interfaces.IBaseModel;
import com.brivino.sdk.core.mvp.model.CommonApiHelper;
import com.brivino.sdk.core.mvp.presenter.AbstractPresenter;
import com.brivino.sdk.core.util.LogUtils;
import com.brivino.sdk.core.util.PreferencesUtils;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONObject;

public final class BillboardPresenter extends AbstractPresenter implements BillboardPresenterContract {

    public BillboardPresenter(BillboardViewContract view) {
        super(view);
    }

    @Override
    public final IBaseModel initModel() {
        return new BillboardModel(this);
    }

    /**
     * 本地已存的公告信息中是否存在有效公告
     */
    public static boolean hasUnreadInfo(BillboardPresenter presenter) {
        boolean result = false;
        String infoStr = PreferencesUtils.getString(GtsCore.options.getContext(), "billboard_info");
        LogUtils.i(presenter.TAG, "parseUnreadInfo json = " + infoStr);
        if (!TextUtils.isEmpty(infoStr)) {
            try {
                JSONObject jsonObject = new JSONObject(infoStr);
                JSONArray notes =  jsonObject.optJSONArray("allnotices");
                if(notes != null) {
                    int notesLen = notes.length();
                    LogUtils.i("allNotes", "len:" + notesLen );
                    JSONArray noticesObj;
                    for ( int i=0; i<notesLen; i++ ) {
                        noticesObj = notes.optJSONObject(i).optJSONArray("notices");
                        if(noticesObj != null) {
                            int len = noticesObj.length();
                            for ( int j=0; j<len; j++ ){
                                JSONObject notice = noticesObj.optJSONObject(j);

                                int status = notice.optInt("status");
                                String deadline = notice.optString("deadline");

                                deadline = notice.isNull("deadline")?null:deadline;
                                if(presenter.isNoticeActive(status,deadline)){
                                    result = true;
                                    break;
                                }
                            }
                        }
                    }
                }
            } catch (Exception e) {
                LogUtils.e(presenter.TAG, "parseUnreadInfo e = " + e.getMessage());
            }
        }
        return result;
    }

    /**
     * 服务器返回的公告id中是否存在本地未记录的公告
     *
     * @param ids 服务器返回的公告id
     * @return true 存在新公告
     */
    public static boolean hasUnreadNotices(BillboardPresenter presenter, ArrayList<Integer> ids) {
        boolean result = false;
        try {
            String infoStr = PreferencesUtils.getString(GtsCore.options.getContext(), "billboard_info");
            if (!TextUtils.isEmpty(infoStr)) {
                ArrayList<Integer> localIds = new ArrayList<>();
                JSONObject jsonObject = new JSONObject(infoStr);
                JSONArray notes =  jsonObject.optJSONArray("allnotices");
                if(notes != null) {
                    int notesLen = notes.length();
                    LogUtils.i("allNotes", "len:" + notesLen );
                    JSONArray noticesObj;
                    for ( int i=0; i<notesLen; i++ ) {
                        noticesObj = notes.optJSONObject(i).optJSONArray("notices");
                        if(noticesObj != null) {
                            int len = noticesObj.length();
                            for ( int j=0; j<len; j++ ){
                                localIds.add(noticesObj.optJSONObject(j).optInt("id"));
                            }
                        }
                    }
                }

                for (int i = 0; i < ids.size(); i++) {
                    if (!localIds.contains(ids.get(i))) {
                        result = true;
                        break;
                    }
                }
            }
        } catch (Exception e) {
            LogUtils.e(presenter.TAG, "parseUnreadInfo e = " + e.getMessage());
        }
        return result;
    }

    public final void loadNoticeConfig() {
        BillboardModel billboardModel = (BillboardModel) model;
        try {
            JSONObject dataJson = InitManager.getInstance().getInitData().universal.dataJson;
            NoticeConfig config = billboardModel.config;
            JSONObject noticeConfig = dataJson.getJSONObject("noticeConfig");
            config.state = noticeConfig.optInt("state");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public final void requestNoticeIds(final BillboardMsgCallback callback) {
        NoticeLoadListener listener = new NoticeLoadListener(this ,callback);
        BillboardModel billboardModel = (BillboardModel) model;
        String gameId = GtsCore.options.getGameId();
        HashMap<String, Object> params = new HashMap<>();
        params.put("gameId", gameId);
        billboardModel.httpLoader.requestGet("/notice/ids", params, CommonApiHelper.getCommonHeader(), new NoticeIdsRequestListener(listener));
    }

    public final boolean isNoticeEnabled() {
        loadNoticeConfig();
        BillboardModel billboardModel = (BillboardModel) model;
        return billboardModel.config.state == 1;
    }

    /**
     * 公告是否有效
     * @param status 公告状态，大于0时为无效公告
     * @param deadline 有效时间，当前时间不早于deadline则为无效公告
     * @return true 为有效公告
     */
    public final boolean isNoticeActive(int status, String deadline) {
        boolean isActive = false;
        if(status > 0) return false;

        if(!TextUtils.isEmpty(deadline)) {
            long curTime = System.currentTimeMillis();
            if(!TextUtils.isEmpty(deadline)) {
                try {
                    SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                    Date saveDate = new Date(curTime);
                    LogUtils.i(TAG, "saveDate = " + saveDate);
                    Date deadlineDate = simpleDateFormat.parse(deadline);
                    isActive = saveDate.before(deadlineDate);
                } catch (Exception e) {
                    LogUtils.e(TAG, "compareDate e = " + e.getMessage());
                }
            } else {
                isActive = true;
            }

        }else {
            isActive = true;

        }
        return isActive;
    }
}
