package com.daltelio.thirdapp.Database;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.daltelio.thirdapp.utils.Constants;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.HashMap;

/**
 * Opens a prebuilt SQLite file shipped in assets under the same name as the database. onCreate
 * adds no tables, so every table used here has to come from that copied file.
 */
public class DataBaseHelper extends SQLiteOpenHelper {

    public static final String DATABASE_SHAYRI_ENG_DB = "aloeveraseilaj_V1";
    private static String DATABASE_NAME = "aloeveraseilaj_V1";
    private static final int DATABASE_VERSION = 1;
    public final Context context;
    private static String DATABASE_PATH = null;

    public DataBaseHelper(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
        this.context = context;
        // DATABASE_PATH is static and set only here. CheckDatabase and CopyDatabase therefore need
        // a helper to be constructed first, or the path begins with "null".
        DataBaseHelper.DATABASE_PATH = "/data/data/" + context.getPackageName() + "/databases/";
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
    }
    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        if (oldVersion < newVersion) {
            // On a version rise the file is deleted and copied again from assets, so data written
            // on the device is replaced. An exception from the copy is caught and dropped here.
            File dbFile = new File("/data/data/" + this.context.getPackageName() + "/databases/" + DATABASE_NAME);
            if (dbFile.exists()) {
                dbFile.delete();
            }
            try {
                CopyDatabase();
            } catch (Exception exception) {
            }
        }
    }
    /**
     * Creates a empty database on the system and rewrites it with your own
     * database.
     * */
    public void CreateDatabase() throws IOException {

        boolean DatabaseExist = CheckDatabase();

        if (DatabaseExist) {
        } else {

            // This call makes the helper create the databases directory and an empty file,
            // closed again before CopyDatabase overwrites it through a plain FileOutputStream.
            this.getReadableDatabase();
            this.close();

            try {
                CopyDatabase();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

    }

    /**
     * Check if the database already exists to avoid re-copying the file each
     * time you open the application.
     *
     * @return true if it exists, false if it doesn't
     */
    public boolean CheckDatabase() {
        SQLiteDatabase CHKdatabase = null;
        try {

            String myPath = DATABASE_PATH + DATABASE_NAME;

            // Opening read-write is the existence test. Any exception leaves CHKdatabase null, so
            // a missing file and an unopenable file both count as absent.
            CHKdatabase = SQLiteDatabase.openDatabase(myPath, null,
                    SQLiteDatabase.OPEN_READWRITE);

        } catch (Exception e) {
        }
        if (CHKdatabase != null) {
            CHKdatabase.close();
        }

        return CHKdatabase != null;
    }

    /**
     * Copies your database from your local assets-folder to the just created
     * empty database in the system folder, from where it can be accessed and
     * handled. This is done by transferring bytestream.
     *
     * @throws IOException
     */
    public void CopyDatabase() throws IOException {

        String Outputfilename = DATABASE_PATH + DATABASE_NAME;

        // Open your local db as the input stream
        InputStream myinput = context.getAssets().open(DATABASE_NAME);

        // Open the empty db as the output stream
        OutputStream myoutput = new FileOutputStream(Outputfilename);

        // transfer byte to input file to output file
        byte[] buffer = new byte[1048];
        int length;
        // read returns -1 at end of stream, which ends the loop. Only length bytes are written, so
        // a short last chunk is copied exactly.
        while ((length = myinput.read(buffer)) > 0) {
            myoutput.write(buffer, 0, length);
        }

        // Close the streams
        myoutput.flush();
        myoutput.close();
        myinput.close();

    }

    public ArrayList<HashMap<String, String>> getCategoryList() {
        ArrayList<HashMap<String, String>> rowList = new ArrayList<HashMap<String, String>>();

        SQLiteDatabase db = this.getReadableDatabase();

        String GetSQlite = "SELECT * FROM ilaz_category_tbl";
        Cursor c = db.rawQuery(GetSQlite, null);

        // Cursor and database are closed on both paths. With no rows the returned list is empty.
        // Closing db closes the helper's shared connection, and the next getReadableDatabase
        // reopens it.
        if (c != null && c.moveToFirst()) {/* Always make sure that the Cursor is valid */
            do {

                HashMap<String, String> hashMapRow = new HashMap<String, String>();

                hashMapRow.put(Constants.ilaz_id, c.getString(c.getColumnIndex(Constants.ilaz_id)));
                hashMapRow.put(Constants.ilaz_cate, c.getString(c.getColumnIndex(Constants.ilaz_cate)));
                rowList.add(hashMapRow);

            } while (c.moveToNext());
            c.close();
            db.close();
        } else {
            c.close();
            db.close();
        }
        return rowList;
    }

    public ArrayList<HashMap<String, String>> getIlaSubCatelist(int liaz_id) {
        ArrayList<HashMap<String, String>> rowList = new ArrayList<HashMap<String, String>>();

        SQLiteDatabase db = this.getReadableDatabase();

        // The id is an int turned into text, so only digits reach the SQL string.
        String GetSQlite = "SELECT * FROM ilaz_content_tbl where ilaz_cate_id =" + String.valueOf(liaz_id);
        Cursor c = db.rawQuery(GetSQlite, null);

        if (c != null && c.moveToFirst()) {/* Always make sure that the Cursor is valid */
            do {

                HashMap<String, String> hashMapRow = new HashMap<String, String>();

                // Map keys reuse the Constants column names, so callers read values by the same
                // names as the table columns.
                hashMapRow.put(Constants.ilaz_content_id, c.getString(c.getColumnIndex(Constants.ilaz_content_id)));
                hashMapRow.put(Constants.ilaz_cate_id, c.getString(c.getColumnIndex(Constants.ilaz_cate_id)));
                hashMapRow.put(Constants.ilaz_subcate, c.getString(c.getColumnIndex(Constants.ilaz_subcate)));
                hashMapRow.put(Constants.ilaz_desc, c.getString(c.getColumnIndex(Constants.ilaz_desc)));
                rowList.add(hashMapRow);

            } while (c.moveToNext());
            c.close();
            db.close();
        } else {
            c.close();
            db.close();
        }
        return rowList;
    }

}
