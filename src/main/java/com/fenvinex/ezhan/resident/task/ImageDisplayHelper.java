package com.fenvinex.ezhan.resident.task;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.View;
import android.text.TextUtils;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;

import com.fenvinex.ezhan.resident.AppConfig;
import com.fenvinex.ezhan.resident.R;
import com.nostra13.universalimageloader.cache.disc.naming.HashCodeFileNameGenerator;
import com.nostra13.universalimageloader.cache.disc.naming.Md5FileNameGenerator;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.assist.LoadedFrom;
import com.nostra13.universalimageloader.core.assist.QueueProcessingType;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;
import com.nostra13.universalimageloader.core.imageaware.ImageAware;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

public class ImageDisplayHelper {

	/**
	 * Loaders for thumbnails from the network and from local files, beside the shared full-image
	 * loader ImageLoader.getInstance().
	 */
	private static final ImageLoader thumbnailLoader = new ImageLoader() {};
	/**
	 * ImageLoader's constructor is protected, so an empty anonymous subclass is how instances
	 * separate from the singleton are made. Each one gets its own configuration, caches and task
	 * engine only when initImageLoaders calls init on it.
	 */
	private static final ImageLoader thumbnailLocalLoader = new ImageLoader() {};

	/**
	 * Fades the loaded image in and shows it with the given scale type.
	 */
	static class ScaleTypeFadeInDisplayer extends FadeInBitmapDisplayer {
		private final ScaleType scaleType;

		ScaleTypeFadeInDisplayer(int durationMillis, ScaleType scaleType) {
			super(durationMillis);
			this.scaleType = scaleType;
		}

		@Override
		public void display(Bitmap bitmap, ImageAware imageAware, LoadedFrom loadedFrom) {
			View view = imageAware.getWrappedView();
			if (view instanceof ImageView) {
				((ImageView) view).setScaleType(scaleType);
			}
			super.display(bitmap, imageAware, loadedFrom);
		}
	}

	/**
	 * Fallback for thumbnail types that have no branch in displayThumbnailWithListener, namely
	 * DEFAULT and STARTUP_AD. One drawable covers loading, empty URI and failure, and
	 * CENTER_INSIDE shrinks a large image to fit without enlarging a small one.
	 */
	private static DisplayImageOptions defaultOptions = new DisplayImageOptions.Builder()
    .showImageOnLoading(R.drawable.ic_thumbnail_default) // resource or drawable
    .showImageForEmptyUri(R.drawable.ic_thumbnail_default) // resource or drawable
    .showImageOnFail(R.drawable.ic_thumbnail_default) // resource or drawable
    .cacheInMemory(true)
    .cacheOnDisk(true)
    .considerExifParams(true)
    .displayer(new ScaleTypeFadeInDisplayer(0, ScaleType.CENTER_INSIDE))
    .build();

	/**
	 * Built with the same settings as bulletinOptions, so for BULLETIN the isCropped flag picks
	 * between equivalent option objects. The two ARRIVED option sets below are likewise identical
	 * to each other.
	 */
	private static DisplayImageOptions bulletinCroppedOptions = new DisplayImageOptions.Builder()
    .showImageOnLoading(R.drawable.ic_thumbnail_default) // resource or drawable
    .showImageForEmptyUri(R.drawable.ic_thumbnail_default) // resource or drawable
    .showImageOnFail(R.drawable.ic_thumbnail_default) // resource or drawable
    .cacheInMemory(true)
    .cacheOnDisk(true)
    .considerExifParams(true)
    .displayer(new ScaleTypeFadeInDisplayer(0, ScaleType.CENTER_CROP))
    .build();
	
	private static DisplayImageOptions bulletinOptions = new DisplayImageOptions.Builder()
    .showImageOnLoading(R.drawable.ic_thumbnail_default) // resource or drawable
    .showImageForEmptyUri(R.drawable.ic_thumbnail_default) // resource or drawable
    .showImageOnFail(R.drawable.ic_thumbnail_default) // resource or drawable
    .cacheInMemory(true)
    .cacheOnDisk(true)
    .considerExifParams(true)
    .displayer(new ScaleTypeFadeInDisplayer(0, ScaleType.CENTER_CROP))
    .build();
	
