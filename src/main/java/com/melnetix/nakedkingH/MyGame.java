/*
 * Starts the game as the launching activity. init fixes a logical 1280x720 layout and its scale to
 * the device, loads the options and keeps a player id in shared preferences. It then builds the
 * menu and game canvases, and mStartApp hands control to the menu canvas. Static helpers keep save
 * records in a SQLite table keyed by id and slot. The other methods serve the canvases: switching
 * language, asking for text through a dialog on the UI thread, and sending a request on a
 * background thread whose reply is left in MCanvas.CON_RESULT for polling.
 */
package com.melnetix.nakedkingH;

import android.app.AlertDialog;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Vibrator;
import android.text.InputFilter;
import android.util.DisplayMetrics;
import android.widget.EditText;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Locale;

/**
 * The launcher activity: the screen figures, the save records, the player's id and the two
 * screens, then the title.
 */
public class MyGame extends MMain {
	static SQLiteDatabase db;
	static final String PREFS = "game";

	public MenuCanvas menuCanvas;
	public GameCanvas gameCanvas;

	@Override
	public void init() {
		// Everything is laid out on a logical 1280x720 screen and scaled to the view's real size.
		DisplayMetrics dm = getResources().getDisplayMetrics();
		scrW = 1280;
		scrH = 720;
		scrWW = scrW;
		// The longer side is taken as the width whatever orientation is reported. On a 1080x2400
		// panel, scrW2 is 2400 and scrH2 is 1080, so dispW is 2400/1280 = 1.875 and dispH is
		// 1080/720 = 1.5.
		scrW2 = Math.max(dm.widthPixels, dm.heightPixels);
		scrH2 = Math.min(dm.widthPixels, dm.heightPixels);
		MCanvas.midX = scrW / 2;
		MCanvas.midY = scrH / 2;
		MCanvas.ADT_W = scrW;
		MCanvas.ADT_H = scrH;
		MCanvas.adtX = 0;
		MCanvas.adtY = 0;
		MCanvas.dispW = (float)scrW2 / scrW;
		MCanvas.dispH = (float)scrH2 / scrH;

		vib = (Vibrator)getSystemService(VIBRATOR_SERVICE);
		MCanvas.loadOptData();

		SharedPreferences sp = getSharedPreferences(PREFS, MODE_PRIVATE);
		USER_ID = sp.getString("userid", null);
		// Only a first start finds no stored id; it is made once and saved, so later starts read
		// back the same one.
		if(USER_ID == null) saveString("userid", USER_ID = MCanvas.getUserId());
		USER_NAME = sp.getString("username", null);

		MCanvas.ma = this;
		setMyGame(this);
		menuCanvas = new MenuCanvas(this);
		gameCanvas = new GameCanvas(this);
		// Both canvases take key focus so that the back and volume keys reach whichever one is
		// shown.
		for(MCanvas c : new MCanvas[] {menuCanvas, gameCanvas}) {
			c.setFocusable(true);
			c.setFocusableInTouchMode(true);
		}
		menuCanvas.setResource();
	}

	@Override
	public void mStartApp() {
		MMain.setMode(menuCanvas, -1, 0);
	}

	@Override
	public void mDestroyApp() {
		MCanvas.sndPlayer.stop();
	}

	public static String getCurVersion(Context c) {
		try {
			return c.getPackageManager().getPackageInfo(c.getPackageName(), 0).versionName;
		} catch(Exception e) {
			return "";
		}
	}

	public static int getVersionCode(Context c) {
		try {
			return c.getPackageManager().getPackageInfo(c.getPackageName(), 0).versionCode;
		} catch(Exception e) {
			return 0;
		}
	}

	/////////////////////////// save records: callers close db after each call

	private static void openDB() {
		// Each call opens the database again and makes sure the table exists; the (id, slot)
		// primary key allows one record per pair.
		db = mContext.openOrCreateDatabase("save.db", MODE_PRIVATE, null);
		db.execSQL("CREATE TABLE IF NOT EXISTS record (id INTEGER, slot INTEGER, data BLOB, PRIMARY KEY (id, slot))");
	}

