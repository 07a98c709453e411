/*
 * Keeps a SQLite index of history items in a file under a base directory, and rebuilds the items
 * from it at load time. init records the directory; loadItems then opens or recreates the
 * database, adds any missing columns to an existing table, and reads every row back into typed
 * history items. After that, addItem, updateItem and deleteItems keep the rows in step, and the
 * find methods build parameterized WHERE clauses through queryKey to return the id and timestamp
 * of the first matching row. Every database method does nothing or returns null while the shared
 * database field is null, so loadItems must run before any of them has an effect.
 */
package com.seldezo.platform.history;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;

import com.seldezo.client.contacts.ChannelUserImpl;
import com.seldezo.client.core.Log;
import com.seldezo.client.history.HistoryImageStorage;
import com.seldezo.client.history.HistoryIndexStorage;
import com.seldezo.client.history.HistoryItemAdmin;
import com.seldezo.client.history.HistoryItemAlert;
import com.seldezo.client.history.HistoryItemAudioIn;
import com.seldezo.client.history.HistoryItemAudioOut;
import com.seldezo.client.history.HistoryItemBlock;
import com.seldezo.client.history.HistoryItemCallStatus;
import com.seldezo.client.history.HistoryItemChannelRename;
import com.seldezo.client.history.HistoryItemChannelUsers;
import com.seldezo.client.history.HistoryItemEmergency;
import com.seldezo.client.history.HistoryItemGag;
import com.seldezo.client.history.HistoryItemImage;
import com.seldezo.client.history.HistoryItemImpl;
import com.seldezo.client.history.HistoryItemKick;
import com.seldezo.client.history.HistoryItemLocation;
import com.seldezo.client.history.HistoryItemModer;
import com.seldezo.client.history.HistoryItemPin;
import com.seldezo.client.history.HistoryItemShiftEnd;
import com.seldezo.client.history.HistoryItemSummary;
import com.seldezo.client.history.HistoryItemTask;
import com.seldezo.client.history.HistoryItemTextMessage;
import com.seldezo.client.history.HistoryItemTrust;
import com.seldezo.contacts.ChannelUser;
import com.seldezo.contacts.Crosslink;
import com.seldezo.crypto.Crypto;
import com.seldezo.history.HistoryDataStorage;
import com.seldezo.platform.FileImpl;
import com.seldezo.platform.Utils;
import com.seldezo.util.TimeHelper;
import com.seldezo.utils.CrashReporter;
import com.seldezo.utils.Int;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.inject.Inject;

/**
 * One instance owns one database handle. The handle stays null until loadItems opens it, and close
 * releases it without clearing the field.
 */
public class HistoryIndexStorageDb implements HistoryIndexStorage {
	private final static String dbFileName = "db";
	/**
	 * The rollback journal SQLite keeps beside the db file. It is deleted together with the db
	 * file so that a recreated database does not replay a stale journal.
	 */
	private final static String journalFileName = dbFileName + "-journal";
	private final static String itemsTable = "items";
	private final static String sidIndexName = "idx_sid";
	private final static String rshIndexName = "idx_rsh";
	private final static String emergencyIndexName = "idx_emg";

	/**
	 * Column names of the fixed part of the items table. The numbered int, long, string and double
	 * slots of HistoryItemImpl add further columns whose names come from that class.
	 */
	private final static String idColumn = "id";
	private final static String typeColumn = "type";
	private final static String incomingColumn = "incoming";
	private final static String timestampColumn = "ts";
	private final static String readColumn = "read";
	private final static String contactNameColumn = "contact_name";
	private final static String contactTypeColumn = "contact_type";
	private final static String codecColumn = "codec";
	private final static String offsetColumn = "offset";
	private final static String sizeColumn = "size";
	private final static String durationColumn = "duration";
	private final static String authorColumn = "author";
	private final static String authorFullNameColumn = "author_full_name";
	private final static String crosslinkIdColumn = "crosslink_id";
	private final static String crosslinkCompanyNameColumn = "crosslink_company_name";
	private final static String crosslinkSenderNameColumn = "crosslink_sender_name";
	private final static String uumidColumn = "uumid";
	private final static String subchannelColumn = "subchannel";
	private final static String channelUserColumn = "channel_user";
	private final static String textColumn = "text";

	/**
	 * Largest number of ids bound as placeholders in one DELETE ... IN (...) statement.
	 */
	private final static int batchSize = 50;

	/**
	 * File names are appended directly to this path, so it must already end with a separator.
	 * Otherwise the db file becomes a sibling of the directory, not a file inside it.
	 */
	private String basePath;
	/**
	 * Stays null until loadItems succeeds in opening the file. Every public method checks it
	 * first.
	 */
	private SQLiteDatabase database;

	@Inject
	public HistoryIndexStorageDb() {
	}

	@Override
	public void init(String basePath) {
		// Only stores the path. Nothing is opened until loadItems.
		this.basePath = basePath;
	}