	private static DisplayImageOptions arrivedCroppedOptions = new DisplayImageOptions.Builder()
    .showImageOnLoading(R.drawable.ic_thumbnail_default) // resource or drawable
    .showImageForEmptyUri(R.drawable.ic_thumbnail_default) // resource or drawable
    .showImageOnFail(R.drawable.ic_thumbnail_default) // resource or drawable
    .cacheInMemory(true)
    .cacheOnDisk(true)
    .considerExifParams(true)
    .displayer(new ScaleTypeFadeInDisplayer(0, ScaleType.CENTER_CROP))
    .build();
	
	private static DisplayImageOptions arrivedOptions = new DisplayImageOptions.Builder()
    .showImageOnLoading(R.drawable.ic_thumbnail_default) // resource or drawable
    .showImageForEmptyUri(R.drawable.ic_thumbnail_default) // resource or drawable
    .showImageOnFail(R.drawable.ic_thumbnail_default) // resource or drawable
    .cacheInMemory(true)
    .cacheOnDisk(true)
    .considerExifParams(true)
    .displayer(new ScaleTypeFadeInDisplayer(0, ScaleType.CENTER_CROP))
    .build();
	
	private static DisplayImageOptions invitationUsageOptions = new DisplayImageOptions.Builder()
	.showImageOnLoading(R.drawable.ic_thumbnail_default) // resource or drawable
	.showImageForEmptyUri(R.drawable.ic_thumbnail_default) // resource or drawable
	.showImageOnFail(R.drawable.ic_thumbnail_default) // resource or drawable
	.cacheInMemory(true)
	.cacheOnDisk(true)
	.considerExifParams(true)
	.displayer(new ScaleTypeFadeInDisplayer(0, ScaleType.CENTER_CROP))
	.build();
	
	/**
	 * Without a loading placeholder and without resetViewBeforeLoading, the view keeps whatever it
	 * showed until the avatar arrives. An empty URI or a failure shows the default user drawable.
	 */
	private static DisplayImageOptions userOptions = new DisplayImageOptions.Builder()
	.showImageForEmptyUri(R.drawable.ic_user_default) // resource or drawable
	.showImageOnFail(R.drawable.ic_user_default) // resource or drawable
	.cacheInMemory(true)
	.cacheOnDisk(true)
	.considerExifParams(true)
	.displayer(new ScaleTypeFadeInDisplayer(0, ScaleType.CENTER_INSIDE))
	.build();
	
	private static DisplayImageOptions apartmentOptions = new DisplayImageOptions.Builder()
	.showImageForEmptyUri(R.drawable.ic_apartment_default) // resource or drawable
	.showImageOnFail(R.drawable.ic_user_default) // resource or drawable
	.cacheInMemory(true)
	.cacheOnDisk(true)
	.considerExifParams(true)
	.displayer(new ScaleTypeFadeInDisplayer(0, ScaleType.CENTER_INSIDE))
	.build();
	
	// 用户图片（不裁剪）
	private static DisplayImageOptions userFitOptions = new DisplayImageOptions.Builder()
	.showImageForEmptyUri(R.drawable.ic_user_default) // resource or drawable
	.showImageOnFail(R.drawable.ic_user_default) // resource or drawable
	.cacheInMemory(true)
	.cacheOnDisk(true)
	.considerExifParams(true)
	.displayer(new ScaleTypeFadeInDisplayer(0, ScaleType.FIT_CENTER))
	.build();
	
	/**
	 * Used for ImageType.IMAGE thumbnails and for every singleton call except the USER, SHOWWINDOW
	 * and STARTUP_AD cases of displayImageByType. FIT_CENTER scales the whole image into the view.
	 */
	private static DisplayImageOptions imageOptions = new DisplayImageOptions.Builder()
    .showImageOnLoading(R.drawable.ic_image_loading) // resource or drawable
    .showImageForEmptyUri(R.drawable.ic_image_default) // resource or drawable
    .showImageOnFail(R.drawable.ic_image_default) // resource or drawable
    .cacheInMemory(true)
    .cacheOnDisk(true)
    .considerExifParams(true)
    .displayer(new ScaleTypeFadeInDisplayer(0, ScaleType.FIT_CENTER))
    .build();
	
