package com.torbedor.iReader.plugin;

import android.content.res.ColorStateList;
import android.content.res.Resources;
import android.util.TypedValue;

import com.chaozh.xincao.qumixiaoshuo.R;
import com.torbedor.iReader.app.IreaderApplication;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.fail;

/** PluginResources asks its own assets, then the plug-in's Resources, then the host's. */
@RunWith(RobolectricTestRunner.class)
public class PluginResourcesTest {

    /** A real Resources that counts the lookups it is asked for. */
    static class PluginRes extends Resources {
        int asked;
        Theme theme;

        PluginRes(Resources base) {
            super(base.getAssets(), base.getDisplayMetrics(), base.getConfiguration());
        }

        @Override
        public CharSequence getText(int id) throws NotFoundException {
            asked++;
            return super.getText(id);
        }

        @Override
        public int getColor(int id, Theme theme) throws NotFoundException {
            asked++;
            return super.getColor(id, theme);
        }

        @Override
        public ColorStateList getColorStateList(int id, Theme theme) throws NotFoundException {
            this.theme = theme;
            return super.getColorStateList(id, theme);
        }
    }

    @After
    public void tearDown() {
        PluginUtil.registerPlugin(0x7f, null);
        PluginUtil.registerPlugin(0x01, null);
    }

    @Test
    public void fallsBackToPluginThenHost() {
        Resources host = IreaderApplication.getInstance().mResources;
        Resources system = Resources.getSystem();
        // Built on the framework's assets only, so the app's ids miss locally.
        PluginResources res = new PluginResources(system.getAssets(), system.getDisplayMetrics(), system.getConfiguration());
        String cancel = host.getString(R.string.cancel);

        assertEquals(cancel, res.getString(R.string.cancel)); // no plug-in: the host answers

        PluginRes plugin = new PluginRes(host);
        PluginUtil.registerPlugin(0x7f, plugin);
        assertEquals(cancel, res.getString(R.string.cancel));
        assertEquals(host.getColor(R.color.white), res.getColor(R.color.white));
        assertEquals(2, plugin.asked);
        Resources.Theme theme = host.newTheme();
        res.getColorStateList(R.color.white, theme);
        assertSame(theme, plugin.theme); // the themed form hands its theme on to the plug-in

        // A plug-in that lacks the id: the host answers.
        PluginRes empty = new PluginRes(system);
        PluginUtil.registerPlugin(0x7f, empty);
        assertEquals(cancel, res.getString(R.string.cancel));
        assertEquals(1, empty.asked);

        // Found locally: no plug-in is asked.
        PluginUtil.registerPlugin(0x01, plugin);
        assertEquals(system.getString(android.R.string.ok), res.getString(android.R.string.ok));
        assertEquals(2, plugin.asked);

        // By name: local, then the host.
        TypedValue value = new TypedValue();
        res.getValue(host.getResourceName(R.string.cancel), value, true);
        assertEquals(cancel, String.valueOf(value.string));
        assertEquals(R.string.cancel, res.getIdentifier("cancel", "string", host.getResourcePackageName(R.string.cancel)));

        // Missing everywhere: the host's exception reaches the caller.
        try {
            res.getString(R.string.cancel | 0xffff);
            fail();
        } catch (Resources.NotFoundException expected) {
        }
    }
}
