/*
 * Tip dialog with an optional title, HTML content with clickable links, and an optional tip line,
 * all above the confirm/cancel bar. The setters only store values; show pushes them into the
 * views, then AbstractDialog.show configures the buttons and displays the dialog. The views are
 * found in initBaseBefore during the base constructor. That step also makes the dialog
 * non-cancelable by back key or outside touch.
 */
package com.brivino.sdk.core.dialog;

import android.content.Context;
import android.graphics.Color;
import android.text.Html;
import android.text.Spanned;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.brivino.sdk.core.R;
import com.brivino.sdk.core.util.AppUtils;
import com.brivino.sdk.core.util.SpanUtils;
import com.brivino.sdk.core.util.StringUtils;
import com.brivino.sdk.core.widget.richtext.BetterLinkMovementMethod;
import com.brivino.sdk.core.widget.richtext.HtmlTagHandler;
import com.brivino.sdk.core.widget.richtext.LineSpaceExtraTextView;

/** 提示弹框 */
public class TipDialog extends AbstractDialog {
    public TipDialog(Context context) {
        super(context);
    }

    /**
     * These fields have no initializers because they are assigned inside the super constructor; an
     * initializer would run afterwards and overwrite them.
     */
    public TextView titleTxt;
    public LineSpaceExtraTextView contentTxt;
    public TextView tipTxt;

    private String title;
    private String content;
    private String tip;

    private int titleColor;
    private int contentColor;
    private int contentGravity;
    private float titleSize;
    private float contentSize;
    private int tipColor;

    /**
     * The two parts passed to setLineSpacing; both must be nonzero for either to apply.
     */
    private float contentAdd;// 文字间距值
    private float contentMult;// 文字间距倍数

    private View.OnClickListener onClickTipListener;

    @Override
    public int getDialogWidth() {
        return (int) getContext().getResources().getDimension(R.dimen.dialog_width);
    }

    @Override
    public int getLayoutId() {
        return R.layout.gts_core_dialog_tip;
    }

    @Override
    public void initBaseBefore() {
        super.initBaseBefore();
        titleTxt = findViewById(R.id.title_txt);
        contentTxt = findViewById(R.id.content_txt);
        tipTxt = findViewById(R.id.tip_txt);
        // Both calls reach the Dialog built just before, so construction leaves it non-cancelable;
        // the base setters can re-enable cancelling after construction.
        setCanceledOnTouchOutside(false);
        setCancelable(false);
    }

    @Override
    public void initUI() {
    }

    public TipDialog setTitle(String title) {
        this.title = title;
        return this;
    }

    public TipDialog setTitleColor(int titleColor) {
        this.titleColor = titleColor;
        return this;
    }

    public TipDialog setTitleSize(float titleSize) {
        this.titleSize = titleSize;
        return this;
    }

    public TipDialog setContent(String content) {
        this.content = content;
        return this;
    }

    public TipDialog setContentColor(int contentColor) {
        this.contentColor = contentColor;
        return this;
    }

    public TipDialog setContentGravity(int contentGravity) {
        this.contentGravity = contentGravity;
        return this;
    }

    /**
     * Opens a link only when StringUtils.isValidHttpUrl accepts it; otherwise the click does
     * nothing. The method is public and overridable, so subclasses can route links elsewhere.
     */
    public void onContentSkipClickListener(TextView textView, String url) {
        if (!StringUtils.isValidHttpUrl(url)) {
            return;
        }
        Context context = textView.getContext();
        AppUtils.openUrl(context, url);
    }

    public TipDialog setContentSize(float contentSize) {
        this.contentSize = contentSize;
        return this;
    }

    public TipDialog setTip(String tip) {
        this.tip = tip;
        return this;
    }

    public TipDialog setTipColor(int tipColor) {
        this.tipColor = tipColor;
        return this;
    }

    public TipDialog setOnTipClickListener(View.OnClickListener onClickTipListener) {
        this.onClickTipListener = onClickTipListener;
        return this;
    }

    // 设置行间距
    public TipDialog setContentLineSpacing(float add, float mult) {
        this.contentAdd = add;
        this.contentMult = mult;
        return this;
    }

    @Override
    public TipDialog show() {
        if (TextUtils.isEmpty(title)) {
            //除去标题
            titleTxt.setVisibility(View.GONE);
        } else {
            //显示标题
            titleTxt.setVisibility(View.VISIBLE);
            titleTxt.setText(title);
        }

        // 文字内容
        // 设置部分文字的点击事件
        // 去掉高亮背景色
        contentTxt.setHighlightColor(Color.parseColor("#00000000"));
        // Content is parsed only when non-empty; otherwise contentTxt keeps its layout text. The
        // link handler routes every link to onContentSkipClickListener and returns true.
        if (!TextUtils.isEmpty(content)) {
            BetterLinkMovementMethod linkMethod = BetterLinkMovementMethod.linkifyHtml(contentTxt)
                    .setOnLinkClickListener(new BetterLinkMovementMethod.OnLinkClickListener() {
                        @Override
                        public boolean onClick(TextView textView, String url) {
                            onContentSkipClickListener(textView, url);
                            return true;
                        }
                    });
            linkMethod.removeUrlHighlightColor(contentTxt);

            // 自定义标签
            Spanned spanned = Html.fromHtml(content, null, new HtmlTagHandler(null));
            // url样式
            spanned = SpanUtils.getHtmlUrlSpanStyle(spanned, Color.parseColor("#23c268"));
            contentTxt.setCustomText(spanned);
            contentTxt.setMovementMethod(linkMethod);
        }

        if (TextUtils.isEmpty(tip)) {
            //隐藏提示
            tipTxt.setVisibility(View.GONE);
        } else {
            //显示提示
            tipTxt.setVisibility(View.VISIBLE);
            tipTxt.setText(tip);
        }

        // Zero means unset for colors, sizes and gravity, so those views keep their layout values.
        if (titleColor != 0) {
            titleTxt.setTextColor(titleColor);
        }
        if (contentColor != 0) {
            contentTxt.setTextColor(contentColor);
        }
        if (tipColor != 0) {
            tipTxt.setTextColor(tipColor);
        }

        // setTextSize(float) takes scaled pixels.
        if (titleSize != 0) {
            titleTxt.setTextSize(titleSize);
        }
        if (contentSize != 0) {
            contentTxt.setTextSize(contentSize);
        }
        if (contentGravity != 0) {
            contentTxt.setGravity(contentGravity);
        }

        // A null listener leaves any earlier listener on tipTxt in place.
        if (onClickTipListener != null) {
            tipTxt.setOnClickListener(onClickTipListener);
        }

        // For example, setContentLineSpacing(4f, 0f) changes nothing, while (4f, 1.2f) adds 4
        // pixels and scales the spacing by 1.2.
        if (contentAdd != 0 && contentMult != 0) {
            contentTxt.setLineSpacing(contentAdd, contentMult);
        }

        // Runs AbstractDialog's button setup and display only after the text views are filled.
        super.show();
        return this;
    }

}