	@Override
	public List<HistoryItemImpl> loadItems(Crypto crypto, Int audioCount, Int alertCount, Int imageCount, Int otherCount, Int locationCount, Int textCount, Int emergencyCount) {
		ArrayList<HistoryItemImpl> result = new ArrayList<HistoryItemImpl>();

		// Without init there is no file to open, so the result is an empty list and database stays
		// null.
		if (basePath == null) {
			return result;
		}

		Log.write("(HISTORY) SQLite index opening " + basePath);

		// Failures are only logged. A null handle after this block triggers the
		// delete-and-recreate path below.
		try {
			database = SQLiteDatabase.openDatabase(basePath + dbFileName, null, SQLiteDatabase.CREATE_IF_NECESSARY | SQLiteDatabase.NO_LOCALIZED_COLLATORS);
		}
		catch (Throwable ex) {
			Log.writeError("(HISTORY) SQLite index failed to open the db", ex);
		}

		// needStructure is true when the file had to be recreated or opened but has no items table.
		// In that case the table and indexes are built and nothing is read.
		boolean needStructure = false;
		// The existing file could not be opened, so it and its journal are discarded and an empty
		// database is created in their place. Old history rows are lost on this path.
		if (database == null) {
			needStructure = true;
			FileImpl.deleteFile(basePath + dbFileName);
			FileImpl.deleteFile(basePath + journalFileName);
			try {
				database = SQLiteDatabase.openDatabase(basePath + dbFileName, null, SQLiteDatabase.CREATE_IF_NECESSARY | SQLiteDatabase.NO_LOCALIZED_COLLATORS);
			}
			catch (Throwable ex) {
				Log.writeError("(HISTORY) SQLite index failed to create the db", ex);
			}
		}
		else if (!tableExists(itemsTable))
			needStructure = true;

		// If even the recreated file could not be opened, the index stays disabled for this
		// session.
		if (database == null)
			return result;

		// Existing table: older files may lack newer columns, so those are added before
		// readAllItems asks for every column with getColumnIndexOrThrow.
		if (!needStructure) {
			addMissingColumns();
			result.addAll(readAllItems(crypto, audioCount, alertCount, imageCount, otherCount, locationCount, textCount, emergencyCount));
			return result;
		}

		// A new or empty database has no rows to read, so the result is always empty after the
		// table is created.
		if (!createTable())
			return result;

		createIndexes();
		Log.write("(HISTORY) SQLite index created");
		return result;
	}

	@Override
	public void close() {
		// The field is not reset, so later calls still see a non-null, closed handle.
		if (database == null)
			return;

		database.close();
	}

	@Override
	public void delete() {
		if (basePath == null)
			return;

		Log.write("(HISTORY) SQLite index removing " + basePath);
		// Only removes the files. It does not close the handle.
		FileImpl.deleteFile(basePath + dbFileName);
		FileImpl.deleteFile(basePath + journalFileName);
	}

	@Override
	public Key findById(String id) {
		// An empty id never matches, so no query is run for it.
		if (database == null || Utils.isEmpty(id))
			return null;

		Cursor cursor = null;
		try {
			// Limit 1, since id is the primary key and at most one row can match.
			cursor = database.query(itemsTable, null, "(" + idColumn + "=?)", new String[] { id }, null, null, null, "1");
			if (cursor.moveToFirst()) {
				Key key = new Key();
				key.id = cursor.getString(cursor.getColumnIndexOrThrow(idColumn));
				key.timestamp = cursor.getLong(cursor.getColumnIndexOrThrow(timestampColumn));
				return key;
			}
		}
		catch (Throwable ex) {
			Log.writeError("(HISTORY) SQLite index failed to find an entry by id " + id, ex);
		}
		finally {
			closeCursor(cursor);
		}
		return null;
	}

	@Override
	public Key findByUumid(String uumId) {
		// No contact, type or direction filter is given. queryKey then matches the uumid against
		// the whole fixed type list and both directions.
		return findKeyByField(null, false, -1, -1, uumidColumn, uumId);
	}

	@Override
	public void addItem(HistoryItemImpl item, HistoryDataStorage dataStorage, HistoryImageStorage imageStorage) {
		if (database == null)
			return;

		// The item's state is refreshed from the data and image stores before its fields are
		// copied into columns.
		item.restoreFromStorage(dataStorage, imageStorage);

		try {
			// needKeys true also writes id, type, incoming and ts. A duplicate id breaks the
			// primary key, so insertOrThrow throws and the catch below logs it.
			ContentValues cv = toContentValues(item, true, null);
			long result = database.insertOrThrow(itemsTable, null, cv);
			// insertOrThrow returns the new rowid. A negative value is logged in the same way as
			// an exception.
			if (result < 0)
				Log.writeErrorEntry("(HISTORY) SQLite index failed to add an item " + item.getId() + " (result " + result + ")");
		}
		catch (Throwable ex) {
			Log.writeError("(HISTORY) SQLite index failed to add an item " + item.getId(), ex);
		}
	}

