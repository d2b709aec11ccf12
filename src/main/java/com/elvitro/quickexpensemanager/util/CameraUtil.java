/*
 * Lets a screen attach photos, either taken with the camera or picked from device storage, and
 * shows them as removable thumbnails. setCamera wires the photo icon: licensed users choose
 * between camera and picker, unlicensed users with ad consent see a rewarded-ad popup, and all
 * others go straight to the camera, as rewardUser does. Both paths save a JPEG named by a
 * timestamp under the app's files/images folder. onActivityResult, which the host activity must
 * forward, then starts a background PhotoTask for that name. The task reports back through
 * handleTaskCompletion, and setImagesFromHandler adds the thumbnails.
 */
package com.elvitro.quickexpensemanager.util;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.media.ThumbnailUtils;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.R;
import androidx.appcompat.app.AlertDialog;
import androidx.core.content.FileProvider;

import com.google.android.gms.ads.rewarded.RewardedAd;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;
import com.elvitro.quickexpensemanager.QEMUtility;
import com.elvitro.quickexpensemanager.util.photo.PhotoClickListener;
import com.elvitro.quickexpensemanager.util.photo.PhotoTask;
import com.elvitro.quickexpensemanager.util.task.ITask;
import com.elvitro.quickexpensemanager.util.task.ITaskManager;
import com.elvitro.quickexpensemanager.util.task.TaskCallable;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Map;
import java.util.concurrent.Executor;
import java.util.concurrent.Executors;

public class CameraUtil implements ITaskManager {

    private Activity activity;
    private PopupWindow permissionPopup;
    /**
     * Timestamp name, without extension, of the file handed to the camera. createImageFile sets it
     * and the camera result reads it, so it is only meaningful after launchCamera has run.
     */
    private String currentPhotoPath;
    private RewardVideoUtil rewardVideoUtil;
    /**
     * Selects the rewarded-ad route for unlicensed users in setCamera.
     */
    private boolean consentObtained;

    private final int MY_PERMISSIONS_REQUEST_EXTERNAL_STORAGE = 1;
    private static final int PICK_FILE_REQUEST_CODE = 4;

    /**
     * True after the permission popup has been shown; the next denial then resets it instead of
     * showing the popup again.
     */
    private boolean dontAskAgain = false;

    /**
     * A single worker thread, so photo loading tasks run one at a time in the order they are
     * submitted.
     */
    private final Executor mExecutor = Executors.newSingleThreadExecutor();

    public CameraUtil(Activity activity, RewardVideoUtil rewardVideoUtil, boolean consentObtained) {
        this.activity = activity;
        this.rewardVideoUtil = rewardVideoUtil;
        this.consentObtained = consentObtained;
    }

    /**
     * Both rewarded-ad accessors return null when no RewardVideoUtil was given.
     */
    public View getRewardedVideoLayout() {
        return rewardVideoUtil != null ? rewardVideoUtil.getRewardedVideoLayout() : null;
    }

    public RewardedAd getRewardedVideoAd() {
        return rewardVideoUtil != null ? rewardVideoUtil.getRewardedVideoAd() : null;
    }

