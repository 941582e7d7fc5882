/*
 * Forwards shares to ShareModule and sends a video's file to the upload address that the app sets,
 * over HTTP. upload reads the address once, then streams the file as a chunked POST on a new
 * thread, passing percentages to the video as bytes go out. The trimmed body of a 2xx reply
 * becomes the video's url, and any thrown error is logged and marks the upload failed.
 */
package cn.milalia.core.biz;

import android.content.Context;

import cn.milalia.MilaLia;
import cn.milalia.core.gui.share.ShareModule;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;

/**
 * Shares and uploads videos. Uploads go to the server address that the app sets.
 */
public class Controller {
	private static final Controller INSTANCE = new Controller();
	/**
	 * volatile, so a value set on one thread is seen by whichever thread calls upload.
	 */
	private volatile String uploadUrl;

	public static Controller getInstance() {
		return INSTANCE;
	}

	public void share(String title, String url, Context context, String imagePath) {
		ShareModule.share(title, url, context, imagePath);
	}

	public boolean isShareEnabled() {
		try {
			// Reports whether the share library's class is on the classpath, without linking to
			// it.
			Class.forName("cn.sharesdk.framework.ShareSDK");
			return true;
		} catch (Throwable t) {
			return false;
		}
	}

	/** The upload server's address; null turns uploading off. */
	public void setUploadUrl(String url) {
		uploadUrl = url;
	}

	public boolean isUploadEnabled() {
		return uploadUrl != null;
	}

	/**
	 * Posts the video's file in pieces, with its title and the app key, on a thread of its own.
	 * The progress and the outcome reach the video, which saves them and tells its listener.
	 */
	public void upload(final VideoInfoBase video, Context context, boolean showProgressDialog) {
		// Read once here, so changing the address later does not affect an upload already started.
		final String address = uploadUrl;
		new Thread() {
			public void run() {
				HttpURLConnection conn = null;
				try {
					String title = video.getTitle() == null ? video.getDefaultTitle() : video.getTitle();
					String appKey = MilaLia.getAppKey() == null ? "" : MilaLia.getAppKey();
					// The title and the app key travel as encoded query parameters, joined with &
					// when the address already has a query.
					conn = (HttpURLConnection) new URL(address + (address.contains("?") ? "&" : "?")
							+ "title=" + URLEncoder.encode(title, "UTF-8")
							+ "&appkey=" + URLEncoder.encode(appKey, "UTF-8")).openConnection();
					conn.setRequestMethod("POST");
					conn.setDoOutput(true);
					// Chunked streaming sends the body as it is read, so the whole file is never
					// held in memory.
					conn.setChunkedStreamingMode(8192);
					conn.setRequestProperty("Content-Type", "video/mp4");
					File file = new File(video.getPath());
					// At least 1, so an empty file cannot divide by zero; for a 20,000-byte file
					// the progress reads 40, 81 and then 100 after the three reads.
					long total = Math.max(1, file.length());
					long sent = 0;
					byte[] buf = new byte[8192];
					InputStream in = new FileInputStream(file);
					try {
						OutputStream out = conn.getOutputStream();
						for (int n; (n = in.read(buf)) > 0; ) {
							out.write(buf, 0, n);
							sent += n;
							video.setUploadProgress((int) (sent * 100 / total));
						}
						out.close();
					} finally {
						in.close();
					}
					int code = conn.getResponseCode();
					// Any status outside 200 to 299 is thrown, so it reaches setUploadFailed
					// through the catch below.
					if (code / 100 != 2) {
						throw new IOException("Upload failed with HTTP " + code);
					}
					ByteArrayOutputStream body = new ByteArrayOutputStream();
					InputStream res = conn.getInputStream();
					for (int n; (n = res.read(buf)) > 0; ) {
						body.write(buf, 0, n);
					}
					res.close();
					video.setUploaded(body.toString("UTF-8").trim());
				} catch (Throwable t) {
					ErrorLogger.getInstance().w(t);
					video.setUploadFailed();
				} finally {
					if (conn != null) {
						conn.disconnect();
					}
				}
			}
		}.start();
	}
}
