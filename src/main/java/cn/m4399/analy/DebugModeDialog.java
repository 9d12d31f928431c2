/*
 * Shows a small dialog with a title and two buttons, cancel and enable, built from a layout
 * resource. onCreate wires each button to a listener that is handed the dialog itself, and gives
 * each button a pressed-state background. It then sizes the window and rounds its corners in
 * density-independent pixels. The config field is left for other code to set.
 */
package cn.m4399.analy;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.StateListDrawable;
import android.os.Build;
import android.os.Bundle;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

public final class DebugModeDialog extends Dialog {
    public DebugModeConfig config;

    public DebugModeDialog(Context context) {
        super(context);
    }

    @Override
    public final void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        // Must come before setContentView, because Android rejects window features that are
        // requested after the content is set.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.analytics_debug_mode_dialog_content);
        ((TextView) findViewById(R.id.analytics_debug_mode_title)).setText("\u8c03\u8bd5\u6a21\u5f0f");
        TextView textView = (TextView) findViewById(R.id.analytics_debug_mode_cancel);
        textView.setText("取消");
        textView.setOnClickListener(new DebugCancelListener(this));
        TextView textView2 = (TextView) findViewById(R.id.analytics_debug_mode_track);
        textView2.setText("开启");
        textView2.setOnClickListener(new DebugEnableListener(this));
        // setBackground only exists from API 16 on, so older devices use setBackgroundDrawable.
        if (Build.VERSION.SDK_INT >= 16) {
            // Each button gets its own drawable because a drawable tracks its own pressed state.
            textView.setBackground(createButtonBackground());
            textView2.setBackground(createButtonBackground());
        } else {
            textView.setBackgroundDrawable(createButtonBackground());
            textView2.setBackgroundDrawable(createButtonBackground());
        }
        Window window = getWindow();
        if (window != null) {
            WindowManager.LayoutParams attributes = window.getAttributes();
            // Converts 270 by 160 dp to pixels and rounds by adding 0.5: at density 2.0, 270*2+0.5
            // = 540.5 truncates to 540 px wide, and the height becomes 320 px.
            attributes.width = (int) ((270.0f * getContext().getResources().getDisplayMetrics().density) + 0.5f);
            attributes.height = (int) ((160.0f * getContext().getResources().getDisplayMetrics().density) + 0.5f);
            window.setAttributes(attributes);
            GradientDrawable gradientDrawable = new GradientDrawable();
            gradientDrawable.setShape(GradientDrawable.RECTANGLE);
            gradientDrawable.setColor(Color.WHITE);
            gradientDrawable.setCornerRadius((int) ((getContext().getResources().getDisplayMetrics().density * 7.0f) + 0.5f));
            window.setBackgroundDrawable(gradientDrawable);
        }
    }

    public static StateListDrawable createButtonBackground() {
        GradientDrawable gradientDrawable = new GradientDrawable();
        gradientDrawable.setShape(GradientDrawable.RECTANGLE);
        gradientDrawable.setColor(Color.parseColor("#dddddd"));
        GradientDrawable gradientDrawable2 = new GradientDrawable();
        gradientDrawable2.setShape(GradientDrawable.RECTANGLE);
        gradientDrawable2.setColor(Color.WHITE);
        StateListDrawable stateListDrawable = new StateListDrawable();
        // The pressed state must be added first: a StateListDrawable uses the first entry that
        // matches, and the empty state set matches every state.
        stateListDrawable.addState(new int[]{android.R.attr.state_pressed}, gradientDrawable);
        stateListDrawable.addState(new int[0], gradientDrawable2);
        return stateListDrawable;
    }
}
