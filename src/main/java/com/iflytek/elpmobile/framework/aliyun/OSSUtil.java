/*
 * Uploads byte arrays or local files to a storage bucket through the OSS Android SDK, either
 * blocking the caller or asynchronously with results posted to a Handler. One shared instance
 * caches the storage info (endpoint, bucket, path, temporary credentials) fetched by
 * OSSInfoServer, plus an OSS client built from it. Both are dropped when the requested app id or
 * path type differs from RequestConfig's, and the info is refetched when it was last updated on
 * another calendar day. Async uploads first ensure the client through the listener overload of
 * isInitOSSClient, then put the object and post a success or failure Message carrying the caller's
 * OSSHandler. Sync uploads use the blocking overload and return an OSSUploadResult directly.
 */
package com.iflytek.elpmobile.framework.aliyun;

import android.app.Application;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.alibaba.sdk.android.oss.ClientConfiguration;
import com.alibaba.sdk.android.oss.ClientException;
import com.alibaba.sdk.android.oss.OSS;
import com.alibaba.sdk.android.oss.OSSClient;
import com.alibaba.sdk.android.oss.ServiceException;
import com.alibaba.sdk.android.oss.callback.OSSCompletedCallback;
import com.alibaba.sdk.android.oss.common.OSSLog;
import com.alibaba.sdk.android.oss.common.auth.OSSCredentialProvider;
import com.alibaba.sdk.android.oss.common.auth.OSSFederationCredentialProvider;
import com.alibaba.sdk.android.oss.common.auth.OSSFederationToken;
import com.alibaba.sdk.android.oss.model.PutObjectRequest;
import com.alibaba.sdk.android.oss.model.PutObjectResult;
import com.iflytek.elpmobile.framework.aliyun.config.RequestConfig;
import com.iflytek.elpmobile.framework.aliyun.helper.OSSInfoServer;
import com.iflytek.elpmobile.framework.aliyun.model.OSSAppId;
import com.iflytek.elpmobile.framework.aliyun.model.OSSError;
import com.iflytek.elpmobile.framework.aliyun.model.OSSInfo;
import com.iflytek.elpmobile.framework.aliyun.model.OSSPathType;
import com.iflytek.elpmobile.framework.aliyun.model.OSSUploadResult;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.UUID;

public class OSSUtil {

	/**
	 * Volatile so the double-checked locking in getInstance never hands out a partly constructed
	 * instance.
	 */
	private static volatile OSSUtil sInstance = null;
	private OSSHandler mListener = null;
	
	/**
	 * Wall-clock time of the last info fetch; 0 means never fetched, which formats to an epoch-era
	 * day that never matches today.
	 */
	private long mUpdateOSSInfoTimeMs = 0;
	private OSS mOSSClient = null;
	private OSSInfo mOSSInfo = null;
		
	public OSSUtil() {
	}
	
	/**
	 * Creates the singleton lazily under a class lock. A non-null application that differs from
	 * RequestConfig's replaces it there; null leaves the stored one as it is.
	 */
	public static OSSUtil getInstance(Application application) {
		if (sInstance == null) {
			synchronized (OSSUtil.class) {
				if (sInstance == null) {
					sInstance = new OSSUtil();
				}
			}
		}
		if (application != null) {
			Application configApp = RequestConfig.getApplication();
			if (configApp != application) {
				RequestConfig.setApplication(application);
			}
		}
		return sInstance;
	}
	
	/**
	 * Warms up without a listener: fetches info asynchronously if none is cached, otherwise builds
	 * the client at once.
	 */
	public void init() {
		initOSS(null);
	}
	
	/**
	 * Switches SDK logging only when the requested state differs from the current one.
	 */
	public static void setEnableDebug(boolean enable) {
		if (enable) {
			if (!OSSLog.isEnableLog()) {
				OSSLog.enableLog();
			}
		} else {
			if (OSSLog.isEnableLog()) {
				OSSLog.disableLog();
			}
		}
	}
	
