/*
 * Creates a FloatInputWindow for an activity and dismisses it when the soft keyboard goes away. A
 * global layout listener on the decor view estimates the keyboard height on each layout pass and
 * compares it with the previous pass. show binds the window to a target EditText, displays it at
 * the bottom and requests the keyboard.
 */
package com.brivino.sdk.core.widget.floatedit;

import android.app.Activity;
import android.graphics.Rect;
import android.util.Log;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.PopupWindow;

public class FloatInput {
    public FloatInputWindow window;
    /**
     * -1 means no layout pass has been measured yet, so the first pass can never trigger a
     * dismiss.
     */
    public int lastHeight = -1;
    public int keyboardHeight = -1;

    public FloatInput(Activity activity) {
        initWindow(activity);
        addLayoutListener(activity);
    }

    public final void addLayoutListener(final Activity activity) {
        final View decorView = activity.getWindow().getDecorView();
        final View contentView = activity.findViewById(android.R.id.content);

        decorView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {

                Rect r = new Rect();
                //获取可的显示大小  int r.bottom = height - keyboardHeight;
                activity.getWindow().getDecorView().getWindowVisibleDisplayFrame(r);
                int myHeight = contentView.getHeight();
                // Content height minus the bottom of the visible frame. With content 2000 and
                // bottom 1200 this gives 800 while the keyboard is up, and 0 or less once it is
                // hidden.
                keyboardHeight = myHeight - r.bottom;

                Log.i("floatinput", ",mNowh = " + keyboardHeight + ",r.bottom = " + r.bottom + ",myHeight = " + myHeight);
                // Dismisses only on a change to a non-positive value, such as 800 followed by 0.
                // Further passes that stay at 0 do nothing.
                if (lastHeight != -1 && (keyboardHeight != lastHeight) && (keyboardHeight <= 0)) {//软键盘被隐藏.
                    if (null != window) {
                        //FloatInputWindow隐藏
                        window.dismiss();
                    }
                }
                lastHeight = keyboardHeight;

            }
        });
    }

    public final void initWindow(Activity activity) {
        window = new FloatInputWindow(activity);
        window.setInputMethodMode(PopupWindow.INPUT_METHOD_NEEDED);
        window.setFocusable(true);
        window.setOutsideTouchable(true);
        window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
    }

    public void show(Activity activity, View view, EditText editText) {
        if (null != window) {
            window.setTargetEdit(editText);
            window.show(view);

            window.openKeyboard();
        }
    }

}
