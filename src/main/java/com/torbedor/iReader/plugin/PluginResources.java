/*
 * Serves resource lookups for code loaded with its own AssetManager, and falls back through a
 * chain when a value is missing locally. Each id-based getter first asks the inherited Resources
 * built on the given assets. If that fails, it asks the Resources that
 * PluginUtil.getPluginResource maps to the id. If that is null or also fails, it asks the host
 * application's shared mResources instance, and any exception from that last step reaches the
 * caller. Lookups by name skip the middle step. A few getters turn id 0 into an empty value, and
 * display metrics fall back to the default display.
 */
package com.torbedor.iReader.plugin;

import android.content.Context;
import android.content.res.AssetFileDescriptor;
import android.content.res.AssetManager;
import android.content.res.ColorStateList;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.content.res.XmlResourceParser;
import android.graphics.Color;
import android.graphics.Movie;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.support.annotation.AnimRes;
import android.support.annotation.AnyRes;
import android.support.annotation.ArrayRes;
import android.support.annotation.BoolRes;
import android.support.annotation.ColorRes;
import android.support.annotation.DimenRes;
import android.support.annotation.DrawableRes;
import android.support.annotation.FractionRes;
import android.support.annotation.IntegerRes;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.annotation.PluralsRes;
import android.support.annotation.RawRes;
import android.support.annotation.RequiresApi;
import android.support.annotation.StringRes;
import android.support.annotation.XmlRes;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.Display;
import android.view.WindowManager;

import com.torbedor.iReader.app.APP;
import com.torbedor.iReader.app.IreaderApplication;
import com.torbedor.iReader.tools.LOG;

import java.io.InputStream;

/**
 * Differs from its parent only in this fallback chain and holds no fields of its own. All state
 * lives in the parent built from the constructor arguments and in the two fallback sources, which
 * are looked up again on every miss.
 */
public class PluginResources extends Resources {
    /**
     * The assets, metrics and configuration go straight to the parent, so the first step of every
     * getter sees only the resources reachable through this AssetManager.
     */
    public PluginResources(AssetManager assets, DisplayMetrics metrics, Configuration config) {
        super(assets, metrics, config);
    }

    // Hook for validating a resource id before lookup; currently does nothing.
    private void checkResourceId(int id) {
    }

    /**
     * Has the widest first catch of the id getters: any Exception from the local lookup, not only
     * NotFoundException, moves on to the plugin and then the host resources. outValue is an
     * out-parameter filled in place by whichever step succeeds, and nothing is returned.
     */
    @Override
    public void getValue(int id, TypedValue outValue, boolean resolveRefs) throws NotFoundException {
        try {
            checkResourceId(id);
            super.getValue(id, outValue, resolveRefs);
        } catch (Exception e) {
            try {
                // getPluginResource is keyed by the id alone. A null result means it gave no
                // Resources for this id, so the host resources are asked directly.
                Resources resource = PluginUtil.getPluginResource(id);
                if (resource != null) {
                    resource.getValue(id, outValue, resolveRefs);
                } else {
                    IreaderApplication.getInstance().mResources.getValue(id, outValue, resolveRefs);
                }
            } catch (Exception ex) {
                // Reached when the plugin step throws, including a NotFoundException from a plugin
                // Resources that was returned but lacks the id. An exception here is not caught
                // and reaches the caller.
                IreaderApplication.getInstance().mResources.getValue(id, outValue, resolveRefs);
            }
        }
    }

    /**
     * Lookup by name has only two steps, local then host, because the plugin mapping needs an id.
     * Only NotFoundException starts the fallback.
     */
    @Override
    public void getValue(String name, TypedValue outValue, boolean resolveRefs) throws NotFoundException {
        try {
            super.getValue(name, outValue, resolveRefs);
        } catch (NotFoundException e) {
            IreaderApplication.getInstance().mResources.getValue(name, outValue, resolveRefs);
        }
    }

