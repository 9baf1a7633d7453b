package app.ad.core.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.transsion.json.Tson;
import com.zero.mediation.bean.ResponseBody;
import com.zero.mediation.config.TAdManager;

/**
 * Keeps the latest config of each slot, one row per slot id.
 */
public class AdCacheDb extends SQLiteOpenHelper {
    
    private static final String DB_NAME = "ad_cache.db";
    private static final String TABLE = "ad_config";
    private static AdCacheDb instance;
    private final Context context;
    
    private AdCacheDb(Context context) {
        super(context, DB_NAME, null, 1);
        this.context = context;
    }
    
    // A new helper is made when TAdManager is initialised with another context.
    public static synchronized AdCacheDb getInstance() {
        Context context = TAdManager.getContext();
        if (instance == null || instance.context != context) {
            if (instance != null) {
                instance.close();
            }
            instance = new AdCacheDb(context);
        }
        return instance;
    }
    
    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE " + TABLE + " (slot_id TEXT PRIMARY KEY, body TEXT)");
    }
    
    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        db.execSQL("DROP TABLE IF EXISTS " + TABLE);
        onCreate(db);
    }
    
    public void insertAll(ResponseBody body) {
        ContentValues values = new ContentValues();
        values.put("slot_id", body.getSlotid());
        values.put("body", Tson.toJson(body));
        getWritableDatabase().insertWithOnConflict(TABLE, null, values, SQLiteDatabase.CONFLICT_REPLACE);
    }
    
    public ResponseBody getAdMsgById(String slotId) {
        Cursor cursor = getReadableDatabase().query(TABLE, new String[]{"body"}, "slot_id = ?",
                new String[]{slotId}, null, null, null);
        try {
            return cursor.moveToFirst() ? Tson.fromJson(cursor.getString(0), ResponseBody.class) : null;
        } finally {
            cursor.close();
        }
    }
}
