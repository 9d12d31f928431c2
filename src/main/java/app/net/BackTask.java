/*
 * One-shot Timer task that calls the stored listener's onBack when the timer fires, and does
 * nothing if the listener is null.
 */
package app.net;

import java.util.TimerTask;

class BackTask extends TimerTask {
    final SdkHost.BackListener listener;

    BackTask(DefaultSdkHost host, SdkHost.BackListener listener) {
        this.listener = listener;
    }

    @Override
    public void run() {
        if (listener != null) {
            listener.onBack();
        }
    }
}