	/**
	 * Joins RequestConfig's file head, a random UUID, a dot and the format, so format "jpg" yields
	 * head + UUID + ".jpg"; the format is not checked, so null appends "null".
	 */
	public String createFileName(String format) {
		StringBuilder builder = new StringBuilder();
		builder.append(RequestConfig.getFileHead()).append(UUID.randomUUID()).append(".").append(format);
		return builder.toString();
	}
	
	/**
	 * With no cached info, the client is built inside the async callback; if that callback
	 * delivers null, initOSSClient then reports failure to the listener.
	 */
	private void initOSS(final OSSInitClientListener listener) {
		if (mOSSInfo == null) {

			OSSInfoServer.asyncQueryOSSInfo(new OSSInfoServer.OSSServerListener() {

				@Override
				public void onResponse(OSSInfo ossInfo) {
					
					mOSSInfo = ossInfo;
					mUpdateOSSInfoTimeMs = System.currentTimeMillis();
					initOSSClient(listener);
					
				}

			});

		} else {
			initOSSClient(listener);
		}
	}
	
	/**
	 * Needs both an application and cached info; otherwise it reports failure and leaves any
	 * existing client untouched.
	 */
	private void initOSSClient(final OSSInitClientListener listener) {

        if (RequestConfig.getApplication() == null || mOSSInfo == null) {
        	if (listener != null) {
        		listener.onInitFailure();
        	}
			return;      
        }
		
        OSSCredentialProvider credentialProvider = new OSSFederationCredentialProvider() {

			@Override
			public OSSFederationToken getFederationToken() {
				
				// The SDK calls this whenever it needs credentials, so each token request blocks
				// on a fresh info query and also refreshes the shared info and timestamp;
				// returning null yields no token.
				OSSInfo ossInfo = OSSInfoServer.synchQueryOSSInfo();
				OSSFederationToken ossToken = null;
				if (ossInfo != null) {
					
					mOSSInfo = ossInfo;
					mUpdateOSSInfoTimeMs = System.currentTimeMillis();
					ossToken = new OSSFederationToken(ossInfo.getAccessKeyId(), ossInfo.getAccessKeySecret(),
							ossInfo.getSecurityToken(), ossInfo.getExpiration());
					
				}
				return ossToken;
				
			}
        	
        };
        
        // 15 s connect and socket timeouts, at most 5 concurrent requests and 2 retries on error.
        ClientConfiguration conf = new ClientConfiguration();
        conf.setConnectionTimeout(15 * 1000);
        conf.setSocketTimeout(15 * 1000);
        conf.setMaxConcurrentRequest(5);
        conf.setMaxErrorRetry(2);
        mOSSClient = new OSSClient(RequestConfig.getApplication().getApplicationContext(), mOSSInfo.getEndPoint(),
        			credentialProvider, conf);
        if (listener != null) {
        	if (mOSSClient != null) {
        		listener.onInitSuccess();
        	} else {
        		listener.onInitFailure();
        	}
        }

	}
	
	/**
	 * Returns true only when the client exists and the info was fetched today, meaning the caller
	 * must upload itself. Every false path either calls the listener synchronously (client built
	 * from cached info) or later from an async fetch, so the caller never uploads twice for one
	 * call.
	 */
	private boolean isInitOSSClient(OSSAppId appId, OSSPathType type, final OSSInitClientListener listener) {
		
		boolean isInit = false;
		
		// Compares app ids by reference; a change of either key discards the cached info and
		// client so both are rebuilt for the new pair.
		if ((RequestConfig.getType() != type) || (appId != RequestConfig.getAppId())) {
			mOSSInfo = null;
			mOSSClient = null;
			RequestConfig.setType(type);
			RequestConfig.setAppId(appId);
		}
		
		if (mOSSInfo == null) {
			initOSS(listener);
		} else {
			
			if (mOSSClient == null) {
				initOSSClient(listener);
			} else {
				
				// Info is from an earlier day: it is refetched but the existing client is kept,
				// and success is reported once the new info arrives.
				if (!isUpdateOSSInfoSameDay()) {
					OSSInfoServer.asyncQueryOSSInfo(new OSSInfoServer.OSSServerListener() {

						@Override
						public void onResponse(OSSInfo ossInfo) {
							if (ossInfo != null) {
								
								mOSSInfo = ossInfo;
								mUpdateOSSInfoTimeMs = System.currentTimeMillis();
								if (listener != null) {
									listener.onInitSuccess();
								}
								
							} else {
								if (listener != null) {
									listener.onInitFailure();
								}
							}
						}
						
					});
				} else {
					isInit = true;
				}
				
			}
			
		}
		
		return isInit;
		
	}
	
