/*
 * Gives out SQLiteDatabase handles for database files shipped in assets. initManager must run
 * before getManager, or getManager returns null. getDatabase first checks its cache of open
 * handles; on a miss it copies the asset of the same name into the app's database directory if no
 * file is there yet, then opens the file read-write and caches the handle.
 */
package com.dorsadex.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.HashMap;
import java.util.Map;

/**
 * 管理 assets 中的数据库：第一次使用时把同名的数据库文件复制到应用的数据库目录，再打开并缓存。
 */
public class AssetsDatabaseManager {

    private static AssetsDatabaseManager mInstance = null;

    private final Context context;

    private final Map<String, SQLiteDatabase> databases = new HashMap<>();

    private AssetsDatabaseManager(Context context) {
        this.context = context;
    }

    public static void initManager(Context context) {
        // Keeping the application context means the manager holds no activity.
        mInstance = new AssetsDatabaseManager(context.getApplicationContext());
    }

    public static AssetsDatabaseManager getManager() {
        return mInstance;
    }

    /**
     * Synchronized, so two threads cannot copy or open the same file at the same time; it returns
     * null when the asset cannot be copied.
     */
    public synchronized SQLiteDatabase getDatabase(String dbfile) {
        SQLiteDatabase db = databases.get(dbfile);
        // A cached handle that was closed is replaced by opening the file again.
        if (db != null && db.isOpen()) {
            return db;
        }
        File file = context.getDatabasePath(dbfile);
        // The copy only happens when the file is missing; an existing file is never overwritten by
        // the asset.
        if (!file.exists() && !copyAssetsToFile(dbfile, file)) {
            return null;
        }
        db = SQLiteDatabase.openDatabase(file.getPath(), null, SQLiteDatabase.OPEN_READWRITE);
        databases.put(dbfile, db);
        return db;
    }

    private boolean copyAssetsToFile(String assetsName, File file) {
        // Creates the database directory, which may not exist before the first database is stored.
        file.getParentFile().mkdirs();
        try (InputStream in = context.getAssets().open(assetsName); OutputStream out = new FileOutputStream(file)) {
            byte[] buffer = new byte[8192];
            int length;
            // read returns -1 at the end of the stream, which ends the loop.
            while ((length = in.read(buffer)) > 0) {
                out.write(buffer, 0, length);
            }
            return true;
        } catch (IOException e) {
            Log.e("AssetsDatabaseManager", "复制数据库失败：" + assetsName, e);
            // Deleting the partial file lets the next call retry the copy instead of opening a
            // truncated database.
            file.delete();
            return false;
        }
    }
}