	private static DisplayImageOptions imageFitOptions = new DisplayImageOptions.Builder()
    .showImageOnLoading(R.drawable.ic_thumbnail_default) // resource or drawable
    .showImageForEmptyUri(R.drawable.ic_thumbnail_default) // resource or drawable
    .showImageOnFail(R.drawable.ic_thumbnail_default) // resource or drawable
    .cacheInMemory(true)
    .cacheOnDisk(true)
    .considerExifParams(true)
    .displayer(new ScaleTypeFadeInDisplayer(0, ScaleType.FIT_CENTER))
    .build();
	
	/**
	 * With no placeholders, the view keeps its current content while loading. NONE_SAFE decodes
	 * without scaling to the view size and shrinks only a bitmap larger than the maximum texture
	 * size.
	 */
	private static DisplayImageOptions albumOptions = new DisplayImageOptions.Builder()
    .cacheInMemory(true)
    .cacheOnDisk(true)
    .considerExifParams(true)
    .imageScaleType(ImageScaleType.NONE_SAFE)
    .displayer(new ScaleTypeFadeInDisplayer(0, ScaleType.CENTER_CROP))
    .build();
	
	private static DisplayImageOptions localAlbumOptions = new DisplayImageOptions.Builder()
	.cacheInMemory(true)
	.cacheOnDisk(true)
	.considerExifParams(true)
	.imageScaleType(ImageScaleType.NONE_SAFE)
	.displayer(new ScaleTypeFadeInDisplayer(0, ScaleType.CENTER_CROP))
	.build();
	
	/**
	 * Disk caching is off, so snapshots live only in memory and are fetched again once evicted or
	 * after the process restarts.
	 */
	private static DisplayImageOptions monitorSnapOptions = new DisplayImageOptions.Builder()
    .showImageOnLoading(R.drawable.ic_thumbnail_monitor) // resource or drawable
    .showImageForEmptyUri(R.drawable.ic_thumbnail_monitor) // resource or drawable
    .showImageOnFail(R.drawable.ic_thumbnail_monitor) // resource or drawable
    .cacheInMemory(true)
    .cacheOnDisk(false)
    .considerExifParams(true)
    .displayer(new ScaleTypeFadeInDisplayer(0, ScaleType.CENTER_CROP))
    .build();
	
	private static DisplayImageOptions callSnapOptions = new DisplayImageOptions.Builder()
	.showImageForEmptyUri(R.drawable.ic_call_default_portrait) // resource or drawable
	.showImageOnFail(R.drawable.ic_call_default_portrait) // resource or drawable
	.cacheInMemory(true)
	.cacheOnDisk(false)
	.considerExifParams(true)
	.displayer(new ScaleTypeFadeInDisplayer(0, ScaleType.CENTER_CROP))
	.build();
	
	/**
	 * The opposite split: kept on disk but not in memory, so each display decodes again from the
	 * disk cache or the network.
	 */
	private static DisplayImageOptions showWindowOptions = new DisplayImageOptions.Builder()
    .showImageOnLoading(R.drawable.ic_life_default)
    .showImageForEmptyUri(R.drawable.ic_life_default)
    .showImageOnFail(R.drawable.ic_life_default)
    .cacheInMemory(false)
    .cacheOnDisk(true)
    .considerExifParams(true)
    .displayer(new ScaleTypeFadeInDisplayer(0, ScaleType.CENTER_CROP))
    .build();
	
	/**
	 * Neither cache is used and EXIF orientation is ignored, so every display fetches and decodes
	 * anew, with no placeholder at any stage.
	 */
	private static DisplayImageOptions qrCodeOptions = new DisplayImageOptions.Builder()
    .cacheInMemory(false)
    .cacheOnDisk(false)
    .considerExifParams(false)
    .displayer(new ScaleTypeFadeInDisplayer(0, ScaleType.CENTER_CROP))
    .build();

