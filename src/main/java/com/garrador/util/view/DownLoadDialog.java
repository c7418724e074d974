/*
 * Downloads the file at the URL in FusionField.mVersionInfo into the public Downloads folder on a
 * worker thread and shows its progress. When the download ends, it checks that the package is
 * signed like the running app before it launches the installer. The worker reports through sendMsg
 * to mHandler with codes -1 (failure), 0 (size known), 1 (bytes written) and 2 (finished). The
 * handler updates the views and tells mRefreshHandler DOWNLOAD_SUCCESS or DOWNLOAD_FAIL. The
 * worker writes fileSize, downLoadFileSize and filename, and the handler reads them.
 */
package com.garrador.util.view;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.widget.TextView;

import com.garrador.R;
import com.garrador.util.LogUtil;
import com.garrador.util.constant.FusionField;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.net.URLConnection;
import java.text.DecimalFormat;
import java.util.Arrays;

import org.apache.http.client.ClientProtocolException;

public class DownLoadDialog extends Dialog{

	/**
	 * Holds the Content-Length of the response. It is the progress bar maximum and the divisor for
	 * the percentage, and down_file makes sure it is above zero before any progress message is
	 * sent.
	 */
	private int fileSize = 0; 
	private String filename;
	private int downLoadFileSize = 0;//已经下载多少内容  
	private String fileEx,fileNa;  
	/**
	 * Ends with "/" so that path+filename is the full path of the downloaded file.
	 */
	private String path = android.os.Environment.getExternalStoragePublicDirectory(  
            android.os.Environment.DIRECTORY_DOWNLOADS)+"/";  
	private TextView file_total_size = null;
	private TextView has_download_size = null;
	
	private Handler mRefreshHandler = null;
	private Context mContext = null;
	
    /**
     * Sent to mRefreshHandler only after the signature check passes; DOWNLOAD_FAIL is sent on a
     * download error or a signature mismatch.
     */
    public static final int DOWNLOAD_SUCCESS = 202;
    public static final int DOWNLOAD_FAIL = 203;
    
	public DownLoadDialog(Context context,Handler refreshHandler){
		this(context, R.layout.down_load_dialog);
		mRefreshHandler = refreshHandler;
		mContext = context;
	}
	
	public DownLoadDialog(Context context,int layoutResID) {
		super(context, R.style.Theme_dialog);
		
        setContentView(layoutResID);
        
        pb = (MyProgressBar) findViewById(R.id.down_progressBar);
        mDownLoadPercent = (TextView) findViewById(R.id.download_percent);
        file_total_size = (TextView) findViewById(R.id.file_total_size);
        has_download_size = (TextView) findViewById(R.id.has_download_size);
        
		// The download runs off the main thread; any IOException is printed and a fail
		// message is sent.
		new Thread(){

			@Override
			public void run() {
				try {
					down_file(FusionField.mVersionInfo.getUrl(), path);
				} catch (ClientProtocolException e) {
					e.printStackTrace();
					sendMsg(-1);
				} catch (IOException e) {
					e.printStackTrace();
					sendMsg(-1);
				}
			}
			
		}.start();
	}

	/**
	 * Created without a Looper argument, so it binds to the thread that builds the dialog, and the
	 * worker's messages update the views on that thread.
	 */
	private Handler mHandler = new Handler(){

		@Override
		public void handleMessage(Message msg) {
			
			if(Thread.currentThread().isInterrupted()){
				super.handleMessage(msg);
				return;
			}
			
			switch (msg.what) {
			case -1:
				DownLoadDialog.this.dismiss();
				mRefreshHandler.sendEmptyMessage(DOWNLOAD_FAIL);
				super.handleMessage(msg);
				return;
				
			// There is no break here: case 0 falls through into case 1, so the first message also
			// shows 0% and the starting size text.
			case 0:
				pb.setMax(fileSize);
				has_download_size.setText(getFileSize(downLoadFileSize));
				file_total_size.setText("/"+getFileSize(fileSize));
				
			case 1://更新进度
					
				pb.setProgress(downLoadFileSize);
				int result = downLoadFileSize;  
	        	// The cast to long keeps downLoadFileSize*100 from overflowing an int for files
	        	// over about 21 MB; e.g. 524288 of 2097152 bytes gives 25%.
	        	result = (int) ((long) result * 100 / fileSize); 
				mDownLoadPercent.setText(result + "%");
				has_download_size.setText(getFileSize(downLoadFileSize)); 
				
	        	break;
	        	
			// A package whose signatures don't match is deleted, so it cannot be installed later
			// from the Downloads folder.
			case 2:
				File apkFile = new File(path+filename);
				if(!isSignatureMatched(apkFile)){
					apkFile.delete();
					DownLoadDialog.this.dismiss();
					mRefreshHandler.sendEmptyMessage(DOWNLOAD_FAIL);
					super.handleMessage(msg);
					return;
				}
				mRefreshHandler.sendEmptyMessage(DOWNLOAD_SUCCESS);
				DownLoadDialog.this.dismiss();
				installApp();
				super.handleMessage(msg);
				return;
				
			default:
				break;
			}
			super.handleMessage(msg);
		}
		
	};

