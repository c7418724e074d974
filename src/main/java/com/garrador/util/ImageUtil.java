/*
 * Collects static Android image helpers: opening gallery and camera intents, decoding files, byte
 * arrays, streams and URLs into Bitmaps, writing Bitmaps back as JPEG or PNG, and composing grid
 * avatars and QR codes. Most decoders follow the same two-pass pattern: a bounds-only decode fills
 * BitmapFactory.Options, a sample size is derived from those dimensions, a second decode reads
 * pixels, and an optional createScaledBitmap reaches the target size. startCapture leaves its
 * target file in the shared static imageFile, so a caller handling the GO_TO_CAMERA result reads
 * that field afterwards. savePicture chains getBitmapByIntentUrl, getImgName and saveBitmapToData
 * on a new thread and then records the saved name in FusionField.localPhotos.
 */
package com.garrador.util;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.PixelFormat;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.Base64;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.Toast;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.garrador.R;
import com.garrador.util.constant.FusionField;

import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.Closeable;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.util.Calendar;
import java.util.Hashtable;
import java.util.List;

/**
 * Holds no instance state: every member is static, so imageFile and the _display fields are shared
 * by all callers.
 */
public class ImageUtil {
    private static final String TAG = ImageUtil.class.getSimpleName();

    /**
     * Set by startCapture to the file the camera is asked to write. It stays null until the first
     * capture and is replaced on each later one, so a result handler should read it before another
     * capture starts.
     */
    public static File imageFile = null;
    /**
     * 选择图片的请求码
     */
    public static final int SELECT_PIC = 1;
    /**
     * 拍照的请求码
     */
    public static final int GO_TO_CAMERA = 2;
    /**
     * SD卡所需的最小可用空间
     */
    public static final int FILE_SIZE = 10 * 1024 * 1024;

    /**
     * Default display size that seeds _displaywidth and _displayheight; getFitBitmapAccordingWidth
     * uses the 480 width as its short-side target.
     */
    private static final int IMAGE_WIDTH = 480;
    private static final int IMAGE_HEIGHT = 800;

    /**
     * Size of both the ZXing BitMatrix and the output Bitmap in createQrCodeImage; the pixel array
     * holds 230 * 230 = 52900 entries.
     */
    private static final int QR_WIDTH = 230;
    private static final int QR_HEIGHT = 230;

    /**
     * 宫格图片的单张小图的宽、高
     */
    private static final int FOUR_GRID_SMALL_IMAGE_WIDTH = FusionField.density * 22;
    private static final int FOUR_GRID_SMALL_IMAGE_HEIGHT = FusionField.density * 22;
    /**
     * Gap around and between grid cells. Like the cell sizes, it is a multiple of
     * FusionField.density, so all grid geometry is in device pixels.
     */
    private static final int GRID_FRAME_WIDTH = FusionField.density * 2;
    /**
     * Cell count of the 2x2 grid: positions run 0..3, and placeholder filling counts down from
     * position 3.
     */
    private static final int FOUR_GRID_RIGHT_BOTTOM = 4;

    private static final int NINE_GRID_SMALL_IMAGE_WIDTH = FusionField.density * 15;
    private static final int NINE_GRID_SMALL_IMAGE_HEIGHT = FusionField.density * 15;
    /**
     * Cell count of the 3x3 grid: positions 0..8 in row-major order.
     */
    private static final int NINE_GRID_RIGHT_BOTTOM = 9;

    /**
     * 宫格成员头像图片宽、高(四宫格和九宫格图片一样)
     */
    private static final int SIZE_HEAD = FusionField.density * 50;

    private static int _displaywidth = IMAGE_WIDTH;
    private static int _displayheight = IMAGE_HEIGHT;
    /**
     * Pixel budget of 480 * 800 = 384000 that getBitmapByIntentUrl passes to computeSampleSize.
     */
    private static int _displaypixels = _displaywidth * _displayheight;

