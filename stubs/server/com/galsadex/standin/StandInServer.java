package com.galsadex.standin;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.BindException;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.URLDecoder;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicLong;
import java.util.function.BiFunction;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Stands in for the hospital emergency back-end: its web service (HTTP form posts to
 * {@code .../AppService/BQMedical/<service>.asmx/<Method>}, JSON answers) and its TCP message
 * server (push session A: login 0x10, heartbeat 0x11, check 0x14, ring 0x15, pushes 0x30/0x16,
 * kick 0x31; data session B: login 0x13, data 0x12). State is kept in memory.
 *
 * <p>API for tests (everything is public and thread-safe):
 * <ul>
 * <li>{@code start(httpPort, tcpPort)} (0 = any free port), {@code httpPort()}, {@code tcpPort()},
 * {@code stop()}.</li>
 * <li>Seed: {@code addDoctor(docid, name, password, hospitalId)} (password stored as the app's MD5;
 * fields of the returned {@link Doctor} are editable); {@code addEmergency(meid, accountName,
 * creatorDocid, memberDocids...)} (edit {@code Emergency.fields}: the JSON keys of the app's
 * Emergency); {@code addNetwork(config, ip, httpPort, tcpPort)} (login "netWork");
 * {@code addType}, {@code addReferral}, {@code addDevice(number, type, name, info)}; maps {@code files}
 * (GET path without leading "/" to bytes, e.g. "xml/updateinfo.xml"), {@code offline} (hospitalId
 * to {version, path}), {@code cards} (wristband or time-record number to meid; VerifyCard,
 * GetUserInformation and GetUserInforByTimeRecord create a case of the chosen type for an unknown
 * one); {@code colorVersion}/{@code colors} (GetSosColors).</li>
 * <li>Act: {@code push(meid, fromDocid, type, text, doclst...)} stores a message as if it had been
 * sent and pushes it (0x30) to every logged-in member (106 adds and 107 removes the doclst
 * members, 121 opens a one-key notice (text = its title) to the offices doclst names, 122 marks notice "text" handled by the
 * sender, 105 binds device "text", 109 recalls message "text", 207 ends the emergency);
 * {@code pushRaw(docid, json)}; {@code ring(fromDocid, roomid, type, toDocids...)} or
 * {@code ring(json)} (any VideoMsg, relayed as 0x16); {@code ringAck} (the code the app's ring
 * packets are answered with, e.g. 11, 12, 14); {@code kick(docid)} (0x31). Messages the app sends
 * are handled alike; 108 leaves the group, 124 signs the sender in to the case.</li>
 * <li>Inspect: {@code calls} / {@code call(method)} (HTTP requests with their params or body),
 * {@code frames} / {@code frames(type)} (TCP packets received), {@code online(docid)},
 * {@code Emergency.messages}, {@code oneKey}, {@code uploads}, {@code feedback}, {@code rings}.</li>
 * </ul>
 */
public final class StandInServer {

    /** A doctor account. */
    public static final class Doctor {
        public final int docid;
        public String name, md5, docname, hospitalId, hospitalName = "", operatorRule = "1", iswarkman = "0",
                docpic = "", status = "1", phone = "", title = "", skill = "", officename = "";
        public int officeid, sex, notice = 1;

        Doctor(int docid) {
            this.docid = docid;
        }
    }

    /** An emergency: its list fields, members, chat messages and who turned its tone off. */
    public static final class Emergency {
        public final long id;
        public final JsonObject fields = new JsonObject();
        public final Set<Integer> members = ConcurrentHashMap.newKeySet();
        public final List<JsonObject> messages = new CopyOnWriteArrayList<>();
        public final Map<Integer, Integer> remind = new ConcurrentHashMap<>();

        Emergency(long id) {
            this.id = id;
        }

        public boolean ended() {
            return fields.has("EndTime") && !fields.get("EndTime").getAsString().isEmpty();
        }
    }

    /** A one-key notice and the doctors who handled or ignored it. */
    public static final class OneKey {
        public final int noteid, fromDocid;
        public final long meid;
        public final Set<Integer> done = ConcurrentHashMap.newKeySet();
        /** The offices chosen: their doctors are notified too (123), group members or not. */
        public final Set<Integer> offices = ConcurrentHashMap.newKeySet();

        OneKey(int noteid, long meid, int fromDocid) {
            this.noteid = noteid;
            this.meid = meid;
            this.fromDocid = fromDocid;
        }
    }

    /** One HTTP request: path, method (last path segment), query/form params, or the raw body. */
    public static final class Call {
        public final String path, method;
        public final Map<String, String> params;
        public final String body;

        Call(String path, String method, Map<String, String> params, String body) {
            this.path = path;
            this.method = method;
            this.params = params;
            this.body = body;
        }
    }

    /** One TCP packet received: type, id, the sender's docid field and its payload (XML/JSON). */
    public static final class Frame {
        public final int type, id;
        public final String docid, payload;

        Frame(int type, int id, String docid, String payload) {
            this.type = type;
            this.id = id;
            this.docid = docid;
            this.payload = payload;
        }
    }

    public final Map<Integer, Doctor> doctors = new ConcurrentHashMap<>();
    public final Map<Long, Emergency> emergencies = new ConcurrentHashMap<>();
    public final List<JsonObject> network = new CopyOnWriteArrayList<>();
    public final Map<String, List<JsonObject>> types = new ConcurrentHashMap<>();
    public final Map<Integer, List<JsonObject>> referrals = new ConcurrentHashMap<>();
    public final List<OneKey> oneKey = new CopyOnWriteArrayList<>();
    public final Map<String, String[]> devices = new ConcurrentHashMap<>();
    /** Wristband and time-record numbers, each to the emergency it belongs to. */
    public final Map<String, Long> cards = new ConcurrentHashMap<>();
    public final Map<String, byte[]> files = new ConcurrentHashMap<>();
    public final Map<String, String[]> offline = new ConcurrentHashMap<>();
    public volatile int colorVersion;
    public final JsonArray colors = new JsonArray();
    public final List<String> uploads = new CopyOnWriteArrayList<>();
    public final List<String> feedback = new CopyOnWriteArrayList<>();
    public final List<String> rings = new CopyOnWriteArrayList<>();
    public final List<Call> calls = new CopyOnWriteArrayList<>();
    /** The code the app's ring packets (0x15) are answered with; 0: accepted and relayed. */
    public volatile int ringAck;
    public final List<Frame> frames = new CopyOnWriteArrayList<>();

