/*
 * Keeps the app's checklist definitions, answers, photo references, location trail and start/stop
 * and activity events in a local SQLite database through SQLiteOpenHelper. The platform runs
 * onCreate on a fresh file or onUpgrade on a file older than version 12, and it does so lazily, on
 * the first getWritableDatabase call that one of the methods here makes. Insert methods copy model
 * getters into ContentValues keyed by column name. Load methods walk a cursor and copy each named
 * column back into a new model object. Rows in SaveData, NCData, SaveImage and SaveNCImage are
 * grouped by their TimeStamp text: the methods support listing the distinct timestamps, loading
 * one group and deleting that group by the same key. Movement, ActivityData, StartStop and
 * GetCheckList are read whole and emptied by their clear methods, and StartStop rows can also be
 * removed one event at a time.
 */
package com.lannodor.infieldv5.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.lannodor.infieldv5.model.ActivityRecord;
import com.lannodor.infieldv5.model.CheckpointItem;
import com.lannodor.infieldv5.model.Details;
import com.lannodor.infieldv5.model.EventRecord;
import com.lannodor.infieldv5.model.LocationLog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * Most callers are expected to share one helper through getInstance, but the constructor is
 * public, so other instances can also be made.
 */
public class DatabaseHelper extends SQLiteOpenHelper {
    /**
     * Name of the database file opened in the app's private database directory; changing it opens
     * a new, empty file rather than migrating the old one.
     */
    private static final String DATABASE_NAME = "InfieldV5Db1" ;
    /**
     * Compared with the version stored in the file. Raising it makes the platform call onUpgrade
     * with the stored value as oldVersion, so each raise needs a case there that brings old files
     * to the layout onCreate builds. Lowering it makes the default onDowngrade throw.
     */
    private static final int DATABASE_VERSION = 12;
    /**
     * Set lazily by getInstance and kept for the life of the process once set, because it is
     * static.
     */
    public static DatabaseHelper instance;
    /**
     * The method is synchronized so that two threads arriving together cannot both see null and
     * each build a helper.
     */
    public static synchronized DatabaseHelper getInstance(Context context) {
        if (instance == null) {
            // The application context is stored instead of the caller's, so an Activity passed in
            // is not held by this long-lived object.
            instance = new DatabaseHelper(context.getApplicationContext());
        }
        return instance;
    }

    /**
     * A null CursorFactory selects the platform's default cursors. Nothing is opened here; the
     * file is opened, and created or upgraded, on the first getWritableDatabase call.
     */
    public DatabaseHelper(Context context){
        super(context , DATABASE_NAME , null , DATABASE_VERSION);
    }

    /**
     * Runs only when the file has no schema yet, and builds the full version-12 layout in one
     * pass, so fresh installs never go through onUpgrade. Any column added here must also be added
     * by a new onUpgrade case, or devices that upgrade will lack it while fresh installs have it.
     */
    @Override
    public void onCreate(SQLiteDatabase db) {
        // create statements
        String create_menu = "CREATE TABLE IF NOT EXISTS Menu ( AutoId INTEGER PRIMARY KEY AUTOINCREMENT , M_Id TEXT , Caption TEXT , Chp_Id TEXT , Active TEXT , GeoCoordinate TEXT , GeoFence Text , icon TEXT );";
        // Nothing in this helper reads or writes this table or Menu and InputType; only the layout
        // is defined here.
        String create_checkpoint = "CREATE TABLE IF NOT EXISTS Checkpoint ( AutoId INTEGER PRIMARY KEY AUTOINCREMENT , Chkp_Id TEXT , Description TEXT , Company TEXT , Value TEXT , Ty_Id TEXT , M_Id TEXT , Mandatory TEXT , Correct TEXT , Size TEXT , Language TEXT );";
        // answer and editable are present from the start here; on older files they arrive through
        // upgrade cases 4 and 9.
        String create_getchecklist = "CREATE TABLE IF NOT EXISTS GetCheckList ( AutoId INTEGER PRIMARY KEY AUTOINCREMENT , Chkp_Id TEXT , Description TEXT , Value TEXT , Ty_Id TEXT , Mandatory TEXT , Correct TEXT , Size TEXT , Logic TEXT , Score TEXT , Active TEXT , Is_Dept TEXT , answer TEXT , editable TEXT , Language TEXT );";
        String create_InputType = "CREATE TABLE IF NOT EXISTS InputType ( AutoId INTEGER PRIMARY KEY AUTOINCREMENT , Type_Id TEXT , Company TEXT , Type TEXT );";
        // SaveData and NCData carry the same columns, except that NCData also has Id; the two
        // tables are filled and drained separately.
        String create_SaveData = "CREATE TABLE IF NOT EXISTS SaveData ( AutoId INTEGER PRIMARY KEY AUTOINCREMENT , Chkp_Id TEXT , Answer TEXT , M_Id TEXT , TimeStamp TEXT , Caption TEXT , Dependent TEXT , locationId TEXT , event TEXT , mobiledatetime TEXT , distance TEXT , geolocation Text , mappingId Text , AssignId Text , ActivityId Text , EmpId TEXT );";
        String create_NCData = "CREATE TABLE IF NOT EXISTS NCData ( AutoId INTEGER PRIMARY KEY AUTOINCREMENT , Chkp_Id TEXT , Answer TEXT , M_Id TEXT , TimeStamp TEXT , Caption TEXT , Dependent TEXT , Id TEXT , locationId TEXT , event TEXT , mobiledatetime TEXT , distance TEXT , geolocation Text , mappingId Text , AssignId Text , ActivityId Text , EmpId TEXT );";

        // SaveImage and SaveNCImage share one shape, so the load methods for both fill Details the
        // same way.
        String create_SaveImage = "CREATE TABLE IF NOT EXISTS SaveImage ( AutoId INTEGER PRIMARY KEY AUTOINCREMENT , TimeStamp TEXT , trans_id TEXT , chk_id TEXT , Caption TEXT );";
        String create_SaveNCImage = "CREATE TABLE IF NOT EXISTS SaveNCImage ( AutoId INTEGER PRIMARY KEY AUTOINCREMENT , TimeStamp TEXT , trans_id TEXT , chk_id TEXT , Caption TEXT );";
        String create_Movement = "CREATE TABLE IF NOT EXISTS Movement ( AutoId INTEGER PRIMARY KEY AUTOINCREMENT , Id TEXT , datetime TEXT ,imei TEXT , latitude TEXT , longitude TEXT , glatitude TEXT , glongitude TEXT , status TEXT , battery TEXT , speed TEXT , accuracy TEXT );";
        // Of these columns, insertStartStop fills only battery, emp_id, tags, timestamp and
        // Latlong; the rest stay NULL.
        String create_StartStop = "CREATE TABLE IF NOT EXISTS StartStop ( AutoId INTEGER PRIMARY KEY AUTOINCREMENT , battery TEXT , comment TEXT , emp_id TEXT , imei TEXT , signal TEXT , tags Text , latitude Text , longitude Text , Latlong Text , timestamp TEXT );";
        String create_ActivityData = "CREATE TABLE IF NOT EXISTS ActivityData ( AutoId INTEGER PRIMARY KEY AUTOINCREMENT , locationId TEXT , menuId TEXT , event TEXT , mobiledatetime TEXT , distance TEXT , geolocation Text , mappingId Text , did Text , empId Text );";

        // IF NOT EXISTS on each statement makes a repeated create of an existing table a no-op
        // rather than an error.
        db.execSQL(create_menu);
        db.execSQL(create_checkpoint);
        db.execSQL(create_getchecklist);
        db.execSQL(create_InputType);
        db.execSQL(create_SaveData);
        db.execSQL(create_NCData);
        db.execSQL(create_SaveImage);
        db.execSQL(create_SaveNCImage);
        db.execSQL(create_Movement);
        db.execSQL(create_StartStop);
        db.execSQL(create_ActivityData);
    }

