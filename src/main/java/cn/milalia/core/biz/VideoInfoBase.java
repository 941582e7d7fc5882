/*
 * Keeps each local video's metadata and upload state as one SQLite row keyed by its id. This
 * object is shared by the upload code and the list screens. initialize gives a new video its id
 * and file path, and save upserts the whole row. The upload setters change the state, save, then
 * post onUpdate to the listener through UIHandler, while delete removes the row and the file and
 * posts onRemove. listAll builds fresh objects from the table, so a listener set on one object
 * never reaches another, and the database helper is reopened whenever the SDK context changes.
 */
package cn.milalia.core.biz;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.graphics.Bitmap;
import android.media.MediaMetadataRetriever;
import android.os.Handler;
import android.os.Message;

import com.mob.MobSDK;
import com.mob.tools.utils.ResHelper;
import com.mob.tools.utils.UIHandler;

import org.json.JSONObject;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;

/**
 * A saved local video, one row of the table "videos". Upload state: 0 or below not uploaded,
 * 1 uploading, 2 uploaded.
 */
public class VideoInfoBase {
	private static final String TABLE = "videos";
	private static final String[] COLUMNS = {"id", "path", "create_time", "title", "text", "attrs",
			"duration", "upload_state", "progress", "url"};
	private static DbHelper helper;
	/**
	 * The last id handed out, shared by all instances under the class lock.
	 */
	private static long lastId;

	private long id;
	private String path;
	private long createTime;
	private String title;
	private String text;
	private HashMap<String, String> attrs;
	private long duration;
	private int uploadState;
	private int progress;
	private String url;
	private OnUpdateListener listener;

	public interface OnUpdateListener {
		void onUpdate(VideoInfoBase v);

		void onRemove(VideoInfoBase v);
	}

	public VideoInfoBase() {
	}

	/** A new id (distinct even within one millisecond), the create time and the default file path. */
	public void initialize() {
		synchronized (VideoInfoBase.class) {
			createTime = System.currentTimeMillis();
			// Two calls in the same millisecond 1000 get ids 1000 and 1001; the id runs ahead of
			// the clock rather than repeating.
			id = lastId = Math.max(createTime, lastId + 1);
		}
		// The file name is the id, so distinct ids also keep the file paths distinct.
		path = new File(ResHelper.getCachePath(MobSDK.getContext(), "videos"), id + ".mp4").getAbsolutePath();
	}

	public long getId() {
		return id;
	}

	public String getPath() {
		return path;
	}

	public void setPath(String path) {
		this.path = path;
	}

	public long getCreateTime() {
		return createTime;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getDefaultTitle() {
		// Used as the upload title when none is set; it is formatted in the device's default time
		// zone.
		return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date(createTime));
	}

	public void setText(String text) {
		this.text = text;
	}

	public void setCustomAttrs(HashMap<String, String> attrs) {
		this.attrs = attrs;
	}

	public long getFileSize() {
		return new File(path).length();
	}

	public long getDuration() {
		return duration;
	}

	public void setDuration(long ms) {
		duration = ms;
	}

	public int getUploadState() {
		return uploadState;
	}

	public boolean isUploading() {
		return uploadState == 1;
	}

	public boolean isUploaded() {
		return uploadState == 2;
	}

	public int getProgress() {
		return progress;
	}

	public String getUrl() {
		return url;
	}

	public void setOnUpdateListener(OnUpdateListener listener) {
		this.listener = listener;
	}

	public void prepareUpload() {
		uploadState = 1;
		progress = 0;
		saveAndNotify();
	}

	/** Saves and tells the listener only when the percentage changes. */
	void setUploadProgress(int percent) {
		// Comparing first limits the writes to about one per percentage point, however many chunks
		// the upload sends.
		if (percent != progress) {
			progress = percent;
			saveAndNotify();
		}
	}

	void setUploaded(String url) {
		this.url = url;
		uploadState = 2;
		progress = 100;
		saveAndNotify();
	}

	void setUploadFailed() {
		uploadState = 0;
		progress = 0;
		saveAndNotify();
	}

	/**
	 * The row is written on the calling thread, such as an upload thread, while listener is read
	 * only when UIHandler's message runs, so a listener set in between still receives the update.
	 */
	private void saveAndNotify() {
		save();
		UIHandler.sendEmptyMessage(0, new Handler.Callback() {
			public boolean handleMessage(Message msg) {
				if (listener != null) {
					listener.onUpdate(VideoInfoBase.this);
				}
				return false;
			}
		});
	}

	public HashMap<String, Object> getPreviewData() {
		HashMap<String, Object> data = new HashMap<String, Object>();
		// Boxed as a Long, the form that showOfflinePreview matches against.
		data.put("id", Long.valueOf(id));
		data.put("path", path);
		data.put("title", title);
		data.put("text", text);
		data.put("attrs", attrs);
		return data;
	}