    private void showImageOrDocumentChoiceDialog() {
        final AlertDialog.Builder builder = new AlertDialog.Builder(activity, R.style.Theme_AppCompat_Dialog_Alert);
        builder.setTitle(activity.getResources().getString(com.elvitro.quickexpensemanagerfree.R.string.chooseAction));
        CharSequence[] options = new CharSequence[2];
        options[0] = activity.getResources().getString(com.elvitro.quickexpensemanagerfree.R.string.captureWithCamera);
        options[1] = activity.getResources().getString(com.elvitro.quickexpensemanagerfree.R.string.attachImageFromDevice);
        builder.setItems(options, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Index 0 is the camera option and any other index is the file picker, matching
                // the order of the options array.
                if (which == 0) {
                    checkForStoragePermission();
                } else {
                    attachImageOrDocument();
                }
            }
        });
        builder.setNegativeButton(activity.getResources().getString(com.elvitro.quickexpensemanagerfree.R.string.cancelCamera), (dialog, which) -> {
            dialog.dismiss();
        });
        builder.create().show();
    }

    public void setCamera() {
        ImageView uploadPhotoImage = activity.findViewById(com.elvitro.quickexpensemanagerfree.R.id.choseCategoryImagePhoto);
        uploadPhotoImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                if (LicenseUtil.isLicenseInstalled(activity)) {
                    try {
                        showImageOrDocumentChoiceDialog();
                    } catch(Exception e) {
                    }

                } else if (consentObtained) {
                    displayRewardedPopup();
                } else {
                    checkForStoragePermission();
                }
            }
        });
    }

    public void rewardUser() {
        checkForStoragePermission();
    }

    /**
     * Creates files/images if needed and returns a file named by the current time to the second,
     * in the form yyyyMMdd_HHmmss.jpg. Only the timestamp is remembered, because setImagesAsync
     * receives the name and the images folder separately.
     */
    private File createImageFile() throws IOException {
        String tStamp = new SimpleDateFormat("yyyyMMdd_HHmmss").format(new Date());
        File storageDir = new File(activity.getFilesDir(), "/images");
        if(!storageDir.exists())
            storageDir.mkdirs();
        File image = new File(storageDir, tStamp + ".jpg");
        this.currentPhotoPath = tStamp;
        return image;
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Any other result code, such as a cancelled camera or picker, is ignored.
        if (resultCode == Activity.RESULT_OK) {

            String filesPath = activity.getFilesDir().getPath() + "//images/";

            // 3 is the request code launchCamera uses; the camera has already written the photo to
            // the file named by currentPhotoPath.
            if (requestCode == 3) {
                setImagesAsync(currentPhotoPath, filesPath);
            } else if(requestCode == PICK_FILE_REQUEST_CODE) {

                if (data != null &&  data.getData() != null) {
                    Uri selectedImageUri = data.getData();
                    // A picked file gets its own timestamp name, is copied into files/images, and
                    // is then loaded the same way as a camera photo.
                    String tStamp = new SimpleDateFormat("yyyyMMdd_HHmmss").format(new Date());

                    try {
                        copyFileToAppStorage(selectedImageUri, tStamp);
                        setImagesAsync(tStamp, filesPath);
                    } catch (Exception e) { }
                }

            }
        }
    }

    /**
     * Reloads stored attachments by name; null or empty input does nothing.
     */
    public void setImages(String images) {
        if(!(images == null || images.isEmpty()))
            setImagesAsync(images, activity.getFilesDir().getPath() + "//images/");
    }

    private void launchCamera() {
        Intent pictureIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        // Create the File where the photo should go
        File photoFile = null;
        try {
            photoFile = createImageFile();
        } catch (IOException ex) {
            Toast.makeText(this.activity, "something is wrong. contact support", Toast.LENGTH_LONG).show();
        }
        // Continue only if the File was successfully created
        if (photoFile != null) {
            // The camera app writes to this FileProvider content URI rather than to a raw file
            // path. The authority string must match the provider declared in the manifest.
            Uri photoURI = FileProvider.getUriForFile(activity,
                    "com.elvitro.quickexpensemanager", photoFile);
            pictureIntent.putExtra(MediaStore.EXTRA_OUTPUT, photoURI);
            activity.startActivityForResult(pictureIntent, 3);
        }
    }

    private void checkForStoragePermission() {
        launchCamera();
    }

    /**
     * Only request code 1 is handled. An empty result, which Android gives for a cancelled
     * request, shows the explanation popup, and a grant opens the camera. A denial shows the popup
     * once, and the next denial only clears the flag.
     */
    public void onRequestPermissionsResult(int requestCode, String permissions[], int[] grantResults) {
        switch (requestCode) {
            case MY_PERMISSIONS_REQUEST_EXTERNAL_STORAGE: {
                // If request is cancelled, the result arrays are empty.
                if (grantResults == null || grantResults.length == 0) {
                    permissionPopup();
                } else if (grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    launchCamera();
                } else {
                    if (!dontAskAgain) {
                        permissionPopup();
                    } else {
                        dontAskAgain = false;
                    }
                }
                return;
            }
        }
    }

    /**
     * Inflates the explanation popup over the content view, but displays it only when the activity
     * implements IIsRunning. Its save button retries the camera and its cancel button just closes
     * it.
     */
    private void permissionPopup()  {

        dontAskAgain = true;

        View rootView = activity.getWindow().getDecorView().getRootView();
        LayoutInflater inflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);


        ViewGroup root = (activity.findViewById(android.R.id.content));
        if (root == null) {
            root = (ViewGroup) activity.getWindow().getDecorView().findViewById(android.R.id.content);
        }
        View view = inflater.inflate(com.elvitro.quickexpensemanagerfree.R.layout.permission_popup, root, false);

       if(activity instanceof IIsRunning)
           permissionPopup = QEMUtility.displayPopup((IIsRunning) activity, rootView, view);

        TextView saveButton = (TextView) view.findViewById(com.elvitro.quickexpensemanagerfree.R.id.saveButton);
        saveButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                checkForStoragePermission();
                permissionPopup.dismiss();
            }
        });



        TextView cancelButton = (TextView) view.findViewById(com.elvitro.quickexpensemanagerfree.R.id.cancelButton);
        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                permissionPopup.dismiss();
            }
        });
    }

    /**
     * The host must call this on destroy so the popup window is not left attached to a finished
     * activity.
     */
    public void onDestroy() {
        if(permissionPopup != null) {
            permissionPopup.dismiss();
        }
    }

    @Override
    public void handleTaskCompletion(ITask iTask, int whatId) {
        if (whatId == TaskCompletionCode.PHOTO_TASK_COMPLETE) {
            HandlerUtil.getHandler().obtainMessage(whatId, iTask).sendToTarget();
        }
    }

    private Task<Void> setImagesAsync(final String images, final String filesPath) {
        // Create a new Task to run our operation with.
        PhotoTask task = new PhotoTask(this, images, filesPath);
        // Targets 250 by 250 pixels, the same size as the thumbnails built in getImage.
        task.setImageWidth(250);
        task.setImageHeight(250);

        // Wrap our task instance with our TaskCallable
        TaskCallable callable = new TaskCallable(task);

        // Submit our task to the Executor to run.
        return Tasks.call(mExecutor, callable);
    }

    /**
     * Adds one thumbnail per map entry to the attachment strip and makes the strip visible; it
     * touches views, so it must run on the main thread.
     */
    public void setImagesFromHandler(Map<String, Bitmap> imagesMap) {
        LinearLayout linearLayout = activity.findViewById(com.elvitro.quickexpensemanagerfree.R.id.attachmentLayout);
        linearLayout.setVisibility(View.VISIBLE);

        LayoutInflater inflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        ViewGroup root = (activity.findViewById(android.R.id.content));
        if (root == null) {
            root = (ViewGroup) activity.getWindow().getDecorView().findViewById(android.R.id.content);
        }

        for(String imageName : imagesMap.keySet()) {
            linearLayout.addView(getImage(imageName, imagesMap.get(imageName), inflater, root, imageName, linearLayout));
        }

    }

    private View getImage(String name, Bitmap bitmap, LayoutInflater inflater, ViewGroup root, String tag, LinearLayout linearLayout) {

        // Scales and centre-crops to 250 by 250; the full-size bitmap stays referenced by the
        // delete handler below.
        Bitmap thumbnailBitmap =
                ThumbnailUtils.extractThumbnail(bitmap, 250, 250);

        LinearLayout image = (LinearLayout) inflater.inflate(com.elvitro.quickexpensemanagerfree.R.layout.thumbnail
                , root, false);

        ImageView thumbnail = image.findViewById(com.elvitro.quickexpensemanagerfree.R.id.thumbnailImage);

        thumbnail.setImageBitmap(thumbnailBitmap);
        thumbnail.setOnClickListener(new PhotoClickListener(activity, name));

        image.setTag(tag);

        ImageView closeImage = image.findViewById(com.elvitro.quickexpensemanagerfree.R.id.deleteIcon);
        closeImage.setClickable(true);

        // Removing a thumbnail also recycles the full-size bitmap, so that bitmap must not be
        // drawn anywhere else afterwards.
        closeImage.setOnClickListener(v -> {

            linearLayout.removeView(image);
            if(bitmap != null)
                if (!bitmap.isRecycled()) {
                    bitmap.recycle();
                }
        });
        return image;
    }

    /**
     * Reached only for unlicensed users with consent, and expects a RewardVideoUtil to have been
     * supplied.
     */
    private void displayRewardedPopup() {
        rewardVideoUtil.displayRewardedPopup();
    }

    public void closeRewardedPopup() {
        if(rewardVideoUtil != null)
            rewardVideoUtil.closeRewardedPopup();
    }

    /**
     * Opens a content chooser limited to JPEG MIME types; the result comes back to
     * onActivityResult with PICK_FILE_REQUEST_CODE.
     */
    public void attachImageOrDocument() {
        Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
        intent.setType("image/jpeg");
        String[] extraMIMETypes = new String[]{"image/jpeg", "image/jpg"};
        intent.putExtra(Intent.EXTRA_MIME_TYPES, extraMIMETypes);
        try {
            activity.startActivityForResult(
                    Intent.createChooser(intent, ""),
                    PICK_FILE_REQUEST_CODE);
        } catch (Exception e) {}
    }

    private void copyFileToAppStorage(Uri fileUri, String tStamp) throws Exception {

        InputStream in = activity.getContentResolver().openInputStream(fileUri);
        if (in == null) return;

        File directory = new File(activity.getFilesDir(), "/images");
        if (!directory.exists())
            directory.mkdirs();

        String mimeType = activity.getContentResolver().getType(fileUri);

        if (mimeType == null || !mimeType.startsWith("image/")) {
            in.close();
            return;
        }

        File newFile = new File(directory, tStamp + ".jpg");

        try (OutputStream out = new FileOutputStream(newFile)) {
            // copy
            byte[] buffer = new byte[1024];
            int bytesRead = 0;
            // Copies in 1 KB chunks until read reports the end of the stream.
            while ((bytesRead = in.read(buffer)) > 0) {
                out.write(buffer, 0, bytesRead);
            }
            out.flush();
        } finally {
            in.close();
        }
    }
}
