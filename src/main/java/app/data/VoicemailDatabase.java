/*
 * Keeps the app's visual voicemail state in a local SQLite database through Android's open helper.
 * It stores message headers and their audio files, greeting files, a notification list, received
 * SMS records, and missed-message records with their headers. Each public data method locks the
 * instance, opens a connection, reads or writes, and closes that connection in a finally block,
 * either itself or through the methods it calls. Exceptions are printed, not thrown. Deleting
 * header or greeting rows also removes their stored files through FileStore. saveHeaders treats
 * the list it is given as the complete set of headers to keep.
 */
package app.data;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import app.greeting.Greeting;
import app.greeting.GreetingType;
import app.message.MessageBuilder;
import app.message.MessageType;
import app.message.Storable;
import app.message.VoicemailItem;

import com.norrira.cellcomvisualvoicemail.debug.MissedMessageModel;
import com.norrira.cellcomvisualvoicemail.sms.SmsPayload;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Every public data method synchronizes on this instance, so one helper object serializes its own
 * database work. Two separate instances do not share that lock.
 */
public class VoicemailDatabase extends SQLiteOpenHelper {

    /**
     * When this value is raised, the helper calls onUpgrade with the stored version. onUpgrade
     * acts only for stored versions below 3 and below 5.
     */
    private static final int DATABASE_VERSION = 5;
    /**
     * Kept so that FileStore can be built whenever rows that point at files are removed, including
     * during an upgrade.
     */
    private Context context;

    public VoicemailDatabase(Context context) {
        // The database itself is created or upgraded lazily, on the first getReadableDatabase or
        // getWritableDatabase call, not here.
        super(context, "NorriraVVMDB", null, DATABASE_VERSION);
        this.context = context;
    }

    /**
     * Creates the three tables that the schema gained at version 5. Both onCreate and the upgrade
     * path call it, so fresh installs and upgraded databases end up with the same layout.
     */
    private void createTables(SQLiteDatabase db) {
        // sms_records has no UNIQUE constraint, so saving the same message twice adds a second
        // row. The queries below use DISTINCT, which folds rows that are identical in every
        // column.
        final String create_sms_records_table = "create table sms_records ("
                                                + "date_time integer not null,"
                                                + " identifier integer,"
                                                + " number text,"
                                                + " type text not null,"
                                                + " payload text not null,"
                                                + " syntax boolean not null"
                                                + ")";
        db.execSQL(create_sms_records_table);

        // The UNIQUE identifier lets saveMissedMessage use CONFLICT_IGNORE, so the first stored
        // copy of a message wins.
        final String create_missed_message_table = "create table missed_message ("
                                                   + "number text,"
                                                   + " identifier integer not null,"
                                                   + " deposit_time integer not null,"
                                                   + " load_time integer not null,"
                                                   + " notify_time integer,"
                                                   + " UNIQUE(identifier)"
                                                   + ")";
        db.execSQL(create_missed_message_table);

        // Holds one row per header value, linked to missed_message by identifier. Because there is
        // no unique constraint, getMissedMessages relies on DISTINCT to collapse identical
        // repeats.
        final String create_missed_message_headers_table = "create table missed_message_header ("
                                                           + "identifier integer,"
                                                           + " header_name text not null,"
                                                           + " header_content text not null"
                                                           + ")";
        db.execSQL(create_missed_message_headers_table);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // identifier holds each header's timestamp, as written by saveHeader and insertHeaders.
        // Its UNIQUE constraint is what lets CONFLICT_REPLACE overwrite an existing header instead
        // of adding a duplicate.
        final String create_header_table = "create table message_headers ("
                                           + "identifier text not null,"
                                           + " read boolean not null,"
                                           + " called_back boolean not null,"
                                           + " date_time integer not null,"
                                           + " number text,"
                                           + " call_back_number text,"
                                           + " message_type integer not null,"
                                           + " content_length integer,"
                                           + " file_name text,"
                                           + " UNIQUE(identifier)"
                                           + ")";
        db.execSQL(create_header_table);

        // Greetings are keyed by file name. Saving a greeting with an existing name replaces that
        // row, and the active flag records which greeting is the default.
        final String create_greeting_table = "create table greeting_files ("
                                             + "file_name text not null,"
                                             + " active boolean not null,"
                                             + " UNIQUE(file_name)"
                                             + ")";
        db.execSQL(create_greeting_table);

        // The only operation on this table in this class is clearNotificationList, which empties
        // it.
        final String create_notification_table = "create table notification_list ("
                                                 + "date_time integer not null,"
                                                 + " number text not null,"
                                                 + " identifier text not null,"
                                                 + " UNIQUE(identifier)"
                                                 + ")";
        db.execSQL(create_notification_table);

        // Adds the version-5 tables so that a fresh install matches a database upgraded from an
        // older version.
        createTables(db);
    }

