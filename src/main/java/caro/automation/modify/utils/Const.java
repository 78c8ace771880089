/*
 * Three distinct public int constants, valued 1, 2 and 3.
 */
package caro.automation.modify.utils;

public class Const {
    
    public static final int FROM_ROOM = 1;
    
    public static final int FROM_ADD_ROOM = 2;
    
    public static final int FROM_SET_HOME = 3;
    
}