    //开机广告
    public static DisplayImageOptions startupAdOptions = new DisplayImageOptions.Builder()
            .showImageForEmptyUri(R.drawable.bg_call)
            .showImageOnFail(R.drawable.bg_call)
            .cacheInMemory(false)
            .cacheOnDisk(true)
            .considerExifParams(true)
            .displayer(new ScaleTypeFadeInDisplayer(0, ScaleType.FIT_XY))
            .build();
    /**
     * Dispatch in this class compares enum constants directly, so the numeric codes play no part
     * in option selection and are exposed only through getCode.
     */
    public enum ImageType {
		BULLETIN(1),
		ARRIVED(2),
		INVITATION_USAGE(3),
		IMAGE(4),
		USER(5),
		ALBUM(6),
		MONITOR_SANP(7),
		CALL_SANP(8),
		SHOWWINDOW(9),
		QRCODE(10),
		APARTMENT(11),
		STARTUP_AD(12),
		LOCAL_ALBUM(13),
		DEFAULT(0);
		private int code;
		private ImageType(int value) {
			this.code = value;
		}
		
		public int getCode() {
			return this.code;
		}
	}
	
	/**
	 * Priority NORM_PRIORITY - 2 is 5 - 2 = 3 for both thumbnail pools, below the full-image pool
	 * at 5. Every disk cache is capped at 500 * 1024 * 1024 = 524,288,000 bytes and every memory
	 * cache at 10% of the app's available memory.
	 */
	public static void initImageLoaders(Context context) {
		
		ImageLoaderConfiguration.Builder builder = new ImageLoaderConfiguration.Builder(context);
		// LIFO serves the most recently queued request first, so in a scrolling list the rows just
		// bound load before rows already scrolled past. Denying multiple sizes keeps one cached
		// bitmap per URI instead of one per target size.
		builder.threadPriority(Thread.NORM_PRIORITY - 2)
		.denyCacheImageMultipleSizesInMemory()
		.diskCacheFileNameGenerator(new Md5FileNameGenerator())
		.diskCacheSize(500 * 1024 * 1024)
		.memoryCacheExtraOptions(150, 150)
		.memoryCacheSizePercentage(10)
		.tasksProcessingOrder(QueueProcessingType.LIFO);
		
		// 本地图片用缓存
		ImageLoaderConfiguration.Builder builderLocal = new ImageLoaderConfiguration.Builder(context);
		// Besides the settings above, diskCacheExtraOptions(150, 150, null) resizes images to at
		// most 150x150 before this loader writes them to its disk cache.
		builderLocal.threadPriority(Thread.NORM_PRIORITY - 2)
		.denyCacheImageMultipleSizesInMemory()
		.diskCacheFileNameGenerator(new Md5FileNameGenerator())
		.diskCacheSize(500 * 1024 * 1024)
		.diskCacheExtraOptions(150, 150, null)
		.memoryCacheExtraOptions(150, 150)
		.memoryCacheSizePercentage(10)
		.tasksProcessingOrder(QueueProcessingType.LIFO);
		
		// One AppConfig switch turns on debug logging for all three loaders.
		if (AppConfig.getEnabled()) {
			builder.writeDebugLogs();
			builderLocal.writeDebugLogs();
		}
		
		thumbnailLoader.init(builder.build());
		thumbnailLocalLoader.init(builderLocal.build());
		
		// request image
		
		ImageLoaderConfiguration.Builder configBuilder = new ImageLoaderConfiguration.Builder(context);
		configBuilder.threadPriority(Thread.NORM_PRIORITY)
		.denyCacheImageMultipleSizesInMemory()
		.diskCacheFileNameGenerator(new HashCodeFileNameGenerator())
		.diskCacheSize(500 * 1024 * 1024)
		.memoryCacheExtraOptions(720, 720)
		.memoryCacheSizePercentage(10)
		.tasksProcessingOrder(QueueProcessingType.LIFO);
		
		if (AppConfig.getEnabled()) {
			configBuilder.writeDebugLogs();
		}
		ImageLoader.getInstance().init(configBuilder.build());
	}
	
	/**
	 * Stops running display tasks and discards queued ones on all three loaders.
	 */
	public static void stopImageLoaders() {
		thumbnailLoader.stop();
		thumbnailLocalLoader.stop();
		ImageLoader.getInstance().stop();
	}
	
	public static void clearDiskCaches() {
		thumbnailLoader.clearDiskCache();
		thumbnailLocalLoader.clearDiskCache();
		ImageLoader.getInstance().clearDiskCache();
	}
	