	@Override
	public void deleteItems(List<HistoryItemImpl> toDelete) {
		if (database == null || toDelete == null || toDelete.isEmpty())
			return;

		try {
			// All batches run in one transaction. If any statement throws,
			// setTransactionSuccessful is skipped and endTransaction rolls back every batch.
			database.beginTransaction();
			StringBuilder cmd = null;
			ArrayList<String> ids = null;
			int count = 0;
			for (int i = 0; i < toDelete.size(); i++) {
				if (cmd == null) {
					cmd = new StringBuilder();
					ids = new ArrayList<String>();
				}
				if (count == 0) {
					cmd.append("DELETE FROM ").
						append(itemsTable).
						append(" WHERE ").
						append(idColumn).
						append(" IN (");
				}
				else
					cmd.append(",");
				cmd.append("?");
				ids.add(toDelete.get(i).asImpl().getId());
				count++;
				// A batch runs when it reaches 50 ids or at the last item. For 120 items,
				// statements run at i=49, i=99 and i=119 with 50, 50 and 20 placeholders, and the
				// builder and id list are reset each time.
				if (count == batchSize || i == toDelete.size() - 1) {
					cmd.append(")");
					database.execSQL(cmd.toString(), ids.toArray());
					cmd = null;
					ids = null;
					count = 0;
				}
			}
			// Reached only if every batch succeeded. endTransaction in finally then commits.
			database.setTransactionSuccessful();
		}
		catch (Throwable ex) {
			Log.writeError("(HISTORY) SQLite index failed to delete items", ex);
		}
		finally {
			try {
				// endTransaction runs even when the loop threw, and its own failures are
				// swallowed.
				database.endTransaction();
			}
			catch (Throwable ignored) {
			}
		}
	}

	@Override
	public void updateItem(HistoryItemImpl item) {
		if (database == null || item == null)
			return;

		try {
			// needKeys false leaves id, type, incoming and ts unchanged. The row is located by id
			// only.
			ContentValues cv = toContentValues(item, false, null);
			int updated = database.update(itemsTable, cv, idColumn + "=?", new String[] { item.getId() });
			// Zero updated rows means no row had this id. That is logged, and no row is inserted.
			if (updated < 1)
				Log.writeErrorEntry("(HISTORY) SQLite index failed to update an item " + item.getId() + " (item doesn't exist)");
		}
		catch (Throwable ex) {
			Log.writeError("(HISTORY) SQLite index failed to update an item " + item.getId(), ex);
		}
	}

	@Override
	public Key findByTimestamp(String contactName, boolean contactType, int type, long timestamp, String author) {
		// Author is stored case-normalized in toContentValues, so the argument is normalized the
		// same way for the comparison to hold.
		String author2 = Utils.normalizeCase(author);
		// A timestamp of 0 or less becomes null, and queryKey drops null values, so the lookup
		// then matches on author and type alone.
		String timestamp2 = timestamp > 0 ? Long.toString(timestamp) : null;
		return queryKey(contactName, contactType, type, -1, new String[] { authorColumn, timestampColumn }, new String[] { author2, timestamp2 });
	}

	@Override
	public Key findByServerId(String contactName, boolean contactType, int type, int inOut, String crosslinkId) {
		// Looks up the server id in string slot 1, which also leads the idx_sid index.
		return findKeyByField(contactName, contactType, type, inOut, HistoryItemImpl.getStringFieldName(1), crosslinkId);
	}

	@Override
	public Key findByRecordingHash(String contactName, boolean contactType, int type, int inOut, String address) {
		return findKeyByField(contactName, contactType, type, inOut, HistoryItemImpl.getStringFieldName(6), address);
	}

	@Override
	public Key findByEmergencyId(String contactName, boolean contactType, int type, int inOut, String tags) {
		return findKeyByField(contactName, contactType, type, inOut, HistoryItemImpl.getStringFieldName(7), tags);
	}

	@Override
	public Key findByDispatchCallId(String contactName, boolean contactType, int type, int inOut, long stopTimestamp, String channelName, long startTimestamp) {
		// The start timestamp is compared with long slot 5, and the channel name is compared with
		// the author column.
		String tag26 = HistoryItemImpl.getLongFieldName(5);
		String tag26Value = Long.toString(startTimestamp);
		String channelName2 = Utils.normalizeCase(channelName);
		// As in findByTimestamp, a stop timestamp of 0 or less is not filtered on. The start
		// timestamp always is, including 0.
		String stopTimestamp2 = stopTimestamp > 0 ? Long.toString(stopTimestamp) : null;
		return queryKey(contactName, contactType, type, inOut, new String[] { authorColumn, tag26, timestampColumn }, new String[] { channelName2, tag26Value, stopTimestamp2 });
	}

	private void closeCursor(Cursor cursor) {
		if (cursor == null)
			return;

		try {
			cursor.close();
		}
		catch (Throwable ignored) {
		}
	}

