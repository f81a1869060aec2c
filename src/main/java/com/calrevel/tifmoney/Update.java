/*
 * doInBackground fetches the answer off the UI thread and hands the two lines, or null on any
 * failure, to onPostExecute. onPostExecute compares the first line with MainActivity.getVerCode
 * and then either shows a toast or offers the download.
 */
package com.calrevel.tifmoney;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.widget.Toast;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.net.URL;

/**
 * 检查更新：向更新服务器（地址见 R.string.update_url）询问最新版本。服务器的回答为纯文本，
 * 第一行是最新的 versionCode，第二行是下载地址。
 */
public class Update extends AsyncTask<Void, Void, String[]> {

	private Context context;

	public Update(Context context) {
		this.context = context;
	}

	/**
	 * Returns the version code and the download address, or null when the server gives no answer.
	 */
	@Override
	protected String[] doInBackground(Void... params) {
		try {
			URL url = new URL(context.getString(R.string.update_url));
			BufferedReader reader = new BufferedReader(new InputStreamReader(url.openStream(), "UTF-8"));
			try {
				// A reply with fewer than two lines makes readLine return null, and trim on null
				// throws into the catch below, which gives null.
				String[] answer = new String[] { reader.readLine().trim(), reader.readLine().trim() };
				// Parsed here only to reject a non-numeric first line, so the second parse in
				// onPostExecute cannot throw.
				Integer.parseInt(answer[0]);
				return answer;
			} finally {
				reader.close();
			}
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}

	@Override
	protected void onPostExecute(final String[] answer) {
		if (answer == null) {
			Toast.makeText(context, "检查更新失败", Toast.LENGTH_SHORT).show();
		} else if (Integer.parseInt(answer[0]) > MainActivity.getVerCode(context)) {
			new AlertDialog.Builder(context)
				.setTitle("发现新版本")
				.setMessage("发现新版本，是否下载？")
				.setPositiveButton("下载", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						// The second line is opened with ACTION_VIEW, which leaves the download to
						// whichever app handles the address.
						context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(answer[1])));
					}
				}).setNegativeButton("取消", null).show();
		} else {
			Toast.makeText(context, "当前已是最新版本", Toast.LENGTH_SHORT).show();
		}
	}
}
