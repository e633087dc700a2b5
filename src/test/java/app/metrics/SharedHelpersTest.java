package app.metrics;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Context;
import android.database.MatrixCursor;
import android.preference.PreferenceManager;

import app.cache.CacheIndex;
import app.collection.ArrayUtils;
import app.collection.ObjectMap;
import app.util.ServiceHandle;

import com.talbemex.corvallis.utilities.AppInitProvider;
import com.talbemex.dms.internal.SdkInitProvider;

import java.io.File;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import state.EnumOrdinals;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class SharedHelpersTest {

    @Before
    public void setUp() {
        Robolectric.setupContentProvider(SdkInitProvider.class);
        Robolectric.setupContentProvider(AppInitProvider.class);
    }

    /** Removes an id the way StoreService.takeRegisteredObject does. */
    private static void take(ObjectMap map, long id) {
        int index = ArrayUtils.binarySearch(map.keys, map.size, id);
        map.values[index] = ObjectMap.DELETED;
        map.garbage = true;
    }

    /** Each registered object gets its own id, never -1, and is found by it until taken. */
    @Test
    public void registryIdsFindTheirObjectsUntilTaken() {
        ServiceHandle registry = new ServiceHandle(1);
        Object[] objects = new Object[25];
        long[] ids = new long[25];
        for (int i = 0; i < 25; i++) {
            objects[i] = new Object();
            ids[i] = registry.register(objects[i]);
            assertTrue(ids[i] != -1L);
        }
        for (int i = 0; i < 25; i += 2) {
            take(registry.objects, ids[i]);
        }
        // Growing past the first arrays compacts the taken slots; later ids stay distinct.
        for (int i = 0; i < 20; i++) {
            assertTrue(registry.register("more" + i) > ids[24]);
        }
        for (int i = 0; i < 25; i++) {
            Object found = registry.objects.get(ids[i], null);
            if (i % 2 == 0) {
                assertNull(found);
            } else {
                assertSame(objects[i], found);
            }
        }
    }

    /** An unboxed enum value is ordinal + 1, so a camera error code survives the trip as an ordinal. */
    @Test
    public void enumHelpersMapValuesAndOrdinals() {
        assertArrayEquals(new int[] {1, 2, 3}, EnumOrdinals.values(3));
        for (int code = 1; code <= 8; code++) {
            assertEquals(code, EnumOrdinals.values(8)[EnumOrdinals.ordinal(code)]);
        }
        assertThrows(NullPointerException.class, () -> EnumOrdinals.ordinal(0));
        assertEquals(2, q.DistanceMode.distanceToNative(3));
        assertEquals(0, net.ConnectivityState.toNative(1));
        assertThrows(IllegalArgumentException.class, () -> net.ConnectivityState.toNative(4));
    }

    /** Unstored settings take their bool resource, or false without one; a stored value wins. */
    @Test
    public void settingsDefaultToTheirResources() {
        assertTrue(SettingsStore.getBoolean("dm_readqrcodes"));
        assertFalse(SettingsStore.getBoolean("dm_qaMode"));
        assertFalse(SettingsStore.getBoolean("dm_noSuchSetting"));
        Context context = AppInitProvider.instance.getContext();
        PreferenceManager.getDefaultSharedPreferences(context).edit().putBoolean("dm_readqrcodes", false).commit();
        assertFalse(SettingsStore.getBoolean("dm_readqrcodes"));
        SettingsStore.setRunCount(2);
        assertEquals(2, PreferenceManager.getDefaultSharedPreferences(context).getInt("dm_runCount", -1));
    }

    /** A downloaded KB is kept only when it parses, and keeping it records the download time. */
    @Test
    public void onlyAValidKbIsSaved() {
        assertFalse(Logger.saveIfValid("{not json"));
        assertFalse(new File(Logger.cachedKbPath()).exists());
        assertTrue(Logger.saveIfValid("{\"kbVersion\":\"7\"}"));
        assertEquals("{\"kbVersion\":\"7\"}", Logger.cachedKbContents());
        assertTrue(SdkInitProvider.instance.context.getSharedPreferences("DMSDK", Context.MODE_PRIVATE)
                .getLong("LastKbDownloadTime", 0) > 0);
    }

    /** Columns are found by name or in backticks; a missing one throws. */
    @Test
    public void columnLookup() {
        MatrixCursor cursor = new MatrixCursor(new String[] {"_id", "`PAY_TITLE`"});
        assertEquals(1, Logger.columnIndex(cursor, "PAY_TITLE"));
        assertThrows(IllegalArgumentException.class, () -> Logger.columnIndex(cursor, "PAY_URL"));
    }

    /** A frame whose save was tried goes back to the pool's free list; a token parses. */
    @Test
    public void framePoolAndToken() throws Exception {
        CacheIndex pool = new CacheIndex();
        Object frame = new Object();
        pool.byKey.put("k", frame);
        pool.register("k");
        assertTrue(pool.byKey.isEmpty());
        assertSame(frame, pool.free.get(0));
        CacheIndex token = CacheIndex.parse("{\"token_type\":\"Bearer\",\"access_token\":\"abc\"}");
        assertEquals("Bearer", token.tokenType);
        assertEquals("abc", token.accessToken);
    }
}
