/*
 * Serves read-only queries against a bundled SQLite file that is copied from the app's assets into
 * the app's database directory. All query methods share one static connection from getInstance,
 * which opens it on first use and copies the file in first if it is missing. closeDatabase and
 * reInstallDBFromAssets drop that connection so the next query reopens it; reInstallDBFromAssets
 * also deletes and recopies the file first. Chapters, positions and variations come back as DAO
 * objects, ids or lists, with -1, null or an empty list when nothing matches.
 */
package com.beldavio;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;

public class DBManager {
    /**
     * The same name is used for the target path under the database directory and, joined with
     * ASSETS_PATH, for the asset to copy from, so both must match.
     */
    private final static String DATABASE_NAME = "Regeln.sqlite";
    private final static String ASSETS_PATH = "databases";
    /**
     * Opened lazily by getInstance. It is null before the first query and again right after
     * reInstallDBFromAssets or closeDatabase.
     */
    private static SQLiteDatabase database = null;

    /**
     * Setting the field to null after closing makes the next getInstance open a new connection
     * instead of reusing the closed one.
     */
    public static void closeDatabase() {
        // makes sure the database is closed, e.g. after updating it
        if (database != null) {
            database.close();
            database = null;
        }
    }
    @Override
    protected void finalize() {
        database.close();
    }

    /**
     * Opens the shared connection read-only on first use. The asset is copied only when no file
     * exists, so an existing file is kept as it is, even when outdated, until
     * reInstallDBFromAssets replaces it.
     */
    private static SQLiteDatabase getInstance(Context context) {
        // creates instances if there is none yet
        try {
            if (database == null) {
                File dbFile = new File(context.getDatabasePath(DATABASE_NAME).getPath());
                if (!dbFile.exists()) {
                    installDatabaseFromAssets(context);
                }
                database = SQLiteDatabase.openDatabase(dbFile,
                        new SQLiteDatabase.OpenParams
                                .Builder()
                                .addOpenFlags(SQLiteDatabase.OPEN_READONLY)
                                .build());
            }
        } catch (Exception e) {
            // returns null if the db initialization failed.
        }
        return database;
    }
    /**
     * The connection is closed and forgotten before the file is deleted, and then the asset is
     * copied again. The delete is needed because installDatabaseFromAssets does nothing when the
     * file already exists. The connection stays null until the next query reopens it.
     */
    public static void reInstallDBFromAssets(Context context) throws Exception {
        database.close();
        database = null;
        File dbFile = new File(context.getDatabasePath(DATABASE_NAME).getPath());
        dbFile.delete();
        installDatabaseFromAssets(context);
    }

    /**
     * Copies the asset into the database path one byte at a time and wraps any failure, such as a
     * missing asset, in a RuntimeException.
     */
    private static void installDatabaseFromAssets(Context context) throws Exception {
        try {
            File path = new File(context.getDatabasePath(DATABASE_NAME).getPath());
            // Existing files are never overwritten here, so a caller that wants fresh data must
            // delete the file first.
            if(path.exists()) {
                return;
            }
            OutputStream dbOut = new FileOutputStream(path);
            InputStream dbIn = context.getAssets().open(ASSETS_PATH + "/" + DATABASE_NAME);
            int data = dbIn.read();
            // read returns -1 at the end of the stream, which ends the copy.
            while (data >= 0) {
                dbOut.write(data);
                data = dbIn.read();
            }
            dbIn.close();
            dbOut.flush();
            dbOut.close();

        } catch (Exception e) {
            throw new RuntimeException("The database couldn't be installed.", e);
        }
    }

    /**
     * Reads DBStmp from the first row of DBVersion. MainActivity compares this value with
     * Globals.dbMinVersion to decide whether to reinstall.
     */
    public static int getDBVersion(Context context) {
        try (Cursor cursor = getInstance(context).rawQuery(
                "SELECT DBStmp " +
                        " FROM DBVersion ", new String[]{})) {

            // The body returns on the first row, so the loop acts as a single if; an empty table
            // falls through to -1.
            while (cursor.moveToNext()) {
                return cursor.getInt(0);
            }
        }
        return -1; // default - probably the DB is broken or an invalid file.
    }
    /**
     * The column name is built from the language code, so language must name an existing Title_
     * column; Globals.getLanguage yields DE or EN. Chapters with no title in that language are
     * left out, and the rest come in ID order.
     */
    public static List<String> getChapterList(Context context, String language) throws Exception {
        try (Cursor cursor = getInstance(context).rawQuery(
                "SELECT Title_" + language + " FROM DataChapter " +
                        "WHERE Title_" + language + " IS NOT NULL " +
                        "ORDER BY ID", new String[] {}))
        {
            List<String>list = new ArrayList<String>();
            while (cursor.moveToNext()) {
                list.add(cursor.getString(0));
            }
            return list;
        }
    }

    /**
     * The title is matched against both language columns, so a title from either list finds its
     * chapter. If several rows match, the first row the query returns wins, because the query has
     * no ORDER BY.
     */
    public static int getChapterId(Context context, String title) {
        try (Cursor cursor = getInstance(context).rawQuery(
                "SELECT ID " +
                        " FROM DataChapter " +
                        "WHERE Title_DE = ? " +
                        "   or Title_EN = ? ", new String[]{title, title})) {

            while (cursor.moveToNext()) {
                return cursor.getInt(0);
            }
        }
        return -1; // default - no chapter with that title.
    }

    /**
     * Any language other than exactly EN, null included, gets the German text and the German
     * fallback.
     */
    public static String getChapterText(Context context, int idChapter, String currentLanguage) {
        DAODataChapter chapter = getChapter(context, idChapter);
        if (chapter == null || chapter.getId() != idChapter) {
            return ("EN".equals(currentLanguage)) ?
                    "(no description, sorry)" :
                    "(leider keine Beschreibung)";
        }

        return ("EN".equals(currentLanguage)) ?
            chapter.getText_EN() :
            chapter.getText_DE();
    }

