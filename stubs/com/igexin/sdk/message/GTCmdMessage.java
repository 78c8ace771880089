// Stand-in for the Getui push SDK's command-result message: only the members this app calls.
package com.igexin.sdk.message;

/** The result of a push command, as handed to GTIntentService.onReceiveCommandResult. */
public class GTCmdMessage {
    private final int action;

    public GTCmdMessage(int action) {
        this.action = action;
    }

    public int getAction() {
        return action;
    }
}
