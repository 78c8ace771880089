/*
 * Keeps one shared, mutable MusicInfo list and sorts it in place, using a new MusicInfo instance
 * as the Comparator.
 */
package caro.automation.list;

import caro.automation.entity.MusicInfo;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class FavoriteList {
    static public final List<MusicInfo> list =  new ArrayList<MusicInfo>();

    public static void sort(){
        //排序
        Collections.sort(list, new MusicInfo());
    }
}