	/**
	 * Builds an AND of "(column=?)" terms for each non-null value, then adds the contact filter,
	 * then type and incoming terms written as literals. Example: findByServerId("Team", true,
	 * 4096, 1, "abc") yields the string slot 1 column = "abc", contact_name = normalized "Team",
	 * contact_type = "1", type='4096' and incoming='1'. Only id and ts are read from the first row
	 * that matches.
	 */
	private Key queryKey(String contactName, boolean contactType, int type, int inOut, String[] fields, String[] values) {
		if (database == null || fields.length == 0 || values.length != fields.length)
			return null;

		Cursor cursor = null;
		try {
			StringBuilder where = new StringBuilder();
			ArrayList<String> whereFields = new ArrayList<String>();
			ArrayList<String> whereValues = new ArrayList<String>();
			for (int i = 0; i < fields.length; i++) {
				String item = values[i];
				// Null values are skipped together with their field names, so the field and bound
				// value lists stay the same length and keep their order.
				if (item == null)
					continue;
				whereFields.add(fields[i]);
				whereValues.add(item);
			}
			// The contact name and type are filtered only together, and only when a name is given.
			// The name is normalized as it is when stored.
			if (!Utils.isEmpty(contactName)) {
				whereFields.add(HistoryIndexStorageDb.contactNameColumn);
				whereValues.add(Utils.normalizeCase(contactName));
				whereFields.add(HistoryIndexStorageDb.contactTypeColumn);
				whereValues.add(contactType ? "1" : "0");
			}
			for (String item : whereFields) {
				if (where.length() > 0)
					where.append(" AND ");
				where.append("(").append(item).append("=?)");
			}
			// A type of 0 or more filters on that one type. Any negative type matches the fixed
			// list of type codes below.
			if (where.length() > 0)
				where.append(" AND ");
			where.append("(").append(typeColumn);
			if (type >= 0)
				where.append("='").append(type).append("')");
			else {
				where.append(" IN ('").
					append(1).
					append("','").
					append(8).
					append("','").
					append(2).
					append("','").
					append(512).
					append("','").
					append(4).
					append("','").
					append(16).
					append("','").
					append(32).
					append("','").
					append(64).
					append("','").
					append(128).
					append("','").
					append(256).
					append("','").
					append(1024).
					append("','").
					append(2048).
					append("','").
					append(4096).
					append("','").
					append(32768).
					append("','").
					append(65536).
					append("','").
					append(131072).
					append("','").
					append(1048576).
					append("','").
					append(2097152).
					append("','").
					append(8192).
					append("'))");
			}
			where.append(" AND (").append(HistoryIndexStorageDb.incomingColumn);
			// inOut 0 or 1 picks one direction. A negative value accepts both.
			if (inOut >= 0)
				where.append("='").append(inOut).append("')");
			else
				where.append(" IN ('0','1'))");
			String where2 = where.toString();
			String[] values2 = whereValues.toArray(new String[0]);

			// Rows are not ordered here, so when several rows match, the row returned is whichever
			// SQLite yields first.
			cursor = database.query(itemsTable, new String[] { idColumn, timestampColumn }, where2, values2, null, null, null, "1");
			if (cursor.moveToFirst()) {
				Key key = new Key();
				key.id = cursor.getString(cursor.getColumnIndexOrThrow(idColumn));
				key.timestamp = cursor.getLong(cursor.getColumnIndexOrThrow(timestampColumn));
				return key;
			}
		}
		catch (Throwable ex) {
			Log.writeError("(HISTORY) SQLite index failed to find an entry by " + Arrays.toString(fields), ex);
		}
		finally {
			closeCursor(cursor);
		}
		return null;
	}

	/**
	 * An empty value never matches, so it returns null without running a query.
	 */
	private Key findKeyByField(String contactName, boolean contactType, int type, int inOut, String field, String value) {
		if (database == null || Utils.isEmpty(value))
			return null;
		return queryKey(contactName, contactType, type, inOut, new String[] { field }, new String[] { value });
	}

	private boolean tableExists(String name) {
		if (database == null)
			return false;

		Cursor cursor = null;
		try {
			// sqlite_master lists the schema. Any row with this type and name means the table
			// exists. A failed query counts as absent.
			cursor = database.query("sqlite_master", null, "(type='table') AND (name='" + name + "')", null, null, null, null, "1");
			boolean hasItems = cursor.moveToFirst();
			return hasItems;
		}
		catch (Throwable ex) {
			Log.writeError("(HISTORY) SQLite index failed to check if table "+ name +" exists", ex);
		}
		finally {
			closeCursor(cursor);
		}
		return false;
	}

	private boolean dropTable(String name) {
		if (database == null)
			return false;

		try {
			database.execSQL("DROP TABLE \"" + name + "\"");
			return true;
		}
		catch (Throwable ex) {
			Log.writeError("(HISTORY) SQLite index failed to delete table " + name, ex);
		}
		return false;
	}

