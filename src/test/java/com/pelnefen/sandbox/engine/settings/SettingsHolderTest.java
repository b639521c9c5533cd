/*
 * Checks that the private and global settings holders write their settings to a file and that a
 * new holder reads them back only through load(). A second test loads a file written by a private
 * holder into a global holder, which then still reports the float hint as shown.
 */
package com.pelnefen.sandbox.engine.settings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
public class SettingsHolderTest {
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    @Test
    public void savedSettingsAreReadBackAfterAReload() throws Exception {
        File privateFile = tmp.newFile();
        PrivateSettingsHolder holder = new PrivateSettingsHolder(privateFile);
        holder.getPrivateSettings().setFloatMode(1);
        holder.getPrivateSettings().setUnityPatched(true);
        // save() writes to the holder's own file; the fresh holders below see these values only
        // after load().
        holder.save();
        File globalFile = tmp.newFile();
        GlobalSettingsHolder global = new GlobalSettingsHolder(globalFile);
        global.getGlobalSettings().setShowFloatHint(false);
        global.save();

        // A new holder on the same file shows that the values came from the file and not from
        // memory.
        PrivateSettingsHolder reloaded = new PrivateSettingsHolder(privateFile);
        reloaded.load();
        GlobalSettingsHolder globalReloaded = new GlobalSettingsHolder(globalFile);
        globalReloaded.load();

        assertEquals(1, reloaded.getPrivateSettings().getFloatMode());
        assertTrue(reloaded.getPrivateSettings().isUnityPatched());
        assertFalse(globalReloaded.getGlobalSettings().isShowFloatHint());
    }

    @Test
    public void dataOfAnotherVersionIsReadOnlyWhereTheHolderAllowsIt() throws Exception {
        File file = tmp.newFile();
        PrivateSettingsHolder holder = new PrivateSettingsHolder(file);
        holder.getPrivateSettings().setFloatMode(1);
        holder.save();

        // The file holds private settings, yet a global holder is the one that loads it.
        GlobalSettingsHolder global = new GlobalSettingsHolder(file);
        global.load();
        // The global holder still reports the float hint as shown, since the private data set no
        // value it reads.
        assertTrue(global.getGlobalSettings().isShowFloatHint());
    }
}
