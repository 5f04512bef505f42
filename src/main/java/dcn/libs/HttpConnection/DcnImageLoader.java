/*
 * Loads images by URL in the background, keeping them in a soft-reference memory cache and as
 * files named by the URL's MD5. loadImage returns a bitmap DcnBitmapManager already holds.
 * Otherwise it queues one task per distinct URL, tracked case-insensitively in urlList, on a fixed
 * thread pool. The task decodes the cached file scaled to maxWidth by maxHeight, or downloads it
 * when that fails. It posts the bitmap, possibly null, to the callback through a Handler. Tasks
 * remove their URL from urlList and set the pool's core size to zero once nothing else is pending;
 * loadImage raises it again.
 */
package dcn.libs.HttpConnection;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Handler;
import android.util.Log;
import android.view.View;

import dcn.libs.Utils.DcnBitmapManager;
import dcn.libs.Utils.DcnBitmapUtils;
import dcn.libs.Utils.MD5Util;

import java.io.File;
import java.lang.ref.SoftReference;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadPoolExecutor;

/**
 * @功能描述 : 图片异步加载类
 * 
 */
public class DcnImageLoader {
	
	// ImageView加载图片时回调
	public interface OnImageViewCallback	{
		/**
		 * Declared for callers that also need the view the image belongs to; loadImage takes the
		 * other callback type.
		 */
		public void refresh(Bitmap loadedImage, View view, String url);
	}
	
	// 仅仅获取图片时回调
	public interface OnImageCallback	{
		public void refresh(Bitmap loadedImage, String url);
	}

	/**
	 * Shared with DcnBitmapManager, which fills it with bitmaps decoded from cached files.
	 */
	private Map<String, SoftReference<Bitmap>> imgCache = new HashMap<String, SoftReference<Bitmap>>();
	private DcnBitmapManager manager;
	private String cachePath;
	private Context ctx;
	/**
	 * Bounds for the scaled bitmaps; with the defaults an image is decoded to fit within 300 by
	 * 300.
	 */
	private int maxWidth = 300;
	private int maxHeight = 300;
	/**
	 * Passed to DcnBitmapManager.getBitMapFromUrl when downloading.
	 */
	private int compress = 75;
	private int maxThreadPool = 3;
	/**
	 * URLs with a task queued or running; guarded by synchronizing on the list because pool
	 * threads remove from it.
	 */
	private ArrayList<String> urlList = new ArrayList<String>();
	private View view=null;
	
	// 在主线程中回调
	private Handler handler = new Handler();
	// 线程池
	private ExecutorService threadPool = Executors.newFixedThreadPool(maxThreadPool);

	public DcnImageLoader(Context ctx, String path) {
		this.ctx = ctx;
		this.cachePath = path;
		this.manager = new DcnBitmapManager(this.imgCache, this.ctx, path);
		this.view=new View(ctx);
		this.view.setTag(new Date().getSeconds());
	}

	public DcnImageLoader(Context ctx, String path, int maxWidth,
			int maxHeight, int compress) {
		this.ctx = ctx;
		this.cachePath = path;
		this.maxWidth = maxWidth;
		this.maxHeight = maxHeight;
		this.compress = compress;
		this.manager = new DcnBitmapManager(this.imgCache, this.ctx, path);
		this.view=new View(ctx);
		this.view.setTag(new Date().getSeconds());
	}

	/**
	 * The field initializer's default pool of three threads is replaced here by one sized
	 * maxThreadPool.
	 */
	public DcnImageLoader(Context ctx, String path, int maxWidth,
			int maxHeight, int compress, int maxThreadPool) {
		this.ctx = ctx;
		this.maxThreadPool = maxThreadPool;
		this.threadPool = Executors.newFixedThreadPool(maxThreadPool);
		this.cachePath = path;
		this.maxWidth = maxWidth;
		this.maxHeight = maxHeight;
		this.compress = compress;
		this.manager = new DcnBitmapManager(this.imgCache, this.ctx, path);
		this.view=new View(ctx);
		this.view.setTag(new Date().getSeconds());
	}
	
	/**
	 * Returns a bitmap found in memory or on disk, otherwise null. A null return means either a
	 * task was queued, with the callback called later, or the URL was already in flight, in which
	 * case this callback is not called.
	 */
	public Bitmap loadImage(final String url,
			final OnImageCallback callback) {
		Bitmap bitmap = null;
		try {
			// A disk hit here is decoded at full size, unlike the scaled decode the background
			// task does.
			bitmap = this.manager.getImgFromCache(url);
			Log.i("loadimage", "tag="+String.valueOf(this.view.getTag())+"\n urlList.size="+this.urlList.size()+"\n TastCount="+String.valueOf(((ThreadPoolExecutor)this.threadPool).getTaskCount()-((ThreadPoolExecutor)this.threadPool).getCompletedTaskCount()));
			if (bitmap == null) {
				synchronized (urlList) {
					for(String ac:this.urlList)
					{
						if(url.equalsIgnoreCase(ac))
						{
							Log.i("loadimage", "Same remove url="+ac+"\n");
							return null;
						}
					}
					Log.i("loadimage", "Add Task:url="+url+"\n");
					this.urlList.add(url);
				}
				// If an earlier task zeroed the core size and tasks are still pending, it is
				// restored before submitting.
				if((((ThreadPoolExecutor)threadPool).getTaskCount()-((ThreadPoolExecutor)threadPool).getCompletedTaskCount()>=1)&&(((ThreadPoolExecutor)threadPool).getCorePoolSize()==0))
				{
					((ThreadPoolExecutor)threadPool).setCorePoolSize(this.maxThreadPool);
				}
				threadPool.submit(new Runnable() {
					@Override
					public void run() {
						Bitmap bm = null;
						String filename = MD5Util.createMD5(url);
						File file=new File(cachePath+filename);
						// A cached file that exists but fails to decode is downloaded again;
						// getBitMapFromUrl deletes and rewrites it first.
						if(file.exists()){
							bm = DcnBitmapUtils.getCompressImage(cachePath+filename, maxWidth, maxHeight, 90);
							if (bm == null) {
								bm = manager.getBitMapFromUrl(url, maxWidth, maxHeight, compress);
							}
						}else{
							bm = manager.getBitMapFromUrl(url, maxWidth, maxHeight, compress);
						}

						final Bitmap bitmapFromUrl = bm;
						
						// Posted even when bm is null, so the callback must handle a failed load.
						handler.post(new Runnable() {
							@Override
							public void run() {
								callback.refresh(bitmapFromUrl, url);
							}
						});
						// Removing every case-insensitive match lets a later request for the URL
						// queue a new task.
						synchronized (urlList) {
							Iterator<String> it = urlList.iterator();
							while (it.hasNext())
							{
								if(url.equalsIgnoreCase(it.next()))
								{
									it.remove();
								}
							}
						}
						// This task is still counted, so st <= 1 means it is the last one; the
						// core size then drops to zero so idle threads can exit.
						long st=((ThreadPoolExecutor)threadPool).getTaskCount()-((ThreadPoolExecutor)threadPool).getCompletedTaskCount();
						Log.i("loadimage", "getTaskCount="+st);
						if(st<=1)
						{
							((ThreadPoolExecutor)threadPool).setCorePoolSize(0);
						}
					}
				});
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return bitmap;
	}
	
	/**
	 * Exposes the pool so callers can inspect or manage its tasks.
	 */
	public ThreadPoolExecutor getThreadPool()
	{
		return (ThreadPoolExecutor)this.threadPool;
	}
}