    private final Gson gson = new Gson();
    private final AtomicLong ids = new AtomicLong(1000);
    private final Map<String, BiFunction<Map<String, String>, String, Object>> endpoints = new HashMap<>();
    private final List<Session> sessions = new CopyOnWriteArrayList<>();
    private final Map<String, Set<Integer>> rooms = new ConcurrentHashMap<>();
    private HttpServer http;
    private ServerSocket tcp;

    public StandInServer() {
        endpoints();
    }

    public synchronized void start(int httpPort, int tcpPort) throws IOException {
        http = HttpServer.create(new InetSocketAddress(httpPort), 0);
        http.createContext("/", exchange -> {
            try {
                serve(exchange);
            } catch (Exception e) {
                exchange.sendResponseHeaders(500, -1);
            } finally {
                exchange.close();
            }
        });
        http.start();
        ServerSocket listener = tcp = new ServerSocket();
        listener.setReuseAddress(true);
        for (long deadline = System.currentTimeMillis() + 5000; ; ) {  // a restart: the old port may be held a moment longer
            try {
                listener.bind(new InetSocketAddress(tcpPort));
                break;
            } catch (BindException e) {
                if (System.currentTimeMillis() > deadline) throw e;
                try {
                    Thread.sleep(50);
                } catch (InterruptedException interrupted) {
                    throw e;
                }
            }
        }
        daemon(() -> {
            while (!listener.isClosed()) {
                try {
                    Session session = new Session(listener.accept());
                    sessions.add(session);
                    daemon(session);
                } catch (IOException ignored) {
                }
            }
        });
    }

    public synchronized void stop() {
        if (http != null) http.stop(0);
        try {
            if (tcp != null) tcp.close();
        } catch (IOException ignored) {
        }
        for (Session session : sessions) session.close();
    }

    public int httpPort() {
        return http.getAddress().getPort();
    }

    public int tcpPort() {
        return tcp.getLocalPort();
    }

    // ---- seeding -----------------------------------------------------------------------------

    public Doctor addDoctor(int docid, String name, String password, String hospitalId) {
        Doctor doctor = new Doctor(docid);
        doctor.name = name;
        doctor.docname = name;
        doctor.md5 = md5(password);
        doctor.hospitalId = hospitalId;
        doctors.put(docid, doctor);
        return doctor;
    }

    public Emergency addEmergency(long meid, String accountName, int creatorDocid, int... members) {
        Emergency e = new Emergency(meid);
        Doctor creator = doctors.get(creatorDocid);
        put(e.fields, "ID", meid, "AccountName", accountName, "AccountID", (int) meid, "CreateID", creatorDocid,
                "CreateName", creator.docname, "CreateTime", now(), "EndTime", "", "OperatorID", Integer.parseInt(creator.hospitalId),
                "OperatorName", creator.hospitalName, "TempletInfoID", 1, "TempletName", "胸痛", "Sex", "男", "Age", 60,
                "FirstaidCaseUrl", page("case.html"), "TestDataUrl", page("monitor.html"), "TimeNodeUrl", page("timenode.html"));
        e.members.add(creatorDocid);
        for (int member : members) e.members.add(member);
        emergencies.put(meid, e);
        return e;
    }

    public JsonObject addNetwork(String config, String ip, int httpPort, int tcpPort) {
        JsonObject entry = put(new JsonObject(), "config", config, "webServiceIP", ip, "webServicePort", "" + httpPort,
                "tcpPort", "" + tcpPort, "htmlIP", ip, "htmlPort", "" + httpPort, "interfaceIP", ip, "interfacePort", "" + httpPort);
        network.add(entry);
        return entry;
    }

    public JsonObject addType(String hospitalId, int moduleid, String modulename, String moduleurl) {
        JsonObject type = put(new JsonObject(), "id", ids.incrementAndGet(), "moduleid", moduleid, "modulename", modulename,
                "moduleurl", moduleurl, "inputtime", now(), "bqId", "" + moduleid);
        types.computeIfAbsent(hospitalId, k -> new CopyOnWriteArrayList<>()).add(type);
        return type;
    }

    /** A referral (transfer) of the emergency waiting for the doctor to accept or refuse. */
    public JsonObject addReferral(int toDocid, long meid) {
        JsonObject f = emergencies.get(meid).fields;
        JsonObject notice = put(new JsonObject(), "ID", ids.incrementAndGet(), "MEID", meid, "ReferralTime", now(),
                "TransferDetailsUrl", page("transfer.html"));
        for (String key : new String[]{"AccountName", "OperatorName", "FirstaidCaseUrl", "OperatorID", "CreateTime", "EndTime", "TempletName"}) {
            notice.add(key, f.get(key));
        }
        referrals.computeIfAbsent(toDocid, k -> new CopyOnWriteArrayList<>()).add(notice);
        return notice;
    }

    /** A monitoring device the server knows (ScanDeviceValidation, binding by a type-105 message); info: e.g. its Bluetooth MAC. */
    public void addDevice(String number, String type, String name, String info) {
        devices.put(number, new String[]{type, name, info});
    }

    // ---- acting --------------------------------------------------------------------------------

    public JsonObject push(long meid, int fromDocid, int type, String text, int... doclst) {
        JsonObject msg = put(new JsonObject(), "meid", meid, "docid", fromDocid, "type", type);
        if (type == 105) {
            msg.addProperty("datadevice", text);
        } else if (type == 109) {
            msg.addProperty("msgid", Long.parseLong(text));
        } else if (text != null) {
            msg.addProperty("text", type == 101 || type == 119 ? base64(text.getBytes(StandardCharsets.UTF_8)) : text);
        }
        if (type == 121 || type == 122) msg.add("content", put(new JsonObject(), "notetip", text, "note", text, "noteid", text));
        if (type == 121) msg.getAsJsonObject("content").add("officeIdList", offices(join(doclst)));
        else if (doclst.length > 0) msg.add("doclst", doclst(join(doclst)));
        return accept(msg, -1);
    }

