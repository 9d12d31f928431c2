/*
 * Countdown shown while the page loads. After the first second it shows the loading text with the
 * seconds remaining. When time runs out it replaces the text with a fixed message.
 */
package app.captcha.dialog;

import android.annotation.SuppressLint;
import android.os.CountDownTimer;
import android.view.View;
import android.widget.TextView;

class LoadTimer extends CountDownTimer {
    final CaptchaDialog dialog;

    LoadTimer(CaptchaDialog dialog, long millisInFuture, long countDownInterval) {
        super(millisInFuture, countDownInterval);
        this.dialog = dialog;
    }

    @Override
    public void onFinish() {
        cancel();
        TextView text = dialog.loadingText;
        if (text != null)
            text.setText("\u52a0\u8f7d\u5931\u8d25");
    }

    @SuppressLint("DefaultLocale")
    @Override
    public void onTick(long millisUntilFinished) {
        // Ticks in the first second are skipped. Example with a 9000 ms timeout: a tick at 8995 is
        // skipped, and one at 7990 shows 7990 / 1000 + 1 = 8 seconds.
        if(millisUntilFinished < dialog.timeoutMillis - 1000){
            if (dialog.loadingText != null){
                long sec = millisUntilFinished / 1000 + 1;
                dialog.loadingText.setVisibility(View.VISIBLE);
                dialog.loadingText.setText( String.format( "\u52aa\u529b\u52a0\u8f7d\u4e2d\uff0c\u8bf7\u7a0d\u7b49..(%d\u79d2)" ,sec));
            }
        }
    }
}
