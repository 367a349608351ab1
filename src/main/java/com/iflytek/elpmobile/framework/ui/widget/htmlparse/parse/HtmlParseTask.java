/*
 * Runs on a worker thread to turn an HTML string into styled text for an HtmlTextView, then posts
 * the result to the configuration's handler for display. run takes a lock for the HTML from the
 * engine and reuses a non-blank cached spannable keyed by the md5 string; otherwise it parses
 * through HtmlSax with an image getter that renders LaTeX formulas or loads network or base64
 * images, scaled to the view's content width. Each image tag first posts the text parsed so far as
 * progress. The finished text is cached only when no image failed, and it is shown only if the
 * view still belongs to this md5. The view is held weakly, so a pending parse does not keep it
 * alive.
 */
package com.iflytek.elpmobile.framework.ui.widget.htmlparse.parse;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.text.SpannableStringBuilder;
import android.text.TextPaint;
import android.text.TextUtils;
import android.util.Base64;
import android.view.View;

import com.iflytek.elpmobile.framework.ui.widget.htmlparse.HtmlTextView;
import com.iflytek.elpmobile.framework.ui.widget.htmlparse.config.HtmlParseConfiguration;
import com.iflytek.elpmobile.framework.ui.widget.htmlparse.parse.customview.GridTableView;
import com.iflytek.elpmobile.framework.ui.widget.htmlparse.parse.customview.HImageSpan;
import com.iflytek.elpmobile.framework.ui.widget.htmlparse.parse.customview.ImageSpanEx;
import com.iflytek.elpmobile.framework.ui.widget.htmlparse.parse.customview.TableInfo;
import com.iflytek.elpmobile.framework.utils.OSUtils;
import com.iflytek.elpmobile.framework.utils.logger.Logger;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.process.BitmapProcessor;

import java.io.UnsupportedEncodingException;
import java.lang.ref.WeakReference;
import java.net.URLDecoder;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.locks.ReentrantLock;

import org.scilab.forge.jlatexmath.core.AjLatexMath;
import org.scilab.forge.jlatexmath.core.Insets;
import org.scilab.forge.jlatexmath.core.TeXFormula;
import org.scilab.forge.jlatexmath.core.TeXIcon;
import org.xml.sax.Attributes;

public class HtmlParseTask implements Runnable {
	/**
	 * How long run waits for the lock; if it times out, the task ends without parsing or
	 * displaying anything.
	 */
	private static final int LOCK_WAIT_TIME = 5; // seconds
	private ReentrantLock mTaskLock = null;
	private String mHtml = null;
	private String mHtmlMd5 = null;
	private HtmlParseEngine mLoaderEnginer = null;
	private HtmlParseConfiguration mConfiguration;
	private WeakReference<HtmlTextView> mHtmlTextView = null;
	/**
	 * Cleared whenever an image cannot be obtained, and never set back; it decides whether the
	 * result enters spannableCache.
	 */
	private boolean isLoadSuccess = true;
	private boolean mUseLatex = true;
	/**
	 * Final text; setProgressText also checks it so progress is not shown once this is set.
	 */
	private CharSequence mSpanBuilder = null;
	/**
	 * Copy of the text parsed up to the current image, shown as a progress preview.
	 */
	private CharSequence mTempSpanBuilder = null;
	private Runnable mDisplayTask = new Runnable() {

		@Override
		public void run() {
			setText();
		}

	};
	private Runnable mDisplayProgressTask = new Runnable() {

		@Override
		public void run() {
			setProgressText();
		}

	};

	/**
	 * Content width is fixed here from the measured width minus horizontal padding, e.g. 720 - (20
	 * + 20) = 680; an unmeasured view gives 0, and setDrawableBounds then skips scaling.
	 */
	public HtmlParseTask(String html, String htmlMd5,
			HtmlTextView textView, HtmlParseEngine loadEnginer,
			HtmlParseConfiguration configuration, boolean canUseLatex) {
		super();
		mHtml = html;
		mHtmlMd5 = htmlMd5;
		final int tpl = textView.getMeasuredWidth();
		final int tpr = textView.getPaddingLeft()
				+ textView.getPaddingRight();
		mViewWidth = tpl - tpr;
		mHtmlTextView = new WeakReference<HtmlTextView>(textView);
		mLoaderEnginer = loadEnginer;
		mConfiguration = configuration;
		mUseLatex = canUseLatex;
	}

