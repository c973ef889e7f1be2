package com.obvanex.appcloud.core.style;

import android.content.Context;
import android.content.res.AssetManager;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.Shader;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.GradientDrawable.Orientation;
import android.net.Uri;
import android.os.Environment;
import android.util.TypedValue;

import com.obvanex.appcloud.core.appui.AppView;
import com.obvanex.appcloud.util.CacheUtil;
import com.obvanex.appcloud.util.Utilities;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

public class AppcloudDrawable {
    public static final String ASSET_URL = "file:///android_asset/";
    public static final Map<String, Drawable> mMap = Collections.synchronizedMap(new HashMap<String, Drawable>());

    /**
     * Written by the loader thread in add and polled by the calling thread; volatile makes the
     * loader's write visible to the polling loop.
     */
    private volatile boolean syncTag = false;
    private final AppView mAppView;

    public AppcloudDrawable(AppView appview) {
        this.mAppView = appview;
    }

    /**
     * Replaces any entry under id with the drawable built from colorString. The load runs on a
     * separate thread, so an http(s) source is fetched off the calling thread, but the caller
     * still waits, checking every 100 ms, until the result is stored. A null result from a loader
     * is stored as is, so exists still reports true for that id.
     */
    public void add(final String id, final String colorString) {
        this.remove(id);
        syncTag = false;
        new Thread() {
            @Override
            public void run() {
                Drawable drawable = getDrawable(mAppView, colorString);
                mMap.put(id, drawable);
                syncTag = true;
            }
        }.start();
        // Block until the loader thread has stored the drawable
        while (syncTag == false) {
            try {
                Thread.sleep(100);
            } catch (Exception e) {
            }
        }
    }

    public void remove(String id) {
        mMap.remove(id);
    }

    public void removeAll() {
        mMap.clear();
    }

    public boolean exists(String id) {
        return mMap.containsKey(id);
    }

    public int size() {
        return mMap.size();
    }

    /**
     * Builds a JSON-style array of the quoted ids with no escaping; an empty map gives "[]" and
     * ids {"a","b"} give ["a","b"] in the map's iteration order.
     */
    public String getIds() {
        String rtn = "";
        Set<String> ids = mMap.keySet();
        Iterator<String> iterator = ids.iterator();
        while (iterator.hasNext()) {
            if (!rtn.equals("")) {
                rtn += ",";
            }
            rtn += "\"" + iterator.next() + "\"";
        }

        return "[" + rtn + "]";
    }

    /**
     * Returns "" for an unknown id, otherwise a JSON-style object of the drawable's current
     * bounds; bounds left 10, top 20, right 110, bottom 70 give centerX 60, centerY 45, width 100,
     * height 50.
     */
    public String getBounds(String id) {
        Drawable drawable = mMap.get(id);
        if (drawable == null) {
            return "";
        }
        Rect rect = drawable.getBounds();
        String rtn = "";
        rtn += "\"top\":" + rect.top;
        rtn += ",\"bottom\":" + rect.bottom;
        rtn += ",\"left\":" + rect.left;
        rtn += ",\"right\":" + rect.right;
        rtn += ",\"centerX\":" + rect.centerX();
        rtn += ",\"centerY\":" + rect.centerY();
        rtn += ",\"width\":" + rect.width();
        rtn += ",\"height\":" + rect.height();

        return "{" + rtn + "}";
    }

    /**
     * Returns false without effect when id is absent; the new bounds decide where and how large
     * the drawable draws and are what getBounds later reports.
     */
    public boolean setBounds(String id, int left, int top, int right, int bottom) {
        Drawable drawable = mMap.get(id);
        if (drawable == null) {
            return false;
        }
        drawable.setBounds(left, top, right, bottom);
        return true;
    }

    /**
     * Intrinsic sizes come from the drawable itself; a ColorDrawable or GradientDrawable with no
     * set size reports -1 for both.
     */
    public String getIntrinsicSize(String id) {
        Drawable drawable = mMap.get(id);
        if (drawable == null) {
            return "";
        }

        String rtn = "";
        rtn += "\"width\":" + drawable.getIntrinsicWidth();
        rtn += ",\"height\":" + drawable.getIntrinsicHeight();
        return "{" + rtn + "}";
    }

