/*
 * Downloads a URL into a local file on a background thread, resuming from an existing partial file
 * when the server answers byte ranges. init reads the content length, probes Range support with a
 * two-byte request and opens the file positioned at its end. start then runs download, which
 * fetches 512 KiB ranges in a loop or the whole body in one request, each through getFile, which
 * writes into the shared RandomAccessFile and advances mCurrentSize. A Timer reports the
 * percentage every second until finish stops it and sends the final status with the file path as
 * the result. A cancelled download keeps its partial file.
 */
package com.iflytek.elpmobile.framework.utils.network;

import com.iflytek.elpmobile.framework.utils.FileUtils;
import com.iflytek.elpmobile.framework.utils.logger.Logger;
import com.iflytek.elpmobile.framework.utils.network.model.NetworkStatus;
import com.iflytek.elpmobile.framework.utils.network.model.NetworkStatusListener;
import com.iflytek.elpmobile.framework.utils.network.model.NetworkStatusReason;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.RandomAccessFile;
import java.net.HttpURLConnection;
import java.util.Timer;
import java.util.TimerTask;

import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpRequestBase;
import org.apache.http.conn.ClientConnectionManager;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;

public class DownloadTask extends AbstractTask {
	
	private static final String TAG = "DownloadTask";
	
	/**
	 * getFile reads at most 4096 bytes per read call into the buffer.
	 */
	private static final int READ_BUF_SIZE = 1024*4;
	/**
	 * Each Range request asks for at most 524288 bytes.
	 */
	private static final int READ_BLOCK_SIZE = 512*1024;
	
	public static final int TIME_OUT = 20000;
	
	private String mPath;
	private long mTotalSize;
	private long mCurrentSize;
	private long mStartSize;
	/**
	 * Set by init; decides both whether preparaFile keeps the existing file and whether download
	 * uses ranges.
	 */
	private boolean mIsSupportRange;
	
	private RandomAccessFile mFile;
	private Timer mProcessTimer;
	private ProcessTimerTask mTimerTask;
	private HttpParams mHttpParameters;
	
	private class ProcessTimerTask extends TimerTask{

		@Override
		public void run() {
			// Runs on the timer thread and changes only the progress, keeping the current status.
			onProcess(getProcess(),NetworkStatus.NotChange,NetworkStatusReason.NotChange);
		}
		
	}

	public DownloadTask(String URL, String path,NetworkStatusListener mStatusListener) {
		super(URL, mStatusListener);
		mPath = path;
	}
	
	// 定时通知任务进度
	private static final int PROCESS_TIME_DELAY = 1*1000;

	/**
	 * 获取文件大小
	 * @return 文件字节大小
	 * @throws IOException 
	 */
	private int getFileTotalSize() throws IOException {
		// The connection is opened only to read the Content-Length; getContentLength gives -1 when
		// it is unknown, which init treats as ConnectionError.
		HttpURLConnection conn = (HttpURLConnection) mURL.openConnection();
		conn.setConnectTimeout(TIME_OUT);
		int totalSize = conn.getContentLength();
	    conn.disconnect();
	    return totalSize;
	}
	
	/**
	 * 文件预处理，如果本地文件大于服务器文件则不处理
	 * 设置已下载文件大小
	 * @param totalSize 文件总大小
	 * @return 文件状态
	 */
	private NetworkStatusReason preparaFile(long totalSize) {
		File file = null;
		long fileSize = 0;
		try {
			file = new File(mPath);
			boolean isExist = file.exists();
			// Without Range support a partial file cannot be resumed, so it is deleted and the
			// download restarts at zero.
			if (!mIsSupportRange) {// 不支持Range下载删除本地文件
				if (isExist) {
					file.delete();
					isExist = false;
				}
			}
			if (!isExist) {
				file.createNewFile();
			}
			fileSize = file.length();
		} catch (IOException e) {
			Logger.e(TAG, String.format("createNewFile error!e.getMessage:%s",
					e.getMessage()));
			return NetworkStatusReason.IOError;
		}
		NetworkStatusReason reason = null;
		// A local file longer than the server's copy cannot be a prefix of it: 1200 bytes on disk
		// against a total of 1000 gives LocalFileRangeError.
		if (fileSize>totalSize) {
			reason = NetworkStatusReason.LocalFileRangeError;
		}else{
			try {
				mFile = new RandomAccessFile(file,"rw");
				// Writes continue after the existing bytes: with 300000 bytes on disk, the next
				// write goes at offset 300000 and progress starts from there.
				mFile.seek(fileSize);
			} catch (Exception e) {
				Logger.e(TAG, String.format("new RandomAccessFile error!e.getMessage:%s",
						e.getMessage()));
				return NetworkStatusReason.IOError;
			}
			mStartSize = fileSize;
			mCurrentSize = fileSize;
			reason = NetworkStatusReason.OK;
		}
		return reason;
	}
	
