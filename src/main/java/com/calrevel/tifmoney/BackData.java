/*
 * Runs as an AsyncTask, so the copy happens off the UI thread. doInBackground opens the database
 * through DBHelper, flushes it, copies one file in the chosen direction and closes the helper in
 * finally. Any other first parameter, or an IOException, yields "fail".
 */
package com.calrevel.tifmoney;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.AsyncTask;
import android.os.Environment;

import com.calrevel.tifdao.DBHelper;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * 数据备份与恢复：params[0] 为 "backupDatabase" 时把数据库复制到存储卡的 com.calrevel 目录，
 * 为 "restroeDatabase" 时把 params[1] 指定的备份复制回数据库。成功时返回 "ok"。
 */
public class BackData extends AsyncTask<String, Void, String> {

	private Context context;

	public BackData(Context context) {
		this.context = context;
	}

	@Override
	protected String doInBackground(String... params) {
		File dbFile = context.getDatabasePath("tifmoney");
		File exportDir = new File(Environment.getExternalStorageDirectory(), "com.calrevel");
		DBHelper helper = new DBHelper(context);
		try {
			// Writes still held in the -wal file go into the database file first, so that the
			// file alone holds every record.
			SQLiteDatabase db = helper.getWritableDatabase();
			Cursor cursor = db.rawQuery("PRAGMA wal_checkpoint(TRUNCATE)", null);
			cursor.moveToFirst();
			cursor.close();
			if (params[0].equals("backupDatabase")) {
				exportDir.mkdirs();
				// The name is the local time to the second, e.g. Bak_20260301101500, so backups
				// taken in different seconds get different names.
				String name = "Bak_" + new SimpleDateFormat("yyyyMMddHHmmss").format(new Date());
				fileCopy(dbFile, new File(exportDir, name));
				return "ok";
			}
			if (params[0].equals("restroeDatabase")) {
				// params[1] is only a file name, resolved inside the same com.calrevel directory
				// that backups are written to.
				fileCopy(new File(exportDir, params[1]), dbFile);
				return "ok";
			}
			return "fail";
		} catch (IOException e) {
			e.printStackTrace();
			return "fail";
		} finally {
			helper.close();
		}
	}

	private void fileCopy(File src, File dst) throws IOException {
		InputStream in = new FileInputStream(src);
		OutputStream out = new FileOutputStream(dst);
		try {
			byte[] buffer = new byte[8192];
			int len;
			// read returns -1 at end of file, which ends the loop; the len bytes from each read
			// are written as they arrive.
			while ((len = in.read(buffer)) > 0) {
				out.write(buffer, 0, len);
			}
		} finally {
			in.close();
			out.close();
		}
	}
}