    /**
     * Alpha follows the Drawable range 0 (invisible) to 255 (opaque); returns false only when id
     * is unknown.
     */
    public boolean setAlpha(String id, int alpha) {
        Drawable drawable = mMap.get(id);
        if (drawable == null) {
            return false;
        }
        drawable.setAlpha(alpha);
        return true;
    }

    /**
     * color goes through Color.parseColor, so it must be a #RRGGBB or #AARRGGBB string or a name
     * that parseColor knows, and mode must match a PorterDuff.Mode constant exactly, such as
     * "SRC_IN". A bad value throws IllegalArgumentException to the caller after the id check has
     * already passed.
     */
    public boolean setColorFilter(String id, String color, String mode) {
        Drawable drawable = mMap.get(id);
        if (drawable == null) {
            return false;
        }

        int colorValue = Color.parseColor(color);
        PorterDuff.Mode porterDuffMode = PorterDuff.Mode.valueOf(mode);
        drawable.setColorFilter(colorValue, porterDuffMode);

        return true;
    }

    public boolean clearColorFilter(String id) {
        Drawable drawable = mMap.get(id);
        if (drawable == null) {
            return false;
        }

        drawable.setColorFilter(null);

        return true;
    }

    /**
     * Builds an independent drawable from the source's constant state with the view's resources
     * and stores it under cloneId, replacing any entry there; the source entry is left in place.
     */
    public boolean clone(String id, String cloneId) {
        Drawable drawable = mMap.get(id);
        if (drawable == null) {
            return false;
        }


        Drawable cloneDrawable = drawable.getConstantState().newDrawable(mAppView.getResources());
        mMap.remove(cloneId);
        mMap.put(cloneId, cloneDrawable);

        return true;
    }


    /**
     * An unknown id gives null from the map, which the static overload passes straight back, so
     * the result is false. A non-bitmap drawable comes back unchanged and is stored again, so the
     * result is still true though nothing changed.
     */
    public boolean createReflectShader(String id, float reflectHeight) {

        Drawable drawable = createReflectShader(mMap.get(id), reflectHeight);
        if (drawable == null) {
            return false;
        }
        mMap.remove(id);
        mMap.put(id, drawable);
        return true;
    }

    /**
     * Only a BitmapDrawable gains a reflection; any other drawable, and null, is returned as
     * passed in.
     */
    public static Drawable createReflectShader(Drawable drawable, float reflectHeight) {
        if (drawable instanceof BitmapDrawable) {
            return new BitmapDrawable(createReflectShader(((BitmapDrawable) drawable).getBitmap(), reflectHeight));
        } else {
            return drawable;
        }
    }

