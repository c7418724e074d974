/*
 * Image view that loads a bitmap for a URL in the background and shows a placeholder when the URL
 * is empty or nothing could be loaded. setImageUrl starts a DownloadTask and cancels any earlier
 * unfinished one. The task tries the local copy through ImageUtil first; otherwise it fetches the
 * image, saves it, and records it in FusionField.localPhotos. onPostExecute then puts the result
 * on the view.
 */
package com.garrador.util.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.garrador.util.ImageUtil;
import com.garrador.util.constant.FusionField;

public class WebImageView extends ImageView {
	
	private Context mContext;
	
	public WebImageView(Context context) {
		super(context);
		mContext = context;
	}

	public WebImageView(Context context, AttributeSet attrs) {
		super(context, attrs, 0);
		mContext = context;
	}

	public WebImageView(Context context, AttributeSet attrs, int defaultStyle) {
		super(context, attrs, defaultStyle);
		mContext = context;
	}
	
	private Drawable mPlaceholder;
	
	/**
	 * Only stores the placeholder, unlike the resource overload, which also displays it at once.
	 */
	public void setPlaceholderImage(Drawable dra){
		mPlaceholder = dra;
	}
	
	public void setPlaceholderImage(int resid){
		
		mPlaceholder = getResources().getDrawable(resid);
		if(mPlaceholder!=null){
			setImageDrawable(mPlaceholder);
		}
	}
	
	private DownloadTask dlTask;
	/**
	 * Starts empty, so a first call with a real URL always counts as new and starts a download.
	 */
	private String myImageUrl = "";
	private Drawable mImage;
	
	public void setImageUrl(String url) {
		if (url == null || url.length()==0) {
			if (dlTask != null && dlTask.getStatus() != AsyncTask.Status.FINISHED) {
				dlTask.cancel(true);
			}
			myImageUrl = "";
			setImageDrawable(mPlaceholder);
		} else {
			// Passing the same URL again starts no new download, so binding one URL repeatedly
			// does not restart the load.
			if (!url.equals(myImageUrl)) {
				if (dlTask != null) {
					if (dlTask.getStatus() != AsyncTask.Status.FINISHED) {
						dlTask.cancel(true); 
					}
				}
				
				myImageUrl = url;
				
				dlTask = new DownloadTask();
				dlTask.execute(new String[] { url }); 
			}
		}
	}
	
	public void destoryDraw(){
		setImageDrawable(null);
		setImageBitmap(null);
	}

	private boolean isWrapSize = false;
	
	public void setWrapSize(boolean isWrapSize){
		this.isWrapSize = isWrapSize;
	}
	
	private class DownloadTask extends AsyncTask<String, Void, Bitmap> {
		@Override
		protected Bitmap doInBackground(final String... arg0) {
			
			String url = arg0[0];
			
			Bitmap imgBm = null;
			if(url == null || url.length()==0){//判断是否为空
				return imgBm;
			}else if(isCancelled()){//判断任务是否被取消
				return imgBm;
			}
				
			// The local copy is looked up by the name from getPictureName before any network
			// fetch.
			String fileName = ImageUtil.getPictureName(url);//获取指定名称的图片缓存
			imgBm = ImageUtil.getBitmapFromData(mContext, fileName);

			if(imgBm==null){
				imgBm = ImageUtil.getBitmapByIntentUrl(url);
				if(imgBm!=null){
					//图片保存本地
					boolean result = ImageUtil.saveBitmapToData(FusionField.mGlobalContext, imgBm,ImageUtil.getImgName(url), ImageUtil.Extension.jpeg);
					// The URL is mapped to its file name in localPhotos only when saving
					// succeeded.
					if(result){
						FusionField.localPhotos.put(url, fileName);
					}
				}
			}

			return imgBm;
		}
		
		@Override
        protected void onPostExecute(Bitmap result){
            // Results of a cancelled task are dropped, so an older URL's image cannot replace the
            // one for the current URL.
            if(!isCancelled()){
                if( result == null ){
                    mImage = mPlaceholder;
                }else{
                	mImage = new BitmapDrawable(getResources(), result);
                }         

                // Clears the current bitmap before the new drawable or the placeholder is set.
                setImageBitmap(null);
                
                WebImageView.this.setImageDrawable(mImage);
            }
	    }
	}
}
