package com.lanvaria.andxingxio262844.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.widget.ImageView;

import com.lanvaria.andxingxio262844.config.Configs;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.math.BigInteger;
import java.net.HttpURLConnection;
import java.net.URL;
import java.security.MessageDigest;

/** Images fetched over HTTP, kept in the app's cache folder under the MD5 of their URL. */
public class ImageUtil {
	private static final String TAG = "ImageUtil";
	private static final Handler mainHandler = new Handler(Looper.getMainLooper());

	public interface ImageCallback {
		void loadImage(Bitmap bitmap, String imagePath);
	}

	private static File cacheFolder(Context context) {
		return new File(context.getCacheDir(), "images");
	}

	/** The local path of the image of url: the cache folder plus the URL's MD5 in hex. */
	public static String getMd5Name(Context context, String url) {
		try {
			byte[] md5 = MessageDigest.getInstance("MD5").digest(url.getBytes("UTF-8"));
			return new File(cacheFolder(context), String.format("%032x", new BigInteger(1, md5))).getPath();
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
	}

	/**
	 * Returns the local path of a cached image, shown in view when one is given. Else returns null,
	 * downloads the image in the background and hands it with that path to callback on the main
	 * thread. No caller gives the last argument a use (all pass false): it is ignored.
	 */
	public static String setThumbnailView(final String url, final ImageView view, Context context,
			final ImageCallback callback, boolean unused) {
		final String path = getMd5Name(context, url);
		if (new File(path).exists()) {
			if (view != null) {
				view.setImageBitmap(BitmapFactory.decodeFile(path));
			}
			return path;
		}
		new Thread() {
			public void run() {
				final Bitmap bitmap = download(url, new File(path));
				if (bitmap != null) {
					mainHandler.post(new Runnable() {
						public void run() {
							if (view != null) {
								view.setImageBitmap(bitmap);
							}
							callback.loadImage(bitmap, path);
						}
					});
				}
			}
		}.start();
		return null;
	}

	/** Stores the image at url in file (through a temporary file) and returns it, or null on failure. */
	private static Bitmap download(String url, File file) {
		File tmp = new File(file.getPath() + ".tmp");
		try {
			file.getParentFile().mkdirs();
			HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
			InputStream in = conn.getInputStream();
			OutputStream out = new FileOutputStream(tmp);
			byte[] buf = new byte[8192];
			for (int n; (n = in.read(buf)) > 0;) {
				out.write(buf, 0, n);
			}
			out.close();
			in.close();
			conn.disconnect();
			Bitmap bitmap = BitmapFactory.decodeFile(tmp.getPath());
			if (bitmap != null && tmp.renameTo(file)) {
				return bitmap;
			}
		} catch (Exception e) {
			Log.e(TAG, "Download failed: " + url, e);
		}
		tmp.delete();
		return null;
	}

	/** Deletes cached images older than Configs.ImageCacheTime minutes. */
	public static void checkCache(Context context) {
		File[] files = cacheFolder(context).listFiles();
		if (files == null) {
			return;
		}
		long oldest = System.currentTimeMillis() - Configs.ImageCacheTime * 60000L;
		for (File file : files) {
			if (file.lastModified() < oldest) {
				file.delete();
			}
		}
	}
}