	/**
	 * The slot counts in the loops (14 int, 8 long, 18 string, 3 double) must match
	 * addMissingColumns, toContentValues and readAllItems. A column added here but not in
	 * addMissingColumns would be missing from older files and make readAllItems throw.
	 */
	private boolean createTable() {
		StringBuilder cmd = new StringBuilder("CREATE TABLE IF NOT EXISTS ").append(itemsTable).append("(");
		cmd.append(idColumn).append(" TEXT PRIMARY KEY");
		cmd.append(',').append(typeColumn).append(" INTEGER");
		cmd.append(',').append(incomingColumn).append(" INTEGER");
		cmd.append(',').append(timestampColumn).append(" INTEGER");
		cmd.append(',').append(readColumn).append(" INTEGER");
		cmd.append(',').append(contactNameColumn).append(" TEXT");
		cmd.append(',').append(contactTypeColumn).append(" INTEGER");
		cmd.append(',').append(codecColumn).append(" TEXT");
		cmd.append(',').append(offsetColumn).append(" INTEGER");
		cmd.append(',').append(sizeColumn).append(" INTEGER");
		cmd.append(',').append(durationColumn).append(" INTEGER");
		cmd.append(',').append(authorColumn).append(" TEXT");
		cmd.append(',').append(authorFullNameColumn).append(" TEXT");
		cmd.append(',').append(crosslinkIdColumn).append(" TEXT");
		cmd.append(',').append(crosslinkCompanyNameColumn).append(" TEXT");
		cmd.append(',').append(crosslinkSenderNameColumn).append(" TEXT");
		cmd.append(',').append(uumidColumn).append(" TEXT");
		cmd.append(',').append(subchannelColumn).append(" TEXT");
		cmd.append(',').append(channelUserColumn).append(" TEXT");
		cmd.append(',').append(textColumn).append(" TEXT");
		// Integer slots. Their names come from HistoryItemImpl, so renaming one there changes the
		// schema.
		for (int i = 0; i < 14; i++) {
			cmd.append(',').append(HistoryItemImpl.getIntFieldName(i)).append(" INTEGER");
		}
		for (int i = 0; i < 8; i++) {
			cmd.append(',').append(HistoryItemImpl.getLongFieldName(i)).append(" INTEGER");
		}
		for (int i = 0; i < 18; i++) {
			cmd.append(',').append(HistoryItemImpl.getStringFieldName(i)).append(" TEXT");
		}
		for (int i = 0; i < 3; i++) {
			cmd.append(',').append(HistoryItemImpl.getDoubleFieldName(i)).append(" REAL");
		}
		cmd.append(")");

		try {
			database.execSQL(cmd.toString());
			return true;
		}
		catch (SQLException ex) {
			Log.writeError("(HISTORY) SQLite index failed to create table", ex);
		}
		return false;
	}

	private void createIndexes() {
		// One index each for string slots 1, 6 and 7. These are the fields searched by
		// findByServerId, findByRecordingHash and findByEmergencyId.
		createIndex(HistoryIndexStorageDb.sidIndexName, 1);
		createIndex(HistoryIndexStorageDb.rshIndexName, 6);
		createIndex(HistoryIndexStorageDb.emergencyIndexName, 7);
	}

	private void createIndex(String name, int field) {
		SQLiteDatabase db = database;
		try {
			// After the searched field, each index holds the other filter columns and the id and
			// ts that queryKey returns, so a lookup can be resolved from the index alone. IF NOT
			// EXISTS makes a repeat call harmless.
			String cmd = "CREATE INDEX IF NOT EXISTS " + name + " ON " + itemsTable + "(" + HistoryItemImpl.getStringFieldName(field) + "," + typeColumn + "," + incomingColumn + "," + contactNameColumn + "," + contactTypeColumn + "," + idColumn + "," + timestampColumn + ")";
			db.execSQL(cmd);
		}
		catch (Throwable ex) {
			Log.writeError("(HISTORY) SQLite index failed to create " + name + " index", ex);
		}
	}

	private void addColumn(String column, String type) {
		String cmd = "ALTER TABLE " + itemsTable + " ADD COLUMN " + column + " " + type;
		database.execSQL(cmd);
	}

	/**
	 * Brings tables from older files up to the current schema by adding each expected column the
	 * table lacks. A failing ALTER stops the remaining additions, and the exception is swallowed,
	 * so readAllItems may then throw on the column that is still missing.
	 */
	private void addMissingColumns() {
		Cursor db = null;
		try {
			// Limit 1 is enough, since the cursor's column names are available even when the table
			// has no rows.
			db = database.query(itemsTable, null, null, null, null, null, null, "1");

			for (int i = 0; i < 14; i++) {
				String column = HistoryItemImpl.getIntFieldName(i);
				int index = db.getColumnIndex(column);
				if (index < 0)
					addColumn(column, "INTEGER");
			}
			for (int i = 0; i < 8; i++) {
				String column = HistoryItemImpl.getLongFieldName(i);
				int index = db.getColumnIndex(column);
				if (index < 0)
					addColumn(column, "INTEGER");
			}
			for (int i = 0; i < 18; i++) {
				String column = HistoryItemImpl.getStringFieldName(i);
				int index = db.getColumnIndex(column);
				if (index < 0)
					addColumn(column, "TEXT");
			}
			for (int i = 0; i < 3; i++) {
				String column = HistoryItemImpl.getDoubleFieldName(i);
				int index = db.getColumnIndex(column);
				if (index < 0)
					addColumn(column, "REAL");
			}

			// These fixed columns are checked one by one. The remaining fixed columns are assumed
			// to exist in every older table.
			if (db.getColumnIndex(authorFullNameColumn) < 0)
				addColumn(authorFullNameColumn, "TEXT");

			if (db.getColumnIndex(crosslinkIdColumn) < 0)
				addColumn(crosslinkIdColumn, "TEXT");
			if (db.getColumnIndex(crosslinkCompanyNameColumn) < 0)
				addColumn(crosslinkCompanyNameColumn, "TEXT");
			if (db.getColumnIndex(crosslinkSenderNameColumn) < 0)
				addColumn(crosslinkSenderNameColumn, "TEXT");
			if (db.getColumnIndex(uumidColumn) < 0)
				addColumn(uumidColumn, "TEXT");
		}
		catch (Throwable ignored) {
		}
		finally {
			closeCursor(db);
		}
	}