    public static boolean isChapterAvailable(Context context, int chapterId) {
        DAODataChapter chapter = getChapter(context, chapterId);
        return (chapter != null && chapter.getId() == chapterId);
    }

    /**
     * Returns the first row with the given ID, or null when there is none.
     */
    public static DAODataChapter getChapter(Context context, int chapterId) {
        try (Cursor cursor = getInstance(context).rawQuery(
                " SELECT ID, title_EN, title_DE, text_EN, text_DE " +
                        " FROM DataChapter " +
                        " WHERE ID= ?", new String[]{String.valueOf(chapterId)})) {
                while (cursor.moveToNext()) {
                    DAODataChapter obj = new DAODataChapter();
                    obj.setId(cursor.getInt(0));
                    obj.setTitle_EN(cursor.getString(1));
                    obj.setTitle_DE(cursor.getString(2));
                    obj.setText_EN(cursor.getString(3));
                    obj.setText_DE(cursor.getString(4));
                    return obj;
                }

        }
        return null; // default - failed chapter search
    }
    /**
     * MIN over no rows still yields one row that holds NULL, which is why the null check is
     * needed. Example: a chapter has positions 3, 5 and 8; diagramId 5 gives 8, and diagramId 8
     * gives NULL and so -1.
     */
    public static int getNextDiagramId(Context context, int chapterId, int diagramId) {
        // smallest position ID in the chapter after the given one, -1 if there is none
        try (Cursor cursor = getInstance(context).rawQuery(
                " SELECT Min(ID) " +
                        " FROM DataPosition " +
                        " WHERE IDChapter= ? and ID > ?",
                new String[]{String.valueOf(chapterId), String.valueOf(diagramId)})) {

            while (cursor.moveToNext()) {
                if(cursor.isNull(0)) {
                    return -1;
                }
                return cursor.getInt(0);
            }
        }
        return -1; // default, end of list.
    }

    /**
     * Works like getNextDiagramId but uses MAX. With positions 3, 5 and 8, diagramId 5 gives 3 and
     * diagramId 3 gives -1.
     */
    public static int getPrevDiagramId(Context context, int chapterId, int diagramId) {
        // largest position ID in the chapter before the given one, -1 if there is none
        try (Cursor cursor = getInstance(context).rawQuery(
                " SELECT Max(ID) " +
                        " FROM DataPosition " +
                        " WHERE IDChapter= ? and ID < ?",
                new String[]{String.valueOf(chapterId), String.valueOf(diagramId)})) {

            while (cursor.moveToNext()) {
                if(cursor.isNull(0)) {
                    return -1;
                }
                return cursor.getInt(0);
            }
        }
        return -1; // default, start of list.
    }

    /**
     * Always returns a new object. When no position matches both ids, none of its setters is
     * called and it keeps the values DAODataQuestion starts with, so a caller cannot spot a miss
     * by checking for null.
     */
    public static DAODataQuestion getDiagram(Context context, int chapterId, int diagramId) {
        DAODataQuestion obj = new DAODataQuestion();
        try (Cursor cursor = getInstance(context).rawQuery(
                " SELECT ID, IDChapter, FEN, text_EN, text_DE, text_markup, answer_EN, answer_DE, answer_markup, hideKings " +
                        " FROM DataPosition " +
                        " WHERE IDChapter= ? and ID = ?",
                new String[]{String.valueOf(chapterId), String.valueOf(diagramId)})) {

            while (cursor.moveToNext()) {
                obj.setID(cursor.getInt(0));
                obj.setIDChapter(cursor.getInt(1));
                obj.setFEN(cursor.getString(2));
                obj.setText_EN(cursor.getString(3));
                obj.setText_DE(cursor.getString(4));
                obj.setText_markup(cursor.getString(5));
                obj.setAnswer_EN(cursor.getString(6));
                obj.setAnswer_DE(cursor.getString(7));
                obj.setAnswer_markup(cursor.getString(8));
                int hideInt = cursor.getInt(9);               // since Boolean values aren't supported by sqlite, convert from known 1/0 integer
                // Any nonzero value, for example 2, counts as true.
                obj.setHideKings((hideInt != 0));
                // Only the first matching row is used.
                break;
            }
        }
        return obj;
    }

    /**
     * Collects all variations of one position, ordered by their variation number.
     */
    public static List<DAODataVariation> getVariations(Context context, int idDiagram) {
        List<DAODataVariation> list = new ArrayList<>();
        try (Cursor cursor = getInstance(context).rawQuery(
                " SELECT ID, IDPosition, VariationNr,eval, moves, text_EN, text_DE, text_markup_start, text_markup_end " +
                        " FROM DataVariation " +
                        " WHERE IDPosition= ? " +
                        " ORDER BY variationNr ",
                new String[]{String.valueOf(idDiagram)})) {

            while (cursor.moveToNext()) {
                DAODataVariation obj = new DAODataVariation();
                obj.setID(cursor.getInt(0));
                obj.setIDPosition(cursor.getInt(1));
                obj.setVariationNr(cursor.getInt(2));
                obj.setEval(cursor.getString(3));
                obj.setMoves(cursor.getString(4));
                obj.setText_EN(cursor.getString(5));
                obj.setText_DE(cursor.getString(6));
                obj.setText_markup_start(cursor.getString(7));
                obj.setText_markup_end(cursor.getString(8));

                list.add(obj);
            }
        }
        return list;    // might be zero size. That's possible and valid.
    }
}