	/**
	 * Blocking counterpart that waits on synchQueryOSSInfo instead of using callbacks, so it runs
	 * on the caller's thread.
	 */
	private boolean isInitOSSClient(OSSAppId appId, OSSPathType type) {
		
		if ((RequestConfig.getType() != type) || (appId != RequestConfig.getAppId())) {
			mOSSInfo = null;
			mOSSClient = null;
			RequestConfig.setType(type);
			RequestConfig.setAppId(appId);
		}
		
		if ((mOSSInfo == null) || !isUpdateOSSInfoSameDay()) {
			mOSSInfo = OSSInfoServer.synchQueryOSSInfo();
		}
		
		if (mOSSClient == null) {
			initOSSClient(null);
		}
		// True only when both the info and the client are now present.
		return ((mOSSInfo != null) && (mOSSClient != null)) ? true : false;
		
	}
	
	/**
	 * Compares local yyyyMMdd strings, so 23:59 and 00:01 of the next day count as different
	 * (refresh) while 00:01 and 23:59 of one day count as the same.
	 */
	private boolean isUpdateOSSInfoSameDay() {
		
		SimpleDateFormat formatter = new SimpleDateFormat("yyyyMMdd");
		Date date = new Date();
		date.setTime(mUpdateOSSInfoTimeMs);
		String updateOSSData = formatter.format(date);
		date.setTime(System.currentTimeMillis());
		String currentData = formatter.format(date);
		return updateOSSData.equals(currentData) ? true : false;
				
	}
	
	/**
	 * Prefixes the info's path, e.g. path "img" and name "a.jpg" give "img/a.jpg"; an empty path
	 * gives the bare name, and no cached info gives null.
	 */
	private String getObjectKey(String fileName) {
		
		String objectKey = null;
		
		if (mOSSInfo != null) {
			
			String path = mOSSInfo.getPath();
			if (!TextUtils.isEmpty(path)) {
				StringBuilder builder = new StringBuilder();
				builder.append(path).append("/").append(fileName);
				objectKey = builder.toString();
			} else {
				objectKey = fileName;
			}

		}
		
		return objectKey;
		
	}
	
	private String getAbsoluteUrl(String objectKey) {
		
		String pictureUrl = null;
		
		if (mOSSInfo != null) {
			
			if (objectKey != null) {
				
				String endPoint = mOSSInfo.getEndPoint();
				String bucket = mOSSInfo.getBucket();
				
				if (!TextUtils.isEmpty(endPoint) && !TextUtils.isEmpty(bucket)) {
					StringBuilder builder = new StringBuilder();
					builder.append("http://");
					builder.append(bucket);
					builder.append(".");
					String bucketEndPoint = endPoint.replaceFirst("http://", builder.toString());
					builder = new StringBuilder();
					builder.append(bucketEndPoint);
					builder.append("/");
					builder.append(objectKey);
					pictureUrl = builder.toString();
				}
				
			}

		}
		
		return pictureUrl;
		
	}
	
	/**
	 * Also rejects an empty key, which covers getObjectKey returning null when no info was cached.
	 */
	private boolean isInit(String fileUrl) {
		return ((RequestConfig.getApplication() != null) && (mOSSInfo != null) && (mOSSClient != null) && !TextUtils.isEmpty(fileUrl)) ? true : false;
	}
	
