/*
 * Decodes one or more stored JPEGs into downscaled bitmaps on a worker thread. The creator sets
 * the target width and height first. execute then builds a name-to-path map and a name-to-bitmap
 * map and passes both to handleTaskCompletion. That method stores them and notifies the manager
 * with PHOTO_TASK_COMPLETE, and the manager reads the maps back through the getters.
 */
package com.elvitro.quickexpensemanager.util.photo;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.elvitro.quickexpensemanager.util.TaskCompletionCode;
import com.elvitro.quickexpensemanager.util.task.ITask;
import com.elvitro.quickexpensemanager.util.task.ITaskManager;

import java.util.HashMap;
import java.util.Map;

public class PhotoTask implements ITask{

    private ITaskManager photoTaskManager;
    private String images;
    private String rootPath;
    private Map<String, Bitmap> imageToBitmap;
    private Map<String, String> imageToFullPath;
    /**
     * Must be set before execute; both are divisors in getBitmap, so zero throws
     * ArithmeticException.
     */
    private int imageWidth, imageHeight;
    public PhotoTask(ITaskManager photoTaskManager, String images, String rootPath) {
        this.photoTaskManager = photoTaskManager;
        this.images = images;
        this.rootPath = rootPath;
    }

    public ITaskManager getPhotoTaskManager() {
        return photoTaskManager;
    }

    public int getImageHeight() {
        return imageHeight;
    }

    public void setImageHeight(int imageHeight) {
        this.imageHeight = imageHeight;
    }

    public int getImageWidth() {
        return imageWidth;
    }

    public void setImageWidth(int imageWidth) {
        this.imageWidth = imageWidth;
    }

    public String getRootPath() {
        return rootPath;
    }

    public String getImages() {
        return images;
    }

    /**
     * The maps are stored before the manager is notified, so its getters return them during the
     * callback.
     */
    public void handleTaskCompletion(Map<String, Bitmap> imageToBitmap, Map<String, String> imageToFullPath) {
        this.imageToBitmap = imageToBitmap;
        this.imageToFullPath =  imageToFullPath;
        this.photoTaskManager.handleTaskCompletion(this, TaskCompletionCode.PHOTO_TASK_COMPLETE);
    }

    public Map<String, Bitmap> getImageToBitmap() {
        return imageToBitmap;
    }

    public Map<String, String> getImageToFullPath() {
        return imageToFullPath;
    }

    @Override
    public void execute() {
        Map<String, Bitmap> imageToBitmap = new HashMap<>();
        Map<String, String> imageToFullPath = new HashMap<>();

        // images is a comma separated list of image names stored as <rootPath><name>.jpg
        for (String image : getImages().split(",")) {
            String fullPath = getRootPath() + image + ".jpg";
            // A repeated name overwrites its earlier entry, so each name appears once.
            imageToFullPath.put(image, fullPath);
            // A file that BitmapFactory cannot decode leaves a null bitmap in the map.
            imageToBitmap.put(image, getBitmap(fullPath, getImageWidth(), getImageHeight()));
        }
        handleTaskCompletion(imageToBitmap, imageToFullPath);
    }

    private Bitmap getBitmap(String imagePath, int width, int height) {
        BitmapFactory.Options outOptions = new BitmapFactory.Options();
        // Read only the image dimensions first to compute the sample size
        outOptions.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(imagePath, outOptions);
        int dstw = outOptions.outWidth;
        int dsth = outOptions.outHeight;
        // Sample size is the smaller floored ratio, so the image is reduced only as far as the
        // looser dimension allows. Example: 4000×3000 against 980×1400 gives ratiow 4, ratioh 2
        // and ratio 2, so it decodes at about 2000×1500. BitmapFactory treats a ratio of 0 or 1 as
        // no reduction.
        int ratiow = dstw / width ;
        int ratioh = dsth / height ;
        int ratio = Math.min(ratioh, ratiow);
        outOptions.inJustDecodeBounds = false;
        // RGB_565 uses two bytes per pixel, half of ARGB_8888, and has no alpha channel.
        outOptions.inPreferredConfig = Bitmap.Config.RGB_565 ;
        outOptions.inSampleSize = ratio;
        outOptions.inDither = true;
        return BitmapFactory.decodeFile(imagePath, outOptions);
    }
}