    @Override
    public void onUpgrade(final SQLiteDatabase db, final int oldVersion, int newVersion) {
        // Databases older than version 3 have their header table dropped and rebuilt with an
        // integer identifier, so all of their old headers are lost. Their files are read and
        // deleted before the DROP, because once the table is gone the file names can no longer be
        // found.
        if (oldVersion < 3) {
            // Uses the handle that is being upgraded and the old version, so loadHeaders skips
            // columns that older schemas lack.
            for (VoicemailItem header : loadHeaders(db, oldVersion)) {
                // Only the file is deleted here: the DROP takes the rows, and deleteHeader would
                // open the database that is being upgraded.
                if (header instanceof Storable) {
                    new FileStore(context).deleteFile(((Storable) header).getFileName(), false);
                }
            }
            db.execSQL("DROP TABLE IF EXISTS message_headers");

            final String create_header_table = "create table message_headers ("
                                               + "identifier integer not null,"
                                               + " read boolean not null,"
                                               + " called_back boolean not null,"
                                               + " date_time integer not null,"
                                               + " number text,"
                                               + " call_back_number text,"
                                               + " message_type integer not null,"
                                               + " content_length integer,"
                                               + " file_name text,"
                                               + " UNIQUE(identifier)"
                                               + ")";
            db.execSQL(create_header_table);
        }

        // Any stored version below 5 lacks the createTables tables. For example, a version-4
        // database runs only this block, while a version-2 database runs both this block and the
        // one above.
        if (oldVersion < 5) {
            createTables(db);
        }
    }

    /**
     * Reads rows from an older header table during an upgrade, using only the columns that
     * oldVersion guarantees exist. For versions below 3 the id is set to 0 instead of being read.
     * The cursor is closed at the end, and there is no catch, so a failure propagates into
     * onUpgrade.
     */
    private List<VoicemailItem> loadHeaders(SQLiteDatabase db, int oldVersion) {
        synchronized (this) {
            List<VoicemailItem> header_list = new LinkedList<>();
            Cursor cursor = db.rawQuery("SELECT * FROM message_headers", null);
            int content_length_index = cursor.getColumnIndex("content_length");
            int date_time_index = cursor.getColumnIndex("date_time");
            int id_index = cursor.getColumnIndex("identifier");
            int number_index = cursor.getColumnIndex("number");
            int read_index = cursor.getColumnIndex("read");

            // Older schemas lack called_back (version 1) and call_back_number (up to version 2)
            int called_back_index = 0;
            if (oldVersion > 1) {
                called_back_index = cursor.getColumnIndex("called_back");
            }

            int call_back_number_index = 0;
            if (oldVersion > 2) {
                call_back_number_index = cursor.getColumnIndex("call_back_number");
            }

            int message_type_index = cursor.getColumnIndex("message_type");
            int file_name_index = cursor.getColumnIndex("file_name");

            if (cursor.moveToFirst()) {
                do {
                    MessageBuilder builder = new MessageBuilder();
                    builder.setDuration(cursor.getInt(content_length_index));
                    builder.setDate(cursor.getLong(date_time_index));
                    builder.setFrom(cursor.getString(number_index));
                    builder.setOpened(cursor.getInt(read_index) == 1);
                    builder.setType(MessageType.fromCode(cursor.getInt(message_type_index)));

                    // The index of 0 set above is only a placeholder. It is never read, because
                    // the same version check guards both the lookup and this read.
                    if (oldVersion > 1) {
                        builder.setCalledBack(cursor.getInt(called_back_index) == 1);
                    }

                    if (oldVersion > 2) {
                        builder.setNumber(cursor.getString(call_back_number_index));
                    }

                    if (oldVersion < 3) {
                        builder.setId(0);
                    } else {
                        builder.setId(cursor.getLong(id_index));
                    }

                    builder.setFileName(cursor.getString(file_name_index));

                    // build can return null, and any row that produces null is skipped instead of
                    // being added.
                    VoicemailItem header = builder.build();
                    if (header != null) {
                        header_list.add(header);
                    }
                } while (cursor.moveToNext());
            }
            closeCursor(cursor);
            return header_list;
        }
    }

