package caro.automation.setting;

import android.app.Activity;
import android.content.ContentValues;
import android.database.sqlite.SQLiteDatabase;
import android.view.View;
import caro.automation.entity.MoodInfo;
import caro.automation.publicunit.pblvariables;
import caro.automation.utils.DataBaseUtil;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Holds pending mood edits for a room and writes them to the database in one pass.
 */
public class AddorChangeRoomActivity_discard extends Activity implements View.OnClickListener {
	// related to moods
	private List<MoodInfo> ListMoodParamsToAdd 			= null;
	/**
	 * Moods whose rows already exist and must be updated. This list must be non-null before
	 * saveMoodToDB runs.
	 */
	private List<MoodInfo> ListMoodParamsToMotify 		= null;
	/**
	 * IDs of moods to delete. This list must be non-null before saveMoodToDB runs, or the first
	 * loop throws.
	 */
	private List<Integer>  moodToRemoveList 				= null;
	/**
	 * Used as a string in every selection and written as RoomID on every row.
	 */
	private String roomId;
	/**
	 * Full list of the room's moods after edits. Its size drives the MoodID and SequenceNO values
	 * given to new moods and their commands.
	 */
	private ArrayList<HashMap<String, Object>> addedMoodListItem = null;

    /**
     * Saves the room's mood changes to the database: removes deleted moods, updates changed
     * moods and inserts newly added moods along with their device commands.
     */
    private void saveMoodToDB(SQLiteDatabase db, ContentValues values){
        //delete the mood in the database when delete action applied
        for(int removeMoodIDCount = 0; removeMoodIDCount< moodToRemoveList.size(); removeMoodIDCount++)
        {
            // Mood IDs are stored as Integer and turned into strings because selection arguments
            // must be strings.
            String removeMoodIDtemp = moodToRemoveList.get(removeMoodIDCount)+"";
            // Removal clears the mood from all five tables so no command rows are left behind for
            // a deleted MoodID.
            db.delete("mood_name_of_room", "RoomID = ? AND MoodID = ?", new String[] { roomId,removeMoodIDtemp });
            db.delete("mood_commands_of_room", "RoomID = ? AND MoodID = ?", new String[] { roomId,removeMoodIDtemp });
            db.delete("mood_commands_of_ac", "RoomID = ? AND MoodID = ?", new String[] { roomId,removeMoodIDtemp });
            db.delete("tb_mood_floor", "RoomID = ? AND MoodID = ?", new String[] { roomId,removeMoodIDtemp });
            db.delete("mood_commands_of_audio", "RoomID = ? AND MoodID = ?", new String[] { roomId,removeMoodIDtemp });
        }

        // Each modified mood has its name row updated in place. All of its command rows are then
        // deleted and rewritten from the current pblvariables data, so commands that are no longer
        // selected disappear.
        for(int iIndex =0;iIndex<ListMoodParamsToMotify.size();iIndex++)
        {
            //update the mood parameter in database
            values.put("MoodName",ListMoodParamsToMotify.get(iIndex).getMoodName());
            values.put("MoodIconID", ListMoodParamsToMotify.get(iIndex).getMoodIconID());
            values.put("lightIsChecked", ListMoodParamsToMotify.get(iIndex).getLightIsChecked());
            values.put("ac1IsChecked", ListMoodParamsToMotify.get(iIndex).getAc1IsChecked());
            values.put("ac2IsChecked", ListMoodParamsToMotify.get(iIndex).getAc2IsChecked());
            values.put("floorHeaterIsChecked", ListMoodParamsToMotify.get(iIndex).getFloorHeaterIsChecked());
            values.put("audioIsChecked", ListMoodParamsToMotify.get(iIndex).getAudioIsChecked());
            values.put("diyIsChecked", ListMoodParamsToMotify.get(iIndex).getDiyIsChecked());

            // Update matches on RoomID and MoodID, so a mood with no existing row is left
            // unchanged rather than created.
            db.update("mood_name_of_room", values, "RoomID = ? AND MoodID = ?", new String[] { roomId,ListMoodParamsToMotify.get(iIndex).getMoodID()+""});
            // The ContentValues object is shared across all writes, so it is cleared after each
            // one. Without that, mood-row keys would leak into the command rows that follow.
            values.clear();

            //delete all the related tables which will change later
            db.delete("mood_commands_of_ac", "RoomID = ? AND MoodID = ?", new String[] { roomId,ListMoodParamsToMotify.get(iIndex).getMoodID()+"" });
            db.delete("mood_commands_of_room", "RoomID = ? AND MoodID = ?", new String[] { roomId,ListMoodParamsToMotify.get(iIndex).getMoodID()+"" });
            db.delete("mood_commands_of_audio", "RoomID = ? AND MoodID = ?", new String[] { roomId,ListMoodParamsToMotify.get(iIndex).getMoodID()+"" });
            // The table is created first because deleting from a table that does not exist throws
            // an SQLiteException.
            db.execSQL("create table if not exists tb_mood_floor("
                    + "RoomID INT not null,MoodID INT NOT NULL," +
                    "SubnetID INT not null, DeviceID INT not null," +
                    "Power INT not null,Temp INT not null, "
                    + "primary key (RoomID,MoodID))");
            db.delete("tb_mood_floor",
                    "RoomID = ? AND MoodID = ?",
                    new String[] { roomId,ListMoodParamsToMotify.get(iIndex).getMoodID()+""});

            // Light commands are written only when this mood's flag is 1 and pending light data
            // exists. The same shared pblvariables data is applied to every modified mood in the
            // loop.
            if(ListMoodParamsToMotify.size()!=0&& ListMoodParamsToMotify.get(iIndex).getLightIsChecked()==1
                    && pblvariables.lightDataToDB!=null&& pblvariables.lightDataToDB.size()>0)
            {
                for(int iIndex_light =0;iIndex_light<pblvariables.lightDataToDB.size();iIndex_light++)
                {
                    values.put("MoodID", ListMoodParamsToMotify.get(iIndex).getMoodID());
                    values.put("RoomID", roomId);
                    // SequenceNO starts at the item count and rises by one per light. For example,
                    // 5 items and 3 lights give 5, 6 and 7.
                    values.put("SequenceNO", addedMoodListItem.size()+iIndex_light);
                    // Light fields are cast to Integer, so lightDataToDB must hold Integer values
                    // under these keys.
                    values.put("SubnetID", (Integer) pblvariables.lightDataToDB.get(iIndex_light).get("SubnetID"));
                    values.put("DeviceID", (Integer) pblvariables.lightDataToDB.get(iIndex_light).get("DeviceID"));
                    values.put("CommandTypeID", 0);
                    values.put("FirstParameter", (Integer) pblvariables.lightDataToDB.get(iIndex_light).get("ChannelNo"));
                    values.put("SecondParameter", (Integer) pblvariables.lightDataToDB.get(iIndex_light).get("Brightness"));
                    values.put("LightID", (Integer) pblvariables.lightDataToDB.get(iIndex_light).get("LightID"));

                    // Replace is used on the modify path so rows that clash on a key overwrite
                    // each other instead of failing. The delete above has already cleared this
                    // mood's rows.
                    db.replace("mood_commands_of_room", null, values);
                    values.clear();
                }
            }

            // AC1 rows are written only when this mood's flag is 1 and ac1DataToDB holds at least
            // one entry.
            if(ListMoodParamsToMotify.size()!=0&& ListMoodParamsToMotify.get(iIndex).getAc1IsChecked()==1
                    && pblvariables.ac1DataToDB!=null&& pblvariables.ac1DataToDB.size()>0)
            {
                for(int iIndex_ac1 =0;iIndex_ac1<pblvariables.ac1DataToDB.size();iIndex_ac1++)
                {
                    values.put("MoodID", ListMoodParamsToMotify.get(iIndex).getMoodID());
                    values.put("RoomID", roomId);
                    // AC fields are cast to Byte, so ac1DataToDB and ac2DataToDB must hold Byte
                    // values or a ClassCastException is thrown.
                    values.put("SubnetID", (Byte) pblvariables.ac1DataToDB.get(iIndex_ac1).get("SubnetID"));
                    values.put("DeviceID", (Byte) pblvariables.ac1DataToDB.get(iIndex_ac1).get("DeviceID"));
                    values.put("CommandTypeID", 1);
                    values.put("AcNo", (Byte) pblvariables.ac1DataToDB.get(iIndex_ac1).get("AcNo"));
                    values.put("ACONOff", (Byte) pblvariables.ac1DataToDB.get(iIndex_ac1).get("ACONOff"));
                    values.put("CoolSettingsTMP", (Byte) pblvariables.ac1DataToDB.get(iIndex_ac1).get("CoolSettingsTMP"));
                    values.put("HeatSettingsTMP", (Byte) pblvariables.ac1DataToDB.get(iIndex_ac1).get("HeatSettingsTMP"));
                    values.put("AutoSettingsTMP", (Byte) pblvariables.ac1DataToDB.get(iIndex_ac1).get("AutoSettingsTMP"));
                    values.put("DrySettingsTMP", (Byte) pblvariables.ac1DataToDB.get(iIndex_ac1).get("DrySettingsTMP"));
                    values.put("ModeAndSpeed", (Byte) pblvariables.ac1DataToDB.get(iIndex_ac1).get("ModeAndSpeed"));

                    db.replace("mood_commands_of_ac", null, values);
                    values.clear();
                }
            }

            // AC2 rows are written only when this mood's flag is 1 and ac2DataToDB holds at least
            // one entry.
            if(ListMoodParamsToMotify.size()!=0&& ListMoodParamsToMotify.get(iIndex).getAc2IsChecked()==1
                    && pblvariables.ac2DataToDB!=null&& pblvariables.ac2DataToDB.size()>0)
            {
                // Each ac2 entry is written with replace into mood_commands_of_ac2. The table is
                // created first when it does not yet exist.
                for(int iIndex_ac2 =0;iIndex_ac2<pblvariables.ac2DataToDB.size();iIndex_ac2++)
                {
                    values.put("MoodID", ListMoodParamsToMotify.get(iIndex).getMoodID());
                    values.put("RoomID", roomId);
                    values.put("SubnetID", (Byte) pblvariables.ac2DataToDB.get(iIndex_ac2).get("SubnetID"));
                    values.put("DeviceID", (Byte) pblvariables.ac2DataToDB.get(iIndex_ac2).get("DeviceID"));
                    values.put("CommandTypeID", 1);
                    values.put("AcNo", (Byte) pblvariables.ac2DataToDB.get(iIndex_ac2).get("AcNo"));
                    values.put("ACONOff", (Byte) pblvariables.ac2DataToDB.get(iIndex_ac2).get("ACONOff"));
                    values.put("CoolSettingsTMP", (Byte) pblvariables.ac2DataToDB.get(iIndex_ac2).get("CoolSettingsTMP"));
                    values.put("HeatSettingsTMP", (Byte) pblvariables.ac2DataToDB.get(iIndex_ac2).get("HeatSettingsTMP"));
                    values.put("AutoSettingsTMP", (Byte) pblvariables.ac2DataToDB.get(iIndex_ac2).get("AutoSettingsTMP"));
                    values.put("DrySettingsTMP", (Byte) pblvariables.ac2DataToDB.get(iIndex_ac2).get("DrySettingsTMP"));
                    values.put("ModeAndSpeed", (Byte) pblvariables.ac2DataToDB.get(iIndex_ac2).get("ModeAndSpeed"));

                    // The primary key is (RoomID, MoodID), so replace keeps one row per mood. With
                    // several ac2 entries only the last one written remains.
                    db.execSQL("create table if not exists mood_commands_of_ac2("
                            + "RoomID INT not null,MoodID INT NOT NULL," +
                            "SubnetID INT not null, DeviceID INT not null," +
                            "CommandTypeID INT not null,AcNo INT not null," +
                            "ACONOff CHAR NOT NULL DEFAULT 0," +
                            "CoolSettingsTMP CHAR NOT NULL DEFAULT 0, " +
                            "HeatSettingsTMP CHAR NOT NULL DEFAULT 0, " +
                            "AutoSettingsTMP CHAR NOT NULL DEFAULT 0, " +
                            "DrySettingsTMP CHAR NOT NULL DEFAULT 0, " +
                            "ModeAndSpeed CHAR NOT NULL DEFAULT 0, "
                            + "primary key (RoomID,MoodID))");
                    db.replace("mood_commands_of_ac2", null, values);
                    values.clear();
                }
            }

            // Floor heater rows are written only when this mood's flag is 1 and
            // floorHeaterDataToDB is non-empty.
            if(ListMoodParamsToMotify.size()!=0&& ListMoodParamsToMotify.get(iIndex).getFloorHeaterIsChecked()==1
                    && pblvariables.floorHeaterDataToDB!=null&& pblvariables.floorHeaterDataToDB.size()>0)
            {
                for(int index=0;index<pblvariables.floorHeaterDataToDB.size();index++)
                {
                    values.put("RoomID", roomId);
                    values.put("MoodID", ListMoodParamsToMotify.get(iIndex).getMoodID());
                    // floorHeaterDataToDB is read by key, not by the loop index, so each pass
                    // writes the same values.
                    values.put("SubnetID", pblvariables.floorHeaterDataToDB.get("SubnetID"));
                    values.put("DeviceID", pblvariables.floorHeaterDataToDB.get("DeviceID"));
                    values.put("Power", pblvariables.floorHeaterDataToDB.get("Power"));
                    values.put("Temp", pblvariables.floorHeaterDataToDB.get("Temp"));

                    // The primary key is (RoomID, MoodID), so replace leaves a single floor heater
                    // row per mood on every pass.
                    db.execSQL("create table if not exists tb_mood_floor("
                            + "RoomID INT not null,MoodID INT NOT NULL," +
                            "SubnetID INT not null, DeviceID INT not null," +
                            "Power INT not null,Temp INT not null, "
                            + "primary key (RoomID,MoodID))");

                    db.replace("tb_mood_floor", null, values);
                    values.clear();
                }
            }

            // Audio rows are written only when this mood's flag is 1 and audioDataToDB is
            // non-empty.
            if(ListMoodParamsToMotify.size()!=0&& ListMoodParamsToMotify.get(iIndex).getAudioIsChecked()==1 && pblvariables.audioDataToDB!=null&& pblvariables.audioDataToDB.size()>0)
            {
                for(int iIndex_audio =0;iIndex_audio<pblvariables.audioDataToDB.size();iIndex_audio++)
                {
                    values.put("MoodID", ListMoodParamsToMotify.get(iIndex).getMoodID());
                    values.put("RoomID", roomId);
                    // audioDataToDB is read by key, so every pass of this loop builds the same
                    // row.
                    values.put("SubnetID", pblvariables.audioDataToDB.get("SubnetID"));
                    values.put("DeviceID", pblvariables.audioDataToDB.get("DeviceID"));
                    values.put("SourceNo", pblvariables.audioDataToDB.get("SourceNo"));
                    values.put("ListItemNo", pblvariables.audioDataToDB.get("ListItemNo"));
                    values.put("PlayItemNo", pblvariables.audioDataToDB.get("PlayItemNo"));
                    values.put("IsPlaying", pblvariables.audioDataToDB.get("IsPlaying"));
                    // Plain insert is used here because the audio rows for this mood were deleted
                    // just above.
                    db.insert("mood_commands_of_audio",null, values);
                    values.clear();
                }
            }
        }

        // add new mood in the database
        for(int iIndex =0;iIndex<ListMoodParamsToAdd.size();iIndex++)
        {
            // New moods take the last IDs in addedMoodListItem, so the added moods are expected to
            // sit at the end of that list. For example, with 5 items and 2 to add, they get MoodID
            // and SequenceNO 4 and 5.
            values.put("MoodID", addedMoodListItem.size()-ListMoodParamsToAdd.size()+iIndex+1);
            values.put("RoomID", roomId);
            values.put("SequenceNO", addedMoodListItem.size()-ListMoodParamsToAdd.size()+iIndex+1);
            values.put("MoodName",ListMoodParamsToAdd.get(iIndex).getMoodName());
            values.put("MoodIconID",ListMoodParamsToAdd.get(iIndex).getMoodIconID());
            values.put("lightIsChecked", ListMoodParamsToAdd.get(iIndex).getLightIsChecked());
            values.put("ac1IsChecked", ListMoodParamsToAdd.get(iIndex).getAc1IsChecked());
            values.put("ac2IsChecked", ListMoodParamsToAdd.get(iIndex).getAc2IsChecked());
            values.put("floorHeaterIsChecked", ListMoodParamsToAdd.get(iIndex).getFloorHeaterIsChecked());
            values.put("audioIsChecked", ListMoodParamsToAdd.get(iIndex).getAudioIsChecked());
            values.put("diyIsChecked", ListMoodParamsToAdd.get(iIndex).getDiyIsChecked());

            // The column is added before the replace because databases made without
            // floorHeaterIsChecked would reject the row. The default of 0 keeps existing rows
            // valid.
            if(!DataBaseUtil.checkColumnExist(db,"mood_name_of_room", "floorHeaterIsChecked"))
                db.execSQL("alter table mood_name_of_room add floorHeaterIsChecked INT NOT NULL default 0");
            db.replace("mood_name_of_room", null, values);
            values.clear();

            if(ListMoodParamsToAdd.get(iIndex).getLightIsChecked()==1 && pblvariables.lightDataToDB!=null&& pblvariables.lightDataToDB.size()>0)
            {
                for(int iIndex_light =0;iIndex_light<pblvariables.lightDataToDB.size();iIndex_light++)
                {
                    // Command rows for a new mood use addedMoodListItem.size() as MoodID, which is
                    // the ID of the last item in the list. With 5 items every pass writes MoodID
                    // 5, whichever mood index is being saved.
                    values.put("MoodID", addedMoodListItem.size());
                    values.put("RoomID", roomId);
                    values.put("SequenceNO", addedMoodListItem.size()+iIndex_light);
                    values.put("SubnetID", (Integer) pblvariables.lightDataToDB.get(iIndex_light).get("SubnetID"));
                    values.put("DeviceID", (Integer) pblvariables.lightDataToDB.get(iIndex_light).get("DeviceID"));
                    values.put("CommandTypeID", 0);
                    values.put("FirstParameter", (Integer) pblvariables.lightDataToDB.get(iIndex_light).get("ChannelNo"));
                    values.put("SecondParameter", (Integer) pblvariables.lightDataToDB.get(iIndex_light).get("Brightness"));
                    values.put("LightID", (Integer) pblvariables.lightDataToDB.get(iIndex_light).get("LightID"));

                    // Plain insert adds command rows for the new mood. Nothing deletes earlier
                    // rows with the same MoodID first.
                    db.insert("mood_commands_of_room",null, values);
                    values.clear();
                }
            }

            if(ListMoodParamsToAdd.get(iIndex).getAc1IsChecked()==1&& pblvariables.ac1DataToDB!=null&& pblvariables.ac1DataToDB.size()>0)
            {
                for(int iIndex_ac1 =0;iIndex_ac1<pblvariables.ac1DataToDB.size();iIndex_ac1++)
                {
                    values.put("MoodID", addedMoodListItem.size());
                    values.put("RoomID", roomId);
                    values.put("SubnetID", (Byte) pblvariables.ac1DataToDB.get(iIndex_ac1).get("SubnetID"));
                    values.put("DeviceID", (Byte) pblvariables.ac1DataToDB.get(iIndex_ac1).get("DeviceID"));
                    values.put("CommandTypeID", 1);
                    values.put("AcNo", (Byte) pblvariables.ac1DataToDB.get(iIndex_ac1).get("AcNo"));
                    values.put("ACONOff", (Byte) pblvariables.ac1DataToDB.get(iIndex_ac1).get("ACONOff"));
                    values.put("CoolSettingsTMP", (Byte) pblvariables.ac1DataToDB.get(iIndex_ac1).get("CoolSettingsTMP"));
                    values.put("HeatSettingsTMP", (Byte) pblvariables.ac1DataToDB.get(iIndex_ac1).get("HeatSettingsTMP"));
                    values.put("AutoSettingsTMP", (Byte) pblvariables.ac1DataToDB.get(iIndex_ac1).get("AutoSettingsTMP"));
                    values.put("DrySettingsTMP", (Byte) pblvariables.ac1DataToDB.get(iIndex_ac1).get("DrySettingsTMP"));
                    values.put("ModeAndSpeed", (Byte) pblvariables.ac1DataToDB.get(iIndex_ac1).get("ModeAndSpeed"));

                    // AC1 commands for a new mood use the same list-size MoodID as the light rows.
                    db.insert("mood_commands_of_ac",null, values);
                    values.clear();
                }
            }

            if(ListMoodParamsToAdd.get(iIndex).getAc2IsChecked()==1&& pblvariables.ac2DataToDB!=null&& pblvariables.ac2DataToDB.size()>0)
            {
                for(int iIndex_ac2 =0;iIndex_ac2<pblvariables.ac2DataToDB.size();iIndex_ac2++)
                {
                    values.put("MoodID", addedMoodListItem.size());
                    values.put("RoomID", roomId);
                    values.put("SubnetID", (Byte) pblvariables.ac2DataToDB.get(iIndex_ac2).get("SubnetID"));
                    values.put("DeviceID", (Byte) pblvariables.ac2DataToDB.get(iIndex_ac2).get("DeviceID"));
                    values.put("CommandTypeID", 1);
                    values.put("AcNo", (Byte) pblvariables.ac2DataToDB.get(iIndex_ac2).get("AcNo"));
                    values.put("ACONOff", (Byte) pblvariables.ac2DataToDB.get(iIndex_ac2).get("ACONOff"));
                    values.put("CoolSettingsTMP", (Byte) pblvariables.ac2DataToDB.get(iIndex_ac2).get("CoolSettingsTMP"));
                    values.put("HeatSettingsTMP", (Byte) pblvariables.ac2DataToDB.get(iIndex_ac2).get("HeatSettingsTMP"));
                    values.put("AutoSettingsTMP", (Byte) pblvariables.ac2DataToDB.get(iIndex_ac2).get("AutoSettingsTMP"));
                    values.put("DrySettingsTMP", (Byte) pblvariables.ac2DataToDB.get(iIndex_ac2).get("DrySettingsTMP"));
                    values.put("ModeAndSpeed", (Byte) pblvariables.ac2DataToDB.get(iIndex_ac2).get("ModeAndSpeed"));

                    db.execSQL("create table if not exists mood_commands_of_ac2("
                            + "RoomID INT not null,MoodID INT NOT NULL," +
                            "SubnetID INT not null, DeviceID INT not null," +
                            "CommandTypeID INT not null,AcNo INT not null," +
                            "ACONOff CHAR NOT NULL DEFAULT 0," +
                            "CoolSettingsTMP CHAR NOT NULL DEFAULT 0, " +
                            "HeatSettingsTMP CHAR NOT NULL DEFAULT 0, " +
                            "AutoSettingsTMP CHAR NOT NULL DEFAULT 0, " +
                            "DrySettingsTMP CHAR NOT NULL DEFAULT 0, " +
                            "ModeAndSpeed CHAR NOT NULL DEFAULT 0, "
                            + "primary key (RoomID,MoodID))");
                    db.replace("mood_commands_of_ac2", null, values);
                    values.clear();
                }
            }

            if(ListMoodParamsToAdd.get(iIndex).getFloorHeaterIsChecked()==1&& pblvariables.floorHeaterDataToDB!=null&& pblvariables.floorHeaterDataToDB.size()>0)
            {
                for(int index=0;index<pblvariables.floorHeaterDataToDB.size();index++)
                {
                    values.put("RoomID", roomId);
                    // The floor heater row for a new mood takes its ID from the MoodInfo itself,
                    // not from the list size the other command tables use.
                    values.put("MoodID", ListMoodParamsToAdd.get(iIndex).getMoodID());
                    values.put("SubnetID", pblvariables.floorHeaterDataToDB.get("SubnetID"));
                    values.put("DeviceID", pblvariables.floorHeaterDataToDB.get("DeviceID"));
                    values.put("Power", pblvariables.floorHeaterDataToDB.get("Power"));
                    values.put("Temp", pblvariables.floorHeaterDataToDB.get("Temp"));

                    db.execSQL("create table if not exists tb_mood_floor("
                            + "RoomID INT not null,MoodID INT NOT NULL," +
                            "SubnetID INT not null, DeviceID INT not null," +
                            "Power INT not null,Temp INT not null, "
                            + "primary key (RoomID,MoodID))");

                    // Insert here fails on the primary key if a row for this RoomID and MoodID
                    // already exists. Nothing deletes it first on the add path.
                    db.insert("tb_mood_floor", null, values);
                    values.clear();
                }
            }

            if(ListMoodParamsToAdd.get(iIndex).getAudioIsChecked()==1 && pblvariables.audioDataToDB!=null&& pblvariables.audioDataToDB.size()>0)
            {
                for(int iIndex_audio =0;iIndex_audio<pblvariables.audioDataToDB.size();iIndex_audio++)
                {
                    // Audio rows for a new mood use the same list-size MoodID as the other command
                    // tables, except the floor heater table.
                    values.put("MoodID", addedMoodListItem.size());
                    values.put("RoomID", roomId);
                    values.put("SubnetID", pblvariables.audioDataToDB.get("SubnetID"));
                    values.put("DeviceID", pblvariables.audioDataToDB.get("DeviceID"));
                    values.put("SourceNo", pblvariables.audioDataToDB.get("SourceNo"));
                    values.put("ListItemNo", pblvariables.audioDataToDB.get("ListItemNo"));
                    values.put("PlayItemNo", pblvariables.audioDataToDB.get("PlayItemNo"));
                    values.put("IsPlaying", pblvariables.audioDataToDB.get("IsPlaying"));

                    db.insert("mood_commands_of_audio",null, values);
                    values.clear();
                }
            }
        }
    }
}
