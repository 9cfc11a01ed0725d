/*
 * Robolectric tests of ParamsUtil that judge it by what it returns and what it leaves in
 * preferences and files. They cover a first-in first-out queue of wallet orders, the channel read
 * from an APK entry with a fallback, a UUID kept in an external file and in preferences, an
 * account list where a resaved user moves last, and the input validators. newInstall nulls the
 * static caches by reflection before each test, and tests call it, or clear one field, whenever
 * ParamsUtil must read from storage rather than from its cache.
 */
package com.pritedor.xzc.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.os.Environment;

import org.json.JSONArray;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.util.Base64;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

/** ParamsUtil's rules. Its caches are statics that outlive a test: each test starts as a new install. */
@RunWith(RobolectricTestRunner.class)
public class ParamsUtilTest {
    private final Context context = RuntimeEnvironment.getApplication();

    @Before
    public void newInstall() throws Exception {
        // Nulling these makes the next getter look again; without it, the fallback half of the
        // channel test would still see the cached 77.
        for (String name : new String[]{"sChannelId", "sChannelName", "sUUID"}) {
            clear(ParamsUtil.class, name);
        }
        // PreferenceUtil keeps its SharedPreferences in a static as well, which is cleared the
        // same way.
        clear(PreferenceUtil.class, "sharedPreferences");
    }

    @Test
    public void walletOrdersFirstInFirstOut() {
        // Orders come out in save order and each get removes the order it returns: PT1 with
        // token1, then PT2, then null once the queue is empty.
        ParamsUtil.saveWalletOrderId(context, "PT1", "token1");
        ParamsUtil.saveWalletOrderId(context, "PT2", "token2");
        ParamsUtil.missingOrder first = ParamsUtil.getWalletOrderId(context);
        assertEquals("PT1", first.pt_order_num);
        assertEquals("token1", first.purchaseToken);
        assertEquals("PT2", ParamsUtil.getWalletOrderId(context).pt_order_num);
        assertNull(ParamsUtil.getWalletOrderId(context));
    }

    @Test
    public void channelFromApkEntryElseManifest() throws Exception {
        // An entry named channel_<name>___<id> under META-INF gives both values, split at the
        // triple underscore: here the name is gp_com.example.pkg and the id is 77.
        apk("META-INF/channel_gp_com.example.pkg___77");
        assertEquals("77", ParamsUtil.getChannelId(context));
        assertEquals("gp_com.example.pkg", ParamsUtil.getChannelName(context));

        // A second install whose APK has no channel entry gets the fallback: id gp_1 and, as the
        // name, the app's package.
        newInstall();
        apk("classes.dex");
        assertEquals("gp_1", ParamsUtil.getChannelId(context));
        assertEquals("com.lanbevex.maiji", ParamsUtil.getChannelName(context));
    }

    @Test
    public void uuidFromFileThenPreferencesThenNew() throws Exception {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        File file = new File(FileUtil.getExternalStoragePath() + "/.mggame/mg.txt");
        assertTrue(file.getParentFile().mkdirs()); // FileUtil makes no folder: the device has it
        // With no file and no stored value, getUUID makes a new id of 32 lowercase hex digits and
        // writes it both to the file and to the uuid_key preference.
        String made = ParamsUtil.getUUID(context);
        assertTrue(made.matches("[0-9a-f]{32}"));
        assertEquals(made, FileUtil.readFile(file));
        assertEquals(made, PreferenceUtil.getString(context, "uuid_key"));

        // The file wins over the preference: once the cache is cleared, the file's text is
        // returned and copied into uuid_key.
        FileUtil.saveInfoInFile(file, "fromfile");
        clear(ParamsUtil.class, "sUUID");
        assertEquals("fromfile", ParamsUtil.getUUID(context));
        assertEquals("fromfile", PreferenceUtil.getString(context, "uuid_key"));

        // With the file gone, the preference value is returned and written back to the file.
        assertTrue(file.delete());
        clear(ParamsUtil.class, "sUUID");
        assertEquals("fromfile", ParamsUtil.getUUID(context));
        assertEquals("fromfile", FileUtil.readFile(file));

        // The 1023 one-byte x's put é's two UTF-8 bytes at positions 1024 and 1025, one in each
        // buffer, and the result must still decode to é.
        String text = "x".repeat(1023) + "é"; // the last character spans readFile's 1024-byte buffers
        FileUtil.saveInfoInFile(file, text);
        clear(ParamsUtil.class, "sUUID");
        assertEquals(text, ParamsUtil.getUUID(context));
    }

