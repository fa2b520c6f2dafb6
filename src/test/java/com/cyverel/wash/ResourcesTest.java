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

    private static Set<String> names(Class<?> type) {
        Set<String> names = new HashSet<>();
        for (Field field : type.getFields()) {
            names.add(field.getName());
        }
        return names;
    }

    private static int value(Class<?> type, String name) throws Exception {
        return type.getField(name).getInt(null);
    }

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
        for (Field field : Manifest.permission.class.getFields()) {
            named.add((String) field.get(null));
        }
        assertEquals(named, declared);
        assertEquals(Manifest.permission.JPUSH_MESSAGE, pm.getPermissionInfo(Manifest.permission.JPUSH_MESSAGE, 0).name);
        assertThrows(PackageManager.NameNotFoundException.class,
                () -> pm.getPermissionInfo("com.cyverel.wash.permission.UNDECLARED", 0));
    }

    @Test
    public void everyIdOfRResolvesToItsTypeAndName() throws Exception {
        for (Class<?> type : R.class.getClasses()) {
            for (String name : names(type)) {
                int id = value(type, name);
                assertEquals(name, type.getSimpleName(), res.getResourceTypeName(id));
                assertEquals(name, res.getResourceEntryName(id));
            }
        }
    }

    @Test
    public void onlyTheDialogThemesFloat() {
        int[] floating = {android.R.attr.windowIsFloating};
        for (int style : new int[] {R.style.dialogBox, R.style.mo_alipay_AlertDialog}) {
            TypedArray theme = app.obtainStyledAttributes(style, floating);
            assertTrue(theme.getBoolean(0, false));
            theme.recycle();
        }
        TypedArray theme = app.obtainStyledAttributes(R.style.AppTheme, floating);
        assertFalse(theme.getBoolean(0, true));
        theme.recycle();
    }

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
        for (String name : names(R.layout.class)) {
            collectIds(inflater.inflate(value(R.layout.class, name), null), found);
        }
        for (String name : names(R.id.class)) {
            int id = value(R.id.class, name);
            if (id > R.id.search_book_contents_succeeded) {
                assertTrue(name, found.contains(id));
            }
        }
    }

    @Test
    public void drawablesRawAndAnimLoad() throws Exception {
        for (String name : names(R.drawable.class)) {
            assertNotNull(name, app.getDrawable(value(R.drawable.class, name)));
        }
        for (String name : names(R.raw.class)) {
            try (InputStream sound = res.openRawResource(value(R.raw.class, name))) {
                assertTrue(name, sound.read() >= 0);
            }
        }
        assertTrue(AnimationUtils.loadAnimation(app, R.anim.loading) instanceof RotateAnimation);
    }
}
