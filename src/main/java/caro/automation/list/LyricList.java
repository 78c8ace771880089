/*
 * Shares one static, mutable String-to-String HashMap whose reference cannot be replaced.
 */
package caro.automation.list;

import java.util.HashMap;

public class LyricList {
    static public final HashMap<String,String> map = new HashMap<String, String>();
}