    /**
     * Accepts null because callers pass cursors that stay null when the query threw before
     * assignment.
     */
    private void closeCursor(Cursor cursor) {
        if (cursor != null) {
            cursor.close();
        }
    }

    /**
     * Ends an open transaction before closing. If setTransactionSuccessful was never reached
     * because of an exception, endTransaction rolls the changes back, so a failed transactional
     * write leaves the tables as they were.
     */
    private void closeDatabase(SQLiteDatabase db) {
        if (db != null) {
            if (db.inTransaction()) {
                db.endTransaction();
            }
            db.close();
        }
    }

    /**
     * Turns every message_headers row into a VoicemailItem and always returns a new list, never
     * null. If an error occurs partway, the list holds only the rows built before the failure.
     */
    public List<VoicemailItem> getMessageHeaders() {
        synchronized (this) {
            List<VoicemailItem> header_list = new LinkedList<>();
            SQLiteDatabase db = null;
            Cursor cursor = null;
            try {
                db = getReadableDatabase();
                cursor = db.rawQuery("SELECT * FROM message_headers", null);
                int content_length_index = cursor.getColumnIndex("content_length");
                int date_time_index = cursor.getColumnIndex("date_time");
                int id_index = cursor.getColumnIndex("identifier");
                int number_index = cursor.getColumnIndex("number");
                int call_back_number_index = cursor.getColumnIndex("call_back_number");
                int read_index = cursor.getColumnIndex("read");
                int called_back_index = cursor.getColumnIndex("called_back");
                int message_type_index = cursor.getColumnIndex("message_type");
                int file_name_index = cursor.getColumnIndex("file_name");
                if (cursor.moveToFirst()) {
                    do {
                        MessageBuilder builder = new MessageBuilder();
                        builder.setDuration(cursor.getInt(content_length_index));
                        builder.setDate(cursor.getLong(date_time_index));
                        // The identifier column holds the header timestamp, so the item's id is
                        // that timestamp value.
                        builder.setId(cursor.getLong(id_index));
                        builder.setFrom(cursor.getString(number_index));
                        builder.setNumber(cursor.getString(call_back_number_index));
                        builder.setOpened(cursor.getInt(read_index) == 1);
                        builder.setCalledBack(cursor.getInt(called_back_index) == 1);
                        builder.setType(MessageType.fromCode(cursor.getInt(message_type_index)));
                        builder.setFileName(cursor.getString(file_name_index));
                        VoicemailItem header = builder.build();
                        if (header != null) {
                            header_list.add(header);
                        }
                    } while (cursor.moveToNext());
                }
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                closeCursor(cursor);
                // Closes the connection directly instead of calling closeDatabase, since this read
                // never opens a transaction.
                if (db != null) {
                    db.close();
                }
            }
            return header_list;
        }
    }

