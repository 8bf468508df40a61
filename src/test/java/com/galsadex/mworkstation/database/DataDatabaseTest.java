package com.galsadex.mworkstation.database;

import android.database.sqlite.SQLiteDatabase;

import com.galsadex.mworkstation.MyApplication;
import com.galsadex.mworkstation.database.manager.ContentManager;
import com.galsadex.mworkstation.database.manager.EmergencyManager;
import com.galsadex.mworkstation.database.manager.ManualInputManager;
import com.galsadex.mworkstation.database.manager.NetworkSwitchManager;
import com.galsadex.mworkstation.database.manager.ScanHistoryManager;
import com.galsadex.mworkstation.database.manager.SimpleKeyValueManager;
import com.galsadex.mworkstation.database.manager.SosMsgManager;
import com.galsadex.mworkstation.database.manager.UnReadMessagesManager;
import com.galsadex.mworkstation.database.util.DaoManager;
import com.galsadex.mworkstation.entity.Emergency;
import com.galsadex.mworkstation.entity.ManualInputEntity;
import com.galsadex.mworkstation.entity.NetworkSwitchEntity;
import com.galsadex.mworkstation.entity.ScanHistoryEntity;
import com.galsadex.mworkstation.entity.SimpleKeyValue;
import com.galsadex.mworkstation.entity.chat.SosMsg;

import org.junit.Test;

import java.lang.reflect.Field;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

public class DataDatabaseTest extends DataTestBase {

    /** J1: the updated app, started again, finds a version 22 database; opening it upgrades the schema and keeps the rows. */
    @Test
    public void upgradeKeepsTheRowsOfTheOlderSchema() throws Exception {
        DaoManager.getInstance().closeDataBase();
        Field master = DaoManager.class.getDeclaredField("mDaoMaster");
        master.setAccessible(true);
        master.set(null, null);
        MyApplication.getInstance().deleteDatabase("Emergency.db");
        SQLiteDatabase old = SQLiteDatabase.openOrCreateDatabase(MyApplication.getInstance().getDatabasePath("Emergency.db"), null);
        old.execSQL("CREATE TABLE SOS_MSG (_id INTEGER PRIMARY KEY, SEQNO INTEGER, DOCID INTEGER NOT NULL, TEXT TEXT, MEID INTEGER)");
        old.execSQL("INSERT INTO SOS_MSG VALUES (5, 1, 8, 'old', 99)");
        old.execSQL("CREATE TABLE DEVICE (_id INTEGER PRIMARY KEY, DEVICE_TYPE TEXT, DEVICE_INFO TEXT)");
        old.execSQL("INSERT INTO DEVICE VALUES (5, '13', 'AA:BB')");
        old.execSQL("CREATE TABLE EMERGENCY (_id INTEGER PRIMARY KEY NOT NULL, CREATE_NAME TEXT, REMIND INTEGER NOT NULL)");
        old.execSQL("INSERT INTO EMERGENCY VALUES (99, 'Wang', 1)");
        old.setVersion(22);
        old.close();

        List<SosMsg> page = SosMsgManager.querySosMsgsByLimitePosition(99L, 5L, 10, false);
        assertEquals(1, page.size());
        assertEquals("old", page.get(0).getText());
        assertEquals(0, page.get(0).getStatus());
        assertEquals("AA:BB", page.get(0).getDevice().getDeviceInfo());
        Emergency emergency = EmergencyManager.getEmergencyDao().load(99L);
        assertEquals("Wang", emergency.getCreateName());
        assertEquals(1, EmergencyManager.queryIsDisturb(99L));
        assertEquals("", emergency.getCurrentDoctorId());
        assertTrue(SimpleKeyValueManager.saveOrReplace(new SimpleKeyValue("ward", "3")));
    }

    /** J2 (the screen: CoreSettingsTest J25): clearing the cache empties the chat and device caches, the settings stay. */
    @Test
    public void clearCacheKeepsTheSettings() {
        SosMsgManager.insertSosMsg(DataChatTest.pushed(20, 99, ",\"content\":{\"ctxt\":\"hi\"}"));
        UnReadMessagesManager.updateSingleMsgNum(99L, 3L);
        ScanHistoryEntity scanned = new ScanHistoryEntity();
        scanned.setDeivceId("R3A1");
        ScanHistoryManager.insertScanHistory(scanned);
        ManualInputEntity bound = new ManualInputEntity();
        bound.setDeviceNumber("N1");
        ManualInputManager.insertOrUpdate(bound);
        SimpleKeyValueManager.saveOrReplace(new SimpleKeyValue("ward", "3"));
        NetworkSwitchManager.getNetworkSwitchDao().insert(new NetworkSwitchEntity().setWebServiceIP("127.0.0.1"));

        DaoManager.getInstance().dropDataBase();

        assertTrue(SosMsgManager.getSosMsgDao().loadAll().isEmpty());
        assertTrue(ContentManager.getContentDao().loadAll().isEmpty());
        assertTrue(UnReadMessagesManager.getUnReadMessagesDao().loadAll().isEmpty());
        assertTrue(ScanHistoryManager.queryScanHistorys().isEmpty());
        assertTrue(ManualInputManager.queryByDocId(DOCID).isEmpty());
        assertTrue(MyApplication.getInstance().getBindDeviceList().isEmpty());
        assertEquals(1, SimpleKeyValueManager.getAllKeyValueByDocid().size());
        assertEquals(1, NetworkSwitchManager.queryNetworkList().size());
    }
}
