/*
 * A bottom-anchored popup with its own input field that edits a target EditText on that view's
 * behalf. setTargetEdit copies the target's text and input rules into the field, and from then on
 * every change is trimmed and written back to the target. The popup closes through the send
 * button, through Done or Enter with non-empty text, or through a touch above its top edge. The
 * paste button appends only the clipboard's letters and digits. openKeyboard focuses the field and
 * then requests the soft keyboard after a delay.
 */
package com.brivino.sdk.core.widget.floatedit;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.os.Handler;
import android.text.Editable;
import android.text.InputType;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.brivino.sdk.core.R;
import com.brivino.sdk.common.util.ClipboardUtils;
import com.brivino.sdk.core.util.KeyBoardUtils;
import com.brivino.sdk.core.util.ScreenUtils;

/**
 * 输入框弹窗
 */

public class FloatInputWindow extends PopupWindow {

    public final View contentView;
    public final Context context;
    public EditText inputEdit;
    /**
     * Read by isOpenKeyboard and by the constructor. In the constructor it is still false, so
     * construction alone never requests the keyboard.
     */
    public boolean keyboardOpen = false;// 是否打开软键盘

    /**
     * Receives every trimmed edit. It stays null until setTargetEdit, and every write to it is
     * skipped while it is null.
     */
    public EditText targetEdit;

    @SuppressWarnings("deprecation")
    public FloatInputWindow(Context context) {
        super();
        this.context = context;

        LayoutInflater layoutInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        contentView = layoutInflater.inflate(R.layout.gts_core_float_input, null);
        setContentView(contentView);

        // Full screen width with wrapped height, so showing it with BOTTOM gravity spans the
        // bottom edge.
        setWidth(ScreenUtils.getScreenWidth(context));

        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);

        setFocusable(true);
        setBackgroundDrawable(new ColorDrawable(0xb0000000));
        initViews();

        if (keyboardOpen) {
            openKeyboard();
        }

    }

    public final void initViews() {
        final Button btn_send = contentView.findViewById(R.id.btn_send);
        Button btn_paste = contentView.findViewById(R.id.btn_paste);

        inputEdit = contentView.findViewById(R.id.edit_input);
        // These are only defaults: setTargetEdit later replaces the input type with the target's.
        inputEdit.setInputType(InputType.TYPE_CLASS_TEXT);
        inputEdit.setImeOptions(EditorInfo.IME_FLAG_NO_EXTRACT_UI);
        inputEdit.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Because of the trim, a leading or trailing space typed in the field never
                // reaches the target.
                String content = inputEdit.getText().toString().trim();
                if (targetEdit != null) {
                    targetEdit.setText(content);
                }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
        inputEdit.setOnEditorActionListener(new TextView.OnEditorActionListener() {

            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Matches both the Done action and an Enter key event. The event is consumed even
                // when the text is empty, so an empty field keeps the popup open.
                if (actionId == EditorInfo.IME_ACTION_DONE || (event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER)) {
                    if (!TextUtils.isEmpty(inputEdit.getText().toString().trim())) {
                        String content = inputEdit.getText().toString().trim();
                        if (targetEdit != null) {
                            targetEdit.setText(content);
                        }
                        dismiss();
                    }
                    return true;
                }
                return false;
            }
        });
        btn_send.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Unlike Done, the button also accepts an empty field, clearing the target before
                // it closes.
                if (!TextUtils.isEmpty(inputEdit.getText().toString().trim())) {
                    String content = inputEdit.getText().toString().trim();
                    if (targetEdit != null) {
                        targetEdit.setText(content);
                    }
                } else {
                    if (targetEdit != null) {
                        targetEdit.setText("");
                    }
                }
                KeyBoardUtils.hideInputKeyboard(context, inputEdit);
                dismiss();
            }
        });
        btn_paste.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                String content = ClipboardUtils.paste(context);
                String clipString = getClipString(content);
                if (!TextUtils.isEmpty(clipString)) {
                    // Appends at the end and moves the caret after the pasted text. The text
                    // watcher then pushes the new content to the target.
                    inputEdit.append(clipString);
                    inputEdit.setSelection(inputEdit.getText().length());
                }
            }
        });


        this.setTouchInterceptor(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                final float y = event.getY();
                // Touch coordinates are relative to the popup, so a negative y is a touch above
                // it. That touch hides the keyboard and closes the popup.
                if (y < 0) {
                    KeyBoardUtils.hideInputKeyboard(context, inputEdit);
                    dismiss();
                    return true;
                }
                return false;
            }
        });
    }

    // 只保留数字和字母
    private String getClipString(String inputString) {
        // Returns null for empty input and an empty string when no character passes the filter.
        // The caller's isEmpty check treats both as nothing to paste.
        if (inputString.length() < 1) {
            return null;
        }
        char[] cs = inputString.toCharArray();
        // Sized for the case where every character is kept. Unused slots stay as the zero char.
        char[] newChar = new char[cs.length];
        int fillIndex = 0;
        for (int i = 0; i < cs.length; i++) {
            char c = cs[i];
            if (c >= '0' && c <= '9') {
                newChar[fillIndex] = c;
                fillIndex++;
                continue;
            } else if (c >= 'A' && c <= 'Z') {
                newChar[fillIndex] = c;
                fillIndex++;
                continue;
            } else if (c >= 'a' && c <= 'z') {
                newChar[fillIndex] = c;
                fillIndex++;
                continue;
            }
        }

        // trim strips the trailing zero chars left in newChar, so "a-1 b" yields "a1b".
        return String.valueOf(newChar).trim();

    }

    public boolean isOpenKeyboard() {
        return keyboardOpen;
    }

    public void openKeyboard() {
        // new Handler() binds to the calling thread's looper, so this must run on a thread that
        // has one, such as the UI thread.
        Handler handler = new Handler();
        if (null != inputEdit) {
            inputEdit.setFocusable(true);
            inputEdit.requestFocus();
        }
        // The request runs 200 ms later, after the focus request above. When called from show, it
        // also runs after showAtLocation has displayed the popup.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                try {
                    InputMethodManager inputManager = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
                    inputManager.showSoftInput(inputEdit, 0);
                } catch (Exception e) {
                }
            }
        }, 200);
    }

    /**
     * 设置是否打开软键盘
     *
     * @param ifOpen
     */
    public void setOpenKeyboard(boolean ifOpen) {
        this.keyboardOpen = ifOpen;
    }

    /**
     * 目标输入框
     */
    public void setTargetEdit(EditText edit) {
        this.targetEdit = edit;

        // targetEdit is already set here, so the watcher fires on this setText and writes the
        // trimmed copy back into the target. edit must be non-null.
        inputEdit.setText(targetEdit.getText());
        inputEdit.setSelection(targetEdit.length());
        inputEdit.setInputType(targetEdit.getInputType());
        inputEdit.setFilters(targetEdit.getFilters());
        // Copying the filters and key listener makes the field apply the same input filtering and
        // key handling as the target.
        inputEdit.setKeyListener(targetEdit.getKeyListener());
    }

    public void show(View parent) {
        this.openKeyboard();
        this.showAtLocation(parent, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
    }
}
