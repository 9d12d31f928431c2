package jsbridge.dispatch;

import java.util.List;

class BatchInvokeTask implements Runnable {
    final List<String> messages;
    final BridgeCore owner;

    BatchInvokeTask(BridgeCore owner2, List<String> list) {
        this.owner = owner2;
        this.messages = list;
    }

    public void run() {
        for (String str : this.messages) {
            this.owner.dispatchSafely(str);
        }
    }
}
