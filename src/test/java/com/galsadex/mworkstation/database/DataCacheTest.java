package com.galsadex.mworkstation.database;

import android.graphics.Color;

import com.galsadex.mworkstation.MyApplication;
import com.galsadex.mworkstation.activity.web.WebPage;
import com.galsadex.mworkstation.activity.web.WebUtil;
import com.galsadex.mworkstation.database.manager.CallUploadUrlManager;
import com.galsadex.mworkstation.database.manager.CreateTypeItemManager;
import com.galsadex.mworkstation.database.manager.EmergencyManager;
import com.galsadex.mworkstation.database.manager.ManualInputManager;
import com.galsadex.mworkstation.database.manager.OfflineMedicalManager;
import com.galsadex.mworkstation.database.manager.OfflineMedicalPathManager;
import com.galsadex.mworkstation.database.manager.PersonalInfoManager;
import com.galsadex.mworkstation.database.manager.SimpleKeyValueManager;
import com.galsadex.mworkstation.entity.CallUploadUrl;
import com.galsadex.mworkstation.entity.CreateTypeEntity;
import com.galsadex.mworkstation.entity.CreateTypeItemEntity;
import com.galsadex.mworkstation.entity.Emergency;
import com.galsadex.mworkstation.entity.ManualInputEntity;
import com.galsadex.mworkstation.entity.PersonalInfo;
import com.galsadex.mworkstation.entity.SimpleKeyValue;
import com.galsadex.mworkstation.widget.EmergencyTypeDrawable;
import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.reflect.TypeToken;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import static com.galsadex.mworkstation.StandIn.until;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/** The caches and settings the screens keep in the database. */
public class DataCacheTest extends DataTestBase {

    /** J7: the emergency list is cached per doctor in the server's order (GetMedicalListForApp), current and history apart. */
    @Test
    public void emergencyListIsCachedPerDoctorInServerOrder() {
        assertTrue(EmergencyManager.insertEmergencys(emergencies("12,11,13"), false));
        assertTrue(EmergencyManager.insertEmergencys(emergencies("5"), true));

        List<Emergency> current = EmergencyManager.queryEmergencys(false);
        assertEquals(3, current.size());
        assertEquals("P12", current.get(0).getAccountName());
        assertEquals("P13", current.get(2).getAccountName());
        assertEquals(1, EmergencyManager.queryEmergencys(true).size());
        assertEquals(Long.valueOf(13), EmergencyManager.queryEmergencys(0, false).get(0).getID());
        assertEquals("P11", EmergencyManager.queryEmergency(11).getAccountName());
        standIn.login(8);
        assertNull(EmergencyManager.queryEmergency(11));
        assertTrue(EmergencyManager.queryEmergencys(false).isEmpty());
    }

    private static List<Emergency> emergencies(String ids) {
        StringBuilder json = new StringBuilder("[");
        for (String id : ids.split(",")) {
            json.append(json.length() > 1 ? "," : "").append("{\"ID\":").append(id).append(",\"AccountName\":\"P").append(id)
                    .append("\",\"CreateTime\":\"2024-01-0").append(id.charAt(id.length() - 1)).append("\",\"FirstaidCaseUrl\":\"\",\"TestDataUrl\":\"\"}");
        }
        return new Gson().fromJson(json.append("]").toString(), new TypeToken<List<Emergency>>() { }.getType());
    }

    /** J10: the profile the server sends (an update answer may name no doctor) is cached one row per doctor, for when the server can't be reached. */
    @Test
    public void profileIsCachedOnePerDoctor() {
        assertTrue(PersonalInfoManager.insertPersonalInfo(new Gson().fromJson("{\"errorCode\":0,\"docid\":\"7\",\"docname\":\"Li\"}", PersonalInfo.class)));
        assertTrue(PersonalInfoManager.insertPersonalInfo(new Gson().fromJson("{\"errorCode\":0,\"docname\":\"Li Na\",\"notice\":2}", PersonalInfo.class)));
        assertTrue(PersonalInfoManager.insertPersonalInfo(new Gson().fromJson("{\"errorCode\":0,\"docid\":\"8\",\"docname\":\"Wu\"}", PersonalInfo.class)));

        PersonalInfo cached = PersonalInfoManager.queryPersonalInfo(DOCID);
        assertEquals("Li Na", cached.getDocname());
        assertEquals(2, cached.getNotice());
        assertEquals(2, PersonalInfoManager.getPersonalInfoDao().loadAll().size());
    }