	/** A frame of the file scaled to the width, or null when the file gives none. */
	public Bitmap getThumbnail(int width) {
		MediaMetadataRetriever retriever = new MediaMetadataRetriever();
		try {
			retriever.setDataSource(path);
			Bitmap frame = retriever.getFrameAtTime();
			if (frame == null) {
				return null;
			}
			// Keeps the aspect ratio: a 320 x 240 frame at width 105 gives a height of 240 * 105 /
			// 320 = 78, and the floor of 1 keeps a very wide frame from scaling to height 0.
			int height = Math.max(1, frame.getHeight() * width / frame.getWidth());
			return Bitmap.createScaledBitmap(frame, width, height, true);
		} catch (Throwable t) {
			ErrorLogger.getInstance().w(t);
			return null;
		} finally {
			try {
				// Released in finally, so the retriever is freed on every path, including the
				// early null return.
				retriever.release();
			} catch (Throwable t) {
				ErrorLogger.getInstance().w(t);
			}
		}
	}

	public void save() {
		ContentValues cv = new ContentValues();
		cv.put("id", id);
		cv.put("path", path);
		cv.put("create_time", createTime);
		cv.put("title", title);
		cv.put("text", text);
		cv.put("attrs", attrs == null ? null : new JSONObject(attrs).toString());
		cv.put("duration", duration);
		cv.put("upload_state", uploadState);
		cv.put("progress", progress);
		cv.put("url", url);
		// CONFLICT_REPLACE on the primary key id makes this an insert for a new video and an
		// overwrite of every column for a saved one.
		db().insertWithOnConflict(TABLE, null, cv, SQLiteDatabase.CONFLICT_REPLACE);
	}

	/** Removes the row and the file, then tells the listener on the main thread. */
	public void delete() {
		db().delete(TABLE, "id = ?", new String[] {String.valueOf(id)});
		// File.delete returns false for a missing file without throwing, so a video whose file is
		// already gone still loses its row and still notifies.
		new File(path).delete();
		UIHandler.sendEmptyMessage(0, new Handler.Callback() {
			public boolean handleMessage(Message msg) {
				if (listener != null) {
					listener.onRemove(VideoInfoBase.this);
				}
				return false;
			}
		});
	}

	public static ArrayList<VideoInfoBase> listAll() {
		ArrayList<VideoInfoBase> list = new ArrayList<VideoInfoBase>();
		// Ordered by id, so the oldest video comes first; the column indexes below follow COLUMNS.
		Cursor c = db().query(TABLE, COLUMNS, null, null, null, null, "id");
		try {
			while (c.moveToNext()) {
				VideoInfoBase v = new VideoInfoBase();
				v.id = c.getLong(0);
				v.path = c.getString(1);
				v.createTime = c.getLong(2);
				v.title = c.getString(3);
				v.text = c.getString(4);
				// Stored as the text of a JSON object; a null column stays null.
				v.attrs = parseAttrs(c.getString(5));
				v.duration = c.getLong(6);
				v.uploadState = c.getInt(7);
				v.progress = c.getInt(8);
				v.url = c.getString(9);
				list.add(v);
			}
		} finally {
			c.close();
		}
		return list;
	}

	/** The saved videos whose file exists. */
	public static ArrayList<VideoInfoBase> getLocalVideos() {
		ArrayList<VideoInfoBase> list = new ArrayList<VideoInfoBase>();
		for (VideoInfoBase v : listAll()) {
			// Rows whose file was removed some other way stay in the table but are left out here.
			if (v.path != null && new File(v.path).exists()) {
				list.add(v);
			}
		}
		return list;
	}

	/**
	 * Null gives null; text that is not a JSON object gives an empty map, since the exception is
	 * only logged.
	 */
	private static HashMap<String, String> parseAttrs(String json) {
		if (json == null) {
			return null;
		}
		HashMap<String, String> map = new HashMap<String, String>();
		try {
			JSONObject o = new JSONObject(json);
			Iterator<String> keys = o.keys();
			while (keys.hasNext()) {
				String k = keys.next();
				map.put(k, o.getString(k));
			}
		} catch (Throwable t) {
			ErrorLogger.getInstance().w(t);
		}
		return map;
	}

	private static synchronized SQLiteDatabase db() {
		Context context = MobSDK.getContext();
		// A changed context closes the old helper and opens a new one on the same file;
		// synchronized, so two threads never create two helpers at once.
		if (helper == null || helper.context != context) {
			if (helper != null) {
				helper.close();
			}
			helper = new DbHelper(context);
		}
		return helper.getWritableDatabase();
	}

	private static class DbHelper extends SQLiteOpenHelper {
		private final Context context;

		DbHelper(Context context) {
			// Version 1 with an empty onUpgrade, so the schema in onCreate is the only one.
			super(context, "srec_videos.db", null, 1);
			this.context = context;
		}

		@Override
		public void onCreate(SQLiteDatabase db) {
			db.execSQL("CREATE TABLE " + TABLE + " (id INTEGER PRIMARY KEY, path TEXT, create_time INTEGER,"
					+ " title TEXT, text TEXT, attrs TEXT, duration INTEGER, upload_state INTEGER,"
					+ " progress INTEGER, url TEXT)");
		}

		@Override
		public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		}
	}
}
