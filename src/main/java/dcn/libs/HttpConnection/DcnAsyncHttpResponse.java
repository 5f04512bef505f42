/*
 * Runs HTTP requests on a background thread and delivers their results to listener callbacks
 * through an Android Handler. A caller configures the outer object's fields, either through one of
 * the dcnAsyncHttp... methods or through setters, and then calls Start. Start copies the current
 * fields into a new HttpThread and starts a Thread for it. HttpThread calls DcnHttpConnection and
 * wraps the outcome in a Message: what holds a status code, arg1 the RequestMethod ordinal and obj
 * the response. The handler maps the ordinal back to a mode and calls the matching listener. The
 * multi-file modes also read cancel flags kept on the outer object, checked between files.
 */
package dcn.libs.HttpConnection;

import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import java.util.ArrayList;
import java.util.Map;

import dcn.libs.HttpConnection.DcnHttpConnection.OnDownLoadListener;
import dcn.libs.HttpConnection.DcnHttpConnection.OnUploadListener;

public class DcnAsyncHttpResponse {

	/**
	 * Status codes carried in Message.what, each value distinct so the handler can tell events
	 * apart. ONDONE and ONERROR end a run. SINGLE_ONDONE and SINGLE_ONDERROE report one file of a
	 * multi-file run. ONSTART_DOWNLOAD, ONSTART_UPLOAD and ONCANCEL mark the start or early end of
	 * a multi-file run.
	 */
	final int ONDONE = 800;
	final int ONERROR = 801;
	final int SINGLE_ONDONE = 808;
	final int SINGLE_ONDERROE = 809;
	final int ONSTART_DOWNLOAD = 806;
	final int ONSTART_UPLOAD = 807;
	final int ONCANCEL = 804;

	/**
	 * Selects both which DcnHttpConnection call HttpThread makes and which listener the handler
	 * notifies. Its ordinal travels in Message.arg1 and is turned back into a constant with
	 * values(), so both sides use the same ordering.
	 */
	enum RequestMethod {
		post, get, downFile, getBitmap, postFile, downFileWithProgress, postFileWithProgress, downMultiFileWithProgress, postMultiFileWithProgress,postFilePlusAutoReturn
	};

	private String urlStr;
	/**
	 * Last configured mode, read by Start and by both cancel methods. A running HttpThread keeps
	 * its own copy, so changing this field does not alter a request already started.
	 */
	private RequestMethod requestMethod = RequestMethod.get;
	/**
	 * Default for timeOut until a dcnAsyncHttp... call or setTimeOut overwrites it; the value is
	 * passed unchanged to DcnHttpConnection.
	 */
	final int TIMEOUT = 15000;
	private String charset = "UTF-8";
	private int timeOut = TIMEOUT;
	/**
	 * These request fields persist between requests. Each dcnAsyncHttp... method overwrites only
	 * the fields its mode uses, so a value set for an earlier request stays until it is set again.
	 */
	private ArrayList<RequestProperty> requestPropertys = null;
	private Map<String, String> params = null;
	private String fileName;
	private String fileMIME;
	private String fileField;
	private boolean replaceFile;
	private ArrayList<DownFileInfo> fileInfos;
	private ArrayList<UpFileInfo> upFileInfos;
	/**
	 * Written by cancelMultiFileDown and cancelPostMultiFile on the caller's thread and read by
	 * the worker's loop before each file. The worker resets the flag to false when it reports the
	 * cancel.
	 */
	private boolean isCancelMultiFileDown = false;
	private boolean isCancelPostMultiFile = false;
	private int maxWidth;
	private int maxHeight;
	private String tempPath;
//返回值
	private OnDcnAsyncHttpResponseStr onDcnAsyncHttpResponseStr;
	private OnDcnAsyncHttpResponseBitmap onDcnAsyncHttpResponseBitmap;
	private OnDcnAsyncHttpResponseDownFile onDcnAsyncHttpResponseDownFile;
	/**
	 * Progress listeners for the WithProgress single-file modes. They are handed straight to
	 * DcnHttpConnection rather than being called through the handler.
	 */
	private OnUploadListener onUploadListener;
	private OnDownLoadListener onDownLoadListener;
	/**
	 * Listeners for the multi-file modes; the handler calls them for the start, per-file, cancel
	 * and final events.
	 */
	private OnDownMultiFile onDownMultiFile;
	private OnUpMultiFile onUpMultiFile;

	/**
	 * For one run, onStartDownload comes first with the list size. For each attempted file, either
	 * onSingleDone or onError follows with the file's index in the DownFileInfo list. Last comes
	 * onCancel or onAllDone with the number of files attempted.
	 */
	public interface OnDownMultiFile {
		/**
		 * 单个文件下载失败
		 * 
		 * @param errorCode
		 * @param ex
		 */
		public boolean onError(int i, int errorCode, Exception ex);

		/**
		 * 单个文件下载完毕
		 * 
		 * @param isSucess
		 *            是否下载成功
		 */
		public boolean onSingleDone(int i, boolean isSucess);

		/**
		 * 所有文件下载
		 * 
		 * @param count
		 *            文件总个数
		 */
		public void onAllDone(int count);

		/**
		 * 文件开始下载
		 * 
		 * @param count
		 *            文件总个数
		 * */
		public void onStartDownload(int count);