	/**
	 * 判断下载任务是否支持文件Range下载
	 * @return 返回true表示支持Range.
	 */
	private boolean isSupportRange() {
		boolean isSupportRange = false;
		HttpClient client = new DefaultHttpClient(mHttpParameters);
		HttpGet httpGet = new HttpGet(mURL.toString());
		// Asks for bytes 0-1; only a 206 Partial Content reply counts as support, and a 200 or any
		// exception counts as none.
		httpGet.addHeader("RANGE", "bytes=" + 0 + "-" + 1);
		try {
			HttpResponse conn = client.execute(httpGet);
			if (conn.getStatusLine().getStatusCode() != HttpURLConnection.HTTP_PARTIAL) {
				closeBlockConn(null, httpGet, client);
				return false;
			}
			isSupportRange = true;
		} catch (Exception e) {
			closeBlockConn(null, httpGet, client);
			return false;
		}
		closeBlockConn(null, httpGet, client);
		return isSupportRange;
	}
	
	/**
	 * 获取文件内容
	 * @param buf 内存缓存
	 * @param position 文件偏移位置
	 * @param size 文件块的大小
	 * @return 组件写入文件以及网络成功状态
	 */
	private NetworkStatusReason getFile(byte[] buf,
			long position, long size) {
		InputStream inStream = null;
		HttpGet httpGet = null;
		HttpClient client = null;
		// A request for the whole file from offset 0 is sent without Range and expects 200; any
		// other request expects 206, e.g. position 524288 with size 524288 sends
		// "bytes=524288-1048575".
		boolean isRangeTask = (!(0==position && mTotalSize==size));// 判断当下载任务是否是完整下载
		try {
			client = new DefaultHttpClient(mHttpParameters);
			httpGet = new HttpGet(mURL.toString());
			if (isRangeTask) {
				httpGet.addHeader("RANGE", "bytes=" + position + "-"
						+ (position + size - 1));
			}
			HttpResponse response = client.execute(httpGet);
			// 判断状态码
			int code = isRangeTask ? HttpURLConnection.HTTP_PARTIAL : HttpURLConnection.HTTP_OK;
			if (response.getStatusLine().getStatusCode() != code) {
				Logger.e(TAG,String.format("conn.getResponseCode():StatusCode:%d", 
						response.getStatusLine().getStatusCode()));
				closeBlockConn(inStream ,httpGet,client);
				return NetworkStatusReason.ServerRangeError;
			}
			inStream = response.getEntity().getContent();
		} catch (IOException e) {
			Logger.e(TAG, String.format("getFileBlock openConnection error!e.getMessage:%s",
					e.getMessage()));
			closeBlockConn(inStream ,httpGet,client);
			return NetworkStatusReason.ConnectionError;
		}
		int len = 0;
		try {
			// Cancel is checked before each read, so it stops after at most one more 4 KiB chunk.
			// Write failures return IOError and read failures return NetError, separating disk
			// errors from network errors.
			while (!mNeedCancel && -1 != (len = inStream.read(buf, 0, READ_BUF_SIZE))) {
				try {
					mFile.write(buf, 0, len);
					// Advancing this also moves the start of the next range request in download.
					mCurrentSize = mCurrentSize + len;
				} catch (IOException e) {
					closeBlockConn(inStream ,httpGet,client);
					return NetworkStatusReason.IOError;
				}
			}
		} catch (IOException e) {
			closeBlockConn(inStream ,httpGet,client);
			return NetworkStatusReason.NetError;
		} 
		closeBlockConn(inStream ,httpGet,client);
		return NetworkStatusReason.OK;
	}
	
	/**
	 * 关闭Block块网络连接
	 * @param inStream 网络流
	 * @param get 网络请求
	 * @param mClient 网络客户端
	 */
	private void closeBlockConn(InputStream inStream,
			HttpRequestBase get,HttpClient mClient) {
		// Each request builds its own DefaultHttpClient, so the request is aborted and that
		// client's connection manager is shut down on every exit path.
		FileUtils.closeCloseable(inStream);
		if (null!=get) {
			get.abort();
		}
		if (null!=mClient) {
			ClientConnectionManager mgr = mClient.getConnectionManager();
			if (null != mgr) {
				mgr.shutdown();
			}
		}
	}

	/**
	 * 计算任务完成百分比，为0表示任务刚启动还没开始，
	 * 为100时候表示任务结束.
	 * @return 任务完成百分比
	 */
	private int getProcess(){
		if (0==mTotalSize) {
			return 0;
		}
		// 786432 of 1048576 bytes gives 0.75 and then 75; the cast truncates, so 100 appears only
		// when every byte is written.
		double downLoad = (double)mCurrentSize/mTotalSize;
		return (int)(downLoad*100);
	}