	private MyProgressBar pb;

	private TextView mDownLoadPercent;
	
	/**
	 * Opens the downloaded file with ACTION_VIEW and the APK MIME type. FLAG_ACTIVITY_NEW_TASK
	 * lets startActivity work when mContext is not an Activity.
	 */
	protected void installApp() {
		File mFile = new File(path+filename);
		LogUtil.e("hyb", "installApp:"+mFile); 
		Intent install = new Intent();  
		install.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		install.setAction(android.content.Intent.ACTION_VIEW);  
		install.setDataAndType(Uri.fromFile(mFile),  
		        "application/vnd.android.package-archive");  
		mContext.startActivity(install);  
	}

	/**
	 * Returns true only when the archive has at least one signature and both signature arrays are
	 * equal element by element, in the same order. Missing package info, or a failed lookup of the
	 * running package, gives false.
	 */
	private boolean isSignatureMatched(File apk) {
		try {
			PackageManager pm = mContext.getPackageManager();
			PackageInfo archive = pm.getPackageArchiveInfo(apk.getAbsolutePath(), PackageManager.GET_SIGNATURES);
			PackageInfo current = pm.getPackageInfo(mContext.getPackageName(), PackageManager.GET_SIGNATURES);
			if (archive == null || archive.signatures == null || archive.signatures.length == 0
					|| current == null || current.signatures == null) {
				return false;
			}
			return Arrays.equals(archive.signatures, current.signatures);
		} catch (PackageManager.NameNotFoundException e) {
			return false;
		}
	}

	/**
	 * Does nothing when url is null, and then no message is sent at all. The file name is the text
	 * after the last '/', so a URL ending in /app.apk saves as app.apk. An unknown size makes it
	 * throw IOException, which the worker thread turns into message -1.
	 */
	public void down_file(String url, String path) throws IOException {  
		if(url!=null){
			LogUtil.d("hyb", "download url : "+url);
        // 下载函数  
	        filename = url.substring(url.lastIndexOf("/") + 1);  
	  
	        URL myURL = new URL(url);  
	        URLConnection conn = myURL.openConnection();  
	        conn.connect();  
	        InputStream is = conn.getInputStream();  
	        // getContentLength returns -1 when the header is absent, which the next check rejects.
	        fileSize = conn.getContentLength();// 根据响应获取文件大小  
	        if (fileSize <= 0){ 
	        	Log.e("hyb", "无法获知文件大小 ");
	        	throw new IOException("无法获知文件大小 ");
	        }
	        
	        if (is == null){
	        	Log.e("hyb", "stream is null ");
	        	throw new RuntimeException("stream is null");
	        }
	        
	        FileOutputStream fos = new FileOutputStream(path+filename);  
	        // 把数据存入路径+文件名  
	        byte buf[] = new byte[1024];
	        downLoadFileSize = 0;
	        
	        sendMsg(0);//初始化进度条
	        
	        // Reads in 1024-byte chunks and sends one progress message per chunk, so a 2 MB file
	        // posts about 2048 messages.
	        while (true){  
	            int numread = is.read(buf);  
	            //读到文件末尾停止读取
	            if (numread == -1)  
	            {  
	                break;  
	            }  
	            fos.write(buf, 0, numread);  
	            downLoadFileSize += numread;// 更新进度条  
	            sendMsg(1);//更新进度条
	        }
	        // Errors while closing are only logged; completion (message 2) is still sent
	        // afterwards.
	        try {  
	            fos.close();  
	            is.close();  
	        } catch (Exception ex) {  
	            Log.e("hyb", "error: " + ex.getMessage(), ex);  
	        }
	        sendMsg(2);//下载完成
		}
    } 

	private void sendMsg(int flag) { 
        Message msg = new Message(); 
        msg.what = flag; 
        mHandler.sendMessage(msg); 
    } 

	/**
	 * Converts bytes to megabytes with at most two decimals; e.g. 1572864 / 1024 / 1024 = 1.5,
	 * which gives "1.5MB".
	 */
	private String getFileSize(int fs) {  
		double i=fs/1024.0;  
		i=i/1024.0;  
		DecimalFormat df=new DecimalFormat("###.##");  
		String j=df.format(i);  
		return j+"MB";  
    }
}
