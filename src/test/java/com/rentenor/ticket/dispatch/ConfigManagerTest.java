/*
 * Starts StubServer, runs ConfigManager.initConfig, then polls the main looper until both config
 * versions are set or ten seconds pass. The stored values are then read back through DocConfigDao
 * and ConfigDao, so the assertions check the database rather than only the manager's memory.
 */
package com.rentenor.ticket.dispatch;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.rentenor.ticket.AppContext;
import com.rentenor.ticket.data.dao.ConfigDao;
import com.rentenor.ticket.data.dao.DocConfigDao;
import com.rentenor.ticket.entity.config2.AppConfig;
import com.rentenor.ticket.entity.config2.ModuleDetailsParser;
import com.rentenor.ticket.util.AppUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import stubserver.StubServer;

/**
 * The config sync that the app runs at its start: what the server sends for the document config
 * and the app config is stored in the database and read back from there.
 */
@RunWith(RobolectricTestRunner.class)
public class ConfigManagerTest {

    @Test
    public void initConfigStoresTheServersDocAndAppConfig() throws Exception {
        StubServer.start();
        // The config sync needs AppContext.appContext, so it is set to the Robolectric application
        // before initConfig.
        AppContext.appContext = RuntimeEnvironment.getApplication();

        ConfigManager manager = ConfigManager.getInstance();
        manager.initConfig();
        long end = System.currentTimeMillis() + 10000;
        // Waits until configVersion is nonzero and the doc config version is non-empty; after ten
        // seconds it gives up and lets the assertions fail.
        while (System.currentTimeMillis() < end
                && (manager.configStore.configVersion == 0 || AppUtil.getDocConfigVersion().isEmpty())) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }

        // The stored doc config version must match the server's value exactly.
        assertEquals("2026-12-01 08:00:00", AppUtil.getDocConfigVersion());
        ModuleDetailsParser stored = DocConfigDao.loadDocConfigs();
        // Doc config values are read back by page and key, as text and as an int.
        assertEquals("开始捡漏", stored.getValue("TICKET_PAGE", "HUNT_BTN_TEXT"));
        assertEquals(30, stored.getIntValue("INDEX_PAGE", "WAIT_PAY_ORDER_RESUME_TIMEOUT_IN_MINUTE"));

        // The manager's in-memory version must be 3, and the config loaded from the database must
        // hold route paths, with ID_CARD as the first credential type.
        assertEquals(3, manager.configStore.configVersion);
        AppConfig storedConfig = ConfigDao.loadConfig();
        assertTrue(storedConfig.routePaths.size() > 0);
        assertEquals("ID_CARD", storedConfig.credentialTypes.get(0).code);
    }
}