    /**
     * Follows the three-step pattern shared by the id getters below. Example: an anim id missing
     * locally and unknown to PluginUtil gives a null resource, so the host's parser is returned.
     * If PluginUtil names a Resources that also lacks the id, its NotFoundException is caught and
     * the host is tried. Either way the host is asked at most once.
     */
    @Override
    public XmlResourceParser getAnimation(@AnimRes int id) throws NotFoundException {
        try {
            // checkResourceId runs inside the try, so anything it raised would take the same
            // fallback path as a failed lookup.
            checkResourceId(id);
            return super.getAnimation(id);
        } catch (NotFoundException e) {
            try {
                Resources resource = PluginUtil.getPluginResource(id);
                return (resource != null) ? resource.getAnimation(id) : IreaderApplication.getInstance().mResources.getAnimation(id);
            } catch (Exception ex) {
                return IreaderApplication.getInstance().mResources.getAnimation(id);
            }
        }
    }

    /**
     * Only a NotFoundException from the local lookup starts the fallback; other runtime exceptions
     * from that step reach the caller unchanged.
     */
    @Override
    public boolean getBoolean(@BoolRes int id) throws NotFoundException {
        try {
            checkResourceId(id);
            return super.getBoolean(id);
        } catch (NotFoundException e) {
            try {
                Resources resource = PluginUtil.getPluginResource(id);
                return (resource != null) ? resource.getBoolean(id) : IreaderApplication.getInstance().mResources.getBoolean(id);
            } catch (Exception ex) {
                return IreaderApplication.getInstance().mResources.getBoolean(id);
            }
        }
    }

    /**
     * Returns a packed ARGB int. This one-argument form applies no theme at any step of the chain.
     */
    @Override
    public int getColor(@ColorRes int id) throws NotFoundException {
        try {
            checkResourceId(id);
            return super.getColor(id);
        } catch (NotFoundException e) {
            try {
                Resources resource = PluginUtil.getPluginResource(id);
                return (resource != null) ? resource.getColor(id) : IreaderApplication.getInstance().mResources.getColor(id);
            } catch (Exception ex) {
                return IreaderApplication.getInstance().mResources.getColor(id);
            }
        }
    }

    /**
     * Theme-aware overload for API 23 and up. When the local lookup misses, the theme is passed
     * unchanged to the plugin and host steps.
     */
    @RequiresApi(api = Build.VERSION_CODES.M)
    @Override
    public int getColor(@ColorRes int id, @Nullable Theme theme) throws NotFoundException {
        try {
            checkResourceId(id);
            return super.getColor(id, theme);
        } catch (NotFoundException e) {
            try {
                Resources resource = PluginUtil.getPluginResource(id);
                return (resource != null) ? resource.getColor(id, theme) : IreaderApplication.getInstance().mResources.getColor(id, theme);
            } catch (Exception ex) {
                return IreaderApplication.getInstance().mResources.getColor(id, theme);
            }
        }
    }

    /**
     * Id 0 is treated as no color and gives a transparent list without touching any Resources. A
     * caller passing an unset id gets a harmless value instead of an exception.
     */
    @RequiresApi(api = Build.VERSION_CODES.M)
    @Override
    @Nullable
    public ColorStateList getColorStateList(int id, Theme theme) throws NotFoundException {
        try {
            if (id == 0)
                return ColorStateList.valueOf(Color.TRANSPARENT);
            else {
                checkResourceId(id);
                return super.getColorStateList(id, theme);
            }
        } catch (NotFoundException e) {
            try {
                Resources resource = PluginUtil.getPluginResource(id);
                return (resource != null) ? resource.getColorStateList(id, theme) : IreaderApplication.getInstance().mResources.getColorStateList(id, theme);
            } catch (Exception ex) {
                return IreaderApplication.getInstance().mResources.getColorStateList(id, theme);
            }
        }
    }

    /**
     * Has the same id-0 shortcut as the themed overload: getColorStateList(0) returns
     * ColorStateList.valueOf(Color.TRANSPARENT) before any lookup.
     */
    @Nullable
    @Override
    public ColorStateList getColorStateList(int id) throws NotFoundException {
        try {
            if (id == 0)
                return ColorStateList.valueOf(Color.TRANSPARENT);
            else {
                checkResourceId(id);
                return super.getColorStateList(id);
            }
        } catch (NotFoundException e) {
            try {
                Resources resource = PluginUtil.getPluginResource(id);
                return (resource != null) ? resource.getColorStateList(id) : IreaderApplication.getInstance().mResources.getColorStateList(id);
            } catch (Exception ex) {
                return IreaderApplication.getInstance().mResources.getColorStateList(id);
            }
        }
    }