	private void parse() {
		mSpanBuilder = HtmlSax.fromHtml(mHtml, new HtmlSax.ImageGetter() {

			@Override
			public Drawable getDrawable(String source) {
				return null;
			}

			// LaTeX is tried first when enabled and data-latex is present; if that yields nothing,
			// src is loaded and canUseLatex becomes false, so bounds come from the attributes or
			// the bitmap instead.
			private Drawable getDrawable(Attributes attrs) {
				String latex = attrs.getValue("", "data-latex");
				String widthStr = attrs.getValue("", "width");
				String heightStr = attrs.getValue("", "height");
				String imgUrl = attrs.getValue("", "src");
				boolean canUseLatex = true;
				Drawable drawable = null;
				if (mUseLatex && !TextUtils.isEmpty(latex)) {
					drawable = getLatexBitmap(latex);
				}
				if (drawable == null) {
					drawable = getDrawableFromNet(imgUrl);
					canUseLatex = false;
				}
				if (drawable == null) {
					isLoadSuccess = false;
					drawable = null;
				} else
					setDrawableBounds(drawable, widthStr, heightStr, canUseLatex);
				return drawable;
			}

			// Any unparsable value, such as "100px", null or empty, falls back to defaultSize.
			private int getSize(String size, int defaultSize) {
				int keyIntver = defaultSize;
				try {
					keyIntver = Integer.parseInt(size);
				} catch (Exception e) {
					keyIntver = defaultSize;
				}
				return keyIntver;
			}

			// LaTeX images keep their intrinsic size, while other images are enlarged by 1.3 and
			// passed through OSUtils.pixelAdaptive. Anything wider than the view is then shrunk
			// proportionally: 1000x200 in a 680 view gives a factor of 0.68 and bounds of 680x136.
			public void setDrawableBounds(Drawable drawable,
										  String widthStr, String heightStr, boolean canUseLatex) {
				int width = 0;
				int height = 0;
				if (canUseLatex) {
					width = drawable.getIntrinsicWidth();
					height = drawable.getIntrinsicHeight();
					Logger.e("latex", "width::" + width + ", height::"
							+ height);
				} else {
					if (TextUtils.isEmpty(widthStr)
							|| TextUtils.isEmpty(heightStr)) {
						// Without both attributes, the intrinsic size is adapted first and then
						// multiplied by 1.3; the branch below multiplies by 1.3 before adapting.
						width = (int) (OSUtils.pixelAdaptive(drawable
								.getIntrinsicWidth()) * 1.3f);
						height = (int) (OSUtils.pixelAdaptive(drawable
								.getIntrinsicHeight()) * 1.3f);
					} else {
						width = OSUtils.pixelAdaptive(getSize(widthStr,
								drawable.getIntrinsicWidth()) * 1.3f);
						height = OSUtils.pixelAdaptive(getSize(heightStr,
								drawable.getIntrinsicHeight()) * 1.3f);
					}
				}
				int viewWidth = mViewWidth;
				if (width > viewWidth && viewWidth != 0) {
					float faction = (float) viewWidth / (float) width;
					width = (int) (width * faction);
					height = (int) (height * faction);
					Logger.e("latex", "mViewWidth::" + mViewWidth
							+ ",width2::" + width + ", height2::" + height);
				}
				drawable.setBounds(0, 0, width, height);
			}

			@Override
			public Drawable getTableDrawable(Attributes attrs) {
				return getDrawable(attrs);
			}

			// Builds a span only when GridTableView accepts the table and the view still exists;
			// the table is drawn at the content width.
			public HImageSpan getTableImg(TableInfo info) {
				ImageSpanEx iSpan = null;
				if (GridTableView.canCanvasTable(info)
						&& getTextView() != null) {
					GridTableView table = new GridTableView(getTextView()
							.getContext(), info);
					Drawable dr = table.getViewDrawable(mViewWidth);
					if (dr != null) {
						iSpan = new ImageSpanEx(dr, "");
					}
				}
				return iSpan;
			}

			// 重写这个方法得到html中的图片
			@Override
			public ImageSpanEx getImageSpan(
					SpannableStringBuilder spannableStringBuilder,
					Attributes attrs) {
				// Copies the builder so later appends do not change the preview, and posts it
				// before the image load below, which blocks.
				mTempSpanBuilder = new SpannableStringBuilder(spannableStringBuilder);
				mConfiguration.handler
						.post(mDisplayProgressTask);
				Drawable drawable = getDrawable(attrs);
				ImageSpanEx imageSpan = null;
				if (drawable != null) {
					String alginString = attrs.getValue("", "align");
					// "middle" and "absmiddle" map to Middle and "top" maps to Top; any other or
					// missing value stays Bottom.
					ImageSpanEx.ImgAlign align = ImageSpanEx.ImgAlign.Bottom;
					if (alginString != null && alginString.equals("middle")) {
						align = ImageSpanEx.ImgAlign.Middle;
					} else if (alginString != null
							&& alginString.equals("absmiddle")) {
						align = ImageSpanEx.ImgAlign.Middle;
					} else if (alginString != null
							&& alginString.equals("top")) {
						align = ImageSpanEx.ImgAlign.Top;
					}

					imageSpan = new ImageSpanEx(drawable, "", align,
							new ImageSpanEx.OnImgClickListener() {

								@Override
								public void onImgClick(
										WeakReference<View> textView,
										String str) {
									// Clicks from a view that has been collected, or is not an
									// HtmlTextView, are ignored.
									if (textView == null
											|| textView.get() == null
											|| (!(textView.get() instanceof HtmlTextView))) {
										return;
									}
									final HtmlTextView view = (HtmlTextView) textView
											.get();
									view.setLinkHit(true);
									view.showPhoto(str);
								}

								@Override
								public void onImgClick(
										WeakReference<View> textView,
										Drawable drawable) {

								}

							});
				}
				return imageSpan;
			}

			@Override
			public HImageSpan tableToImageSpan(TableInfo info) {
				HImageSpan imageSpan = null;
				HtmlTextView textView = getTextView();
				if (textView == null) {
					return imageSpan;
				}
				// The cast holds because getTableImg returns either an ImageSpanEx or null.
				ImageSpanEx tableImgSpan = (ImageSpanEx) getTableImg(info);
				if (tableImgSpan == null) {
					imageSpan = null;
				} else {
					imageSpan = tableImgSpan;
					((ImageSpanEx) imageSpan)
							.setOnImgClickListener(new ImageSpanEx.OnImgClickListener() {

								@Override
								public void onImgClick(
										WeakReference<View> textView,
										Drawable drawable) {
									if (textView == null
											|| textView.get() == null
											|| (!(textView.get() instanceof HtmlTextView))) {
										return;
									}
									final HtmlTextView view = (HtmlTextView) textView
											.get();
									view.setLinkHit(true);
									view.showPhoto(drawable);
								}

								@Override
								public void onImgClick(
										WeakReference<View> textView,
										String source) {

								}

							});
				}
				return imageSpan;
			}
		}, null);
		// Failed results are not cached, so a later task for the same md5 parses again and retries
		// the missing images.
		if (isLoadSuccess) {
			mConfiguration.spannableCache.put(mHtmlMd5, mSpanBuilder);
		}
		// Display is posted even after image failures; images that failed are simply absent from
		// the text.
		mConfiguration.handler.post(mDisplayTask);
	}

