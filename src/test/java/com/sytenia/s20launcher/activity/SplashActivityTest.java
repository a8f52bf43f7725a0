/*
 * Robolectric tests for SplashActivity. endAnimation ends the Lottie loader's animation through
 * reflection, which should start HomeActivity without a transition and finish the splash; if the
 * launch fails, the splash stays open and shows a toast. PackResources fakes an installed icon
 * pack whose appfilter maps the test app's activity to one shared drawable. The last test passes
 * that pack in the "apply_icon_pack" extra and checks the icon HomeActivity then draws. The
 * helpers APP, item, start and at come from HomeActivityTest.
 */
package com.sytenia.s20launcher.activity;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.res.Resources;
import android.content.res.XmlResourceParser;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.util.Xml;
import android.widget.TextView;

import com.airbnb.lottie.LottieAnimationView;
import com.sytenia.s20launcher.R;

import E1.IconPackManager;
import model.DesktopItem;
import model.LauncherModel;
import util.ItemLocation;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowPackageManager;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;
import org.xmlpull.v1.XmlPullParser;

import java.io.StringReader;
import java.lang.reflect.Proxy;

@RunWith(RobolectricTestRunner.class)
public class SplashActivityTest {

    /**
     * A single shared instance lets assertSame tell the pack's icon apart from any other drawable.
     */
    static final Drawable PACK_ICON = new ColorDrawable(0xffff0000);

    /** An icon pack's resources: an appfilter that maps com.test.app's activity to pack_icon. */
    static class PackResources extends Resources {
        /**
         * Reusing the app's assets, metrics and configuration lets every lookup not overridden
         * below behave as the app's own resources do.
         */
        PackResources(Resources base) {
            super(base.getAssets(), base.getDisplayMetrics(), base.getConfiguration());
        }

        @Override
        public int getIdentifier(String name, String type, String pkg) {
            // The fixed ids are 1 for appfilter and 2 for pack_icon; any other name gives 0, which
            // Resources uses for "not found".
            return name.equals("appfilter") ? 1 : name.equals("pack_icon") ? 2 : 0;
        }

        @Override
        public XmlResourceParser getXml(int id) {
            try {
                XmlPullParser parser = Xml.newPullParser();
                // The appfilter is rebuilt on each call. It holds one item whose component is the
                // app's flattened "package/class" name inside ComponentInfo{…}, mapped to
                // pack_icon.
                parser.setInput(new StringReader("<resources><item component=\"ComponentInfo{"
                        + HomeActivityTest.APP.getComponent().flattenToString() + "}\" drawable=\"pack_icon\"/></resources>"));
                // Xml.newPullParser returns a plain XmlPullParser, so a dynamic proxy is needed to
                // return it as an XmlResourceParser; each proxied call is forwarded to that
                // parser.
                return (XmlResourceParser) Proxy.newProxyInstance(getClass().getClassLoader(),
                        new Class<?>[]{XmlResourceParser.class}, (proxy, method, args) -> method.invoke(parser, args));
            } catch (Exception e) {
                throw new RuntimeException(e);
            }
        }

        @Override
        public Drawable getDrawable(int id, Theme theme) {
            // Every drawable id, whatever its value, gives the shared PACK_ICON.
            return PACK_ICON;
        }
    }

    static SplashActivity endAnimation(SplashActivity splash) {
        LottieAnimationView loader = splash.findViewById(R.id.as_loader);
        // This reaches the private fields lottieDrawable and animator by name, so it depends on
        // Lottie's internals. notifyEnd on the animator's superclass, with reverse set to false,
        // fires the end listeners without waiting for playback.
        Object animator = ReflectionHelpers.getField(ReflectionHelpers.getField(loader, "lottieDrawable"), "animator");
        ReflectionHelpers.callInstanceMethod(animator.getClass().getSuperclass(), animator, "notifyEnd",
                ClassParameter.from(boolean.class, false));
        return splash;
    }

    @Test
    public void animationEndOpensHomeWithoutAnimation() {
        SplashActivity splash = endAnimation(Robolectric.buildActivity(SplashActivity.class).setup().get());
        Intent home = shadowOf(splash).getNextStartedActivity();
        assertEquals(HomeActivity.class.getName(), home.getComponent().getClassName());
        // The launch must carry FLAG_ACTIVITY_NO_ANIMATION so that no transition plays between the
        // splash and the home screen.
        assertTrue((home.getFlags() & Intent.FLAG_ACTIVITY_NO_ANIMATION) != 0);
        assertTrue(splash.isFinishing());
    }

    @Test
    public void failedLaunchKeepsTheSplash() {
        // With checkActivities on, starting an activity that no longer resolves throws instead of
        // being recorded, and removing HomeActivity makes the launch fail.
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager())
                .removeActivity(new ComponentName(RuntimeEnvironment.getApplication(), HomeActivity.class));
        SplashActivity splash = endAnimation(Robolectric.buildActivity(SplashActivity.class).setup().get());
        assertFalse(splash.isFinishing());
        assertEquals(splash.getString(R.string.toast_cant_launch_activity), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void iconPackFromStartIntentGivesHomeIcons() {
        PackageInfo pack = new PackageInfo();
        pack.packageName = "com.test.pack";
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(pack);
        // This static map in ShadowPackageManager is keyed by package name, so requests for the
        // pack's resources return PackResources.
        ShadowPackageManager.resources.put("com.test.pack", new PackResources(RuntimeEnvironment.getApplication().getResources()));
        DesktopItem app = HomeActivityTest.item(DesktopItem.Type.APP, 0, 0);
        // Saving an app item at desktop cell 0,0 gives HomeActivity an icon to draw there.
        new LauncherModel(RuntimeEnvironment.getApplication()).saveItem(app, 0, ItemLocation.Desktop);

        Robolectric.buildActivity(SplashActivity.class, new Intent().putExtra("apply_icon_pack", "com.test.pack")).setup();
        HomeActivity home = HomeActivityTest.start();
        // Index 1 of getCompoundDrawables is the top drawable, the place where the app's icon is
        // checked.
        assertSame(PACK_ICON, ((TextView) HomeActivityTest.at(home, 0, 0)).getCompoundDrawables()[1]);

        // An unknown package leaves the default icons.
        Robolectric.buildActivity(SplashActivity.class, new Intent().putExtra("apply_icon_pack", "com.unknown")).setup();
        // The check runs against the IconPackManager instance taken from the home context after
        // the unknown pack is applied.
        assertNotSame(PACK_ICON, IconPackManager.getInstance(home).getIcon(HomeActivityTest.APP.getComponent()));
    }
}