    /**
     * Inserts one header or replaces the row with the same timestamp. CONFLICT_REPLACE deletes the
     * old row, so any column not put here ends up null. For example, a header that is not Storable
     * clears content_length and file_name for that timestamp.
     */
    public void saveHeader(VoicemailItem header) {
        synchronized (this) {
            SQLiteDatabase db = null;
            try {
                db = getWritableDatabase();
                db.beginTransaction();
                ContentValues values = new ContentValues();
                // The timestamp is the row key; deleteHeader and deleteStaleHeaders match rows by
                // this same value.
                values.put("identifier", header.getTimestamp());
                values.put("read", header.isOpened());
                values.put("called_back", header.isCalledBack());
                values.put("number", header.getFrom());
                values.put("call_back_number", header.getNumber());
                values.put("date_time", header.getDate().getTime());
                values.put("message_type", header.getType().getCode());
                if (header instanceof Storable) {
                    values.put("content_length", ((Storable) header).getDuration());
                    values.put("file_name", ((Storable) header).getFileName());
                }
                db.insertWithOnConflict("message_headers", null, values, SQLiteDatabase.CONFLICT_REPLACE);
                db.setTransactionSuccessful();
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                closeDatabase(db);
            }
        }
    }

    /**
     * Selects file_name from the rows matching where, or from all rows when where is null. It
     * deletes those files, skipping nulls, then deletes the same rows with the same clause. If no
     * row matches, neither FileStore nor the row delete is called. It runs on the caller's
     * connection, inside the caller's transaction if there is one.
     */
    private void deleteFiles(SQLiteDatabase db, String table, String where) {
        String query_command;
        if (where != null) {
            query_command = "SELECT file_name FROM " + table + " WHERE " + where;
        } else {
            query_command = "SELECT file_name FROM " + table;
        }

        Cursor cursor = db.rawQuery(query_command, null);
        if (cursor.moveToFirst()) {
            int file_name_index = cursor.getColumnIndex("file_name");
            List<String> files = new LinkedList<>();
            do {
                String name = cursor.getString(file_name_index);
                if (name != null) {
                    files.add(name);
                }
            } while (cursor.moveToNext());
            (new FileStore(context)).deleteFiles(files.toArray(new String[files.size()]), false);
            // Runs only after the file names have been gathered from the cursor. It uses the same
            // where clause so that exactly the rows whose files were removed are deleted.
            db.delete(table, where, null);
        }
        closeCursor(cursor);
    }

    /**
     * Removes the header row for this timestamp, and its file, inside one transaction. The row
     * delete is committed only if setTransactionSuccessful is reached.
     */
    public void deleteHeader(VoicemailItem header) {
        synchronized (this) {
            SQLiteDatabase db = null;
            try {
                db = getWritableDatabase();
                db.beginTransaction();
                // The timestamp is concatenated into the where clause because deleteFiles takes a
                // raw clause string with no bound arguments.
                deleteFiles(db, "message_headers", "identifier == " + header.getTimestamp());
                db.setTransactionSuccessful();
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                closeDatabase(db);
            }
        }
    }

    /**
     * Deletes every greeting file and every greeting_files row. No transaction is used, so the row
     * delete takes effect on its own.
     */
    public void clearGreetingFiles() {
        synchronized (this) {
            SQLiteDatabase db = null;
            try {
                db = getWritableDatabase();
                deleteFiles(db, "greeting_files", null);
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                closeDatabase(db);
            }
        }
    }

    /**
     * Empties notification_list with no filter and no transaction.
     */
    public void clearNotificationList() {
        synchronized (this) {
            SQLiteDatabase db = null;
            try {
                db = getReadableDatabase();
                db.delete("notification_list", null, null);
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                closeDatabase(db);
            }
        }
    }