	/**
	 * Maps an item onto the table's columns, reusing cv if given. Name-like values (contact name,
	 * author, crosslink id and sender, subchannel, channel user) are stored case-normalized so
	 * lookups that normalize their arguments compare equal, while full names, company, uumid,
	 * codec and text keep their case.
	 */
	private static ContentValues toContentValues(HistoryItemImpl item, boolean needKeys, ContentValues cv) {
		if (cv == null)
			cv = new ContentValues();

		// Only inserts write the key columns. Updates leave them unchanged.
		if (needKeys) {
			cv.put(idColumn, item.getId());
			cv.put(typeColumn, item.getType());
			cv.put(HistoryIndexStorageDb.incomingColumn, item.isIncoming() ? 1 : 0);
			cv.put(HistoryIndexStorageDb.timestampColumn, item.getTimestamp());
		}

		cv.put(HistoryIndexStorageDb.readColumn, item.isRead() ? 1 : 0);
		cv.put(HistoryIndexStorageDb.contactNameColumn, Utils.normalizeCase(item.getContactName()));
		cv.put(HistoryIndexStorageDb.contactTypeColumn, item.getContactChannel() ? 1 : 0);
		cv.put(HistoryIndexStorageDb.codecColumn, item.getCodec());
		cv.put(HistoryIndexStorageDb.offsetColumn, item.getOffset());
		cv.put(HistoryIndexStorageDb.sizeColumn, item.getSize());
		cv.put(HistoryIndexStorageDb.durationColumn, item.getDuration());

		String author = null;
		String authorFullName = null;
		String crosslinkId = null;
		String crosslinkCompanyName = null;
		String crosslinkSenderName = null;
		// With no author, every author and crosslink column is written as null.
		ChannelUser user = item.getAuthor();
		if (user != null) {
			author = user.getName();
			authorFullName = user.getFullName();
			Crosslink ex = user.getCrosslink();
			if (ex != null) {
				crosslinkId = ex.getId();
				crosslinkCompanyName = ex.getCompany();
				crosslinkSenderName = user.getCrosslinkSenderName();
			}
		}
		cv.put(HistoryIndexStorageDb.authorColumn, Utils.normalizeCase(author));
		cv.put(HistoryIndexStorageDb.authorFullNameColumn, authorFullName);
		cv.put(HistoryIndexStorageDb.crosslinkIdColumn, Utils.normalizeCase(crosslinkId));
		cv.put(HistoryIndexStorageDb.crosslinkCompanyNameColumn, crosslinkCompanyName);
		cv.put(HistoryIndexStorageDb.crosslinkSenderNameColumn, Utils.normalizeCase(crosslinkSenderName));
		cv.put(HistoryIndexStorageDb.uumidColumn, item.getUumid());

		cv.put(HistoryIndexStorageDb.subchannelColumn, Utils.normalizeCase(item.getSubchannel()));
		cv.put(HistoryIndexStorageDb.channelUserColumn, Utils.normalizeCase(item.getChannelUser()));
		cv.put(HistoryIndexStorageDb.textColumn, item.getText());

		// All numbered slots are written for every item. readAllItems later reads back only the
		// slots the item reports as in use.
		for (int i = 0; i < 14; i++) {
			cv.put(HistoryItemImpl.getIntFieldName(i), item.getIntField(i));
		}
		for (int i = 0; i < 8; i++) {
			cv.put(HistoryItemImpl.getLongFieldName(i), item.getLongField(i));
		}
		for (int i = 0; i < 18; i++) {
			cv.put(HistoryItemImpl.getStringFieldName(i), item.getStringField(i));
		}
		for (int i = 0; i < 3; i++) {
			cv.put(HistoryItemImpl.getDoubleFieldName(i), item.getDoubleField(i));
		}

		return cv;
	}

