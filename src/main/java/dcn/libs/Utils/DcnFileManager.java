/*
 * Maps URLs to files under cachePath named by the URL's MD5, with a shared map of soft references
 * to paths in front of the disk check. getFileFromCache answers from the map or the disk.
 * writeFile2SDCard downloads a URL into its file when none exists and returns the path.
 * DcnFileLoader calls the first on the caller's thread and the second from its pool.
 */
package dcn.libs.Utils;

import android.content.Context;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.lang.ref.SoftReference;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Map;

/**
 * @功能描述 : 文件管理类
 * 
 */
@SuppressWarnings("unused")
public class DcnFileManager {

	private Context ctx;
	/**
	 * Owned by the loader that passes it in; keys are URLs, values soft references to path
	 * strings.
	 */
	private Map<String, SoftReference<String>> fileCache;
	private String cachePath;

	public DcnFileManager(Map<String, SoftReference<String>> fileCache,
			Context ctx, String path) {
		this.ctx = ctx;
		this.fileCache = fileCache;
		this.cachePath = path;
	}

	/**
	 * Returns cachePath plus the name only when that file exists, otherwise null.
	 */
	private String getFileFromSDCard(String url) throws Exception {
		String filePath = null;
		String filename = MD5Util.createMD5(url);

		File f = new File(cachePath + filename);
		if (f.exists()) {
			filePath = cachePath + filename;
		}
		return filePath;
	}

	/**
	 * On a map miss, a path found on disk is added to the map. When the map holds a cleared
	 * reference, the path found on disk is returned but not put back.
	 */
	public String getFileFromCache(String url) throws Exception {
		String filePath = null;
		if (fileCache.containsKey(url)) {
			synchronized (fileCache) {
				SoftReference<String> fileReference = fileCache.get(url);
				if (fileReference != null) {
					filePath = fileReference.get();
				}
			}
			if (filePath == null) {
				try {
					filePath = getFileFromSDCard(url);
				} catch (Exception e) {
					filePath = null;
				}
			}
		} else {
			try {
				filePath = getFileFromSDCard(url);
				if (filePath != null) {
					fileCache.put(url, new SoftReference<String>(filePath));
				}
			} catch (Exception e) {
				filePath = null;
			}
		}
		return filePath;
	}
	
	/**
	 * Opens the connection before checking the disk, so a request is made even when the file
	 * exists; an existing file is kept, not rewritten.
	 */
	public String writeFile2SDCard(String url) throws Exception {
		String filePath = null;
		File file = null;
		
		try {
			String filename = MD5Util.createMD5(url);
			URL u = new URL(url);
			HttpURLConnection conn = (HttpURLConnection) u.openConnection();
			InputStream is = conn.getInputStream();
			if (is != null) {
				DataInputStream in = new DataInputStream(is);

				file=new File(cachePath+filename);
				if(!file.exists())
				{
					if(file.createNewFile())
					{
						DataOutputStream out = new DataOutputStream(new FileOutputStream(file));
						byte[] buffer = new byte[4096];
						int recvByte = 0;
						int useByte = 0;
						while ((recvByte = in.read(buffer)) > 0) {
							useByte += recvByte;
							out.write(buffer, 0, recvByte);
						}
						out.flush();
						out.close();
						in.close();
					}else{
						// Another writer may have created the file between the exists check and
						// createNewFile; null is returned then.
						return null;
					}
				} 
				// Reached both after a fresh download and when the file already existed.
				filePath=cachePath+filename;
			}
		} catch (IOException e) {
			e.printStackTrace();
			// A download cut off midway leaves no partial file to be taken for a cached one.
			if (file != null) {
				file.delete();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		// Null when the stream was null, the file could not be created, or an exception occurred.
		return filePath;
	}
}