	public void asyncPutObjectFromByteArray(OSSAppId appId, OSSPathType type, final String fileName,
			final byte[] fileByte, final OSSHandler handler) {

		// Each result message carries the handler of its own call, so overlapping uploads each get
		// their own result.
		mListener = handler;
		
		// True means the client is ready now and the upload runs below; false means the listener
		// runs it, or reports failure, once initialisation finishes.
		boolean isInit = isInitOSSClient(appId, type, new OSSInitClientListener() {

			@Override
			public void onInitSuccess() {
				
				String objectKey = getObjectKey(fileName);
				executeAsyncPutObjectFromByteArray(objectKey, fileByte, handler);
				
			}

			@Override
			public void onInitFailure() {
				
				// -2 is the code every not-ready path reports; its text comes from OSSError.
				int errorCode = -2;
				sendResult(handler, getFailureMessage(errorCode, OSSError.get(errorCode)));
				
			}
			
		});
		
		if (isInit) {
			
			String objectKey = getObjectKey(fileName);
			executeAsyncPutObjectFromByteArray(objectKey, fileByte, handler);
			
		}

	}
	
	/**
	 * Same flow as the byte-array upload, but the SDK reads the content from the file path.
	 */
	public void asyncPutObjectFromLocalFile(OSSAppId appId, OSSPathType type, final String fileName,
			final String filePath, final OSSHandler handler) {

		mListener = handler;
		
		boolean isInit = isInitOSSClient(appId, type, new OSSInitClientListener() {

			@Override
			public void onInitSuccess() {
				
				String objectKey = getObjectKey(fileName);
				executeAsyncPutObjectFromLocalFile(objectKey, filePath, handler);
				
			}

			@Override
			public void onInitFailure() {
				
				int errorCode = -2;
				sendResult(handler, getFailureMessage(errorCode, OSSError.get(errorCode)));
				
			}
			
		});
		
		if (isInit) {
			
			String objectKey = getObjectKey(fileName);
			executeAsyncPutObjectFromLocalFile(objectKey, filePath, handler);
			
		}

	}
	
	/**
	 * Blocks for the whole upload, including any info fetch; a client that can't be prepared
	 * yields a result holding only error -2.
	 */
	public OSSUploadResult synchPutObjectFromByteArray(OSSAppId appId, OSSPathType type, String fileName, byte[] fileByte) {
		
		OSSUploadResult putResult = new OSSUploadResult();
		if (isInitOSSClient(appId, type)) {
			String objectKey = getObjectKey(fileName);
			putResult = executePutObjectFromByteArray(objectKey, fileByte);
		} else {
			
			int errorCode = -2;
			putResult.setErrorCode(errorCode);
			putResult.setErrorInfo(OSSError.get(errorCode));
			
		}
		return putResult;
		
	}
	
	public OSSUploadResult synchPutObjectFromLocalFile(OSSAppId appId, OSSPathType type, String fileName, String filePath) {
		
		OSSUploadResult putResult = new OSSUploadResult();
		if (isInitOSSClient(appId, type)) {
			String objectKey = getObjectKey(fileName);
			putResult = executePutObjectFromLocalFile(objectKey, filePath);
		} else {
			
			int errorCode = -2;
			putResult.setErrorCode(errorCode);
			putResult.setErrorInfo(OSSError.get(errorCode));
			
		}
		return putResult;
		
	}
	
	/**
	 * Checks readiness again because it may run from an async callback after the cached state
	 * changed.
	 */
	private void executeAsyncPutObjectFromByteArray(final String objectKey, final byte[] fileByte, final OSSHandler handler) {
		
		mListener = handler;
		if (isInit(objectKey)) {
			
			PutObjectRequest put = new PutObjectRequest(mOSSInfo.getBucket(), objectKey, fileByte);
			// SDK callbacks run off the main thread; sendResult moves the outcome onto
			// mUiHandler's thread.
			mOSSClient.asyncPutObject(put, new OSSCompletedCallback<PutObjectRequest, PutObjectResult>() {

				@Override
				public void onSuccess(PutObjectRequest request, PutObjectResult result) {
					
					sendResult(handler, getSuccessMessage(objectKey, getAbsoluteUrl(objectKey)));
					
				}

				@Override
				public void onFailure(PutObjectRequest request, ClientException clientException, ServiceException serviceException) {
					
					// Reports to the handler passed in for this upload.
					asyncUpFileFailure(handler, clientException, serviceException);
					
				}
				
			});
			
		} else {
			
			int errorCode = -2;
			sendResult(handler, getFailureMessage(errorCode, OSSError.get(errorCode)));
			
		}

	}