    /** J11: the emergency types the doctor chose to start replace his earlier choice. */
    @Test
    public void chosenEmergencyTypesReplaceTheEarlierChoice() {
        saveTypes("[{\"moduleid\":1,\"modulename\":\"Chest pain\"},{\"moduleid\":2,\"modulename\":\"Stroke\"}]");
        saveTypes("[{\"moduleid\":2,\"modulename\":\"Stroke\"},{\"moduleid\":3,\"modulename\":\"Trauma\"}]");

        assertEquals(2, CreateTypeItemManager.queryAllCreateType(DOCID).size());
        assertNull(CreateTypeItemManager.queryCreateType(DOCID, 1));
        assertEquals(3, CreateTypeItemManager.queryModelId(DOCID, "Trauma").getModuleid());
        assertTrue(CreateTypeItemManager.queryAllCreateType("8").isEmpty());
    }

    /** Types saved again without the earlier choice deleted update the stored rows. */
    @Test
    public void savingAStoredTypeAgainUpdatesIt() {
        saveTypes("[{\"moduleid\":1,\"modulename\":\"Chest pain\"}]");
        assertTrue(CreateTypeItemManager.insertOrUpDateCreateTypes(types("[{\"moduleid\":1,\"modulename\":\"Chest pain centre\"}]")));
        assertEquals("Chest pain centre", CreateTypeItemManager.queryCreateType(DOCID, 1).getModulename());
    }

    /** The checked types of a GetTypeList answer, as StartEmergencyTimeActivity builds them. */
    private static List<CreateTypeItemEntity> types(String typeList) {
        List<CreateTypeItemEntity> types = new Gson().fromJson("{\"errorCode\":0,\"typeList\":" + typeList + "}", CreateTypeEntity.class).getTypeList();
        for (CreateTypeItemEntity type : types) {
            type.setDocid(DOCID);
        }
        return types;
    }

    /** As StartEmergencyTimeActivity saves the doctor's choice. */
    private static void saveTypes(String typeList) {
        CreateTypeItemManager.deleteCreateType(DOCID);
        assertTrue(CreateTypeItemManager.insertOrUpDateCreateTypes(types(typeList)));
    }

    /** J13 rule (binding: CaptureDeviceTest, CoreLinkTest J4): a number bound again keeps one row and moves to the top. */
    @Test
    public void boundDeviceNumbersAreKeptOnceNewestFirst() throws Exception {
        bind("N1", "Monitor");
        Thread.sleep(2);
        bind("N2", null);
        Thread.sleep(2);
        bind("N1", "Monitor 2");

        List<ManualInputEntity> stored = ManualInputManager.queryByDocId(DOCID);
        assertEquals(2, stored.size());
        assertEquals("Monitor 2", stored.get(0).getDeviceName());
        assertEquals(2, stored.get(0).getItemType());
        assertEquals("扁鹊飞救", stored.get(1).getDeviceName());
        List<ManualInputEntity> inMemory = MyApplication.getInstance().getBindDeviceList();
        assertEquals(2, inMemory.size());
        assertEquals("N1", inMemory.get(0).getDeviceNumber());
    }

    private static void bind(String number, String name) {
        ManualInputEntity entity = new ManualInputEntity();
        entity.setDeviceNumber(number);
        entity.setDeviceName(name);
        ManualInputManager.insertOrUpdate(entity);
    }

    /** J15: the offline pre-hospital page (from the downloaded package) saves its record locally; saving again edits it. */
    @Test
    public void offlinePageSavesItsRecordLocally() throws Exception {
        File pages = new File(MyApplication.getInstance().getFilesDir(), "offlinePage/3");
        pages.mkdirs();
        new File(pages, "Prehospitaloffline.html").createNewFile();
        OfflineMedicalPathManager.save(pages.getPath(), "1");
        WebPage page = WebPage.start(host -> WebUtil.startOfflinePage(host, null)).finished();

        page.call("saveToLocal", "{\"AccountName\":\"Wang\"}");
        assertEquals("保存成功", ShadowToast.getTextOfLatestToast());
        page.call("saveToLocal", "{\"AccountName\":\"Wang Wu\"}");

        List<Emergency> records = OfflineMedicalManager.getAllOfflineMedicalByDocidInEmergency();
        assertEquals(1, records.size());
        assertEquals("{\"AccountName\":\"Wang Wu\"}", records.get(0).getOfflineMedicalEntity().getJson());
        assertTrue(OfflineMedicalManager.deleteOfflineMedicalById(records.get(0).getOfflineMedicalEntity().getId()));
        assertTrue(OfflineMedicalManager.getAllOfflineMedicalByDocid().isEmpty());
    }