    /**
     * Inserts the missed-message row, which is skipped if the identifier already exists, then
     * inserts one header row per value. There is no transaction, so each insert stands on its own.
     */
    public void saveMissedMessage(MissedMessageModel missed_message) {
        synchronized (this) {
            SQLiteDatabase db = null;
            try {
                db = getWritableDatabase();
                ContentValues values = new ContentValues();
                values.put("deposit_time", missed_message.getDateTime());
                values.put("load_time", missed_message.getReceivedTime());
                // getExpiry may be null, giving a NULL column. getMissedMessages reads NULL back
                // as 0 and turns 0 back into null.
                values.put("notify_time", missed_message.getExpiry());
                values.put("number", missed_message.getMdn());

                // The same id is both the missed_message key and the link stored in every header
                // row for this message.
                Long id = missed_message.getId();
                Map<String, List<String>> headers = missed_message.getHeaders();
                values.put("identifier", id);

                db.insertWithOnConflict("missed_message", null, values, SQLiteDatabase.CONFLICT_IGNORE);
                insertMissedMessageHeaders(headers, id, db);
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                closeDatabase(db);
            }
        }
    }

    /**
     * Works in two passes. First it builds a model per missed_message row, keyed by id. Then it
     * appends each header row's value to its model's header map, grouped by header name in cursor
     * order. The result is a new list in HashMap iteration order, not sorted. On error, it returns
     * whatever had been built so far.
     */
    public List<MissedMessageModel> getMissedMessages() {
        synchronized (this) {
            Map<Long, MissedMessageModel> result_set = new HashMap<>();
            SQLiteDatabase db = null;
            Cursor cursor = null;
            Cursor header_cursor = null;
            try {
                db = getReadableDatabase();
                cursor = db.query(true, "missed_message", null, null, null, null, null, null, null);
                int identifier_index = cursor.getColumnIndex("identifier");
                int deposit_time_index = cursor.getColumnIndex("deposit_time");
                int load_time_index = cursor.getColumnIndex("load_time");
                int notify_time_index = cursor.getColumnIndex("notify_time");
                int number_index = cursor.getColumnIndex("number");
                if (cursor.moveToFirst()) {
                    do {
                        // A NULL notify_time reads as 0 through getLong, so 0 is mapped back to
                        // null. A real stored 0 is therefore also returned as null.
                        Long notify_time = cursor.getLong(notify_time_index);
                        if (notify_time.equals(Long.valueOf(0))) {
                            notify_time = null;
                        }
                        MissedMessageModel missed_message = new MissedMessageModel(
                                cursor.getLong(identifier_index),
                                cursor.getLong(deposit_time_index),
                                cursor.getLong(load_time_index),
                                cursor.getString(number_index),
                                notify_time
                        );
                        result_set.put(missed_message.getId(), missed_message);
                    } while (cursor.moveToNext());
                }

                header_cursor = db.query(true, "missed_message_header", null, null, null, null, null, null, null);
                identifier_index = header_cursor.getColumnIndex("identifier");
                int header_name_index = header_cursor.getColumnIndex("header_name");
                int header_content_index = header_cursor.getColumnIndex("header_content");
                if (header_cursor.moveToFirst()) {
                    do {
                        // getHeaders returns the model's own map, which is filled in place, so the
                        // values accumulate on the model held in result_set.
                        Map<String, List<String>> header_map = result_set.get(header_cursor.getLong(identifier_index)).getHeaders();

                        String header_name = header_cursor.getString(header_name_index);
                        List<String> header_value_list = header_map.get(header_name);
                        // The first value seen for a header name creates its list. Later values
                        // with the same name are appended, which keeps multi-valued headers
                        // together.
                        if (header_value_list == null) {
                            header_value_list = new LinkedList<>();
                            header_map.put(header_name, header_value_list);
                        }

                        header_value_list.add(header_cursor.getString(header_content_index));
                    } while (header_cursor.moveToNext());
                }
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                closeCursor(cursor);
                closeCursor(header_cursor);
                closeDatabase(db);
            }
            return new ArrayList<>(result_set.values());
        }
    }

