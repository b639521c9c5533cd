/*
 * Fetches the ad's big image and icon as bitmaps sized for the ad style, reusing files in the
 * images cache directory before downloading. loadBitmaps collects the non-empty URLs in that order
 * and upgrades each from http to https. It then resolves each one to a local path and decodes it.
 * It succeeds all or nothing: any image that fails makes it return null.
 */
package com.mob.adpush.view2;

import android.content.Context;
import android.graphics.Bitmap;
import android.text.TextUtils;

import com.mob.MobSDK;
import com.mob.adpush.model.AdInfo;
import com.mob.adpush.report.BitmapProcessor;
import com.mob.adpush.report.Logger;
import com.mob.tools.utils.BitmapHelper;
import com.mob.tools.utils.Data;
import com.mob.tools.utils.ResHelper;

import java.io.File;
import java.util.ArrayList;

public abstract class ImageLoader {

	public ArrayList<Bitmap> loadBitmaps(AdInfo adInfo) {
		Context context = MobSDK.getContext();
		ArrayList<Bitmap> bitmaps = new ArrayList<>();
		ArrayList<String> imgs = new ArrayList<>();

		int screenWidth = ResHelper.getScreenWidth(context);
		// Styles that are not listed keep a 1x1 target, while style 7 on a 1080 px wide screen
		// gets a 270x270 target.
		int width = 1;
		int height = 1;
		int margin = 0;
		// target bitmap size depends on the ad style
		switch (adInfo.style){
			case 2:
				height = ResHelper.dipToPx(context, 90);
				margin = ResHelper.dipToPx(context, 42);
				width = screenWidth - margin;
				break;
			case 3:
				width = ResHelper.dipToPx(context, 60);
				height = width;
				break;
			case 4:
				height = ResHelper.dipToPx(context, 100);
				margin = ResHelper.dipToPx(context, 12);
				width = screenWidth - margin;
				break;
			case 5:
				height = ResHelper.dipToPx(context, 90);
				margin = ResHelper.dipToPx(context, 2*21);
				width = screenWidth - margin;
				break;
			case 7:
			case 8:
				width = screenWidth / 4;
				height = width;
				break;
		}

		if (!TextUtils.isEmpty(adInfo.imageUrl)) {
			String bigPic = adInfo.imageUrl;
			if(bigPic.startsWith("http://")) {
				bigPic = bigPic.replaceFirst("http://", "https://");
			}
			imgs.add(bigPic);
		}
		if (!TextUtils.isEmpty(adInfo.iconUrl)) {
			String icon = adInfo.iconUrl;
			if(icon.startsWith("http://")) {
				icon = icon.replaceFirst("http://", "https://");
			}
			imgs.add(icon);
		}

		for (String img : imgs) {
			try {
				String imagePath = resolveImagePath(context, img);
				Bitmap bitmap = BitmapProcessor.loadBitmap(imagePath, width, height, ResHelper.dipToPx(context, 10));
				bitmaps.add(bitmap);
			}  catch (Throwable throwable) {
				Logger.getInstance().log("load bitmap error, url: " + img);
				Logger.getInstance().log("load bitmap error， t:" + throwable);
			}
		}
		// One failed image yields null, while with no URLs at all both lists are empty and an
		// empty list is returned.
		if(bitmaps.size() != imgs.size()){
			return null;
		}
		return bitmaps;
	}

	private String resolveImagePath(Context context, String img) throws Throwable {
		String cachePath = ResHelper.getCachePath(context, "images");
		String fileName = Data.MD5(img);
		File localDir = new File(cachePath);
		String name = "";
		// A cached file matches if its name contains the MD5 of the URL or the URL ends with that
		// name, and the first match in list order wins.
		if (localDir.exists() && localDir.isDirectory()) {
			String[] files = localDir.list();
			if (files != null) {
				for (String file : files) {
					if (file.contains(fileName) || img.endsWith(file)) {
						name = file;
						break;
					}
				}
			}
		}

		if (!name.isEmpty()) {
			return cachePath + name;
		}

		// This is reached only when no cached file matched, so an empty or missing cache directory
		// always leads to a download.
		return BitmapHelper.downloadBitmap(context, img);
	}

}