    /** Sends any SosMsgList JSON as a push to the doctor's push sessions, e.g. an error code. */
    public void pushRaw(int docid, String json) {
        for (Session s : sessions(docid)) s.write(0x30, 0, -1, json);
    }

    public void ring(int fromDocid, String roomid, int type, int... toDocids) {
        JsonObject msg = put(new JsonObject(), "docid", fromDocid, "type", type, "roomid", roomid);
        JsonArray list = new JsonArray();
        for (int docid : toDocids) list.add(docid);
        msg.add("doclst", list);
        relay(msg);
    }

    /** Any VideoMsg JSON relayed as if its docid had sent it, e.g. a reply (type 2) or a leave (type 4, leavedoc). */
    public void ring(String json) {
        relay(JsonParser.parseString(json).getAsJsonObject());
    }

    public void kick(int docid) {
        for (Session s : sessions(docid)) s.write(0x31, 0, -1, null);
    }

    // ---- inspecting ----------------------------------------------------------------------------

    public boolean online(int docid) {
        return !sessions(docid).isEmpty();
    }

    /** The last HTTP request to the method, or null. */
    public Call call(String method) {
        Call last = null;
        for (Call c : calls) if (c.method.equals(method)) last = c;
        return last;
    }

    public List<Frame> frames(int type) {
        List<Frame> list = new ArrayList<>();
        for (Frame f : frames) if (f.type == type) list.add(f);
        return list;
    }

    // ---- HTTP ----------------------------------------------------------------------------------

    private void serve(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath().replaceAll("/+", "/").trim().replaceFirst("^/", "");
        String body = new String(readAll(exchange.getRequestBody()), StandardCharsets.UTF_8);
        Map<String, String> params = form(exchange.getRequestURI().getRawQuery());
        String type = exchange.getRequestHeaders().getFirst("Content-Type");
        boolean isForm = type != null && type.startsWith("application/x-www-form-urlencoded");
        if (isForm) params.putAll(form(body));
        String method = path.substring(path.lastIndexOf('/') + 1);
        calls.add(new Call(path, method, params, isForm ? null : body));
        BiFunction<Map<String, String>, String, Object> endpoint = endpoints.get(method);
        byte[] answer;
        if (endpoint != null) {
            Object result = endpoint.apply(params, body);
            answer = (result instanceof String ? (String) result : gson.toJson(result)).getBytes(StandardCharsets.UTF_8);
        } else if ((answer = files.get(path)) == null && (answer = page(path, params)) == null) {
            exchange.sendResponseHeaders(404, -1);
            return;
        }
        exchange.getResponseHeaders().set("Content-Type", endpoint != null ? "application/json; charset=utf-8"
                : files.containsKey(path) ? "application/octet-stream" : "text/html; charset=utf-8");
        exchange.sendResponseHeaders(200, answer.length);
        exchange.getResponseBody().write(answer);
    }