    /**
     * Empties both missed-message tables, without a transaction, so each delete takes effect on
     * its own.
     */
    public void clearMissedMessages() {
        synchronized (this) {
            SQLiteDatabase db = null;
            try {
                db = getReadableDatabase();
                db.delete("missed_message", null, null);
                db.delete("missed_message_header", null, null);
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                closeDatabase(db);
            }
        }
    }

    /**
     * Writes one row per name and value pair. A name whose list is empty adds no rows, and an
     * empty map writes nothing.
     */
    private void insertMissedMessageHeaders(Map<String, List<String>> headers, Long id, SQLiteDatabase db) {
        for (String header_name : headers.keySet()) {
            List<String> header_value_list = headers.get(header_name);
            for (String header_value : header_value_list) {
                ContentValues values = new ContentValues();
                values.put("identifier", id);
                values.put("header_name", header_name);
                values.put("header_content", header_value);

                db.insertWithOnConflict("missed_message_header", null, values, SQLiteDatabase.CONFLICT_IGNORE);
            }
        }
    }

    /**
     * Saving an empty list makes deleteStaleHeaders remove every header row and its file, and then
     * greetings and notifications are cleared. Missed messages and SMS records are left alone.
     * Each step opens and closes its own connection, and the nested locks are reentrant on the
     * same instance.
     */
    public void clearAll() {
        synchronized (this) {
            saveHeaders(new LinkedList<VoicemailItem>());
            clearGreetingFiles();
            clearNotificationList();
        }
    }

    /**
     * Rebuilds one Greeting per row from its stored file name through GreetingType.fromName. Each
     * greeting is marked as persisted, and active is taken to be 1 for the default. On error, it
     * returns the greetings built so far.
     */
    public List<Greeting> getGreetingFiles() {
        synchronized (this) {
            List<Greeting> greeting_files = new LinkedList<>();
            SQLiteDatabase db = null;
            Cursor cursor = null;
            try {
                db = getReadableDatabase();
                cursor = db.rawQuery("SELECT * FROM greeting_files", null);
                int name_index = cursor.getColumnIndex("file_name");
                int active_index = cursor.getColumnIndex("active");
                if (cursor.moveToFirst()) {
                    do {
                        Greeting greeting = new Greeting(GreetingType.fromName(cursor.getString(name_index)));
                        greeting.setPersisted(true);
                        greeting.setDefault(cursor.getInt(active_index) == 1);
                        greeting_files.add(greeting);
                    } while (cursor.moveToNext());
                }
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                closeCursor(cursor);
                closeDatabase(db);
            }
            return greeting_files;
        }
    }

    /**
     * Makes the table match the list. Rows whose timestamp is not in the list are deleted with
     * their files, then each listed header is inserted or replaced. The row changes commit
     * together in one transaction. For example, if the table holds 10, 20 and 30 and the list
     * holds 20 and 40, rows 10 and 30 go, 20 is replaced and 40 is added.
     */
    public void saveHeaders(List<VoicemailItem> headers) {
        synchronized (this) {
            SQLiteDatabase db = null;
            try {
                db = getWritableDatabase();
                db.beginTransaction();
                // Both branches remove stale rows; only a non-empty list has anything to insert.
                // With an empty list, every row and file is removed.
                if (headers.size() > 0) {
                    deleteStaleHeaders(headers, db);
                    insertHeaders(headers, db);
                } else {
                    deleteStaleHeaders(headers, db);
                }
                db.setTransactionSuccessful();
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                closeDatabase(db);
            }
        }
    }

