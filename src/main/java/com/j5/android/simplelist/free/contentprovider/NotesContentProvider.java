/*
 * Serves the notes and note_items SQLite tables through content URIs, so that lists and their
 * entries can be read and changed from any component via a ContentResolver. A UriMatcher built in
 * the static block sorts each request into a whole-table or single-row case. Every operation opens
 * the database through the shared helper, which creates or upgrades the file on first use.
 * Single-row cases add an _id filter taken from the path. Queries register their cursor for change
 * notifications, and insert, update and delete send those notifications. Each projection map
 * limits queries to the columns listed for its table.
 */
package com.j5.android.simplelist.free.contentprovider;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.content.UriMatcher;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.database.sqlite.SQLiteQueryBuilder;
import android.net.Uri;
import android.text.TextUtils;
import android.util.Log;

import java.util.HashMap;

/**
 * Holds one open helper per provider instance, and every CRUD method goes through it.
 */
public class NotesContentProvider extends ContentProvider {
    
    private static final String TAG = NotesContentProvider.class.getSimpleName();
    
    private static final String DATABASE_NAME = "notes.db";
    private static final int DATABASE_VERSION = 3;
    public static final String NOTES_TABLE_NAME = "notes";
    private static final String NOTES_ITEM_TABLE_NAME = "notes_items";
 
    /**
     * Each map sends a column name to itself; SQLiteQueryBuilder uses it to build the column list,
     * so a null projection returns exactly the columns mapped here.
     */
    private static HashMap<String, String> sNotesProjectionMap;
    private static HashMap<String, String> sNotesItemProjectionMap;
 
    /**
     * Codes returned by sUriMatcher and switched on in every operation; a URI that matches none of
     * them gives UriMatcher.NO_MATCH and takes the throwing default branch.
     */
    private static final int NOTES = 1;
    private static final int NOTES_ID = 2;
    private static final int NOTES_ITEMS = 3;
    private static final int NOTES_ITEMS_ID = 4;
 
    private static final UriMatcher sUriMatcher;
 
    /**
    * This class helps open, create, and upgrade the database file.
    */
    private static class DatabaseHelper extends SQLiteOpenHelper {
     
        /**
         * When the stored schema version is lower than DATABASE_VERSION, SQLiteOpenHelper calls
         * onUpgrade the first time the database is opened.
         */
        DatabaseHelper(Context context) {
            super(context, DATABASE_NAME, null, DATABASE_VERSION);
        }
     
        @Override
        public void onCreate(SQLiteDatabase db) {
         // Builds both tables at the current schema, alarm and completion columns included, so a
         // fresh install never runs onUpgrade.
         db.execSQL("CREATE TABLE " + NOTES_TABLE_NAME + " ("
                + NotesTableDefinition.NotesColumns._ID + " INTEGER PRIMARY KEY,"
                + NotesTableDefinition.NotesColumns.NOTE_TITLE + " TEXT,"
                + NotesTableDefinition.NotesColumns.CREATION_DATE + " INTEGER,"
                + NotesTableDefinition.NotesColumns.ORDER_BY + " INTEGER,"
                + NotesTableDefinition.NotesColumns.PERCENT_COMPLETE + " INTEGER,"
                + NotesTableDefinition.NotesColumns.MODIFIED_DATE + " INTEGER"
                +");");
     
            // An item row points to its list through note_id, which holds the note's _id stored as
            // TEXT.
            db.execSQL("CREATE TABLE " + NOTES_ITEM_TABLE_NAME + " ("
                + NotesTableDefinition.NotesItemColumns._ID + " INTEGER PRIMARY KEY,"
                + NotesTableDefinition.NotesItemColumns.NOTE_TEXT + " TEXT,"
                + NotesTableDefinition.NotesItemColumns.STRIKED + " INTEGER,"
                + NotesTableDefinition.NotesItemColumns.ORDER_BY + " INTEGER,"
                + NotesTableDefinition.NotesItemColumns.ALARM_TIME + " INTEGER,"
                + NotesTableDefinition.NotesItemColumns.COMPLETED_TIME + " INTEGER,"
                + NotesTableDefinition.NotesItemColumns.NOTE_ID + " TEXT"
                +");");
        }
     
        @Override
        public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
            Log.w(TAG, "Upgrading database from version " + oldVersion + " to "
                + newVersion);
			