    private void endpoints() {
        endpoints.put("DoctorNameLogin", (p, b) -> {
            Doctor d = byName(p.get("strDoctorName"));
            if (d == null) return error(1, "用户名不存在");
            if (!d.md5.equals(p.get("strPassword"))) return error(2, "密码错误");
            JsonObject answer = put(ok(), "docid", "" + d.docid, "docpic", d.docpic, "opname", d.hospitalName, "opid", d.hospitalId,
                    "iswarkman", d.iswarkman, "operatorRule", d.operatorRule);
            answer.add("netWork", gson.toJsonTree(network));
            return answer;
        });
        endpoints.put("DoctorLogout", (p, b) -> doctor(p) == null ? error(1, "用户不存在") : ok());
        endpoints.put("GetDocListByHospitalID", (p, b) -> {
            Map<Integer, JsonObject> offices = new LinkedHashMap<>();
            for (Doctor d : doctors.values()) {
                if (!d.hospitalId.equals(p.get("hospitalid"))) continue;
                JsonObject office = offices.computeIfAbsent(d.officeid, id -> put(new JsonObject(), "officeid", id, "officename", d.officename, "docList", new JsonArray()));
                office.getAsJsonArray("docList").add(ourDoctor(d));
            }
            return put(ok(), "officelist", new ArrayList<>(offices.values()));
        });
        endpoints.put("GetGroupDoctorList", (p, b) -> {
            Emergency e = emergency(p.get("meid"));
            if (e == null) return error(1, "急救不存在");
            JsonArray list = new JsonArray();
            for (int docid : e.members) if (doctors.containsKey(docid)) list.add(ourDoctor(doctors.get(docid)));
            return put(ok(), "docList", list);
        });
        endpoints.put("GetDocInfoByDocId", (p, b) -> doctor(p) == null ? error(1, "用户不存在") : personalInfo(doctor(p)));
        endpoints.put("UpdateDocInfo", (p, b) -> {
            Doctor d = doctor(p);
            if (d == null) return error(1, "用户不存在");
            if (!p.getOrDefault("docpic", "").isEmpty()) d.docpic = saveFile("DocPic", p.get("docpic"), ".jpg");
            d.officeid = Integer.parseInt(p.getOrDefault("officeid", "" + d.officeid));
            d.status = p.getOrDefault("status", d.status);
            d.docname = p.getOrDefault("docname", d.docname);
            d.sex = Integer.parseInt(p.getOrDefault("docsex", "" + d.sex));
            d.title = p.getOrDefault("title", d.title);
            d.phone = p.getOrDefault("docmobilephone", d.phone);
            d.skill = p.getOrDefault("skill", d.skill);
            return personalInfo(d);
        });
        endpoints.put("GetMedicalListForApp", (p, b) -> {
            int docid = Integer.parseInt(p.get("docid"));
            boolean history = "1".equals(p.get("IsHistory"));
            long start = Long.parseLong(p.getOrDefault("Start_MEID", "0"));
            List<JsonObject> list = new ArrayList<>();
            List<Emergency> all = sorted();
            if (!history) all.sort((x, y) -> Long.compare(newest(y), newest(x)));  // running: newest message first, then as before
            for (Emergency e : all) {
                if (e.members.contains(docid) && e.ended() == history && (start <= 0 || e.id < start)) list.add(listed(e, docid));
            }
            int count = Integer.parseInt(p.getOrDefault("Numtoread", "" + list.size()));
            return put(ok(), "result", list.subList(0, Math.min(count, list.size())));
        });
        endpoints.put("GetReferralNoticeListForApp", (p, b) -> put(ok(), "result", referrals.getOrDefault(Integer.parseInt(p.get("UserID")), Collections.emptyList())));
        endpoints.put("MedicalActionforapp", (p, b) -> {
            int docid = Integer.parseInt(p.get("docid"));
            for (JsonObject notice : referrals.getOrDefault(docid, Collections.emptyList())) {
                if (!notice.get("ID").getAsString().equals(p.get("meid")) && !notice.get("MEID").getAsString().equals(p.get("meid"))) continue;
                referrals.get(docid).remove(notice);
                if ("accept".equals(p.get("type"))) emergencies.get(notice.get("MEID").getAsLong()).members.add(docid);
                return ok();
            }
            return error(1, "转诊不存在");
        });
        endpoints.put("GetOneKeyNotificationList", (p, b) -> {
            int docid = Integer.parseInt(p.get("docid"));
            Doctor d = doctors.get(docid);
            List<JsonObject> list = new ArrayList<>();
            for (OneKey n : oneKey) {
                Emergency e = emergencies.get(n.meid);
                if ((e.members.contains(docid) || d != null && n.offices.contains(d.officeid)) && !e.ended() && !n.done.contains(docid)) list.add(oneKeyJson(n, e));
            }
            return put(ok(), "result", list);
        });
        endpoints.put("SetOneKeyNotice", (p, b) -> {
            for (OneKey n : oneKey) {
                if (("" + n.noteid).equals(p.get("noteid"))) {
                    n.done.add(Integer.parseInt(p.get("docid")));
                    return ok();
                }
            }
            return error(1, "通知不存在");
        });
        endpoints.put("GetMedicalModelByID", (p, b) -> {
            Emergency e = emergency(p.get("MEID"));
            if (e == null) return error(1, "急救不存在");
            JsonObject result = new JsonObject();
            for (String key : new String[]{"ID", "AccountName", "Sex", "Age", "SosSymptom"}) if (e.fields.has(key)) result.add(key, e.fields.get(key));
            return put(ok(), "result", result);
        });
        BiFunction<Map<String, String>, String, Object> messages = (p, b) -> {
            Emergency e = emergency(p.get("meid"));
            if (e == null) return error(1, "急救不存在");
            long end = Long.parseLong(p.getOrDefault("end_msgid", "-1"));
            long start = Long.parseLong(p.getOrDefault("start_msgid", "-1"));
            List<JsonObject> list = new ArrayList<>();
            for (JsonObject m : e.messages) {
                long msgid = m.get("msgid").getAsLong();
                if (start >= 0 ? msgid > start : end <= 0 || msgid < end) list.add(m);
            }
            int num = Integer.parseInt(p.getOrDefault("num", "" + list.size()));
            return put(ok(), "msglst", start >= 0 ? list : list.subList(Math.max(0, list.size() - num), list.size()));
        };
        endpoints.put("GetSosMsgList", messages);
        endpoints.put("GetLatestSosMsgList", messages);
        endpoints.put("SetMsgNotice", (p, b) -> {
            Emergency e = emergency(p.get("meid"));
            if (e == null) return error(1, "急救不存在");
            e.remind.put(Integer.parseInt(p.get("docid")), Integer.parseInt(p.get("type")));
            return ok();
        });
        endpoints.put("GetTypeList", (p, b) -> put(ok(), "typeList", types.getOrDefault(p.get("hospitalid"), Collections.emptyList())));
        endpoints.put("GetUrlByCreate", (p, b) -> {
            Emergency e = emergency(p.get("meid"));
            if (e == null) return error(1, "急救不存在");
            JsonObject answer = ok();
            for (String key : new String[]{"FirstaidCaseUrl", "TestDataUrl", "CreateTime", "EndTime", "TempletName", "TimeNodeUrl", "VoiceRecordsUrl"}) {
                if (e.fields.has(key)) answer.add(key, e.fields.get(key));
            }
            return answer;
        });
        endpoints.put("GetSectionOfficeTempletBind", (p, b) -> {
            Map<Integer, JsonObject> offices = new LinkedHashMap<>();
            for (Doctor d : doctors.values()) {
                if (d.hospitalId.equals(p.get("OperatorID"))) offices.put(d.officeid, put(new JsonObject(), "ID", "" + d.officeid, "OfficeName", d.officename));
            }
            return put(ok(), "result", new ArrayList<>(offices.values()));
        });
        endpoints.put("GetNetWorkOperators", (p, b) -> {
            Map<String, JsonObject> hospitals = new LinkedHashMap<>();
            for (Emergency e : sorted()) {
                String opid = e.fields.get("OperatorID").getAsString();
                if (opid.equals(p.get("OperatorID"))) continue;
                JsonObject h = hospitals.computeIfAbsent(opid, k -> put(new JsonObject(), "OperatorID", e.fields.get("OperatorID"),
                        "OperatorName", e.fields.get("OperatorName"), "Templets", new JsonArray()));
                JsonObject templet = put(new JsonObject(), "TempletID", e.fields.get("TempletInfoID"), "TempletName", e.fields.get("TempletName"));
                if (!h.getAsJsonArray("Templets").contains(templet)) h.getAsJsonArray("Templets").add(templet);
            }
            return put(ok(), "result", new ArrayList<>(hospitals.values()));
        });
        endpoints.put("GetNetWorkOperatorMedicals", (p, b) -> {
            long start = Long.parseLong(p.getOrDefault("Start_MEID", "0"));
            List<JsonObject> list = new ArrayList<>();
            for (Emergency e : sorted()) {
                if (e.fields.get("OperatorID").getAsString().equals(p.get("OperatorID")) && e.fields.get("TempletInfoID").getAsString().equals(p.get("TempletID"))
                        && (start <= 0 || e.id < start) && e.fields.get("AccountName").getAsString().contains(p.getOrDefault("Keyword", ""))) {
                    list.add(listed(e, -1));
                }
            }
            int count = Integer.parseInt(p.getOrDefault("Numtoread", "" + list.size()));
            return put(ok(), "result", list.subList(0, Math.min(count, list.size())));
        });
        endpoints.put("SubmitFeedback", (p, b) -> {
            if (doctor(p) == null) return error(1, "用户不存在");
            feedback.add(p.get("docid") + ":" + p.get("str"));
            return ok();
        });
        endpoints.put("UpdateDocPass", (p, b) -> {
            Doctor d = doctor(p);
            if (d == null) return error(1, "用户不存在");
            if (!d.md5.equals(p.get("oldpw"))) return error(2, "原密码错误");
            d.md5 = p.get("newpw");
            return ok();
        });
        endpoints.put("SetMedicalNotice", (p, b) -> {
            Doctor d = doctor(p);
            if (d == null) return error(1, "用户不存在");
            d.notice = Integer.parseInt(p.get("type"));
            return ok();
        });
        endpoints.put("GetDynamicDataUrl", (p, b) -> doctor(p) == null ? error(1, "用户不存在")
                : put(ok(), "result", page("dynamic.html") + "?OperatorID=" + p.get("OperatorID")));
        endpoints.put("ScanDeviceValidation", (p, b) -> {
            String[] device = devices.get(p.get("DeviceInfo"));
            return device == null ? error(1, "设备不存在") : put(ok(), "deviceType", device[0], "deviceName", device[1]);
        });
        endpoints.put("RemoveDeviceBind", (p, b) -> {
            String[] device = devices.get(p.get("strCode"));
            return device == null ? error(1, "设备不存在") : put(ok(), "deviceType", device[0], "deviceName", device[1]);
        });
        endpoints.put("VerifyCard", (p, b) -> p.containsKey("id") ? put(ok(), "result", cards.containsKey(p.get("id"))) : error(1, "腕带号为空"));
        endpoints.put("GetUserInformation", (p, b) -> scanned(p, true));
        endpoints.put("GetUserInforByTimeRecord", (p, b) -> scanned(p, "1".equals(p.get("type"))));
        endpoints.put("GetOfflineMedicalByOpid", (p, b) -> {
            String[] page = offline.get(p.get("iOpid"));
            return page == null ? error(1, "无离线病历") : put(ok(), "version", page[0], "offlinePath", page[1]);
        });
        endpoints.put("GetSosColors", (p, b) -> put(ok(), "VersionNumber", colorVersion, "Colors", colors));
        endpoints.put("Upload", (p, b) -> {
            JsonObject json = JsonParser.parseString(b).getAsJsonObject();
            if (!json.has("MEID") || emergencies.get(json.get("MEID").getAsLong()) == null) return put(new JsonObject(), "StatusCode", 400, "Msg", "急救不存在");
            uploads.add(b);
            return put(new JsonObject(), "StatusCode", 200, "Msg", "上传成功");
        });
    }

