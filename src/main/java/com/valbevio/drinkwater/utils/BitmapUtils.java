/*
 * Produces and stores bitmaps: some paths render onto a Canvas backed by a newly created bitmap,
 * others encode to JPEG in memory, check the encoded size, and write the bytes to a file, and one
 * downsamples and blurs an image through RenderScript. The methods are static, share no state, and
 * do all their work synchronously on the calling thread, including callbacks.
 */
package com.valbevio.drinkwater.utils;

import android.content.Context;
import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.renderscript.Allocation;
import android.renderscript.Element;
import android.renderscript.RenderScript;
import android.renderscript.ScriptIntrinsicBlur;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.List;

/**
 * 图片工具类
 */
public class BitmapUtils {

    /**
     * Invoked once by compressScale after all path pairs are processed, on the same thread.
     */
    public interface Callback{
        void onFinish();
    }

    /**
     * 绘制带背景的blog
     * @param bgColor
     * @param bmBackground
     * @param bmForeground
     * @return
     */
    public static Bitmap combineBitmap(Context context, int bgColor, Bitmap bmBackground, Bitmap bmForeground) {
        // Returns null if either bitmap is missing instead of drawing a partial result.
        if (bmBackground == null || bmForeground == null) {
            return null;
        }
        Paint paint = new Paint();
        // bgColor is a color resource id resolved here, not a packed color value.
        paint.setColor(context.getResources().getColor(bgColor));
        // Padding and corner radius scale with SystemUtils.getScale, as 4 and 2 units.
        int scale = (int) (4 * SystemUtils.getScale(context));
        int roundrxy = (int) (2 * SystemUtils.getScale(context));

        int bgWidth = bmBackground.getWidth();
        int bgHeight = bmBackground.getHeight();

        int fgWidth = bmForeground.getWidth();
        int fgHeight = bmForeground.getHeight();
        //创建一个新图像
        Bitmap newmap = Bitmap.createBitmap(bgWidth, bgHeight,
                Bitmap.Config.ARGB_8888);

        //将该图片作为画布
        Canvas canvas = new Canvas(newmap);

        //在画布 0，0坐标上开始绘制原始图片
        canvas.drawBitmap(bmBackground, 0, 0, null);
        // The rounded frame is the foreground's centred bounds grown by the padding on each side:
        // background 100x100, foreground 60x60 and padding 4 give 16,16 to 84,84, and the
        // foreground is drawn at 20,20 over it.
        RectF rectF = new RectF((bgWidth - fgWidth) / 2 - scale, (bgHeight - fgHeight) / 2 - scale, (bgWidth + fgWidth) / 2 + scale, (bgHeight + fgHeight) / 2 + scale);
        canvas.drawRoundRect(rectF, roundrxy, roundrxy, paint);
        //在原始图片外边 添加头像
        canvas.drawBitmap(bmForeground, (bgWidth - fgWidth) / 2, (bgHeight - fgHeight) / 2, null);
        //保存
        canvas.save();
        //存储
        canvas.restore();
        // The result has the background's size; a foreground larger than the background is centred
        // and clipped.
        return newmap;
    }


    /**
     * 将Drawable转化为Bitmap
     */
    public static final Bitmap drawableToBitmap(Drawable drawable) {
        // Opaque drawables get RGB_565 at 2 bytes per pixel, others ARGB_8888 to keep
        // transparency. Bitmap.createBitmap rejects a width or height of 0 or less, so the
        // drawable must report a positive intrinsic size.
        Bitmap bmp = Bitmap.createBitmap(drawable.getIntrinsicWidth(),
                drawable.getIntrinsicHeight(),
                drawable.getOpacity() != PixelFormat.OPAQUE ? Bitmap.Config.ARGB_8888
                        : Bitmap.Config.RGB_565);
        Canvas canvas = new Canvas(bmp);
        // Bounds must be set before draw, otherwise the drawable draws into whatever bounds it had
        // before.
        drawable.setBounds(0, 0, drawable.getIntrinsicWidth(),
                drawable.getIntrinsicHeight());
        drawable.draw(canvas);
        return bmp;
    }

