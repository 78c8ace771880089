/*
 * Shares one static FolderInfo list whose reference is fixed but whose contents are mutable.
 */
package caro.automation.list;

import caro.automation.entity.FolderInfo;

import java.util.ArrayList;
import java.util.List;

public class FolderList {
    static public final List<FolderInfo> list = new ArrayList<FolderInfo>();
}
