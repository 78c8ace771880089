/*
 * Same row wrapper as Item: a push message tagged ITEM (0) or SECTION (1), with mutable section
 * and list positions.
 */
package caro.automation.entity;

public class PushMessageItem {


    public static final int ITEM = 0;
    public static final int SECTION = 1;

    public final int type;
    public final PushMessage pushMessage;

    /**
     * Positions start at 0 and are assigned directly by the list builder.
     */
    public int sectionPosition;
    public int listPosition;

   public PushMessageItem(int type, PushMessage pu) {
        this.type = type;
        this.pushMessage =pu;
    }
    public PushMessage getPushMessage() {
        return pushMessage;
    }

}