    @Test
    public void resavedUserMovesToTheEnd() throws Exception {
        // Saving alice1 again drops her first entry and appends the new one, so two accounts
        // remain: bobby1 first, and alice1 last with new123.
        ParamsUtil.saveUserInfo(context, "alice1", "old123");
        ParamsUtil.saveUserInfo(context, "bobby1", "bob123");
        ParamsUtil.saveUserInfo(context, "alice1", "new123");
        String stored = PreferenceUtil.getString(context, "accountInfo");
        // The preference holds Base64 of the account array's UTF-8 JSON text.
        JSONArray accounts = new JSONArray(new String(Base64.getDecoder().decode(stored), "UTF-8"));
        assertEquals(2, accounts.length());
        assertEquals("bobby1", accounts.getJSONObject(0).getString("username"));
        assertEquals("alice1", accounts.getJSONObject(1).getString("username"));
        assertEquals("new123", accounts.getJSONObject(1).getString("password"));
    }

    @Test
    public void validatorsEdges() {
        assertTrue(ParamsUtil.isEmail("a.b-c_d@mail.example.com"));
        assertFalse(ParamsUtil.isEmail("a@b"));
        assertFalse(ParamsUtil.isEmail("a@b.c"));
        assertFalse(ParamsUtil.isPassword("12345"));
        assertTrue(ParamsUtil.isPassword("123456"));
        assertTrue(ParamsUtil.isPassword("123456789012"));
        assertFalse(ParamsUtil.isPassword("1234567890123"));
        assertTrue(ParamsUtil.isVerifyCode("0123"));
        assertFalse(ParamsUtil.isVerifyCode("123"));
        assertFalse(ParamsUtil.isVerifyCode("12345"));
        assertTrue(ParamsUtil.isUserNameCorrect("ab_123"));
        assertTrue(ParamsUtil.isUserNameCorrect("abcdefghij0123456789"));
        assertFalse(ParamsUtil.isUserNameCorrect("ab123"));
        assertFalse(ParamsUtil.isUserNameCorrect("abcdefghij0123456789x"));
        assertTrue(ParamsUtil.isPasswordCorrect("Pass_1"));
        assertFalse(ParamsUtil.isPasswordCorrect("pass 1"));
        assertTrue(ParamsUtil.isMobile("13800138000"));
        assertFalse(ParamsUtil.isMobile("12800138000"));
        assertFalse(ParamsUtil.isMobile("1380013800"));
    }

    /**
     * Writes a temporary zip with one empty entry of the given name and points the application's
     * sourceDir at it, so ParamsUtil reads that file as the installed APK.
     */
    private void apk(String entry) throws Exception {
        File file = File.createTempFile("app", ".apk");
        file.deleteOnExit();
        try (ZipOutputStream zip = new ZipOutputStream(new FileOutputStream(file))) {
            zip.putNextEntry(new ZipEntry(entry));
            zip.closeEntry();
        }
        context.getApplicationInfo().sourceDir = file.getPath();
    }

    /**
     * Passing null as the receiver to set works only for a static field.
     */
    private static void clear(Class<?> cls, String name) throws Exception {
        Field field = cls.getDeclaredField(name);
        field.setAccessible(true);
        field.set(null, null);
    }
}