	public static synchronized byte[] selectDB(int id, byte slot) {
		openDB();
		Cursor c = db.rawQuery("SELECT data FROM record WHERE id=? AND slot=?", new String[] {"" + id, "" + slot});
		// A missing record gives null.
		byte[] data = c.moveToFirst() ? c.getBlob(0) : null;
		c.close();
		return data;
	}

	public static synchronized void createDB(int id, byte[] data, byte slot) {
		openDB();
		ContentValues v = new ContentValues();
		v.put("id", id);
		v.put("slot", slot);
		v.put("data", data);
		// CONFLICT_REPLACE turns an insert over an existing (id, slot) into a replacement, so this
		// call also overwrites.
		db.insertWithOnConflict("record", null, v, SQLiteDatabase.CONFLICT_REPLACE);
	}

	public static synchronized void updateDB(int id, byte[] data, byte slot) {
		openDB();
		ContentValues v = new ContentValues();
		v.put("data", data);
		// Changes only a row that already exists; with no matching record nothing is written.
		db.update("record", v, "id=? AND slot=?", new String[] {"" + id, "" + slot});
	}

	public void saveString(String key, String value) {
		// apply writes in the background without blocking the caller.
		getSharedPreferences(PREFS, MODE_PRIVATE).edit().putString(key, value).apply();
	}

	/** type 0 is Korean, any other English; restart recreates the screens in the new language. */
	public void setLocale(byte type, boolean restart) {
		LOCALE_TYPE = type;
		LANGUAGE_KR = (type == 0);
		MCanvas.saveOptData();
		Configuration conf = getResources().getConfiguration();
		conf.setLocale(LANGUAGE_KR ? Locale.KOREAN : Locale.ENGLISH);
		getResources().updateConfiguration(conf, getResources().getDisplayMetrics());
		if(restart) {
			// recreate is posted to the UI thread, so the activity rebuilds there with the new
			// configuration.
			runOnUiThread(new Runnable() {
				public void run() { recreate(); }
			});
		}
	}

	/** Asks for a text of at most MAX_LEN characters; what is entered becomes INPUT_ID. */
	public void setTextInputPop(final String title, byte type) {
		runOnUiThread(new Runnable() {
			public void run() {
				final EditText input = new EditText(MyGame.this);
				input.setFilters(new InputFilter[] {new InputFilter.LengthFilter(MAX_LEN)});
				new AlertDialog.Builder(MyGame.this).setMessage(title).setView(input)
					.setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
						// Cancel leaves INPUT_ID as it was.
						public void onClick(DialogInterface d, int w) { INPUT_ID = input.getText().toString(); }
					})
					.setNegativeButton(android.R.string.cancel, null).show();
			}
		});
	}

	/**
	 * Sends request type to the game's server (R.string.server_url) with the given name=value
	 * parameters; the reply lands in MCanvas.CON_RESULT, which MenuCanvas polls.
	 */
	public void startTask(byte type, String p1, String p2, String p3) {
		MCanvas.LINK_TYPE = type;
		// Cleared first so that a poller sees null until this request's reply arrives.
		MCanvas.CON_RESULT = null;
		MCanvas.IS_CONNECTING = true;
		final StringBuilder q = new StringBuilder(getString(R.string.server_url)).append("?type=").append(type);
		// Null parameters are skipped and the others are appended as given. With type 2, p1 "a=1"
		// and the rest null, the query ends "?type=2&a=1".
		for(String p : new String[] {p1, p2, p3}) if(p != null) q.append('&').append(p);
		new Thread(new Runnable() {
			public void run() {
				try {
					HttpURLConnection con = (HttpURLConnection)new URL(q.toString()).openConnection();
					con.setConnectTimeout(5000);
					con.setReadTimeout(5000);
					BufferedReader r = new BufferedReader(new InputStreamReader(con.getInputStream(), "UTF-8"));
					StringBuilder sb = new StringBuilder();
					// The lines are joined with no separator between them.
					for(String line; (line = r.readLine()) != null; ) sb.append(line);
					r.close();
					MCanvas.CON_RESULT = sb.toString();
				} catch(Exception e) {
					// On failure the error is printed and CON_RESULT stays null.
					System.out.println(e);
				}
			}
		}).start();
	}
}
