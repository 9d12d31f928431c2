/*
 * Builds and runs a full-screen captcha popup. open() first sets up the window, then lays out a
 * centered white box holding a title, a close button, a hidden refresh button and a content area.
 * It then adds a WebView that loads the given URL and starts a countdown. Touches on the window
 * and on the WebView both go to handleTouch, which reports down, throttled move and up events plus
 * the box bounds to the CaptchaListener. The helper classes in this package read and write its
 * package-private fields directly. The order of calls in open() matters: buildLayout needs the
 * dialog from setupWindow, and createWebView needs webContainer from buildLayout.
 */
package app.captcha.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.os.Build;
import android.os.CountDownTimer;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.webkit.WebSettings;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lanvelor.common.fn.web.base.ui.DialogFactory;
import com.lanvelor.common.fn.web.base.ui.FNWebView;
import com.lanvelor.common.fn.web.base.ui.UiUtils;

public class CaptchaDialog {

    /**
     * Both buttons stay null until buildLayout runs. ButtonClickListener compares clicked views
     * against them by identity.
     */
    public ImageButton closeButton;
    public ImageButton refreshButton;

    public RelativeLayout webContainer;
    //提示加载文字!
    public TextView loadingText;
    //webview
    FNWebView webView;
    /**
     * Box and button sizes are in dp. They are static, so a change affects every dialog built
     * afterwards. buildLayout converts them to px and clamps them to the screen.
     */
    public static int dialogWidth = 289;
    public static int dialogHeight = 260;
    public static int buttonPadding = 18;
    private Dialog dialog;
    /**
     * Left and top of the content area inside the white box, in px. ContentLayout refreshes them
     * on every layout pass, and WebViewTouchListener adds them to WebView-local touch coordinates.
     */
    int containerTop;
    int containerLeft;
    /**
     * Screen position of the box's top-left corner in px. buildLayout first sets it by centering
     * the box, and each ACTION_DOWN then derives it again from the event.
     */
    private int offsetX;
    private int offsetY;
    /**
     * Box size in px after clamping to the screen. handleTouch uses it for the outside-the-box
     * test.
     */
    private int dialogWidthPx;
    private int dialogHeightPx;
    /**
     * Set by open(). handleTouch reports whole seconds elapsed since this time.
     */
    private long startTime;
    /**
     * Counts ACTION_DOWN events only, and buildLayout resets it to 0.
     */
    private int touchCount;
    /**
     * Time of the last down or forwarded move. Move reports are throttled against it.
     */
    private long lastTouchTime;
    /**
     * DismissListener clears this after onDismissed, so touch and close callbacks after that point
     * go nowhere.
     */
    CaptchaListener listener;
    public int margin = 18;
    /**
     * open() overwrites this value. LoadTimer reads it to decide when the countdown text first
     * appears.
     */
    public long timeoutMillis = 9000;
    public CountDownTimer timer;
    /**
     * 关闭和刷新按钮的点击回调
     */
    public View.OnClickListener clickListener = new ButtonClickListener(this);

    //浏览器的创建
    private void createWebView(Context context, String url) {

        //构造一个新的webview
        FNWebView webView = new FNWebView(context);
        //设置模式
        WebSettings webSettings = webView.getSettings();
        // With no cache, every load and reload fetches the page again.
        webSettings.setCacheMode(WebSettings.LOAD_NO_CACHE);
        webSettings.setRenderPriority(WebSettings.RenderPriority.HIGH);
        webSettings.setSupportMultipleWindows(true);
        webSettings.setSavePassword(false);
        webSettings.setJavaScriptCanOpenWindowsAutomatically(true);
        webSettings.setAllowFileAccess(false);
        // This client binds the JS bridge that gives the captcha page its APIs.
        webView.setWebViewClient(new CaptchaWebViewClient(webView));
        RelativeLayout.LayoutParams webParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        // A transparent background lets the rounded white box show through while the page loads.
        webView.setBackgroundColor(Color.TRANSPARENT);
        webContainer.addView(webView, webParams);
        //直接加载网址!
        webView.loadUrl(url);
        // Stored here so that reload(), ReloadTask and DismissListener can reach it later.
        this.webView = webView;
        //加载时候的内容
        TextView tv = new TextView(context);
        tv.setText("\u52aa\u529b\u52a0\u8f7d\u4e2d\uff0c\u8bf7\u7a0d\u7b49...");
        // The loading text starts hidden. LoadTimer makes it visible once the first second has
        // passed.
        tv.setVisibility(View.GONE);
        RelativeLayout.LayoutParams textParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        textParams.addRule(RelativeLayout.CENTER_IN_PARENT);
        tv.setLayoutParams(textParams);
        webContainer.addView(tv);
        loadingText = tv;

        // Touches inside the WebView go through this listener, which adds the content area's
        // offset before calling handleTouch.
        webView.setOnTouchListener(new WebViewTouchListener(this));
    }

