/*
 * Runs queued bridge messages in arrival order on the owner's handler thread. dispatchSafely stops
 * one failing message from ending the rest.
 */
package jsbridge.dispatch;

import java.util.List;

class BatchInvokeTask implements Runnable {
    final List<String> messages;
    final BridgeCore owner;

    BatchInvokeTask(BridgeCore owner, List<String> messages) {
        this.owner = owner;
        this.messages = messages;
    }

    public void run() {
        for (String message : this.messages) {
            this.owner.dispatchSafely(message);
        }
    }
}
