/*
 * Shares a fixed static MusicInfo list and a non-final song-name list that can be swapped for
 * another list.
 */
package caro.automation.list;

import caro.automation.entity.MusicInfo;

import java.util.ArrayList;
import java.util.List;

public class MusicList {
    static public final List<MusicInfo>list = new ArrayList<MusicInfo>();
    static public List<String> songNameList = new ArrayList<String>();  //歌曲名列表
}
