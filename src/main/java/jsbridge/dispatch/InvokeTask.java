/*
 * Posted by dispatchOrQueue to dispatch one bridge message on the owner's handler thread.
 */
package jsbridge.dispatch;

class InvokeTask implements Runnable {
    final String message;
    final BridgeCore owner;

    InvokeTask(BridgeCore owner, String message) {
        this.owner = owner;
        this.message = message;
    }

    public void run() {
        this.owner.dispatchSafely(this.message);
    }
}