    /** J16 rule (the download: CoreStartupSyncTest J29): a package version already unpacked is not downloaded again. */
    @Test
    public void offlinePagePackageIsDownloadedOncePerVersion() throws Exception {
        ByteArrayOutputStream zip = new ByteArrayOutputStream();
        try (ZipOutputStream out = new ZipOutputStream(zip)) {
            out.putNextEntry(new ZipEntry("Prehospitaloffline.html"));
        }
        standIn.server.files.put("offline/3.zip", zip.toByteArray());
        standIn.server.offline.put("3", new String[]{"1.0", "/offline/3.zip"});

        syncOfflinePages();
        assertEquals("1.0", OfflineMedicalPathManager.getLocalOfflineMedicalVersion());
        syncOfflinePages();
        assertEquals(1, standIn.server.calls.stream().filter(call -> call.path.endsWith("3.zip")).count());
    }

    private static void syncOfflinePages() throws Exception {
        WebUtil.OFFLINE_MEDICAL_DONE = false;
        MyApplication.getInstance().getRequestManager().getOfflineMedicalPathByOpid();
        until(() -> WebUtil.OFFLINE_MEDICAL_DONE || !WebUtil.HANDLING_OFFLINE_MEDICAL);
    }

    /** J17 rule (the sync: CoreStartupSyncTest J30): the type badges take the stored colours; only a newer version replaces them. */
    @Test
    public void onlyANewerColourVersionRepaintsTheTypeBadges() throws Exception {
        fetchColours(4, "#0000ff");
        assertEquals(Color.BLUE, EmergencyTypeDrawable.obj(1).getPaint().getColor());
        assertEquals(Color.parseColor("#747474"), EmergencyTypeDrawable.obj(2).getPaint().getColor());
        fetchColours(4, "#ff0000");
        assertEquals(Color.BLUE, EmergencyTypeDrawable.obj(1).getPaint().getColor());
        fetchColours(5, "#ff0000");
        assertEquals(Color.RED, EmergencyTypeDrawable.obj(1).getPaint().getColor());
    }

    private void fetchColours(int version, String templet1) throws Exception {
        JsonObject colour = new JsonObject();
        colour.addProperty("TempletID", 1);
        colour.addProperty("Color", templet1);
        standIn.server.colorVersion = version;
        if (standIn.server.colors.size() > 0) {
            standIn.server.colors.remove(0);
        }
        standIn.server.colors.add(colour);
        EmergencyTypeDrawable.sGetFromServer = false;
        MyApplication.getInstance().getRequestManager().getEmergencyTypeColor();
        until(() -> EmergencyTypeDrawable.sGetFromServer);
        EmergencyTypeDrawable.loadEmergencyTypeColor();
    }

    /** J18 (the upload: CoreLinkTest J5): the call-upload address and the key/value pairs the doctor sets, one value per key. */
    @Test
    public void callUploadSettingsAreKeptPerDoctor() {
        CallUploadUrl url = new CallUploadUrl();
        url.setUrl("http://127.0.0.1:9000/");
        assertTrue(CallUploadUrlManager.save(url));
        SimpleKeyValueManager.saveOrReplace(new SimpleKeyValue("ward", "3"));
        SimpleKeyValueManager.saveOrReplace(new SimpleKeyValue("ward", "4"));
        SimpleKeyValueManager.saveOrReplace(new SimpleKeyValue("bed", "12"));
        assertTrue(SimpleKeyValueManager.delete(new SimpleKeyValue("bed", null)));

        assertEquals("http://127.0.0.1:9000/", CallUploadUrlManager.getCallUploadUrlByDocid().getUrl());
        List<SimpleKeyValue> pairs = SimpleKeyValueManager.getAllKeyValueByDocid();
        assertEquals(1, pairs.size());
        assertEquals("4", pairs.get(pairs.indexOf(new SimpleKeyValue("ward", null))).getValue());
        standIn.login(8);
        assertNull(CallUploadUrlManager.getCallUploadUrlByDocid());
        assertTrue(SimpleKeyValueManager.getAllKeyValueByDocid().isEmpty());
    }
}