    /**
     * The emergency of a scanned wristband or time record ("type" 0: it was running already); when
     * asked, one is created for an unknown number, of the template (GetTypeList moduleid) chosen.
     */
    private JsonObject scanned(Map<String, String> p, boolean create) {
        Doctor d = doctor(p);
        if (d == null) return error(1, "用户不存在");
        Long meid = cards.get(p.getOrDefault("id", ""));
        Emergency e = meid == null ? null : emergencies.get(meid);
        if (e == null && !create) return error(1, "未找到急救");
        int type = e == null ? 1 : 0;
        if (e == null) {
            JsonObject templet = null;
            for (JsonObject t : types.getOrDefault(d.hospitalId, Collections.emptyList())) if (t.get("moduleid").getAsString().equals(p.get("templetid"))) templet = t;
            if (templet == null) return error(1, "急救类型不存在");
            e = addEmergency(ids.incrementAndGet(), "", d.docid);
            put(e.fields, "TempletInfoID", templet.get("moduleid"), "TempletName", templet.get("modulename"));
            cards.put(p.get("id"), e.id);
        }
        JsonObject result = put(new JsonObject(), "type", type);
        for (String key : new String[]{"ID", "AccountID", "AccountName", "FirstaidCaseUrl", "TestDataUrl", "OperatorName", "OperatorID", "CreateTime",
                "EndTime", "TempletName", "TimeNodeUrl", "VoiceRecordsUrl"}) if (e.fields.has(key)) result.add(key, e.fields.get(key));
        return put(ok(), "result", result);
    }

    private JsonObject listed(Emergency e, int docid) {
        JsonObject json = e.fields.deepCopy();
        json.addProperty("Messages", e.messages.size());
        json.addProperty("Remind", e.remind.getOrDefault(docid, 0));
        return json;
    }

    private JsonObject personalInfo(Doctor d) {
        return put(ok(), "docid", "" + d.docid, "status", d.status, "docpic", d.docpic, "docname", d.docname, "docsex", d.sex,
                "docphone", d.phone, "doctitle", d.title, "officeid", d.officeid, "officename", d.officename, "docskill", d.skill,
                "operatorname", d.hospitalName, "notice", d.notice);
    }

    private JsonObject ourDoctor(Doctor d) {
        return put(new JsonObject(), "docid", d.docid, "docname", d.docname, "status", Integer.parseInt(d.status), "doctitle", d.title,
                "docpic", d.docpic, "docsex", d.sex, "docskill", d.skill, "officename", d.officename, "operatorid", d.hospitalId,
                "operatorname", d.hospitalName, "docphone", d.phone, "iswarkman", Integer.parseInt(d.iswarkman));
    }

    private JsonObject oneKeyJson(OneKey n, Emergency e) {
        Doctor from = doctors.get(n.fromDocid);
        JsonObject f = e.fields;
        return put(new JsonObject(), "noteid", n.noteid, "meid", n.meid, "accountid", f.get("AccountID"), "accountname", f.get("AccountName"),
                "templetname", f.get("TempletName"), "docname", from.docname, "docid", "" + from.docid, "operatorid", f.get("OperatorID"),
                "operatorname", f.get("OperatorName"), "officename", from.officename, "officeid", from.officeid,
                "sosurl", f.get("FirstaidCaseUrl"), "soscreatetime", f.get("CreateTime"));
    }

