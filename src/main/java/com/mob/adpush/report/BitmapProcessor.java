/*
 * Decodes an image file into a bitmap scaled to a given size and drawn with rounded corners, and
 * fires an Intent through a PendingIntent built on the SDK's context.
 */
package com.mob.adpush.report;

import android.app.PendingIntent;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Shader;

import com.mob.MobSDK;

import java.io.FileNotFoundException;

/**
 * 广告图片缩放与圆角处理; 点击后打开落地页
 */
public class BitmapProcessor {
	public static Bitmap loadBitmap(String path, int width, int height, int cornerPx) throws Throwable {
		Bitmap src = BitmapFactory.decodeFile(path);
		if (src == null) {
			throw new FileNotFoundException("not an image: " + path);
		}
		// Sizes below 1 are clamped to 1 because createScaledBitmap rejects zero or negative
		// dimensions; the aspect ratio is not preserved.
		Bitmap scaled = Bitmap.createScaledBitmap(src, Math.max(width, 1), Math.max(height, 1), true);
		Bitmap out = Bitmap.createBitmap(scaled.getWidth(), scaled.getHeight(), Bitmap.Config.ARGB_8888);
		Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
		// The shader bitmap has the same size as the output, so it maps pixel for pixel, and
		// drawRoundRect leaves the corners transparent in the ARGB_8888 result.
		paint.setShader(new BitmapShader(scaled, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP));
		new Canvas(out).drawRoundRect(new RectF(0, 0, out.getWidth(), out.getHeight()), cornerPx, cornerPx, paint);
		return out;
	}

	/** 从非Activity上下文打开页面 */
	public static void launch(Intent intent, int requestCode) throws Throwable {
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		// FLAG_UPDATE_CURRENT replaces the extras of an existing PendingIntent that has the same
		// requestCode and intent, and send() throws if that PendingIntent was cancelled.
		PendingIntent.getActivity(MobSDK.getContext(), requestCode, intent, PendingIntent.FLAG_UPDATE_CURRENT).send();
	}
}