		/**
		 * 文件下载取消
		 * 
		 * @param count
		 *            下载完毕文件数
		 * */
		public void onCancel(int count);
	}
	
	/**
	 * Same event order as OnDownMultiFile, with i indexing the UpFileInfo list. onSingleDone
	 * receives the str field of that file's HttpResponseStr.
	 */
	public interface OnUpMultiFile {
		/**
		 * 单个文件上传失败
		 * 
		 * @param errorCode
		 * @param ex
		 */
		public boolean onError(int i, int errorCode, Exception ex);

		/**
		 * 单个文件上传完毕
		 * 
		 * @param response
		 *            服务器返回信息
		 */
		public void onSingleDone(int i, String response);

		/**
		 * 所有文件上传
		 * 
		 * @param count
		 *            文件总个数
		 */
		public void onAllDone(int count);

		/**
		 * 文件开始上传
		 * 
		 * @param count
		 *            文件总个数
		 * */
		public void onStartUpload(int count);

		/**
		 * 文件上传取消
		 * 
		 * @param count
		 *            上传完毕文件数
		 * */
		public void onCancel(int count);
	}

	/**
	 * Receives the outcome of post, get, postFile, postFileWithProgress and
	 * postFilePlusAutoReturn. Both methods read their arguments from the same HttpResponseStr.
	 */
	public interface OnDcnAsyncHttpResponseStr {
		/**
		 * 成功检索到服务器返回值
		 * 
		 * @param responseStr
		 *            服务器返回值
		 */
		public void onDone(String responseStr);

		/**
		 * 检索服务器返回值失败
		 * 
		 * @param errorCode
		 * @param ex
		 */
		public void onError(int errorCode, Exception ex);
	}

	/**
	 * Receives the outcome of a getBitmap request, taken from an HttpResponseBitmap.
	 */
	public interface OnDcnAsyncHttpResponseBitmap {
		/**
		 * 成功检索到服务器返回图片
		 * 
		 * @param bitmap
		 *            服务器返回图片
		 */
		public void onDone(Bitmap bitmap);

		/**
		 * 检索服务器返回值失败
		 * 
		 * @param errorCode
		 * @param ex
		 */
		public void onError(int errorCode, Exception ex);
	}

	/**
	 * Receives the outcome of downFile and downFileWithProgress. onDone is called whenever the
	 * response carries no exception, and isSucess then reports the download's own result.
	 */
	public interface OnDcnAsyncHttpResponseDownFile {
		/**
		 * 文件下载完毕
		 * 
		 * @param isSucess
		 *            是否下载成功
		 */
		public void onDone(boolean isSucess);

		/**
		 * 检索服务器返回值失败
		 * 
		 * @param errorCode
		 * @param ex
		 */
		public void onError(int errorCode, Exception ex);
	}