    // ---- messages --------------------------------------------------------------------------------

    /** Stores a message of a member (sender -1 = pushed to every member) and pushes it on. */
    private JsonObject accept(JsonObject msg, int sender) {
        Emergency e = emergencies.get(msg.get("meid").getAsLong());
        int type = msg.get("type").getAsInt();
        Doctor from = doctors.get(msg.get("docid").getAsInt());
        boolean names = type == 109 || type == 125;  // a recall or a first ECG keeps the msgid of its message: the app matches the answer by it
        JsonObject original = null;
        for (JsonObject m : e.messages) if (names && m.get("msgid").equals(msg.get("msgid"))) original = m;
        if (!names) msg.addProperty("msgid", ids.incrementAndGet());
        put(msg, "seqno", original == null ? e.messages.size() + 1 : original.get("seqno").getAsInt(), "msgsubmitTime", sent(),
                "docname", from == null ? "" : from.docname, "docpic", from == null ? "" : from.docpic);
        Set<Integer> to = new LinkedHashSet<>(e.members);
        List<Integer> listed = new ArrayList<>();
        if (msg.has("doclst")) for (JsonElement d : msg.getAsJsonArray("doclst")) listed.add(d.getAsJsonObject().get("docid").getAsInt());
        if (type == 106) {
            e.members.addAll(listed);
            to.addAll(listed);
        } else if (type == 107) {
            e.members.removeAll(listed);
        } else if (type == 108) {
            e.members.remove(from.docid);
            msg.add("doclst", doclst(join(e.members.stream().mapToInt(Integer::intValue).toArray())));  // none left: the group is closed
        } else if (type == 105) {
            String[] device = devices.get(msg.get("datadevice").getAsString());
            if (device != null) {
                msg.addProperty("datadevice", device[1]);
                msg.add("device", put(new JsonObject(), "deviceType", device[0], "deviceInfo", device[2]));
            }
        } else if (type == 124) {
            e.members.add(from.docid);
            JsonObject f = e.fields;
            msg.add("content", put(new JsonObject(), "noteaccount", f.get("AccountID"), "notename", f.get("AccountName"), "notetemplet", f.get("TempletName"),
                    "sosurl", f.get("FirstaidCaseUrl"), "dataurl", f.get("TestDataUrl"), "timenodeurl", f.get("TimeNodeUrl"), "opid", f.get("OperatorID"),
                    "opname", f.get("OperatorName"), "crttime", f.get("CreateTime"), "endtime", f.get("EndTime")));
        } else if (type == 125 && original != null) {
            original.add("content", put(new JsonObject(), "ptype", msg.get("ptype"), msg.get("ptype").getAsInt() == 1 ? "ptime_pre" : "ptime_in", msg.get("ptime")));
        } else if (type == 121) {
            OneKey notice = new OneKey((int) ids.incrementAndGet(), e.id, from.docid);
            JsonObject content = msg.getAsJsonObject("content");
            for (JsonElement office : content.getAsJsonArray("officeIdList")) notice.offices.add(office.getAsInt());
            oneKey.add(notice);
            content.addProperty("noteid", "" + notice.noteid);
            for (Doctor d : doctors.values()) {  // each doctor of the offices hears of it by a notice addressed to him
                if (d.docid == from.docid || !notice.offices.contains(d.officeid)) continue;
                JsonObject note = put(new JsonObject(), "meid", e.id, "docid", d.docid, "type", 123, "msgid", ids.incrementAndGet(), "msgsubmitTime", sent(),
                        "content", put(new JsonObject(), "noteid", "" + notice.noteid, "notetip", content.get("notetip"), "note", content.get("note")));
                pushRaw(d.docid, gson.toJson(put(ok(), "msglst", Collections.singletonList(note))));
            }
        } else if (type == 122) {
            for (OneKey n : oneKey) if (("" + n.noteid).equals(msg.getAsJsonObject("content").get("noteid").getAsString())) n.done.add(from.docid);
        } else if (type == 207) {
            e.fields.addProperty("EndTime", now());
        }
        if (type == 109 && original != null) e.messages.set(e.messages.indexOf(original), msg);
        else if (type != 120 && type != 125) e.messages.add(msg);
        to.remove(sender);
        String json = gson.toJson(put(ok(), "msglst", Collections.singletonList(msg)));
        for (int docid : to) pushRaw(docid, json);
        return msg;
    }

    /** The XML the app's XmlProxy writes, as the SosMsg JSON the app reads. */
    private JsonObject parse(String xml) {
        int type = Integer.parseInt(tag(xml, "type"));
        String set = tag(xml, "dataset");
        JsonObject msg = put(new JsonObject(), "meid", Long.parseLong(tag(xml, "meid")), "docid", Integer.parseInt(tag(xml, "docid")), "type", type);
        if (type == 101 || type == 119) msg.addProperty("text", tag(set, "txt"));
        if (type == 124) msg.addProperty("text", tag(set, "qrcode"));
        if (type == 105) msg.addProperty("datadevice", tag(set, "datadevice"));
        if (type == 109 || type == 120 || type == 125) msg.addProperty("msgid", Long.parseLong(tag(set, "msgid")));
        if (type == 125) put(msg, "ptype", tag(set, "ptype"), "ptime", tag(set, "ptime"));
        String docs = type == 106 ? tag(set, "addlist") : type == 107 ? tag(set, "deletelist") : type == 119 ? tag(set, "doclst") : null;
        if (docs != null) msg.add("doclst", doclst(docs));
        if (type == 102) {
            msg.add("picture", put(new JsonObject(), "url", saveFile("Picture", tag(set, "data"), ".jpg"), "width", tag(set, "width"), "height", tag(set, "heigt")));
        } else if (type == 103 || type == 113) {
            msg.add("mp3", put(new JsonObject(), "url", saveFile("Mp3", tag(set, "mp3data"), ".mp3"), "duration", tag(set, "mp3duration")));
        } else if (type == 104) {
            msg.add("mp4", put(new JsonObject(), "mp4url", saveFile("Mp4", tag(set, "mp4data"), ".mp4"), "duration", tag(set, "mp4duration"),
                    "imageUrl", saveFile("Picture", tag(set, "picdata"), ".jpg"), "width", tag(set, "width"), "height", tag(set, "heigt")));
        } else if (type == 121 || type == 122) {
            JsonObject content = put(new JsonObject(), "note", tag(set, "note"));
            if (type == 121) put(content, "notetip", tag(set, "notetip"), "officeIdList", offices(tag(set, "sectionids")));
            if (type == 122) content.addProperty("noteid", tag(set, "noteid"));
            msg.add("content", content);
        }
        return msg;
    }