    /**
     * Builds a bitmap taller than the source: the source on top, then a 4-pixel gap, then the
     * bottom reflectHeight fraction of the source flipped upside down and faded. reflectHeight is
     * clamped to 0..1.
     */
    public static Bitmap createReflectShader(Bitmap bitmap, float reflectHeight) {
        int distance = 4;
        if (bitmap == null) {
            return null;
        }
        if (reflectHeight > 1) {
            reflectHeight = 1;
        }
        if (reflectHeight < 0) {
            reflectHeight = 0;
        }

        try {
            final int w = bitmap.getWidth(), h = bitmap.getHeight();
            final Matrix local = new Matrix();
            local.preScale(1.0f, -1.0f);
            // With h = 100 and reflectHeight 0.3, rY = round(70.0) = 70 and rH = 30, so source
            // rows 70..99 are flipped and the result is 130 pixels tall. With reflectHeight 0, rH
            // is 0, Bitmap.createBitmap rejects the zero height, and the catch returns the source
            // bitmap.
            final int rY = Math.round(h * (1f - reflectHeight));
            final int rH = h - rY;
            final Bitmap rBitmap = Bitmap.createBitmap(bitmap, 0, rY, w, rH, local, false);
            final Bitmap result = Bitmap.createBitmap(w, h + rH, Bitmap.Config.ARGB_8888);
            final Canvas canvas = new Canvas(result);
            canvas.drawBitmap(bitmap, 0, 0, null);
            final Paint deafaultPaint = new Paint();
            deafaultPaint.setAntiAlias(false);
            // The reflection starts at h + distance, leaving rows h to h + 3 transparent between
            // the image and its mirror.
            canvas.drawBitmap(rBitmap, 0, h + distance, null);
            final Paint paint = new Paint();
            paint.setAntiAlias(false);
            // The gradient runs from alpha 0x70 at the bottom of the source to alpha 0 at the end
            // of the reflection; drawn with DST_IN, it scales the alpha already on the canvas, so
            // the reflection fades out downward and the source area above h is not touched.
            final LinearGradient shader = new LinearGradient(
                    0,
                    bitmap.getHeight(),
                    0,
                    result.getHeight() + distance,
                    0x70FFFFFF,
                    0x00FFFFFF,
                    Shader.TileMode.MIRROR);
            paint.setShader(shader);
            paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_IN));
            canvas.drawRect(0, h, w, result.getHeight() + distance, paint);
            return result;
        } catch (Exception e) {
            return bitmap;
        }
    }

    /**
     * x mirrors left to right and y mirrors top to bottom, and both together give a 180-degree
     * turn. With neither flag set, the same bitmap object is returned instead of a copy.
     */
    public static Bitmap createReverse(Bitmap bitmap, boolean x, boolean y) {
        if (bitmap == null) {
            return null;
        }

        int w = bitmap.getWidth(), h = bitmap.getHeight();
        final Matrix local = new Matrix();
        if (x && y) {
            local.preScale(-1.0f, -1.0f);
        } else if (x) {
            local.preScale(-1.0f, 1.0f);
        } else if (y) {
            local.preScale(1.0f, -1.0f);
        } else {
            return bitmap;
        }

        bitmap = Bitmap.createBitmap(bitmap, 0, 0, w, h, local, false);

        return bitmap;
    }


    public static Drawable getDrawable(AppView appView, String colorString) {
        Context context = appView.getContext();
        return getDrawable(context, appView, colorString);
    }

    public static Drawable getDrawable(Context context, AppView appView, String colorString) {
        // The default for an unrecognised or failed source is a transparent ColorDrawable, built
        // fresh on each call.
        Drawable defaultDrawable = new ColorDrawable(Color.TRANSPARENT);
        return getDrawable(context, appView, colorString, defaultDrawable);
    }

    public static Drawable getDrawable(AppView appView, String colorString, Drawable defaultDrawable) {
        Context context = appView.getContext();
        return getDrawable(context, appView, colorString, defaultDrawable);
    }

    /**
     * Checks run in a fixed order and the first match wins. Null, blank or "default" give
     * defaultDrawable, and "transparent" gives a new transparent drawable. Colour syntax is tried
     * before any scheme, so "red" never reaches a loader. The prefix tests ignore case, and a
     * string matching no prefix gives defaultDrawable.
     */
    public static Drawable getDrawable(Context context, AppView appView, String colorString, Drawable defaultDrawable) {

        if (colorString == null) {
            return defaultDrawable;
        }
        colorString = colorString.trim();
        if (colorString.equals("") || colorString.equalsIgnoreCase("default")) {
            return defaultDrawable;
        }

        if (colorString.equalsIgnoreCase("transparent")) {
            return new ColorDrawable(Color.TRANSPARENT);
        }

        Drawable rtnDrawable = getColorDrawable(colorString);
        if (rtnDrawable != null) {
            return rtnDrawable;
        }

        if (colorString.toLowerCase().startsWith("http://") || colorString.toLowerCase().startsWith("https://")) {
            try {
                URL aURL = new URL(colorString);
                // The URL content is cast to InputStream; a content type that yields another
                // object, a network error, or a decode failure all end in defaultDrawable.
                Object content = aURL.getContent();
                InputStream inputStream = (InputStream) content;
                return Drawable.createFromStream(inputStream, "src name");
            } catch (Exception e) {
                return defaultDrawable;
            }
        }

        // The asset is first opened directly by its path inside the assets folder; if that throws,
        // the fallback loads it through a copied file.
        if (colorString.toLowerCase().startsWith(ASSET_URL)) {
            String imagePath = colorString.replace(ASSET_URL, "");
            try {
                return Drawable.createFromResourceStream(context.getResources(), new TypedValue(), context.getResources().getAssets().open(imagePath), null);
            } catch (Exception ex) {
                return getAssetDrawable(context, imagePath, defaultDrawable);
            }
        }

        if (colorString.toLowerCase().startsWith("file://")) {
            try {
                // The file must exist, be a regular file and be readable; otherwise, or on any
                // exception, the default is returned.
                File f = new File(Uri.parse(colorString).getSchemeSpecificPart());
                if (f.exists() && f.isFile() && f.canRead()) {
                    String filePath = f.getAbsolutePath();
                    return Drawable.createFromPath(filePath);
                } else {
                    return defaultDrawable;
                }
            } catch (Exception e) {
                return defaultDrawable;
            }
        }

        // Looks up a drawable already stored by add, clone or createReflectShader; the same
        // instance is returned, not a copy, so changes such as setAlpha on it show up in the map
        // entry too.
        if (colorString.toLowerCase().startsWith("drawable://")) {
            String id = colorString.substring("drawable://".length());
            return mMap.containsKey(id) ? mMap.get(id) : defaultDrawable;
        }

        if (colorString.toLowerCase().startsWith("resource://")) {
            String id = colorString.substring("resource://".length());
            return getResourceDrawable(context, id, defaultDrawable);
        }

        if (colorString.toLowerCase().startsWith("android://")) {
            String id = colorString.substring("android://".length());
            return getAndroidDrawable(context, id, defaultDrawable);
        }

        return defaultDrawable;
    }


    public static Drawable getAndroidDrawable(Context context, String rId, Drawable defaultDrawable) {
        return defaultDrawable;
    }


    /**
     * getIdentifier returns 0 when no drawable with that name exists in the package, which selects
     * defaultDrawable.
     */
    public static Drawable getResourceDrawable(Context context, String rId, Drawable defaultDrawable) {
        String packageName = context.getPackageName();
        Resources r = context.getResources();
        int id = r.getIdentifier(rId, "drawable", packageName);
        if (id != 0) {
            return r.getDrawable(id);
        } else {
            return defaultDrawable;
        }
    }

    /**
     * Accepts either a bare asset path or one with the asset URL prefix. On failure it retries
     * through the copy path with a transparent default, so the result is never null from the
     * fallback itself.
     */
    public static Drawable getAssetDrawable(Context context, String path) {
        Drawable rtn = null;
        String imagePath = path.replace(ASSET_URL, "");
        try {
            rtn = Drawable.createFromResourceStream(context.getResources(), new TypedValue(), context.getResources().getAssets().open(imagePath), null);
        } catch (Exception e) {
            rtn = getAssetDrawable(context, imagePath, new ColorDrawable(Color.TRANSPARENT));
        }
        return rtn;
    }

    /**
     * Reads the whole asset into memory in 1024-byte chunks, writes it to a temporary file through
     * Utilities.putContent, and decodes that file. It returns defaultDrawable unchanged when
     * external storage is not mounted, the path has no '.', the write reports false, or any step
     * throws.
     */
    public static Drawable getAssetDrawable(Context context, String path, Drawable defaultDrawable) {
        try {
            // Copy the asset to external storage and load it from there
            String state = Environment.getExternalStorageState();
            if (Environment.MEDIA_MOUNTED.equals(state)) {

                int pos = path.lastIndexOf(".");
                if (pos >= 0) {
                    String ext = path.substring(pos);
                    // The temporary file's path is built from the cache directory that CacheUtil
                    // returns for "tmpAssetImage" and the asset's extension, including its dot.
                    String tmpPath = CacheUtil.getDirectoryPath(context, "tmpAssetImage") + File.separator + ext;

                    AssetManager assetManager = context.getResources().getAssets();
                    InputStream is = assetManager.open(path);

                    if (is != null) {
                        ByteArrayOutputStream bos = new ByteArrayOutputStream();
                        byte[] buffer = new byte[1024];
                        int len = is.read(buffer);
                        while (len >= 0) {
                            bos.write(buffer, 0, len);
                            len = is.read(buffer);
                        }
                        is.close();

                        boolean copy = Utilities.putContent("file://" + tmpPath, bos.toByteArray());
                        if (copy) {
                            defaultDrawable = Drawable.createFromPath(tmpPath);
                        }


                    }
                }


            }

        } catch (Exception e) {
        }
        return defaultDrawable;
    }

    /**
     * Parses "name1+name2+.../n": one colour gives a ColorDrawable, two or more give a
     * GradientDrawable, and the optional number after '/' picks the direction. For example
     * "red+blue/2" gives a red-to-blue LEFT_RIGHT gradient, and "red+blue" defaults to TOP_BOTTOM.
     * It returns null when any part is not a known name or '#' value or when parsing throws.
     */
    public static Drawable getColorDrawable(String color) {
        Drawable rtn = null;
        try {
            String[] parts = color.split("\\/");
            String[] colorNames = parts[0].split("\\+");
            int[] colors = new int[colorNames.length];
            for (int i = 0; i < colorNames.length; i++) {
                String hexColor = getHexColor(colorNames[i]);
                if (hexColor == null) {
                    return rtn;
                }
                colors[i] = Color.parseColor(hexColor);
            }
            // A single entry cannot form a gradient, so one colour becomes a plain ColorDrawable.
            if (colors.length < 2) {
                return new ColorDrawable(colors[0]);
            } else {
                // The direction number is read with Utilities.getInt and mapped by
                // getGradientOrientation.
                Orientation orientation = (parts.length == 1) ? Orientation.TOP_BOTTOM : getGradientOrientation(Utilities.getInt(parts[1], 0));
                return new GradientDrawable(orientation, colors);
            }
        } catch (Exception e) {
        }

        return rtn;
    }

    /**
     * Loads an asset as a Bitmap, falling back to the copied-file route with a null default. The
     * result is null if both routes fail or the drawable is not a BitmapDrawable, since the failed
     * cast is caught.
     */
    public static Bitmap getAssetBitmap(Context context, String path) {
        Bitmap bitmap = null;
        Drawable rtn = null;
        String imagePath = path.replace("file:///android_asset/", "");
        try {
            rtn = Drawable.createFromResourceStream(context.getResources(), new TypedValue(), context.getResources().getAssets().open(imagePath), null);
        } catch (Exception e) {
            rtn = getAssetDrawable(context, imagePath, null);
        }

        if (rtn != null) {
            try {
                bitmap = ((BitmapDrawable) rtn).getBitmap();
            } catch (Exception e) {
            }
        }
        return bitmap;
    }

    /**
     * Maps 0..7 to the eight GradientDrawable directions, for example 2 to LEFT_RIGHT and 4 to
     * TL_BR; any other value, including negatives, gives TOP_BOTTOM.
     */
    public static Orientation getGradientOrientation(int orientation) {
        Orientation rtn;
        switch (orientation) {
            case 0:
                rtn = Orientation.TOP_BOTTOM;
                break;
            case 1:
                rtn = Orientation.BOTTOM_TOP;
                break;
            case 2:
                rtn = Orientation.LEFT_RIGHT;
                break;
            case 3:
                rtn = Orientation.RIGHT_LEFT;
                break;
            case 4:
                rtn = Orientation.TL_BR;
                break;
            case 5:
                rtn = Orientation.BR_TL;
                break;
            case 6:
                rtn = Orientation.TR_BL;
                break;
            case 7:
                rtn = Orientation.BL_TR;
                break;
            default:
                rtn = Orientation.TOP_BOTTOM;
                break;
        }
        return rtn;
    }


    /**
     * "transparent" (any case, trimmed) maps to 0, fully transparent. Any other input must be a
     * '#' value or a name known to getHexColor, because this method does no null check before
     * Color.parseColor.
     */
    public static int getIntColor(String color) {
        int rtn;
        color = color.trim().toLowerCase();
        if (color.equals("transparent")) {
            rtn = 0;
        } else {
            rtn = Color.parseColor(getHexColor(color));
        }
        return rtn;
    }

    /**
     * Trims and lowercases, then returns '#' strings as they are, leaving format checks to
     * Color.parseColor. Names map to fixed hex strings, and an unknown name gives null, which
     * getColorDrawable treats as "not a colour".
     */
    public static String getHexColor(String color) {
        String rtn;
        color = color.trim().toLowerCase();

        if (color.startsWith("#")) {
            rtn = color;
        } else if (color.equals("aliceblue")) {
            rtn = "#F0F8FF";
        } else if (color.equals("antiquewhite")) {
            rtn = "#FAEBD7";
        } else if (color.equals("aqua")) {
            rtn = "#00FFFF";
        } else if (color.equals("aquamarine")) {
            rtn = "#7FFFD4";
        } else if (color.equals("azure")) {
            rtn = "#F0FFFF";
        } else if (color.equals("beige")) {
            rtn = "#F5F5DC";
        } else if (color.equals("bisque")) {
            rtn = "#FFE4C4";
        } else if (color.equals("black")) {
            rtn = "#000000";
        } else if (color.equals("blanchedalmond")) {
            rtn = "#FFEBCD";
        } else if (color.equals("blue")) {
            rtn = "#0000FF";
        } else if (color.equals("blueviolet")) {
            rtn = "#8A2BE2";
        } else if (color.equals("brown")) {
            rtn = "#A52A2A";
        } else if (color.equals("burlywood")) {
            rtn = "#DEB887";
        } else if (color.equals("cadetblue")) {
            rtn = "#5F9EA0";
        } else if (color.equals("chartreuse")) {
            rtn = "#7FFF00";
        } else if (color.equals("chocolate")) {
            rtn = "#D2691E";
        } else if (color.equals("coral")) {
            rtn = "#FF7F50";
        } else if (color.equals("cornflowerblue")) {
            rtn = "#6495ED";
        } else if (color.equals("cornsilk")) {
            rtn = "#FFF8DC";
        } else if (color.equals("crimson")) {
            rtn = "#DC143C";
        } else if (color.equals("cyan")) {
            rtn = "#00FFFF";
        } else if (color.equals("darkblue")) {
            rtn = "#00008B";
        } else if (color.equals("darkcyan")) {
            rtn = "#008B8B";
        } else if (color.equals("darkgoldenrod")) {
            rtn = "#B8860B";
        } else if (color.equals("darkgray")) {
            rtn = "#A9A9A9";
        } else if (color.equals("darkgreen")) {
            rtn = "#006400";
        } else if (color.equals("darkkhaki")) {
            rtn = "#BDB76B";
        } else if (color.equals("darkmagenta")) {
            rtn = "#8B008B";
        } else if (color.equals("darkolivegreen")) {
            rtn = "#556B2F";
        } else if (color.equals("darkorange")) {
            rtn = "#FF8C00";
        } else if (color.equals("darkorchid")) {
            rtn = "#9932CC";
        } else if (color.equals("darkred")) {
            rtn = "#8B0000";
        } else if (color.equals("darksalmon")) {
            rtn = "#E9967A";
        } else if (color.equals("darkseagreen")) {
            rtn = "#8FBC8B";
        } else if (color.equals("darkslateblue")) {
            rtn = "#483D8B";
        } else if (color.equals("darkslategray")) {
            rtn = "#2F4F4F";
        } else if (color.equals("darkturquoise")) {
            rtn = "#00CED1";
        } else if (color.equals("darkviolet")) {
            rtn = "#9400D3";
        } else if (color.equals("deeppink")) {
            rtn = "#FF1493";
        } else if (color.equals("deepskyblue")) {
            rtn = "#00BFFF";
        } else if (color.equals("dimgray")) {
            rtn = "#696969";
        } else if (color.equals("dodgerblue")) {
            rtn = "#1E90FF";
        } else if (color.equals("firebrick")) {
            rtn = "#B22222";
        } else if (color.equals("floralwhite")) {
            rtn = "#FFFAF0";
        } else if (color.equals("forestgreen")) {
            rtn = "#228B22";
        } else if (color.equals("fuchsia")) {
            rtn = "#FF00FF";
        } else if (color.equals("gainsboro")) {
            rtn = "#DCDCDC";
        } else if (color.equals("ghostwhite")) {
            rtn = "#F8F8FF";
        } else if (color.equals("gold")) {
            rtn = "#FFD700";
        } else if (color.equals("goldenrod")) {
            rtn = "#DAA520";
        } else if (color.equals("gray")) {
            rtn = "#808080";
        } else if (color.equals("green")) {
            rtn = "#008000";
        } else if (color.equals("greenyellow")) {
            rtn = "#ADFF2F";
        } else if (color.equals("honeydew")) {
            rtn = "#F0FFF0";
        } else if (color.equals("hotpink")) {
            rtn = "#FF69B4";
        } else if (color.equals("indianred")) {
            rtn = "#CD5C5C";
        } else if (color.equals("indigo")) {
            rtn = "#4B0082";
        } else if (color.equals("ivory")) {
            rtn = "#FFFFF0";
        } else if (color.equals("khaki")) {
            rtn = "#F0E68C";
        } else if (color.equals("lavender")) {
            rtn = "#E6E6FA";
        } else if (color.equals("lavenderblush")) {
            rtn = "#FFF0F5";
        } else if (color.equals("lawngreen")) {
            rtn = "#7CFC00";
        } else if (color.equals("lemonchiffon")) {
            rtn = "#FFFACD";
        } else if (color.equals("lightblue")) {
            rtn = "#ADD8E6";
        } else if (color.equals("lightcoral")) {
            rtn = "#F08080";
        } else if (color.equals("lightcyan")) {
            rtn = "#E0FFFF";
        } else if (color.equals("lightgoldenrodyellow")) {
            rtn = "#FAFAD2";
        } else if (color.equals("lightgreen")) {
            rtn = "#90EE90";
        } else if (color.equals("lightgrey")) {
            rtn = "#D3D3D3";
        } else if (color.equals("lightpink")) {
            rtn = "#FFB6C1";
        } else if (color.equals("lightsalmon")) {
            rtn = "#FFA07A";
        } else if (color.equals("lightseagreen")) {
            rtn = "#20B2AA";
        } else if (color.equals("lightskyblue")) {
            rtn = "#87CEFA";
        } else if (color.equals("lightslategray")) {
            rtn = "#778899";
        } else if (color.equals("lightsteelblue")) {
            rtn = "#B0C4DE";
        } else if (color.equals("lightyellow")) {
            rtn = "#FFFFE0";
        } else if (color.equals("lime")) {
            rtn = "#00FF00";
        } else if (color.equals("limegreen")) {
            rtn = "#32CD32";
        } else if (color.equals("linen")) {
            rtn = "#FAF0E6";
        } else if (color.equals("magenta")) {
            rtn = "#FF00FF";
        } else if (color.equals("maroon")) {
            rtn = "#800000";
        } else if (color.equals("mediumaquamarine")) {
            rtn = "#66CDAA";
        } else if (color.equals("mediumblue")) {
            rtn = "#0000CD";
        } else if (color.equals("mediumorchid")) {
            rtn = "#BA55D3";
        } else if (color.equals("mediumpurple")) {
            rtn = "#9370DB";
        } else if (color.equals("mediumseagreen")) {
            rtn = "#3CB371";
        } else if (color.equals("mediumslateblue")) {
            rtn = "#7B68EE";
        } else if (color.equals("mediumspringgreen")) {
            rtn = "#00FA9A";
        } else if (color.equals("mediumturquoise")) {
            rtn = "#48D1CC";
        } else if (color.equals("mediumvioletred")) {
            rtn = "#C71585";
        } else if (color.equals("midnightblue")) {
            rtn = "#191970";
        } else if (color.equals("mintcream")) {
            rtn = "#F5FFFA";
        } else if (color.equals("mistyrose")) {
            rtn = "#FFE4E1";
        } else if (color.equals("moccasin")) {
            rtn = "#FFE4B5";
        } else if (color.equals("navajowhite")) {
            rtn = "#FFDEAD";
        } else if (color.equals("navy")) {
            rtn = "#000080";
        } else if (color.equals("oldlace")) {
            rtn = "#FDF5E6";
        } else if (color.equals("olive")) {
            rtn = "#808000";
        } else if (color.equals("olivedrab")) {
            rtn = "#6B8E23";
        } else if (color.equals("orange")) {
            rtn = "#FFA500";
        } else if (color.equals("orangered")) {
            rtn = "#FF4500";
        } else if (color.equals("orchid")) {
            rtn = "#DA70D6";
        } else if (color.equals("palegoldenrod")) {
            rtn = "#EEE8AA";
        } else if (color.equals("palegreen")) {
            rtn = "#98FB98";
        } else if (color.equals("paleturquoise")) {
            rtn = "#AFEEEE";
        } else if (color.equals("palevioletred")) {
            rtn = "#DB7093";
        } else if (color.equals("papayawhip")) {
            rtn = "#FFEFD5";
        } else if (color.equals("peachpuff")) {
            rtn = "#FFDAB9";
        } else if (color.equals("peru")) {
            rtn = "#CD853F";
        } else if (color.equals("pink")) {
            rtn = "#FFC0CB";
        } else if (color.equals("plum")) {
            rtn = "#DDA0DD";
        } else if (color.equals("powderblue")) {
            rtn = "#B0E0E6";
        } else if (color.equals("purple")) {
            rtn = "#800080";
        } else if (color.equals("red")) {
            rtn = "#FF0000";
        } else if (color.equals("rosybrown")) {
            rtn = "#BC8F8F";
        } else if (color.equals("royalblue")) {
            rtn = "#4169E1";
        } else if (color.equals("saddlebrown")) {
            rtn = "#8B4513";
        } else if (color.equals("salmon")) {
            rtn = "#FA8072";
        } else if (color.equals("sandybrown")) {
            rtn = "#F4A460";
        } else if (color.equals("seagreen")) {
            rtn = "#2E8B57";
        } else if (color.equals("seashell")) {
            rtn = "#FFF5EE";
        } else if (color.equals("sienna")) {
            rtn = "#A0522D";
        } else if (color.equals("silver")) {
            rtn = "#C0C0C0";
        } else if (color.equals("skyblue")) {
            rtn = "#87CEEB";
        } else if (color.equals("slateblue")) {
            rtn = "#6A5ACD";
        } else if (color.equals("slategray")) {
            rtn = "#708090";
        } else if (color.equals("snow")) {
            rtn = "#FFFAFA";
        } else if (color.equals("springgreen")) {
            rtn = "#00FF7F";
        } else if (color.equals("steelblue")) {
            rtn = "#4682B4";
        } else if (color.equals("tan")) {
            rtn = "#D2B48C";
        } else if (color.equals("teal")) {
            rtn = "#008080";
        } else if (color.equals("thistle")) {
            rtn = "#D8BFD8";
        } else if (color.equals("tomato")) {
            rtn = "#FF6347";
        } else if (color.equals("turquoise")) {
            rtn = "#40E0D0";
        } else if (color.equals("violet")) {
            rtn = "#EE82EE";
        } else if (color.equals("wheat")) {
            rtn = "#F5DEB3";
        } else if (color.equals("white")) {
            rtn = "#FFFFFF";
        } else if (color.equals("whitesmoke")) {
            rtn = "#F5F5F5";
        } else if (color.equals("yellow")) {
            rtn = "#FFFF00";
        } else if (color.equals("yellowgreen")) {
            rtn = "#9ACD32";
        } else {
            rtn = null;
        }
        return rtn;
    }


}