    /**
     * Uses the same field mapping as saveHeader. Each header has its own try, so one header that
     * fails is printed and skipped while the rest are still inserted.
     */
    private void insertHeaders(List<VoicemailItem> headers, SQLiteDatabase db) {
        for (VoicemailItem header : headers) {
            try {
                ContentValues values = new ContentValues();
                values.put("identifier", header.getTimestamp());
                values.put("read", header.isOpened());
                values.put("called_back", header.isCalledBack());
                values.put("call_back_number", header.getNumber());
                values.put("number", header.getFrom());
                values.put("date_time", header.getDate().getTime());
                values.put("message_type", header.getType().getCode());
                if (header instanceof Storable) {
                    values.put("content_length", ((Storable) header).getDuration());
                    values.put("file_name", ((Storable) header).getFileName());
                }

                db.insertWithOnConflict("message_headers", null, values, SQLiteDatabase.CONFLICT_REPLACE);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Collects the timestamps to keep, then scans every row and records the identifiers not in
     * that set, along with their non-null file names. It deletes those rows one at a time, then
     * removes the files in a single FileStore call. An empty table leads to no deletes.
     */
    private void deleteStaleHeaders(List<VoicemailItem> headers, SQLiteDatabase db) {
        Cursor cursor = db.rawQuery("SELECT file_name, identifier FROM message_headers", null);
        Set<Long> existing_headers = new HashSet<>();
        for (VoicemailItem header : headers) {
            existing_headers.add(header.getTimestamp());
        }

        List<Long> headers_deleted = new LinkedList<>();
        if (cursor.moveToFirst()) {
            int file_name_index = cursor.getColumnIndex("file_name");
            int identifier_index = cursor.getColumnIndex("identifier");
            List<String> file_names = new LinkedList<>();

            do {
                long identifier = cursor.getLong(identifier_index);
                // The long identifier is boxed to a Long for the lookup, so it matches the boxed
                // timestamps gathered from the list.
                if (!existing_headers.contains(identifier)) {
                    headers_deleted.add(identifier);
                    String file_name = cursor.getString(file_name_index);
                    if (file_name != null) {
                        file_names.add(file_name);
                    }
                }
            } while (cursor.moveToNext());

            if (headers_deleted.size() > 0) {
                for (Long header : headers_deleted) {
                    // Binds each identifier as a string argument, which SQLite compares against
                    // the stored key.
                    db.delete("message_headers", "identifier == ?", new String[]{header.toString()});
                }

                if (file_names.size() > 0) {
                    FileStore store = new FileStore(context);
                    store.deleteFiles(file_names.toArray(new String[file_names.size()]), false);
                }
            }
        }
        closeCursor(cursor);
    }

    public void saveGreetingFile(Greeting greeting) {
        synchronized (this) {
            SQLiteDatabase db = null;
            try {
                db = getWritableDatabase();
                ContentValues values = new ContentValues();
                values.put("file_name", greeting.getFileName());
                values.put("active", greeting.isDefault());
                db.insertWithOnConflict("greeting_files", null, values, SQLiteDatabase.CONFLICT_REPLACE);
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                closeDatabase(db);
            }
        }
    }

    /**
     * Maps the cursor's current row to an SmsPayload. The number column is returned as extra info,
     * mirroring how saveSmsRecord stores it. Column indices are looked up again on every call.
     */
    private SmsPayload readSmsRecord(Cursor cursor) {
        int identifier_index = cursor.getColumnIndex("identifier");
        int payload_index = cursor.getColumnIndex("payload");
        int type_index = cursor.getColumnIndex("type");
        int syntax_index = cursor.getColumnIndex("syntax");
        int time_index = cursor.getColumnIndex("date_time");
        int number_index = cursor.getColumnIndex("number");

        SmsPayload payload = new SmsPayload(
                cursor.getLong(identifier_index),
                cursor.getString(payload_index),
                cursor.getString(type_index),
                cursor.getInt(syntax_index) == 1,
                cursor.getLong(time_index)
        );
        payload.setExtraInfo(cursor.getString(number_index));
        return payload;
    }

    /**
     * Adds one SMS record and stores getExtraInfo in the number column. Because sms_records has no
     * UNIQUE constraint, CONFLICT_IGNORE does not stop duplicate rows.
     */
    public void saveSmsRecord(SmsPayload payload) {
        synchronized (this) {
            SQLiteDatabase db = null;
            try {
                db = getWritableDatabase();
                ContentValues values = new ContentValues();
                values.put("date_time", payload.getTimestamp());
                values.put("identifier", payload.getMessageId());
                values.put("type", payload.getSmsType());
                values.put("payload", payload.getPayload());
                values.put("syntax", payload.isRecognized());
                values.put("number", payload.getExtraInfo());

                db.insertWithOnConflict("sms_records", null, values, SQLiteDatabase.CONFLICT_IGNORE);
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                closeDatabase(db);
            }
        }
    }

    /**
     * Returns records whose date_time lies in the inclusive window from time minus buffer to time
     * plus buffer, oldest first. For example, a time of 1000 with a buffer of 200 matches 800
     * through 1200, including both ends.
     */
    public List<SmsPayload> findSmsRecordsBetween(long time, long buffer) {
        synchronized (this) {
            List<SmsPayload> payload_list = new LinkedList<>();
            SQLiteDatabase db = null;
            Cursor cursor = null;
            try {
                db = getReadableDatabase();
                cursor = db.query(true,
                                  "sms_records",
                                  null,
                                  "date_time <= ? AND date_time >= ?",
                                  new String[]{String.valueOf(time + buffer), String.valueOf(time - buffer)},
                                  null, null, "date_time", null
                );

                if (cursor.moveToFirst()) {
                    do {
                        payload_list.add(readSmsRecord(cursor));
                    } while (cursor.moveToNext());
                }
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                closeCursor(cursor);
                closeDatabase(db);
            }
            return payload_list;
        }
    }

    /**
     * Uses the same inclusive window and ordering as findSmsRecordsBetween, and also requires the
     * number column to equal the given number exactly.
     */
    public List<SmsPayload> findSmsRecordsFromNumber(long time, long buffer, String number) {
        synchronized (this) {
            List<SmsPayload> payload_list = new LinkedList<>();
            SQLiteDatabase db = null;
            Cursor cursor = null;
            try {
                db = getReadableDatabase();
                cursor = db.query(true,
                                  "sms_records",
                                  null,
                                  "date_time <= ? AND date_time >= ? AND number == ?",
                                  new String[]{String.valueOf(time + buffer), String.valueOf(time - buffer), number},
                                  null, null, "date_time", null
                );

                if (cursor.moveToFirst()) {
                    do {
                        payload_list.add(readSmsRecord(cursor));
                    } while (cursor.moveToNext());
                }
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                closeCursor(cursor);
                closeDatabase(db);
            }
            return payload_list;
        }
    }

    /**
     * Returns the earliest record by date_time with this identifier, or null when there is none or
     * the query fails.
     */
    public SmsPayload getSmsRecord(long identifier) {
        synchronized (this) {
            SmsPayload payload = null;
            SQLiteDatabase db = null;
            Cursor cursor = null;
            try {
                db = getReadableDatabase();
                cursor = db.query(true,
                                  "sms_records",
                                  null,
                                  "identifier == ?",
                                  new String[]{String.valueOf(identifier)},
                                  null, null, "date_time", null
                );

                if (cursor.moveToFirst()) {
                    payload = readSmsRecord(cursor);
                }
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                closeCursor(cursor);
                closeDatabase(db);
            }
            return payload;
        }
    }

    /**
     * Deletes records strictly older than time, so a record at exactly time is kept. A null time
     * throws inside the try, and that exception is only printed, so nothing is deleted.
     */
    public void deleteSmsRecordsBefore(Long time) {
        synchronized (this) {
            SQLiteDatabase db = null;
            try {
                db = getWritableDatabase();
                db.delete("sms_records", "date_time < ?", new String[]{time.toString()});
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                closeDatabase(db);
            }
        }
    }
}
