package cn.selnetro.sdk;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;

/**
 * 文件选择结果的路径解析。
 */
public class FileUtils {

	/**
	 * The file path behind a file:// or content:// uri, or null when it has none (for example a
	 * content provider that does not expose the _data column).
	 */
	public static String getPath(Context context, Uri uri) {
		if (uri == null) {
			return null;
		}
		if (ContentResolver.SCHEME_FILE.equalsIgnoreCase(uri.getScheme())) {
			return uri.getPath();
		}
		if (!ContentResolver.SCHEME_CONTENT.equalsIgnoreCase(uri.getScheme())) {
			return null;
		}
		String[] projection = { MediaStore.MediaColumns.DATA };
		Cursor cursor = null;
		try {
			cursor = context.getContentResolver().query(uri, projection, null, null, null);
			if (cursor != null && cursor.moveToFirst()) {
				int index = cursor.getColumnIndex(MediaStore.MediaColumns.DATA);
				if (index >= 0) {
					return cursor.getString(index);
				}
			}
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
		return null;
	}
}