	@Override
	public void run() {
		// The engine hands out a lock for this HTML, so tasks for the same string run one after
		// another and a later one finds the cached result.
		mTaskLock = mLoaderEnginer
				.getLockForUri(mHtml);
		try {
			if (mTaskLock.tryLock(LOCK_WAIT_TIME, TimeUnit.SECONDS)) {
				try {
					CharSequence cached = mConfiguration.spannableCache
							.get(mHtmlMd5);
					// Cached text that is empty or whitespace only counts as a miss and is parsed
					// again.
					if (cached != null
							&& !TextUtils
							.isEmpty(cached.toString().trim())) {
						mSpanBuilder = cached;
						mConfiguration.handler
								.post(mDisplayTask);
					} else {
						parse();
					}
				} catch (Exception e) {
					Logger.e("html",
							"run exception::" + e.getMessage());
				} finally {
					mTaskLock.unlock();
				}
			}
		} catch (InterruptedException e) {
			Logger.e("task", "msg::" + e.getMessage());
			e.printStackTrace();
		}
	}

	/**
	 * Asks the engine whether the view is now bound to content other than mHtmlMd5, which happens
	 * when a list recycles the view.
	 */
	private boolean isViewWasReused() {
		HtmlTextView textView = getTextView();
		return mLoaderEnginer
				.isViewWasReused(textView, mHtmlMd5);
	}

	/**
	 * Set once in the constructor and read by the bounds and table code; it may be 0.
	 */
	private final int mViewWidth;

	private HtmlTextView getTextView() {
		if (mHtmlTextView != null && mHtmlTextView.get() != null) {
			return mHtmlTextView.get();
		}
		return null;
	}

	private void setText() {
		if (!isViewWasReused() && mSpanBuilder != null) {
			HtmlTextView textView = getTextView();
			try {
				if (textView != null) {
					textView.setText(mSpanBuilder);
				}
			} catch (Exception e) {
			} finally {
				// The engine's record for this view is cleared once display is attempted,
				// including when setText throws.
				mLoaderEnginer.cancelDisplayTaskFor(textView);
			}
		}
		// The preview is dropped once the final text has been handled.
		if (mTempSpanBuilder != null) {
			mTempSpanBuilder = null;
		}
	}

