/*
 * Runnable that calls the stored callback's onDone on whichever thread runs it, and skips a null
 * callback.
 */
package app.net;

class CallbackRunnable implements Runnable {
    final SdkHost.DoneCallback callback;

    CallbackRunnable(DefaultSdkHost host, SdkHost.DoneCallback cb) {
        this.callback = cb;
    }

    @Override
    public void run() {
        if (callback != null) {
            callback.onDone();
        }
    }
}
