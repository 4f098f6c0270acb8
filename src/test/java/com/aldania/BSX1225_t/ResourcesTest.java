/*
 * Robolectric tests that check the app's R constants against the resources it actually loads. Each
 * test walks one nested R class by reflection, so a newly added resource is checked without
 * editing the tests. The tests cover the label and icon, the view type behind each id, each
 * drawable's size, each colour's channels, and the round trip between a constant and its name.
 * They share only the Context and Resources fields and need no call order.
 */
package com.aldania.BSX1225_t;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.res.Resources;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.webkit.WebView;
import android.widget.*;
import java.lang.reflect.Field;
import java.util.Map;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The jobs of target/BSX1225_t.apk, which Robolectric loads as the device. */
@RunWith(RobolectricTestRunner.class)
public class ResourcesTest {
    private static final String PACKAGE = "com.aldania.BSX1225_t";
    /**
     * Each pattern is matched against a whole word with String.matches, so "tv" matches but "tvx"
     * does not. No word fits two patterns, so the map's unspecified order never changes a result.
     */
    private static final Map<Class<?>, String> KINDS = Map.of(LinearLayout.class, "ll", RelativeLayout.class, "rl",
            TextView.class, "tv|title|des|cta|content", ImageView.class, "img|icon|miv|close|colse|switch",
            ProgressBar.class, "pb|progressBar", WebView.class, "wv|webview", View.class, "parent");
    /**
     * JUnit builds a new instance for every test, so each test reads the application of its own
     * Robolectric environment.
     */
    private final Context context = RuntimeEnvironment.getApplication();
    private final Resources resources = context.getResources();

    @Test
    public void applicationHasItsNameAndIcon() throws Exception {
        ApplicationInfo info = context.getPackageManager().getApplicationInfo(PACKAGE, 0);
        assertEquals(resources.getString(R.string.app_name), info.loadLabel(context.getPackageManager()));
        // This passes only if the manifest points straight at R.drawable.icon rather than at some
        // other drawable.
        assertEquals(R.drawable.icon, info.icon);
    }

    @Test
    public void eachIdIsAViewOfItsKindInItsLayout() throws Exception {
        Map<String, Integer> layouts = Map.of("mobvista_playercommon_", R.layout.mobvista_playercommon_player_view,
                "reward_activity_ad_end_hor_", R.layout.mobvista_reward_activity_ad_end_hor,
                "reward_activity_ad_end_land_", R.layout.mobvista_reward_activity_ad_end_land,
                "mobvista_reward_vast_end_", R.layout.mobvista_reward_activity_ad_vast_end);
        for (Field id : R.id.class.getFields()) {
            // This is the fallback layout. No prefix in the map starts another, so at most one
            // prefix can replace it.
            int layout = R.layout.mobvista_reward_activity_mvrewardvideo;
            for (String prefix : layouts.keySet()) {
                if (id.getName().startsWith(prefix)) layout = layouts.get(prefix);
            }
            // If the layout lacks the id, findViewById returns null. isInstance(null) is false, so
            // the failure message then reads "is null".
            View view = LayoutInflater.from(context).inflate(layout, null).findViewById(id.getInt(null));
            assertTrue(id.getName() + " is " + view, kindOf(id.getName()).isInstance(view));
        }
    }

    /** What a view's own name, once its holder's id is taken off, says: its last kind word, or a leading ll or rl. */
    private static Class<?> kindOf(String name) {
        String own = name;
        // Every other id is tried as a holder, and the longest matching one wins. For a name
        // a_ll_tv with ids a and a_ll, the prefix a_ll_ leaves tv. A name never strips itself,
        // because the prefix adds "_".
        for (Field holder : R.id.class.getFields()) {
            String prefix = holder.getName() + "_";
            if (name.startsWith(prefix) && name.length() - prefix.length() < own.length()) own = name.substring(prefix.length());
        }
        Class<?> kind = View.class;
        // A later kind word overrides an earlier one, so title_tv gives TextView and foo stays
        // View. Stopping at ll or rl lets a leading container word decide, so ll_title gives
        // LinearLayout.
        for (String word : own.split("_")) {
            for (Map.Entry<Class<?>, String> entry : KINDS.entrySet()) {
                if (word.matches(entry.getValue())) kind = entry.getKey();
            }
            if (word.matches("ll|rl")) break;
        }
        return kind;
    }

    @Test
    public void eachDrawableLoads() throws Exception {
        for (Field drawable : R.drawable.class.getFields()) {
            // Drawables with no intrinsic size report -1, so they fail here.
            assertTrue(drawable.getName(), resources.getDrawable(drawable.getInt(null), null).getIntrinsicWidth() > 0);
        }
    }

    @Test
    public void eachColourIsTheOneItsNameSays() throws Exception {
        for (Field colour : R.color.class.getFields()) {
            String name = colour.getName();
            int value = resources.getColor(colour.getInt(null), null);
            int red = Color.red(value), green = Color.green(value), blue = Color.blue(value);
            if (name.endsWith("_black")) assertEquals(name, Color.BLACK, value);
            if (name.endsWith("_white")) assertEquals(name, Color.WHITE, value);
            if (name.endsWith("_black_transparent")) assertTrue(name, red + green + blue == 0 && Color.alpha(value) < 255);
            // The modulo rejects 0 and 255, so pure black and pure white do not count as gray.
            // Alpha is not checked.
            if (name.endsWith("_gray")) assertTrue(name, red == green && green == blue && red % 255 != 0);
            // For 0x00C853, green 200 exceeds red plus blue (0 + 83), so it passes.
            if (name.endsWith("_green")) assertTrue(name, green > red + blue);
        }
    }

    @Test
    public void eachConstantIsFoundByItsName() throws Exception {
        for (Class<?> type : R.class.getClasses()) {
            for (Field constant : type.getFields()) {
                // The nested class's simple name, such as string or drawable, is used as the
                // resource type in both lookups.
                String name = constant.getName(), kind = type.getSimpleName();
                assertEquals(name, constant.getInt(null), resources.getIdentifier(name, kind, PACKAGE));
                assertEquals(PACKAGE + ":" + kind + "/" + name, resources.getResourceName(constant.getInt(null)));
            }
        }
    }
}
