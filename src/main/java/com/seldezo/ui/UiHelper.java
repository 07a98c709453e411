/*
 * Static Android UI helpers in one class. They build styled text with spans (delimited fragments,
 * inline icons, vote counts, two-part strings), format distances, durations and times, adjust
 * layout params and measure views, tear down view trees, read assets and streams, and start
 * intents for settings, the store, pickers and other activities. Most helpers stand alone and
 * signal failure by returning null, 0 or false after catching a Throwable. The only shared static
 * state is a one-time reflective lookup used by getLayerType and two lazily created stacks:
 * sendLocation and startFilePick push callbacks onto them before starting an activity, and
 * popLocationEvents and popFilePickEvents return them newest first.
 */
package com.seldezo.ui;

import android.animation.Animator;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.content.res.AssetManager;
import android.content.res.ColorStateList;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.BlurMaskFilter;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.LayerDrawable;
import android.graphics.drawable.StateListDrawable;
import android.hardware.Camera;
import android.net.Uri;
import android.os.PowerManager;
import android.provider.Settings;
import android.text.ClipboardManager;
import android.text.Editable;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.CharacterStyle;
import android.text.style.ForegroundColorSpan;
import android.text.style.ImageSpan;
import android.text.style.RelativeSizeSpan;
import android.text.style.StyleSpan;
import android.text.style.TextAppearanceSpan;
import android.text.style.UnderlineSpan;
import android.util.Base64;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.view.ViewPropertyAnimator;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.DecelerateInterpolator;
import android.widget.Adapter;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RemoteViews;
import android.widget.Spinner;
import android.widget.TabWidget;
import android.widget.TextView;

import androidx.appcompat.content.res.AppCompatResources;
import androidx.core.content.res.ResourcesCompat;
import androidx.core.view.WindowCompat;
import androidx.core.view.WindowInsetsCompat;
import androidx.core.view.WindowInsetsControllerCompat;
import androidx.viewpager.widget.ViewPager;

import com.seldezo.R;
import com.seldezo.client.core.Log;
import com.seldezo.client.core.ThrowableFormat;
import com.seldezo.client.recents.RecentsHelper;
import com.seldezo.contacts.Contact;
import com.seldezo.contacts.Recent;
import com.seldezo.core.images.ImageLoader;
import com.seldezo.core.images.ImageType;
import com.seldezo.localization.LanguageManager;
import com.seldezo.platform.Utils;
import com.seldezo.util.ContextUtils;
import com.seldezo.util.TimeHelper;
import com.seldezo.utils.Algorithms;
import com.seldezo.utils.StringHelper;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.lang.reflect.Method;
import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Stack;

import kotlin.jvm.functions.Function1;

public class UiHelper {
    /**
     * Kilometres in one statute mile. kmToMiles divides by this, so 1.609344 km becomes 1.0 mi.
     */
    private static final double KM_TO_MILES = 1.609344d;
    private static final int ANIMATION_DURATION = 200;
    private static final int SECONDARY_TEXT_ALPHA = 200;
    private static final long MILLIS_PER_SECOND = 1000L;
    /**
     * Filled at most once, by getLayerType. It stays null if the lookup throws, and every later
     * call then returns 0.
     */
    private static Method getLayerTypeMethod;
    /**
     * Set true after the first lookup attempt, whether or not it succeeded, so the reflective
     * search runs only once.
     */
    private static boolean layerTypeLookupDone;
    /**
     * Created on the first sendLocation call. Callbacks pushed here come back last-in, first-out
     * through popLocationEvents.
     */
    private static Stack<LocationEvents> locationEventsStack;
    /**
     * Same pattern for startFilePick and popFilePickEvents; null until the first push.
     */
    private static Stack<FilePickEvents> filePickEventsStack;
    private static final String GOOGLE_PLAY_PACKAGE = "com.android.vending";
    private static final String PLAY_SERVICES_PACKAGE = "com.google.android.gms";

    /**
     * Callback given to sendLocation, which calls setForceResume(true) on it before starting the
     * location activity.
     */
    public interface LocationEvents {
        void setForceResume(boolean forceResume);
    }

    public static CharacterStyle getBoldStyle() {
        return new StyleSpan(Typeface.BOLD);
    }

    public static CharacterStyle getUnderlineStyle() {
        return new UnderlineSpan();
    }

    /**
     * Bold overload of the next method; each call creates a new StyleSpan.
     */
    public static SpannableStringBuilder styleDelimitedText(CharSequence text, int delimiter, Function1<String, CharSequence> transform) {
        return styleDelimitedText(text, delimiter, getBoldStyle(), transform);
    }

