/*
 * Keeps favourite poetry entries in a local SQLite table, one row per saved item holding its
 * external id, text, category id and category name. Entries are added, listed through a cursor,
 * checked for by p_id and deleted by p_id, so every lookup uses p_id rather than the autoincrement
 * row id. The table is created on first open and rebuilt on any version change.
 */
package quotes.awesome.phelosophy.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class FavouriteDbHelper extends SQLiteOpenHelper {

    private static String DB_NAME = "pashtopoetry.db";
    private static String TABLE_POETRY = "tbl_poetry";
    private static String COL_ID = "id";
    public static String COL_P_ID = "p_id";
    public static String COL_P_TEXT = "p_text";
    public static String COL_CAT_ID = "p_cat_id";
    public static String COL_CAT_NAME = "p_cat_name";

    /**
     * Only the row id is an integer; all four content columns are text, so p_id matches are string
     * matches. There is no unique constraint on p_id, so adding the same item twice stores two
     * rows.
     */
    private static final String TBL_POETRY_FAVOURITE = "create table " + TABLE_POETRY + "(" +
            COL_ID + " integer primary key autoincrement, " +
            COL_P_ID + " text, " +
            COL_P_TEXT + " " + "text, " +
            COL_CAT_ID + " " + "text, " +
            COL_CAT_NAME + " " + "text);";

    public FavouriteDbHelper(Context context) {
        super(context, DB_NAME, null, 1);
    }

    /**
     * Returns false only when insert reports -1 for a failed insert, and true for any returned row
     * id.
     */
    public boolean addFavourite(String id, String text, String cat_id, String cat_name) {

        SQLiteDatabase db = getWritableDatabase();
        ContentValues contentValues = new ContentValues();

        contentValues.put(COL_P_ID, id);
        contentValues.put(COL_P_TEXT, text);
        contentValues.put(COL_CAT_ID, cat_id);
        contentValues.put(COL_CAT_NAME, cat_name);

        long result = db.insert(TABLE_POETRY, null, contentValues);

        // This calls the close override below, which fetches the writable database and closes it
        // right after the insert.
        close();

        if (result == -1) {
            return false;
        } else {
            return true;
        }
    }

    /**
     * Getting the writable database may first open it, and the same handle is then closed.
     */
    public void close() {
        SQLiteDatabase db = getWritableDatabase();
        db.close();
    }

    /**
     * The returned cursor stays open, so the caller must close it when done.
     */
    public Cursor getFav() {
        SQLiteDatabase db = getWritableDatabase();
        String query = "SELECT * FROM " + "'" + TABLE_POETRY + "'";
        Cursor d = db.rawQuery(query, null);
        System.out.println("count " + d.getCount());
        return d;
    }

    /**
     * Reports only whether at least one row has this p_id; the cursor is closed on both branches.
     */
    public boolean getPoetryById(String id) {
        SQLiteDatabase db = getWritableDatabase();
        Cursor cursor = db.rawQuery("select * from " + TABLE_POETRY + " where " + COL_P_ID + " = ?", new String[]{String.valueOf(id)});
        if (cursor.getCount() == 0) {
            cursor.close();
            return false;
        } else {
            cursor.close();
            return true;
        }

    }

    public void onCreate(SQLiteDatabase db) {
        db.execSQL(TBL_POETRY_FAVOURITE);
    }

    /**
     * Any version change drops the table and recreates it empty, discarding saved favourites.
     */
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        db.execSQL("drop table if exists " + TABLE_POETRY);
        onCreate(db);
    }

    /**
     * Deletes every row with a matching p_id, including duplicates; an unknown id deletes nothing.
     */
    public void removePoetryById(String id) {
        SQLiteDatabase db = getWritableDatabase();
        db.delete(TABLE_POETRY, COL_P_ID + " = ?", new String[]{String.valueOf(id)});
    }
}
