/*
 * Decodes a local image file, scaled to the given width and height, on a background thread and
 * shows it in a PhotoView. Before decoding, the progress bar is shown only for pictures whose
 * rotation degree is not zero; other pictures show the view at once. When decoding finishes,
 * showBitmap always hides the progress bar and reveals the view. It caches a non-null result under
 * imagePath and falls back to a bundled drawable when decoding returns null.
 */
package com.dalvario.dgq.easemob.hxchat.task;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.view.View;
import android.widget.ProgressBar;

import com.easemob.util.ImageUtils;
import com.dalvario.dgq.easemob.hxchat.utils.ImageCache;
import com.dalvario.dgq.easemob.hxchat.widget.photoview.PhotoView;
import com.dalvario.zhaogongzuowang.R;

/**
 * use Asynctask to complete load image function
 * 
 */
public class LoadLocalImageTask extends AsyncTask<Void, Void, Bitmap> {
    private String imagePath;

    private PhotoView photoView;

    private ProgressBar progressBar;
    
    private int width;
    
    private int height;
    
    private Context context;

    /**
     * width and height are the target bounds passed to ImageUtils.decodeScaleImage. They are not
     * the view's size.
     */
    public LoadLocalImageTask(Context context,String imagePath, PhotoView photoView, ProgressBar progressBar,
            int width, int height) {
        this.context=context;
        this.imagePath = imagePath;
        this.photoView = photoView;
        this.progressBar = progressBar;
        this.width = width;
        this.height = height;
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        // The picture's rotation degree is read on the UI thread, before decoding, to choose which
        // widget is visible while the task runs.
        if(ImageUtils.readPictureDegree(imagePath)!=0){
            //show the default loading screen
            progressBar.setVisibility(View.VISIBLE);
            photoView.setVisibility(View.INVISIBLE);
        }else{
            progressBar.setVisibility(View.INVISIBLE);
            photoView.setVisibility(View.VISIBLE);
        }
    }

    @Override
    protected Bitmap doInBackground(Void... params) {
        return decodeImage(params);
    }

    @Override
    protected void onPostExecute(Bitmap result) {
        showBitmap(result);
    }
    
    protected Bitmap decodeImage(Void... params){
      //decodeBitmap
        return ImageUtils.decodeScaleImage(imagePath, width, height);
    }
    
    protected void showBitmap(Bitmap b){
        super.onPostExecute(b);
        
        progressBar.setVisibility(View.INVISIBLE);
        photoView.setVisibility(View.VISIBLE);
        if (b != null) {
            ImageCache.getInstance().putBitmap(imagePath, b);
        }
        // The fallback drawable is assigned only after the cache step, so it is displayed but
        // never cached under imagePath.
        if(null == b) {
            b = BitmapFactory.decodeResource(context.getResources(), R.drawable.signin_local_gallry);
        }
        photoView.setImageBitmap(b);
    }
}