	/**
	 * Reads every row ordered by ts and builds an item of the class that matches each type code. A
	 * row that fails at any step is skipped. Counters are bumped per type, and the list is sorted
	 * with HistoryItemImpl's timestamp comparator before it is returned. If a later row throws
	 * outside the per-row handling, the items built so far are still returned.
	 */
	private List<HistoryItemImpl> readAllItems(Crypto crypto, Int audioCount, Int alertCount, Int imageCount, Int otherCount, Int locationCount, Int textCount, Int emergencyCount) {
		ArrayList<HistoryItemImpl> result = new ArrayList<HistoryItemImpl>();

		long ms = TimeHelper.getTickCount();
		Cursor cursor = null;
		try {
			// rowid is selected explicitly so a row with an empty id can still be addressed for
			// the update below.
			cursor = database.query(itemsTable, new String[] {"rowid", "*"}, null, null, null, null, timestampColumn, null);
			if (!cursor.moveToFirst()) {
				Log.write("(HISTORY) SQLite index is empty");
				return result;
			}

			// Column positions are looked up once. A missing column throws here, which ends the
			// read with an empty list.
			int rowIdIndex = cursor.getColumnIndexOrThrow("rowid");
			int idIndex = cursor.getColumnIndexOrThrow(idColumn);
			int typeIndex = cursor.getColumnIndexOrThrow(typeColumn);
			int incomingIndex = cursor.getColumnIndexOrThrow(incomingColumn);
			int tsIndex = cursor.getColumnIndexOrThrow(timestampColumn);
			int readIndex = cursor.getColumnIndexOrThrow(readColumn);
			int contactNameIndex = cursor.getColumnIndexOrThrow(contactNameColumn);
			int contactTypeIndex = cursor.getColumnIndexOrThrow(contactTypeColumn);
			int codecIndex = cursor.getColumnIndexOrThrow(codecColumn);
			int offsetIndex = cursor.getColumnIndexOrThrow(offsetColumn);
			int sizeIndex = cursor.getColumnIndexOrThrow(sizeColumn);
			int durationIndex = cursor.getColumnIndexOrThrow(durationColumn);
			int authorIndex = cursor.getColumnIndexOrThrow(authorColumn);
			int authorFullNameIndex = cursor.getColumnIndexOrThrow(authorFullNameColumn);
			int uumIdIndex = cursor.getColumnIndexOrThrow(uumidColumn);
			int subchannelIndex = cursor.getColumnIndexOrThrow(subchannelColumn);
			int channelUserIndex = cursor.getColumnIndexOrThrow(channelUserColumn);
			int textIndex = cursor.getColumnIndexOrThrow(textColumn);

			int[] intFieldIndexes = new int[14];
			int[] longFieldIndexes = new int[8];
			int[] stringFieldIndexes = new int[18];
			int[] doubleFieldIndexes = new int[3];
			for (int i = 0; i < 14; i++) {
				intFieldIndexes[i] = cursor.getColumnIndexOrThrow(HistoryItemImpl.getIntFieldName(i));
			}
			for (int i = 0; i < 8; i++) {
				longFieldIndexes[i] = cursor.getColumnIndexOrThrow(HistoryItemImpl.getLongFieldName(i));
			}
			for (int i = 0; i < 18; i++) {
				stringFieldIndexes[i] = cursor.getColumnIndexOrThrow(HistoryItemImpl.getStringFieldName(i));
			}
			for (int i = 0; i < 3; i++) {
				doubleFieldIndexes[i] = cursor.getColumnIndexOrThrow(HistoryItemImpl.getDoubleFieldName(i));
			}

			do {
				HistoryItemImpl item = null;
				int type = -1;
				try {
					type = cursor.getInt(typeIndex);
				}
				catch (Throwable ignored) {
				}
				// An unreadable type leaves -1 and the row is skipped. Inside the do-while,
				// continue jumps to moveToNext, so the cursor still advances.
				if (type < 0)
					continue;

				boolean incoming = false;
				String id = "";
				// A row that fails to load is skipped
				try {
					long ts = cursor.getLong(tsIndex);
					id = cursor.getString(idIndex);
					// A row without an id gets a new one made from its timestamp. The new id is
					// written back by rowid so the next load finds it. If that write fails, the
					// item is still loaded with the new id.
					if (Utils.isEmpty(id)) {
						// Give the item a new id and store it
						id = HistoryItemImpl.generateId(ts, crypto);
						CrashReporter.logEvent("Empty history ID");

						try {
							ContentValues cv = new ContentValues();
							cv.put(idColumn, id);
							// rowid is read as a string to bind it as the WHERE argument.
							String rowId = cursor.getString(rowIdIndex);
							database.update(itemsTable, cv, "rowid=?", new String[] { rowId });
						}
						catch (Throwable ex) {
							Log.writeError("(HISTORY) SQLite index failed to update item id " + id, ex);
						}
					}
					incoming = cursor.getInt(incomingIndex) != 0;

					// Type codes map to item classes. Type 1 is split by direction into audio in
					// and out. An unknown code leaves item null and the row is dropped without
					// counting.
					switch (type) {
					case 1:
						item = incoming ? new HistoryItemAudioIn(crypto) : new HistoryItemAudioOut(crypto);
						break;
					case 2:
						item = new HistoryItemAlert(incoming, crypto);
						break;
					case 4:
						item = new HistoryItemBlock(incoming, crypto);
						break;
					case 8:
						item = new HistoryItemImage(incoming, crypto);
						break;
					case 16:
						item = new HistoryItemGag(incoming, crypto);
						break;
					case 32:
						item = new HistoryItemKick(incoming, crypto);
						break;
					case 64:
						item = new HistoryItemTrust(incoming, crypto);
						break;
					case 128:
						item = new HistoryItemModer(incoming, crypto);
						break;
					case 256:
						item = new HistoryItemAdmin(incoming, crypto);
						break;
					case 512:
						item = new HistoryItemLocation(incoming, crypto);
						break;
					case 1024:
						item = new HistoryItemChannelUsers(incoming, crypto);
						break;
					case 2048:
						item = new HistoryItemChannelRename(incoming, crypto);
						break;
					case 4096:
						item = new HistoryItemTextMessage(incoming, crypto);
						break;
					case 8192:
						item = new HistoryItemEmergency(incoming, crypto);
						break;
					case 32768:
						// These types are constructed with a fresh uuid. setId below then replaces
						// the id with the stored one.
						item = new HistoryItemShiftEnd(crypto.generateUuid(), crypto);
						break;
					case 131072:
					case 65536:
					case 1048576:
					case 2097152:
						item = new HistoryItemCallStatus(incoming, type, 0L, crypto.generateUuid(), crypto);
						break;
					case 4194304:
						item = new HistoryItemPin.HistoryItemPinCreated(incoming, crypto);
						break;
					case 8388608:
						item = new HistoryItemPin.HistoryItemPinRemoved(incoming, crypto);
						break;
					case 16777216:
						// Summary and task items receive the timestamp and id in their
						// constructors, and setId and setTimestamp set the same values again.
						item = new HistoryItemSummary(cursor.getLong(tsIndex), id, crypto);
						break;
					case 33554432:
						item = new HistoryItemTask(cursor.getLong(tsIndex), incoming, id, crypto);
						break;
					default:
						// do nothing
						break;
					}
					// The fixed columns are copied back through the setters used here. For
					// example, codec goes to setAddress and offset, size and duration go to
					// onStop, onFinish and onStart.
					if (item != null) {
						item.setId(id);
						item.setTimestamp(cursor.getLong(tsIndex));
						item.setRead(cursor.getInt(readIndex) != 0);
						item.setContactName(cursor.getString(contactNameIndex));
						item.setContactChannel(cursor.getInt(contactTypeIndex) != 0);
						// The codec column is read back through setAddress.
						item.setAddress(cursor.getString(codecIndex));
						item.onStop(cursor.getInt(offsetIndex));
						item.onFinish(cursor.getInt(sizeIndex));
						item.onStart(cursor.getInt(durationIndex));
						item.setAuthor(ChannelUserImpl.createWithFullName(cursor.getString(authorIndex), cursor.getString(authorFullNameIndex)));

						item.setUumid(cursor.getString(uumIdIndex));
						item.setSubchannel(cursor.getString(subchannelIndex));
						item.setChannelUser(cursor.getString(channelUserIndex));
						item.setText(cursor.getString(textIndex));

						// Each numbered slot is restored only when the item's matching predicate
						// accepts its index: isSupported for int, isDispatchCall for long,
						// isSenderOrPinnedField for string and isOptionEnabled for double. A value
						// that cannot be read is skipped so the rest of the row still loads.
						for (int i = 0; i < 14; i++) {
							if (!item.isSupported(i))
								continue;
							try {
								int value = cursor.getInt(intFieldIndexes[i]);
								item.setIntField(i, value);
							}
							catch (Throwable ignored) {
							}
						}
						for (int i = 0; i < 8; i++) {
							if (!item.isDispatchCall(i))
								continue;
							try {
								long value = cursor.getLong(longFieldIndexes[i]);
								item.setLongField(i, value);
							}
							catch (Throwable ignored) {
							}
						}
						for (int i = 0; i < 18; i++) {
							if (!item.isSenderOrPinnedField(i))
								continue;
							try {
								String value = cursor.getString(stringFieldIndexes[i]);
								item.setStringField(i, value);
							}
							catch (Throwable ignored) {
							}
						}
						for (int i = 0; i < 3; i++) {
							if (!item.isOptionEnabled(i))
								continue;
							try {
								double value = cursor.getDouble(doubleFieldIndexes[i]);
								item.setDoubleField(i, value);
							}
							catch (Throwable ignored) {
							}
						}

						// Types 1, 2, 8, 512, 4096 and 8192 have their own counter. Every other
						// loaded type adds to otherCount. A null counter is skipped.
						switch (type) {
						case 1:
							if (audioCount != null)
								audioCount.increment();
							break;
						case 2:
							if (alertCount != null)
								alertCount.increment();
							break;
						case 8:
							if (imageCount != null)
								imageCount.increment();
							break;
						case 512:
							if (locationCount != null)
								locationCount.increment();
							break;
						case 4096:
							if (textCount != null)
								textCount.increment();
							break;
						case 8192:
							if (emergencyCount != null)
								emergencyCount.increment();
							break;
						default:
							if (otherCount != null)
								otherCount.increment();
							break;
						}

						result.add(item);
					}
				}
				catch (Throwable ignored) {
				}
			} while (cursor.moveToNext());

			Log.write("(HISTORY) SQLite index reading of " + result.size() + " items took " + (TimeHelper.getTickCount() - ms) + " ms");
		}
		catch (Throwable ex) {
			// Earlier items stay in result when a later step throws, and they are still sorted and
			// returned.
			Log.writeError("(HISTORY) SQLite index read failed to read entries", ex);
		}
		finally {
			closeCursor(cursor);
		}

		// The list is re-sorted with the item comparator even though the query already ordered
		// rows by ts.
		result.sort(HistoryItemImpl.getTimestampComparator());
		return result;
	}
}