    /**
     * No case before 11 ends with break, so control enters at the stored version and falls through
     * every later step. For example, a file at version 7 runs cases 7, 8, 9, 10 and 11: it adds
     * AssignId and ActivityId to SaveData and NCData, editable to GetCheckList, did to
     * ActivityData and Latlong to StartStop. A future version needs a new case after 11, with the
     * break moved down to it.
     */
    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        /*
         * Logic is like
         * if you have current db version is 1. You want to upgrade it to 2. You don't want
         * to reinitialize everything (means drop table and create again). Keep adding the
         * version need upgrade in a switch case meanwhile appending the version number when
         * you're increasing the version of database
        */
        switch (oldVersion) {
            case 1:
                // This creates the table without the six columns case 6 adds or the AssignId and
                // ActivityId that cases 7 and 8 add. After the fall-through, it ends with the same
                // column set as onCreate's NCData, in a different order; readers look columns up
                // by name, so the order does not matter.
                String create_NCData = "CREATE TABLE IF NOT EXISTS NCData ( AutoId INTEGER PRIMARY KEY AUTOINCREMENT , Chkp_Id TEXT , Answer TEXT , M_Id TEXT , TimeStamp TEXT , Caption TEXT , Dependent TEXT , Id TEXT , EmpId TEXT );";
                db.execSQL(create_NCData);
            case 2:
                // This matches onCreate's SaveNCImage column for column, so no later case alters
                // it.
                String create_SaveNCImage = "CREATE TABLE IF NOT EXISTS SaveNCImage ( AutoId INTEGER PRIMARY KEY AUTOINCREMENT , TimeStamp TEXT , trans_id TEXT , chk_id TEXT , Caption TEXT );";
                db.execSQL(create_SaveNCImage);
            case 3:
                // Latlong is left out here and added by case 11 later in the same pass, giving the
                // same set as onCreate.
                String create_StartStop = "CREATE TABLE IF NOT EXISTS StartStop ( AutoId INTEGER PRIMARY KEY AUTOINCREMENT , battery TEXT , comment TEXT , emp_id TEXT , imei TEXT , signal TEXT , tags Text , latitude Text , longitude Text , timestamp TEXT );";
                db.execSQL(create_StartStop);
            case 4:
                // SQLite rejects ADD COLUMN for a column that already exists, so each ALTER step
                // relies on being reached only from a version whose table lacks that column.
                String add_column_answer = "ALTER TABLE GetCheckList ADD COLUMN answer TEXT;";
                db.execSQL(add_column_answer);
            case 5:
                // did is missing here and is added by case 10 later in the same pass.
                String create_ActivityData = "CREATE TABLE IF NOT EXISTS ActivityData ( AutoId INTEGER PRIMARY KEY AUTOINCREMENT , locationId TEXT , menuId TEXT , event TEXT , mobiledatetime TEXT , distance TEXT , geolocation Text , mappingId Text , empId Text );";
                db.execSQL(create_ActivityData);
            case 6:
                // SQLite's ADD COLUMN takes one column per statement, which is why each new column
                // gets its own execSQL.
                String add_locationId_SaveData = "ALTER TABLE SaveData ADD COLUMN locationId TEXT; ";
                db.execSQL(add_locationId_SaveData);

                String add_event_SaveData = "ALTER TABLE SaveData ADD COLUMN event TEXT; ";
                db.execSQL(add_event_SaveData);

                String add_mobiledatetime_SaveData = "ALTER TABLE SaveData ADD COLUMN mobiledatetime TEXT; ";
                db.execSQL(add_mobiledatetime_SaveData);

                String add_distance_SaveData = "ALTER TABLE SaveData ADD COLUMN distance TEXT; ";
                db.execSQL(add_distance_SaveData);

                String add_geolocation_SaveData = "ALTER TABLE SaveData ADD COLUMN geolocation TEXT; ";
                db.execSQL(add_geolocation_SaveData);

                String add_mappingId_SaveData = "ALTER TABLE SaveData ADD COLUMN mappingId TEXT; ";
                db.execSQL(add_mappingId_SaveData);


                // These are the same six columns added to NCData, so SaveData and NCData keep
                // matching shapes apart from Id.
                String add_locationId_NCData = "ALTER TABLE NCData ADD COLUMN locationId TEXT; ";
                db.execSQL(add_locationId_NCData);

                String add_event_NCData = "ALTER TABLE NCData ADD COLUMN event TEXT; ";
                db.execSQL(add_event_NCData);

                String add_mobiledatetime_NCData = "ALTER TABLE NCData ADD COLUMN mobiledatetime TEXT; ";
                db.execSQL(add_mobiledatetime_NCData);

                String add_distance_NCData = "ALTER TABLE NCData ADD COLUMN distance TEXT; ";
                db.execSQL(add_distance_NCData);

                String add_geolocation_NCData = "ALTER TABLE NCData ADD COLUMN geolocation TEXT; ";
                db.execSQL(add_geolocation_NCData);

                String add_mappingId_NCData = "ALTER TABLE NCData ADD COLUMN mappingId TEXT; ";
                db.execSQL(add_mappingId_NCData);
            case 7:
                // The loaders read AssignId by name on every row, so both tables need it before
                // any load runs on an upgraded file.
                String add_assignId_SaveData = "ALTER TABLE SaveData ADD COLUMN AssignId TEXT; ";
                db.execSQL(add_assignId_SaveData);

                String add_assignId_NCData = "ALTER TABLE NCData ADD COLUMN AssignId TEXT; ";
                db.execSQL(add_assignId_NCData);
            case 8:
                String add_activityId_SaveData = "ALTER TABLE SaveData ADD COLUMN ActivityId TEXT; ";
                db.execSQL(add_activityId_SaveData);

                String add_activityId_NCData = "ALTER TABLE NCData ADD COLUMN ActivityId TEXT; ";
                db.execSQL(add_activityId_NCData);
            case 9:
                // loadCheckList reads editable on every row, so this step must have run before the
                // checklist is loaded.
                String add_editable_checklist = "ALTER TABLE GetCheckList ADD COLUMN editable TEXT;";
                db.execSQL(add_editable_checklist);
            case 10:
                // loadActivityData reads did by name; without this step, its getColumnIndex would
                // return -1.
                String add_did_ActivityData = "ALTER TABLE ActivityData ADD COLUMN did TEXT;";
                db.execSQL(add_did_ActivityData);
            case 11:
                String add_latlong_StartStop = "ALTER TABLE StartStop ADD COLUMN Latlong TEXT;";
                db.execSQL(add_latlong_StartStop);
                // This is the only break. It stops the fall-through after the last step, so any
                // stored version from 1 to 11 ends at the version-12 layout.
                break;
            // A stored version with no case changes nothing in the schema.
            default:
                break;
        }
    }

    /**
     * Returns every SaveData row whose TimeStamp text equals the argument, in cursor order, or an
     * empty list when none match. String.valueOf turns a null argument into the text "null", so
     * null matches rows stored with that text, not rows whose TimeStamp is SQL NULL.
     */
    public ArrayList<ActivityRecord> loadSaveData(String timestamp)
    {
        ArrayList<ActivityRecord> moreList = new ArrayList<ActivityRecord>();
        String  selectQuery = "SELECT * FROM SaveData WHERE TimeStamp = ?" ;
        // The writable handle is used for reads too. The first such call in the process opens the
        // file and may run onCreate or onUpgrade, so it can be slow or can throw if the file
        // cannot be opened.
        SQLiteDatabase db = this.getWritableDatabase();
        Cursor c1 = db.rawQuery(selectQuery, new String[]{String.valueOf(timestamp)});

            // moveToFirst returns false on an empty result, so this guard keeps the do-while from
            // reading a cursor that has no current row.
            if ( c1.moveToFirst() ) {
                do {
                    ActivityRecord active_data = new ActivityRecord();
                    // getColumnIndex returns -1 for a column the table lacks, and getString(-1)
                    // then throws, so each name read here must exist after both onCreate and the
                    // upgrade path.
                    active_data.setMId(c1.getString(c1.getColumnIndex("M_Id")));
                    // Chkp_Id goes into the record's label and Answer into its reference, the same
                    // pairing insertSaveData writes.
                    active_data.setLabel(c1.getString(c1.getColumnIndex("Chkp_Id")));
                    active_data.setEmpId(c1.getString(c1.getColumnIndex("EmpId")));
                    active_data.setReference(c1.getString(c1.getColumnIndex("Answer")));
                    active_data.setCaption(c1.getString(c1.getColumnIndex("Caption")));
                    active_data.setTimeStamp(c1.getString(c1.getColumnIndex("TimeStamp")));
                    active_data.setDependent(c1.getString(c1.getColumnIndex("Dependent")));
                    active_data.setLocationId(c1.getString(c1.getColumnIndex("locationId")));
                    active_data.setEvent(c1.getString(c1.getColumnIndex("event")));
                    active_data.setMobileDateTime(c1.getString(c1.getColumnIndex("mobiledatetime")));
                    active_data.setDistance(c1.getString(c1.getColumnIndex("distance")));
                    active_data.setGeolocation(c1.getString(c1.getColumnIndex("geolocation")));
                    active_data.setMappingId(c1.getString(c1.getColumnIndex("mappingId")));
                    active_data.setAssignId(c1.getString(c1.getColumnIndex("AssignId")));
                    active_data.setActivityId(c1.getString(c1.getColumnIndex("ActivityId")));
                    moreList.add(active_data);
                }while (c1.moveToNext());
            }
        // Only the cursor is closed; the database stays open for later calls on the shared helper.
        c1.close();
        return moreList;
    }

    /**
     * Reads the whole GetCheckList table into a map keyed by Chkp_Id. HashMap.put replaces an
     * entry with the same key, so if two rows both have id A, only the row the cursor returns last
     * survives. A NULL Chkp_Id becomes the map's null key, and the map's iteration order is
     * unrelated to row order.
     */
    public Map<String,CheckpointItem> loadCheckList()
    {
        Map<String, CheckpointItem> moreList = new HashMap<>();
        String selectQuery = "SELECT * FROM GetCheckList";
        SQLiteDatabase db = this.getWritableDatabase();
        Cursor c1 = db.rawQuery(selectQuery, null);
             if ( c1.moveToFirst() ) {
                 do {
                     CheckpointItem item = new CheckpointItem();
                     item.setChkpId(c1.getString(c1.getColumnIndex("Chkp_Id")));
                     item.setDescription(c1.getString(c1.getColumnIndex("Description")));
                     item.setValue(c1.getString(c1.getColumnIndex("Value")));
                     item.setTypeId(c1.getString(c1.getColumnIndex("Ty_Id")));
                     item.setMandatory(c1.getString(c1.getColumnIndex("Mandatory")));
                     item.setCorrect(c1.getString(c1.getColumnIndex("Correct")));
                     item.setSize(c1.getString(c1.getColumnIndex("Size")));
                     item.setLanguage(c1.getString(c1.getColumnIndex("Language")));
                     item.setActive(c1.getString(c1.getColumnIndex("Active")));
                     item.setLogic(c1.getString(c1.getColumnIndex("Logic")));
                     item.setScore(c1.getString(c1.getColumnIndex("Score")));
                     item.setIsDept(c1.getString(c1.getColumnIndex("Is_Dept")));
                     item.setAnswer(c1.getString(c1.getColumnIndex("answer")));
                     item.setEditable(c1.getString(c1.getColumnIndex("editable")));
                     // The key is read from the cursor a second time rather than taken from the
                     // item; both hold the same Chkp_Id value.
                     moreList.put(c1.getString(c1.getColumnIndex("Chkp_Id")),item);
                } while (c1.moveToNext());
            }
        c1.close();
        return  moreList;
    }

    /**
     * Writes through the database of the helper passed in, not through this instance; when both
     * come from getInstance they are the same object. event is stored as tags, mobile date-time as
     * timestamp and geolocation as Latlong, which is the mapping loadStartStops reverses.
     */
    public void insertStartStop(EventRecord eventRecord , DatabaseHelper databaseHelper )
    {
        SQLiteDatabase db = databaseHelper.getWritableDatabase();
        ContentValues contentValues = new ContentValues();

        contentValues.put("battery", eventRecord.getBattery());
        contentValues.put("emp_id", eventRecord.getEmpId());
        contentValues.put("tags", eventRecord.getEvent());
        contentValues.put("timestamp", eventRecord.getMobileDateTime());
        contentValues.put("Latlong", eventRecord.getGeolocation());

        // insert returns the new row id, or -1 on failure instead of an exception; this method
        // does not pass that value on.
        db.insert("StartStop", null, contentValues);
    }

    /**
     * Appends one row without checking for an existing Chkp_Id. Repeated calls for one id store
     * duplicate rows, which loadCheckList folds into one map entry; clearCheckList is the way to
     * reset the table before a reload.
     */
    public void insertCheckListItem(CheckpointItem item,DatabaseHelper databaseHelper )
    {
        SQLiteDatabase db = databaseHelper.getWritableDatabase();
        ContentValues contentValues = new ContentValues();
        contentValues.put("Chkp_Id", item.getChkpId());
        contentValues.put("Description", item.getDescription());
        contentValues.put("Value", item.getValue());
        contentValues.put("Ty_Id", item.getTypeId());
        contentValues.put("Mandatory",item.getMandatory());
        contentValues.put("Correct", item.getCorrect());
        contentValues.put("Size",item.getSize());
        contentValues.put("Language", item.getLanguage());
        contentValues.put("Score", item.getScore());
        contentValues.put("Active", item.getActive());
        contentValues.put("Is_Dept", item.getIsDept());
        contentValues.put("Logic", item.getLogic());
        contentValues.put("answer", item.getAnswer());
        contentValues.put("editable", item.getEditable());

        db.insert("GetCheckList", null, contentValues);
    }

    /**
     * Every LocationLog field, Id included, goes to the Movement column of the same name. Rows
     * accumulate until clearMovements empties the table.
     */
    public void insertMovement(LocationLog location ,DatabaseHelper databaseHelper )
    {
        SQLiteDatabase db = databaseHelper.getWritableDatabase();
        ContentValues contentValues = new ContentValues();

        contentValues.put("Id", location.getId());
        contentValues.put("datetime", location.getDatetime());
        contentValues.put("imei", location.getImei());
        contentValues.put("latitude", location.getLatitude());
        contentValues.put("longitude", location.getLongitude());
        contentValues.put("glatitude", location.getGlatitude());
        contentValues.put("glongitude", location.getGlongitude());
        contentValues.put("status", location.getStatus());
        contentValues.put("battery", location.getBattery());
        contentValues.put("speed", location.getSpeed());
        contentValues.put("accuracy", location.getAccuracy());

        db.insert("Movement", null, contentValues);
    }

    /**
     * Uses the same column mapping as loadSaveData: label goes to Chkp_Id and reference to Answer.
     * The TimeStamp written here is the key that loadSaveDataTimestamps lists and deleteSaveData
     * removes by, so all rows of one batch need the same text.
     */
    public void insertSaveData(ActivityRecord activityRecord , DatabaseHelper databaseHelper )
    {
        SQLiteDatabase db = databaseHelper.getWritableDatabase();
        ContentValues contentValues = new ContentValues();

        contentValues.put("M_Id", activityRecord.getMId());
        contentValues.put("Answer", activityRecord.getReference());
        contentValues.put("Chkp_Id", activityRecord.getLabel());
        contentValues.put("EmpId", activityRecord.getEmpId());
        contentValues.put("TimeStamp", activityRecord.getTimeStamp());
        contentValues.put("Caption", activityRecord.getCaption());
        contentValues.put("Dependent", activityRecord.getDependent());
        contentValues.put("locationId",activityRecord.getLocationId());
        contentValues.put("event",activityRecord.getEvent());
        contentValues.put("mobiledatetime",activityRecord.getMobileDateTime());
        contentValues.put("distance",activityRecord.getDistance());
        contentValues.put("geolocation",activityRecord.getGeolocation());
        contentValues.put("mappingId",activityRecord.getMappingId());
        contentValues.put("AssignId" , activityRecord.getAssignId());
        contentValues.put("ActivityId" , activityRecord.getActivityId());

        db.insert("SaveData", null, contentValues);
    }

    /**
     * loadSaveImages and loadSaveNCImages read the columns back into the same fields.
     */
    public void insertSaveImage(Details activeDetails , DatabaseHelper databaseHelper )
    {
        // The TimeStamp stored here is the key that loadSaveImageTimestamps lists and
        // deleteSaveImages removes by.
        SQLiteDatabase db = databaseHelper.getWritableDatabase();
        ContentValues contentValues = new ContentValues();

        contentValues.put("TimeStamp", activeDetails.getTimeStamp());
        contentValues.put("Caption", activeDetails.getCaption());
        contentValues.put("trans_id", activeDetails.getTransId());
        contentValues.put("chk_id", activeDetails.getChkId());

        db.insert("SaveImage", null, contentValues);
    }
    /**
     * DISTINCT returns each TimeStamp once, so three rows saved under one timestamp and one row
     * under another give a two-element list. A NULL TimeStamp appears as a null element, and
     * without ORDER BY the order is whatever SQLite yields.
     */
    public ArrayList<String> loadSaveDataTimestamps()
    {
        ArrayList<String> timestamps = new ArrayList<>();
        String selectQuery = "SELECT DISTINCT TimeStamp FROM SaveData";
        SQLiteDatabase db = this.getWritableDatabase();
        Cursor cursor = db.rawQuery(selectQuery, null);

            if (cursor.moveToFirst()) {
                do {
                    timestamps.add(cursor.getString(cursor.getColumnIndex("TimeStamp")));
                } while (cursor.moveToNext());
            }
        cursor.close();
        return timestamps;
    }

    /**
     * Works like loadSaveData but on NCData, and also copies the Id column, which only this table
     * has. A null timestamp again becomes the text "null" before binding.
     */
    public ArrayList<ActivityRecord> loadNCData(String timestamp)
    {
        ArrayList<ActivityRecord> moreList = new ArrayList<ActivityRecord>();
        String  selectQuery = "SELECT * FROM NCData WHERE TimeStamp = ?" ;
        SQLiteDatabase db = this.getWritableDatabase();
        Cursor c1 = db.rawQuery(selectQuery, new String[]{String.valueOf(timestamp)});

        if ( c1.moveToFirst() ) {
            do {
                ActivityRecord active_data = new ActivityRecord();
                active_data.setMId(c1.getString(c1.getColumnIndex("M_Id")));
                active_data.setId(c1.getString(c1.getColumnIndex("Id")));
                active_data.setLabel(c1.getString(c1.getColumnIndex("Chkp_Id")));
                active_data.setEmpId(c1.getString(c1.getColumnIndex("EmpId")));
                active_data.setReference(c1.getString(c1.getColumnIndex("Answer")));
                active_data.setCaption(c1.getString(c1.getColumnIndex("Caption")));
                active_data.setTimeStamp(c1.getString(c1.getColumnIndex("TimeStamp")));
                active_data.setDependent(c1.getString(c1.getColumnIndex("Dependent")));
                active_data.setLocationId(c1.getString(c1.getColumnIndex("locationId")));
                active_data.setEvent(c1.getString(c1.getColumnIndex("event")));
                active_data.setMobileDateTime(c1.getString(c1.getColumnIndex("mobiledatetime")));
                active_data.setDistance(c1.getString(c1.getColumnIndex("distance")));
                active_data.setGeolocation(c1.getString(c1.getColumnIndex("geolocation")));
                active_data.setMappingId(c1.getString(c1.getColumnIndex("mappingId")));
                active_data.setAssignId(c1.getString(c1.getColumnIndex("AssignId")));
                active_data.setActivityId(c1.getString(c1.getColumnIndex("ActivityId")));
                moreList.add(active_data);
            }while (c1.moveToNext());
        }
        c1.close();
        return moreList;
    }

    /**
     * menuId, empId and did are written with these spellings, and loadActivityData reads them back
     * with the same names. Rows stay until clearActivityData runs.
     */
    public void insertActivityData(EventRecord eventRecord, DatabaseHelper databaseHelper )
    {
        SQLiteDatabase db = databaseHelper.getWritableDatabase();
        ContentValues contentValues = new ContentValues();

        contentValues.put("locationId", eventRecord.getLocationId());
        contentValues.put("menuId", eventRecord.getMenuId());
        contentValues.put("event", eventRecord.getEvent());
        contentValues.put("mobiledatetime", eventRecord.getMobileDateTime());
        contentValues.put("distance",eventRecord.getDistance());
        contentValues.put("geolocation",eventRecord.getGeolocation());
        contentValues.put("mappingId",eventRecord.getMappingId());
        contentValues.put("empId",eventRecord.getEmpId());
        contentValues.put("did",eventRecord.getDid());

        db.insert("ActivityData", null, contentValues);
    }

    /**
     * Uses the same field-to-column mapping as insertSaveData plus Id. NCData is a separate queue,
     * with its own timestamp listing, load and delete.
     */
    public  void insertNCData(ActivityRecord activityRecord , DatabaseHelper databaseHelper )
    {
        SQLiteDatabase db = databaseHelper.getWritableDatabase();
        ContentValues contentValues = new ContentValues();

        contentValues.put("M_Id", activityRecord.getMId());
        contentValues.put("Answer", activityRecord.getReference());
        contentValues.put("Chkp_Id", activityRecord.getLabel());
        contentValues.put("EmpId", activityRecord.getEmpId());
        contentValues.put("TimeStamp", activityRecord.getTimeStamp());
        contentValues.put("Caption", activityRecord.getCaption());
        contentValues.put("Dependent", activityRecord.getDependent());
        contentValues.put("Id", activityRecord.getId());
        contentValues.put("locationId" , activityRecord.getLocationId());
        contentValues.put("event" , activityRecord.getEvent());
        contentValues.put("mobiledatetime" , activityRecord.getMobileDateTime());
        contentValues.put("distance" , activityRecord.getDistance());
        contentValues.put("geolocation" , activityRecord.getGeolocation());
        contentValues.put("mappingId" , activityRecord.getMappingId());
        contentValues.put("AssignId" , activityRecord.getAssignId());
        contentValues.put("ActivityId" , activityRecord.getActivityId());

        db.insert("NCData", null, contentValues);
    }

    /**
     * The counterpart of insertSaveImage for SaveNCImage; its rows are listed, loaded and deleted
     * by TimeStamp through the NC image methods.
     */
    public void insertSaveNCImage(Details details , DatabaseHelper databaseHelper )
    {
        SQLiteDatabase db = databaseHelper.getWritableDatabase();
        ContentValues contentValues = new ContentValues();
        contentValues.put("TimeStamp", details.getTimeStamp());
        contentValues.put("Caption", details.getCaption());
        contentValues.put("trans_id", details.getTransId());
        contentValues.put("chk_id", details.getChkId());

        db.insert("SaveNCImage", null, contentValues);
    }
    /**
     * Lists each NCData TimeStamp once, in no fixed order; an empty table gives an empty list.
     */
    public ArrayList<String> loadNCTimestamps()
    {
        ArrayList<String> timestamps = new ArrayList<>();
        String selectQuery = "SELECT DISTINCT TimeStamp FROM NCData";
        SQLiteDatabase db = this.getWritableDatabase();
        Cursor cursor = db.rawQuery(selectQuery, null);

        if (cursor.moveToFirst()) {
            do {
                timestamps.add(cursor.getString(cursor.getColumnIndex("TimeStamp")));
            } while (cursor.moveToNext());
        }
        cursor.close();
        return timestamps;
    }
    /**
     * Returns the SaveImage rows for one timestamp as Details objects, or an empty list when none
     * match; null becomes the text "null" before binding.
     */
    public ArrayList<Details> loadSaveImages(String timestamp)
    {
        ArrayList<Details> image_details = new ArrayList<>();
        String  selectQuery = "SELECT * FROM SaveImage WHERE TimeStamp = ?" ;
        SQLiteDatabase db = this.getWritableDatabase();
        Cursor c1 = db.rawQuery(selectQuery, new String[]{String.valueOf(timestamp)});

        if ( c1.moveToFirst() ) {
            do {
                Details c_details = new Details();
                c_details.setCaption(c1.getString(c1.getColumnIndex("Caption")));
                c_details.setTimeStamp(c1.getString(c1.getColumnIndex("TimeStamp")));
                c_details.setTransId(c1.getString(c1.getColumnIndex("trans_id")));
                c_details.setChkId(c1.getString(c1.getColumnIndex("chk_id")));
                image_details.add(c_details);
            }while (c1.moveToNext());
        }
        c1.close();
        return image_details;
    }
    /**
     * Timestamps are listed per table, so a timestamp present in SaveData need not appear here,
     * and the reverse.
     */
    public ArrayList<String> loadSaveImageTimestamps()
    {
        ArrayList<String> timestamps = new ArrayList<>();
        String selectQuery = "SELECT DISTINCT TimeStamp FROM SaveImage";
        SQLiteDatabase db = this.getWritableDatabase();
        Cursor cursor = db.rawQuery(selectQuery, null);

        if (cursor.moveToFirst()) {
            do {
                timestamps.add(cursor.getString(cursor.getColumnIndex("TimeStamp")));
            } while (cursor.moveToNext());
        }
        cursor.close();
        return timestamps;
    }
    /**
     * Reads SaveNCImage rows for one timestamp, filling the same four fields that loadSaveImages
     * fills.
     */
    public ArrayList<Details> loadSaveNCImages(String timestamp)
    {
        ArrayList<Details> nc_image_details = new ArrayList<>();
        String  selectQuery = "SELECT * FROM SaveNCImage WHERE TimeStamp = ?" ;
        SQLiteDatabase db = this.getWritableDatabase();
        Cursor c1 = db.rawQuery(selectQuery, new String[]{String.valueOf(timestamp)});

        if ( c1.moveToFirst() ) {
            do {
                Details c_details = new Details();
                c_details.setCaption(c1.getString(c1.getColumnIndex("Caption")));
                c_details.setTimeStamp(c1.getString(c1.getColumnIndex("TimeStamp")));
                c_details.setTransId(c1.getString(c1.getColumnIndex("trans_id")));
                c_details.setChkId(c1.getString(c1.getColumnIndex("chk_id")));
                nc_image_details.add(c_details);
            }while (c1.moveToNext());
        }
        c1.close();
        return nc_image_details;
    }

    /**
     * Returns the number of rows removed, or 0 when none match. The load and this delete do not
     * share a transaction, so rows added under the same timestamp in between are removed too,
     * without having been loaded.
     */
    public int deleteSaveData(String timestamp)
    {
        SQLiteDatabase db = this.getWritableDatabase();
        return db.delete("SaveData", "TimeStamp = ?" , new String[]{String.valueOf(timestamp)});
    }

    /**
     * Lists each SaveNCImage TimeStamp once, independently of the other tables' timestamp lists.
     */
    public ArrayList<String> loadSaveNCImageTimestamps()
    {
        ArrayList<String> timestamps = new ArrayList<>();
        String selectQuery = "SELECT DISTINCT TimeStamp FROM SaveNCImage";
        SQLiteDatabase db = this.getWritableDatabase();
        Cursor cursor = db.rawQuery(selectQuery, null);

        if (cursor.moveToFirst()) {
            do {
                timestamps.add(cursor.getString(cursor.getColumnIndex("TimeStamp")));
            } while (cursor.moveToNext());
        }
        cursor.close();
        return timestamps;
    }

    /**
     * Removes every NCData row with this TimeStamp text and returns the count; null matches the
     * text "null".
     */
    public int deleteNCData(String timestamp)
    {
        SQLiteDatabase db = this.getWritableDatabase();
        return db.delete("NCData", "TimeStamp = ?" , new String[]{String.valueOf(timestamp)});
    }

    /**
     * Reads every Movement row with no filter, so the list grows with the table until
     * clearMovements runs.
     */
    public ArrayList<LocationLog> loadMovements()
    {
        ArrayList<LocationLog> locationlog = new ArrayList<>();
        String  selectQuery = "SELECT * FROM Movement";
        SQLiteDatabase db = this.getWritableDatabase();
        Cursor c1 = db.rawQuery(selectQuery, null);

        if ( c1.moveToFirst() ) {
            do {
                LocationLog c_movement = new LocationLog();
                c_movement.setDatetime(c1.getString(c1.getColumnIndex("datetime")));
                c_movement.setImei(c1.getString(c1.getColumnIndex("imei")));
                c_movement.setLatitude(c1.getString(c1.getColumnIndex("latitude")));
                c_movement.setLongitude(c1.getString(c1.getColumnIndex("longitude")));
                c_movement.setGlatitude(c1.getString(c1.getColumnIndex("glatitude")));
                c_movement.setGlongitude(c1.getString(c1.getColumnIndex("glongitude")));
                c_movement.setStatus(c1.getString(c1.getColumnIndex("status")));
                c_movement.setBattery(c1.getString(c1.getColumnIndex("battery")));
                c_movement.setSpeed(c1.getString(c1.getColumnIndex("speed")));
                c_movement.setAccuracy(c1.getString(c1.getColumnIndex("accuracy")));
                locationlog.add(c_movement);
            }while (c1.moveToNext());
        }
        c1.close();
        return locationlog;
    }

    /**
     * Removes the SaveImage group for one timestamp and returns how many rows went.
     */
    public int deleteSaveImages(String timestamp)
    {
        SQLiteDatabase db = this.getWritableDatabase();
        return db.delete("SaveImage", "TimeStamp = ?" , new String[]{String.valueOf(timestamp)});
    }

    /**
     * Reads back the five columns insertStartStop fills, into the same fields: timestamp to mobile
     * date-time, tags to event and Latlong to geolocation.
     */
    public ArrayList<EventRecord> loadStartStops()
    {
        ArrayList<EventRecord> startstoplog = new ArrayList<>();
        String  selectQuery = "SELECT * FROM StartStop";
        SQLiteDatabase db = this.getWritableDatabase();
        Cursor c1 = db.rawQuery(selectQuery, null);

        if ( c1.moveToFirst() ) {
            do {
                EventRecord eventRecord = new EventRecord();
                eventRecord.setMobileDateTime(c1.getString(c1.getColumnIndex("timestamp")));
                eventRecord.setEvent(c1.getString(c1.getColumnIndex("tags")));
                eventRecord.setEmpId(c1.getString(c1.getColumnIndex("emp_id")));
                eventRecord.setBattery(c1.getString(c1.getColumnIndex("battery")));
                eventRecord.setGeolocation(c1.getString(c1.getColumnIndex("Latlong")));
                startstoplog.add(eventRecord);
            }while (c1.moveToNext());
        }
        c1.close();
        return startstoplog;
    }
    /**
     * Removes the SaveNCImage group for one timestamp and returns the count deleted.
     */
    public int deleteSaveNCImages(String timestamp)
    {
        SQLiteDatabase db = this.getWritableDatabase();
        return db.delete("SaveNCImage", "TimeStamp = ?" , new String[]{String.valueOf(timestamp)});
    }
    /**
     * Returns all ActivityData rows in cursor order, filling the nine fields that
     * insertActivityData writes.
     */
    public ArrayList<EventRecord> loadActivityData()
    {
        ArrayList<EventRecord> act_datas = new ArrayList<>();
        String  selectQuery = "SELECT * FROM ActivityData";
        SQLiteDatabase db = this.getWritableDatabase();
        Cursor c1 = db.rawQuery(selectQuery, null);

        if ( c1.moveToFirst() ) {
            do {
                EventRecord e_record = new EventRecord();
                e_record.setLocationId(c1.getString(c1.getColumnIndex("locationId")));
                e_record.setMenuId(c1.getString(c1.getColumnIndex("menuId")));
                e_record.setEvent(c1.getString(c1.getColumnIndex("event")));
                e_record.setMobileDateTime(c1.getString(c1.getColumnIndex("mobiledatetime")));
                e_record.setDistance(c1.getString(c1.getColumnIndex("distance")));
                e_record.setGeolocation(c1.getString(c1.getColumnIndex("geolocation")));
                e_record.setMappingId(c1.getString(c1.getColumnIndex("mappingId")));
                e_record.setEmpId(c1.getString(c1.getColumnIndex("empId")));
                e_record.setDid(c1.getString(c1.getColumnIndex("did")));
                act_datas.add(e_record);
            }while (c1.moveToNext());
        }
        c1.close();
        return act_datas;
    }

    /**
     * A null where clause makes delete remove every row and return the count. AUTOINCREMENT row
     * ids are not reset, so new ids keep rising after a clear.
     */
    public int clearCheckList()
    {
        SQLiteDatabase db = this.getWritableDatabase();
        return db.delete("GetCheckList", null , null);
    }
    /**
     * This empties the whole Movement table in one statement and returns the number of rows
     * deleted.
     */
    public int clearMovements()
    {
        SQLiteDatabase db = this.getWritableDatabase();
        return db.delete("Movement", null , null);
    }

    /**
     * This empties ActivityData and returns the number of rows removed, 0 for an empty table.
     */
    public int clearActivityData()
    {
        SQLiteDatabase db = this.getWritableDatabase();
        return db.delete("ActivityData", null , null);
    }

    /**
     * This empties StartStop entirely; deleteStartStop is the per-event alternative.
     */
    public int clearStartStops()
    {
        SQLiteDatabase db = this.getWritableDatabase();
        return db.delete("StartStop", null , null);
    }

    /**
     * Removes the queued event with this event name and mobile date-time, once it has been sent.
     */
    public int deleteStartStop(EventRecord eventRecord)
    {
        SQLiteDatabase db = this.getWritableDatabase();
        // Both conditions must hold, so two events with the same name at different times are kept
        // apart. Every row matching both is removed, and the return value counts them.
        return db.delete("StartStop", "tags = ? AND timestamp = ?" , new String[]{eventRecord.getEvent(), eventRecord.getMobileDateTime()});
    }

}
