/*
 * Opens a stored expense photo when its attachment view is clicked. onClick remembers the view and
 * hands the image name to a PhotoTask sized to the screen, which runs on a private single-thread
 * executor. The task's completion comes back through handleTaskCompletion, which posts it to the
 * shared HandlerUtil handler; TaskHandler then passes the decoded image's path to
 * showImageWithBuiltInApplications. showBigImage is a separate path that shows a given bitmap in a
 * popup, and its cancel button relies on the view stored by the last onClick.
 */
package com.elvitro.quickexpensemanager.util.photo;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.core.content.FileProvider;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;
import com.elvitro.quickexpensemanager.QEMUtility;
import com.elvitro.quickexpensemanager.util.HandlerUtil;
import com.elvitro.quickexpensemanager.util.IIsRunning;
import com.elvitro.quickexpensemanager.util.TaskCompletionCode;
import com.elvitro.quickexpensemanager.util.task.ITask;
import com.elvitro.quickexpensemanager.util.task.ITaskManager;
import com.elvitro.quickexpensemanager.util.task.TaskCallable;
import com.elvitro.quickexpensemanagerfree.R;

import java.io.File;
import java.util.concurrent.Executor;
import java.util.concurrent.Executors;

public class PhotoClickListener implements View.OnClickListener, ITaskManager {

    /**
     * One worker thread, so photo loads from this listener run one at a time in click order.
     */
    private final Executor mExecutor = Executors.newSingleThreadExecutor();
    private Activity activity;
    private String imageName;
    private View view;
    private PopupWindow cameraImagePopup;

    public PhotoClickListener(Activity activity, String imageName) {
        this.activity = activity;
        this.imageName = imageName;
    }

    @Override
    public void onClick(final View view) {
        this.view = view;
        // Images live under the app's private files directory; PhotoTask appends each name plus
        // .jpg to this path.
        String rootPath = activity.getFilesDir().getPath() + "//images/";
        String images = imageName;
        getImageBitmapAsync(images, rootPath);
    }

    /**
     * onClick ignores the returned Task; results arrive only through handleTaskCompletion.
     */
    private Task<Void> getImageBitmapAsync(String images, String rootPath) {
        PhotoTask photoTask = new PhotoTask(this, images, rootPath);

        DisplayMetrics displaymetrics = new DisplayMetrics();
        activity.getWindowManager().getDefaultDisplay().getMetrics(displaymetrics);

        int height = displaymetrics.heightPixels;
        // Decode target is screen width less 100 px and screen height less four action-bar
        // heights. Example: a 1080×2340 screen with a 112 px action bar gives 980×1892.
        int width = displaymetrics.widthPixels - 100;
        int actionbarHeight = getActionBarHeight() * 4;
        photoTask.setImageWidth(width);
        photoTask.setImageHeight(height - actionbarHeight);

        TaskCallable taskCallable = new TaskCallable(photoTask);
        return Tasks.call(mExecutor, taskCallable);
    }
    @Override
    public void handleTaskCompletion(ITask task, int viewCode) {
        // 1: photo task finished; 2: show the image via the default app
        if (viewCode == TaskCompletionCode.PHOTO_TASK_COMPLETE) {
            // Runs on the executor thread, so the task is handed to the handler's looper for the
            // UI work; any other completion code is ignored.
            HandlerUtil.getHandler().obtainMessage(TaskCompletionCode.PHOTO_TASK_COMPLETE_FULL_IMAGE, task).sendToTarget();
        }
    }
    /**
     * Returns the theme's actionBarSize in pixels, or 0 when the theme does not define it.
     */
    private int getActionBarHeight() {
        int actionBarHeight = 0;
        TypedValue tv = new TypedValue();
        if (activity.getTheme().resolveAttribute(android.R.attr.actionBarSize, tv, true))
        {
            actionBarHeight = TypedValue.complexToDimensionPixelSize(tv.data,activity.getResources().getDisplayMetrics());
        }
        return actionBarHeight;
    }
    public void showImageWithBuiltInApplications(String imageFullPath) {
        if(imageFullPath == null)
            return;
        Activity activityCopy = activity;
        // The content URI needs a FileProvider declared with this authority; below API 24 (N) it
        // is replaced by a plain file URI.
        Uri imageUri = FileProvider.getUriForFile(activityCopy, "com.elvitro.quickexpensemanager", new File(imageFullPath));
        if(Build.VERSION.SDK_INT < Build.VERSION_CODES.N) {
            imageUri = Uri.fromFile(new File(imageFullPath));
        }
        // The read grant and FLAG_GRANT_READ_URI_PERMISSION let the viewer picked in the chooser
        // open the URI; the chooser has an empty title.
        activityCopy.grantUriPermission("com.elvitro.quickexpensemanager", imageUri, Intent.FLAG_GRANT_READ_URI_PERMISSION);
        Intent intent = new Intent(android.content.Intent.ACTION_VIEW);
        intent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        intent.setDataAndType(imageUri, "image/*");
        activity.startActivity(Intent.createChooser(intent, ""));
    }

    /**
     * Shows the bitmap in a popup sized like the decode target: width less 100 and height less
     * four action-bar heights.
     */
    public void showBigImage(final Bitmap bitmap) {
        View mainView = this.activity.getWindow().getDecorView().getRootView();

        LayoutInflater layoutInflater = (LayoutInflater) this.activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        ViewGroup container = (ViewGroup) this.activity.findViewById(android.R.id.content);
        if (container == null) {
            container = (ViewGroup) this.activity.getWindow().getDecorView().findViewById(android.R.id.content);
        }

        // Passing the content container with attach false lets the layout's root params resolve
        // without adding the view to the screen.
        View cameraImagePopupView = layoutInflater.inflate(R.layout.camera_image_popup, container, false);

        DisplayMetrics displaymetrics = new DisplayMetrics();
        this.activity.getWindowManager().getDefaultDisplay().getMetrics(displaymetrics);

        int height = displaymetrics.heightPixels;
        int width = displaymetrics.widthPixels;
        ImageView orgImageView = (ImageView) cameraImagePopupView.findViewById(R.id.orgImage);

        int actionbarHeight = getActionBarHeight() * 4;
        orgImageView.setLayoutParams(new LinearLayout.LayoutParams(width-100,height - actionbarHeight));
        orgImageView.setImageBitmap(bitmap);

        // The popup appears only when the activity implements IIsRunning; otherwise
        // cameraImagePopup keeps its previous value, which may be null.
        if (this.activity instanceof IIsRunning) {
            cameraImagePopup = QEMUtility.displayPopup((IIsRunning) this.activity, mainView, cameraImagePopupView, bitmap);
        }

        TextView saveButton = (TextView)cameraImagePopupView.findViewById(R.id.saveButton);
        saveButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                // Both buttons recycle the bitmap at most once, guarded by isRecycled, so it must
                // not be drawn anywhere afterwards.
                if(bitmap != null && !bitmap.isRecycled())
                    bitmap.recycle();
                if(cameraImagePopup != null)
                    cameraImagePopup.dismiss();
            }
        });

        TextView cancelButton = (TextView)cameraImagePopupView.findViewById(R.id.cancelButton);
        cancelButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                // Removes the view captured by the last onClick from attachmentLayout before
                // closing the popup.
                LinearLayout layout = (LinearLayout) activity.findViewById(R.id.attachmentLayout);
                layout.removeView(PhotoClickListener.this.view);

                if(bitmap != null && !bitmap.isRecycled())
                    bitmap.recycle();
                if(cameraImagePopup != null) {
                    cameraImagePopup.dismiss();
                }
            }
        });
    }
}
