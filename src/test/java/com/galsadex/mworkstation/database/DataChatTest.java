package com.galsadex.mworkstation.database;

import com.galsadex.mworkstation.database.manager.FailSosMsgManager;
import com.galsadex.mworkstation.database.manager.MonitorManager;
import com.galsadex.mworkstation.database.manager.SosMsgManager;
import com.galsadex.mworkstation.database.manager.UnReadMessagesManager;
import com.galsadex.mworkstation.entity.chat.FailSosMsg;
import com.galsadex.mworkstation.entity.chat.SosMsg;
import com.galsadex.mworkstation.entity.chat.SosMsgCreator;
import com.galsadex.mworkstation.entity.chat.SosMsgList;
import com.google.gson.Gson;

import org.junit.Test;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

public class DataChatTest extends DataTestBase {

    /** A chat message as the server pushes it (SosMsgList JSON). */
    static SosMsg pushed(long msgid, long meid, String parts) {
        return new Gson().fromJson("{\"errorCode\":0,\"errorMsg\":\"\",\"msglst\":[{\"msgid\":" + msgid + ",\"seqno\":" + msgid
                + ",\"docid\":8,\"docname\":\"Li\",\"type\":101,\"text\":\"t" + msgid + "\",\"meid\":" + meid + parts + "}]}", SosMsgList.class).getMsglst().get(0);
    }

    private static List<Long> ids(List<SosMsg> msgs) {
        List<Long> ids = new ArrayList<>();
        for (SosMsg msg : msgs) {
            ids.add(msg.getMsgid());
        }
        return ids;
    }

    /** J3: the chat screen's first page is the newest stored messages, pull-to-refresh pages back before the oldest shown. */
    @Test
    public void chatPagesThroughTheStoredMessagesNewestFirst() {
        for (long id = 20; id <= 24; id++) {
            assertTrue(SosMsgManager.insertSosMsg(pushed(id, 99, "")));
        }
        SosMsgManager.insertSosMsg(pushed(30, 98, ""));

        Long newest = SosMsgManager.queryNewestSosMsgId(99L);
        assertEquals(Long.valueOf(24), newest);
        assertEquals(Arrays.asList(24L, 23L, 22L), ids(SosMsgManager.querySosMsgsByLimitePosition(99L, newest, 3, false)));
        assertEquals(Arrays.asList(21L, 20L), ids(SosMsgManager.querySosMsgsByLimitePosition(99L, 22L, 3, true)));
        assertNull(SosMsgManager.queryNewestSosMsgId(97L));
    }

    /** J20: a message's parts go to their own tables and come back with it; an echo of the same message replaces it. */
    @Test
    public void messagePartsAreStoredAndLoadedWithTheMessage() {
        String parts = ",\"content\":{\"ctxt\":\"hello\"},\"monitor\":{\"dataurl\":\"m.dat\"},\"picture\":{\"url\":\"p.jpg\"},"
                + "\"mp4\":{\"mp4url\":\"v.mp4\",\"duration\":\"9\"},\"device\":{\"deviceType\":\"13\",\"deviceInfo\":\"AA:BB\"},"
                + "\"doclst\":[{\"docid\":\"7\",\"docname\":\"Me\"},{\"docid\":\"9\",\"docname\":\"Wu\"}]";
        SosMsgManager.insertSosMsg(pushed(20, 99, parts));
        SosMsg echo = pushed(20, 99, parts);
        echo.setStatus(1);
        assertTrue(SosMsgManager.insertSosMsg(echo));
        SosMsgManager.insertSosMsg(pushed(21, 99, ""));

        List<SosMsg> page = SosMsgManager.querySosMsgsByLimitePosition(99L, 21L, 10, false);
        assertEquals(2, page.size());
        SosMsg full = page.get(1);
        assertEquals(1, full.getStatus());
        assertEquals("hello", full.getContent().getCtxt());
        assertEquals("m.dat", full.getMonitor().getDataurl());
        assertEquals("p.jpg", full.getPicture().getUrl());
        assertEquals("v.mp4", full.getMp4().getMp4url());
        assertEquals("AA:BB", full.getDevice().getDeviceInfo());
        assertEquals(2, full.getDoclst().size());
        assertEquals("您", full.getDoclst().get(0).getShownName());
        SosMsg plain = page.get(0);
        assertNull(plain.getContent());
        assertEquals("", plain.getMp3().getUrl());
        assertEquals("", plain.getPicture().getUrl());

        full.getMonitor().setDataurl(null);
        assertTrue(SosMsgManager.update(full));
        assertNull(MonitorManager.getMonitorDao().load(20L).getDataurl());
    }

    /** J4: the messages that failed to send are kept per doctor and emergency and come back as failed messages. */
    @Test
    public void failedMessagesAreKeptUntilTheyAreSavedAgain() {
        FailSosMsg voice = failed(7, 3L, 103);
        voice.setMp3Url("a.mp3");
        FailSosMsgManager.insertFailSosMsgs(Arrays.asList(failed(7, 1L, 101), voice, failed(8, 5L, 101)));

        List<FailSosMsg> stored = FailSosMsgManager.queryAllFailSosMsgByMeId(99L);
        assertEquals(2, stored.size());
        List<SosMsg> shown = SosMsgCreator.getInstance().getSosMsgsByFailedLst(stored);
        assertEquals(-1, shown.get(1).getStatus());
        assertEquals("text3", shown.get(1).getText());
        assertEquals("a.mp3", shown.get(1).getMp3().getUrl());

        FailSosMsgManager.deleteFailSosMsgs(stored);
        FailSosMsgManager.insertFailSosMsgs(Collections.singletonList(failed(7, 4L, 101)));
        assertEquals(1, FailSosMsgManager.queryAllFailSosMsgByMeId(99L).size());
    }

    /** A failed message of emergency 99 as AidChatModel stores it. */
    private static FailSosMsg failed(int docid, Long packetid, int type) {
        FailSosMsg msg = new FailSosMsg();
        msg.setMeid(99L);
        msg.setPacketid(packetid);
        msg.setDocid(docid);
        msg.setType(type);
        msg.setText("text" + packetid);
        return msg;
    }

    /** J6 rule (the counters: CoreLinkTest J7): the seen marker never goes back, so a late echo of an older message adds no unread ones. */
    @Test
    public void seenMarkerNeverGoesBack() {
        UnReadMessagesManager.updateSingleMsgNum(99L, 5L);
        UnReadMessagesManager.updateSingleMsgNum(99L, 4L);
        HashMap<Long, Long> unread = new HashMap<>();
        UnReadMessagesManager.insertUnReadMessages(unread, 99L, 8L);
        assertEquals(Long.valueOf(3), unread.get(99L));
    }
}
