/*
 * Base for dialogs: its constructor builds a Dialog with immersive system-UI flags from a shared
 * frame layout, then fills the content area and the optional bottom area from layouts that
 * subclasses name. Construction runs a fixed template: theme, frame, background and width, content
 * inflation, bottom inflation, then initBaseBefore, initUI and initBaseAfter. All of this runs
 * inside the base constructor, so subclass overrides execute before subclass field initializers
 * and constructor bodies. They therefore cannot depend on values a subclass sets there. show,
 * dismiss and the cancel setters then act on the one Dialog built here.
 */
package com.brivino.sdk.core.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.LinearLayout;

import com.brivino.sdk.core.R;
import com.brivino.sdk.core.util.ScreenUtils;

public abstract class AbstractBodyDialog {
    /**
     * Holds the simple name of the runtime subclass, not of AbstractBodyDialog.
     */
    protected String TAG = getClass().getSimpleName();

    protected Context context;
    protected Dialog dialog;

    LinearLayout allLayout;
    LinearLayout contentLayout;
    LinearLayout bottomLayout;

    public AbstractBodyDialog(Context context) {
        this.context = context;
        init();
    }

    /** 主题 */
    public int getThemeId() {
        return R.style.CommonDlgTheme;
    }

    /** 底部布局(View会添加到bottomLayout中) */
    public int getBottomLayoutId() {
        // Zero means no bottom area; init then hides bottomLayout.
        return 0;
    }

    /** 全局背景(设置到allLayout上) */
    public abstract int getBackground();

    /** contentLayout */
    public abstract int getLayoutId();

    /** 初始化 */
    public abstract void initUI();


    public void initBaseBefore() {
    }

    public void initBaseAfter() {
    }

    public Context getContext() {
        return context;
    }

    public int getDialogWidth() {
        return ScreenUtils.getScreenWidth(getContext());
    }

    private void init() {
        // With a null context no Dialog is built and no hooks run; isShowing and dismiss still
        // return quietly.
        if (context == null) {
            return;
        }

        dialog = new Dialog(context, getThemeId());
        dialog.setContentView(R.layout.gts_core_dialog_abstract_body);
        View decorView = dialog.getWindow().getDecorView();
        int uiOptions =
                View.SYSTEM_UI_FLAG_FULLSCREEN |
                        View.SYSTEM_UI_FLAG_HIDE_NAVIGATION |
                        View.SYSTEM_UI_FLAG_LAYOUT_STABLE |
                        View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION |
                        View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN |
                        View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY;
        decorView.setSystemUiVisibility(uiOptions);

        //初始化
        allLayout = dialog.findViewById(R.id.dialog_all_layout);
        // A resource id of 0 or less skips this call and leaves the frame layout's own background.
        if (getBackground() > 0) {
            allLayout.setBackgroundResource(getBackground());
        }
        // Sizes the frame from getDialogWidth, which is the screen width unless a subclass
        // overrides it.
        allLayout.getLayoutParams().width = getDialogWidth();
        contentLayout = dialog.findViewById(R.id.dialog_content_layout);
        bottomLayout = dialog.findViewById(R.id.dialog_bottom_layout);

        // 初始化布局
        View contentLayoutView = View.inflate(context, getLayoutId(), null);
        contentLayout.addView(contentLayoutView);
        // Bottom content is inflated before the hooks run, so initBaseBefore can already find its
        // views.
        if (getBottomLayoutId() > 0) {
            View bottomLayoutView = View.inflate(context, getBottomLayoutId(), null);
            bottomLayout.addView(bottomLayoutView);
            bottomLayout.setVisibility(View.VISIBLE);
        } else {
            bottomLayout.setVisibility(View.GONE);
        }

        // Fixed hook order: view lookup and shared setup first, then the subclass UI, then any
        // trailing setup.
        initBaseBefore();
        initUI();
        initBaseAfter();
    }

    public boolean isShowing() {
        if (dialog == null) {
            return false;
        }
        return dialog.isShowing();
    }

    public void setCancelable(boolean flag) {
        dialog.setCancelable(flag);
    }

    public void setCanceledOnTouchOutside(boolean cancel) {
        dialog.setCanceledOnTouchOutside(cancel);
    }

    public void dismiss() {
        if (dialog == null) {
            return;
        }
        if (dialog.isShowing()) {
            dialog.dismiss();
        }
    }

    /**
     * Calling show on a dialog that is already showing is a no-op that still returns this for
     * chaining.
     */
    public AbstractBodyDialog show() {
        if (isShowing()) {
            return this;
        }

        this.dialog.show();

        return this;
    }


    /**
     * Looks views up in the Dialog's content, so it works only after init has set the content
     * view.
     */
    public <T extends View> T findViewById(int id) {
        return dialog.findViewById(id);
    }


}
