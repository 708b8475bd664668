/*
 * Holds the constants that the provider and the alarm receivers share: the provider authority, the
 * content URI and MIME types for each table, and the column names used in SQL and in cursor
 * lookups.
 */
package com.j5.android.simplelist.free.contentprovider;

import android.net.Uri;
import android.provider.BaseColumns;

public final class NotesTableDefinition {
	
	private NotesTableDefinition () {};

	/**
	 * Both content URIs are built on this authority; their paths "notes" and "note_items" are the
	 * ones the provider's UriMatcher registers.
	 */
	public static final String AUTHORITY = "com.j5.android.simplelist.free.contentprovider.notescontentprovider";

	/**
	 * Columns of the notes table; _ID comes from BaseColumns.
	 */
	public static final class NotesColumns implements BaseColumns {  
		 private NotesColumns() {}  
		 
		 public static final Uri CONTENT_URI = Uri.parse("content://" 
				 + AUTHORITY + "/notes");  

		 public static final String CONTENT_TYPE =   
		  "vnd.android.cursor.dir/vnd.j5.note";  

		 public static final String CONTENT_ITEM_TYPE =   
		  "vnd.android.cursor.item/vnd.j5.note";  
		 
		 public static final String NOTE_TITLE = "note_title";
		 public static final String CREATION_DATE = "creation_date";
		 public static final String PERCENT_COMPLETE = "percent_complete";
		 public static final String MODIFIED_DATE = "modified_date";
		 public static final String ORDER_BY = "order_by";
      
		 /**
		  * The sort clause names the column literally, so it has to follow any change to ORDER_BY.
		  */
		 public static final String DEFAULT_SORT_ORDER = "order_by ASC";
	 }
	
	/**
	 * Columns of the note_items table; each row belongs to the note whose _id is stored in
	 * NOTE_ID.
	 */
	public static final class NotesItemColumns implements BaseColumns {  
		private NotesItemColumns() {}  
		 
		public static final Uri CONTENT_URI = Uri.parse("content://" 
				 + AUTHORITY + "/note_items");  

		public static final String CONTENT_TYPE =   
		  "vnd.android.cursor.dir/vnd.j5.note_item";  

		public static final String CONTENT_ITEM_TYPE =   
		  "vnd.android.cursor.item/vnd.j5.note_item";  
		 
		public static final String NOTE_TEXT = "note_text";
		public static final String ORDER_BY = "order_by";
		public static final String NOTE_ID = "note_id";
		public static final String STRIKED = "striked";
		public static final String ALARM_TIME = "alarm_time";
		public static final String COMPLETED_TIME = "completed_time";

		
		public static final String DEFAULT_SORT_ORDER = "order_by ASC";
	 }
}
