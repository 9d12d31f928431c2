package jsbridge.dispatch;

class InvokeTask implements Runnable {
    final String message;
    final BridgeCore owner;

    InvokeTask(BridgeCore bridgeCore, String str) {
        this.owner = bridgeCore;
        this.message = str;
    }

    public void run() {
        this.owner.dispatchSafely(this.message);
    }
}