    private JsonArray doclst(String ids) {
        JsonArray list = new JsonArray();
        for (String id : ids.split(",")) {
            if (id.trim().isEmpty()) continue;
            Doctor d = doctors.get(Integer.parseInt(id.trim()));
            list.add(put(new JsonObject(), "docid", id.trim(), "docname", d == null ? "" : d.docname));
        }
        return list;
    }

    private static JsonArray offices(String ids) {
        JsonArray list = new JsonArray();
        for (String id : ids.split(",")) if (!id.trim().isEmpty()) list.add(id.trim());
        return list;
    }

    /** Video call signalling: invitations (1, 3) open a room, replies (2) go to the room, 4 leaves. */
    private void relay(JsonObject msg) {
        rings.add(msg.toString());
        int docid = msg.get("docid").getAsInt();
        int type = msg.get("type").getAsInt();
        Set<Integer> room = rooms.computeIfAbsent(msg.get("roomid").getAsString(), k -> ConcurrentHashMap.newKeySet());
        Set<Integer> to = new LinkedHashSet<>();
        if (type == 1 || type == 3) {
            for (JsonElement d : msg.getAsJsonArray("doclst")) to.add(d.getAsInt());
            room.addAll(to);
        } else if (type == 2 || type == 4) {
            if (type == 4) room.remove(msg.get("leavedoc").getAsInt());
            to.addAll(room);
        }
        room.add(docid);
        to.remove(docid);
        for (int target : to) for (Session s : sessions(target)) s.write(0x16, 0, -1, msg.toString());
    }

    // ---- TCP -------------------------------------------------------------------------------------

    private final class Session implements Runnable {
        final Socket socket;
        volatile int docid = -1;
        volatile boolean push;
        String token;

        Session(Socket socket) {
            this.socket = socket;
        }

        @Override
        public void run() {
            try {
                DataInputStream in = new DataInputStream(socket.getInputStream());
                byte[] head = new byte[6];
                while (true) {
                    in.readFully(head);
                    ByteBuffer prefix = ByteBuffer.wrap(head).order(ByteOrder.LITTLE_ENDIAN);
                    if (prefix.getShort() != (short) 0x7AA7) throw new IOException("bad frame");
                    byte[] rest = new byte[prefix.getInt() - 4];
                    in.readFully(rest);
                    handle(ByteBuffer.wrap(rest).order(ByteOrder.LITTLE_ENDIAN));
                }
            } catch (Exception e) {
                close();
            }
        }

        private void handle(ByteBuffer packet) {
            packet.position(3);
            int type = packet.get() & 0xFF;
            int id = packet.getInt();
            if (type == 0x15) {
                String data = var(packet);
                frames.add(new Frame(type, id, "" + docid, data));
                int code = docid < 0 ? 8 : ringAck;
                write(0x15, id, code, null);
                if (code == 0) relay(JsonParser.parseString(data).getAsJsonObject());
                return;
            }
            String first = var(packet);
            String sender = type == 0x11 || type == 0x14 ? first : var(packet);
            if (type == 0x10 || type == 0x13) {
                String username = var(packet), md5 = var(packet);
                frames.add(new Frame(type, id, sender, username));
                Doctor d = sender.matches("\\d+") ? doctors.get(Integer.parseInt(sender)) : null;
                int code = d == null || !d.name.equals(username) ? 1 : !d.md5.equals(md5) ? 2 : 0;
                if (code == 0 && type == 0x10) {
                    for (Session s : sessions(d.docid)) if (!first.equals(s.token)) s.write(0x31, 0, -1, null);
                    push = true;
                }
                if (code == 0) {
                    docid = d.docid;
                    token = first;
                }
                write(type, id, code, null);
            } else if (type == 0x12) {
                String xml = var(packet);
                frames.add(new Frame(type, id, sender, xml));
                if (docid < 0) {
                    write(0x12, id, 8, "");
                    return;
                }
                JsonObject msg = parse(xml);
                Emergency e = emergencies.get(msg.get("meid").getAsLong());
                int code = e != null && (e.members.contains(docid) || msg.get("type").getAsInt() == 124) ? 0 : 3;
                write(0x12, id, 0, gson.toJson(code == 0 ? put(ok(), "msglst", Collections.singletonList(accept(msg, docid))) : error(code, "不在该急救群组中")));
            } else {
                frames.add(new Frame(type, id, sender, null));
                if (type == 0x11) write(0x11, id, docid < 0 ? 8 : 0, null);
            }
        }

        /** Answers carry an error code (and for 0x12 a description); pushes carry data only. */
        synchronized void write(int type, int id, int code, String data) {
            byte[] bytes = data == null ? null : data.getBytes(StandardCharsets.UTF_8);
            int length = 14 + (code >= 0 ? 4 : 0) + (bytes != null ? 4 + bytes.length : 0);
            ByteBuffer frame = ByteBuffer.allocate(length).order(ByteOrder.LITTLE_ENDIAN);
            frame.putShort((short) 0x7AA7).putInt(length - 2).put((byte) 1).putShort((short) 0).put((byte) type).putInt(id);
            if (code >= 0) frame.putInt(code);
            if (bytes != null) frame.putInt(bytes.length).put(bytes);
            try {
                socket.getOutputStream().write(frame.array());
            } catch (IOException e) {
                close();
            }
        }

        void close() {
            sessions.remove(this);
            try {
                socket.close();
            } catch (IOException ignored) {
            }
        }
    }

