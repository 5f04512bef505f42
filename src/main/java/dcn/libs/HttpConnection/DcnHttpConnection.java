/*
 * Performs blocking HTTP requests over HttpURLConnection: GET for text, JSON or images,
 * form-encoded POST, multipart file upload and file download. Each Http* request method returns a
 * result object holding errorCode, ex and a payload instead of throwing. The Async* static methods
 * only copy their arguments into a new DcnAsyncHttpResponse and call Start on it, while the Http*
 * methods do the work on the calling thread. HttpGetForJson builds on HttpGetForStr, and the
 * bitmap methods keep a file cache keyed by URL through getBitmapFromCatch. The instance methods
 * HttpDownFile and HttpPostFileForStr store their progress listener in a field and send start,
 * per-chunk and finish byte counts as Messages to a Handler, which calls that listener on the
 * Handler's Looper thread. One static connect timeout covers every connection opened here, while
 * each call's timeOut sets only the read timeout.
 */
package dcn.libs.HttpConnection;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import dcn.libs.HttpConnection.DcnAsyncHttpResponse.OnDcnAsyncHttpResponseBitmap;
import dcn.libs.HttpConnection.DcnAsyncHttpResponse.OnDcnAsyncHttpResponseDownFile;
import dcn.libs.HttpConnection.DcnAsyncHttpResponse.OnDcnAsyncHttpResponseStr;
import dcn.libs.HttpConnection.DcnAsyncHttpResponse.RequestMethod;
import dcn.libs.Utils.DcnBitmapUtils;
import dcn.libs.Utils.MD5Util;

import java.io.BufferedReader;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.SocketException;
import java.net.URL;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Static request methods share no per-instance state, but the instance methods' progress reporting
 * goes through the listener fields and the handler below, so two transfers on one instance share
 * those fields and overwrite each other's listener.
 */
public class DcnHttpConnection {
	
	/**
	 * Library failure codes are zero or negative; when the server answers with a status other than
	 * 200, errorCode holds that HTTP status instead, so a positive value such as 404 is a server
	 * status, not one of these constants.
	 */
	public static final int ERROR_SUCCESS       = 0;
	/**
	 * Used for IOExceptions, including read and connect timeouts, and also for any other
	 * unexpected exception, such as a null params map in HttpPostForStr.
	 */
	public static final int ERROR_NETWORK       = -1;
	/**
	 * Set when new URL rejects urlStr with a MalformedURLException, before any connection is
	 * opened.
	 */
	public static final int ERROR_URL           = -1000;
	/**
	 * Set only by HttpGetForBitmap, when getBitmapFromCatch throws while caching or decoding a 200
	 * response.
	 */
	public static final int ERROR_BITMAP        = -1001;
	/**
	 * Set only by HttpGetForJson, when the GET succeeded but its body does not parse as a
	 * JSONObject.
	 */
	public static final int ERROR_JSON          = -1002;
	
	/**
	 * Message.what codes that tell handleMessage which listener callback to call; the values only
	 * need to be distinct from each other.
	 */
	static final int TH_STARTUPLOAD = 3;
	static final int TH_UPLOADING = 13;
	static final int TH_FINISHUPLOAD = 23;
	static final int TH_STARTDOWNLOAD = 8;
	static final int TH_FINISHDOWNLOAD = 28;
	static final int TH_DOWNLOADING = 18;
	