    /**
     * 压缩图片
     *
     * @param srcPathlist  list<String>
     * @param destPathList list<String>
     */
    public static void compressScale(List<String> srcPathlist, List<String> destPathList,Callback callback) {
        // Pairs sources and destinations by index, so destPathList needs at least as many entries
        // as srcPathlist.
        for (int i = 0; i < srcPathlist.size(); i++) {
            //srcPath 为源文件位置
            File srcFile = new File(srcPathlist.get(i));

            //压缩到的新文件
            File destFile = new File(destPathList.get(i));
            // Any old destination is removed; when the parent folder is missing it is created
            // together with an empty file.
            if (destFile.exists()) {
                destFile.delete();
            }
            if (!destFile.getParentFile().exists()) {
                destFile.getParentFile().mkdirs();
                try {
                    destFile.createNewFile();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }

            //获取bitmap
            ByteArrayOutputStream baos = new ByteArrayOutputStream();
            // Each source must decode to a bitmap; decodeFile returns null for unreadable files.
            Bitmap image = BitmapFactory.decodeFile(srcFile.getAbsolutePath());
            image.compress(Bitmap.CompressFormat.JPEG, 100, baos);
            //大于1M时降低质量重新压缩
            if (baos.toByteArray().length / 1024 > 1024) {
                baos.reset();//重置baos即清空baos
                image.compress(Bitmap.CompressFormat.JPEG, 80, baos);
            }
            //创建临时缓冲流
            ByteArrayInputStream isBm = new ByteArrayInputStream(baos.toByteArray());
            //配置Bitmap属性
            BitmapFactory.Options factoryOptions = new BitmapFactory.Options();
            // Bounds-only decode fills outWidth and outHeight without allocating pixels.
            factoryOptions.inJustDecodeBounds = true;
            BitmapFactory.decodeStream(isBm, null, factoryOptions);

            factoryOptions.inJustDecodeBounds = false;
            int imageWidth = factoryOptions.outWidth;
            int imageHeight = factoryOptions.outHeight;

            Bitmap bitmap1 = BitmapFactory.decodeFile(srcFile.getAbsolutePath());
            //图片尺寸压缩
            float sampleSize = Math.max(1f, Math.max(imageWidth / 480f, imageHeight / 800f));
            int width = (int) (imageWidth / sampleSize);
            int height = (int) (imageHeight / sampleSize);
            LogUtils.d("srcFile2222:" + srcFile.getAbsolutePath() + ",destFile:" + destFile.getAbsolutePath() + ",scale  : " + sampleSize + ",width,height:" + width + "," + height);
            // Scaling uses a fresh decode of the source file; the recompressed bytes served only
            // to read dimensions.
            Bitmap newBitmap = Bitmap.createScaledBitmap(bitmap1, width, height, true);
            //存储
            try (FileOutputStream fos = new FileOutputStream(destFile)) {
                // The scaled bitmap is written at quality 100 and recycled; a write error is
                // printed and the loop moves to the next pair.
                newBitmap.compress(Bitmap.CompressFormat.JPEG, 100, fos);
                newBitmap.recycle();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        // Called after the loop whether or not individual writes failed, and must be non-null.
        callback.onFinish();
    }



    public static void compressImage(Bitmap image, File file) {

        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        // After a first encode at quality 100, each further pass lowers quality by 10, starting at
        // 90. The loop stops once the data is 100 KB or less, or quality 0 has been tried.
        int options = 90;
        image.compress(Bitmap.CompressFormat.JPEG, 100, baos);
        while (baos.toByteArray().length / 1024 > 100 && options >= 0) {    //循环判断如果压缩后图片是否大于100kb,大于继续压缩
            baos.reset();//重置baos即清空baos
            image.compress(Bitmap.CompressFormat.JPEG, options, baos);//这里压缩options%，把压缩后的数据存放到baos中
            options -= 10;//每次都减少10
        }
        // Errors opening or writing the file are caught and dropped, so the method returns
        // normally either way.
        try (FileOutputStream fos = new FileOutputStream(file)) {
            fos.write(baos.toByteArray());
        } catch (Exception e) {

        }
    }

    /**
     * 模糊效果
     * @param context
     * @param id
     * @param radius
     * @return
     */
    public static Bitmap blurBitmap(Context context, int id,float radius) {
        //根据id读取图片
        Bitmap bitmap = BitmapFactory.decodeResource(context.getResources(), id);
        // Halving each side cuts the blur work fourfold: a 401x300 image becomes 201x150. The
        // returned bitmap has this half size.
        Bitmap bitmapSample = Bitmap.createScaledBitmap(bitmap, Math.round(bitmap.getWidth() * (1 / 2f)),
                Math.round(bitmap.getHeight() * (1 / 2f)), false);
        //将bitmap转为可修改的mutableBitmap  给bitmap中修改 bitmap
        Bitmap mutableBitmap = Bitmap.createBitmap(bitmapSample);
        //创建RenderScript
        final RenderScript renderScript = RenderScript.create(context);
        //创建RenderScript 脚本intrinsic  用于定义算法
        final ScriptIntrinsicBlur blur = ScriptIntrinsicBlur.create(renderScript, Element.U8_4(renderScript));
        // Input and output allocations mirror the sample and result bitmaps; ScriptIntrinsicBlur
        // accepts a radius greater than 0 and at most 25.
        final Allocation input = Allocation.createFromBitmap(renderScript, bitmapSample);
        final Allocation output = Allocation.createFromBitmap(renderScript, mutableBitmap);
        //设置模糊半径
        blur.setRadius(radius);
        //设置输入
        blur.setInput(input);
        //执行模糊脚本
        blur.forEach(output);
        //获取输出
        output.copyTo(mutableBitmap);
        // RenderScript objects are released after the copy, and the full-size decode is recycled
        // since only the sample is used.
        input.destroy();
        output.destroy();
        blur.destroy();
        renderScript.destroy();
        bitmap.recycle();
        //返回存有输出的bitmap
        return mutableBitmap;
    }


    /**
     * 从Assets中读取图片
     */
    public static Bitmap getBmpFromAssets(Context context, String fileName) {

        // Stays null if the asset cannot be opened or read, or if its data does not decode.
        Bitmap bitmap = null;
        AssetManager am = context.getAssets();

        try {
            InputStream is = am.open(fileName);

            bitmap = BitmapFactory.decodeStream(is);
            is.close();

        } catch (IOException e) {
            e.printStackTrace();
        }
        return bitmap;
    }
}
