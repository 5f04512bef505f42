/*
 * Loads files by URL in the background and caches them on disk under names built from the URL's
 * MD5. loadFile first asks DcnFileManager for a known path and returns it at once. Otherwise it
 * records the URL in urlList to drop repeat requests, and submits a download to a fixed thread
 * pool. The download's path is then handed to the callback through a Handler. Each task removes
 * its URL from urlList when done. Tasks also shrink the pool's core size to zero when nothing else
 * is pending, and loadFile raises it again when work is waiting.
 */
package dcn.libs.HttpConnection;

import android.content.Context;
import android.os.Handler;
import android.util.Log;
import android.view.View;

import dcn.libs.Utils.DcnFileManager;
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
 * @功能描述 : 文件异步加载类
 * 
 */
@SuppressWarnings("unused")
public class DcnFileLoader {

	// 文件加载好之后的回调接口
	public interface OnFileDoneCallback
	{
		/**
		 * returnPath is the absolute path of an existing cached file or the result of
		 * writeFile2SDCard, which can be null when the download fails.
		 */
		public void refresh(String returnPath, String url);
	}

	/**
	 * Shared with the DcnFileManager built in the constructor, which reads and fills it; keys are
	 * URLs and values soft references to local paths.
	 */
	private Map<String, SoftReference<String>> fileCachePath = new HashMap<String, SoftReference<String>>();
	private DcnFileManager manager;
	
	private String cachePath;
	private Context ctx;
	/**
	 * Used both to size the pool and to restore its core size after tasks have set it to zero.
	 */
	private int maxThreadPool = 3;
	/**
	 * URLs with a download queued or running, compared case-insensitively; every access
	 * synchronizes on the list itself because pool threads remove entries.
	 */
	private ArrayList<String> urlList = new ArrayList<String>();
	/**
	 * Only its tag, the seconds field of the construction time, is used, and only in log output.
	 */
	private View view=null;
	
	// 在主线程中回调
	private Handler handler = new Handler();
	// 线程池
	private ExecutorService threadPool = Executors.newFixedThreadPool(maxThreadPool);

	public DcnFileLoader(Context ctx, String path) {
		this.ctx = ctx;
		this.cachePath = path;
		this.manager = new DcnFileManager(this.fileCachePath, this.ctx, path);
		this.view=new View(ctx);
		this.view.setTag(new Date().getSeconds());
	}

	/**
	 * The field initializer has already built a three-thread pool before this body runs; it is
	 * replaced by one of maxThreadPool threads.
	 */
	public DcnFileLoader(Context ctx, String path, int maxThreadPool) {
		this.ctx = ctx;
		this.maxThreadPool = maxThreadPool;
		this.threadPool = Executors.newFixedThreadPool(maxThreadPool);
		this.cachePath = path;
		this.manager = new DcnFileManager(this.fileCachePath, this.ctx, path);
		this.view=new View(ctx);
		this.view.setTag(new Date().getSeconds());
	}

	/**
	 * Returns the cached path when one is found, otherwise null. A null return means either a
	 * download was queued, with the callback called later, or the URL was already in flight. In
	 * the in-flight case this caller's callback is never called; only the first caller's is.
	 */
	public String loadFile(final String url, final OnFileDoneCallback callback) {
		String path = null;
		try {
			path = this.manager.getFileFromCache(url);
			Log.i("loadfile", "tag="+this.view.getTag()+"\n urlList.size="+this.urlList.size()+"\n TastCount="+String.valueOf(((ThreadPoolExecutor)this.threadPool).getTaskCount()-((ThreadPoolExecutor)this.threadPool).getCompletedTaskCount()));
			if (path == null) {
				synchronized (urlList) {
					for(String ac:this.urlList)
					{
						if(url.equalsIgnoreCase(ac))
						{
							Log.i("loadfile", "Same remove url="+ac+"\n");
							return null;
						}
					}
					Log.i("loadfile", "Add Task:url="+url+"\n");
					this.urlList.add(url);
				}
				// getTaskCount minus getCompletedTaskCount approximates queued plus running tasks;
				// if a finishing task has zeroed the core size while others remain, the core size
				// is put back to maxThreadPool.
				if((((ThreadPoolExecutor)this.threadPool).getTaskCount()-((ThreadPoolExecutor)this.threadPool).getCompletedTaskCount()>=1)&&(((ThreadPoolExecutor)this.threadPool).getCorePoolSize()==0))
				{
					((ThreadPoolExecutor)this.threadPool).setCorePoolSize(this.maxThreadPool);
				}
				this.threadPool.submit(new Runnable() {
					@Override
					public void run() {
						try {
							String filePath = null;
							String filename = MD5Util.createMD5(url);
							
							// cachePath is joined to the file name without a separator, so it must
							// already end with one.
							File file=new File(cachePath+filename);
							if(file.exists()){
								filePath=file.getAbsolutePath();
							}else{
								filePath = manager.writeFile2SDCard(url);
							}
							final String getFile = filePath;
							// The callback runs on the thread whose Looper the Handler took at
							// construction, not on the pool thread.
							handler.post(new Runnable() {
								@Override
								public void run() {
									callback.refresh(getFile, url);
								}
							});
							// Every case-insensitive match is removed so that a later loadFile for
							// this URL can queue it again.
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
							// The count still includes this running task, so st <= 1 means no
							// other task is queued or running; the core size then drops to zero so
							// idle workers can exit.
							long st=((ThreadPoolExecutor)threadPool).getTaskCount()-((ThreadPoolExecutor)threadPool).getCompletedTaskCount();
							Log.i("loadfile", "getTaskCount="+st);
							if(st<=1)
							{
								((ThreadPoolExecutor)threadPool).setCorePoolSize(0);
							}
						} catch (Exception e) {
							// An exception here skips the remaining steps, so depending on where
							// it is thrown the callback may not be posted and the URL may stay in
							// urlList.
							e.printStackTrace();
						}
					}
				});
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return path;
	}
}