	private void executeAsyncPutObjectFromLocalFile(final String objectKey, final String filePath, final OSSHandler handler) {

		mListener = handler;
		if (isInit(objectKey)) {
			
			PutObjectRequest put = new PutObjectRequest(mOSSInfo.getBucket(), objectKey, filePath);
			mOSSClient.asyncPutObject(put, new OSSCompletedCallback<PutObjectRequest, PutObjectResult>() {

				@Override
				public void onSuccess(PutObjectRequest request, PutObjectResult result) {

					sendResult(handler, getSuccessMessage(objectKey, getAbsoluteUrl(objectKey)));
					
				}

				@Override
				public void onFailure(PutObjectRequest request, ClientException clientException, ServiceException serviceException) {
					
					asyncUpFileFailure(handler, clientException, serviceException);
					
				}
				
			});
			
		} else {
			
			int errorCode = -2;
			sendResult(handler, getFailureMessage(errorCode, OSSError.get(errorCode)));
			
		}

	}
	
	/**
	 * Maps an SDK failure to a code: canceled client error -1002, other client error -1001,
	 * service error alone -3, neither -1001. A null listener gets no message.
	 */
	private void asyncUpFileFailure(OSSHandler listener, ClientException clientException, ServiceException serviceException) {

		if (listener != null) {
			
			int errorCode = -1001;
			if (clientException != null) {
				if (clientException.isCanceledException()) {
					errorCode = -1002;
				} else {
					errorCode = -1001;
				}
			} else {
				if (serviceException != null) {
					errorCode = -3;
				}
			}
			sendResult(listener, getFailureMessage(errorCode, OSSError.get(errorCode)));
			
		}
		
	}
	
	/**
	 * Starts at -2 so a not-ready client reports -2. Exceptions set their own codes, and only an
	 * HTTP 200 response gives 0, so a non-200 reply without an exception stays -2.
	 */
	private OSSUploadResult executePutObjectFromByteArray(String objectKey, byte[] fileByte) {
		
		int errorCode = -2;
		if (isInit(objectKey)) {
			
			PutObjectRequest put = new PutObjectRequest(mOSSInfo.getBucket(), objectKey, fileByte);
			PutObjectResult putResult = null;
			try {
				
				putResult = mOSSClient.putObject(put);
				
			} catch (ClientException e) {
				if (e.isCanceledException()) {
					errorCode = -1002;
				} else {
					errorCode = -1001;
				}
			} catch (ServiceException e) {
				errorCode = -3;
			}
			
			if ((putResult != null) && (putResult.getStatusCode() == 200)) {
				errorCode = 0;
			}
		}
		
		// Key and absolute URL are filled in even when the upload failed.
		OSSUploadResult result = new OSSUploadResult();
		result.setErrorCode(errorCode);
		result.setErrorInfo(OSSError.get(errorCode));
		result.setRelativeUrl(objectKey);
		result.setAbsoluteUrl(getAbsoluteUrl(objectKey));
		return result;
		
	}
	