    /**
     * The result is already scaled by the display metrics of whichever Resources answers. A value
     * from the plugin or host step is therefore scaled with that object's metrics, not this one's.
     */
    @Override
    public float getDimension(@DimenRes int id) throws NotFoundException {
        try {
            checkResourceId(id);
            return super.getDimension(id);
        } catch (NotFoundException e) {
            try {
                Resources resource = PluginUtil.getPluginResource(id);
                return (resource != null) ? resource.getDimension(id) : IreaderApplication.getInstance().mResources.getDimension(id);
            } catch (Exception ex) {
                return IreaderApplication.getInstance().mResources.getDimension(id);
            }
        }
    }

    /**
     * Pixel offset truncates the scaled value, for example 10.7px gives 10. The conversion is done
     * by whichever Resources in the chain answers.
     */
    @Override
    public int getDimensionPixelOffset(@DimenRes int id) throws NotFoundException {
        try {
            checkResourceId(id);
            return super.getDimensionPixelOffset(id);
        } catch (NotFoundException e) {
            try {
                Resources resource = PluginUtil.getPluginResource(id);
                return (resource != null) ? resource.getDimensionPixelOffset(id) : IreaderApplication.getInstance().mResources.getDimensionPixelOffset(id);
            } catch (Exception ex) {
                return IreaderApplication.getInstance().mResources.getDimensionPixelOffset(id);
            }
        }
    }

    /**
     * Pixel size rounds instead of truncating, so 10.7px gives 11, and a non-zero value below one
     * pixel becomes 1. Otherwise it follows the same chain as getDimensionPixelOffset.
     */
    @Override
    public int getDimensionPixelSize(@DimenRes int id) throws NotFoundException {
        try {
            checkResourceId(id);
            return super.getDimensionPixelSize(id);
        } catch (NotFoundException e) {
            try {
                Resources resource = PluginUtil.getPluginResource(id);
                return (resource != null) ? resource.getDimensionPixelSize(id) : IreaderApplication.getInstance().mResources.getDimensionPixelSize(id);
            } catch (Exception ex) {
                return IreaderApplication.getInstance().mResources.getDimensionPixelSize(id);
            }
        }
    }

    /**
     * Works by name, so like getValue(String) it skips the plugin step and goes straight from
     * local to host when the local lookup gives 0 or throws NotFoundException.
     */
    @Override
    public int getIdentifier(String name, String defType, String defPackage) {
        try {
            int id = super.getIdentifier(name, defType, defPackage);
            return id != 0 ? id : IreaderApplication.getInstance().mResources.getIdentifier(name, defType, defPackage);
        } catch (NotFoundException e) {
            return IreaderApplication.getInstance().mResources.getIdentifier(name, defType, defPackage);
        }
    }

    /**
     * The local and plugin steps both sit inside an outer catch of Exception. Any failure in
     * either, not only NotFoundException, falls back to the host, and a plugin Resources that
     * lacks the id is also covered.
     */
    @Override
    public Drawable getDrawable(@DrawableRes int id) throws NotFoundException {
        try {
            try {
                if (id == 0)
                    return new ColorDrawable(Color.TRANSPARENT);
                else {
                    checkResourceId(id);
                    return super.getDrawable(id);
                }
            } catch (Exception ex) {
                Resources resource = PluginUtil.getPluginResource(id);
                return (resource != null) ? resource.getDrawable(id) : IreaderApplication.getInstance().mResources.getDrawable(id);
            }
        } catch (Exception e) {
            return IreaderApplication.getInstance().mResources.getDrawable(id);
        }
    }

    /**
     * Theme-aware drawable lookup for API 21 and up. Unlike the one-argument form, it has no id-0
     * shortcut and falls back only on NotFoundException.
     */
    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    @Override
    public Drawable getDrawable(@DrawableRes int id, @Nullable Theme theme) throws NotFoundException {
        try {
            checkResourceId(id);
            return super.getDrawable(id, theme);
        } catch (NotFoundException e) {
            try {
                Resources resource = PluginUtil.getPluginResource(id);
                return (resource != null) ? resource.getDrawable(id, theme) : IreaderApplication.getInstance().mResources.getDrawable(id, theme);
            } catch (Exception ex) {
                return IreaderApplication.getInstance().mResources.getDrawable(id, theme);
            }
        }
    }

