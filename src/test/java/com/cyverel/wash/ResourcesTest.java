/*
 * Robolectric tests that check the app's packaged manifest and resources against its generated R
 * and Manifest classes. Most tests walk the public static fields of those classes by reflection,
 * so any constant added there is checked without editing the tests. All tests share the test
 * application and its Resources from the two fields below. No test depends on another or on call
 * order.
 */
package com.cyverel.wash;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.PermissionInfo;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.view.animation.RotateAnimation;
import java.io.InputStream;
import java.lang.reflect.Field;
import java.util.HashSet;
import java.util.Set;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ResourcesTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private final Resources res = app.getResources();

    @Test
    public void hostStartsTheAppFromItsManifest() {
        ApplicationInfo info = app.getApplicationInfo();
        assertEquals("com.cyverel.wash", app.getPackageName());
        assertEquals(app.getString(R.string.app_name), info.loadLabel(app.getPackageManager()).toString());
        assertEquals(R.style.AppTheme, info.theme);
        assertEquals(R.drawable.ic_launcher, info.icon);
    }

    @Test
    public void packageDeclaresExactlyTheManifestPermissions() throws Exception {
        PackageManager pm = app.getPackageManager();
        PackageInfo info = pm.getPackageInfo(app.getPackageName(), PackageManager.GET_PERMISSIONS);
        Set<String> declared = new HashSet<>();
        for (PermissionInfo permission : info.permissions) {
            declared.add(permission.name);
        }
        Set<String> named = new HashSet<>();
        // The constants are static, so reading each field needs no instance and a null receiver is
        // passed.
        for (Field field : Manifest.permission.class.getFields()) {
            named.add((String) field.get(null));
        }
        assertEquals(named, declared);
        assertEquals(Manifest.permission.JPUSH_MESSAGE, pm.getPermissionInfo(Manifest.permission.JPUSH_MESSAGE, 0).name);
        // An undeclared name must throw rather than return null, so lookups of declared
        // permissions can be told apart from lookups that fail.
        assertThrows(PackageManager.NameNotFoundException.class,
                () -> pm.getPermissionInfo("com.cyverel.wash.permission.UNDECLARED", 0));
    }

    @Test
    public void everyIdOfRResolvesToItsTypeAndName() throws Exception {
        // getClasses yields the public nested classes such as R.string and R.layout, and each of
        // their int fields is a resource id.
        for (Class<?> type : R.class.getClasses()) {
            for (Field field : type.getFields()) {
                int id = field.getInt(null);
                // The field name is the failure message, so a broken id names its own entry. The
                // type name must equal the nested class name, for example "layout" for R.layout.
                assertEquals(field.getName(), type.getSimpleName(), res.getResourceTypeName(id));
                assertEquals(field.getName(), res.getResourceEntryName(id));
            }
        }
    }

    @Test
    public void onlyTheDialogThemesFloat() {
        // With a one-attribute array, index 0 is windowIsFloating. The defaults are chosen so that
        // an unset attribute fails: false for the dialog styles, true for AppTheme.
        int[] floating = {android.R.attr.windowIsFloating};
        for (int style : new int[] {R.style.dialogBox, R.style.mo_alipay_AlertDialog}) {
            TypedArray theme = app.obtainStyledAttributes(style, floating);
            assertTrue(theme.getBoolean(0, false));
            // Each TypedArray is recycled before the next one is obtained.
            theme.recycle();
        }
        TypedArray theme = app.obtainStyledAttributes(R.style.AppTheme, floating);
        assertFalse(theme.getBoolean(0, true));
        theme.recycle();
    }

    /**
     * Depth-first walk that adds the root and every descendant. Views without an id add
     * View.NO_ID.
     */
    private static void collectIds(View view, Set<Integer> ids) {
        ids.add(view.getId());
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                collectIds(group.getChildAt(i), ids);
            }
        }
    }

    @Test
    public void everyLayoutInflatesAndHoldsTheViewIds() throws Exception {
        LayoutInflater inflater = LayoutInflater.from(app);
        Set<Integer> found = new HashSet<>();
        for (Field layout : R.layout.class.getFields()) {
            // Inflating with a null root still builds the whole tree. A layout that fails to
            // inflate throws and fails the test.
            collectIds(inflater.inflate(layout.getInt(null), null), found);
        }
        for (Field field : R.id.class.getFields()) {
            int id = field.getInt(null);
            // This relies on the numeric order of generated ids. Ids at or below
            // R.id.search_book_contents_succeeded are exempt, and every later id must appear in at
            // least one layout.
            if (id > R.id.search_book_contents_succeeded) {
                assertTrue(field.getName(), found.contains(id));
            }
        }
    }

    @Test
    public void drawablesRawAndAnimLoad() throws Exception {
        for (Field drawable : R.drawable.class.getFields()) {
            assertNotNull(drawable.getName(), app.getDrawable(drawable.getInt(null)));
        }
        for (Field raw : R.raw.class.getFields()) {
            try (InputStream sound = res.openRawResource(raw.getInt(null))) {
                // read() returns -1 only at the end of the stream, so each raw resource must hold
                // at least one byte.
                assertTrue(raw.getName(), sound.read() >= 0);
            }
        }
        // The loading animation must parse to a RotateAnimation, not just load.
        assertTrue(AnimationUtils.loadAnimation(app, R.anim.loading) instanceof RotateAnimation);
    }
}
