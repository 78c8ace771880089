// Stand-in for the Getui push SDK's pass-through message: only the members this app calls.
package com.igexin.sdk.message;

/** One pass-through push message as handed to GTIntentService.onReceiveMessageData. */
public class GTTransmitMessage {
    private final String taskId;
    private final String messageId;
    private final byte[] payload;
    private final String clientId;

    public GTTransmitMessage(String taskId, String messageId, byte[] payload, String clientId) {
        this.taskId = taskId;
        this.messageId = messageId;
        this.payload = payload;
        this.clientId = clientId;
    }

    public String getTaskId() {
        return taskId;
    }

    public String getMessageId() {
        return messageId;
    }

    public byte[] getPayload() {
        return payload;
    }

    public String getClientId() {
        return clientId;
    }
}