    /**
     * density selects a density-specific variant of the drawable. The id, density and theme reach
     * each step unchanged.
     */
    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    @Override
    public Drawable getDrawableForDensity(@DrawableRes int id, int density, @Nullable Theme theme) {
        try {
            checkResourceId(id);
            return super.getDrawableForDensity(id, density, theme);
        } catch (NotFoundException e) {
            try {
                Resources resource = PluginUtil.getPluginResource(id);
                return (resource != null) ? resource.getDrawableForDensity(id, density, theme) : IreaderApplication.getInstance().mResources.getDrawableForDensity(id, density, theme);
            } catch (Exception ex) {
                return IreaderApplication.getInstance().mResources.getDrawableForDensity(id, density, theme);
            }
        }
    }

    /**
     * No id-0 shortcut here, so id 0 goes through the whole chain like any other id the local
     * resources lack.
     */
    @NonNull
    @Override
    public int[] getIntArray(@ArrayRes int id) throws NotFoundException {
        try {
            checkResourceId(id);
            return super.getIntArray(id);
        } catch (NotFoundException e) {
            try {
                Resources resource = PluginUtil.getPluginResource(id);
                return (resource != null) ? resource.getIntArray(id) : IreaderApplication.getInstance().mResources.getIntArray(id);
            } catch (Exception ex) {
                return IreaderApplication.getInstance().mResources.getIntArray(id);
            }
        }
    }

    /**
     * Integer lookup along the standard chain. A NotFoundException from the host step reaches the
     * caller.
     */
    @Override
    public int getInteger(@IntegerRes int id) throws NotFoundException {
        try {
            checkResourceId(id);
            return super.getInteger(id);
        } catch (NotFoundException e) {
            try {
                Resources resource = PluginUtil.getPluginResource(id);
                return (resource != null) ? resource.getInteger(id) : IreaderApplication.getInstance().mResources.getInteger(id);
            } catch (Exception ex) {
                return IreaderApplication.getInstance().mResources.getInteger(id);
            }
        }
    }

    /**
     * The parser reads XML from the assets of whichever Resources answered. The caller owns it and
     * closes it as with any XmlResourceParser.
     */
    @Override
    public XmlResourceParser getLayout(int id) throws NotFoundException {
        try {
            checkResourceId(id);
            return super.getLayout(id);
        } catch (NotFoundException e) {
            try {
                Resources resource = PluginUtil.getPluginResource(id);
                return (resource != null) ? resource.getLayout(id) : IreaderApplication.getInstance().mResources.getLayout(id);
            } catch (Exception ex) {
                return IreaderApplication.getInstance().mResources.getLayout(id);
            }
        }
    }

    /**
     * The array comes from the first Resources in the chain that resolves the id, and entries are
     * never merged across steps.
     */
    @NonNull
    @Override
    public String[] getStringArray(@ArrayRes int id) throws NotFoundException {
        try {
            checkResourceId(id);
            return super.getStringArray(id);
        } catch (NotFoundException e) {
            try {
                Resources resource = PluginUtil.getPluginResource(id);
                return (resource != null) ? resource.getStringArray(id) : IreaderApplication.getInstance().mResources.getStringArray(id);
            } catch (Exception ex) {
                return IreaderApplication.getInstance().mResources.getStringArray(id);
            }
        }
    }

    /**
     * This and the next three getters describe an id rather than load a value. The answer comes
     * from the first Resources in the chain that knows the id, so names and package reflect that
     * Resources' resource table.
     */
    @Override
    public String getResourceName(int resid) throws NotFoundException {
        try {
            checkResourceId(resid);
            return super.getResourceName(resid);
        } catch (NotFoundException e) {
            try {
                Resources resource = PluginUtil.getPluginResource(resid);
                return (resource != null) ? resource.getResourceName(resid) : IreaderApplication.getInstance().mResources.getResourceName(resid);
            } catch (Exception ex) {
                return IreaderApplication.getInstance().mResources.getResourceName(resid);
            }
        }
    }

