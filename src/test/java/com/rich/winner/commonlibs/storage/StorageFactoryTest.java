/*
 * Checks the key-value store that StorageFactory opens by name. Values written through one handle
 * read back through a second handle of the same name. They do not appear in the default store, and
 * they are gone after clear. Absent keys return the caller's default. Each test initialises
 * CommonLibs with the Robolectric application before opening a store.
 */
package com.rich.winner.commonlibs.storage;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;

import android.app.Application;
import android.os.Bundle;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import com.rich.winner.commonlibs.CommonLibs;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class StorageFactoryTest {

    @Test
    public void namedStoreKeepsValuesUntilCleared() {
        CommonLibs.init(RuntimeEnvironment.getApplication(), false);
        KeyValueStore store = StorageFactory.open("test_kv");
        store.putInt("i", 7);
        // This is 2^40, too big for an int, so it shows that longs round-trip without truncation.
        store.putLong("l", 1L << 40);
        store.putString("s", "text");
        store.putBytes("b", new byte[]{2, 3, 10});

        KeyValueStore again = StorageFactory.open("test_kv");
        assertEquals(7, again.getInt("i", 0));
        assertEquals(1L << 40, again.getLong("l", 0));
        assertEquals("text", again.getString("s", null));
        // Checks only the last byte, 10, of the stored array.
        assertEquals(10, again.getBytes("b", null)[2]);
        // The default store gives back the -1 default for "i", so it does not share keys with
        // "test_kv".
        assertEquals(-1, StorageFactory.openDefault().getInt("i", -1));

        again.clear();
        // The clear went through the second handle and is seen through the first, so both handles
        // read the same data.
        assertEquals(0, store.getInt("i", 0));
        assertEquals("none", store.getString("s", "none"));
        // getBoolean without a default returns false for an absent key.
        assertFalse(store.getBoolean("missing"));
    }

    @Test
    public void absentKeysGiveANullDefaultBack() {
        CommonLibs.init(RuntimeEnvironment.getApplication(), false);
        KeyValueStore store = StorageFactory.open("test_kv");
        assertNull(store.getString("absent", null));
        assertNull(store.getBytes("absent", null));
        assertNull(store.getParcelable("absent", Bundle.class, null));
    }
}