	@Override
	public boolean init() {
		// The status may already be Fail from the constructor's URL error; the Create check below
		// then reports Fail with that reason.
		NetworkStatusReason reason = mNetworkInfo.getReason();
		NetworkStatus status = mNetworkInfo.getStatus();
		// 设置连接超时和 Socket 超时  
        mHttpParameters = new BasicHttpParams();  
		// Both the connect timeout and the socket timeout are 20 s for every client built from
		// these params.
		HttpConnectionParams.setConnectionTimeout(mHttpParameters, TIME_OUT);    
		HttpConnectionParams.setSoTimeout(mHttpParameters, TIME_OUT);  
		// 对于创建状态做处理
		if (NetworkStatus.Create==status) {
			mTotalSize = -1;
			try {
				mTotalSize = getFileTotalSize();
			} catch (IOException e) {
				Logger.e(TAG, String.format("getFileTotalSize Error!e.getMessage:%s",
						e.getMessage()));
				reason = NetworkStatusReason.ConnectionError;
				mTotalSize = -1;
			}
			if (-1==mTotalSize) {// 文件总大小未知
				reason = NetworkStatusReason.ConnectionError;
			}else if(3==mTotalSize){ // 无效账户
				reason = NetworkStatusReason.AccountException;
			}else{
				// The probe must come before preparaFile, which uses its result to keep or delete
				// the local file.
				mIsSupportRange = isSupportRange();
				reason = preparaFile(mTotalSize);
			}
		}
		// Only a task still in Create with every step OK goes on; a second init fails because the
		// status is then Init.
		if (NetworkStatus.Create!=status || NetworkStatusReason.OK!=reason) {
			onProcess(getProcess(), NetworkStatus.Fail, reason);
			return false;
		}
		onProcess(getProcess(), NetworkStatus.Init, NetworkStatusReason.OK);
		return true;
	}

	/**
	 * 从网络下载数据，下载任务分Range下载和完整下载.
	 * @return 下载文件状态
	 */
	private NetworkStatusReason download() {
		NetworkStatusReason reason = NetworkStatusReason.OK;
		byte[] buf = new byte[READ_BUF_SIZE];
		// 如果服务器支持Range下载则一段一段的下载文件
		if (mIsSupportRange) {
			// Stops when every byte is written, on cancel, or at the first failing block; with a
			// total of 1200000 and 1048576 done, the last block is 151424 bytes.
			while (!mNeedCancel && 0!= mTotalSize - mCurrentSize) {
				long block = READ_BLOCK_SIZE;
				if (mCurrentSize + READ_BLOCK_SIZE > mTotalSize) {
					block = mTotalSize-mCurrentSize;
				}
				reason = getFile(buf,mCurrentSize,block);
				if (NetworkStatusReason.OK == reason) {
					continue;
				}
				break;
			}
		}else{
			// preparaFile deleted any old file in this case, so the single request starts at
			// offset 0.
			reason = getFile(buf,0,mTotalSize);
		}
		return reason;
	}
	
	@Override
	public void start() {
		Thread thread = new Thread(new Runnable(){
			@Override
			public void run() {
				// init is skipped if it already succeeded; if it fails it has already reported
				// Fail, and no timer is created.
				if (NetworkStatus.Init==mNetworkInfo.getStatus() || init()) {
					onProcess(getProcess(),NetworkStatus.Process,NetworkStatusReason.OK);
					mProcessTimer = new Timer();
					mTimerTask = new ProcessTimerTask();
					mProcessTimer.scheduleAtFixedRate(mTimerTask,
							PROCESS_TIME_DELAY, PROCESS_TIME_DELAY);
					NetworkStatus status = NetworkStatus.Success;
					NetworkStatusReason reason = download();
					if (NetworkStatusReason.OK != reason) {
						status = NetworkStatus.Fail;
					}
					// 如果是取消操作, 本地不用删除文件，以便断点续传
					if (mNeedCancel) {
						status = NetworkStatus.Cancel;
						reason = NetworkStatusReason.OK;
					}
					// A close failure turns even a complete download into Fail with IOError.
					try {
						if (null!=mFile) {
							mFile.close();
						}
					} catch (IOException e) {
						Logger.e(TAG, String.format("close file Error!e.getMessage:%s",
								e.getMessage()));
						status = NetworkStatus.Fail;
						reason = NetworkStatusReason.IOError;
					}
					finish(status,reason);
				}
			}
		});
		thread.start();
	}

	@Override
	public void finish(NetworkStatus status,NetworkStatusReason reason) {
		// Must run only after start has created the timer and its task, since both are cancelled
		// here.
		mTimerTask.cancel();
		mProcessTimer.cancel();
		mNetworkInfo.setResult(mPath);
		onProcess(getProcess(),status,reason);
	}
	
}