			// Each branch adds only the columns that the old schema lacks. From version 1, both
			// ALTERs run; from version 2, only completed_time is added. Any other old version
			// leaves the tables as they are.
			if(oldVersion==1){
				db.execSQL("ALTER TABLE " + NOTES_ITEM_TABLE_NAME +
						" ADD COLUMN " + NotesTableDefinition.NotesItemColumns.ALARM_TIME + 
						" INTEGER;");
				db.execSQL("ALTER TABLE " + NOTES_ITEM_TABLE_NAME + 
						" ADD COLUMN " + NotesTableDefinition.NotesItemColumns.COMPLETED_TIME + 
						" INTEGER;");
			}else if(oldVersion==2){
				db.execSQL("ALTER TABLE " + NOTES_ITEM_TABLE_NAME +
						" ADD COLUMN " + NotesTableDefinition.NotesItemColumns.COMPLETED_TIME + 
						" INTEGER;");
			}
        }
    }
    private DatabaseHelper mOpenHelper;
 
    @Override
    public boolean onCreate() {
        // Building the helper does not open the file; the database is opened lazily by the first
        // getReadableDatabase or getWritableDatabase call.
        mOpenHelper = new DatabaseHelper(getContext());
        return true;
    }
    
    /**
     * Closes the helper and swaps in a new one, so the next operation opens the database file
     * again.
     */
    public void resetDbConnection(){
    	mOpenHelper.close(); // just in case. Make sure no open connections.
    	mOpenHelper = new DatabaseHelper(getContext());
    }
	/**
	 * The null check covers a call made before onCreate has set the helper.
	 */
	public void closeDb() {
		if(mOpenHelper!=null){
			mOpenHelper.close();
		}
		
	}
 
    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs,
            String sortOrder) {
        SQLiteQueryBuilder qb = new SQLiteQueryBuilder();
 
        // Picks the table and projection map from the URI. For single-row URIs, segment 1 of the
        // path is the row id: for ".../notes/5", appendWhere adds "_id=5", and this is ANDed with
        // any selection the caller passes.
        switch (sUriMatcher.match(uri)) {
            case NOTES:
                qb.setTables(NOTES_TABLE_NAME);
                qb.setProjectionMap(sNotesProjectionMap);
                break;
     
            case NOTES_ID:
                qb.setTables(NOTES_TABLE_NAME);
                qb.setProjectionMap(sNotesProjectionMap);
                qb.appendWhere(NotesTableDefinition.NotesColumns._ID + "=" + uri.getPathSegments().get(1));
                break;
     
            case NOTES_ITEMS:
                qb.setTables(NOTES_ITEM_TABLE_NAME);
                qb.setProjectionMap(sNotesItemProjectionMap);
                break;
     
            case NOTES_ITEMS_ID:
                qb.setTables(NOTES_ITEM_TABLE_NAME);
                qb.setProjectionMap(sNotesItemProjectionMap);
                qb.appendWhere(NotesTableDefinition.NotesItemColumns._ID + "=" + uri.getPathSegments().get(1));
                break;
     
            default:
             throw new IllegalArgumentException("Unknown URI " + uri);
        }
 
        // If no sort order is specified use the default
        String orderBy = null;
        // With no sort order given, both tables sort by order_by ascending. Only matched URIs
        // reach this point, because the first switch throws on anything else.
        if (TextUtils.isEmpty(sortOrder)) {
            switch (sUriMatcher.match(uri)) {
                case NOTES:
                case NOTES_ID:
                    orderBy = NotesTableDefinition.NotesColumns.DEFAULT_SORT_ORDER;
                    break;
     
                case NOTES_ITEMS:
                case NOTES_ITEMS_ID:
                    orderBy = NotesTableDefinition.NotesItemColumns.DEFAULT_SORT_ORDER;
                    break;
            }
        } else {
            orderBy = sortOrder;
        }
 
        // Get the database and run the query
        SQLiteDatabase db = mOpenHelper.getReadableDatabase();
        // No grouping and no having clause. The caller's selectionArgs bind only to placeholders
        // in the caller's own selection.
        Cursor c = qb.query(db, projection, selection, selectionArgs, null, null,
                                                            orderBy);
        // Tell the cursor what uri to watch, so it knows when its source data changes
        c.setNotificationUri(getContext().getContentResolver(), uri);
        return c;
    }
    
    @Override
    public String getType(Uri uri) {
        // Gives the directory MIME type for whole-table URIs and the item type for URIs that end
        // in an id.
        switch (sUriMatcher.match(uri)) {
            case NOTES:
                return NotesTableDefinition.NotesColumns.CONTENT_TYPE;
    
            case NOTES_ID:
                return NotesTableDefinition.NotesColumns.CONTENT_ITEM_TYPE;
            
            case NOTES_ITEMS:
                return NotesTableDefinition.NotesItemColumns.CONTENT_TYPE;
    
            case NOTES_ITEMS_ID:
                return NotesTableDefinition.NotesItemColumns.CONTENT_ITEM_TYPE;
                        
            default:
                throw new IllegalArgumentException("Unknown URI " + uri);
        }
    }

    @Override
    public Uri insert(Uri uri, ContentValues initialValues) {
        ContentValues values;
        // The insert works on a copy, so the caller's ContentValues object is never changed. A
        // null argument becomes an empty set of values.
        if (initialValues != null) {
         values = new ContentValues(initialValues);
        } else {
            values = new ContentValues();
        }
        SQLiteDatabase db = mOpenHelper.getWritableDatabase();
        Uri rowUri;

	    // Validate the requested uri
	    switch(sUriMatcher.match(uri))
	    {
			// Only whole-table URIs accept inserts. Single-row URIs fall to default and throw. A
			// failed insert leaves rowUri null and reaches the same IllegalArgumentException.
			case NOTES: 
				rowUri = insertIntoTable(db, NotesTableDefinition.NotesColumns.NOTE_TITLE, NotesTableDefinition.NotesColumns.CONTENT_URI, values, NOTES_TABLE_NAME);
				if (rowUri != null) {
					return rowUri;
				}
				break;
	
			case NOTES_ITEMS:
				rowUri = insertIntoTable(db, NotesTableDefinition.NotesItemColumns.NOTE_TEXT, NotesTableDefinition.NotesItemColumns.CONTENT_URI, values, NOTES_ITEM_TABLE_NAME);
				if (rowUri != null) {
					return rowUri;
				}
				break;
            
			default:
				break;
	    }
	    throw new IllegalArgumentException("Unknown URI " + uri);
	}
	
    // Used for note and note_item which are the same except for 
    // the table, the default field and the content uri. Returns null if the insert failed.
    private Uri insertIntoTable(SQLiteDatabase db, String defaultField, Uri contentUri, ContentValues values, String tableName){
		long rowId = db.insert(tableName, defaultField, values);
    
		// If the insert succeded, the record Id exists
		if (rowId > 0){
			Uri rowUri = ContentUris.withAppendedId(contentUri, rowId);
			// Notifies the new row's URI; cursors watching the table URI are told as well, because
			// a cursor's notification URI also covers its descendants.
			getContext().getContentResolver().notifyChange(rowUri, null);
			return rowUri;
		}
		
		return null;
    }
    
    @Override
    public int delete(Uri uri, String where, String[] whereArgs) {
        String table, compWhere;
        SQLiteDatabase db = mOpenHelper.getWritableDatabase();
        int count;
     
        switch (sUriMatcher.match(uri)) {
            case NOTES:
                table = NOTES_TABLE_NAME;
                count = db.delete(table, where, whereArgs);
                break;

            case NOTES_ID:
               String noteId = uri.getPathSegments().get(1);
               
               compWhere = NotesTableDefinition.NotesColumns._ID + "=" + noteId + (!TextUtils.isEmpty(where) ? " AND (" + where + ')' : "");
               table = NOTES_TABLE_NAME;
               count = db.delete(table, compWhere, whereArgs);
               break;
     
            case NOTES_ITEMS:
                table = NOTES_ITEM_TABLE_NAME;
                count = db.delete(table, where, whereArgs);
                break;

            case NOTES_ITEMS_ID:
               String itemId = uri.getPathSegments().get(1);
               
               compWhere = NotesTableDefinition.NotesItemColumns._ID + "=" + itemId + (!TextUtils.isEmpty(where) ? " AND (" + where + ')' : "");
               table = NOTES_ITEM_TABLE_NAME;
               count = db.delete(table, compWhere, whereArgs);
               break;
     
            default:
             throw new IllegalArgumentException("Unknown URI " + uri);
            }
     
         // Notifies observers registered against this provider that the data changed
         getContext().getContentResolver().notifyChange(uri, null);
         return count;
        }
    
    @Override
    public int update(Uri uri, ContentValues values, String where, String[] whereArgs) {
        String table, compWhere;
        SQLiteDatabase db = mOpenHelper.getWritableDatabase();
        int count;
     
        switch (sUriMatcher.match(uri)) {
            case NOTES:
             table = NOTES_TABLE_NAME;
             count = db.update(table, values, where, whereArgs);
             break;

            case NOTES_ID:
               String noteId = uri.getPathSegments().get(1);
     
               compWhere = NotesTableDefinition.NotesColumns._ID + "=" + noteId + (!TextUtils.isEmpty(where) ? " AND (" + where + ')' : "");
               table = NOTES_TABLE_NAME;
               count = db.update(table, values, compWhere, whereArgs);
               break;
     
            case NOTES_ITEMS:
             table = NOTES_ITEM_TABLE_NAME;
             count = db.update(table, values, where, whereArgs);
             break;

            case NOTES_ITEMS_ID:
               String itemId = uri.getPathSegments().get(1);
     
               compWhere = NotesTableDefinition.NotesItemColumns._ID + "=" + itemId + (!TextUtils.isEmpty(where) ? " AND (" + where + ')' : "");
               table = NOTES_ITEM_TABLE_NAME;
               count = db.update(table, values, compWhere, whereArgs);
               break;
     
            default:
             throw new IllegalArgumentException("Unknown URI " + uri);
            }
        
         // Notifies observers registered against this provider that the data changed
         getContext().getContentResolver().notifyChange(uri, null);
         return count;
        }
     
        static {
     
         // "#" matches only a numeric path segment, so ".../notes/abc" gives NO_MATCH and every
         // operation rejects it.
         sUriMatcher = new UriMatcher(UriMatcher.NO_MATCH);
      
         sUriMatcher.addURI(NotesTableDefinition.AUTHORITY, "notes", NOTES);
         sUriMatcher.addURI(NotesTableDefinition.AUTHORITY, "notes/#", NOTES_ID);
         sUriMatcher.addURI(NotesTableDefinition.AUTHORITY, "note_items", NOTES_ITEMS);
         sUriMatcher.addURI(NotesTableDefinition.AUTHORITY, "note_items/#", NOTES_ITEMS_ID);
      
         sNotesProjectionMap = new HashMap<String, String>();
         sNotesProjectionMap.put(NotesTableDefinition.NotesColumns._ID,
        		 NotesTableDefinition.NotesColumns._ID);
         sNotesProjectionMap.put(NotesTableDefinition.NotesColumns.NOTE_TITLE,
        		 NotesTableDefinition.NotesColumns.NOTE_TITLE);
         sNotesProjectionMap.put(NotesTableDefinition.NotesColumns.CREATION_DATE,
        		 NotesTableDefinition.NotesColumns.CREATION_DATE);
         sNotesProjectionMap.put(NotesTableDefinition.NotesColumns.PERCENT_COMPLETE,
        		 NotesTableDefinition.NotesColumns.PERCENT_COMPLETE);
         sNotesProjectionMap.put(NotesTableDefinition.NotesColumns.MODIFIED_DATE,
        		 NotesTableDefinition.NotesColumns.MODIFIED_DATE);
         sNotesProjectionMap.put(NotesTableDefinition.NotesColumns.ORDER_BY,
        		 NotesTableDefinition.NotesColumns.ORDER_BY);
      
         sNotesItemProjectionMap = new HashMap<String, String>();
         sNotesItemProjectionMap.put(NotesTableDefinition.NotesItemColumns._ID,
        		 NotesTableDefinition.NotesItemColumns._ID);
         sNotesItemProjectionMap.put(NotesTableDefinition.NotesItemColumns.NOTE_TEXT,
        		 NotesTableDefinition.NotesItemColumns.NOTE_TEXT);
         sNotesItemProjectionMap.put(NotesTableDefinition.NotesItemColumns.ORDER_BY,
        		 NotesTableDefinition.NotesItemColumns.ORDER_BY);
         sNotesItemProjectionMap.put(NotesTableDefinition.NotesItemColumns.STRIKED,
        		 NotesTableDefinition.NotesItemColumns.STRIKED);
         sNotesItemProjectionMap.put(NotesTableDefinition.NotesItemColumns.ALARM_TIME,
        		 NotesTableDefinition.NotesItemColumns.ALARM_TIME);
         sNotesItemProjectionMap.put(NotesTableDefinition.NotesItemColumns.COMPLETED_TIME,
        		 NotesTableDefinition.NotesItemColumns.COMPLETED_TIME);
         sNotesItemProjectionMap.put(NotesTableDefinition.NotesItemColumns.NOTE_ID,
        		 NotesTableDefinition.NotesItemColumns.NOTE_ID);

        }
}