	/**
	 * Handler's no-argument constructor binds to the Looper of the thread that constructs this
	 * object, and throws if that thread has none. Every listener callback below runs on that
	 * thread, not on the worker.
	 */
	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			// arg1 holds the RequestMethod ordinal set by HttpThread. Messages of a mode always
			// reach that mode's listener, and a what code not listed for the mode is ignored.
			switch (RequestMethod.values()[msg.arg1]) {
			case post:
			case get:
			case postFile:
			case postFileWithProgress:
			case postFilePlusAutoReturn:
				// The cast holds because HttpThread puts an HttpResponseStr in obj for every mode
				// in this group.
				if (msg.what == ONDONE) {
					onDcnAsyncHttpResponseStr
							.onDone(((HttpResponseStr) msg.obj).str);
				} else if (msg.what == ONERROR) {
					onDcnAsyncHttpResponseStr.onError(
							((HttpResponseStr) msg.obj).errorCode,
							((HttpResponseStr) msg.obj).ex);
				}
				break;
			case downFile:
			case downFileWithProgress:
				if (msg.what == ONDONE) {
					onDcnAsyncHttpResponseDownFile
							.onDone(((HttpResponseDownFile) msg.obj).isSucess);
				} else if (msg.what == ONERROR) {
					onDcnAsyncHttpResponseDownFile.onError(
							((HttpResponseDownFile) msg.obj).errorCode,
							((HttpResponseDownFile) msg.obj).ex);
				}
				break;
			case getBitmap:
				if (msg.what == ONDONE) {
					onDcnAsyncHttpResponseBitmap
							.onDone(((HttpResponseBitmap) msg.obj).bitmap);
				} else if (msg.what == ONERROR) {
					onDcnAsyncHttpResponseBitmap.onError(
							((HttpResponseBitmap) msg.obj).errorCode,
							((HttpResponseBitmap) msg.obj).ex);
				}
				break;
			case downMultiFileWithProgress:
				if (msg.what == ONDONE) {
					// arg2 is the number of files attempted, which equals the list size when the
					// run was not cancelled.
					onDownMultiFile.onAllDone(msg.arg2);
				} else if (msg.what == SINGLE_ONDONE) {
					// For a successful file, obj is the boxed isSucess flag rather than the
					// response object. Errors carry the whole HttpResponseDownFile.
					onDownMultiFile.onSingleDone(msg.arg2,
							(Boolean) msg.obj);
				} else if (msg.what == SINGLE_ONDERROE) {
					onDownMultiFile.onError(msg.arg2,
							((HttpResponseDownFile) msg.obj).errorCode,
							((HttpResponseDownFile) msg.obj).ex);
				} else if (msg.what == ONSTART_DOWNLOAD) {
					onDownMultiFile.onStartDownload(msg.arg2);
				} else if (msg.what == ONCANCEL) {
					onDownMultiFile.onCancel(msg.arg2);
				}
				break;
			case postMultiFileWithProgress:
				if (msg.what == ONDONE) {
					onUpMultiFile.onAllDone(msg.arg2);
				} else if (msg.what == SINGLE_ONDONE) {
					// Uploads carry the HttpResponseStr in obj for both success and error; only
					// its str reaches onSingleDone.
					onUpMultiFile.onSingleDone(msg.arg2,
							((HttpResponseStr) msg.obj).str);
				} else if (msg.what == SINGLE_ONDERROE) {
					onUpMultiFile.onError(msg.arg2,
							((HttpResponseStr) msg.obj).errorCode,
							((HttpResponseStr) msg.obj).ex);
				} else if (msg.what == ONSTART_UPLOAD) {
					onUpMultiFile.onStartUpload(msg.arg2);
				} else if (msg.what == ONCANCEL) {
					onUpMultiFile.onCancel(msg.arg2);
				}
				break;
			}
		}
	};

	/**
	 * Configures a GET and starts it; the result reaches the listener set by
	 * setOnDcnAsyncHttpResponseStr.
	 */
	public void dcnAsyncHttpGetResponse(String urlStr, String charset,
			int timeOut, ArrayList<RequestProperty> requestPropertys) {
		setRequestMethod(RequestMethod.get);
		setUrlStr(urlStr);
		setCharset(charset);
		setTimeOut(timeOut);
		setRequestPropertys(requestPropertys);
		Start();
	}

	/**
	 * Starts a bitmap fetch. maxWidth, maxHeight and tempPath go unchanged to
	 * DcnHttpConnection.HttpGetForBitmap, and the result reaches onDcnAsyncHttpResponseBitmap.
	 */
	public void dcnAsyncHttpGetBitmapResponse(String urlStr, String charset,
			int timeOut, ArrayList<RequestProperty> requestPropertys,
			int maxWidth, int maxHeight, String tempPath) {
		setRequestMethod(RequestMethod.getBitmap);
		setUrlStr(urlStr);
		setCharset(charset);
		setTimeOut(timeOut);
		setRequestPropertys(requestPropertys);
		setMaxWidth(maxWidth);
		setMaxHeight(maxHeight);
		setTempPath(tempPath);
		Start();
	}

	/**
	 * Configures a POST with params and starts it; the result reaches onDcnAsyncHttpResponseStr.
	 */
	public void dcnAsyncHttpPostResponse(String urlStr,
			Map<String, String> params, String charset, int timeOut,
			ArrayList<RequestProperty> requestPropertys) {
		setRequestMethod(RequestMethod.post);
		setUrlStr(urlStr);
		setCharset(charset);
		setTimeOut(timeOut);
		setRequestPropertys(requestPropertys);
		setParams(params);
		Start();
	}

	/**
	 * fileName and replaceFile are passed to DcnHttpConnection.HttpDownFile; the outcome reaches
	 * onDcnAsyncHttpResponseDownFile.
	 */
	public void dcnAsyncHttpDownFileResponse(String urlStr, String charset,
			int timeOut, ArrayList<RequestProperty> requestPropertys,
			String fileName, boolean replaceFile) {
		setRequestMethod(RequestMethod.downFile);
		setUrlStr(urlStr);
		setCharset(charset);
		setTimeOut(timeOut);
		setRequestPropertys(requestPropertys);
		setFileName(fileName);
		setReplaceFile(replaceFile);
		Start();
	}

	/**
	 * No URL is set here, because each DownFileInfo supplies its own url and fileName. charset,
	 * timeOut, the request properties and replaceFile apply to every file.
	 */
	public void dcnAsyncHttpDownMultiFileWithProgressResponse(String charset,
			int timeOut, ArrayList<RequestProperty> requestPropertys,
			ArrayList<DownFileInfo> fileInfos, boolean replaceFile,
			OnDownMultiFile onDownMultiFile) {
		setRequestMethod(RequestMethod.downMultiFileWithProgress);
		setCharset(charset);
		setTimeOut(timeOut);
		setRequestPropertys(requestPropertys);
		setFileInfos(fileInfos);
		setReplaceFile(replaceFile);
		setOnDownMultiFile(onDownMultiFile);
		Start();
	}

	/**
	 * Like dcnAsyncHttpDownFileResponse, but also passes onDownLoadListener to HttpDownFile. The
	 * final outcome still reaches onDcnAsyncHttpResponseDownFile.
	 */
	public void dcnAsyncHttpDownFileWithProgressResponse(String urlStr,
			String charset, int timeOut,
			ArrayList<RequestProperty> requestPropertys, String fileName,
			boolean replaceFile, OnDownLoadListener onDownLoadListener) {
		setRequestMethod(RequestMethod.downFileWithProgress);
		setUrlStr(urlStr);
		setCharset(charset);
		setTimeOut(timeOut);
		setRequestPropertys(requestPropertys);
		setFileName(fileName);
		setReplaceFile(replaceFile);
		setOnDownLoadListener(onDownLoadListener);
		Start();
	}

	/**
	 * Uploads one file as fileField with fileMIME alongside params; the response string reaches
	 * onDcnAsyncHttpResponseStr.
	 */
	public void dcnAsyncHttpPostFileResponse(String urlStr, String charset,
			int timeOut, ArrayList<RequestProperty> requestPropertys,
			Map<String, String> params, String fileField, String fileMIME,
			String fileName) {
		setRequestMethod(RequestMethod.postFile);
		setUrlStr(urlStr);
		setCharset(charset);
		setTimeOut(timeOut);
		setRequestPropertys(requestPropertys);
		setParams(params);
		setFileField(fileField);
		setFileName(fileName);
		setFileMIME(fileMIME);
		Start();
	}
	
	/**
	 * Same setup as dcnAsyncHttpPostFileResponse. The only difference is that HttpThread calls
	 * HttpPostFileForStr with a trailing true argument.
	 */
	public void dcnAsyncHttpPostFilePlusAutoReturnResponse(String urlStr, String charset,
			int timeOut, ArrayList<RequestProperty> requestPropertys,
			Map<String, String> params, String fileField, String fileMIME,
			String fileName) {
		setRequestMethod(RequestMethod.postFilePlusAutoReturn);
		setUrlStr(urlStr);
		setCharset(charset);
		setTimeOut(timeOut);
		setRequestPropertys(requestPropertys);
		setParams(params);
		setFileField(fileField);
		setFileName(fileName);
		setFileMIME(fileMIME);
		Start();
	}

	/**
	 * Same setup as dcnAsyncHttpPostFileResponse, plus onUploadListener, which HttpThread passes
	 * to HttpPostFileForStr.
	 */
	public void dcnAsyncHttpPostFileWithProgressResponse(String urlStr,
			String charset, int timeOut,
			ArrayList<RequestProperty> requestPropertys,
			Map<String, String> params, String fileField, String fileMIME,
			String fileName, OnUploadListener onUploadListener) {
		setRequestMethod(RequestMethod.postFileWithProgress);
		setUrlStr(urlStr);
		setCharset(charset);
		setTimeOut(timeOut);
		setRequestPropertys(requestPropertys);
		setParams(params);
		setFileField(fileField);
		setFileName(fileName);
		setFileMIME(fileMIME);
		setOnUploadListener(onUploadListener);
		Start();
	}
	
	/**
	 * Each UpFileInfo supplies its own url, params, fileField, fileMIME and fileName. charset,
	 * timeOut and the request properties are shared by every upload.
	 */
	public void dcnAsyncHttpPostMultiFileWithProgressResponse(String charset, int timeOut,
			ArrayList<RequestProperty> requestPropertys,
			ArrayList<UpFileInfo> upFileInfos,OnUpMultiFile onUpMultiFile) {
		setRequestMethod(RequestMethod.postMultiFileWithProgress);
		setCharset(charset);
		setTimeOut(timeOut);
		setRequestPropertys(requestPropertys);
		setUpFileInfos(upFileInfos);
		setOnUpMultiFile(onUpMultiFile);
		Start();
	}

	/**
	 * Sets the flag only when the last configured mode is a multi-file download. The loop notices
	 * it before the next file, so the file in progress still finishes. A flag set while no loop
	 * runs stays set, so the next multi-file download stops before its first file and reports
	 * onCancel(0).
	 */
	public void cancelMultiFileDown() {
		if (requestMethod == RequestMethod.downMultiFileWithProgress) {
			isCancelMultiFileDown = true;
		}
	}
	
	/**
	 * Same rule as cancelMultiFileDown, applied to multi-file uploads.
	 */
	public void cancelPostMultiFile() {
		if (requestMethod == RequestMethod.postMultiFileWithProgress) {
			isCancelPostMultiFile = true;
		}
	}

	/**
	 * Copies the current field values into a new HttpThread, starts it on a new Thread and returns
	 * at once. Each call starts another request, even if one from this object is still running.
	 * Each case passes only the fields its mode uses, matching one HttpThread constructor.
	 */
	public void Start() {
		switch (requestMethod) {
		case post:
			new Thread(new HttpThread(handler, requestMethod, urlStr, params,
					charset, timeOut, requestPropertys)).start();
			break;
		case get:
			new Thread(new HttpThread(handler, requestMethod, urlStr, charset,
					timeOut, requestPropertys)).start();
			break;
		case downFile:
			new Thread(new HttpThread(handler, requestMethod, urlStr, charset,
					timeOut, requestPropertys, fileName, replaceFile)).start();
			break;
		case getBitmap:
			new Thread(new HttpThread(handler, requestMethod, urlStr, charset,
					timeOut, requestPropertys, maxWidth, maxHeight, tempPath)).start();
			break;
		case postFile:
			new Thread(new HttpThread(handler, requestMethod, urlStr, params,
					fileField, fileMIME, fileName, charset, timeOut,
					requestPropertys)).start();
			break;
		case downFileWithProgress:
			new Thread(new HttpThread(handler, requestMethod, urlStr, charset,
					timeOut, requestPropertys, fileName, replaceFile,
					getOnDownLoadListener())).start();
			break;
		case postFileWithProgress:
			new Thread(new HttpThread(handler, requestMethod, urlStr, params,
					fileField, fileMIME, fileName, charset, timeOut,
					requestPropertys, onUploadListener)).start();
			break;
		case downMultiFileWithProgress:
			new Thread(new HttpThread(handler, requestMethod, charset, timeOut,
					requestPropertys, fileInfos, replaceFile, onDownMultiFile))
					.start();
			break;
			case postMultiFileWithProgress:
			new Thread(new HttpThread(handler, requestMethod, charset, timeOut,
							upFileInfos, requestPropertys, onUpMultiFile))
							.start();
							break;
		case postFilePlusAutoReturn:
				new Thread(new HttpThread(handler, requestMethod, urlStr, params,
						fileField, fileMIME, fileName, charset, timeOut,
						requestPropertys)).start();
			break;
		}

	}

	/**
	 * Holds its own copy of one request's settings and runs the request on the worker thread. As
	 * an inner class, it also reads the outer cancel flags.
	 */
	private class HttpThread implements Runnable {
		private Handler handle = null;
		private RequestMethod requestMethod = RequestMethod.get;
		private DcnHttpConnection dcnHttpConnection = null;
		private String charset;
		private int timeOut;
		private ArrayList<RequestProperty> requestPropertys;
		private ArrayList<UpFileInfo> upFileInfos;
		private OnUpMultiFile onUpMultiFile;
		private ArrayList<DownFileInfo> fileInfos;
		private boolean replaceFile;
		private OnDownMultiFile onDownMultiFile;
		private String urlStr;
		private int maxWidth;
		private int maxHeight;
		private String tempPath;
		private String fileName;
		private OnDownLoadListener onDownLoadListener;
		private Map<String, String> params;
		private String fileField;
		private String fileMIME;
		private OnUploadListener onUploadListener;

		public HttpThread(Handler hander, RequestMethod requestMethod,
				String charset, int timeOut,ArrayList<UpFileInfo> upFileInfos,
				ArrayList<RequestProperty> requestPropertys,
				OnUpMultiFile onUpMultiFile) {
			this.handle = hander;
			this.requestMethod = requestMethod;
			this.charset = charset;
			this.timeOut = timeOut;
			this.requestPropertys = requestPropertys;
			this.upFileInfos = upFileInfos;
			this.onUpMultiFile = onUpMultiFile;
			// File and multi-file modes call instance methods of DcnHttpConnection, so these
			// constructors create one. A multi-file run reuses that single object for every file.
			this.dcnHttpConnection = new DcnHttpConnection();
		}
		
		public HttpThread(Handler hander, RequestMethod requestMethod,
				String charset, int timeOut,
				ArrayList<RequestProperty> requestPropertys,
				ArrayList<DownFileInfo> fileInfos, boolean replaceFile,
				OnDownMultiFile onDownMultiFile) {
			this.handle = hander;
			this.requestMethod = requestMethod;
			this.charset = charset;
			this.timeOut = timeOut;
			this.requestPropertys = requestPropertys;
			this.fileInfos = fileInfos;
			this.replaceFile = replaceFile;
			this.onDownMultiFile = onDownMultiFile;
			this.dcnHttpConnection = new DcnHttpConnection();
		}

		/**
		 * No DcnHttpConnection is created, because run reaches get and post through static
		 * DcnHttpConnection methods.
		 */
		public HttpThread(Handler hander, RequestMethod requestMethod,
				String urlStr, String charset, int timeOut,
				ArrayList<RequestProperty> requestPropertys) {
			this.handle = hander;
			this.requestMethod = requestMethod;
			this.urlStr = urlStr;
			this.charset = charset;
			this.timeOut = timeOut;
			this.requestPropertys = requestPropertys;
		}
		
		/**
		 * Also creates no DcnHttpConnection, because getBitmap uses the static HttpGetForBitmap.
		 */
		public HttpThread(Handler hander, RequestMethod requestMethod,
				String urlStr, String charset, int timeOut,
				ArrayList<RequestProperty> requestPropertys,int maxWidth,int maxHeight,String tempPath) {
			this.handle = hander;
			this.requestMethod = requestMethod;
			this.urlStr = urlStr;
			this.charset = charset;
			this.timeOut = timeOut;
			this.requestPropertys = requestPropertys;
			this.maxWidth = maxWidth;
			this.maxHeight = maxHeight;
			this.tempPath = tempPath;
		}

		public HttpThread(Handler hander, RequestMethod requestMethod,
				String urlStr, String charset, int timeOut,
				ArrayList<RequestProperty> requestPropertys, String fileName,
				boolean replaceFile) {
			this.handle = hander;
			this.requestMethod = requestMethod;
			this.urlStr = urlStr;
			this.charset = charset;
			this.timeOut = timeOut;
			this.requestPropertys = requestPropertys;
			this.fileName = fileName;
			this.replaceFile = replaceFile;
			this.dcnHttpConnection = new DcnHttpConnection();
		}

		public HttpThread(Handler hander, RequestMethod requestMethod,
				String urlStr, String charset, int timeOut,
				ArrayList<RequestProperty> requestPropertys, String fileName,
				boolean replaceFile, OnDownLoadListener onDownLoadListener) {
			this.handle = hander;
			this.requestMethod = requestMethod;
			this.urlStr = urlStr;
			this.charset = charset;
			this.timeOut = timeOut;
			this.requestPropertys = requestPropertys;
			this.fileName = fileName;
			this.replaceFile = replaceFile;
			this.onDownLoadListener = onDownLoadListener;
			this.dcnHttpConnection = new DcnHttpConnection();
		}

		public HttpThread(Handler hander, RequestMethod requestMethod,
				String urlStr, Map<String, String> params, String charset,
				int timeOut, ArrayList<RequestProperty> requestPropertys) {
			this.handle = hander;
			this.requestMethod = requestMethod;
			this.urlStr = urlStr;
			this.charset = charset;
			this.timeOut = timeOut;
			this.requestPropertys = requestPropertys;
			this.params = params;
		}

		/**
		 * Shared by postFile and postFilePlusAutoReturn; run picks the HttpPostFileForStr overload
		 * by requestMethod.
		 */
		public HttpThread(Handler hander, RequestMethod requestMethod,
				String urlStr, Map<String, String> params, String fileField,
				String fileMIME, String fileName, String charset, int timeOut,
				ArrayList<RequestProperty> requestPropertys) {
			this.handle = hander;
			this.requestMethod = requestMethod;
			this.urlStr = urlStr;
			this.charset = charset;
			this.timeOut = timeOut;
			this.requestPropertys = requestPropertys;
			this.params = params;
			this.fileField = fileField;
			this.fileName = fileName;
			this.fileMIME = fileMIME;
			this.dcnHttpConnection = new DcnHttpConnection();
		}

		public HttpThread(Handler hander, RequestMethod requestMethod,
				String urlStr, Map<String, String> params, String fileField,
				String fileMIME, String fileName, String charset, int timeOut,
				ArrayList<RequestProperty> requestPropertys,
				OnUploadListener onUploadListener) {
			this.handle = hander;
			this.requestMethod = requestMethod;
			this.urlStr = urlStr;
			this.charset = charset;
			this.timeOut = timeOut;
			this.requestPropertys = requestPropertys;
			this.params = params;
			this.fileField = fileField;
			this.fileName = fileName;
			this.fileMIME = fileMIME;
			this.onUploadListener = onUploadListener;
			this.dcnHttpConnection = new DcnHttpConnection();
		}

		@Override
		public void run() {
			// This message carries the final event. Start and per-file events use messages
			// obtained separately, because a Message cannot be sent twice.
			Message message = handle.obtainMessage();
			try {
				HttpResponseStr httpResponseStr = null;
				HttpResponseBitmap httpResponseBitmap = null;
				HttpResponseDownFile httpResponseDownFile = null;
				// The first switch performs the request; the second one below turns its result
				// into the final message.
				switch (requestMethod) {
				case post:
					httpResponseStr = DcnHttpConnection.HttpPostForStr(urlStr,
							charset, timeOut, requestPropertys, params);
					break;
				case get:
					httpResponseStr = DcnHttpConnection.HttpGetForStr(urlStr,
							charset, timeOut, requestPropertys);
					break;
				case downFile:
					httpResponseDownFile = dcnHttpConnection.HttpDownFile(
							urlStr, charset, timeOut, requestPropertys,
							fileName, replaceFile);
					break;
				case getBitmap:
					httpResponseBitmap = DcnHttpConnection.HttpGetForBitmap(
							urlStr, charset, timeOut, requestPropertys,
							maxWidth,maxHeight,tempPath);
					break;
				case postFile:
					httpResponseStr = dcnHttpConnection.HttpPostFileForStr(
							urlStr, charset, timeOut, requestPropertys, params,
							fileField, fileMIME, fileName);
					break;
				case downFileWithProgress:
					httpResponseDownFile = dcnHttpConnection.HttpDownFile(
							urlStr, charset, timeOut, requestPropertys,
							fileName, replaceFile, onDownLoadListener);
					break;
				case postFileWithProgress:
					httpResponseStr = dcnHttpConnection.HttpPostFileForStr(
							urlStr, charset, timeOut, requestPropertys, params,
							fileField, fileMIME, fileName, onUploadListener);
					break;
					case downMultiFileWithProgress:
					Message msgs = handle.obtainMessage();
					msgs.what = ONSTART_DOWNLOAD;
					msgs.arg1 = requestMethod.ordinal();
					// The start event reports the list size, e.g. 5 for five DownFileInfo entries.
					// An empty list gives onStartDownload(0), then onAllDone(0).
					msgs.arg2 = fileInfos.size();
					handle.sendMessage(msgs);
					int i;
					// The flag and size() are tested before each file, so a cancel stops the run
					// between files, never in the middle of one.
					for (i = 0; i < fileInfos.size()
							&& !isCancelMultiFileDown; i++) {
						httpResponseDownFile = dcnHttpConnection.HttpDownFile(
								fileInfos.get(i).url, charset, timeOut,
								requestPropertys, fileInfos.get(i).fileName,
								replaceFile);
						// Success is judged by ex alone, so a download with no exception goes to
						// onSingleDone even when isSucess is false.
						if (httpResponseDownFile.ex == null) {
							Message msg = handle.obtainMessage();
							msg.what = SINGLE_ONDONE;
							msg.arg1 = requestMethod.ordinal();
							msg.arg2 = i;
							msg.obj = httpResponseDownFile.isSucess;
							handle.sendMessage(msg);
						} else {
							Message msg = handle.obtainMessage();
							msg.what = SINGLE_ONDERROE;
							msg.arg1 = requestMethod.ordinal();
							msg.arg2 = i;
							msg.obj = httpResponseDownFile;
							handle.sendMessage(msg);
						}
					}
					// i counts the files attempted. With five files and a cancel during index 2, i
					// stops at 3 and onCancel(3) fires; without a cancel, i equals the list size.
					// Resetting the flag here lets the next run of this object proceed.
					if (isCancelMultiFileDown) {
						isCancelMultiFileDown = false;
						message.what = ONCANCEL;
						message.arg1 = requestMethod.ordinal();
						message.arg2 = i;
					} else {
						message.what = ONDONE;
						message.arg1 = requestMethod.ordinal();
						message.arg2 = i;
					}
					break;
					case postMultiFileWithProgress:
					Message upmsgs = handle.obtainMessage();
					upmsgs.what = ONSTART_UPLOAD;
					upmsgs.arg1 = requestMethod.ordinal();
					upmsgs.arg2 = upFileInfos.size();
					handle.sendMessage(upmsgs);
					int ui;
					for (ui = 0; ui < upFileInfos.size()
							&& !isCancelPostMultiFile; ui++) {
						// Uses the overload without a listener, so no per-file upload progress is
						// reported; only the per-file done or error messages are sent.
						httpResponseStr = dcnHttpConnection.HttpPostFileForStr(
								upFileInfos.get(ui).url, charset, timeOut,
								requestPropertys, upFileInfos.get(ui).params,
								upFileInfos.get(ui).fileField,
								upFileInfos.get(ui).fileMIME,
								upFileInfos.get(ui).fileName);
						if (httpResponseStr.ex == null) {
							Message msg = handle.obtainMessage();
							msg.what = SINGLE_ONDONE;
							msg.arg1 = requestMethod.ordinal();
							msg.arg2 = ui;
							msg.obj = httpResponseStr;
							handle.sendMessage(msg);
						} else {
							Message msg = handle.obtainMessage();
							msg.what = SINGLE_ONDERROE;
							msg.arg1 = requestMethod.ordinal();
							msg.arg2 = ui;
							msg.obj = httpResponseStr;
							handle.sendMessage(msg);
						}
					}
					// ui is counted the same way as i in the download branch, e.g. onCancel(3)
					// after three attempted uploads.
					if (isCancelPostMultiFile) {
						isCancelPostMultiFile = false;
						message.what = ONCANCEL;
						message.arg1 = requestMethod.ordinal();
						message.arg2 = ui;
					} else {
						message.what = ONDONE;
						message.arg1 = requestMethod.ordinal();
						message.arg2 = ui;
					}
					break;
				case postFilePlusAutoReturn:
					httpResponseStr = dcnHttpConnection.HttpPostFileForStr(
							urlStr, charset, timeOut, requestPropertys, params,
							fileField, fileMIME, fileName,true);
					break;
				}
				// Multi-file modes have no case here, so the final message keeps the what and arg2
				// set after their loop.
				switch (requestMethod) {
				case post:
				case get:
				case postFile:
				case postFileWithProgress:
				case postFilePlusAutoReturn:
					// A response counts as success when ex is null. The whole response object goes
					// in obj, and the handler picks out the fields its listener needs.
					if (httpResponseStr.ex == null) {
						message.what = ONDONE;
						message.arg1 = requestMethod.ordinal();
						message.obj = httpResponseStr;
					} else {
						message.what = ONERROR;
						message.arg1 = requestMethod.ordinal();
						message.obj = httpResponseStr;
					}
					break;
				case downFile:
				case downFileWithProgress:
					if (httpResponseDownFile.ex == null) {
						message.what = ONDONE;
						message.arg1 = requestMethod.ordinal();
						message.obj = httpResponseDownFile;
					} else {
						message.what = ONERROR;
						message.arg1 = requestMethod.ordinal();
						message.obj = httpResponseDownFile;
					}
					break;
				case getBitmap:
					if (httpResponseBitmap.ex == null) {
						message.what = ONDONE;
						message.arg1 = requestMethod.ordinal();
						message.obj = httpResponseBitmap;
					} else {
						message.what = ONERROR;
						message.arg1 = requestMethod.ordinal();
						message.obj = httpResponseBitmap;
					}
					break;
				}
				// Sent once per run after the request finishes. A Handler delivers messages sent
				// from one thread in order, so onAllDone or onCancel comes after every per-file
				// event.
				handle.sendMessage(message);

			} catch (Exception ex) {
				ex.printStackTrace();
				Log.e("DcnAsyncHttpReponse", "Run Error");
			}

		}
	}

	/**
	 * A setter called after Start affects only later requests, because the running HttpThread
	 * already holds its own field values.
	 */
	public RequestMethod getRequestMethod() {
		return requestMethod;
	}

	/**
	 * Setting the mode and then calling Start runs that mode with whatever fields are currently
	 * set, including values left from earlier requests.
	 */
	public void setRequestMethod(RequestMethod requestMethod) {
		this.requestMethod = requestMethod;
	}

	public String getUrlStr() {
		return urlStr;
	}

	public void setUrlStr(String urlStr) {
		this.urlStr = urlStr;
	}

	public String getCharset() {
		return charset;
	}

	public void setCharset(String charset) {
		this.charset = charset;
	}

	public int getTimeOut() {
		return timeOut;
	}

	public void setTimeOut(int timeOut) {
		this.timeOut = timeOut;
	}

	public ArrayList<RequestProperty> getRequestPropertys() {
		return requestPropertys;
	}

	public void setRequestPropertys(
			ArrayList<RequestProperty> requestPropertys) {
		this.requestPropertys = requestPropertys;
	}

	public Map<String, String> getParams() {
		return params;
	}

	public void setParams(Map<String, String> params) {
		this.params = params;
	}

	public String getFileName() {
		return fileName;
	}

	public void setFileName(String fileName) {
		this.fileName = fileName;
	}

	public String getFileMIME() {
		return fileMIME;
	}

	public void setFileMIME(String fileMIME) {
		this.fileMIME = fileMIME;
	}

	public String getFileField() {
		return fileField;
	}

	public void setFileField(String fileField) {
		this.fileField = fileField;
	}

	public boolean isReplaceFile() {
		return replaceFile;
	}

	public void setReplaceFile(boolean replaceFile) {
		this.replaceFile = replaceFile;
	}

	public ArrayList<DownFileInfo> getFileInfos() {
		return fileInfos;
	}

	/**
	 * The worker keeps this same list reference and reads it by index, checking size() before each
	 * file. Changes made to the list during a run affect which files it reaches.
	 */
	public void setFileInfos(ArrayList<DownFileInfo> fileInfos) {
		this.fileInfos = fileInfos;
	}

	public ArrayList<UpFileInfo> getUpFileInfos() {
		return upFileInfos;
	}

	public void setUpFileInfos(ArrayList<UpFileInfo> upFileInfos) {
		this.upFileInfos = upFileInfos;
	}

	public OnDcnAsyncHttpResponseStr getOnDcnAsyncHttpResponseStr() {
		return onDcnAsyncHttpResponseStr;
	}

	public void setOnDcnAsyncHttpResponseStr(
			OnDcnAsyncHttpResponseStr onDcnAsyncHttpResponseStr) {
		this.onDcnAsyncHttpResponseStr = onDcnAsyncHttpResponseStr;
	}

	public OnDcnAsyncHttpResponseBitmap getOnDcnAsyncHttpResponseBitmap() {
		return onDcnAsyncHttpResponseBitmap;
	}

	public void setOnDcnAsyncHttpResponseBitmap(
			OnDcnAsyncHttpResponseBitmap onDcnAsyncHttpResponseBitmap) {
		this.onDcnAsyncHttpResponseBitmap = onDcnAsyncHttpResponseBitmap;
	}

	public OnDcnAsyncHttpResponseDownFile getOnDcnAsyncHttpResponseDownFile() {
		return onDcnAsyncHttpResponseDownFile;
	}

	public void setOnDcnAsyncHttpResponseDownFile(
			OnDcnAsyncHttpResponseDownFile onDcnAsyncHttpResponseDownFile) {
		this.onDcnAsyncHttpResponseDownFile = onDcnAsyncHttpResponseDownFile;
	}

	public OnDownLoadListener getOnDownLoadListener() {
		return onDownLoadListener;
	}

	public void setOnDownLoadListener(OnDownLoadListener onDownLoadListener) {
		this.onDownLoadListener = onDownLoadListener;
	}

	public OnUploadListener getOnUploadListener() {
		return onUploadListener;
	}

	public void setOnUploadListener(OnUploadListener onUploadListener) {
		this.onUploadListener = onUploadListener;
	}

	public OnDownMultiFile getOnDownMultiFile() {
		return onDownMultiFile;
	}

	/**
	 * Read by Start only for downMultiFileWithProgress, and called by the handler for every event
	 * of that mode.
	 */
	public void setOnDownMultiFile(OnDownMultiFile onDownMultiFile) {
		this.onDownMultiFile = onDownMultiFile;
	}

	
	public OnUpMultiFile getOnUpMultiFile() {
		return onUpMultiFile;
	}

	public void setOnUpMultiFile(OnUpMultiFile onUpMultiFile) {
		this.onUpMultiFile = onUpMultiFile;
	}

	public int getMaxWidth() {
		return maxWidth;
	}

	/**
	 * maxWidth, maxHeight and tempPath are used only by the getBitmap mode.
	 */
	public void setMaxWidth(int maxWidth) {
		this.maxWidth = maxWidth;
	}

	public int getMaxHeight() {
		return maxHeight;
	}

	public void setMaxHeight(int maxHeight) {
		this.maxHeight = maxHeight;
	}

	public String getTempPath() {
		return tempPath;
	}

	public void setTempPath(String tempPath) {
		this.tempPath = tempPath;
	}
	
}