    /**
     * Gives the type part of the id's name from whichever step resolves it; failure follows the
     * same chain as getResourceName.
     */
    @Override
    public String getResourceTypeName(@AnyRes int resid) throws NotFoundException {
        try {
            checkResourceId(resid);
            return super.getResourceTypeName(resid);
        } catch (NotFoundException e) {
            try {
                Resources resource = PluginUtil.getPluginResource(resid);
                return (resource != null) ? resource.getResourceTypeName(resid) : IreaderApplication.getInstance().mResources.getResourceTypeName(resid);
            } catch (Exception ex) {
                return IreaderApplication.getInstance().mResources.getResourceTypeName(resid);
            }
        }
    }

    /**
     * Gives the entry part of the name, without package or type. It uses the same three-step
     * resolution.
     */
    @Override
    public String getResourceEntryName(@AnyRes int resid) throws NotFoundException {
        try {
            checkResourceId(resid);
            return super.getResourceEntryName(resid);
        } catch (NotFoundException e) {
            try {
                Resources resource = PluginUtil.getPluginResource(resid);
                return (resource != null) ? resource.getResourceEntryName(resid) : IreaderApplication.getInstance().mResources.getResourceEntryName(resid);
            } catch (Exception ex) {
                return IreaderApplication.getInstance().mResources.getResourceEntryName(resid);
            }
        }
    }

    /**
     * Gives the package that owns the id, as reported by the first Resources in the chain able to
     * resolve it.
     */
    @Override
    public String getResourcePackageName(@AnyRes int resid) throws NotFoundException {
        try {
            checkResourceId(resid);
            return super.getResourcePackageName(resid);
        } catch (NotFoundException e) {
            try {
                Resources resource = PluginUtil.getPluginResource(resid);
                return (resource != null) ? resource.getResourcePackageName(resid) : IreaderApplication.getInstance().mResources.getResourcePackageName(resid);
            } catch (Exception ex) {
                return IreaderApplication.getInstance().mResources.getResourcePackageName(resid);
            }
        }
    }

    /**
     * Formatting with formatArgs is done by the answering Resources after its own string lookup.
     * The arguments are forwarded unchanged at each step.
     */
    @NonNull
    @Override
    public String getString(@StringRes int id, Object... formatArgs) throws NotFoundException {
        try {
            checkResourceId(id);
            return super.getString(id, formatArgs);
        } catch (NotFoundException e) {
            try {
                Resources resource = PluginUtil.getPluginResource(id);
                return (resource != null) ? resource.getString(id, formatArgs) : IreaderApplication.getInstance().mResources.getString(id, formatArgs);
            } catch (Exception ex) {
                return IreaderApplication.getInstance().mResources.getString(id, formatArgs);
            }
        }
    }

    /**
     * Id 0 returns an empty string without any lookup, matching the empty-value shortcuts in
     * getDrawable(int) and getColorStateList.
     */
    @Override
    public String getString(int id) throws NotFoundException {
        try {
            if (id == 0)
                return "";
            else {
                checkResourceId(id);
                return super.getString(id);
            }
        } catch (NotFoundException e) {
            try {
                Resources resource = PluginUtil.getPluginResource(id);
                return (resource != null) ? resource.getString(id) : IreaderApplication.getInstance().mResources.getString(id);
            } catch (Exception ex) {
                return IreaderApplication.getInstance().mResources.getString(id);
            }
        }
    }

    /**
     * Which plural form is chosen for quantity depends on the configuration of whichever Resources
     * answers.
     */
    @NonNull
    @Override
    public String getQuantityString(@PluralsRes int id, int quantity) throws NotFoundException {
        try {
            checkResourceId(id);
            return super.getQuantityString(id, quantity);
        } catch (NotFoundException e) {
            try {
                Resources resource = PluginUtil.getPluginResource(id);
                return (resource != null) ? resource.getQuantityString(id, quantity) : IreaderApplication.getInstance().mResources.getQuantityString(id, quantity);
            } catch (Exception ex) {
                return IreaderApplication.getInstance().mResources.getQuantityString(id, quantity);
            }
        }
    }