    private List<Session> sessions(int docid) {
        List<Session> list = new ArrayList<>();
        for (Session s : sessions) if (s.push && s.docid == docid) list.add(s);
        return list;
    }

    private static String var(ByteBuffer packet) {
        byte[] bytes = new byte[packet.remaining() >= 4 ? packet.getInt() : 0];
        packet.get(bytes);
        return new String(bytes, StandardCharsets.UTF_8);
    }

    // ---- helpers ---------------------------------------------------------------------------------

    private Doctor doctor(Map<String, String> p) {
        String docid = p.get("docid");
        return docid != null && docid.matches("\\d+") ? doctors.get(Integer.parseInt(docid)) : null;
    }

    private Doctor byName(String name) {
        for (Doctor d : doctors.values()) if (d.name.equals(name)) return d;
        return null;
    }

    private Emergency emergency(String meid) {
        return meid != null && meid.matches("\\d+") ? emergencies.get(Long.parseLong(meid)) : null;
    }

    private List<Emergency> sorted() {
        List<Emergency> list = new ArrayList<>(emergencies.values());
        list.sort((a, b) -> Long.compare(b.id, a.id));
        return list;
    }

    private static long newest(Emergency e) {
        long newest = 0;
        for (JsonObject m : e.messages) newest = Math.max(newest, m.get("msgid").getAsLong());
        return newest;
    }

    /** A web page's address on this server; the app adds the query. */
    private String page(String name) {
        return "http://127.0.0.1:" + httpPort() + "/AppService/H5/" + name;
    }

    /**
     * The web pages (AppService/H5): dynamic.html lists the running emergencies of the hospital
     * OperatorID names; the others are the record of the case the query names (meid, or a referral's id).
     */
    private byte[] page(String path, Map<String, String> p) {
        if (!path.startsWith("AppService/H5/")) return null;
        if (path.equals("AppService/H5/dynamic.html")) {
            StringBuilder rows = new StringBuilder();
            for (Emergency e : emergencies.values()) {
                JsonObject f = e.fields;
                if (!e.ended() && f.get("OperatorID").getAsString().equals(p.get("OperatorID"))) rows.append("<li>").append(f.get("AccountName").getAsString())
                        .append(" ").append(f.get("TempletName").getAsString()).append(" ").append(f.get("CreateTime").getAsString()).append("</li>");
            }
            return html("动态数据", "<ul>" + rows + "</ul>");
        }
        Emergency e = emergency(p.get("meid"));
        for (List<JsonObject> list : referrals.values()) {
            for (JsonObject r : list) if (r.get("ID").getAsString().equals(p.get("id"))) e = emergencies.get(r.get("MEID").getAsLong());
        }
        if (e == null) return null;
        JsonObject f = e.fields;
        return html(f.get("TempletName").getAsString(), "<h1>" + f.get("AccountName").getAsString() + "</h1><p>"
                + f.get("Sex").getAsString() + " " + f.get("Age").getAsString() + "</p>");
    }

    private static byte[] html(String title, String body) {
        return ("<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>" + title + "</title></head><body>" + body + "</body></html>")
                .getBytes(StandardCharsets.UTF_8);
    }

    private String saveFile(String folder, String base64, String suffix) {
        if (base64 == null || base64.isEmpty()) return "";
        String path = "Files/" + folder + "/" + ids.incrementAndGet() + suffix;
        files.put(path, Base64.getMimeDecoder().decode(base64));
        return path;
    }

    private JsonObject ok() {
        return error(0, "");
    }

    private JsonObject error(int code, String msg) {
        return put(new JsonObject(), "errorCode", code, "errorMsg", msg);
    }

    private JsonObject put(JsonObject json, Object... pairs) {
        for (int i = 0; i < pairs.length; i += 2) json.add((String) pairs[i], gson.toJsonTree(pairs[i + 1]));
        return json;
    }

    private static String tag(String xml, String name) {
        Matcher m = Pattern.compile("<" + name + ">(.*?)</" + name + ">", Pattern.DOTALL).matcher(xml);
        return m.find() ? m.group(1) : "";
    }

    private static String join(int... values) {
        StringBuilder sb = new StringBuilder();
        for (int v : values) sb.append(sb.length() > 0 ? "," : "").append(v);
        return sb.toString();
    }

    private static String now() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
    }

    /** Message times, as the app reads them (AidChatActivity). */
    private static String sent() {
        return new SimpleDateFormat("yyyy/MM/dd HH:mm:ss").format(new Date());
    }

    private static String base64(byte[] bytes) {
        return Base64.getEncoder().encodeToString(bytes);
    }

    /** The app's password digest: MD5 of the UTF-16LE bytes, upper-case hex. */
    static String md5(String password) {
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(password.isEmpty() ? new byte[1] : password.getBytes("UTF-16LE"));
            StringBuilder hex = new StringBuilder();
            for (byte b : digest) hex.append(String.format("%02X", b));
            return hex.toString();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    private static Map<String, String> form(String encoded) throws IOException {
        Map<String, String> params = new HashMap<>();
        if (encoded == null || encoded.isEmpty()) return params;
        for (String pair : encoded.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) params.put(URLDecoder.decode(pair.substring(0, eq), "UTF-8"), URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
        }
        return params;
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        for (int n; (n = in.read(buffer)) > 0; ) out.write(buffer, 0, n);
        return out.toByteArray();
    }

    private static void daemon(Runnable task) {
        Thread thread = new Thread(task, "stand-in-server");
        thread.setDaemon(true);
        thread.start();
    }

    /** Runs standalone: {@code [httpPort] [tcpPort] [docid:name:password:hospitalId ...]}. */
    public static void main(String[] args) throws Exception {
        StandInServer server = new StandInServer();
        server.start(args.length > 0 ? Integer.parseInt(args[0]) : 52348, args.length > 1 ? Integer.parseInt(args[1]) : 8298);
        for (int i = 2; i < args.length; i++) {
            String[] d = args[i].split(":");
            server.addDoctor(Integer.parseInt(d[0]), d[1], d[2], d[3]);
        }
        System.out.println("stand-in server: http " + server.httpPort() + ", tcp " + server.tcpPort());
        Thread.currentThread().join();
    }
}
