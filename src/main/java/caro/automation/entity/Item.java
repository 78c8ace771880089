/*
 * Wraps a push message as a list row tagged ITEM (0) or SECTION (1), with mutable section and list
 * positions beside the fixed type and message.
 */
package caro.automation.entity;

public class Item {


    public static final int ITEM = 0;
    public static final int SECTION = 1;

    public final int type;
    public final PushMessage pushMessage;

    /**
     * Positions start at 0 and are set directly by whoever builds the list.
     */
    public int sectionPosition;
    public int listPosition;

   public Item(int type, PushMessage pu) {
        this.type = type;
        this.pushMessage =pu;
    }
    public PushMessage getPushMessage() {
        return pushMessage;
    }

}