	public static void clearMemoryCaches() {
		thumbnailLoader.clearMemoryCache();
		thumbnailLocalLoader.clearMemoryCache();
		ImageLoader.getInstance().clearMemoryCache();
	}
	
	public static void displayThumbnail(String uri, ImageView imageView, ImageType type) {
		displayThumbnailWithListener(uri, imageView, type, null, false);
	}
	
	public static void displayThumbnailWithCrop(String uri, ImageView imageView, ImageType type, boolean isCropped) {
		displayThumbnailWithListener(uri, imageView, type, null, isCropped);
	}
	
	/**
	 * Does nothing when uri or imageView is null, so not even a placeholder is set. The type is
	 * compared with each constant in turn, and isCropped is read only for BULLETIN and ARRIVED.
	 * USER here gets the CENTER_INSIDE userOptions, not the FIT_CENTER options that
	 * displayImageByType uses.
	 */
	public static void displayThumbnailWithListener(String uri, ImageView imageView, ImageType type, ImageLoadingListener listener, boolean isCropped) {
		if (uri != null && imageView != null) {
			
			DisplayImageOptions options = defaultOptions;
			if (type == ImageType.BULLETIN) {
				options = isCropped ? bulletinCroppedOptions : bulletinOptions;
			} else if (type == ImageType.ARRIVED) {
				options = isCropped ? arrivedCroppedOptions : arrivedOptions;
			} else if (type == ImageType.INVITATION_USAGE) {
				options = invitationUsageOptions;
			} else if (type == ImageType.IMAGE) {
				options = imageOptions;
			} else if (type == ImageType.USER) {
				options = userOptions;
			} else if (type == ImageType.ALBUM) {
				options = albumOptions;
			} else if (type == ImageType.MONITOR_SANP) {
				options = monitorSnapOptions;
			} else if (type == ImageType.CALL_SANP) {
				options = callSnapOptions;
			} else if (type == ImageType.SHOWWINDOW) {
				options = showWindowOptions;
			} else if (type == ImageType.QRCODE) {
				options = qrCodeOptions;
			} else if (type == ImageType.APARTMENT) {
				options = apartmentOptions;
			} else if (type == ImageType.LOCAL_ALBUM) { //本地相册特殊处理
				options = localAlbumOptions;
			}
			
			selectLoader(uri).displayImage(uri, imageView, options, listener, null);
		}
	}
	
	private static ImageLoader selectLoader(String uri) {
		//为了区分本地文件使用本地路径方式
		ImageLoader imageLoader;
		if(TextUtils.isEmpty(uri) || !uri.startsWith("file://")){
			imageLoader = thumbnailLoader;
		} else {
			imageLoader = thumbnailLocalLoader;
		}
		return imageLoader;
	}
	
	/**
	 * Always uses imageOptions on the singleton. There is no null check here, so null uri or view
	 * handling is left to the loader.
	 */
	public static void displayImageWithListener(String uri, ImageView imageView, ImageLoadingListener listener) {
		ImageLoader.getInstance().displayImage(uri, imageView, imageOptions, listener, null);
	}
	
	public static void displayImage(String uri, ImageView imageView) {
		displayImageWithListener(uri, imageView, (ImageLoadingListener)null);
	}
	
	/**
	 * USER uses userFitOptions, so the whole picture shows with FIT_CENTER. SHOWWINDOW and
	 * STARTUP_AD get their own options, and every other type, DEFAULT included, falls back to
	 * imageOptions.
	 */
	public static void displayImageByType(ImageType type, String uri, ImageView imageView) {
		if (type == ImageType.USER) {
			ImageLoader.getInstance().displayImage(uri, imageView, userFitOptions, null, null);
		} else if (type == ImageType.SHOWWINDOW) {
			ImageLoader.getInstance().displayImage(uri, imageView, showWindowOptions, null, null);
		} else if (type == ImageType.STARTUP_AD) {
            ImageLoader.getInstance().displayImage(uri, imageView, startupAdOptions, null, null);
        } else {
			ImageLoader.getInstance().displayImage(uri, imageView, imageOptions, null, null);
		}
	}
}