    /**
     * Walks the text in pairs of delimiter characters. Text outside a pair is copied unchanged,
     * and each pair, delimiters included, goes to transform. Example with '*' and "a *b* c": start
     * is 2, end is 4, "a " is copied, pos becomes 5 and transform receives "*b*". A non-null
     * result is appended with the style, and " c" is copied on the next pass. Null or empty text
     * gives an empty builder.
     */
    public static SpannableStringBuilder styleDelimitedText(CharSequence text, int delimiter, CharacterStyle style, Function1<String, CharSequence> transform) {
        SpannableStringBuilder builder = new SpannableStringBuilder();
        if (text != null && text.length() != 0) {
            String s = text.toString();
            int pos = 0;
            while (pos < s.length()) {
                // delimiter is a character code, so indexOf looks for that character starting at
                // pos.
                int start = s.indexOf(delimiter, pos);
                int end = start < 0 ? -1 : s.indexOf(delimiter, start + 1);
                // No opening delimiter remains, or it has no partner, as in "a *b". The tail from
                // pos, including the lone delimiter, is copied as is, and this is the only return
                // inside the loop.
                if (start < 0 || end < 0) {
                    builder.append(text.subSequence(pos, text.length()));
                    return builder;
                }
                builder.append(text.subSequence(pos, start));
                pos = end + 1;
                // The transform receives the fragment including both delimiters; null keeps the inner text unstyled
                CharSequence replacement = transform.invoke(s.substring(start, pos));
                if (replacement != null) {
                    // The span starts at the current end so it covers only the replacement, not
                    // the text copied before it.
                    int spanStart = builder.length();
                    builder.append(replacement);
                    builder.setSpan(style, spanStart, builder.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
                } else {
                    builder.append(text.subSequence(start + 1, end));
                }
            }
        }
        return builder;
    }

    /**
     * Returns null when nothing was ever pushed or the stack is empty, so callers must handle a
     * missing callback.
     */
    public static FilePickEvents popFilePickEvents() {
        if (filePickEventsStack == null || filePickEventsStack.isEmpty()) {
            return null;
        }
        return filePickEventsStack.pop();
    }

    public static LocationEvents popLocationEvents() {
        if (locationEventsStack == null || locationEventsStack.isEmpty()) {
            return null;
        }
        return locationEventsStack.pop();
    }

    /**
     * Draws a blurred outline behind the icon only when the resource is a BitmapDrawable that
     * holds a bitmap. Any other drawable leaves the ImageView untouched.
     */
    public static void setIconWithShadow(Context context, ImageView imageView, int drawableRes) {
        Drawable d = ResourcesCompat.getDrawable(imageView.getResources(), drawableRes, null);
        if (d instanceof BitmapDrawable) {
            Bitmap source = ((BitmapDrawable) d).getBitmap();
            if (source == null) {
                return;
            }
            int shadowSize = getDimensionPixelSize(context, com.seldezo.core.R.dimen.icon_shadow_size);
            Paint paint = new Paint();
            // The OUTER blur keeps only the glow outside the shape, with a radius equal to the
            // dimension in pixels.
            paint.setMaskFilter(new BlurMaskFilter(shadowSize, BlurMaskFilter.Blur.OUTER));
            // extractAlpha returns an alpha-only copy that already includes the blur margin; it
            // becomes the lower layer.
            Bitmap copy = source.extractAlpha(paint, null);
            Drawable outline = new BitmapDrawable(copy);
            LayerDrawable icon = new LayerDrawable(new Drawable[]{outline, d});
            // Insetting the original (layer 1) by shadowSize on every side centres it over the
            // wider outline; for example, a 4 px size leaves a 4 px shadow rim around the icon.
            icon.setLayerInset(1, shadowSize, shadowSize, shadowSize, shadowSize);
            imageView.setImageDrawable(icon);
        }
    }

    /**
     * Returns s unchanged when d is null. Otherwise a one-space placeholder at index 0 shows the
     * image at its intrinsic size, and s follows it.
     */
    public static CharSequence prependDrawable(Drawable d, CharSequence s) {
        if (d == null) {
            return s;
        }
        SpannableStringBuilder builder = new SpannableStringBuilder();
        d.setBounds(0, 0, d.getIntrinsicWidth(), d.getIntrinsicHeight());
        builder.append(" ");
        // The space is a placeholder for the image.
        builder.setSpan(new ImageSpan(d, ImageSpan.ALIGN_BASELINE), 0, 1, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        builder.append(s);
        // Returns a new spanned copy of the whole builder.
        return builder.subSequence(0, builder.length());
    }

    /**
     * drawableId is a theme attribute resolved through getThemeDrawable, not a drawable resource
     * id. Returns null when the attribute yields no drawable.
     */
    public static CharSequence buildIconSpan(Context context, int drawableId) {
        Drawable d = getThemeDrawable(context, drawableId);
        if (d == null) {
            return null;
        }
        SpannableString iconSpan = new SpannableString(" ");
        // The drawable already has bounds from getThemeDrawable.
        iconSpan.setSpan(new ImageSpan(d, ImageSpan.ALIGN_BOTTOM), 0, iconSpan.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        return iconSpan.subSequence(0, iconSpan.length());
    }

    /**
     * Joins s1, separator and s2, with null parts treated as empty, and styles only the separator
     * plus s2. The size changes only when relativeSize differs from 1 by more than 0.01, so 1.005
     * adds no span while 0.8 does.
     */
    public static CharSequence buildTextWithColorList(CharSequence s1, CharSequence s2, String separator, float relativeSize, ColorStateList colorStateList) {
        CharSequence firstText = Utils.nullToEmpty(s1);
        CharSequence secondText = Utils.nullToEmpty(s2);
        String separatorText = Utils.nullToEmpty(separator);
        SpannableStringBuilder builder = new SpannableStringBuilder();
        builder.append(firstText).append(separatorText).append(secondText);
        int separatorLength = separatorText.length();
        float sizeDelta = relativeSize - 1.0f;
        if (sizeDelta < -0.01f || sizeDelta > 0.01f) {
            RelativeSizeSpan sizeSpan = new RelativeSizeSpan(relativeSize);
            builder.setSpan(sizeSpan, firstText.length(), firstText.length() + separatorLength + secondText.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        }
        if (colorStateList != null) {
            try {
                // The span carries the color list; a size of -1 leaves the text size to other
                // spans.
                TextAppearanceSpan colorSpan = new TextAppearanceSpan("", 0, -1, colorStateList, colorStateList);
                builder.setSpan(colorSpan, firstText.length(), firstText.length() + separatorLength + secondText.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
            } catch (Throwable th) {
            }
        }
        return builder.subSequence(0, builder.length());
    }

    /**
     * Constant passed as the first argument of both superscript spans in buildVotesText.
     */
    public static float getDisabledAlpha() {
        return 0.9f;
    }

    /**
     * Returns text unchanged when it is null or both counts are zero. Otherwise it appends a space
     * and the cooldown count as a superscript. For nonzero votes it then adds a thumb icon and the
     * absolute vote count, colored from the green or red theme attribute. Example: votesCoolDown 3
     * and votes -2 append " 3", a thumb-down icon on a space, then "2" in red. A zero cooldown
     * with nonzero votes still prints " 0".
     */
    public static CharSequence buildVotesText(Context context, ImageLoader imageLoader, boolean smallTabBar, CharSequence text, int votesCoolDown, int votes) {
        if (text == null || (votesCoolDown == 0 && votes == 0)) {
            return text;
        }
        SpannableStringBuilder builder = new SpannableStringBuilder();
        builder.append(text);
        context.getResources();
        // numberStart is taken before the space, so the gap and the number share one span.
        int numberStart = builder.length();
        builder.append(" ");
        builder.append(NumberFormat.getInstance().format(votesCoolDown));
        int numberEnd = builder.length();
        // smallTabBar selects the light secondary color list; otherwise the dark one is used.
        SuperscriptTextSpan span = new SuperscriptTextSpan(getDisabledAlpha(), AppCompatResources.getColorStateList(context, smallTabBar ? R.color.text_secondary_light : R.color.text_secondary_dark));
        builder.setSpan(span, numberStart, numberEnd, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        if (votes != 0) {
            int idIcon = votes > 0 ? com.seldezo.core.R.attr.iconGreenColor : com.seldezo.core.R.attr.iconRedColor;
            ImageType imageType = votes > 0 ? ImageType.GREEN : ImageType.RED;
            String iconName = votes > 0 ? "ic_thumb_up" : "ic_thumb_down";
            Drawable votesIcon = imageLoader.getDrawable(iconName, imageType);
            // When the loader has no icon, the space is not appended either, and the vote count
            // follows the cooldown number directly.
            if (votesIcon != null) {
                builder.append(" ");
                SuperscriptImageSpan iconSpan = new SuperscriptImageSpan(getDisabledAlpha(), votesIcon);
                // numberEnd still marks the space just appended, so the image span replaces
                // exactly that one character.
                builder.setSpan(iconSpan, numberEnd, numberEnd + 1, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
            }
            int votesStart = builder.length();
            // Only the magnitude is printed; the sign shows through the icon and the green or red
            // color chosen above.
            builder.append(NumberFormat.getInstance().format(votes < 0 ? (long) -votes : votes));
            int votesEnd = builder.length();
            SuperscriptTextSpan votesSpan = new SuperscriptTextSpan(getDisabledAlpha(), CoreUiHelper.resolveColorAttr(context, idIcon));
            builder.setSpan(votesSpan, votesStart, votesEnd, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        }
        return builder.subSequence(0, builder.length());
    }

    public static double kmToMiles(double kilometers) {
        return kilometers / KM_TO_MILES;
    }

    /**
     * Converts meters to a localized string using one of three patterns. Kilometre examples: 500 m
     * gives 0.5, below 1, so the "less than one" key is used; 1400 m rounds to 1, below 2, so the
     * "one" key is used; 1500 m rounds to 2, and the plural pattern has "%distance%" replaced by
     * "2". In miles, 2000 m is about 1.24 mi, which rounds to 1 and uses the one-mile key.
     */
    public static String formatDistance(LanguageManager lm, int meters, boolean imperialUnits) {
        double distance = imperialUnits ? kmToMiles(meters / 1000.0d) : meters / 1000.0d;
        if (distance < 1.0d) {
            String key = imperialUnits ? "distance_lt_one_mi" : "distance_lt_one_km";
            return lm.optString(key);
        }
        // Adding 0.5 before truncating rounds half up for the non-negative values that reach this
        // line.
        int distanceInt = (int) (distance + 0.5d);
        if (distanceInt < 2) {
            String key = imperialUnits ? "distance_one_mi" : "distance_one_km";
            return lm.optString(key);
        }
        String key = imperialUnits ? "distance_mi" : "distance_km";
        String rawPattern = lm.optString(key);
        // Locale-aware formatting adds grouping separators to large counts; for example, 1234 may
        // become "1,234".
        NumberFormat numberFormat = NumberFormat.getInstance();
        String countString = numberFormat.format(distanceInt);
        return rawPattern.replace("%distance%", countString);
    }

    /**
     * Uses the legacy text ClipboardManager service and stores a null s as an empty string.
     * Returns false when the service is missing or anything throws; a throw also logs the
     * exception class and message.
     */
    public static boolean setClipboardText(Context context, String s) {
        try {
            ClipboardManager clipboard = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
            if (clipboard == null) {
                return false;
            }
            if (s == null) {
                s = "";
            }
            clipboard.setText(s);
            return true;
        } catch (Throwable th) {
            Log.writeErrorEntry(ThrowableFormat.appendExceptionClass(th, new StringBuilder("Can't set clipboard text ("), "; ").append(th.getMessage()).append(")").toString());
            return false;
        }
    }

    public static boolean copyToClipboard(Context context, String s) {
        return setClipboardText(context, s);
    }

    /**
     * Unrotated variant; getImageBoundsRotated describes the layout of the result.
     */
    public static int[] getImageBounds(ImageView iv) {
        return getImageBoundsRotated(iv, 0);
    }

    /**
     * Returns {x, y, width, height} of the drawable as displayed, or null when there is no view or
     * no drawable. Width and height are the intrinsic size times the scale entries of the rotated
     * image matrix. x and y assume the image is centred and ignore any matrix translation.
     * Example: a 100x50 drawable at scale 2 in a 300x200 view gives width 200, height 100, x 50
     * and y 50.
     */
    public static int[] getImageBoundsRotated(ImageView iv, int degrees) {
        if (iv == null || iv.getDrawable() == null) {
            return null;
        }
        int[] bounds = new int[4];
        float[] values = new float[9];
        // The matrix is copied before rotating so the ImageView's own matrix stays unchanged.
        Matrix matrix = new Matrix(iv.getImageMatrix());
        matrix.postRotate(degrees);
        matrix.getValues(values);
        float scaleX = values[0];
        float scaleY = values[4];
        Drawable d = iv.getDrawable();
        int iw = d.getIntrinsicWidth();
        int ih = d.getIntrinsicHeight();
        int w = Math.round(iw * scaleX);
        int h = Math.round(ih * scaleY);
        bounds[2] = w;
        bounds[3] = h;
        int x = (iv.getWidth() - w) / 2;
        int y = (iv.getHeight() - h) / 2;
        bounds[0] = x;
        bounds[1] = y;
        return bounds;
    }

    /**
     * Returns default, zero-filled metrics when no default display is found.
     */
    private DisplayMetrics getDisplayMetrics(Context context) {
        DisplayMetrics metrics = new DisplayMetrics();
        Display display = getDefaultDisplay(context);
        if (display != null) {
            display.getMetrics(metrics);
        }
        return metrics;
    }

    /**
     * Returns null when the window service is not available.
     */
    private Display getDefaultDisplay(Context context) {
        WindowManager manager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        if (manager == null) {
            return null;
        }
        return manager.getDefaultDisplay();
    }

    /**
     * id is a theme attribute resolved against the context's theme. The drawable gets bounds equal
     * to its intrinsic size, so it can go straight into an ImageSpan. Returns null when the
     * attribute yields nothing or resolving throws.
     */
    public static Drawable getThemeDrawable(Context context, int id) {
        int[] attrs = {id};
        try {
            TypedArray array = context.obtainStyledAttributes(attrs);
            if (array != null) {
                Drawable d = array.getDrawable(0);
                // The TypedArray is recycled right after the value is read and before any return.
                array.recycle();
                if (d != null) {
                    int w = d.getIntrinsicWidth();
                    int h = d.getIntrinsicHeight();
                    d.setBounds(0, 0, w, h);
                    return d;
                }
            }
        } catch (Throwable th) {
        }
        return null;
    }

    /**
     * Always reassigns the params, even when the size has not changed; views without params are
     * left alone.
     */
    public static void setSize(View view, int width, int height) {
        if (view != null) {
            ViewGroup.LayoutParams prms = view.getLayoutParams();
            if (prms != null) {
                prms.width = width;
                prms.height = height;
                view.setLayoutParams(prms);
            }
        }
    }

    /**
     * Skips setLayoutParams when the width already matches, which avoids requesting a layout for
     * nothing.
     */
    public static void setWidth(View view, int width) {
        if (view != null) {
            ViewGroup.LayoutParams prms = view.getLayoutParams();
            if (prms != null && prms.width != width) {
                prms.width = width;
                view.setLayoutParams(prms);
            }
        }
    }

    /**
     * Same as setWidth, for the height.
     */
    public static void setHeight(View view, int height) {
        if (view != null) {
            ViewGroup.LayoutParams prms = view.getLayoutParams();
            if (prms != null && prms.height != height) {
                prms.height = height;
                view.setLayoutParams(prms);
            }
        }
    }

    /**
     * Changes only views whose params are LinearLayout.LayoutParams; all others are skipped
     * without notice.
     */
    public static void setGravity(View view, int gravity) {
        if (view != null) {
            ViewGroup.LayoutParams prms = view.getLayoutParams();
            if (prms instanceof LinearLayout.LayoutParams) {
                ((LinearLayout.LayoutParams) prms).gravity = gravity;
                view.setLayoutParams(prms);
            }
        }
    }

    /**
     * Width and weight are set only on LinearLayout params; params of any other type are left
     * unchanged.
     */
    public static void setLinearWidthAndWeight(View view, int width, int weight) {
        if (view != null) {
            ViewGroup.LayoutParams prms = view.getLayoutParams();
            if (prms instanceof LinearLayout.LayoutParams) {
                prms.width = width;
                ((LinearLayout.LayoutParams) prms).weight = weight;
                view.setLayoutParams(prms);
            }
        }
    }

    /**
     * Measures the view as wrap_content against the parent's current size. It uses AT_MOST the
     * parent's width or height when that is positive, and UNSPECIFIED otherwise. Read the results
     * afterwards through getMeasuredWidth and getMeasuredHeight; the view's own layout params are
     * never consulted.
     */
    public static void measureWrapContent(View view) {
        if (view != null) {
            int maxWidth;
            int maxHeight;
            ViewGroup.LayoutParams prms = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            ViewParent parent = view.getParent();
            int w = prms.width;
            if (w > 0) {
                maxWidth = View.MeasureSpec.makeMeasureSpec(w, View.MeasureSpec.EXACTLY);
            } else {
                // A parent that has not been laid out yet reports 0, which selects the UNSPECIFIED
                // branch.
                int w2 = parent instanceof View ? ((View) parent).getWidth() : 0;
                if (w2 > 0) {
                    maxWidth = View.MeasureSpec.makeMeasureSpec(w2, View.MeasureSpec.AT_MOST);
                } else {
                    maxWidth = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
                }
            }
            int h = prms.height;
            if (h > 0) {
                maxHeight = View.MeasureSpec.makeMeasureSpec(h, View.MeasureSpec.EXACTLY);
            } else {
                int h2 = parent instanceof View ? ((View) parent).getHeight() : 0;
                if (h2 > 0) {
                    maxHeight = View.MeasureSpec.makeMeasureSpec(h2, View.MeasureSpec.AT_MOST);
                } else {
                    maxHeight = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
                }
            }
            view.measure(maxWidth, maxHeight);
        }
    }

    /**
     * Calls View.getLayerType through reflection and returns its int result. Returns 0 when the
     * method was not found, the call throws or the result is not an Integer.
     */
    public static int getLayerType(View v) {
        if (!layerTypeLookupDone) {
            try {
                getLayerTypeMethod = View.class.getMethod("getLayerType", new Class[0]);
            } catch (Throwable th) {
            }
            layerTypeLookupDone = true;
        }
        if (getLayerTypeMethod != null) {
            try {
                Object r = getLayerTypeMethod.invoke(v, new Object[0]);
                if (r instanceof Integer) {
                    return ((Integer) r).intValue();
                }
                return 0;
            } catch (Throwable th) {
                return 0;
            }
        }
        return 0;
    }

    /**
     * Acquires a wake lock and releases it at once. The lock's tag is the package name, a colon
     * and component, and its flags are given as a literal. A missing PowerManager or a failure
     * only writes an error log entry.
     */
    public static void unlockScreen(Context context, String component) {
        Log.write("Unlock the screen");
        PowerManager pm = (PowerManager) context.getSystemService(Context.POWER_SERVICE);
        if (pm == null) {
            Log.writeErrorEntry("Can't acquire screen lock (no pm)");
            return;
        }
        try {
            PowerManager.WakeLock wakeLock = pm.newWakeLock(805306378, context.getPackageName() + ":" + component);
            wakeLock.acquire();
            wakeLock.release();
        } catch (Throwable th) {
            Log.writeErrorEntry("Can't acquire screen lock");
        }
    }

    /**
     * Runs releaseView from the child found by id inside the decor view. Does nothing when the
     * activity, the decor or that child is missing; peekDecorView avoids creating a decor that
     * does not exist yet.
     */
    public static void releaseActivityViews(Activity activity) {
        if (activity == null) {
            return;
        }
        View contents = activity.getWindow().peekDecorView();
        if (contents == null) {
            return;
        }
        View root = contents.findViewById(16908290);
        if (root == null) {
            return;
        }
        releaseView(root);
    }

    /**
     * Recursively clears tags, drawables, listeners, text and adapters so the tree holds fewer
     * references after the screen is gone. The order matters. A ViewPager only loses its adapter,
     * and its children are never visited. Other groups release their children first, then their
     * own list listeners and adapter. AdapterViews return before removeAllViews, and a TabWidget
     * keeps its children.
     */
    public static void releaseView(View view) {
        if (view == null) {
            return;
        }
        view.setTag(null);
        Drawable background = view.getBackground();
        if (background != null) {
            view.setBackgroundDrawable(null);
            // Clearing the callback and unscheduling stop the old background from calling back
            // into this view.
            background.setCallback(null);
            view.unscheduleDrawable(background);
        }
        view.setOnFocusChangeListener(null);
        try {
            view.setOnClickListener(null);
        } catch (Throwable th) {
        }
        if (view instanceof CompoundButton) {
            ((CompoundButton) view).setOnCheckedChangeListener(null);
        }
        if (view instanceof AdapterView) {
            // Spinner is excluded because it throws when given an item click listener.
            if (!(view instanceof Spinner)) {
                ((AdapterView) view).setOnItemClickListener(null);
                view.setOnCreateContextMenuListener(null);
            }
        } else {
            try {
                view.setOnTouchListener(null);
            } catch (Throwable th) {
            }
        }
        if (view instanceof TextView) {
            try {
                TextView tv = (TextView) view;
                tv.setText(null);
            } catch (Throwable th) {
            }
            try {
                TextView tv = (TextView) view;
                tv.setOnEditorActionListener(null);
            } catch (Throwable th) {
            }
        }
        // Resets the HistoryImageView before the generic ImageView cleanup below, which also
        // applies to it.
        if (view instanceof HistoryImageView) {
            HistoryImageView historyImageView = (HistoryImageView) view;
            historyImageView.reset();
        }
        if (view instanceof ImageView) {
            ImageView imageView = (ImageView) view;
            Drawable d = imageView.getDrawable();
            if (d != null) {
                imageView.setImageDrawable(null);
                d.setCallback(null);
            }
            if (view instanceof ProfileImageView) {
                ProfileImageView profileImageView = (ProfileImageView) view;
                profileImageView.resetTiles();
                profileImageView.setStatusDrawable(null, 0.0f);
                profileImageView.setForegroundDrawable(null);
            }
        }
        if (view instanceof ViewGroup) {
            if (view instanceof ViewPager) {
                ((ViewPager) view).setAdapter(null);
                return;
            }
            ViewGroup vg = (ViewGroup) view;
            for (int i = 0; i < vg.getChildCount(); i++) {
                View child = vg.getChildAt(i);
                releaseView(child);
            }
            if (view instanceof ListView) {
                try {
                    ((ListView) view).setOnItemClickListener(null);
                } catch (Throwable th) {
                }
                try {
                    view.setOnCreateContextMenuListener(null);
                } catch (Throwable th) {
                }
                try {
                    view.setOnLongClickListener(null);
                } catch (Throwable th) {
                }
                if (view instanceof ListViewEx) {
                    ListViewEx lve = (ListViewEx) view;
                    lve.removeAllHeaders();
                }
            }
            // AdapterView does not support removeAllViews, so both branches return before it; a
            // Spinner also keeps its adapter.
            if (view instanceof AdapterView) {
                if (!(view instanceof Spinner)) {
                    ((AdapterView) view).setAdapter(null);
                    return;
                }
                return;
            }
            if (!(view instanceof TabWidget)) {
                vg.removeAllViews();
            }
        }
    }

    /**
     * Converts an adapter position to a child index by subtracting the first visible position. For
     * example, position 12 with first visible position 10 returns child 2. Off-screen positions
     * get null from getChildAt, and negative positions return null early.
     */
    public static View getChildAtPosition(ListView listView, int position) {
        if (position < 0) {
            return null;
        }
        int firstPosition = listView.getFirstVisiblePosition();
        return listView.getChildAt(position - firstPosition);
    }

    /**
     * Renders the view at its current laid-out size into a new ARGB_8888 bitmap. Returns null for
     * a null view or one with zero width or height, such as a view that has not been laid out.
     */
    public static Bitmap viewToBitmap(View view) {
        if (view == null) {
            return null;
        }
        int w = view.getWidth();
        int h = view.getHeight();
        if (w < 1 || h < 1) {
            return null;
        }
        Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        view.draw(canvas);
        // Detaches the bitmap from the canvas before it is handed to the caller.
        canvas.setBitmap(null);
        return bitmap;
    }

    /**
     * Close failures are ignored so cleanup never throws.
     */
    private static void closeQuietly(InputStream stream) {
        if (stream == null) {
            return;
        }
        try {
            stream.close();
        } catch (Throwable th) {
        }
    }

    /**
     * Reads up to maxLength characters as text in StringHelper.CHARSET; 0 or less means no limit.
     * Returns null when available() reports nothing or anything throws, and on those paths the
     * stream stays open, which is why readAssetText closes it again. Longer input is read in
     * chunks of at most 512 characters until the limit is used up or read returns no data.
     */
    public static String readStream(InputStream stream, int maxLength) {
        try {
            int available = stream.available();
            // A stream that reports 0 available bytes yields null without any read.
            if (available <= 0) {
                return null;
            }
            BufferedReader rdr = new BufferedReader(new InputStreamReader(stream, StringHelper.CHARSET));
            StringBuilder sb = new StringBuilder();
            if (maxLength <= 0) {
                maxLength = Integer.MAX_VALUE;
            }
            if (available > 2) {
                // Skip a UTF-8 byte order mark; otherwise keep the three characters already read
                int v0 = rdr.read();
                int v1 = rdr.read();
                int v2 = rdr.read();
                boolean bom = v0 == 239 && v1 == 187 && v2 == 191;
                if (!bom) {
                    if (maxLength > sb.length()) {
                        sb.append((char) v0);
                        maxLength--;
                    }
                    if (maxLength > sb.length()) {
                        sb.append((char) v1);
                        maxLength--;
                    }
                    if (maxLength > sb.length()) {
                        sb.append((char) v2);
                        maxLength--;
                    }
                }
            }
            if (maxLength > sb.length()) {
                int bufferSize = 512;
                // Example: maxLength 100 gives a 100-character buffer and a single read, while
                // maxLength 2000 uses 512 and loops.
                if (maxLength < 512) {
                    bufferSize = maxLength;
                }
                char[] buffer = Algorithms.createCharArray(bufferSize);
                while (maxLength > 0) {
                    int toRead = bufferSize > maxLength ? maxLength : bufferSize;
                    int readCount = rdr.read(buffer, 0, toRead);
                    if (readCount <= 0) {
                        break;
                    }
                    sb.append(buffer, 0, readCount);
                    maxLength -= readCount;
                }
            }
            closeQuietly(stream);
            return sb.toString();
        } catch (Throwable th) {
            return null;
        }
    }

    /**
     * Variant with no length limit.
     */
    public static String readAssetText(Context context, String name) {
        return readAssetText(context, name, 0);
    }

    /**
     * Opens the named asset and reads it through readStream. Returns null when the asset cannot be
     * opened, is empty or fails to read.
     */
    public static String readAssetText(Context context, String name, int maxLength) {
        InputStream stream;
        try {
            AssetManager manager = context.getAssets();
            stream = manager.open(name);
        } catch (Throwable th) {
            return null;
        }
        String text = readStream(stream, maxLength);
        // readStream closes the stream only on success; this quiet close also covers its
        // early-return and failure paths.
        closeQuietly(stream);
        return text;
    }

    /**
     * Returns the asset's lines without line terminators, or null when it cannot be opened or is
     * empty. If reading fails partway, the lines read so far are returned, because the list is
     * created before the loop.
     */
    public static List<String> readAssetLines(Context context, String name) {
        InputStream stream = null;
        List<String> list = null;
        try {
            AssetManager manager = context.getAssets();
            stream = manager.open(name);
            int available = stream.available();
            if (available > 0) {
                BufferedReader rdr = new BufferedReader(new InputStreamReader(stream, StringHelper.CHARSET));
                if (available > 2) {
                    // mark lets the reader rewind past the three characters read for the check, so
                    // no content is lost when they do not match.
                    rdr.mark(4);
                    int v0 = rdr.read();
                    int v1 = rdr.read();
                    int v2 = rdr.read();
                    boolean bom = v0 == 239 && v1 == 187 && v2 == 191;
                    if (!bom) {
                        rdr.reset();
                    }
                }
                list = new ArrayList<>();
                while (true) {
                    String line = rdr.readLine();
                    if (line == null) {
                        break;
                    }
                    list.add(line);
                }
            }
        } catch (Throwable th) {
        }
        closeQuietly(stream);
        return list;
    }

    /**
     * Also returns false when the package manager call throws.
     */
    public static boolean hasSystemFeature(Context context, String name) {
        try {
            return context.getPackageManager().hasSystemFeature(name);
        } catch (Throwable th) {
            return false;
        }
    }

    /**
     * Opens the store listing for the Play services package; the next method opens that package's
     * system details screen.
     */
    public static boolean openGooglePlayServicesPage(Activity activity) {
        return openMarketPage(activity, PLAY_SERVICES_PACKAGE);
    }

    public static boolean openGooglePlayServicesInfo(Activity activity) {
        return openAppDetails(activity, PLAY_SERVICES_PACKAGE);
    }

    /**
     * Returns false only when building the intent throws. The intent is limited to the store app's
     * package and is started outside the try.
     */
    public static boolean openMarketPage(Activity activity, String packageName) {
        Intent intent;
        try {
            Uri uri = Uri.parse("market://details?id=" + packageName);
            intent = new Intent("android.intent.action.VIEW", uri);
            intent.setPackage(GOOGLE_PLAY_PACKAGE);
        } catch (Throwable th) {
            return false;
        }
        activity.startActivity(intent);
        return true;
    }

    public static boolean openAppSettings(Activity activity) {
        String packageName = activity.getPackageName();
        return openAppDetails(activity, packageName);
    }

    /**
     * Opens the system app-details settings screen for packageName in a new task, kept out of
     * history and recents. Returns true whenever startActivity returns.
     */
    public static boolean openAppDetails(Activity activity, String packageName) {
        android.content.Intent intent = new android.content.Intent();
        intent.setAction("android.settings.APPLICATION_DETAILS_SETTINGS");
        intent.addCategory("android.intent.category.DEFAULT");
        intent.setData(android.net.Uri.parse("package:" + packageName));
        intent.addFlags(android.content.Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.addFlags(android.content.Intent.FLAG_ACTIVITY_NO_HISTORY);
        intent.addFlags(android.content.Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS);
        activity.startActivity(intent);
        return true;
    }

    /**
     * Returns null or empty text as is; any other text is shrunk to 80 percent as a whole.
     */
    public static CharSequence buildSmallText(String text) {
        CharSequence r = text;
        if (!Utils.isEmpty((CharSequence) text)) {
            SpannableStringBuilder builder = new SpannableStringBuilder(text);
            builder.setSpan(new RelativeSizeSpan(0.8f), 0, text.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
            r = builder.subSequence(0, builder.length());
        }
        return r;
    }

    /**
     * s2 goes on a new line at 80 percent of the first line's size.
     */
    public static CharSequence buildTwoLineText(TextView tv, CharSequence s1, CharSequence s2) {
        return buildStyledText(tv, s1, s2, "\n", 0.8f);
    }

    /**
     * With a TextView, the separator and s2 get the view's text colors at alpha 200 of 255 and an
     * absolute size of textSize times relativeSize; for example, 40 px times 0.8 gives 32 px.
     * Without a view, only a RelativeSizeSpan is added, and only when relativeSize is more than
     * 0.01 away from 1.
     */
    public static CharSequence buildStyledText(TextView tv, CharSequence s1, CharSequence s2, CharSequence separator, float relativeSize) {
        CharSequence firstText = Utils.nullToEmpty(s1);
        CharSequence secondText = Utils.nullToEmpty(s2);
        SpannableStringBuilder builder = new SpannableStringBuilder();
        builder.append(firstText).append(separator).append(secondText);
        int separatorLength = separator.length();
        if (tv != null) {
            try {
                ColorStateList colors = tv.getTextColors();
                colors = colors.withAlpha(200);
                TextAppearanceSpan secondAppearance = new TextAppearanceSpan("", 0, (int) (tv.getTextSize() * relativeSize), colors, colors);
                builder.setSpan(secondAppearance, firstText.length(), firstText.length() + separatorLength + secondText.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
            } catch (Throwable th) {
            }
        } else {
            float sizeDelta = relativeSize - 1.0f;
            if (sizeDelta < -0.01f || sizeDelta > 0.01f) {
                RelativeSizeSpan sizeSpan = new RelativeSizeSpan(relativeSize);
                builder.setSpan(sizeSpan, firstText.length(), firstText.length() + separatorLength + secondText.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
            }
        }
        return builder.subSequence(0, builder.length());
    }

    /**
     * Unlike buildTextWithColorList, s1, s2 and separator are used as given, with no null-to-empty
     * step. The color span covers the separator and s2, and is added only when color shares a set
     * bit with the mask, so a color of 0 adds no span.
     */
    public static CharSequence buildColoredText(CharSequence s1, CharSequence s2, String separator, float relativeSize, int color) {
        SpannableStringBuilder builder = new SpannableStringBuilder();
        builder.append(s1).append(separator).append(s2);
        int separatorLength = separator.length();
        float sizeDelta = relativeSize - 1.0f;
        if (sizeDelta < -0.01f || sizeDelta > 0.01f) {
            RelativeSizeSpan sizeSpan = new RelativeSizeSpan(relativeSize);
            builder.setSpan(sizeSpan, s1.length(), s1.length() + separatorLength + s2.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        }
        if ((color & (-16777216)) != 0) {
            ForegroundColorSpan foregroundColorSpan = new ForegroundColorSpan(color);
            builder.setSpan(foregroundColorSpan, s1.length(), s1.length() + separatorLength + s2.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        }
        return builder.subSequence(0, builder.length());
    }

    /**
     * time and now use the same units as RecentsHelper.getTimeAgo, and a time of 0 returns null. A
     * result above -1 becomes a short "ago" string from the language manager. Otherwise the local
     * date and time are shown, joined by a space.
     */
    public static String formatTimeAgo(Context context, LanguageManager lm, long time, long now) {
        if (time == 0) {
            return null;
        }
        long dif = RecentsHelper.getTimeAgo(now - time);
        if (dif > -1) {
            return lm.getShortTimeAgoString(dif);
        }
        time = TimeHelper.systemTimeToLocalTime(context, time);
        return TimeHelper.formatDate(context, time) + " " + TimeHelper.formatTime(context, time);
    }

    /**
     * duration is in seconds, and units are printed from days down. Once a larger unit is shown, a
     * zero unit below it is still printed if a smaller nonzero unit follows. Examples: 0 gives
     * "0s", 3600 gives "1h", 90061 gives "1d 1h 1m 1s" and 86405 gives "1d 0h 0m 5s".
     */
    public static String formatDuration(long duration) {
        long hours = duration / 3600;
        long days = hours / 24;
        long hoursOfDay = hours % 24;
        long minutes = (duration / 60) % 60;
        long seconds = duration % 60;
        StringBuilder value = new StringBuilder();
        if (days > 0) {
            value.append(days).append("d");
        }
        if (hoursOfDay > 0 || (days > 0 && (minutes > 0 || seconds > 0))) {
            if (value.length() > 0) {
                value.append(" ");
            }
            value.append(hoursOfDay).append("h");
        }
        if (minutes > 0 || ((days > 0 || hoursOfDay > 0) && seconds > 0)) {
            if (value.length() > 0) {
                value.append(" ");
            }
            value.append(minutes).append("m");
        }
        // The empty check ensures a zero duration still prints "0s".
        if (seconds > 0 || value.length() == 0) {
            if (value.length() > 0) {
                value.append(" ");
            }
            value.append(seconds).append("s");
        }
        return value.toString();
    }

    /**
     * Coordinates are joined with Double.toString, so they print with a dot and full precision in
     * every locale. The same pair appears in the place path and after the "@" with zoom 15.
     */
    public static String buildMapsUrl(double latitude, double longitude) {
        return "https://www.google.com/maps/place/" + latitude + "+" + longitude + "/@" + latitude + "," + longitude + ",15z";
    }

    /**
     * Finds MAIN activities within pkg and returns an explicit intent for the first whose package
     * name starts with pkg. Returns null when pkg is empty or nothing matches.
     */
    public static Intent getLaunchIntentForPackage(Context context, String pkg) {
        if (Utils.isEmpty((CharSequence) pkg)) {
            return null;
        }
        Intent intent = new Intent("android.intent.action.MAIN");
        intent.setPackage(pkg);
        List<ResolveInfo> infos = ContextUtils.queryIntentActivities(context, intent, 0);
        for (ResolveInfo resolveInfo : infos) {
            if (resolveInfo.activityInfo.packageName.startsWith(pkg)) {
                intent.setClassName(resolveInfo.activityInfo.packageName, resolveInfo.activityInfo.name);
                return intent;
            }
        }
        return null;
    }

    /**
     * The RemoteViews call setBackgroundResource by name on view id when they are applied.
     */
    public static void setBackgroundResource(RemoteViews remoteViews, int id, int resId) {
        remoteViews.setInt(id, "setBackgroundResource", resId);
    }

    /**
     * Sets listener on every Button and ImageButton in the subtree and searches nested groups
     * recursively. Other leaf views are skipped, and a Button is never searched, since it is not a
     * ViewGroup.
     */
    public static void setClickListenerRecursive(ViewGroup parent, View.OnClickListener listener) {
        if (parent == null) {
            return;
        }
        int i = 0;
        while (i < parent.getChildCount()) {
            View child = parent.getChildAt(i);
            if ((child instanceof Button) || (child instanceof ImageButton)) {
                child.setOnClickListener(listener);
            } else if (child instanceof ViewGroup) {
                setClickListenerRecursive((ViewGroup) child, listener);
            }
            i++;
        }
    }

    /**
     * Starts the pick-map activity with the contact as JSON, plus either the history id or, when
     * that is null, the recent as JSON. historyId wins when both are given. Without a contact, or
     * with neither of the other two, nothing starts.
     */
    public static void openPickMap(Context context, Contact contact, String historyId, Recent r, boolean allowDefaultFallback) {
        if (contact == null) {
            return;
        }
        Intent intent = new Intent(context, PickMapActivity.class);
        if (historyId != null) {
            intent.putExtra("historyId", historyId);
        } else if (r == null) {
            return;
        } else {
            intent.putExtra("recent", r.toJson().toString());
        }
        intent.putExtra("contact", contact.toJson().toString());
        intent.putExtra("allowDefaultFallback", allowDefaultFallback);
        context.startActivity(intent);
    }

    /**
     * Pushes callbacks before starting the send-location activity with the contact id, so they can
     * be fetched with popLocationEvents. A null callbacks returns before anything is pushed or
     * started.
     */
    public static void sendLocation(Context context, Contact contact, LocationEvents callbacks) {
        if (callbacks == null) {
            return;
        }
        if (locationEventsStack == null) {
            locationEventsStack = new Stack<>();
        }
        locationEventsStack.add(callbacks);
        callbacks.setForceResume(true);
        Intent intent = new Intent(context, SendLocationActivity.class);
        intent.putExtra("contactId", contact.getId());
        context.startActivity(intent);
    }

    /**
     * plain returns only the blue icon. Otherwise the blue icon is used for the three listed
     * states and the default icon for all others. The empty state set goes last because a
     * StateListDrawable picks the first entry that matches, and an empty set matches any state.
     */
    public static Drawable getPlayIcon(ImageLoader imageLoader, boolean plain) {
        Drawable img = imageLoader.getDrawable("ic_media_play", ImageType.BLUE);
        if (plain) {
            return img;
        }
        StateListDrawable d = new StateListDrawable();
        d.addState(new int[]{16842912}, img);
        d.addState(new int[]{16842908}, img);
        d.addState(new int[]{16842919}, img);
        d.addState(new int[0], imageLoader.getDrawable("ic_media_play"));
        return d;
    }

    /**
     * Returns null when the adapter is missing or the item at position is not a ContactListItem.
     */
    public static Contact getContact(AdapterView<?> parent, int position) {
        ContactListItem cli = getContactListItem(parent, position);
        if (cli == null) {
            return null;
        }
        return cli.getContact();
    }

    public static ContactListItem getContactListItem(AdapterView<?> parent, int position) {
        ListAdapter adapter = getListAdapter(parent);
        if (adapter == null) {
            return null;
        }
        Object item = adapter.getItem(position);
        if (!(item instanceof ContactListItem)) {
            return null;
        }
        return (ContactListItem) item;
    }

    /**
     * Delegates to CoreUiHelper; the overload below does the same for a bare Adapter.
     */
    public static ListAdapter getListAdapter(AdapterView<?> parent) {
        return CoreUiHelper.getListAdapter(parent);
    }

    public static ListAdapter getListAdapter(Adapter adapter) {
        return CoreUiHelper.getListAdapter(adapter);
    }

    /**
     * Returns null when the view or its text is null.
     */
    public static String getEditTextString(EditText editText) {
        Editable e;
        String s = null;
        if (editText != null && (e = editText.getText()) != null) {
            s = e.toString();
        }
        return s;
    }

    public static void disableRotationAnimation(Activity activity) {
        try {
            Window w = activity.getWindow();
            WindowManager.LayoutParams wlp = w.getAttributes();
            // Platforms without the field throw NoSuchFieldError, which leaves the window
            // unchanged.
            wlp.rotationAnimation = WindowManager.LayoutParams.ROTATION_ANIMATION_CROSSFADE;
            w.setAttributes(wlp);
        } catch (NoSuchFieldError e) {
        }
    }

    /**
     * Reads the system animator duration scale, with 1 as the default when the setting is absent.
     */
    public static float getAnimatorDurationScale(Context context) {
        return Settings.Secure.getFloat(context.getContentResolver(), "animator_duration_scale", 1.0f);
    }

    /**
     * A missing PowerManager counts as the screen being off.
     */
    public static boolean isScreenOff(Context context) {
        PowerManager pm = (PowerManager) context.getSystemService(Context.POWER_SERVICE);
        if (pm == null) {
            return true;
        }
        return !pm.isInteractive();
    }

    /**
     * An id of 0 returns 0 without a lookup, and ids that fail to resolve also return 0.
     */
    public static float getDimension(Context context, int id) {
        Resources res;
        if (id == 0 || (res = context.getResources()) == null) {
            return 0.0f;
        }
        try {
            return res.getDimension(id);
        } catch (Throwable th) {
            return 0.0f;
        }
    }

    /**
     * Unlike getDimension, id 0 is still looked up and falls into the 0 fallback when that throws.
     */
    public static int getDimensionPixelSize(Context context, int id) {
        Resources res = context.getResources();
        if (res == null) {
            return 0;
        }
        try {
            return res.getDimensionPixelSize(id);
        } catch (Throwable th) {
            return 0;
        }
    }

    /**
     * 200 times the animator duration scale, truncated: scale 0.5 gives 100, and scale 0 gives 0.
     */
    public static int getScaledDimension(Context context) {
        return (int) (200.0f * getAnimatorDurationScale(context));
    }

    /**
     * Same value as getScaledDimension, computed in two steps.
     */
    public static int getScaledDimensionAlt(Context context) {
        float scale = getAnimatorDurationScale(context);
        return (int) (200.0f * scale);
    }

    /**
     * Returns null when the attribute holds no color state list or resolving throws.
     */
    public static ColorStateList getThemeColorStateList(Context context, int id) {
        int[] attrs = {id};
        try {
            TypedArray array = context.obtainStyledAttributes(attrs);
            if (array != null) {
                ColorStateList tcsl = array.getColorStateList(0);
                array.recycle();
                if (tcsl != null) {
                    return tcsl;
                }
            }
        } catch (Throwable th) {
        }
        return null;
    }

    /**
     * Returns 0 both for a missing attribute and for a failure, so callers cannot tell either from
     * a real 0.
     */
    public static int getThemeInt(Context context, int id) {
        int[] attrs = {id};
        try {
            TypedArray array = context.obtainStyledAttributes(attrs);
            if (array != null) {
                int tvalue = array.getInt(0, 0);
                array.recycle();
                return tvalue;
            }
        } catch (Throwable th) {
        }
        return 0;
    }

    /**
     * Pushes events before starting the file picker so popFilePickEvents can return them. A
     * context that is not an Activity needs FLAG_ACTIVITY_NEW_TASK to start an activity, hence the
     * extra flags; both branches suppress the transition animation.
     */
    public static void startFilePick(Context context, FilePickEvents events) {
        if (events == null) {
            return;
        }
        if (filePickEventsStack == null) {
            filePickEventsStack = new Stack<>();
        }
        filePickEventsStack.add(events);
        Intent intent = new Intent(context, FilePickActivity.class);
        if (context instanceof Activity) {
            intent.setFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
        } else {
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_MULTIPLE_TASK | Intent.FLAG_ACTIVITY_NO_ANIMATION);
        }
        context.startActivity(intent);
    }

    /**
     * Only builds the intent, with this app's package as its data; the caller starts it.
     */
    public static Intent createIgnoreBatteryIntent(Activity activity) {
        Intent intent = new Intent();
        intent.setAction("android.settings.REQUEST_IGNORE_BATTERY_OPTIMIZATIONS");
        intent.setData(Uri.parse("package:" + activity.getPackageName()));
        return intent;
    }

    /**
     * Only builds the intent for this app's package; the caller starts it.
     */
    public static Intent createOverlayPermissionIntent(Activity activity) {
        Intent intent = new Intent();
        intent.setAction("android.settings.action.MANAGE_OVERLAY_PERMISSION");
        intent.setData(Uri.parse("package:" + activity.getPackageName()));
        return intent;
    }

    /**
     * Hides the system bars through the compat insets controller. Does nothing when the decor view
     * has not been created yet.
     */
    public static void hideSystemBars(Activity activity) {
        Window window = activity.getWindow();
        View decor = window.peekDecorView();
        if (decor == null) {
            return;
        }
        WindowInsetsControllerCompat controller = WindowCompat.getInsetsController(window, decor);
        controller.hide(WindowInsetsCompat.Type.systemBars());
    }

    /**
     * Returns null for malformed base64 or any other failure; decodeByteArray also returns null
     * for bytes it cannot decode as an image.
     */
    public static Bitmap decodeBase64Bitmap(String base64) {
        try {
            byte[] data = Base64.decode(base64, 0);
            return BitmapFactory.decodeByteArray(data, 0, data.length);
        } catch (Throwable th) {
            return null;
        }
    }

    /**
     * Stores the flag as the decor view's tag, replacing any tag it had. Does nothing without a
     * dialog, a window or a decor view.
     */
    public static void setDialogFlag(Dialog dlg, boolean value) {
        if (dlg == null) {
            return;
        }
        Window window = dlg.getWindow();
        if (window == null) {
            return;
        }
        View view = window.peekDecorView();
        if (view == null) {
            return;
        }
        view.setTag(Boolean.valueOf(value));
    }

    /**
     * Reads back the tag written by setDialogFlag. Returns false when any link is missing or the
     * tag is not a Boolean.
     */
    public static boolean getDialogFlag(Dialog dlg) {
        if (dlg == null) {
            return false;
        }
        Window window = dlg.getWindow();
        if (window == null) {
            return false;
        }
        View view = window.peekDecorView();
        if (view == null) {
            return false;
        }
        Object value = view.getTag();
        if (value instanceof Boolean) {
            return ((Boolean) value).booleanValue();
        }
        return false;
    }

    /**
     * Returns null for a null camera or when getParameters throws.
     */
    public static Camera.Parameters getCameraParameters(Camera camera) {
        Camera.Parameters result;
        if (camera == null) {
            return null;
        }
        try {
            result = camera.getParameters();
        } catch (Throwable th) {
            result = null;
        }
        return result;
    }

    /**
     * Returns null for a null menu, a missing item or a throwing lookup.
     */
    public static MenuItem findMenuItem(Menu menu, int itemId) {
        if (menu == null) {
            return null;
        }
        try {
            return menu.findItem(itemId);
        } catch (Throwable th) {
            return null;
        }
    }

    /**
     * opting true fades the view in from alpha 0. false fades it from 1 down to 0 and then makes
     * it INVISIBLE. The duration is getScaledDimension of the application context.
     */
    public static void animateVisibility(View view, boolean opting) {
        // The view counts as shown when getVisibility() returns 0. When that already equals
        // opting, the view is in the requested state and nothing happens.
        if (view != null && view.getVisibility() == 0 != opting) {
            ViewPropertyAnimator animator = view.animate();
            if (animator == null) {
                return;
            }
            view.setAlpha(opting ? 0.0f : 1.0f);
            Animator.AnimatorListener listener = null;
            if (opting) {
                // The view is made visible first so the fade-in can be drawn.
                view.setVisibility(View.VISIBLE);
            } else {
                listener = new Animator.AnimatorListener() {
                    @Override
                    public void onAnimationCancel(Animator animation) {
                        // Cancel goes through the same end handler, so an interrupted fade-out
                        // still hides the view.
                        onAnimationEnd(animation);
                    }

                    @Override
                    public void onAnimationEnd(Animator animation) {
                        view.setVisibility(View.INVISIBLE);
                    }

                    @Override
                    public void onAnimationRepeat(Animator animation) {
                    }

                    @Override
                    public void onAnimationStart(Animator animation) {
                    }
                };
            }
            float vto = opting ? 1.0f : 0.0f;
            // On fade-in the listener is null, which replaces any pending fade-out listener; an
            // earlier fade-out therefore cannot hide the view after it has been shown again.
            animator.alpha(vto).setInterpolator(new DecelerateInterpolator()).setDuration(getScaledDimension(view.getContext().getApplicationContext())).setListener(listener);
        }
    }

    /**
     * Cancelling before clearing the listener lets a fade-out listener's cancel handler run and
     * leave the view INVISIBLE. Clearing afterwards keeps it out of later animations.
     */
    public static void cancelAnimation(View view) {
        if (view == null) {
            return;
        }
        ViewPropertyAnimator animator = view.animate();
        if (animator != null) {
            animator.cancel();
            animator.setListener(null);
            animator.setInterpolator(null);
        }
    }

    /**
     * Only direct children are changed; grandchildren keep their enabled state.
     */
    public static void setChildrenEnabled(ViewGroup parent, boolean enabled) {
        for (int i = 0; i < parent.getChildCount(); i++) {
            View child = parent.getChildAt(i);
            child.setEnabled(enabled);
        }
    }

    public static boolean isVisible(View view) {
        return view != null && view.getVisibility() == 0;
    }

    /**
     * Walks base contexts because a view's context may wrap the activity. Returns null when the
     * chain ends without one.
     */
    public static Activity findActivity(View view) {
        if (view == null) {
            return null;
        }
        // Unwrap context wrappers until the hosting activity is found
        for (Context context = view.getContext(); context instanceof ContextWrapper; context = ((ContextWrapper) context).getBaseContext()) {
            if (context instanceof Activity) {
                return (Activity) context;
            }
        }
        return null;
    }

    /**
     * Checks screen coordinates against the view's on-screen rectangle shrunk by offset on every
     * side, with strict bounds. Example: left 100, width 50 and offset 5 accept x only strictly
     * between 105 and 145. A negative offset enlarges the area instead.
     */
    public static boolean isPointInView(float x, float y, View v, int offset) {
        int[] coordinates = new int[2];
        v.getLocationOnScreen(coordinates);
        int left = coordinates[0];
        int top = coordinates[1];
        return x > ((float) (left + offset)) && x < ((float) ((v.getWidth() + left) - offset)) && y > ((float) (top + offset)) && y < ((float) ((v.getHeight() + top) - offset));
    }

    public static CharSequence toCharSequence(String text) {
        return text;
    }

    /**
     * Plain int constants whose values equal the number in each name. ID_38 and ID_38_ALT are both
     * 38, so they compare equal.
     */
    public static class Id {
        public static final int ID_35 = 35;
        public static final int ID_36 = 36;
        public static final int ID_37 = 37;
        public static final int ID_38 = 38;
        public static final int ID_38_ALT = 38;
        public static final int ID_39 = 39;
        public static final int ID_40 = 40;
        public static final int ID_44 = 44;
        public static final int ID_45 = 45;
        public static final int ID_46 = 46;
        public static final int ID_47 = 47;
        public static final int ID_48 = 48;
        public static final int ID_49 = 49;
        public static final int ID_50 = 50;
        public static final int ID_51 = 51;
        public static final int ID_52 = 52;
        public static final int ID_53 = 53;
        public static final int ID_54 = 54;
        public static final int ID_100 = 100;
        public static final int ID_1 = 1;
        public static final int ID_4 = 4;
        public static final int ID_6 = 6;
        public static final int ID_8 = 8;
        public static final int ID_9 = 9;
        public static final int ID_10 = 10;
        public static final int ID_11 = 11;
        public static final int ID_12 = 12;
        public static final int ID_13 = 13;
        public static final int ID_14 = 14;
        public static final int ID_16 = 16;
        public static final int ID_17 = 17;
        public static final int ID_18 = 18;
        public static final int ID_19 = 19;
        public static final int ID_21 = 21;
        public static final int ID_22 = 22;
        public static final int ID_23 = 23;
        public static final int ID_24 = 24;
        public static final int ID_25 = 25;
        public static final int ID_26 = 26;
        public static final int ID_28 = 28;
        public static final int ID_29 = 29;
        public static final int ID_30 = 30;
        public static final int ID_31 = 31;
        public static final int ID_32 = 32;
        public static final int ID_33 = 33;
    }
    /**
     * Appends s2 to s1 after the separator; the separator and s2 get the color and relative size.
     */
    public static CharSequence appendStyledText(CharSequence s1, CharSequence s2, CharSequence separator, float relativeSize, int color) {
        SpannableStringBuilder builder = new SpannableStringBuilder();
        builder.append(Utils.nullToEmpty(s1));
        int start = builder.length();
        builder.append(separator).append(Utils.nullToEmpty(s2));
        // EXCLUSIVE_EXCLUSIVE keeps text appended later from taking on the color or size. Unlike
        // buildColoredText, the color is applied even when it is 0.
        builder.setSpan(new ForegroundColorSpan(color), start, builder.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        // The comparison is exact, so any value other than 1.0, even 1.001, adds a span, unlike
        // the 0.01 tolerance in the other builders.
        if (relativeSize != 1.0f) {
            builder.setSpan(new RelativeSizeSpan(relativeSize), start, builder.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        return builder;
    }

    /**
     * Lets the dialog window resize for the soft keyboard, showing the keyboard when asked.
     */
    public static void adjustDialog(Dialog dialog, boolean showKeyboard) {
        Window window = dialog != null ? dialog.getWindow() : null;
        if (window == null) {
            return;
        }
        // Replaces the window's whole soft-input mode, including any earlier state bits.
        int mode = WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE;
        if (showKeyboard) {
            mode |= WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE;
        }
        window.setSoftInputMode(mode);
    }

    public static void removeFromParent(View view) {
        // A view whose parent is not a ViewGroup is left where it is.
        if (view != null && view.getParent() instanceof ViewGroup) {
            ((ViewGroup) view.getParent()).removeView(view);
        }
    }

    /**
     * Sets the alpha from a visibility given in percent, 0 to 100.
     */
    public static void setViewAlpha(View view, int visibility) {
        if (view != null) {
            // Clamps to 0..100 and then scales: 40 gives 0.4, 150 gives 1.0 and -5 gives 0.0.
            view.setAlpha(Math.max(0, Math.min(100, visibility)) / 100f);
        }
    }

    public static boolean isScreenLocked(Context context) {
        // Returns false when the keyguard service is missing.
        android.app.KeyguardManager km = (android.app.KeyguardManager) context.getSystemService(Context.KEYGUARD_SERVICE);
        return km != null && km.isKeyguardLocked();
    }

    public static android.widget.BaseAdapter getBaseAdapter(AdapterView<?> parent) {
        // Delegates to getListAdapter(parent) and returns its adapter as a BaseAdapter.
        return getListAdapter(parent);
    }
}