	private void setProgressText() {
		// A preview is shown only while no final text exists and the view has not been reused.
		if (!isViewWasReused() && mTempSpanBuilder != null
				&& mSpanBuilder == null) {
			try {
				HtmlTextView textView = getTextView();
				if (textView != null) {
					textView.setText(mTempSpanBuilder);
				}
			} catch (Exception e) {
			}
		}
	}

	/**
	 * Decodes the URL-encoded LaTeX and renders it at the text size in density-independent units
	 * (e.g. 42px / 3.0 = 14), with 5-unit insets on each side, into a transparent ARGB_4444
	 * bitmap. Failures and oversized formulas return null, so the caller falls back to src.
	 */
	private Drawable getLatexBitmap(String latex) {
		BitmapDrawable b = null;
		try {
			latex = URLDecoder.decode(latex, "UTF-8");
			TeXFormula formula = TeXFormula.getPartialTeXFormula(latex);
			TeXIcon icon = formula
					.new TeXIconBuilder()
					.setStyle(0)
					.setSize(getPaint().getTextSize() / getPaint().density)
					.setWidth(9,
							getPaint().getTextSize() / getPaint().density,
							0).setIsMaxWidth(true)
					.setInterLineSpacing(9,
							AjLatexMath.getLeading(getPaint().getTextSize() / getPaint().density))
					.build();
			icon.setInsets(new Insets(5, 5, 5, 5));

			Logger.e("latex", "latex size::" + "w::"
					+ icon.getIconWidth() + ", h::"
					+ icon.getIconHeight());

			// Estimates memory at 2 bytes per pixel, as ARGB_4444 uses: 400x300 is 120000 px,
			// about 234 KB, and is drawn, while 500x400 comes to about 390 KB and exceeds the 300
			// KB limit.
			int allpix = icon.getIconWidth() * icon.getIconHeight();
			int bitmapSizeKb = allpix * 2 / 1024;
			if (bitmapSizeKb > 300) {
				Logger.e("latex", "latex bitmap is too big::"
						+ bitmapSizeKb + "kb");
			} else {
				Bitmap image = Bitmap.createBitmap(icon.getIconWidth(),
						icon.getIconHeight(), Bitmap.Config.ARGB_4444);
				Canvas g2 = new Canvas(image);
				g2.drawColor(0x0);
				icon.paintIcon(g2, 0, 0);
				b = convertToDrawable(image);
			}
		} catch (UnsupportedEncodingException e1) {
			Logger.e("latex",
					"latex decode error::" + e1.getMessage());
			e1.printStackTrace();
		} catch (Exception e) {
			Logger.e("latex",
					"exceptione error::" + e.getMessage());
		}
		return b;
	}

	/**
	 * 读取网络图片或base64图片
	 *
	 * @param source String
	 * @return Drawable
	 */
	private Drawable getDrawableFromNet(String source) {
		BitmapDrawable drawable = null;
		Bitmap bitmap = null;
		if (source == null || source.length() == 0) {
			return drawable;
		}

		source = source.trim();
		// Any source containing the PNG data-URI prefix is decoded locally instead of being
		// downloaded.
		if (isBase64Img(source)) {
			bitmap = getBase64Img(source);
		} else {
			try {
				View v = getTextView();
				// If the view is gone, nothing is loaded; the caller then records a failure
				// because the drawable is null.
				if (v == null) {
					return drawable;
				}
				// Loads synchronously on this worker thread using the shared options, which cache
				// images and convert them to RGB_565.
				bitmap = ImageLoader.getInstance().loadImageSync(source,
						sDisplayImageOptions);
			} catch (OutOfMemoryError e) {
				Logger.i("htmlparse", e.getMessage());
				isLoadSuccess = false;
			} catch (Exception e) {
				isLoadSuccess = false;
				Logger.i("htmlparse", "catch::source::" + source + ",e::" + e.getMessage());
			} finally {
				// A null bitmap without an exception is also a failure; the flag test keeps a
				// failure that was already logged in a catch from being logged twice.
				if (bitmap == null) {
					if (isLoadSuccess) {
						Logger.i("htmlparse", "bitmap==null,source::" + source);
						isLoadSuccess = false;
					}
				}
			}
		}

		drawable = convertToDrawable(bitmap);

		return drawable;
	}