    /**
     * Picks the plural form for quantity and then formats it with formatArgs, both inside the
     * answering Resources.
     */
    @NonNull
    @Override
    public String getQuantityString(@PluralsRes int id, int quantity, Object... formatArgs) throws NotFoundException {
        try {
            checkResourceId(id);
            return super.getQuantityString(id, quantity, formatArgs);
        } catch (NotFoundException e) {
            try {
                Resources resource = PluginUtil.getPluginResource(id);
                return (resource != null) ? resource.getQuantityString(id, quantity, formatArgs) : IreaderApplication.getInstance().mResources.getQuantityString(id, quantity, formatArgs);
            } catch (Exception ex) {
                return IreaderApplication.getInstance().mResources.getQuantityString(id, quantity, formatArgs);
            }
        }
    }

    /**
     * Like getQuantityString but keeps styled text. It has the same chain and the same reliance on
     * the answering Resources' configuration.
     */
    @NonNull
    @Override
    public CharSequence getQuantityText(@PluralsRes int id, int quantity) throws NotFoundException {
        try {
            checkResourceId(id);
            return super.getQuantityText(id, quantity);
        } catch (NotFoundException e) {
            try {
                Resources resource = PluginUtil.getPluginResource(id);
                return (resource != null) ? resource.getQuantityText(id, quantity) : IreaderApplication.getInstance().mResources.getQuantityText(id, quantity);
            } catch (Exception ex) {
                return IreaderApplication.getInstance().mResources.getQuantityText(id, quantity);
            }
        }
    }

    /**
     * def is passed unchanged to every step. The chain advances only when a step throws
     * NotFoundException.
     */
    @Override
    public CharSequence getText(@StringRes int id, CharSequence def) {
        try {
            checkResourceId(id);
            return super.getText(id, def);
        } catch (NotFoundException e) {
            try {
                Resources resource = PluginUtil.getPluginResource(id);
                return (resource != null) ? resource.getText(id, def) : IreaderApplication.getInstance().mResources.getText(id, def);
            } catch (Exception ex) {
                return IreaderApplication.getInstance().mResources.getText(id, def);
            }
        }
    }

    /**
     * Returns styled text. Unlike getString(int), it has no id-0 shortcut, so id 0 runs the full
     * chain.
     */
    @Override
    public CharSequence getText(int id) throws NotFoundException {
        try {
            checkResourceId(id);
            return super.getText(id);
        } catch (NotFoundException e) {
            try {
                Resources resource = PluginUtil.getPluginResource(id);
                return (resource != null) ? resource.getText(id) : IreaderApplication.getInstance().mResources.getText(id);
            } catch (Exception ex) {
                return IreaderApplication.getInstance().mResources.getText(id);
            }
        }
    }

    /**
     * Returns styled entries from the first Resources in the chain that resolves the array.
     */
    @NonNull
    @Override
    public CharSequence[] getTextArray(@ArrayRes int id) throws NotFoundException {
        try {
            checkResourceId(id);
            return super.getTextArray(id);
        } catch (NotFoundException e) {
            try {
                Resources resource = PluginUtil.getPluginResource(id);
                return (resource != null) ? resource.getTextArray(id) : IreaderApplication.getInstance().mResources.getTextArray(id);
            } catch (Exception ex) {
                return IreaderApplication.getInstance().mResources.getTextArray(id);
            }
        }
    }

    /**
     * Same parser ownership as getLayout: the caller closes the parser, which reads from the
     * answering Resources' assets.
     */
    @Override
    public XmlResourceParser getXml(@XmlRes int id) throws NotFoundException {
        try {
            checkResourceId(id);
            return super.getXml(id);
        } catch (NotFoundException e) {
            try {
                Resources resource = PluginUtil.getPluginResource(id);
                return (resource != null) ? resource.getXml(id) : IreaderApplication.getInstance().mResources.getXml(id);
            } catch (Exception ex) {
                return IreaderApplication.getInstance().mResources.getXml(id);
            }
        }
    }

    /**
     * base scales a plain fraction and pbase a parent-relative one. For example, a stored 50%p
     * with pbase 200 gives 100, and a stored 25% with base 80 gives 20.
     */
    @Override
    public float getFraction(@FractionRes int id, int base, int pbase) {
        try {
            checkResourceId(id);
            return super.getFraction(id, base, pbase);
        } catch (NotFoundException e) {
            try {
                Resources resource = PluginUtil.getPluginResource(id);
                return (resource != null) ? resource.getFraction(id, base, pbase) : IreaderApplication.getInstance().mResources.getFraction(id, base, pbase);
            } catch (Exception ex) {
                return IreaderApplication.getInstance().mResources.getFraction(id, base, pbase);
            }
        }
    }

