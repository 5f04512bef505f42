/*
 * Fetches, stores and decodes images for DcnImageLoader. Files live under cachePath, named by the
 * MD5 of their URL. getBitMapFromUrl downloads a URL into that file and returns a scaled decode of
 * it. getImgFromCache first checks the shared soft-reference map, then falls back to a full-size
 * decode of the file and puts the result in the map. writePic2SDCard writes an in-memory bitmap to
 * the same file name, so every method agrees on where a URL's image lives.
 */
package dcn.libs.Utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.lang.ref.SoftReference;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Map;

/**
 * @功能描述 : 图像管理类
 * 
 */
@SuppressWarnings("unused")
public class DcnBitmapManager
{
	private Context ctx;
	/**
	 * Owned by the loader that passed it in; keyed by URL.
	 */
	private Map<String, SoftReference<Bitmap>> imgCache;
	/**
	 * Joined directly to file names, so it must end with a path separator.
	 */
	private String cachePath;
	
	public DcnBitmapManager(Map<String, SoftReference<Bitmap>> imgCache, Context ctx, String path) {
		this.ctx = ctx;
		this.imgCache = imgCache;
		this.cachePath = path;
	}
	
	/**
	 * Returns a bitmap scaled to fit maxWidth by maxHeight, or null on any failure; an IOException
	 * also deletes the partly written file.
	 */
	public Bitmap getBitMapFromUrl(String url, final int maxWidth, final int maxHeight, final int compress) {
		File file = null;
		try {
			URL u = new URL(url);
			HttpURLConnection conn = (HttpURLConnection) u.openConnection();
			InputStream is = conn.getInputStream();
			if (is != null) {
				DataInputStream in = new DataInputStream(is);
				String filename = MD5Util.createMD5(url);
				file=new File(cachePath+filename);
				// createNewFile returns false for an existing file, so an old copy is deleted
				// first; if it cannot be deleted the method gives up with null.
				if((file.exists())&&(!file.delete()))
				{
					return null;
				}
				if(file.createNewFile())
				{
					DataOutputStream out = new DataOutputStream(new FileOutputStream(file));
					byte[] buffer = new byte[4096];
					int recvByte = 0;
					int useByte = 0;
					// Copies in 4096-byte chunks until read returns -1 at end of stream.
					while ((recvByte = in.read(buffer)) > 0) {
						useByte += recvByte;
						out.write(buffer, 0, recvByte);
					}
					out.flush();
					out.close();
					in.close();
					// 从缓存文件生成缩略图
					try {
						// The decode always uses 90 as its last argument; the compress parameter
						// does not reach it.
						return DcnBitmapUtils.getCompressImage(cachePath+filename, maxWidth, maxHeight, 90);
					} catch (Exception e) {
						e.printStackTrace();
						return null;
					}
				}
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
		return null;
	}

	/**
	 * Decodes the cached file at full size, or returns null when no file exists for the URL.
	 */
	public Bitmap getBitMapFromSDCard(String url) throws Exception {
		Bitmap bitmap = null;
		String filename = MD5Util.createMD5(url);
		File f=new File(cachePath+filename);
		if(f.exists())
		{
			FileInputStream fis = new FileInputStream(cachePath+filename);
			bitmap = BitmapFactory.decodeStream(fis);
			fis.close();
		}
		return bitmap;
	}
	
	/**
	 * Same lookup as the one-argument form, but decodes scaled to fit maxWidth by maxHeight.
	 */
	public Bitmap getBitMapFromSDCard(String url, final int maxWidth, final int maxHeight, final int compress) throws Exception {
		Bitmap bitmap = null;
		String filename = MD5Util.createMD5(url);
		File f=new File(cachePath+filename);
		if(f.exists())
		{
			bitmap = DcnBitmapUtils.getCompressImage(cachePath+filename, maxWidth, maxHeight, 90);
		}
		return bitmap;
	}

	/**
	 * Returns a live cached bitmap when present. If the map holds a cleared reference, or no
	 * entry, the file is decoded again and stored under a fresh soft reference. Any exception
	 * during that reload yields null.
	 */
	public Bitmap getImgFromCache(String url) throws Exception {
		Bitmap bitmap = null;
		if (imgCache.containsKey(url)) {
			synchronized (imgCache) {
				SoftReference<Bitmap> bitmapReference = imgCache.get(url);
				if (bitmapReference != null) {
					bitmap = bitmapReference.get();
				}
			}
			if (bitmap == null) {
				try {
					imgCache.remove(url);
					bitmap = getBitMapFromSDCard(url);
					if (bitmap != null) {
						imgCache.put(url, new SoftReference<Bitmap>(bitmap));
					}
				} catch (Exception e) {
					bitmap = null;
				}
			}
		} else {
			try {
				bitmap = getBitMapFromSDCard(url);
				if (bitmap != null) {
					imgCache.put(url, new SoftReference<Bitmap>(bitmap));
				}
			} catch (Exception e) {
				bitmap = null;
			}
		}
		return bitmap;
	}

	/**
	 * A null bitmap writes nothing; otherwise any existing file for the URL is overwritten.
	 */
	public void writePic2SDCard(Bitmap bitmap, String url) throws Exception {
		if (bitmap != null) {
			String filename = MD5Util.createMD5(url);
			FileOutputStream fos = new FileOutputStream(cachePath+filename);
			byte[] b = null;
			byte[] bitmapByte = DcnBitmapUtils.Bitmap2Bytes(bitmap);
			ByteArrayInputStream bis = new ByteArrayInputStream(bitmapByte);
			// The buffer holds the whole encoded array, so the loop usually writes it in one pass.
			b = new byte[bis.available()];
			int len = 0;
			while ((len = bis.read(b)) != -1) {
				fos.write(b, 0, len);
			}
			if (bis != null) {
				bis.close();
			}
			if (fos != null) {
				fos.close();
			}
		}
	}
}