    /**
     * x and y shift the event coordinates into box coordinates. A point is outside when it falls
     * left of or above 0 or beyond dialogWidthPx/dialogHeightPx. The listener gets action code 1
     * for down, 2 for move and 3 for up; other actions are ignored.
     */
    final void handleTouch(MotionEvent event, int x, int y) {
        float left = event.getX() + x;
        float top = event.getY() + y;
        boolean isOutSide = left < 0 || top < 0 || left > dialogWidthPx || top > dialogHeightPx;
        // Passed to the listener as whole seconds, so 2999 ms becomes 2.
        long duration = System.currentTimeMillis() - startTime;

        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            // rawX minus getX gives the touched view's screen left, and subtracting x gives the
            // box's left. Example: rawX 500, getX 100 and x 18 give offsetX 382.
            offsetX = (int) (event.getRawX() - event.getX());
            offsetX -= x;
            offsetY = (int) (event.getRawY() - event.getY());
            offsetY -= y;

            touchCount += 1;
            lastTouchTime = System.currentTimeMillis();
            if (listener != null) {
                listener.onTouchEvent(duration / 1000, touchCount, 1, isOutSide, (long) event.getRawX(), (long) event.getRawY());
                listener.onBoundsChanged(dialogWidthPx, dialogHeightPx, offsetX, offsetY);
            }
        } else if (MotionEvent.ACTION_MOVE == event.getAction()) {
            // A move within 185 ms of the last down or forwarded move is dropped. The timestamp
            // updates even when no listener is set.
            if (System.currentTimeMillis() - lastTouchTime <= 185) {
                return;
            }
            lastTouchTime = System.currentTimeMillis();
            if (listener == null) {
                return;
            }
            listener.onTouchEvent(duration / 1000, touchCount, 2, isOutSide, (long) event.getRawX(), (long) event.getRawY());
        } else if (MotionEvent.ACTION_UP == event.getAction()) {
            if (listener == null) {
                return;
            }
            listener.onTouchEvent(duration / 1000, touchCount, 3, isOutSide, (long) event.getRawX(), (long) event.getRawY());
        }
    }

    //设置window窗体的属性
    private void setupWindow(Context context) {
        dialog = DialogFactory.create(context);
        //对话框关闭时候的监听器!
        dialog.setOnDismissListener(new DismissListener(this));
        //设置没有动画
        dialog.getWindow().setWindowAnimations(0);
        final int SDK_INT = Build.VERSION.SDK_INT;
        //设置全部屏幕，占满!
        if (SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            // Lets the content lay out behind the status bar.
            dialog.getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
        }
        WindowManager.LayoutParams localLayoutParams = dialog.getWindow().getAttributes();
        if (SDK_INT >= Build.VERSION_CODES.P) {
            // From Android P on, the window may also extend into the display cutout area.
            localLayoutParams.layoutInDisplayCutoutMode = WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES;
        }
        // The window fills the screen, and buildLayout centers the box inside it.
        localLayoutParams.width = WindowManager.LayoutParams.MATCH_PARENT;
        localLayoutParams.height = WindowManager.LayoutParams.MATCH_PARENT;
        dialog.getWindow().setAttributes(localLayoutParams);
    }

    /**
     * Nulling the timer makes a second call do nothing.
     */
    final void cancelTimer() {
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
    }

    /**
     * Does nothing before open() and after dismiss(), since dialog is null then.
     */
    public void show() {
        if (dialog != null) {
            dialog.show();
        }
    }

    /**
     * 绘制核心的ui布局!
     */
    public void buildLayout(Context context) {
        //初始化
        UiUtils.init(context);
        this.touchCount = 0;
        FrameLayout container = new FrameLayout(context);
        // This needs the dialog that setupWindow creates, so it must run after it.
        dialog.setContentView(container);
        // Touches on the decor view are handled with no offset. The listener returns false, so
        // normal touch handling still runs.
        dialog.getWindow().getDecorView().setOnTouchListener(new DecorTouchListener(this));
        RelativeLayout boxContainer = new RelativeLayout(context);
        FrameLayout.LayoutParams boxParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        boxParams.gravity = Gravity.CENTER;//居中
        boxParams.width = UiUtils.dpToPx(dialogWidth);
        boxParams.height = UiUtils.dpToPx(dialogHeight);
        // The box keeps a 10 dp margin on each side. Example: if the box converts to 900 px but
        // the screen width minus both margins is 680 px, the width becomes 680.
        int maxWidth = UiUtils.screenWidth - (UiUtils.dpToPxFloat(10.0F) * 2);
        int maxHeight = UiUtils.screenHeight - (UiUtils.dpToPxFloat(10.0F) * 2);
        if (boxParams.width > maxWidth) {
            boxParams.width = maxWidth;
        }
        if (boxParams.height > maxHeight) {
            boxParams.height = maxHeight;
        }
        // Centers the box. Example: a 1080 px screen and a 578 px box give offsetX (1080 - 578) /
        // 2 = 251.
        this.offsetX = (UiUtils.screenWidth - boxParams.width) / 2;
        this.offsetY = (UiUtils.screenHeight - boxParams.height) / 2;
        this.dialogWidthPx = boxParams.width;
        this.dialogHeightPx = boxParams.height;
        // Only a listener set before open() gets the bounds here. Any listener gets them again on
        // each ACTION_DOWN.
        if (this.listener != null) {
            listener.onBoundsChanged(boxParams.width, boxParams.height, this.offsetX, this.offsetY);
        }
        boxContainer.setLayoutParams(boxParams);
        boxContainer.setGravity(Gravity.CENTER_HORIZONTAL);//水平居中!
        //圆角大小
        int radius = UiUtils.dpToPxFloat(5.0F);
        //背景为白色的圆角!
        GradientDrawable gradientDrawable = new GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM, new int[]{0xffffffff, 0xffffffff});
        gradientDrawable.setCornerRadius(radius);
        boxContainer.setBackgroundDrawable(gradientDrawable);
        container.addView(boxContainer);

        //关闭按钮
        ImageButton closeButton = new ImageButton(context);
        closeButton.setImageDrawable(UiUtils.loadAssetDrawable("exit_dlg_btn_close.png"));
        int padding = UiUtils.dpToPx(12);
        closeButton.setPadding(padding, padding, padding, padding);
        RelativeLayout.LayoutParams closeParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        // With buttonPadding at 18 the button is 42 dp square, with a 12 dp inner padding around
        // the icon.
        closeParams.width = UiUtils.dpToPx(buttonPadding + 24);
        closeParams.height = UiUtils.dpToPx(buttonPadding + 24);
        closeParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
        closeParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        closeParams.topMargin = UiUtils.dpToPx(margin - 12);
        closeParams.rightMargin = UiUtils.dpToPx(margin - 12);
        closeButton.setLayoutParams(closeParams);
        closeButton.setBackgroundDrawable(null);
        closeButton.setScaleType(ImageButton.ScaleType.FIT_XY);
        closeButton.setOnClickListener(clickListener);
        // The id lets the refresh button be placed LEFT_OF the close button.
        int closeBtnId = 0x05009001;
        closeButton.setId(closeBtnId);
        this.closeButton = closeButton;
        boxContainer.addView(closeButton);



        //刷新按钮
        ImageButton refreshButton = new ImageButton(context);
        refreshButton.setImageDrawable(UiUtils.loadAssetDrawable("base_login_btn_refresh_red.png"));
        refreshButton.setPadding(padding, padding, padding, padding);
        RelativeLayout.LayoutParams refreshParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        refreshParams.width = UiUtils.dpToPx(buttonPadding + 24);
        refreshParams.height = UiUtils.dpToPx(buttonPadding + 24);
        refreshParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
        refreshParams.addRule(RelativeLayout.LEFT_OF, closeBtnId);
        refreshParams.topMargin = UiUtils.dpToPx(margin - 12);
        refreshButton.setLayoutParams(refreshParams);
        refreshButton.setBackgroundDrawable(null);
        refreshButton.setScaleType(ImageButton.ScaleType.FIT_XY);
        refreshButton.setOnClickListener(clickListener);
        this.refreshButton = refreshButton;
        boxContainer.addView(refreshButton);


        // The refresh button is built and wired to clickListener but starts hidden.
        refreshButton.setVisibility(View.GONE);

        TextView titleView = new TextView(context);
        titleView.setText("");
        RelativeLayout.LayoutParams titleParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        titleParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
        titleParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
        titleParams.topMargin = UiUtils.dpToPx(margin - 3);
        titleParams.leftMargin = UiUtils.dpToPx(margin);
        titleView.setLayoutParams(titleParams);
        titleView.getPaint().setFakeBoldText(true);//加粗
        titleView.setTextSize(TypedValue.COMPLEX_UNIT_PX, UiUtils.dpToPxFloat(20.0F));//字号
        titleView.setTextColor(0xFFE0B684);//颜色
        titleView.setText("\u5b89\u5168\u6821\u9a8c");
        // The id anchors the content area BELOW the title.
        int titleId = 0x05009002;
        titleView.setId(titleId);
        boxContainer.addView(titleView);

        // ContentLayout writes its own left and top into containerLeft/containerTop after each
        // layout pass.
        RelativeLayout webContainer = new ContentLayout(this, context);


        RelativeLayout.LayoutParams contentParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        contentParams.addRule(RelativeLayout.BELOW, titleId);
        contentParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
        // A top margin of 0 places the content area directly under the title.
        contentParams.setMargins(UiUtils.dpToPx(margin), UiUtils.dpToPxFloat(0.0F), UiUtils.dpToPx(margin), UiUtils.dpToPx(margin));
        webContainer.setLayoutParams(contentParams);
        boxContainer.addView(webContainer);
        this.webContainer = webContainer;
    }

    public void open(Context context, String url, long idleTimeout) {
        this.timeoutMillis = idleTimeout;
        this.startTime = System.currentTimeMillis();
        //设置窗体的属性，进行全屏!
        this.setupWindow(context);
        //布局类型
        this.buildLayout(context);
        //创建浏览器打开地址
        createWebView(context, url);
        //开启定时器
        startTimer();
    }

    public void setListener(CaptchaListener listener) {
        this.listener = listener;
    }

    /**
     * Only hides the button; passing true does not show it again.
     */
    public void setCloseButtonVisible(boolean visible) {
        if (!visible && closeButton != null) {
            closeButton.setVisibility(View.GONE);
        }
    }


    /**
     * Nulling dialog makes later show() and dismiss() calls do nothing. The resource cleanup
     * itself happens in DismissListener.
     */
    public void dismiss() {
        //手动关闭对话框
        if (dialog != null) {
            dialog.dismiss();
            dialog = null;
        }
    }

    /**
     * The reload is posted to the UI thread through the container. ReloadTask reads webView at run
     * time, not when it is posted.
     */
    public void reload() {
        if (webView != null && webContainer != null) {
            webContainer.post(new ReloadTask(this));
        }
    }

    /**
     * The page has loaded: stops the countdown and hides the loading text, on the UI thread.
     */
    public void hideLoading() {
        if (webContainer != null) {
            webContainer.post(new HideLoadingTask(this));
        }
    }

    public void startTimer() {
        // Ticks once per second for timeoutMillis in total.
        timer = new LoadTimer(this, timeoutMillis, 1000);
        timer.start();
    }

    /**
     * Touch times are in whole seconds and actions are 1, 2 or 3 for down, move and up. The bounds
     * are in px, with left and top as the box's screen position.
     */
    public static interface CaptchaListener {

        void onClose();

        void onTouchEvent(long time, int touchCount, int action, boolean outside, long rawX, long rawY);

        void onDismissed();

        void onBoundsChanged(int width, int height, long left, long top);
    }


}
