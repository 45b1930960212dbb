/*
 * Makes an upload copy of a picture. A bounds-only decode picks a power-of-two sample size, and
 * the sampled bitmap is scaled to at most 1280 pixels on its longest side and turned by the EXIF
 * orientation. It is then written as JPEG at quality 80 into the app cache directory. Any failure
 * along the way returns the source path.
 */
package com.mivovel.io.media;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.media.ExifInterface;

import com.mivovel.FUtil;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * 图片工具
 */
public class ImageUtils
{
    private static final ImageUtils INSTANCE = new ImageUtils();
    private static final int MAX_SIDE = 1280, QUALITY = 80;

    public static ImageUtils get()
    {
        return INSTANCE;
    }

    /**
     * 生成用于上传的压缩图（最长边不超过1280，JPEG质量80，按EXIF方向摆正），写到应用缓存目录
     *
     * @return 压缩图路径；无法解码或写入时返回原路径
     */
    public String getSmallPath(String srcPath)
    {
        if (srcPath == null)
            return null;
        File src = new File(srcPath);
        BitmapFactory.Options opts = new BitmapFactory.Options();
        opts.inJustDecodeBounds = true;
        decode(src, opts);
        if (opts.outWidth <= 0 || opts.outHeight <= 0)
            return srcPath;
        int max = Math.max(opts.outWidth, opts.outHeight), sample = 1;
        // Doubles the sample while the halved side stays at least 1280: a 4000-pixel side gives
        // sample 2 and decodes at about 2000.
        while (max / (sample * 2) >= MAX_SIDE)
            sample *= 2;
        opts = new BitmapFactory.Options();
        opts.inSampleSize = sample;
        Bitmap bmp = decode(src, opts);
        if (bmp == null)
            return srcPath;
        Matrix m = new Matrix();
        // Finishes the reduction exactly: 1280/2000 gives 0.64, while images already within 1280
        // keep a scale of 1.
        float scale = Math.min(1f, MAX_SIDE / (float) Math.max(bmp.getWidth(), bmp.getHeight()));
        m.postScale(scale, scale);
        m.postRotate(rotation(srcPath));
        Bitmap out = Bitmap.createBitmap(bmp, 0, 0, bmp.getWidth(), bmp.getHeight(), m, true);
        // The name hashes the path, modification time and size, so the same unchanged file maps to
        // the same cache file, which is then overwritten.
        String name = "small_" + Integer.toHexString((srcPath + src.lastModified() + src.length()).hashCode()) + ".jpg";
        File dir;
        try
        {
            dir = FUtil.get().app().getContext().getCacheDir();
        }
        catch (Exception e)
        {
            // Falls back to the source's own directory when no context is available.
            dir = src.getParentFile();
        }
        File dst = new File(dir, name);
        try (OutputStream os = new FileOutputStream(dst))
        {
            if (!out.compress(Bitmap.CompressFormat.JPEG, QUALITY, os))
                return srcPath;
        }
        catch (Exception e)
        {
            return srcPath;
        }
        finally
        {
            // createBitmap can return the input bitmap itself, so out is recycled separately only
            // when it is a different object.
            if (out != bmp)
                out.recycle();
            bmp.recycle();
        }
        return dst.getAbsolutePath();
    }

    private static Bitmap decode(File file, BitmapFactory.Options opts)
    {
        try (InputStream in = new FileInputStream(file))
        {
            return BitmapFactory.decodeStream(in, null, opts);
        }
        catch (Exception e)
        {
            return null;
        }
    }

    private static int rotation(String path)
    {
        try
        {
            // Mirrored and other orientations, like a missing tag or an unreadable file, give no
            // rotation.
            switch (new ExifInterface(path).getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL))
            {
                case ExifInterface.ORIENTATION_ROTATE_90:
                    return 90;
                case ExifInterface.ORIENTATION_ROTATE_180:
                    return 180;
                case ExifInterface.ORIENTATION_ROTATE_270:
                    return 270;
            }
        }
        catch (Exception ignored)
        {
        }
        return 0;
    }
}