    /**
     * Decodes the raw resource into a Movie using a stream from whichever Resources answers.
     */
    @Override
    public Movie getMovie(@RawRes int id) throws NotFoundException {
        try {
            checkResourceId(id);
            return super.getMovie(id);
        } catch (NotFoundException e) {
            try {
                Resources resource = PluginUtil.getPluginResource(id);
                return (resource != null) ? resource.getMovie(id) : IreaderApplication.getInstance().mResources.getMovie(id);
            } catch (Exception ex) {
                return IreaderApplication.getInstance().mResources.getMovie(id);
            }
        }
    }

    /**
     * The caller owns and must close the returned stream. It is opened on the assets of the step
     * that resolved the id.
     */
    @Override
    public InputStream openRawResource(@RawRes int id) throws NotFoundException {
        try {
            checkResourceId(id);
            return super.openRawResource(id);
        } catch (NotFoundException e) {
            try {
                Resources resource = PluginUtil.getPluginResource(id);
                return (resource != null) ? resource.openRawResource(id) : IreaderApplication.getInstance().mResources.openRawResource(id);
            } catch (Exception ex) {
                return IreaderApplication.getInstance().mResources.openRawResource(id);
            }
        }
    }

    /**
     * value is filled as a side effect by the answering step, which also opens the stream. The
     * caller must close the stream.
     */
    @Override
    public InputStream openRawResource(@RawRes int id, TypedValue value) throws NotFoundException {
        try {
            checkResourceId(id);
            return super.openRawResource(id, value);
        } catch (NotFoundException e) {
            try {
                Resources resource = PluginUtil.getPluginResource(id);
                return (resource != null) ? resource.openRawResource(id, value) : IreaderApplication.getInstance().mResources.openRawResource(id, value);
            } catch (Exception ex) {
                return IreaderApplication.getInstance().mResources.openRawResource(id, value);
            }
        }
    }

    /**
     * The returned descriptor belongs to the caller and is closed after use. It comes from the
     * answering Resources' assets.
     */
    @Override
    public AssetFileDescriptor openRawResourceFd(@RawRes int id) throws NotFoundException {
        try {
            checkResourceId(id);
            return super.openRawResourceFd(id);
        } catch (NotFoundException e) {
            try {
                Resources resource = PluginUtil.getPluginResource(id);
                return (resource != null) ? resource.openRawResourceFd(id) : IreaderApplication.getInstance().mResources.openRawResourceFd(id);
            } catch (Exception ex) {
                return IreaderApplication.getInstance().mResources.openRawResourceFd(id);
            }
        }
    }

    /**
     * Updates only this object through its parent. The plugin and host Resources used as fallbacks
     * keep their own configuration and metrics.
     */
    @Override
    public void updateConfiguration(Configuration config, DisplayMetrics metrics) {
        super.updateConfiguration(config, metrics);
    }

    /**
     * Catches Throwable, so any failure in the parent call triggers the fallback, not only
     * NotFoundException.
     */
    @Override
    public DisplayMetrics getDisplayMetrics() {
        try {
            return super.getDisplayMetrics();
        } catch (Throwable tr) { // fall back to reading the metrics from the default display
            // Built fresh so the fallback never returns null. If the display cannot be read, its
            // fields keep their constructor defaults.
            DisplayMetrics metrics = new DisplayMetrics();
            try {
                // Reads metrics from the default display through the application context from APP,
                // so the values describe the whole display rather than any window.
                WindowManager windowManager = (WindowManager) APP.getAppContext().getSystemService(Context.WINDOW_SERVICE);
                if (windowManager.getDefaultDisplay() != null) {
                    Display display = windowManager.getDefaultDisplay();
                    display.getMetrics(metrics);
                }
            } catch (Throwable e) {
                // The failure is only logged, and the caller still receives the metrics object.
                LOG.E("getDisplayMetrics", e.getMessage());
            }
            return metrics;
        }
    }
}