	/**
	 * Sizes are byte counts: onStartUpload gets the whole file length, while onUploading and
	 * onFinishUpload get the running total of file bytes written, without the multipart headers.
	 */
	public static interface OnUploadListener{
		void onStartUpload(String fileName,long size);
		void onUploading(long size);
		void onFinishUpload(long size);
	}
	/**
	 * onStartDownload gets the response's content length, which HttpURLConnection reports as -1
	 * when unknown; onDownloading and onFinishDownload get the running total of bytes received.
	 */
	public static interface OnDownLoadListener{
		void onStartDownload(String fileName,long size);
		void onDownloading(long size);
		void onFinishDownload(long size);
	}
	/**
	 * Assigned by each HttpDownFile call and read both by saveFileWithProgress, to decide whether
	 * to post messages, and by the handler, to deliver them; null means no download messages are
	 * posted.
	 */
	private OnDownLoadListener onDownLoadListener;
	public OnDownLoadListener getOnDownLoadListener() {
		return onDownLoadListener;
	}
	public void setOnDownLoadListener(OnDownLoadListener onDownLoadListener) {
		this.onDownLoadListener = onDownLoadListener;
	}
	/**
	 * Assigned by each HttpPostFileForStr call; the upload code posts messages only while it is
	 * non-null, and the handler calls it when they arrive.
	 */
	private OnUploadListener onUploadListener;
	public OnUploadListener getOnUploadListener() {
		return onUploadListener;
	}
	public void setOnUploadListener(OnUploadListener onUploadListener) {
		this.onUploadListener = onUploadListener;
	}
	/**
	 * Built with the no-argument constructor, so it binds to the Looper of the thread that
	 * constructs this object, and that thread must have a Looper. Worker code posts Messages whose
	 * Bundle carries "size", plus "name" for start events; handleMessage unpacks them and calls
	 * the matching listener on the Looper's thread. The listener field is read when a message is
	 * handled, not when it was posted.
	 */
	private Handler handler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			switch(msg.what){
			case TH_STARTUPLOAD:
				onUploadListener.onStartUpload(msg.getData().getString("name"), msg.getData().getLong("size"));
				break;
			case TH_UPLOADING:
				onUploadListener.onUploading(msg.getData().getLong("size"));
				break;
			case TH_FINISHUPLOAD:
				onUploadListener.onFinishUpload(msg.getData().getLong("size"));
				break;
			case TH_STARTDOWNLOAD:
				onDownLoadListener.onStartDownload(msg.getData().getString("name"), msg.getData().getLong("size"));
				break;
			case TH_DOWNLOADING:
				onDownLoadListener.onDownloading(msg.getData().getLong("size"));
				break;
			case TH_FINISHDOWNLOAD:
				onDownLoadListener.onFinishDownload(msg.getData().getLong("size"));
				break;
			}
		}
	};
	/**
	 * Content-Type for uploads. The header carries BOUNDARY without dashes, while the body puts
	 * MP_BOUNDARY before each part and END_MP_BOUNDARY once after the last part, as the multipart
	 * format requires.
	 */
	public static final String MULTIPART_FORM_DATA = "multipart/form-data";
	public static final String BOUNDARY = "8a56c7e3b58";
    public static final String MP_BOUNDARY = "--" + BOUNDARY;
    public static final String END_MP_BOUNDARY = "--" + BOUNDARY + "--";
    /**
     * Milliseconds, shared by every connection opened in this class and by all threads; it bounds
     * only connection setup, while each call's timeOut argument bounds reads.
     */
    private static int connectTimeOut = 15000;

    public static int getConnectTimeOut() {
        return connectTimeOut;
    }

    /**
     * Takes effect for every later request from any thread, including requests already queued on
     * other threads but not yet connected.
     */
    public static void setConnectTimeOut(int connectTimeOut) {
        DcnHttpConnection.connectTimeOut = connectTimeOut;
    }
    
    
    /**
     * Each Async* method builds a fresh DcnAsyncHttpResponse, copies its arguments into it and
     * calls Start. Settings that an overload does not pass keep whatever values
     * DcnAsyncHttpResponse holds by default. The outcome reaches the caller through the supplied
     * callback, since these methods return nothing.
     */
    public static void AsyncHttpDownFile(String urlStr,String fileName,boolean replaceFile,OnDcnAsyncHttpResponseDownFile onDcnAsyncHttpResponseDownFile){
    	DcnAsyncHttpResponse dcnAsyncHttpResponse = new DcnAsyncHttpResponse();
    	dcnAsyncHttpResponse.setOnDcnAsyncHttpResponseDownFile(onDcnAsyncHttpResponseDownFile);
    	dcnAsyncHttpResponse.setRequestMethod(RequestMethod.downFile);
    	dcnAsyncHttpResponse.setUrlStr(urlStr);
    	dcnAsyncHttpResponse.setFileName(fileName);
    	dcnAsyncHttpResponse.setReplaceFile(replaceFile);
    	dcnAsyncHttpResponse.Start();
    }
    
    /**
     * Same as the shorter overload but with an explicit charset and timeOut handed to the request
     * object.
     */
    public static void AsyncHttpDownFile(String urlStr,String charset ,int timeOut,String fileName,boolean replaceFile,OnDcnAsyncHttpResponseDownFile onDcnAsyncHttpResponseDownFile){
    	DcnAsyncHttpResponse dcnAsyncHttpResponse = new DcnAsyncHttpResponse();
    	dcnAsyncHttpResponse.setOnDcnAsyncHttpResponseDownFile(onDcnAsyncHttpResponseDownFile);
    	dcnAsyncHttpResponse.setRequestMethod(RequestMethod.downFile);
    	dcnAsyncHttpResponse.setUrlStr(urlStr);
    	dcnAsyncHttpResponse.setCharset(charset);
    	dcnAsyncHttpResponse.setTimeOut(timeOut);
    	dcnAsyncHttpResponse.setFileName(fileName);
    	dcnAsyncHttpResponse.setReplaceFile(replaceFile);
    	dcnAsyncHttpResponse.Start();
    }
    
    /**
     * Adds extra request headers to the previous overload; the list is handed over as given.
     */
    public static void AsyncHttpDownFile(String urlStr,String charset ,int timeOut,ArrayList<RequestProperty> requestPropertys,String fileName,boolean replaceFile,OnDcnAsyncHttpResponseDownFile onDcnAsyncHttpResponseDownFile){
    	DcnAsyncHttpResponse dcnAsyncHttpResponse = new DcnAsyncHttpResponse();
    	dcnAsyncHttpResponse.setOnDcnAsyncHttpResponseDownFile(onDcnAsyncHttpResponseDownFile);
    	dcnAsyncHttpResponse.setRequestMethod(RequestMethod.downFile);
    	dcnAsyncHttpResponse.setUrlStr(urlStr);
    	dcnAsyncHttpResponse.setCharset(charset);
    	dcnAsyncHttpResponse.setTimeOut(timeOut);
    	dcnAsyncHttpResponse.setRequestPropertys(requestPropertys);
    	dcnAsyncHttpResponse.setFileName(fileName);
    	dcnAsyncHttpResponse.setReplaceFile(replaceFile);
    	dcnAsyncHttpResponse.Start();
    }
    
    /**
     * Unlike the shorter download overloads, this one fixes UTF-8 and a 60000 ms timeout itself,
     * and selects RequestMethod.downFileWithProgress so the download listener is also handed over.
     */
    public static void AsyncHttpDownFileWithProgress(String urlStr,String fileName,boolean replaceFile,OnDownLoadListener onDownLoadListener,OnDcnAsyncHttpResponseDownFile onDcnAsyncHttpResponseDownFile){
    	DcnAsyncHttpResponse dcnAsyncHttpResponse = new DcnAsyncHttpResponse();
    	dcnAsyncHttpResponse.setOnDcnAsyncHttpResponseDownFile(onDcnAsyncHttpResponseDownFile);
    	dcnAsyncHttpResponse.setRequestMethod(RequestMethod.downFileWithProgress);
    	dcnAsyncHttpResponse.setUrlStr(urlStr);
    	dcnAsyncHttpResponse.setCharset("UTF-8");
    	dcnAsyncHttpResponse.setTimeOut(60000);
    	dcnAsyncHttpResponse.setFileName(fileName);
    	dcnAsyncHttpResponse.setReplaceFile(replaceFile);
    	dcnAsyncHttpResponse.setOnDownLoadListener(onDownLoadListener);
    	dcnAsyncHttpResponse.Start();
    }
    
    /**
     * Full form of the progress download: charset, timeout and headers come from the caller
     * instead of the fixed values above.
     */
    public static void AsyncHttpDownFileWithProgress(String urlStr,String charset ,int timeOut,ArrayList<RequestProperty> requestPropertys,String fileName,boolean replaceFile, OnDownLoadListener onDownLoadListener,OnDcnAsyncHttpResponseDownFile onDcnAsyncHttpResponseDownFile){
    	DcnAsyncHttpResponse dcnAsyncHttpResponse = new DcnAsyncHttpResponse();
    	dcnAsyncHttpResponse.setOnDcnAsyncHttpResponseDownFile(onDcnAsyncHttpResponseDownFile);
    	dcnAsyncHttpResponse.setRequestMethod(RequestMethod.downFileWithProgress);
    	dcnAsyncHttpResponse.setUrlStr(urlStr);
    	dcnAsyncHttpResponse.setCharset(charset);
    	dcnAsyncHttpResponse.setTimeOut(timeOut);
    	dcnAsyncHttpResponse.setRequestPropertys(requestPropertys);
    	dcnAsyncHttpResponse.setFileName(fileName);
    	dcnAsyncHttpResponse.setReplaceFile(replaceFile);
    	dcnAsyncHttpResponse.setOnDownLoadListener(onDownLoadListener);
    	dcnAsyncHttpResponse.Start();
    }
    
    /**
     * Bitmap request with size limits and a temp directory but without charset or timeout, which
     * stay at the request object's defaults.
     */
    public static void AsyncHttpGetBitmap(String urlStr,int maxWidth,int maxHeight,String tempPath,OnDcnAsyncHttpResponseBitmap onDcnAsyncHttpResponseBitmap){
    	DcnAsyncHttpResponse dcnAsyncHttpResponse = new DcnAsyncHttpResponse();
    	dcnAsyncHttpResponse.setOnDcnAsyncHttpResponseBitmap(onDcnAsyncHttpResponseBitmap);
    	dcnAsyncHttpResponse.setRequestMethod(RequestMethod.getBitmap);
    	dcnAsyncHttpResponse.setUrlStr(urlStr);
    	dcnAsyncHttpResponse.setMaxWidth(maxWidth);
    	dcnAsyncHttpResponse.setMaxHeight(maxHeight);
    	dcnAsyncHttpResponse.setTempPath(tempPath);
    	dcnAsyncHttpResponse.Start();
    }
    
    public static void AsyncHttpGetBitmap (String urlStr,String charset ,int timeOut,int maxWidth,int maxHeight,String tempPath,OnDcnAsyncHttpResponseBitmap onDcnAsyncHttpResponseBitmap) {
    	DcnAsyncHttpResponse dcnAsyncHttpResponse = new DcnAsyncHttpResponse();
    	dcnAsyncHttpResponse.setOnDcnAsyncHttpResponseBitmap(onDcnAsyncHttpResponseBitmap);
    	dcnAsyncHttpResponse.setRequestMethod(RequestMethod.getBitmap);
    	dcnAsyncHttpResponse.setUrlStr(urlStr);
    	dcnAsyncHttpResponse.setCharset(charset);
    	dcnAsyncHttpResponse.setTimeOut(timeOut);
    	dcnAsyncHttpResponse.setMaxWidth(maxWidth);
    	dcnAsyncHttpResponse.setMaxHeight(maxHeight);
    	dcnAsyncHttpResponse.setTempPath(tempPath);
    	dcnAsyncHttpResponse.Start();
    }
    
    /**
     * Full bitmap overload; it differs from the one above only by also handing over
     * requestPropertys.
     */
    public static void AsyncHttpGetBitmap (String urlStr,String charset ,int timeOut,ArrayList<RequestProperty> requestPropertys,int maxWidth,int maxHeight,String tempPath,OnDcnAsyncHttpResponseBitmap onDcnAsyncHttpResponseBitmap) {
    	DcnAsyncHttpResponse dcnAsyncHttpResponse = new DcnAsyncHttpResponse();
    	dcnAsyncHttpResponse.setOnDcnAsyncHttpResponseBitmap(onDcnAsyncHttpResponseBitmap);
    	dcnAsyncHttpResponse.setRequestMethod(RequestMethod.getBitmap);
    	dcnAsyncHttpResponse.setUrlStr(urlStr);
    	dcnAsyncHttpResponse.setCharset(charset);
    	dcnAsyncHttpResponse.setTimeOut(timeOut);
    	dcnAsyncHttpResponse.setRequestPropertys(requestPropertys);
    	dcnAsyncHttpResponse.setMaxWidth(maxWidth);
    	dcnAsyncHttpResponse.setMaxHeight(maxHeight);
    	dcnAsyncHttpResponse.setTempPath(tempPath);
    	dcnAsyncHttpResponse.Start();
	}
    
    /**
     * Only the URL and callback are set, so charset and timeout are whatever DcnAsyncHttpResponse
     * uses when they are not given.
     */
    public static void AsyncHttpGetStr(String urlStr,OnDcnAsyncHttpResponseStr onDcnAsyncHttpResponseStr){
    	DcnAsyncHttpResponse dcnAsyncHttpResponse = new DcnAsyncHttpResponse();
    	dcnAsyncHttpResponse.setOnDcnAsyncHttpResponseStr(onDcnAsyncHttpResponseStr);
    	dcnAsyncHttpResponse.setRequestMethod(RequestMethod.get);
    	dcnAsyncHttpResponse.setUrlStr(urlStr);
    	dcnAsyncHttpResponse.Start();
    }
    
    public static void AsyncHttpGetStr(String urlStr,String charset ,int timeOut,OnDcnAsyncHttpResponseStr onDcnAsyncHttpResponseStr){
    	DcnAsyncHttpResponse dcnAsyncHttpResponse = new DcnAsyncHttpResponse();
    	dcnAsyncHttpResponse.setOnDcnAsyncHttpResponseStr(onDcnAsyncHttpResponseStr);
    	dcnAsyncHttpResponse.setRequestMethod(RequestMethod.get);
    	dcnAsyncHttpResponse.setUrlStr(urlStr);
    	dcnAsyncHttpResponse.setCharset(charset);
    	dcnAsyncHttpResponse.setTimeOut(timeOut);
    	dcnAsyncHttpResponse.Start();
    }
    
    public static void AsyncHttpGetStr(String urlStr,String charset ,int timeOut,ArrayList<RequestProperty> requestPropertys,OnDcnAsyncHttpResponseStr onDcnAsyncHttpResponseStr) {
    	DcnAsyncHttpResponse dcnAsyncHttpResponse = new DcnAsyncHttpResponse();
    	dcnAsyncHttpResponse.setOnDcnAsyncHttpResponseStr(onDcnAsyncHttpResponseStr);
    	dcnAsyncHttpResponse.setRequestMethod(RequestMethod.get);
    	dcnAsyncHttpResponse.setUrlStr(urlStr);
    	dcnAsyncHttpResponse.setCharset(charset);
    	dcnAsyncHttpResponse.setTimeOut(timeOut);
    	dcnAsyncHttpResponse.setRequestPropertys(requestPropertys);
    	dcnAsyncHttpResponse.Start();
	}
    
    /**
     * Selects RequestMethod.postFile without params, so only the file part is described by these
     * settings.
     */
    public static void AsyncHttpPostFileForStr(String urlStr,String charset ,int timeOut,String fileField,String fileMIME,String fileName,ArrayList<RequestProperty> requestPropertys,OnDcnAsyncHttpResponseStr onDcnAsyncHttpResponseStr){
    	DcnAsyncHttpResponse dcnAsyncHttpResponse = new DcnAsyncHttpResponse();
    	dcnAsyncHttpResponse.setOnDcnAsyncHttpResponseStr(onDcnAsyncHttpResponseStr);
    	dcnAsyncHttpResponse.setRequestMethod(RequestMethod.postFile);
    	dcnAsyncHttpResponse.setUrlStr(urlStr);
    	dcnAsyncHttpResponse.setCharset(charset);
    	dcnAsyncHttpResponse.setTimeOut(timeOut);
    	dcnAsyncHttpResponse.setRequestPropertys(requestPropertys);
    	dcnAsyncHttpResponse.setFileField(fileField);
    	dcnAsyncHttpResponse.setFileName(fileName);
    	dcnAsyncHttpResponse.setFileMIME(fileMIME);
    	dcnAsyncHttpResponse.Start();
    }
    
    /**
     * Hands over an upload listener along with the same settings as AsyncHttpPostFileForStr, still
     * under RequestMethod.postFile.
     */
    public static void AsyncHttpPostFileForStrWithProgress(String urlStr,String charset ,int timeOut,String fileField,String fileMIME,String fileName,ArrayList<RequestProperty> requestPropertys,OnUploadListener onUploadListener,OnDcnAsyncHttpResponseStr onDcnAsyncHttpResponseStr){
    	DcnAsyncHttpResponse dcnAsyncHttpResponse = new DcnAsyncHttpResponse();
    	dcnAsyncHttpResponse.setOnDcnAsyncHttpResponseStr(onDcnAsyncHttpResponseStr);
    	dcnAsyncHttpResponse.setRequestMethod(RequestMethod.postFile);
    	dcnAsyncHttpResponse.setUrlStr(urlStr);
    	dcnAsyncHttpResponse.setCharset(charset);
    	dcnAsyncHttpResponse.setTimeOut(timeOut);
    	dcnAsyncHttpResponse.setRequestPropertys(requestPropertys);
    	dcnAsyncHttpResponse.setFileField(fileField);
    	dcnAsyncHttpResponse.setFileName(fileName);
    	dcnAsyncHttpResponse.setFileMIME(fileMIME);
    	dcnAsyncHttpResponse.setOnUploadListener(onUploadListener);
    	dcnAsyncHttpResponse.Start();
	}
	
	/**
	 * Same as the first AsyncHttpPostFileForStr but also hands over params for extra form fields.
	 */
	public static void AsyncHttpPostFileForStr(String urlStr,String charset ,int timeOut,Map<String,String> params,String fileField,String fileMIME,String fileName,ArrayList<RequestProperty> requestPropertys,OnDcnAsyncHttpResponseStr onDcnAsyncHttpResponseStr){
		DcnAsyncHttpResponse dcnAsyncHttpResponse = new DcnAsyncHttpResponse();
		dcnAsyncHttpResponse.setOnDcnAsyncHttpResponseStr(onDcnAsyncHttpResponseStr);
		dcnAsyncHttpResponse.setRequestMethod(RequestMethod.postFile);
		dcnAsyncHttpResponse.setUrlStr(urlStr);
		dcnAsyncHttpResponse.setParams(params);
		dcnAsyncHttpResponse.setCharset(charset);
		dcnAsyncHttpResponse.setTimeOut(timeOut);
		dcnAsyncHttpResponse.setRequestPropertys(requestPropertys);
		dcnAsyncHttpResponse.setFileField(fileField);
		dcnAsyncHttpResponse.setFileName(fileName);
		dcnAsyncHttpResponse.setFileMIME(fileMIME);
		dcnAsyncHttpResponse.Start();
	}
	
	/**
	 * Differs from the params variant of AsyncHttpPostFileForStr only in the RequestMethod it
	 * selects, postFilePlusAutoReturn.
	 */
	public static void AsyncHttpPostFileForStrPlusAutoReturn(String urlStr,String charset ,int timeOut,Map<String,String> params,String fileField,String fileMIME,String fileName,ArrayList<RequestProperty> requestPropertys,OnDcnAsyncHttpResponseStr onDcnAsyncHttpResponseStr){
    	DcnAsyncHttpResponse dcnAsyncHttpResponse = new DcnAsyncHttpResponse();
    	dcnAsyncHttpResponse.setOnDcnAsyncHttpResponseStr(onDcnAsyncHttpResponseStr);
    	dcnAsyncHttpResponse.setRequestMethod(RequestMethod.postFilePlusAutoReturn);
    	dcnAsyncHttpResponse.setUrlStr(urlStr);
    	dcnAsyncHttpResponse.setParams(params);
    	dcnAsyncHttpResponse.setCharset(charset);
    	dcnAsyncHttpResponse.setTimeOut(timeOut);
    	dcnAsyncHttpResponse.setRequestPropertys(requestPropertys);
    	dcnAsyncHttpResponse.setFileField(fileField);
    	dcnAsyncHttpResponse.setFileName(fileName);
    	dcnAsyncHttpResponse.setFileMIME(fileMIME);
    	dcnAsyncHttpResponse.Start();
    }
    
    /**
     * Selects RequestMethod.postFileWithProgress and hands over both the params and the upload
     * listener.
     */
    public static void AsyncHttpPostFileForStrWithProgress(String urlStr,String charset ,int timeOut,Map<String,String> params,String fileField,String fileMIME,String fileName,ArrayList<RequestProperty> requestPropertys,OnUploadListener onUploadListener,OnDcnAsyncHttpResponseStr onDcnAsyncHttpResponseStr){
    	DcnAsyncHttpResponse dcnAsyncHttpResponse = new DcnAsyncHttpResponse();
    	dcnAsyncHttpResponse.setOnDcnAsyncHttpResponseStr(onDcnAsyncHttpResponseStr);
    	dcnAsyncHttpResponse.setRequestMethod(RequestMethod.postFileWithProgress);
    	dcnAsyncHttpResponse.setUrlStr(urlStr);
    	dcnAsyncHttpResponse.setParams(params);
    	dcnAsyncHttpResponse.setCharset(charset);
    	dcnAsyncHttpResponse.setTimeOut(timeOut);
    	dcnAsyncHttpResponse.setRequestPropertys(requestPropertys);
    	dcnAsyncHttpResponse.setFileField(fileField);
    	dcnAsyncHttpResponse.setFileName(fileName);
    	dcnAsyncHttpResponse.setFileMIME(fileMIME);
    	dcnAsyncHttpResponse.setOnUploadListener(onUploadListener);
    	dcnAsyncHttpResponse.Start();
	}
    
    /**
     * Form POST with only URL, params and callback; charset and timeout keep the request object's
     * defaults.
     */
    public static void AsyncHttpPostStr(String urlStr,Map<String,String> params,OnDcnAsyncHttpResponseStr onDcnAsyncHttpResponseStr){
    	DcnAsyncHttpResponse dcnAsyncHttpResponse = new DcnAsyncHttpResponse();
    	dcnAsyncHttpResponse.setOnDcnAsyncHttpResponseStr(onDcnAsyncHttpResponseStr);
    	dcnAsyncHttpResponse.setRequestMethod(RequestMethod.post);
    	dcnAsyncHttpResponse.setUrlStr(urlStr);
    	dcnAsyncHttpResponse.setParams(params);
    	dcnAsyncHttpResponse.Start();
	}
    
    public static void AsyncHttpPostStr(String urlStr,Map<String,String> params,String charset ,int timeOut,OnDcnAsyncHttpResponseStr onDcnAsyncHttpResponseStr){
    	DcnAsyncHttpResponse dcnAsyncHttpResponse = new DcnAsyncHttpResponse();
    	dcnAsyncHttpResponse.setOnDcnAsyncHttpResponseStr(onDcnAsyncHttpResponseStr);
    	dcnAsyncHttpResponse.setRequestMethod(RequestMethod.post);
    	dcnAsyncHttpResponse.setUrlStr(urlStr);
    	dcnAsyncHttpResponse.setParams(params);
    	dcnAsyncHttpResponse.setCharset(charset);
    	dcnAsyncHttpResponse.setTimeOut(timeOut);
    	dcnAsyncHttpResponse.Start();
    }
    
    /**
     * Full form POST overload, adding extra request headers to the charset and timeout variant.
     */
    public static void AsyncHttpPostStr(String urlStr,Map<String,String> params,String charset ,int timeOut,ArrayList<RequestProperty> requestPropertys,OnDcnAsyncHttpResponseStr onDcnAsyncHttpResponseStr){
    	DcnAsyncHttpResponse dcnAsyncHttpResponse = new DcnAsyncHttpResponse();
    	dcnAsyncHttpResponse.setOnDcnAsyncHttpResponseStr(onDcnAsyncHttpResponseStr);
    	dcnAsyncHttpResponse.setRequestMethod(RequestMethod.post);
    	dcnAsyncHttpResponse.setUrlStr(urlStr);
    	dcnAsyncHttpResponse.setParams(params);
    	dcnAsyncHttpResponse.setCharset(charset);
    	dcnAsyncHttpResponse.setTimeOut(timeOut);
    	dcnAsyncHttpResponse.setRequestPropertys(requestPropertys);
    	dcnAsyncHttpResponse.Start();
    }
    
    /**
     * Defaults are UTF-8, a 30000 ms read timeout and no extra headers.
     */
    public static HttpResponseJson HttpGetForJson(String urlStr){
    	return HttpGetForJson(urlStr, "UTF-8", 30000, null);
    }
    
    public static HttpResponseJson HttpGetForJson(String urlStr,String charset ,int timeOut){
    	return HttpGetForJson(urlStr, charset, timeOut, null);
    }
    
    /**
     * Reuses HttpGetForStr and parses the whole body as one JSONObject, so a body such as "[1,2]",
     * plain text or an empty string gives ERROR_JSON with the JSONException in ex. Any failure
     * from the GET, including a non-200 status, is copied through unchanged with json null.
     */
    public static HttpResponseJson HttpGetForJson(String urlStr,String charset ,int timeOut,ArrayList<RequestProperty> requestPropertys){
    	HttpResponseJson httpResponseJson;
    	HttpResponseStr httpResponseStr = HttpGetForStr(urlStr, charset, timeOut, requestPropertys);
    	// ex is null only after a 200 response, so it serves as the success test here rather than
    	// errorCode.
    	if(httpResponseStr.ex == null){
    		try {
    			httpResponseJson = new HttpResponseJson();
    			httpResponseJson.errorCode = ERROR_SUCCESS;
    			httpResponseJson.ex = null;
    			httpResponseJson.json = new JSONObject(httpResponseStr.str);
			} catch (JSONException e) {
				e.printStackTrace();
				httpResponseJson = new HttpResponseJson();
				httpResponseJson.errorCode = ERROR_JSON;
				httpResponseJson.ex = e;
				httpResponseJson.json = null;
			}
    	}else{
    		httpResponseJson = new HttpResponseJson();
    		httpResponseJson.errorCode = httpResponseStr.errorCode;
    		httpResponseJson.ex = httpResponseStr.ex;
    		httpResponseJson.json = null;
    	}
    	return httpResponseJson;
    }
    
    /**
     * Same defaults as HttpGetForJson: UTF-8, a 30000 ms read timeout and no extra headers.
     */
    @SuppressWarnings("resource")
	public static HttpResponseStr HttpGetForStr(String urlStr){
    	return HttpGetForStr(urlStr, "UTF-8", 30000, null);
    }
    
    public static HttpResponseStr HttpGetForStr(String urlStr,String charset ,int timeOut){
    	return HttpGetForStr(urlStr, charset, timeOut, null);
    }
    
    /**
     * A 200 body is read as text in charset. Other statuses produce an Exception whose message is
     * "status:reason", for example "404:Not Found", with the status in errorCode and the reason,
     * or "" when absent, in str. On every failure str holds a message, not a response body.
     */
    public static HttpResponseStr HttpGetForStr(String urlStr,String charset ,int timeOut,ArrayList<RequestProperty> requestPropertys){
    	HttpResponseStr httpResponseStr; 
    	try {
			URL url = new URL(urlStr);
			HttpURLConnection httpURLConnection = (HttpURLConnection) url
					.openConnection();
			httpURLConnection.setConnectTimeout(connectTimeOut);
			httpURLConnection.setReadTimeout(timeOut);
			// Headers are added, not set, so a field name that appears twice in the list is sent
			// twice, in list order.
			if(requestPropertys!=null){
				for(int i=0;i<requestPropertys.size();++i){
					httpURLConnection.addRequestProperty(requestPropertys.get(i).field,requestPropertys.get(i).value);
				}
			}
			httpURLConnection.setRequestMethod("GET");
			httpURLConnection.setUseCaches(false);
			// Every request method here logs its URL at info level under the tag "HttpUrl".
			Log.i("HttpUrl",urlStr);
			// getResponseCode sends the request and blocks until the status line arrives; a
			// timeout throws an IOException and lands in the ERROR_NETWORK branch.
			if (httpURLConnection.getResponseCode() == HttpURLConnection.HTTP_OK) {		
				InputStream is = httpURLConnection.getInputStream();
				BufferedReader br = new BufferedReader(new InputStreamReader(
						is, charset));				
				String line = null;
				StringBuilder response = new StringBuilder("");
				// readLine strips line terminators and nothing is put back, so a body "a\nb" comes
				// back as "ab".
				while ((line = br.readLine()) != null) {
					response.append(line);
				}
				is.close();
				br.close();
				httpURLConnection.disconnect();
				httpResponseStr = new HttpResponseStr();
				httpResponseStr.errorCode = ERROR_SUCCESS;
				httpResponseStr.ex = null;
				httpResponseStr.str = response.toString();
			} else {
				httpResponseStr = new HttpResponseStr();
				httpResponseStr.errorCode = httpURLConnection.getResponseCode();
				if(httpURLConnection.getResponseMessage()==null){
					httpResponseStr.str = "";
				}else{
					httpResponseStr.str = httpURLConnection.getResponseMessage();
				}
				httpResponseStr.ex = new Exception(httpResponseStr.errorCode + ":" + httpResponseStr.str);
			}
		} catch (MalformedURLException e) {
			e.printStackTrace();
			httpResponseStr = new HttpResponseStr();
			httpResponseStr.errorCode = ERROR_URL;
			httpResponseStr.ex = e;
			httpResponseStr.str = e.getMessage();
		} catch (IOException e) {
			e.printStackTrace();
			httpResponseStr = new HttpResponseStr();
			httpResponseStr.errorCode = ERROR_NETWORK;
			httpResponseStr.ex = e;
			httpResponseStr.str = e.getMessage();
		} catch (Exception e) {
			e.printStackTrace();
			httpResponseStr = new HttpResponseStr();
			httpResponseStr.errorCode = ERROR_NETWORK;
			httpResponseStr.ex = e;
			httpResponseStr.str = e.getMessage();
		}
		return httpResponseStr;
    }

    /**
     * Uses a 180000 ms read timeout, longer than the text methods, and reaches the full overload
     * through the four-argument one with its default size and cache directory.
     */
    public static HttpResponseBitmap HttpGetForBitmap (String urlStr) {
        return HttpGetForBitmap(urlStr, "UTF-8", 180000, null);
    }

    /**
     * Keeps the default charset and timeout but lets the caller choose the decode bounds and the
     * cache directory.
     */
    public static HttpResponseBitmap HttpGetForBitmap (String urlStr, int maxWidth, int maxHeight, String tempPath) {
        return HttpGetForBitmap(urlStr, "UTF-8", 180000, null, maxWidth, maxHeight, tempPath);
    }

    public static HttpResponseBitmap HttpGetForBitmap (String urlStr, String charset, int timeOut) {
        return HttpGetForBitmap(urlStr, charset, timeOut, null);
    }

    public static HttpResponseBitmap HttpGetForBitmap (String urlStr, String charset, int timeOut, ArrayList<RequestProperty> requestPropertys) {
        // Defaults to 1024 by 1024 decode bounds and the external storage root as cache directory,
        // with the trailing "/" added here.
        return HttpGetForBitmap(urlStr, charset, timeOut, requestPropertys, 1024, 1024,Environment.getExternalStorageDirectory().toString() + "/");
    }
    
    /**
     * Cached lookup. The file name is the MD5 of the URL, placed under tempPath, and an existing
     * file is decoded without any network access. If decoding a cached file throws, the file is
     * deleted and the method falls through to a fresh download. A null from getCompressImage
     * still comes back as ERROR_SUCCESS, so callers check bitmap as well as errorCode.
     */
    public static HttpResponseBitmap HttpGetForBitmap (String urlStr, String charset, int timeOut, ArrayList<RequestProperty> requestPropertys,int maxWidth,int maxHeight, String tempPath) {
    	HttpResponseBitmap httpResponseBitmap;
        String filename = MD5Util.createMD5(urlStr);
        // Normalises the directory so "/sdcard/cache" and "/sdcard/cache/" name the same file;
        // getBitmapFromCatch repeats this because it builds the path on its own.
        if(!tempPath.endsWith("/")){
        	tempPath = tempPath.concat("/");
        }
        File file = new File(tempPath + filename);
        Bitmap bt = null;
        // A cache hit returns before any connection is opened, so the stored image is served until
        // its file is removed, whatever the server now holds.
        if (file.exists()) {
            try {
                bt = DcnBitmapUtils.getCompressImage(tempPath + filename, maxWidth, maxHeight, 90);
                httpResponseBitmap = new HttpResponseBitmap();
    			httpResponseBitmap.errorCode = ERROR_SUCCESS;
    			httpResponseBitmap.ex = null;
    			httpResponseBitmap.bitmap = bt;
    			return httpResponseBitmap;
            } catch (Exception ex) {
                ex.printStackTrace();
                file.delete();
            }
        }
        try {
            URL url = new URL(urlStr);
            HttpURLConnection httpURLConnection = (HttpURLConnection) url.openConnection();
            httpURLConnection.setConnectTimeout(connectTimeOut);
            httpURLConnection.setReadTimeout(timeOut);
            if (requestPropertys != null) {
                for (int i = 0; i < requestPropertys.size(); ++i) {
                    httpURLConnection.addRequestProperty(requestPropertys.get(i).field, requestPropertys.get(i).value);
                }
            }
            httpURLConnection.setRequestMethod("GET");
            httpURLConnection.setUseCaches(false);
            Log.i("HttpUrl", urlStr);
            if (httpURLConnection.getResponseCode() == HttpURLConnection.HTTP_OK) {
                try {
                	// getBitmapFromCatch checks the cache file again; since this method just found
                	// it missing or deleted it, the usual path writes the body to the cache and
                	// then decodes it.
                	bt = getBitmapFromCatch(httpURLConnection.getInputStream(),maxWidth,maxHeight,urlStr,tempPath);
                } catch (Exception e) {
                    e.printStackTrace();
                    httpResponseBitmap = new HttpResponseBitmap();
        			httpResponseBitmap.errorCode = ERROR_BITMAP;
        			httpResponseBitmap.ex = e;
        			httpResponseBitmap.bitmap = null;
        			return httpResponseBitmap;
                }
                httpURLConnection.disconnect();
                httpResponseBitmap = new HttpResponseBitmap();
    			httpResponseBitmap.errorCode = ERROR_SUCCESS;
    			httpResponseBitmap.ex = null;
    			httpResponseBitmap.bitmap = bt;
    			return httpResponseBitmap;
            } else {
            	// On a non-200 status nothing is cached and the status goes into errorCode with a
            	// "status:reason" exception.
            	httpResponseBitmap = new HttpResponseBitmap();
    			httpResponseBitmap.errorCode = httpURLConnection.getResponseCode();
    			String errorstr = "";
    			if(httpURLConnection.getResponseMessage()!=null)
    				errorstr = httpURLConnection.getResponseMessage();
    			httpResponseBitmap.ex = new Exception(httpResponseBitmap.errorCode + ":" + errorstr);
    			httpResponseBitmap.bitmap = null;
    			return httpResponseBitmap;
            }
        } catch (MalformedURLException e) {
            e.printStackTrace();
            httpResponseBitmap = new HttpResponseBitmap();
			httpResponseBitmap.errorCode = ERROR_URL;
			httpResponseBitmap.ex = e;
			httpResponseBitmap.bitmap = null;
        } catch (IOException e) {
            e.printStackTrace();
            httpResponseBitmap = new HttpResponseBitmap();
			httpResponseBitmap.errorCode = ERROR_NETWORK;
			httpResponseBitmap.ex = e;
			httpResponseBitmap.bitmap = null;
        } catch (Exception e) {
            e.printStackTrace();
            httpResponseBitmap = new HttpResponseBitmap();
			httpResponseBitmap.errorCode = ERROR_NETWORK;
			httpResponseBitmap.ex = e;
			httpResponseBitmap.bitmap = null;
        }
        return httpResponseBitmap;
    }
    
    /**
     * Downloads an image to the path name, then replaces it with a JPEG scaled to fit maxWidth by
     * maxHeight, through saveBitmap. errorCode stays ERROR_SUCCESS on any 200 response even when
     * saving or decoding fails; isSucess reports that outcome, so callers check both fields.
     */
    public static HttpResponseDownFile HttpDownBitmap(String urlStr,String charset ,int timeOut,ArrayList<RequestProperty> requestPropertys,String name,int maxWidth,int maxHeight,int compress){
    	HttpResponseDownFile httpResponseDownFile;
    	try {
			URL url = new URL(urlStr);
			HttpURLConnection httpURLConnection = (HttpURLConnection) url
					.openConnection();
			httpURLConnection.setConnectTimeout(connectTimeOut);
			httpURLConnection.setReadTimeout(timeOut);
			if(requestPropertys!=null){
				for(int i=0;i<requestPropertys.size();++i){
					httpURLConnection.addRequestProperty(requestPropertys.get(i).field,requestPropertys.get(i).value);
				}
			}
			httpURLConnection.setRequestMethod("GET");
			httpURLConnection.setUseCaches(false);
			Log.i("HttpUrl",urlStr);
			if (httpURLConnection.getResponseCode() == HttpURLConnection.HTTP_OK) {
				httpResponseDownFile = new HttpResponseDownFile();
				httpResponseDownFile.errorCode = ERROR_SUCCESS;
				httpResponseDownFile.ex = null;
				// saveBitmap consumes the whole stream before disconnect is called, so the
				// connection stays open for the entire copy and decode.
				httpResponseDownFile.isSucess = saveBitmap(httpURLConnection.getInputStream(),maxWidth,maxHeight,name);
				httpURLConnection.disconnect();
			} else {
				httpResponseDownFile = new HttpResponseDownFile();
				httpResponseDownFile.errorCode = httpURLConnection.getResponseCode();
				String errorstr = "";
				if(httpURLConnection.getResponseMessage()!=null)
					errorstr = httpURLConnection.getResponseMessage();
				httpResponseDownFile.ex = new Exception(httpResponseDownFile.errorCode + ":" + errorstr);
				httpResponseDownFile.isSucess = false;
			}
		} catch (MalformedURLException e) {
			e.printStackTrace();
			httpResponseDownFile = new HttpResponseDownFile();
			httpResponseDownFile.errorCode = ERROR_URL;
			httpResponseDownFile.ex = e;
			httpResponseDownFile.isSucess = false;
		} catch (IOException e) {
			e.printStackTrace();
			httpResponseDownFile = new HttpResponseDownFile();
			httpResponseDownFile.errorCode = ERROR_NETWORK;
			httpResponseDownFile.ex = e;
			httpResponseDownFile.isSucess = false;
		} catch (Exception e) {
			e.printStackTrace();
			httpResponseDownFile = new HttpResponseDownFile();
			httpResponseDownFile.errorCode = ERROR_NETWORK;
			httpResponseDownFile.ex = e;
			httpResponseDownFile.isSucess = false;
		}
		return httpResponseDownFile;
    }
    
    /**
     * Defaults are UTF-8, a 600000 ms read timeout, no extra headers and no progress listener.
     */
    public HttpResponseDownFile HttpDownFile (String urlStr,String fileName,boolean replaceFile) {
        return HttpDownFile(urlStr, "UTF-8", 600000, null, fileName, replaceFile, null);
    }
    
    /**
     * Same as the full overload with a null listener, which also clears any listener kept from an
     * earlier call on this instance.
     */
    public HttpResponseDownFile HttpDownFile(String urlStr,String charset ,int timeOut,ArrayList<RequestProperty> requestPropertys,String fileName,boolean replaceFile){
    	return HttpDownFile(urlStr, charset, timeOut, requestPropertys, fileName, replaceFile, null);
    }
    
    /**
     * Saves the body of a 200 response to fileName through saveFileWithProgress. The listener is
     * stored first because both saveFileWithProgress and the handler read the field, and a null
     * argument clears any listener left from an earlier call.
     */
    public HttpResponseDownFile HttpDownFile(String urlStr,String charset ,int timeOut,ArrayList<RequestProperty> requestPropertys,String fileName,boolean replaceFile, OnDownLoadListener onDownLoadListener){
    	HttpResponseDownFile httpResponseDownFile;
    	this.onDownLoadListener = onDownLoadListener;
    	try {
			URL url = new URL(urlStr);
			HttpURLConnection httpURLConnection = (HttpURLConnection) url
					.openConnection();
			httpURLConnection.setConnectTimeout(connectTimeOut);
			httpURLConnection.setReadTimeout(timeOut);
			if(requestPropertys!=null){
				for(int i=0;i<requestPropertys.size();++i){
					httpURLConnection.addRequestProperty(requestPropertys.get(i).field,requestPropertys.get(i).value);
				}
			}
			httpURLConnection.setRequestMethod("GET");
			httpURLConnection.setUseCaches(false);
			Log.i("HttpUrl",urlStr);
			if (httpURLConnection.getResponseCode() == HttpURLConnection.HTTP_OK) {
				// The start message goes out before the body is read, carrying getContentLength,
				// which is -1 when the length is unknown.
				if (this.onDownLoadListener != null) {
					Message message = handler.obtainMessage();
					message.what = TH_STARTDOWNLOAD;
					Bundle msgData = new Bundle();
					msgData.putLong("size", httpURLConnection.getContentLength());
					msgData.putString("name", fileName);
					message.setData(msgData);
					handler.sendMessage(message);
				}
				httpResponseDownFile = new HttpResponseDownFile();
				httpResponseDownFile.errorCode = ERROR_SUCCESS;
				httpResponseDownFile.ex = null;
				// errorCode reflects only the HTTP exchange: a refused overwrite or a write
				// failure shows up as isSucess false while errorCode stays ERROR_SUCCESS and ex
				// stays null.
				httpResponseDownFile.isSucess = saveFileWithProgress(httpURLConnection.getInputStream(),fileName,replaceFile);
				httpURLConnection.disconnect();
			} else {
				httpResponseDownFile = new HttpResponseDownFile();
				httpResponseDownFile.errorCode = httpURLConnection.getResponseCode();
				String errorstr = "";
				if(httpURLConnection.getResponseMessage()!=null)
					errorstr = httpURLConnection.getResponseMessage();
				httpResponseDownFile.ex = new Exception(httpResponseDownFile.errorCode + ":" + errorstr);
				httpResponseDownFile.isSucess = false;
			}
		} catch (MalformedURLException e) {
			e.printStackTrace();
			httpResponseDownFile = new HttpResponseDownFile();
			httpResponseDownFile.errorCode = ERROR_URL;
			httpResponseDownFile.ex = e;
			httpResponseDownFile.isSucess = false;
		} catch (IOException e) {
			e.printStackTrace();
			httpResponseDownFile = new HttpResponseDownFile();
			httpResponseDownFile.errorCode = ERROR_NETWORK;
			httpResponseDownFile.ex = e;
			httpResponseDownFile.isSucess = false;
		} catch (Exception e) {
			e.printStackTrace();
			httpResponseDownFile = new HttpResponseDownFile();
			httpResponseDownFile.errorCode = ERROR_NETWORK;
			httpResponseDownFile.ex = e;
			httpResponseDownFile.isSucess = false;
		}
		return httpResponseDownFile;
    }

    /**
     * Defaults are UTF-8, a 30000 ms read timeout and no extra headers.
     */
    public static HttpResponseStr HttpPostForStr(String urlStr, Map<String, String> params) {
        return HttpPostForStr(urlStr, "UTF-8", 30000, null, params);
    }

    public static HttpResponseStr HttpPostForStr(String urlStr, String charset, int timeOut, Map<String, String> params) {
        return HttpPostForStr(urlStr, charset, timeOut, null, params);
    }

    /**
     * Sends params as an application/x-www-form-urlencoded body and reads a 200 response the same
     * way HttpGetForStr does, with lines joined without terminators. The body is written before
     * getResponseCode is called, because HttpURLConnection sends the request once the response is
     * asked for.
     */
    @SuppressWarnings("resource")
	public static HttpResponseStr HttpPostForStr(String urlStr, String charset, int timeOut, ArrayList<RequestProperty> requestPropertys,Map<String, String> params){
    	HttpResponseStr httpResponseStr;
    	try {
			URL url = new URL(urlStr);
			HttpURLConnection httpURLConnection = (HttpURLConnection) url
					.openConnection();
			httpURLConnection.setDoOutput(true);
			httpURLConnection.setDoInput(true);
			httpURLConnection.setConnectTimeout(connectTimeOut);
			httpURLConnection.setReadTimeout(timeOut);
		    if(requestPropertys!=null){
		    	for(int i=0;i<requestPropertys.size();++i){
		    		httpURLConnection.addRequestProperty(requestPropertys.get(i).field,requestPropertys.get(i).value);
		    	}
		    }
		    // These are set after the caller's headers, so setRequestProperty replaces any
		    // Content-Type, Connection or Charset passed in requestPropertys.
		    httpURLConnection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
		    httpURLConnection.setRequestProperty ("Connection", "Keep-Alive");
		    httpURLConnection.setRequestProperty("Charset", charset);
			httpURLConnection.setRequestMethod("POST");
			httpURLConnection.setUseCaches(false);

			StringBuffer sb = new StringBuffer();
            // Keys are written as given and only values are URL-encoded in charset; for {name:"a
            // b", id:"7"} the body is "name=a+b&id=7", in the map's iteration order. A null map
            // throws here and ends as ERROR_NETWORK, and an empty map sends an empty body.
            for (Map.Entry<String, String> element : params.entrySet()) {
                sb.append(element.getKey())
                        .append("=")
                        .append(URLEncoder.encode(element.getValue(),
                                charset));
                sb.append("&");
            }
            // drop the trailing "&"
            if (sb.length() > 0) {
                sb.deleteCharAt(sb.length() - 1);
            }
			String data = sb.toString();
			Log.i("HttpUrl",urlStr);
			// The encoded body, form values included, is logged at info level under the tag
			// "HttpPost".
			Log.i("HttpPost", data);
			try{
				DataOutputStream dos = new DataOutputStream(httpURLConnection.getOutputStream());
				// writeBytes keeps only the low eight bits of each char; the URL-encoded values
				// are pure ASCII, so they pass through unchanged.
				dos.writeBytes(data);
				dos.flush();
				dos.close();
			}catch(SocketException e){
				e.printStackTrace();
				httpResponseStr = new HttpResponseStr();
				httpResponseStr.errorCode = ERROR_NETWORK;
				httpResponseStr.ex = e;
				httpResponseStr.str = e.getMessage();
				return httpResponseStr;
			}
			if (httpURLConnection.getResponseCode() == HttpURLConnection.HTTP_OK) {
				InputStream is = httpURLConnection.getInputStream();
				BufferedReader br = new BufferedReader(new InputStreamReader(is, charset
						));
				String line = null;
				StringBuilder response = new StringBuilder("");
				while ((line = br.readLine()) != null) {
					response.append(line);
				}
				is.close();
				br.close();
				httpURLConnection.disconnect();
				httpResponseStr = new HttpResponseStr();
				httpResponseStr.errorCode = ERROR_SUCCESS;
				httpResponseStr.ex = null;
				httpResponseStr.str = response.toString();
				return httpResponseStr;
			} else {
				httpResponseStr = new HttpResponseStr();
				httpResponseStr.errorCode = httpURLConnection.getResponseCode();
				if(httpURLConnection.getResponseMessage()==null){
					httpResponseStr.str = "";
				}else{
					httpResponseStr.str = httpURLConnection.getResponseMessage();
				}
				httpResponseStr.ex = new Exception(httpResponseStr.errorCode + ":" + httpResponseStr.str);
				return httpResponseStr;
			}
		} catch (MalformedURLException e) {
			e.printStackTrace();
			httpResponseStr = new HttpResponseStr();
			httpResponseStr.errorCode = ERROR_URL;
			httpResponseStr.ex = e;
			httpResponseStr.str = e.getMessage();
		} catch (IOException e) {
			e.printStackTrace();
			httpResponseStr = new HttpResponseStr();
			httpResponseStr.errorCode = ERROR_NETWORK;
			httpResponseStr.ex = e;
			httpResponseStr.str = e.getMessage();
		} catch (Exception e) {
			e.printStackTrace();
			httpResponseStr = new HttpResponseStr();
			httpResponseStr.errorCode = ERROR_NETWORK;
			httpResponseStr.ex = e;
			httpResponseStr.str = e.getMessage();
		}
    	return httpResponseStr;
    }
    
    /**
     * Forwards with a null listener, which reaches the base method through the listener overload
     * with autoReturn false.
     */
    public HttpResponseStr HttpPostFileForStr(String urlStr,String charset ,int timeOut,ArrayList<RequestProperty> requestPropertys,Map<String,String> params,String fileField,String fileMIME,String fileName){
    	return HttpPostFileForStr(urlStr,charset,timeOut,requestPropertys,params,fileField,fileMIME,fileName,null);
    }
    
    /**
     * Lets the caller choose autoReturn while passing no upload listener.
     */
    public HttpResponseStr HttpPostFileForStr(String urlStr,String charset ,int timeOut,ArrayList<RequestProperty> requestPropertys,Map<String,String> params,String fileField,String fileMIME,String fileName,boolean autoReturn){
    	return HttpPostFileForStr(urlStr,charset,timeOut,requestPropertys,params,fileField,fileMIME,fileName,autoReturn,null);
    }
    
    /**
     * Adds a progress listener and fixes autoReturn to false, so response lines are joined with
     * nothing between them.
     */
    public HttpResponseStr HttpPostFileForStr(String urlStr,String charset ,int timeOut,ArrayList<RequestProperty> requestPropertys,Map<String,String> params,String fileField,String fileMIME,String fileName,OnUploadListener onUploadListener){
    	return HttpPostFileForStr(urlStr,charset,timeOut,requestPropertys,params,fileField,fileMIME,fileName,false,onUploadListener);
    }
    
    /**
     * Uploads one file as multipart/form-data: the form fields come first, then the file part,
     * then the closing delimiter. For {k:"v"} and photo.jpg the body is --B CRLF,
     * content-disposition: form-data; name="k", a blank line, v CRLF; then --B CRLF, the file's
     * Content-Disposition and Content-Type lines, a blank line, the file bytes, CRLF; then --B--.
     */
    public HttpResponseStr HttpPostFileForStr(String urlStr,String charset ,int timeOut,ArrayList<RequestProperty> requestPropertys,Map<String,String> params,String fileField,String fileMIME,String fileName,boolean autoReturn,OnUploadListener onUploadListener){
    	// Stored before the request so the handler finds the listener when upload messages arrive;
    	// a null argument clears one left from an earlier call.
    	this.onUploadListener = onUploadListener;
    	HttpResponseStr httpResponseStr;
    	try {
			URL url = new URL(urlStr);
			HttpURLConnection httpURLConnection = (HttpURLConnection) url.openConnection();
			httpURLConnection.setDoOutput(true);
			httpURLConnection.setDoInput(true);
			httpURLConnection.setConnectTimeout(connectTimeOut);
			httpURLConnection.setReadTimeout(timeOut);
		    if(requestPropertys!=null){
		    	for(int i=0;i<requestPropertys.size();++i){
		    		httpURLConnection.addRequestProperty(requestPropertys.get(i).field,requestPropertys.get(i).value);
		    	}
		    }
		    
		    // Replaces any Content-Type from requestPropertys; the boundary here has no leading
		    // dashes, which the body lines add.
		    httpURLConnection.setRequestProperty("Content-Type", MULTIPART_FORM_DATA + "; boundary=" + BOUNDARY);
		    httpURLConnection.setRequestProperty ("Connection", "Keep-Alive");
		    httpURLConnection.setRequestProperty("Charset", charset);
			httpURLConnection.setRequestMethod("POST");
			httpURLConnection.setUseCaches(false);
			// Chunked streaming sends the body in chunks of up to 50 * 1024 = 51200 bytes as it is
			// written, so the file is not held in memory and no Content-Length is needed
			// beforehand.
			httpURLConnection.setChunkedStreamingMode(50 * 1024);
			
			DataOutputStream dos;
			try{
				dos = new DataOutputStream(httpURLConnection.getOutputStream());
				StringBuffer sb = new StringBuffer();
                // Form fields are optional; with params null only the file part and the closing
                // delimiter are sent.
                if(params!=null){
                	for (Map.Entry<String, String> element : params.entrySet()) {
                		sb.append(MP_BOUNDARY).append("\r\n");
                		sb.append("content-disposition: form-data; name=\"").append(element.getKey()).append("\"\r\n\r\n");
                		// Values are URL-encoded even inside multipart parts, so a server that
                		// does not decode them sees "a+b" for "a b"; getBytes then uses the
                		// platform's default charset.
                		sb.append(URLEncoder.encode(element.getValue(), charset)).append("\r\n");
                	}
                	byte[] res = sb.toString().getBytes();			
                	try {
                		dos.write(res);
                	} catch (IOException e) {
                		e.printStackTrace();
                		httpResponseStr = new HttpResponseStr();
                		httpResponseStr.errorCode = ERROR_NETWORK;
                		httpResponseStr.ex = e;
                		httpResponseStr.str = e.getMessage();
                		return httpResponseStr;
                	}   
                	Log.i("HttpUrl",urlStr);
                }
				
                // Counts only file bytes; delimiters and part headers are left out, so reported
                // progress runs from 0 to the file length.
                int sentByte = 0;
				File f = new File(fileName.trim());
				// A missing file is not an error: its part is skipped, sentByte stays 0, the
				// request still goes out with only the fields and the closing delimiter, and the
				// finish message reports 0.
				if(f.exists()){
					StringBuilder temp = new StringBuilder();
					temp.append(MP_BOUNDARY).append("\r\n");
					temp.append("Content-Disposition: form-data; name=\"")
    	            .append(fileField)
    	            .append("\"; filename=\"")
    	            .append(f.getName())
    	            .append("\"\r\n");
    	            temp.append("Content-Type: ").append(fileMIME)
    	            .append("\r\n\r\n");
    	            byte[] res = temp.toString().getBytes();
    	            // Logs the field parts together with the file part header, but not the file
    	            // bytes.
    	            Log.i("HttpPost", sb.toString() + temp.toString());
    	            try {
                		dos.write(res);
                		// The part header is already written when the start message goes out, and
                		// the message carries the file length from the File object.
                		if(onUploadListener!=null){
                			Message message = handler.obtainMessage();
    						message.what = TH_STARTUPLOAD;
    						Bundle msgData = new Bundle();
    						msgData.putLong("size", f.length());
    						msgData.putString("name", fileName);
    						message.setData(msgData);
    						handler.sendMessage(message);
                		}
    	            	FileInputStream fis = new FileInputStream(fileName);
    	            	int count = 0;
    	            	byte[] buffer = new byte[1024 * 8];  	            	
    	            	// Each read of up to 8192 bytes is written at once, and the progress
    	            	// message carries the running total; a 20000-byte file gives 8192, 16384
    	            	// and 20000 when every read fills the buffer.
    	            	while((count = fis.read(buffer)) != -1){  
    	                    sentByte += count;
    	            		dos.write(buffer, 0, count);
    	            		if(onUploadListener!=null){
    	            			Message message = handler.obtainMessage();
    							message.what = TH_UPLOADING;
    							Bundle msgData = new Bundle();
    							msgData.putLong("size", sentByte);
    							message.setData(msgData);
    							handler.sendMessage(message);
    	            		}
    	            	} 
    	            	fis.close();
    	            	// The CRLF ends the file part's data so the closing delimiter starts on
    	            	// its own line.
    	            	dos.write("\r\n".getBytes());
                	} catch (IOException e) {
                		e.printStackTrace();
                		httpResponseStr = new HttpResponseStr();
                		httpResponseStr.errorCode = ERROR_NETWORK;
                		httpResponseStr.ex = e;
                		httpResponseStr.str = e.getMessage();
                		return httpResponseStr;
                	}
				}
				// The closing delimiter is written with no CRLF after it.
				dos.write(END_MP_BOUNDARY.getBytes());
				dos.flush();
				dos.close();
				// Posted after the body is flushed and closed but before the server has answered,
				// so it marks the end of sending, not of the whole request.
				if(onUploadListener!=null){
					Message message = handler.obtainMessage();
					message.what = TH_FINISHUPLOAD;
					Bundle msgData = new Bundle();
					msgData.putLong("size", sentByte);
					message.setData(msgData);
					handler.sendMessage(message);
				}
				
			}catch(SocketException e){
				e.printStackTrace();
				httpResponseStr = new HttpResponseStr();
				httpResponseStr.errorCode = ERROR_NETWORK;
				httpResponseStr.ex = e;
				httpResponseStr.str = e.getMessage();
				return httpResponseStr;
			}		
			
			if (httpURLConnection.getResponseCode() == HttpURLConnection.HTTP_OK) {
				InputStream is = httpURLConnection.getInputStream();
				BufferedReader br = new BufferedReader(new InputStreamReader(is, charset));				
				String line = null;
				StringBuilder response = new StringBuilder("");
				while ((line = br.readLine()) != null) {
					// With autoReturn each line gets "\r\n", including the last, so "ok\n" becomes
					// "ok\r\n" and "a\nb" becomes "a\r\nb\r\n"; without it the lines are joined
					// with nothing between them.
					if(autoReturn){
						response.append(line).append("\r\n");
					}else{
						response.append(line);
					}
				}
				is.close();
				br.close();
				httpURLConnection.disconnect();
				httpResponseStr = new HttpResponseStr();
				httpResponseStr.errorCode = ERROR_SUCCESS;
				httpResponseStr.ex = null;
				httpResponseStr.str = response.toString();
				return httpResponseStr;
			} else {
				httpResponseStr = new HttpResponseStr();
				httpResponseStr.errorCode = httpURLConnection.getResponseCode();
				if(httpURLConnection.getResponseMessage()==null){
					httpResponseStr.str = "";
				}else{
					httpResponseStr.str = httpURLConnection.getResponseMessage();
				}
				httpResponseStr.ex = new Exception(httpResponseStr.errorCode + ":" + httpResponseStr.str);
				return httpResponseStr;
			}
		} catch (MalformedURLException e) {
			e.printStackTrace();
			httpResponseStr = new HttpResponseStr();
			httpResponseStr.errorCode = ERROR_URL;
			httpResponseStr.ex = e;
			httpResponseStr.str = e.getMessage();
		} catch (IOException e) {
			e.printStackTrace();
			httpResponseStr = new HttpResponseStr();
			httpResponseStr.errorCode = ERROR_NETWORK;
			httpResponseStr.ex = e;
			httpResponseStr.str = e.getMessage();
		} catch (Exception e) {
			e.printStackTrace();
			httpResponseStr = new HttpResponseStr();
			httpResponseStr.errorCode = ERROR_NETWORK;
			httpResponseStr.ex = e;
			httpResponseStr.str = e.getMessage();
		}
    	return httpResponseStr;
    }

    /**
     * Copies the stream to filename in reads of up to 4096 bytes and returns true only when the
     * whole copy finished. With replace false and an existing file, createNewFile returns false
     * and nothing is read, so the result is false; with replace true, a failed delete also gives
     * false. An IOException is printed and gives false, and any partly written file stays on disk.
     */
    public boolean saveFileWithProgress (InputStream inputStream, String filename, boolean replace) {
        boolean isSuccess = false;
        if (inputStream != null) {
            DataInputStream in = new DataInputStream(inputStream);
            File file = new File(filename);
            try {
    			if (replace && file.exists()) {
    				if (!file.delete()) {
    					return false;
    				}
    			}
                if (file.createNewFile()) {
                    DataOutputStream out = new DataOutputStream(new FileOutputStream(file));
                    byte[] buffer = new byte[4096];
                    int count = 0;
                    int recvByte = 0;
                    // read returns -1 at end of stream; the condition also stops on 0, so the loop
                    // ends either way.
                    while ((count = in.read(buffer)) > 0) {
                        recvByte += count;
                        out.write(buffer, 0, count);
                        // One message per read, carrying the running total, so fast links post
                        // many messages to the handler's thread.
                        if(onDownLoadListener!=null){
    						Message message = handler.obtainMessage();
    						message.what = TH_DOWNLOADING;
    						Bundle msgData = new Bundle();
    						msgData.putLong("size", recvByte);
    						message.setData(msgData);
    						handler.sendMessage(message);
    					}
                    }
                    out.flush();
                    out.close();
                    in.close();
                    // Posted only after the output file is flushed and closed, so the finish
                    // callback sees the complete file on disk.
                    if(onDownLoadListener!=null){
						Message message = handler.obtainMessage();
						message.what = TH_FINISHDOWNLOAD;
						Bundle msgData = new Bundle();
						msgData.putLong("size", recvByte);
						message.setData(msgData);
						handler.sendMessage(message);
					}
                    isSuccess = true;
                }
            }catch(IOException e){
				e.printStackTrace();
			}
        }
        return isSuccess;
    }

    /**
     * Writes the raw body to name, decodes it through getCompressImage with maxWidth, maxHeight
     * and 100, then writes the decoded bitmap back under the same name as a JPEG at quality 90. An
     * existing file is deleted first; if that delete fails, createNewFile returns false and so
     * does this method. If decoding gives null, the raw download stays on disk and false is
     * returned.
     */
    public static boolean saveBitmap(InputStream inputStream, int maxWidth,int maxHeight,String name) {
        boolean isSuccess = false;
        if (inputStream != null) {
            DataInputStream in = new DataInputStream(inputStream);
            File file = new File(name);
            try {
    			if (file.exists()) {
    				file.delete();
    			}
                if (file.createNewFile()) {
                    DataOutputStream out = new DataOutputStream(new FileOutputStream(file));
                    byte[] buffer = new byte[4096];
                    int count = 0;
                    int recvByte = 0;
                    while ((count = in.read(buffer)) > 0) {
                        recvByte += count;
                        out.write(buffer, 0, count);
                    }
                    out.flush();
                    out.close();
                    in.close();
                    
                    Bitmap bm = DcnBitmapUtils.getCompressImage(
                            file.getAbsolutePath(), maxWidth, maxHeight, 100);
                    if (null != bm) {
                        // The raw bytes are discarded and the same path is reused for the
                        // re-encoded image, so on success name holds only the JPEG.
                        file.delete();
                        FileOutputStream outBmp = new FileOutputStream(file);
                        // Re-encodes at quality 90 whatever the source format was, so the saved
                        // file is always JPEG data even if name ends in another extension.
                        bm.compress(Bitmap.CompressFormat.JPEG, 90, outBmp);
                        outBmp.flush();
                        outBmp.close();
                        isSuccess = true;
                    }
                }
            }catch(IOException e){
				e.printStackTrace();
			}
        }
        return isSuccess;
    }

    /**
     * Returns the decoded bitmap, or null when it does not decode. A failed read or write deletes
     * the partial file and throws its IOException. When the cache file already exists, the stream
     * is not read and the cached file is decoded. Otherwise the body is saved under the MD5 name
     * first. If createNewFile returns false, nothing is written and null is returned.
     */
    public static Bitmap getBitmapFromCatch (InputStream inputStream, int maxWidth, int maxHeight, String url, String tempPath) throws IOException {
        Bitmap bm = null;
        if (inputStream != null) {
            DataInputStream in = new DataInputStream(inputStream);
            String filename = MD5Util.createMD5(url);
            if(!tempPath.endsWith("/")){
            	tempPath = tempPath.concat("/");
            }
            File file = new File(tempPath + filename);
            try {
                // On a cache hit the stream is left unread and the stored file is decoded instead.
                if (file.exists()) {
                    try {
                        // Decode exceptions are swallowed and give null, so only file I/O problems
                        // reach the caller as exceptions.
                        bm = DcnBitmapUtils.getCompressImage(tempPath + filename, maxWidth, maxHeight, 90);
                    } catch (Exception ex) {
                        bm = null;
                        ex.printStackTrace();
                    }
                } else {
                    // createNewFile returns false when the file appeared after the exists check,
                    // and then nothing is written and null is returned.
                    if (file.createNewFile()) {
                        DataOutputStream out = new DataOutputStream(new FileOutputStream(file));
                        byte[] buffer = new byte[4096];
                        int count = 0;
                        int recvByte = 0;
                        while ((count = in.read(buffer)) > 0) {
                            recvByte += count;
                            out.write(buffer, 0, count);
                        }
                        out.flush();
                        out.close();
                        in.close();
                        try {
                            // Decodes from the file just written rather than from the stream, so
                            // the cache file and the returned bitmap come from the same bytes.
                            bm = DcnBitmapUtils.getCompressImage(tempPath + filename, maxWidth, maxHeight, 90);
                        } catch (Exception ex) {
                            bm = null;
                            ex.printStackTrace();
                        }
                    }
                }
            }catch(IOException e){
				e.printStackTrace();
				file.delete();
				throw e;
			}
        }
        return bm;
    }
    
}