	private OSSUploadResult executePutObjectFromLocalFile(String objectKey, String filePath) {
		
		int errorCode = -2;
		if (isInit(objectKey)) {
			
			PutObjectRequest put = new PutObjectRequest(mOSSInfo.getBucket(), objectKey, filePath);
			PutObjectResult putResult = null;
			try {
				
				putResult = mOSSClient.putObject(put);
				
			} catch (ClientException e) {
				if (e.isCanceledException()) {
					errorCode = -1002;
				} else {
					errorCode = -1001;
				}
			} catch (ServiceException e) {
				errorCode = -3;
			}
			
			if ((putResult != null) && (putResult.getStatusCode() == 200)) {
				errorCode = 0;
			}
		}
		
		OSSUploadResult result = new OSSUploadResult();
		result.setErrorCode(errorCode);
		result.setErrorInfo(OSSError.get(errorCode));
		result.setRelativeUrl(objectKey);
		result.setAbsoluteUrl(getAbsoluteUrl(objectKey));
		return result;
		
	}
	
	/**
	 * Message codes and bundle keys shared by the message builders and mUiHandler.
	 */
	private final int UP_SUCCESS = 1001;
	private final int UP_FAILURE = 1002;
	private final String KEY_RELATIVE_URL = "relativeUrl";
	private final String KEY_ABSOLUTE_URL = "absoluteUrl";
	private final String KEY_ERROR_CODE = "errorCode";
	private final String KEY_ERROR_INFO = "errorInfo";
	
	/**
	 * The no-argument Handler binds to the looper of the thread that built the singleton, so
	 * results arrive on that thread. Success results keep OSSUploadResult's default error fields,
	 * and failure results carry no URLs.
	 */
	protected Handler mUiHandler = new Handler() {
	
		@Override
		public void handleMessage(Message msg) {
			
			// A message with no OSSHandler attached is passed on without any callback.
			OSSHandler listener = (OSSHandler) msg.obj;
			if (listener != null) {
			
				Bundle bundle = msg.getData();
				OSSUploadResult uploadResult = new OSSUploadResult();
				
				switch (msg.what) {
				case UP_SUCCESS:
					uploadResult.setRelativeUrl(bundle.getString(KEY_RELATIVE_URL));
					uploadResult.setAbsoluteUrl(bundle.getString(KEY_ABSOLUTE_URL));
					break;
				case UP_FAILURE:
					uploadResult.setErrorCode(bundle.getInt(KEY_ERROR_CODE));
					uploadResult.setErrorInfo(bundle.getString(KEY_ERROR_INFO));
					break;
				default:
					break;
				}
				
				listener.onResult(uploadResult);
				// Each message carries the handler of the upload it reports on.
				if (mListener == listener) {
					mListener = null;
				}
				
			}
			
			super.handleMessage(msg);
			
		}
		
	};
	
	/**
	 * Message.obtain takes a pooled message; the handler is attached afterwards by sendResult.
	 */
	private Message getFailureMessage (int errorCode, String errorInfo) {
		Message m = Message.obtain();
		m.what = UP_FAILURE;
		Bundle bundle = new Bundle();
		bundle.putInt(KEY_ERROR_CODE, errorCode);
		bundle.putString(KEY_ERROR_INFO, errorInfo);
		m.setData(bundle);
		return m;
	}
	
	/**
	 * Attaching the callback to the message itself ties each result to the upload that produced
	 * it.
	 */
	private void sendResult(OSSHandler handler, Message m) {
		m.obj = handler;
		mUiHandler.sendMessage(m);
	}
	
	private Message getSuccessMessage(String relativeUrl, String absoluteUrl) {
		Message m = Message.obtain();
		m.what = UP_SUCCESS;
		Bundle bundle = new Bundle();
		bundle.putString(KEY_RELATIVE_URL, relativeUrl);
		bundle.putString(KEY_ABSOLUTE_URL, absoluteUrl);
		m.setData(bundle);
		return m;
	}

	/**
	 * Receives one OSSUploadResult per async upload on mUiHandler's thread.
	 */
	public static interface OSSHandler {

		public void onResult(OSSUploadResult result);

	}

	/**
	 * Init outcome; it may fire synchronously inside isInitOSSClient or later from an async info
	 * fetch.
	 */
	private static interface OSSInitClientListener {

		public void onInitSuccess();
		public void onInitFailure();
		
	}
	
}