    /**
     * 跳转到系统图库进行选择图片。
     *
     * @param activity    调用该方法的Activity
     * @param requestCode 用于启动Activity的请求代码 Activity启动标识
     */
    public static void gotoSelectImage(Activity activity, int requestCode) {
        // The aspect and output extras ask for a 1:1, 100x100 result. Whether they are honoured
        // depends on the app that handles ACTION_GET_CONTENT.
        Intent intent = new Intent();
        intent.putExtra("aspectX", 1);
        intent.putExtra("aspectY", 1);
        intent.putExtra("outputX", 100);
        intent.putExtra("outputY", 100);
        intent.setType("image/*");
        intent.setAction(Intent.ACTION_GET_CONTENT);

        // The chooser lets the user pick a gallery app. If no handler exists, the exception is
        // only printed, so the caller gets neither a result nor an error.
        try {
            activity.startActivityForResult(Intent.createChooser(intent, activity.getString(R.string.me_edit_please_choose)), requestCode);
        } catch (ActivityNotFoundException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 启动系统相机进行图像拍摄
     *
     * @param activity 调用该方法的Activity
     */
    public static void startCapture(Activity activity) {
        // Uses the same 1:1, 100x100 extras as gotoSelectImage, plus return-data. EXTRA_OUTPUT
        // below tells the camera to write the full image into imageFile.
        Intent request = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        request.putExtra("aspectX", 1);
        request.putExtra("aspectY", 1);
        request.putExtra("outputX", 100);
        request.putExtra("outputY", 100);
        request.putExtra("return-data", true);

        //确保拍照保存目录存在
        File imageParent = new File(FusionField.CAPTURE_IMAGE_PATH);
        // The folder must exist before the camera writes into it; the mkdirs result is not
        // checked.
        if (!imageParent.exists()) {
            imageParent.mkdirs();
        }
        // The file name is the current epoch milliseconds plus .jpg, appended directly to
        // CAPTURE_IMAGE_PATH, so captures in different milliseconds get distinct files.
        imageFile = new File(FusionField.CAPTURE_IMAGE_PATH + Calendar.getInstance().getTimeInMillis() + ".jpg");

        // Uri.fromFile produces a file scheme Uri that the camera app writes to.
        Uri imageSaveUri = Uri.fromFile(imageFile);
        //指定摄像头拍摄的图片保存的文件路径
        request.putExtra(MediaStore.EXTRA_OUTPUT, imageSaveUri);
        Log.e(TAG, "starting image capturing");
        try {
            // The request code is fixed to GO_TO_CAMERA, unlike gotoSelectImage, which takes it
            // from the caller.
            activity.startActivityForResult(request, GO_TO_CAMERA);
        } catch (ActivityNotFoundException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 判断SD卡是否可用且剩余空间足够
     *
     * @param activity
     * @return
     */
    public static boolean hasSdcard(Activity activity) {
        // Checks run in order: storage unavailable, then free space below FILE_SIZE (10485760
        // bytes). Each failure shows its own long toast and returns false; only passing both
        // checks returns true.
        if (!MemoryStatus.externalMemoryAvailable()) {
            Toast.makeText(activity, activity.getResources().getText(R.string.sd_Unavailable), Toast.LENGTH_LONG).show();
        } else if (MemoryStatus.getAvailableExternalMemorySize() < FILE_SIZE) {
            Toast.makeText(activity, activity.getResources().getText(R.string.sd_NotEnoughSpace), Toast.LENGTH_LONG).show();
        } else {
            return true;
        }
        return false;
    }

    /**
     * A null drawable returns null. A bitmap with a known config goes through
     * Bitmap.createBitmap(bitmap). Otherwise the drawable is rendered into a new ARGB_8888 bitmap
     * at its intrinsic size.
     */
    public static Bitmap createBitmap(BitmapDrawable picture) {
        if (picture == null) {
            return null;
        } else {
            Bitmap bitmap = picture.getBitmap();
            if (bitmap.getConfig() != null) {
                bitmap = Bitmap.createBitmap(bitmap);
            } else {
                int width = picture.getIntrinsicWidth();
                int height = picture.getIntrinsicHeight();
                bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
                Canvas localCanvas = new Canvas(bitmap);
                // setBounds before draw makes the drawable cover the whole canvas at its intrinsic
                // size.
                picture.setBounds(0, 0, width, height);
                picture.draw(localCanvas);
            }
            return bitmap;
        }
    }

    /**
     * 从byte数组获取按指定宽高压缩后的缩略图
     * @param imageBytes
     * @param width
     * @param height
     * @return
     */
    public static Bitmap getThumbnailFromBytes(byte[] imageBytes, int width, int height) {
        // Null or empty input returns null before any decode runs.
        Bitmap temBitmap = null, desBitmap = null;
        if (imageBytes == null || imageBytes.length ==0) {
            Log.e(TAG,"Error!!imageBytes is null...");
            return desBitmap;
        }
        BitmapFactory.Options outOptions = new BitmapFactory.Options();
        outOptions.inJustDecodeBounds = true;
        // The first pass only fills outWidth and outHeight; no pixel memory is allocated.
        BitmapFactory.decodeByteArray(imageBytes,0,imageBytes.length,outOptions);
        // The longer side is divided by its target. A 3000x2000 image with width 300 gives
        // inSampleSize 10. A 200x100 image gives 0, which is clamped to 1. A width or height of 0
        // throws ArithmeticException from the integer division. The decoder may round the sample
        // size down to a power of two.
        if (outOptions.outWidth > outOptions.outHeight) {//宽大于高
            outOptions.inSampleSize = outOptions.outWidth / width;
            //采样率至少为1
            if (outOptions.inSampleSize <= 0) {
                outOptions.inSampleSize = 1;
            }
            // These writes do not size the decode. Only inSampleSize affects the second pass, and
            // the decoder overwrites outWidth and outHeight.
            outOptions.outWidth = width;
            outOptions.outHeight = outOptions.outHeight / outOptions.inSampleSize;
        } else {// 高不小于宽
            outOptions.inSampleSize = outOptions.outHeight / height;
            if (outOptions.inSampleSize <= 0){
                outOptions.inSampleSize = 1;
            }
            outOptions.outHeight = height;
            outOptions.outWidth = outOptions.outWidth / outOptions.inSampleSize;
        }
        //强制解析新的图像
        outOptions.inJustDecodeBounds = false;
        outOptions.inPurgeable = true;
        outOptions.inInputShareable = true;

        temBitmap = BitmapFactory.decodeByteArray(imageBytes,0,imageBytes.length,outOptions);
        // Whenever the decoded width differs, the result is scaled to exactly width x height,
        // which distorts sources with a different aspect ratio. The sampled bitmap is then
        // recycled. A failed decode returns null.
        if (temBitmap != null && temBitmap.getWidth() != width ) {
            desBitmap = Bitmap.createScaledBitmap(temBitmap, width, height, true);
            temBitmap.recycle();
        } else {
            desBitmap = temBitmap;
        }
        return desBitmap;
    }

    /**
     * 从本地图片路径获取按指定宽高压缩后的缩略图
     * @param localImagePath
     * @param width
     * @param height
     * @return
     */
    public static Bitmap getThumbnailFromLocalImage(String localImagePath, int width, int height) {
        // Same sample-then-scale algorithm as getThumbnailFromBytes, reading from a file path. A
        // null or empty path returns null.
        Bitmap temBitmap, desBitmap = null;
        if (TextUtils.isEmpty(localImagePath)) {
            Log.e(TAG,"Error!!localImagePath is null...");
            return desBitmap;
        }
        BitmapFactory.Options outOptions = new BitmapFactory.Options();
        outOptions.inJustDecodeBounds = true;
        // For a missing or non-image file, outWidth and outHeight stay -1. The else branch then
        // gives -1 / height = 0, clamped to 1, and the second decode returns null.
        BitmapFactory.decodeFile(localImagePath, outOptions);
        if (outOptions.outWidth > outOptions.outHeight) {//宽大于高
            outOptions.inSampleSize = outOptions.outWidth / width;
            //采样率至少为1
            if (outOptions.inSampleSize <= 0) {
                outOptions.inSampleSize = 1;
            }
            outOptions.outWidth = width;
            outOptions.outHeight = outOptions.outHeight / outOptions.inSampleSize;
        } else {// 高不小于宽
            outOptions.inSampleSize = outOptions.outHeight / height;
            if (outOptions.inSampleSize <= 0){
                outOptions.inSampleSize = 1;
            }
            outOptions.outHeight = height;
            outOptions.outWidth = outOptions.outWidth / outOptions.inSampleSize;
        }
        //强制解析新的图像
        outOptions.inJustDecodeBounds = false;
        outOptions.inPurgeable = true;
        outOptions.inInputShareable = true;

        temBitmap = BitmapFactory.decodeFile(localImagePath, outOptions);
        // As in getThumbnailFromBytes, only the width is compared before stretching to width x
        // height.
        if (temBitmap != null && temBitmap.getWidth() != width ) {
            desBitmap = Bitmap.createScaledBitmap(temBitmap, width, height, true);
            temBitmap.recycle();
        } else {
            desBitmap = temBitmap;
        }
        return desBitmap;
    }

    /**
     * 根据该图片的Uri,返回该图片的文件路径
     * @param context
     * @param uri
     * @return
     */
    public static String getPathFromUri(Context context, Uri uri) {
        if (uri == null) {
            Log.e(TAG, "error:uri is null");
            return null;
        }

        String path = null;
        Cursor cursor = null;

        try {
            ContentResolver cr = context.getContentResolver();
            String[] projection = new String[] { MediaStore.Images.ImageColumns.DATA};
            // Asks the provider for the DATA column, which holds a file path for MediaStore
            // images. If the column is absent, getColumnIndex gives -1, getString throws, and the
            // catch leaves path null; an empty cursor also leaves it null.
            cursor = cr.query(uri, projection, null, null, null);
            if (cursor != null) {
                if (cursor.moveToFirst()) {
                    int column_index = cursor.getColumnIndex(projection[0]);
                    path = cursor.getString(column_index);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                if (!cursor.isClosed()) {
                    cursor.close();
                    cursor = null;
                }
            }
        }
        return path;
    }

    /**
     * 根据本地该图片路径，按原始图片宽高比例将短边压缩到480
     * @param pathName
     * @return
     */
    public static Bitmap getFitBitmapAccordingWidth(String pathName) {
        Bitmap bm = null;
        // Only a null path is rejected here. A missing file makes decodeFile return null through
        // the small-image branch, so the result is null as well.
        if (pathName == null) {
            Log.e(TAG, "image path is null");
            return bm;
        }
        try {
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inJustDecodeBounds = true;
            BitmapFactory.decodeFile(pathName, options); // 此时返回bm为空
            int src_width = options.outWidth;
            int src_height = options.outHeight;
            // Images under 640 * 600 = 384000 pixels are decoded at full size with default
            // options. A 600x600 image (360000) is returned unchanged; 1080x1920 goes to the
            // scaling branch.
            if ((src_width * src_height) < (640 * 600)) {
                bm = BitmapFactory.decodeFile(pathName);
            } else {
                double ratio = 1;
                int convert_widht = 0;
                int convert_height = 0;
                // The shorter side is compared with _displaywidth (480). Portrait 1080x1920 gives
                // ratio 2.25 and a computed target of 480x853.
                if (src_width < src_height) { // 竖向大图，以宽为基准
                    ratio = src_width / (double)_displaywidth;
                    if (ratio > 1) {
                        convert_height = (int)(src_height / ratio);
                        convert_widht = _displaywidth;
                    } else {
                        return BitmapFactory.decodeFile(pathName);
                    }
                } else {// 横向大图或正方形，以高为基准缩放,小于480则不进行缩放
                    // Landscape or square images use the height as the short side: 2000x1000 gives
                    // ratio about 2.08 and a target of about 960x480. A short side of 480 or less
                    // is decoded at full size.
                    ratio = src_height / (double)_displaywidth;
                    if (ratio > 1) {
                        convert_widht = (int)(src_width / ratio);
                        convert_height = _displaywidth;
                    } else {
                        return BitmapFactory.decodeFile(pathName);
                    }
                }
                options = new BitmapFactory.Options();
                // The cast truncates the ratio, so 2.25 becomes 2 and 1080x1920 decodes to about
                // 540x960. Nothing rescales afterwards, so the sample size alone sets the result,
                // which the log line below reports.
                options.inSampleSize = (int)ratio;

                // 注意这次要把options.inJustDecodeBounds 设为 false,这次图片是要读出来的。
                options.inJustDecodeBounds = false;
                options.outHeight = convert_height;
                options.outWidth = convert_widht;
                options.inPurgeable = true;
                options.inInputShareable = true;
                // A 64 KB scratch buffer for the decoder.
                options.inTempStorage = new byte[64 * 1024];
                bm = BitmapFactory.decodeFile(pathName, options);
                int w = bm.getWidth();
                int h = bm.getHeight();
                Log.i(TAG, "src_width:" + src_width + " src_height:" + src_height + " convert_widht:" + w + " convert_height:" + h);
            }
        } catch (Throwable e) {
            bm = null;
            e.printStackTrace();
        }
        return bm;
    }

    /**
     * 从本地图片路径获取以指定宽度为基准，按原始图片宽高比例压缩后的缩略图
     * @param localImagePath
     * @param width
     * @param addedScaling 额外缩放系数
     * @return
     */
    public static Bitmap getThumbnailFromLocalImageWithWidth(String localImagePath, int width, int addedScaling) {
        Bitmap temBitmap, desBitmap = null;
        if (TextUtils.isEmpty(localImagePath)) {
            Log.e(TAG,"Error!!localImagePath is null...");
            return desBitmap;
        }
        boolean isScaled = false;
        BitmapFactory.Options outOptions = new BitmapFactory.Options();
        outOptions.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(localImagePath, outOptions);

        int desH;
        // Scaling applies only when the source is wider than width. The sample size adds 1 plus
        // addedScaling: for a 1000-wide source, width 300 and addedScaling 0, it is 1000 / 300 + 1
        // = 4, decoding about 250 wide before the rescale below.
        if (outOptions.outWidth > width) {//原图宽大于设定的缩放宽度
            outOptions.inSampleSize = outOptions.outWidth / width +1 +addedScaling;
            outOptions.outWidth = width;
            outOptions.outHeight = outOptions.outHeight / outOptions.inSampleSize;
            isScaled = true;
        }

        //强制解析新的图像
        outOptions.inJustDecodeBounds = false;
        outOptions.inPurgeable = true;
        outOptions.inInputShareable = true;

        temBitmap = BitmapFactory.decodeFile(localImagePath, outOptions);
        if (isScaled && temBitmap != null) {
            // The height keeps the decoded aspect ratio: a 250x188 decode with width 300 gives 188
            // * 300 / 250 = 225. Sources no wider than width are returned as decoded, without
            // rescaling.
            desH = temBitmap.getHeight() * width / temBitmap.getWidth();
            desBitmap = Bitmap.createScaledBitmap(temBitmap, width, desH, true);
            temBitmap.recycle();
        } else {
            desBitmap = temBitmap;
        }
        return desBitmap;
    }

    /**
     * 保存缩略图到本地jpg
     * @param bm
     * @param path
     * @return
     */
    public static String saveBitmap(Bitmap bm, String path){
        // A null bitmap returns null without touching the file system.
        if(bm != null) {
            FileOutputStream outputStream = null;
            File f = new File(path);
            try {
                // Missing parent folders are created. An existing file is deleted first only when
                // the parent already existed, and createNewFile then makes it empty. A path with
                // no parent makes getParentFile null; the resulting exception is logged and null
                // is returned.
                File parent = f.getParentFile();
                if (!parent.exists()) {
                    parent.mkdirs();
                }else{
                    if(f.exists()) {
                        f.delete();
                    }
                }
                f.createNewFile();
                outputStream = new FileOutputStream(f);

                // The return value is computed before finally closes the stream, so the file is
                // complete only once the method has returned.
                bm.compress(Bitmap.CompressFormat.JPEG,100, outputStream);
                return f.getPath();
            } catch (Exception e) {
                Log.e(TAG,e.toString());
            } finally {
                close(outputStream);
            }
        }
        return null;
    }

    /**
     * 从指定的路径读取Bitmap, 目标尺寸仅用于参数校验
     *
     * @param aFilePath 路径
     * @param dWidth 目标尺寸
     * @param dHeight
     * @return 处理后得到位图, 可通过判断null处理异常问题
     */
    public static Bitmap getCroppedImageFromFile(String aFilePath, int dWidth, int dHeight) {
        Bitmap temBitmap;
        // Rejects empty paths and negative sizes; dWidth and dHeight play no other part.
        if (TextUtils.isEmpty(aFilePath) || dWidth<0 || dHeight<0) {
            return null;
        }
        BitmapFactory.Options outOptions = new BitmapFactory.Options();
        outOptions.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(aFilePath, outOptions);

        int sWidth, sHeight;
        if (outOptions.outWidth > outOptions.outHeight) {//源图横向比纵向长
            sWidth = outOptions.outHeight;
            sHeight = outOptions.outHeight;
        } else {
            sWidth = outOptions.outWidth;
            sHeight = outOptions.outWidth;
        }

        //强制解析新的图像
        outOptions.inJustDecodeBounds = false;
        outOptions.inPurgeable = true;
        outOptions.inInputShareable = true;

        // The Options from the bounds pass are reused with inJustDecodeBounds cleared and no
        // sample size, so the whole file is decoded at full resolution. A failed decode returns
        // null.
        temBitmap = BitmapFactory.decodeFile(aFilePath, outOptions);
        return temBitmap;
    }

    /**
     * 显示浮动窗口
     */
    public static void showView(Activity ac, View rv) {
        // Adds rv as a separate window sized to its content. It takes neither touches nor focus
        // and keeps the screen on while shown. Nothing here removes it; removal goes through the
        // same WindowManager.
        final WindowManager.LayoutParams params = new WindowManager.LayoutParams();
        params.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        params.width = ViewGroup.LayoutParams.WRAP_CONTENT;
        params.format = PixelFormat.TRANSPARENT;
        params.flags = WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON | WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE | WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE;
        ac.getWindowManager().addView(rv, params);
    }

    /**
     * 显示浮动窗口
     */
    public static void showView(Activity ac, View rv, boolean isInputShowed) {
        // Same window as the two-argument showView. When isInputShowed is true, bottom gravity
        // with verticalMargin 0.12 (a fraction of the container height) lifts it above the bottom
        // edge.
        final WindowManager.LayoutParams params = new WindowManager.LayoutParams();
        params.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        params.width = ViewGroup.LayoutParams.WRAP_CONTENT;
        params.format = PixelFormat.TRANSPARENT;
        params.flags = WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON | WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE | WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE;
        if (isInputShowed) {
            params.gravity = Gravity.BOTTOM;
            params.verticalMargin = (float) 0.12;
        }
        ac.getWindowManager().addView(rv, params);
    }

    /**
     * 判断是否是jpeg等图片格式
     *
     * @param path
     * @return
     */
    public static boolean isPicture(String path) {
        FileInputStream is = null;
        String filetype = "";
        boolean result = false;
        // Reads the first two bytes, turns each into its unsigned decimal string and joins them.
        // For example, bytes 71 and 73 give "7173", which is parsed to 7173.
        try {
            is = new FileInputStream(path);
            byte[] b = new byte[2];
            // An empty file reads -1 and leaves result false. A one-byte file leaves the second
            // array byte at 0, which still forms a number.
            if (is.read(b) != -1) {
                for (int i = 0; i < b.length; i++) {
                    int v = b[i] & 0xFF;
                    String hv = Integer.toString(v);
                    filetype = filetype + hv;
                }
                // 以文件头两个字节的十进制拼接值识别文件类型
                int features = Integer.parseInt(filetype);
                // Only the four cases marked with a format set result to true. Every other listed
                // value and any unknown header leaves it false, as does a missing or unreadable
                // file.
                switch (features) {
                    case 255216:
                        // JPEG
                        result = true;
                        break;
                    case 7173:
                        // GIF
                        result = true;
                        break;
                    case 6677:
                        // BMP
                        result = true;
                        break;
                    case 13780:
                        // PNG
                        result = true;
                        break;
                    case 7784:
                        break;
                    case 8297:
                        break;
                    case 7790:
                        break;
                    case 8075:
                        break;
                    default:
                        String str = "unknown type: " + filetype;
                }
            }
        } catch (FileNotFoundException e1) {
            e1.printStackTrace();
        } catch (IOException e1) {
            e1.printStackTrace();
        } finally {
            // close accepts null, which covers the case where opening the stream failed.
            close(is);
        }
        return result;
    }

    /**
     * 通过uri获取路径
     */
    public static String filterPath(Context context, Uri uri) {
        // A file scheme Uri returns its path directly. Any other scheme, such as content, is
        // resolved through getPathFromUri. A Uri with a null scheme throws NullPointerException at
        // the equals call.
        Log.i(TAG, "uri: " + uri + "file: " + (uri == null ? null : uri.getPath()));
        if (uri == null) {
            return null;
        } else if (uri.getScheme().equals("file")) {
            return uri.getPath();
        } else {
            return getPathFromUri(context, uri);
        }
    }

    /**
     * 绘制四图合一群聊图片,不足四张填充逻辑使用
     *
     * @param validLogoKeys 有效群聊成员头像图片的key集合
     * @return
     */
    public static Bitmap drawFourGridGroupChatBitmap(List<String> validLogoKeys) {

        // A null or empty key list returns null. Otherwise a SIZE_HEAD square ARGB_4444 canvas is
        // created and painted white.
        if (validLogoKeys == null || validLogoKeys.size() == 0) {
            return null;
        }
        Bitmap fourGridBitmap = null;
        Canvas canvas = null;
        int drawPosition = 0;
        /**
         * 创建画布Bitmap
         */
        fourGridBitmap = Bitmap.createBitmap(SIZE_HEAD, SIZE_HEAD,
                Bitmap.Config.ARGB_4444);
        // 创建画布
        canvas = new Canvas(fourGridBitmap);
        // 绘制背景
        canvas.drawRGB(255, 255, 255);

        /**
         * 遍历List,获取合法小图并绘制
         */
        for (String keys : validLogoKeys) {
            String filePath;
            // Keys are resolved under TRENDS_IMAGE_PATH when external storage is mounted, and
            // under a fixed internal cache folder otherwise.
            if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
                filePath = FusionField.TRENDS_IMAGE_PATH + keys;
            } else {
                filePath = "/data/data/Base/cache/" + keys;
            }
            Bitmap temBitmap = ImageUtil.getCroppedImageFromFile(filePath,
                    FOUR_GRID_SMALL_IMAGE_WIDTH, FOUR_GRID_SMALL_IMAGE_HEIGHT);
            // Only decoded images take a slot, so drawPosition counts drawn tiles rather than
            // keys; unreadable files are skipped.
            if (temBitmap != null) {
                drawSmallBitmapInFourGrid(canvas, drawPosition, temBitmap);
                drawPosition++;
            }
            // 绘图位置达到总数则跳出循环
            if (FOUR_GRID_RIGHT_BOTTOM == drawPosition) {
                break;
            }
        }

        // Empty slots are filled from the last position backwards with the default face. Two drawn
        // tiles leave 2, so positions 3 and then 2 are filled.
        int unDrawedCounts = FOUR_GRID_RIGHT_BOTTOM - drawPosition;

        if (unDrawedCounts > 0) {
            // The cast requires R.drawable.face to resolve to a BitmapDrawable; otherwise
            // ClassCastException is thrown.
            Bitmap defaultBitmap = ((BitmapDrawable) getDefaultPhoto()).getBitmap();
            // 使用默认的图像替代指定位置的绘制
            for (int i = 1; i <= unDrawedCounts; i++) {
                drawSmallBitmapInFourGrid(canvas, FOUR_GRID_RIGHT_BOTTOM - i, defaultBitmap);
            }
        }

        return fourGridBitmap;
    }

    /**
     * 绘制指定位置的小图
     *
     * @param canvas      画布
     * @param drawPosition 绘图位置顺序号
     * @param dBitmap      裁剪后的小图
     */
    private static void drawSmallBitmapInFourGrid(Canvas canvas, int drawPosition, Bitmap dBitmap) {
        // A null canvas or a negative position draws nothing; dBitmap is not checked.
        if (canvas == null || drawPosition < 0) {
            return;
        }
        // 起点在X轴上的位置
        int start_X = GRID_FRAME_WIDTH + ((drawPosition % 2)
                * (GRID_FRAME_WIDTH + FOUR_GRID_SMALL_IMAGE_WIDTH));
        // 起点在Y轴上的位置
        int start_Y = (drawPosition <= 1) ? GRID_FRAME_WIDTH
                : (GRID_FRAME_WIDTH * 2 + FOUR_GRID_SMALL_IMAGE_HEIGHT);

        // Position p uses column p % 2, and row 0 when p is at most 1. With d = density, each cell
        // is 22d and starts at x = 2d or 26d and y = 2d or 26d, so the last cell ends at 48d
        // inside the 50d canvas. The matrix scales any source to 22d x 22d and then moves it,
        // stretching non-square images.
        Matrix matrix = new Matrix();
        // 设置缩放倍数
        matrix.setScale((float) FOUR_GRID_SMALL_IMAGE_WIDTH / (float) dBitmap.getWidth(),
                (float) FOUR_GRID_SMALL_IMAGE_HEIGHT / (float) dBitmap.getHeight());
        // 设置在画布上的绘图位置
        matrix.postTranslate(start_X, start_Y);

        canvas.drawBitmap(dBitmap, matrix, null);
    }

    /**
     * 绘制九图合一群聊图片
     *
     * @param validLogoKeys 有效群聊成员头像图片的key集合
     * @return
     */
    public static Bitmap drawNineGridGroupChatBitmap(List<String> validLogoKeys) {

        // Same flow as drawFourGridGroupChatBitmap with nine 15d cells: up to nine decoded tiles
        // in row-major order, then the default face fills the remaining positions from 8 downward.
        if (validLogoKeys == null || validLogoKeys.size() == 0) {
            return null;
        }
        Bitmap fourGridBitmap = null;
        Canvas canvas = null;
        int drawPosition = 0;
        /**
         * 创建画布Bitmap
         */
        fourGridBitmap = Bitmap.createBitmap(SIZE_HEAD, SIZE_HEAD, Bitmap.Config.ARGB_4444);
        // 创建画布
        canvas = new Canvas(fourGridBitmap);
        // 绘制背景
        canvas.drawRGB(255, 255, 255);

        // 遍历List,获取裁剪的小图并绘制

        for (String keys : validLogoKeys) {
            String filePath;
            if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
                filePath = FusionField.TRENDS_IMAGE_PATH + keys;
            } else {
                filePath = "/data/data/Base/cache/" + keys;
            }
            Bitmap temBitmap = ImageUtil.getCroppedImageFromFile(filePath,
                    NINE_GRID_SMALL_IMAGE_WIDTH, NINE_GRID_SMALL_IMAGE_HEIGHT);
            if (temBitmap != null) {
                drawSmallBitmapInNineGrid(canvas, drawPosition, temBitmap);
                drawPosition++;
            }
            // 绘图位置达到总数则跳出循环
            if (NINE_GRID_RIGHT_BOTTOM == drawPosition) {
                break;
            }
        }
        // For example, three drawn tiles leave six placeholders, drawn at positions 8 down to 3.
        int unDrawedCounts = NINE_GRID_RIGHT_BOTTOM - drawPosition;
        if (unDrawedCounts > 0) {
            Bitmap defaultBitmap = ((BitmapDrawable) getDefaultPhoto())
                    .getBitmap();
            // 使用默认的图像替代指定位置的绘制
            for (int i = 1; i <= unDrawedCounts; i++) {
                drawSmallBitmapInNineGrid(canvas, NINE_GRID_RIGHT_BOTTOM - i, defaultBitmap);
            }
        }
        return fourGridBitmap;
    }

    /**
     * 绘制指定位置的小图
     *
     * @param canvas       用于绘制的画布
     * @param drawPosition 绘图位置
     * @param dBitmap      裁剪后的小图
     */
    private static void drawSmallBitmapInNineGrid(Canvas canvas, int drawPosition,
                                                  Bitmap dBitmap) {
        if (canvas == null || drawPosition < 0)
            return;

        // 起点在X轴上的位置
        int start_X = GRID_FRAME_WIDTH
                + ((drawPosition % 3) * (GRID_FRAME_WIDTH / 2 + NINE_GRID_SMALL_IMAGE_WIDTH));
        // 起点在Y轴上的位置
        int start_Y;
        // Rows are positions 0-2, 3-5 and 6-8, and the column is position % 3. The step is
        // GRID_FRAME_WIDTH / 2 + 15d = d + 15d = 16d, so cells start at 2d, 18d and 34d on both
        // axes, and the last one ends at 49d of the 50d canvas.
        if (drawPosition <= 2) {
            start_Y = GRID_FRAME_WIDTH;
        } else if (drawPosition <= 5) {
            start_Y = GRID_FRAME_WIDTH
                    + (GRID_FRAME_WIDTH / 2 + NINE_GRID_SMALL_IMAGE_HEIGHT);
        } else {
            start_Y = GRID_FRAME_WIDTH
                    + (GRID_FRAME_WIDTH / 2 + NINE_GRID_SMALL_IMAGE_HEIGHT) * 2;
        }

        // Scales the source to a 15d square regardless of its aspect ratio, then moves it to the
        // cell start.
        Matrix matrix = new Matrix();
        // 设置缩放倍数
        matrix.setScale((float) NINE_GRID_SMALL_IMAGE_WIDTH
                        / (float) dBitmap.getWidth(),
                (float) NINE_GRID_SMALL_IMAGE_HEIGHT / (float) dBitmap.getHeight());
        // 设置在画布上的绘图位置
        matrix.postTranslate(start_X, start_Y);

        canvas.drawBitmap(dBitmap, matrix, null);
    }

    /**
     * Encodes the bitmap as JPEG at the given quality (0-100) into a byte array. A null bitmap, or
     * an exception during compress, returns null; getDrawble calls this with quality 30.
     */
    public static byte[] compressBitmapToBytes(Bitmap bitmap, int quality) {

        byte[] bytes = null;

        if (bitmap != null) {
            ByteArrayOutputStream baos = null;
            try {
                baos = new ByteArrayOutputStream();
                bitmap.compress(Bitmap.CompressFormat.JPEG, quality, baos);
                bytes = baos.toByteArray();
            } catch (Exception e) {
                e.printStackTrace();
                LogUtil.e(TAG, "图片压缩失败" + e.getLocalizedMessage());
            } finally {
                if (baos != null) {
                    try {
                        baos.close();
                    } catch (IOException e) {
                        LogUtil.e(TAG, "关闭字节输出流失败" + e.getLocalizedMessage());
                    }
                }
            }
        }
        return bytes;
    }

    /**
     * 获取默认头像
     *
     * @return
     */
    public static Drawable getDefaultPhoto() {
        // Reads through FusionField.mGlobalContext, so that field must be set before the first
        // call. Both grid drawers cast the result to BitmapDrawable.
        return FusionField.mGlobalContext.getResources().getDrawable(R.drawable.face);
    }

    /**
     * Closes any Closeable, ignoring null and logging IOException instead of throwing, so it can
     * sit in finally blocks without extra handling.
     */
    public static void close(Closeable closeable) {
        if (closeable != null) {
            try {
                closeable.close();
            } catch (IOException e) {
                Log.e(TAG,e.toString());
            }
        }
    }

    /**
     * 本地图片转base64
     * @param filePath
     * @return
     */
    public static String bitmapToString(String filePath) {
        // Decodes the file at full size through getSmallBitmap and then encodes it. A file that
        // fails to decode gives a null bitmap, and the overload below then throws
        // NullPointerException.
        Bitmap bm = getSmallBitmap(filePath);
        return bitmapToString(bm);
    }

    /**
     * bitmap转String
     * @param bitmap a small image
     * @return
     */
    public static String bitmapToString(Bitmap bitmap) {
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        // JPEG quality 40, then Base64.DEFAULT, which inserts line breaks into the output every 76
        // characters.
        bitmap.compress(Bitmap.CompressFormat.JPEG, 40, baos);
        byte[] b = baos.toByteArray();
        String result = Base64.encodeToString(b, Base64.DEFAULT);
        return result;
    }

    /**
     * 读取本地图片
     * @param filePath
     * @return
     */
    public static Bitmap getSmallBitmap(String filePath) {
        // The bounds pass fills options but sets no sample size, so the second decode reads the
        // file at full resolution.
        final BitmapFactory.Options options = new BitmapFactory.Options();// Bitmap的参数设置
        options.inJustDecodeBounds = true;// 只读取图片的大小
        BitmapFactory.decodeFile(filePath, options);// 获取信息到option对象当中,不读取pixels数组到内存中
        options.inJustDecodeBounds = false;// Option的参数设置
        Bitmap bmp = BitmapFactory.decodeFile(filePath, options);
        return bmp;
    }

    /**
     * 获取图片名称
     * @param path
     * @return
     */
    public static String getPictureName(String path) {
        if (path == null || path.length() == 0) {
            return null;
        }
        String name = path;
        // Takes the final slash and the final dot. A dot that comes before the last slash, as in
        // "/a.b/c", is ignored because ind > index fails.
        int index = path.lastIndexOf("/");
        int ind = path.lastIndexOf(".");
        if (index != -1) {
            // Example: "/sdcard/a/photo.png" becomes "photo.jpeg", and a last segment with no dot
            // is kept whole. A path with no slash is returned unchanged.
            name = path.substring(index + 1, ind > index ? ind : path.length()) + ".jpeg";
        }
        return name;
    }

    /**
     * setBitmapCache uses this on a URL to name its cache file, so "/p/pic.png" gives "pic". A URL
     * ending in a slash yields an empty name, and URLs sharing a last segment map to the same
     * file.
     */
    public static String getImgName(String path) {
        if (path == null || path.length() == 0) {
            return null;
        }
        String name = path;
        int index = path.lastIndexOf("/");
        int ind = path.lastIndexOf(".");
        if (index != -1) {
            // Same rule as getPictureName, but without any extension: "/a/photo.png" becomes
            // "photo". A last segment with no dot is returned whole.
            name = path.substring(index + 1, ind > index ? ind : path.length());
        }
        return name;
    }

    /**
     * 通过网络url获取网络图片
     * @param url
     * @return
     */
    public static Bitmap getBitmapByIntentUrl(String url) {
        // Reads the whole response into memory with getBytes, takes the bounds from the bytes, and
        // decodes with a sample size that keeps the result near the 384000-pixel budget. Any
        // exception, including a malformed URL, is logged and null is returned.
        BitmapFactory.Options opts = new BitmapFactory.Options();
        InputStream stream = null;
        Bitmap bmp = null;
        try {
            stream = new URL(url).openStream();
            byte[] bytes = getBytes(stream);
            // 先只解析图片尺寸
            opts.inJustDecodeBounds = true;
            BitmapFactory.decodeByteArray(bytes, 0, bytes.length, opts);
            // 按屏幕像素数计算采样率
            opts.inSampleSize = computeSampleSize(opts, -1, _displaypixels);
            // 为false，真正解析出图片
            opts.inJustDecodeBounds = false;
            bmp = BitmapFactory.decodeByteArray(bytes, 0, bytes.length, opts);

        } catch (Exception e) {
            LogUtil.e("imgutil", "图片下载失败:" + e.getMessage());
        } finally {
            // The stream is closed in finally whether the download succeeded or failed.
            if (stream != null) {
                try {
                    stream.close();
                } catch (IOException e) {
                    LogUtil.e("imgutil", "图片下载,输入流关闭失败:" + e.getMessage());
                }
            }
        }

        return bmp;
    }

    /**
     * 通过网络url获取网络图片
     * @param url
     * @return
     */
    public static Bitmap getBitmapByHttpUrl(String url) {
        // Same download as getBitmapByIntentUrl, but always decodes at full size. The bounds pass
        // does not change the result, and a failure returns null.
        BitmapFactory.Options opts = new BitmapFactory.Options();
        InputStream stream = null;
        Bitmap bmp = null;
        try {
            stream = new URL(url).openStream();
            byte[] bytes = getBytes(stream);
            // 先只解析图片尺寸
            opts.inJustDecodeBounds = true;
            BitmapFactory.decodeByteArray(bytes, 0, bytes.length, opts);
            // 不进行采样缩放
            opts.inSampleSize = 1;
            // 为false，真正解析出图片
            opts.inJustDecodeBounds = false;
            bmp = BitmapFactory.decodeByteArray(bytes, 0, bytes.length, opts);
            return bmp;
        } catch (Exception e) {
            LogUtil.e("imgutil", "图片下载失败:" + e.getMessage());
        } finally {
            if (stream != null) {
                try {
                    stream.close();
                } catch (IOException e) {
                    LogUtil.e("imgutil", "图片下载,输入流关闭失败:" + e.getMessage());
                }
            }
        }
        return bmp;
    }

    /**
     * Re-encodes a resource as JPEG at quality 30 and decodes it back, giving a lossier
     * BitmapDrawable; JPEG also drops any alpha channel. The first decode is recycled, and a
     * resource that fails to decode gives null.
     */
    public static Drawable getDrawble(Resources res, int rid) {
        Drawable draw = null;
        Bitmap bp = BitmapFactory.decodeResource(res, rid);
        byte[] data = compressBitmapToBytes(bp, 30);
        if (data != null) {

            Bitmap newbp = BitmapFactory.decodeByteArray(data, 0, data.length);
            draw = new BitmapDrawable(newbp);
        }
        if (bp != null) {
            bp.recycle();
        }
        return draw;
    }

    /**
     * 将输入流转化为byte数组
     */
    private static byte[] getBytes(InputStream is) {
        // Reads the stream to its end in 2 KB chunks. An IOException stops the loop and returns
        // whatever bytes had already arrived.
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        int len;
        byte[] b = new byte[2048];
        try {
            while ((len = is.read(b, 0, b.length)) != -1) {
                baos.write(b, 0, len);
                baos.flush();
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        byte[] bytes = baos.toByteArray();
        return bytes;
    }

    /**
     * 针对获取的图片处理 需要设置option参数 Bitmap的参数设置 option参数的设置依赖于获取图片的方式
     *
     * @param options         options设置
     * @param minSideLength   最小边长
     * @param maxNumOfPixels  最大像素数
     * @return
     */
    private static int computeSampleSize(BitmapFactory.Options options, int minSideLength,
                                         int maxNumOfPixels) {
        // Rounds the initial size up to a power of two when it is at most 8 (3 becomes 4, 5
        // becomes 8), and otherwise up to a multiple of 8 (9 becomes 16, 17 becomes 24).
        int initialSize = computeInitialSampleSize(options, minSideLength, maxNumOfPixels);

        int roundedSize;
        if (initialSize <= 8) {
            roundedSize = 1;
            while (roundedSize < initialSize) {
                roundedSize <<= 1;
            }
        } else {
            roundedSize = (initialSize + 7) / 8 * 8;
        }
        return roundedSize;
    }

    /**
     * 计算初始采样率
     *
     * @param options           options
     * @param minSideLength     最小边长
     * @param maxNumOfPixels    最大像素数
     * @return
     */
    private static int computeInitialSampleSize(BitmapFactory.Options options,
                                                int minSideLength, int maxNumOfPixels) {
        double w = options.outWidth;
        double h = options.outHeight;

        // lowerBound is the smallest integer s with w * h / s² no more than maxNumOfPixels.
        // upperBound is the largest s that keeps both sides at least minSideLength, or 128 when
        // that limit is -1.
        int lowerBound = (maxNumOfPixels == -1) ? 1 : (int) Math.ceil(Math
                .sqrt((w * h) / maxNumOfPixels));

        int upperBound = (minSideLength == -1) ? 128 : (int) Math.min(
                Math.floor(w / minSideLength), Math.floor(h / minSideLength));

        // When the two bounds conflict, the pixel budget wins.
        if (upperBound < lowerBound) {
            return lowerBound;
        }

        // With both limits at -1, there is no constraint and the result is 1. With only a pixel
        // budget, lowerBound is used; otherwise upperBound is used.
        if ((maxNumOfPixels == -1) && (minSideLength == -1)) {
            return 1;
        } else if (minSideLength == -1) {
            return lowerBound;
        } else {
            return upperBound;
        }
    }

    /**
     * 生成二维码图片
     *
     * @param str
     * @return
     */
    public static Bitmap createQrCodeImage(String str) {
        Bitmap bitmap = null;
        LogUtil.d("imgutil", "qr code str : " + str);
        try {
            QRCodeWriter writer = new QRCodeWriter();
            // 把输入的文本转为二维码
            Log.i(TAG, "生成的文本：" + str);
            // Null or empty text returns null before encoding.
            if (str == null || "".equals(str) || str.length() < 1) {
                return null;
            }
            BitMatrix martix = writer.encode(str,BarcodeFormat.QR_CODE,QR_WIDTH,QR_HEIGHT);
            LogUtil.e("imgutil", "w:" + martix.getWidth() + "h:" + martix.getHeight());
            Hashtable<EncodeHintType, String> hints = new Hashtable<EncodeHintType, String>();
            // The CHARACTER_SET hint makes the writer encode the text's characters as UTF-8 bytes.
            hints.put(EncodeHintType.CHARACTER_SET, "utf-8");
            BitMatrix bitMatrix = new QRCodeWriter().encode(str, BarcodeFormat.QR_CODE, QR_WIDTH, QR_HEIGHT, hints);
            int[] pixels = new int[QR_WIDTH * QR_HEIGHT];
            // Each set module becomes opaque black and every other pixel opaque white, stored
            // row-major at index y * QR_WIDTH + x.
            for (int y = 0; y < QR_HEIGHT; y++) {
                for (int x = 0; x < QR_WIDTH; x++) {
                    if (bitMatrix.get(x, y)) {
                        pixels[y * QR_WIDTH + x] = 0xff000000;
                    } else {
                        pixels[y * QR_WIDTH + x] = 0xffffffff;
                    }
                }
            }
            bitmap = Bitmap.createBitmap(QR_WIDTH, QR_HEIGHT,
                    Bitmap.Config.ARGB_8888);
            bitmap.setPixels(pixels, 0, QR_WIDTH, 0, 0, QR_WIDTH, QR_HEIGHT);

        } catch (WriterException e) {
            e.printStackTrace();
        }

        return bitmap;
    }

    /**
     * 保存图片到手机
     *
     * @param act 需要当前的Activity
     * @param bmpToSave 图片的Bitmap对象
     * @param FileName 图片的名字
     * @param ext 作为jpeg保存还是作为png保存
     * @return 是否保存成功
     */
    public static boolean saveBitmapToData(Context act, Bitmap bmpToSave, String FileName, Extension ext) {
        // Writes to app-private storage as FileName.png or FileName.jpeg, named after the enum
        // constant, and MODE_PRIVATE replaces any existing file. Any exception, including one from
        // a null bitmap, returns false.
        try {
            FileOutputStream fos = act.openFileOutput(FileName + "." + ext.toString(), Activity.MODE_PRIVATE);
            if (ext == Extension.png)
                bmpToSave.compress(Bitmap.CompressFormat.PNG, 100, fos);
            else if (ext == Extension.jpeg)
                bmpToSave.compress(Bitmap.CompressFormat.JPEG, 100, fos);

            fos.flush();
            fos.close();
            return true;
        } catch (Exception e) {
            return false;
        }
    }

    /**
     * Reads a private file by its full name, extension included, such as one written by
     * saveBitmapToData. Whenever the decoded width differs, the result is scaled to exactly width
     * x height. A missing file returns null without logging.
     */
    public static Bitmap getBitmapFromData(Context act ,String FileName,int width,int height) {

        FileInputStream fis = null;
        BufferedInputStream bis = null;
        Bitmap temBitmap = null ,desBitmap = null;
        try {
            fis = act.openFileInput(FileName);
            bis = new BufferedInputStream(fis);
            BitmapFactory.Options outOptions = new BitmapFactory.Options();
            outOptions.inJustDecodeBounds = true;
            if (outOptions.outWidth > outOptions.outHeight) {//宽大于高
                outOptions.inSampleSize = outOptions.outWidth / width;
                //采样率至少为1
                if (outOptions.inSampleSize <= 0) {
                    outOptions.inSampleSize = 1;
                }
                outOptions.outWidth = width;
                outOptions.outHeight = outOptions.outHeight / outOptions.inSampleSize;
            } else {// 高不小于宽
                outOptions.inSampleSize = outOptions.outHeight / height;
                if (outOptions.inSampleSize <= 0){
                    outOptions.inSampleSize = 1;
                }
                outOptions.outHeight = height;
                outOptions.outWidth = outOptions.outWidth / outOptions.inSampleSize;
            }
            //强制解析新的图像
            outOptions.inJustDecodeBounds = false;
            outOptions.inPurgeable = true;
            outOptions.inInputShareable = true;
            temBitmap = BitmapFactory.decodeStream(bis, null, outOptions);
            if (temBitmap != null && temBitmap.getWidth() != width ) {
                desBitmap = Bitmap.createScaledBitmap(temBitmap, width, height, true);
                temBitmap.recycle();
            } else {
                desBitmap = temBitmap;
            }
        } catch (FileNotFoundException e) {
        } finally {
            // Both streams are closed separately. Closing the buffered stream also closes fis, and
            // closing an already closed stream has no effect.
            if (bis != null)
				try {
					bis.close();
				} catch (IOException e) {
				}
            if (fis != null)
				try {
					fis.close();
				} catch (IOException e) {
				}
        }
        return desBitmap;
    }

    //getBitmapFromData重载
    public static Bitmap getBitmapFromData(Context act,String FileName){

        FileInputStream fis = null ;
        BufferedInputStream bis = null ;
        Bitmap temBitmap = null;
        try{

            fis = act.openFileInput(FileName);
            bis = new BufferedInputStream(fis) ;

            // Null options decode the whole private file at its natural size. A missing file or
            // any other exception is logged and null is returned.
            temBitmap = BitmapFactory.decodeStream(bis, null, null);
        }catch(FileNotFoundException e){

            LogUtil.e("imgutil","本地获取图片失败,未发现图片,"+e.getMessage());
        } catch (Exception e) {
            LogUtil.e("imgutil","本地获取图片失败,"+e.getMessage());
        }finally{
            if(bis != null)
				try {
					bis.close();
				} catch (IOException e) {
				}
            if(fis != null)
				try {
					fis.close();
				} catch (IOException e) {
				}
        }
        return temBitmap;
    }

    /**
     * Downloads the URL, names the file after its last path segment without extension, and saves
     * it as JPEG in private storage. Only on success does it map url to name.jpeg in
     * FusionField.localPhotos. A failed download gives a null bitmap, so saving fails and nothing
     * is recorded.
     */
    public static void setBitmapCache(String url) {
        Bitmap bitmap = getBitmapByIntentUrl(url);
        String fileName = ImageUtil.getImgName(url);
        if (ImageUtil.saveBitmapToData(FusionField.mGlobalContext, bitmap, fileName, Extension.jpeg)) {
            fileName = fileName + ".jpeg";
            FusionField.localPhotos.put(url, fileName);
        }
    }

    public static void savePicture(final String ad_photo_url){
        // Starts a new thread for each call, so the download runs off the calling thread; no
        // result or error is reported back.
        new Thread(){
            @Override
            public void run() {
                ImageUtil.setBitmapCache(ad_photo_url);
            };
        }.start();
    }

    /**
     * 图片保存方式
     */
    public enum Extension {
        /**
         * The constant names double as file extensions, because saveBitmapToData appends
         * ext.toString().
         */
        png, jpeg,
    }

    public static void destoryImagesDraw(ImageView imageView ){
        // A null view is ignored. Otherwise the image drawable, background and bitmap are all
        // cleared, so the view no longer references them.
        if (imageView!=null){
            imageView.setImageDrawable(null);
            imageView.setBackgroundDrawable(null);
            imageView.setImageBitmap(null);
        }
    }

}