	/**
	 * A live view is needed for its Resources, so a collected view yields null even when the
	 * bitmap is valid.
	 */
	private BitmapDrawable convertToDrawable(Bitmap bitmap) {
		Drawable drawable = null;
		HtmlTextView view = getTextView();
		if (view == null) {
			return (BitmapDrawable) drawable;
		}
		if (bitmap == null) {
			return (BitmapDrawable) drawable;
		}
		drawable = new BitmapDrawable(view.getResources(), bitmap);
		return (BitmapDrawable) drawable;
	}

	private Bitmap getBase64Img(String source) {
		Bitmap bitmap = null;
		if (source == null || source.length() == 0) {
			return bitmap;
		}
		String addstr = "data:image/png;base64,";
		int len = addstr.length();
		// Drops as many characters from the front as the prefix has, leaving the base64 payload.
		String base64Str = source.substring(len);

		byte[] rawImageData = null;
		if (base64Str == null || base64Str.length() == 0) {
			return bitmap;
		}
		// Base64.DEFAULT accepts line breaks in the payload; the bytes are then decoded by
		// BitmapFactory into a bitmap, or null for unreadable data.
		rawImageData = Base64.decode(base64Str.getBytes(), Base64.DEFAULT);
		bitmap = BitmapFactory.decodeByteArray(rawImageData, 0,
				rawImageData.length);
		return bitmap;
	}

	private boolean isBase64Img(String imgUrl) {
		boolean isBase64 = false;
		String addstr = "data:image/png;base64,";
		if (imgUrl.contains(addstr)) {
			isBase64 = true;
		}
		return isBase64;
	}

	/**
	 * Used only by getLatexBitmap; with the view gone this throws there and is caught by its
	 * general catch, which returns null.
	 */
	public TextPaint getPaint() {
		return getTextView().getPaint();
	}

	/**
	 * One shared option set for all tasks; the pre-processor converts each loaded bitmap to
	 * RGB_565.
	 */
	private static final DisplayImageOptions sDisplayImageOptions = getOptions(new BitmapProcessor() {

		@Override
		public Bitmap process(Bitmap bitmap) {
			return toRGB565Bitmap(bitmap);
		}

	});

	/**
	 * Images are kept in the memory and disk caches, decoded as RGB_565, and rotated according to
	 * EXIF data.
	 */
	private static DisplayImageOptions getOptions(BitmapProcessor preProcessor) {
		return new DisplayImageOptions.Builder()
				.preProcessor(preProcessor)
				.showImageForEmptyUri(0).showImageOnFail(0)
				.showImageOnLoading(0).cacheInMemory(true).cacheOnDisk(true)
				.considerExifParams(true)
				.bitmapConfig(Bitmap.Config.RGB_565)
				.build();
	}

	/**
	 * Same as getOptions except that nothing is cached in memory or on disk.
	 */
	private static DisplayImageOptions getOptionsForNoCache(BitmapProcessor preProcessor) {
		return new DisplayImageOptions.Builder()
				.preProcessor(preProcessor)
				.showImageForEmptyUri(0).showImageOnFail(0)
				.showImageOnLoading(0).cacheInMemory(false).cacheOnDisk(false)
				.considerExifParams(true)
				.bitmapConfig(Bitmap.Config.RGB_565)
				.build();
	}

	/**
	 * Returns null and RGB_565 bitmaps unchanged; otherwise it draws the image onto a white
	 * RGB_565 copy, so transparent areas turn white, and recycles the original. If allocation
	 * fails with OutOfMemoryError, the original is returned as is.
	 */
	public static Bitmap toRGB565Bitmap(Bitmap bmpOriginal) {
		if (bmpOriginal == null
				|| bmpOriginal.getConfig() == Bitmap.Config.RGB_565) {
			return bmpOriginal;
		}
		Bitmap bitmapRGB565 = null;
		final int height = bmpOriginal.getHeight();
		final int width = bmpOriginal.getWidth();
		Rect src = new Rect(0, 0, width, height);
		Rect dst = src;
		try {
			if (dst.width() > 0 && dst.height() > 0) {
				bitmapRGB565 = Bitmap.createBitmap(dst.width(), dst.height(),
						Bitmap.Config.RGB_565);
			}
		} catch (OutOfMemoryError e) {
			System.gc();
		}
		if (bitmapRGB565 != null) {
			Canvas canvas = new Canvas(bitmapRGB565);
			canvas.drawColor(0xffffffff);
			canvas.drawBitmap(bmpOriginal, src, dst, null);
			bmpOriginal.recycle();
			bmpOriginal = bitmapRGB565;
		}
		return bmpOriginal;
	}

}
