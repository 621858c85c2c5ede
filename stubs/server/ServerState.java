package server;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeSet;

/**
 * Part of the stand-in for the app maker's web server (see AppServer): the state the scripts keep
 * (registered users with a salted password hash, logins, check-ins by day with expiry, suggestions,
 * devices and their usage counters, daily enter counts, ad-free reports, tracking logs, pay requests,
 * speed-test uploads) and the rules each script answers by.
 */
public class ServerState {

    public static final DateTimeFormatter TIME = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss");

    public static class User {
        public String name, email, marketid, salt, pwdHash;
        public int vipType = 0;
        public int logins = 0;
        public String lastLogin;
        public final TreeSet<LocalDate> checkinDays = new TreeSet<>();
        public LocalDateTime checkinExpiry;
    }

    public final Map<String, User> users = new HashMap<>();
    public final List<Map<String, String>> suggestions = Collections.synchronizedList(new ArrayList<>());
    public final Map<String, Map<String, String>> devices = new HashMap<>();
    public final Map<String, Map<String, Integer>> useCounts = new HashMap<>();
    public final Map<String, Integer> entersToday = new HashMap<>();
    public final Map<String, LocalDate> enterDay = new HashMap<>();
    public final List<Map<String, String>> adFreeReports = Collections.synchronizedList(new ArrayList<>());
    public final List<String> trackLogs = Collections.synchronizedList(new ArrayList<>());
    public final List<Map<String, String>> payRequests = Collections.synchronizedList(new ArrayList<>());
    public long uploadedBytes;
    private final SecureRandom random = new SecureRandom();

    static Map<String, Object> reply(int backIfinsert) {
        Map<String, Object> r = new LinkedHashMap<>();
        r.put("back_ifinsert", backIfinsert);
        return r;
    }

    private static boolean empty(String s) {
        return s == null || s.isEmpty();
    }

    private String hash(String salt, String pwd) {
        try {
            MessageDigest sha = MessageDigest.getInstance("SHA-256");
            byte[] digest = sha.digest((salt + ":" + pwd).getBytes(StandardCharsets.UTF_8));
            StringBuilder sb = new StringBuilder();
            for (byte b : digest) sb.append(String.format("%02x", b));
            return sb.toString();
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }

    private void setPassword(User user, String pwd) {
        byte[] salt = new byte[8];
        random.nextBytes(salt);
        user.salt = new java.math.BigInteger(1, salt).toString(16);
        user.pwdHash = hash(user.salt, pwd);
    }

    private boolean passwordMatches(User user, String pwd) {
        return pwd != null && hash(user.salt, pwd).equals(user.pwdHash);
    }

    private Map<String, Object> userReply(User user) {
        Map<String, Object> r = reply(1);
        r.put("vip_type", user.vipType);
        r.put("vip_phonenum", 0);
        r.put("email", user.email == null ? "" : user.email);
        return r;
    }

    // reg.php: 1 registered, 0 missing field, -1 name taken
    public synchronized Map<String, Object> register(String name, String pwd, String email, String marketid) {
        if (empty(name) || empty(pwd)) return reply(0);
        if (users.containsKey(name)) return reply(-1);
        User user = new User();
        user.name = name;
        user.email = email;
        user.marketid = marketid;
        setPassword(user, pwd);
        users.put(name, user);
        return reply(1);
    }

    // login.php: 1 with the user's membership, 0 wrong password, -1 no such user
    public synchronized Map<String, Object> login(String name, String pwd) {
        User user = empty(name) ? null : users.get(name);
        if (user == null) return reply(-1);
        if (!passwordMatches(user, pwd)) return reply(0);
        user.logins++;
        user.lastLogin = LocalDateTime.now().format(TIME);
        return userReply(user);
    }

    // check_user_signal.php: as login without the password; -1 when the user is gone
    public synchronized Map<String, Object> checkUser(String name) {
        User user = empty(name) ? null : users.get(name);
        return user == null ? reply(-1) : userReply(user);
    }

    // up_vip_info_when_login_signal.php: 1 paid membership recorded for this device, -1 no user, -3 no paid membership
    public synchronized Map<String, Object> upVipInfo(String name, String imei, String androidid) {
        User user = empty(name) ? null : users.get(name);
        if (user == null) return reply(-1);
        return reply(user.vipType > 0 ? 1 : -3);
    }

    public synchronized Map<String, Object> deleteAccount(String name, String pwd) {
        User user = empty(name) ? null : users.get(name);
        if (user == null) return reply(-1);
        if (!passwordMatches(user, pwd)) return reply(0);
        users.remove(name);
        return reply(1);
    }

    public synchronized Map<String, Object> resetPassword(String name, String pwd, String newPwd) {
        User user = empty(name) ? null : users.get(name);
        if (user == null) return reply(-1);
        if (!passwordMatches(user, pwd) || empty(newPwd)) return reply(0);
        setPassword(user, newPwd);
        return reply(1);
    }

    /**
     * checkin_version2_signal.php. checkin: 1 checked in (expiry moves on by days from the later of
     * now and the old expiry), -1 already checked in today, 0 no such user. checkin_checkuser: 1
     * membership running, -1 expired, -3 never checked in. checkin_updateinfo: 1 with today's state
     * and the number of days, -1 never checked in.
     */
    public synchronized Map<String, Object> checkin(String action, String name, int days) {
        User user = empty(name) ? null : users.get(name);
        LocalDateTime now = LocalDateTime.now();
        if ("checkin".equals(action)) {
            if (user == null) return reply(0);
            if (user.checkinDays.contains(now.toLocalDate())) return reply(-1);
            user.checkinDays.add(now.toLocalDate());
            LocalDateTime from = user.checkinExpiry != null && user.checkinExpiry.isAfter(now) ? user.checkinExpiry : now;
            user.checkinExpiry = from.plusDays(days);
            Map<String, Object> r = reply(1);
            r.put("back_expiryTime", user.checkinExpiry.format(TIME));
            return r;
        }
        if (user == null || user.checkinExpiry == null) {
            return reply("checkin_checkuser".equals(action) ? -3 : -1);
        }
        if ("checkin_checkuser".equals(action)) {
            Map<String, Object> r = reply(user.checkinExpiry.isAfter(now) ? 1 : -1);
            r.put("back_expiryTime", user.checkinExpiry.format(TIME));
            return r;
        }
        if ("checkin_updateinfo".equals(action)) {
            Map<String, Object> r = reply(1);
            r.put("back_ischeckin", user.checkinDays.contains(now.toLocalDate()) ? 1 : 0);
            r.put("back_NumOfCheckIn", String.valueOf(user.checkinDays.size()));
            r.put("back_expiryTime", user.checkinExpiry.format(TIME));
            return r;
        }
        return reply(0);
    }

    // insertsuggest_signal.php: 1 stored, 0 empty suggestion
    public Map<String, Object> suggest(String imei, String androidid, String content, String mail) {
        if (empty(content)) return reply(0);
        Map<String, String> s = new LinkedHashMap<>();
        s.put("imei", imei);
        s.put("androidid", androidid);
        s.put("content", content);
        s.put("mail", mail);
        s.put("time", LocalDateTime.now().format(TIME));
        suggestions.add(s);
        return reply(1);
    }

    // check_imei_signal.php: 1 when the device was seen before, 0 the first time
    public synchronized Map<String, Object> checkImei(String imei) {
        if (empty(imei)) return reply(0);
        boolean known = devices.containsKey(imei);
        if (!known) devices.put(imei, new LinkedHashMap<>());
        return reply(known ? 1 : 0);
    }

    // add_signal.php: stores the device description
    public synchronized Map<String, Object> addDevice(Map<String, String> form) {
        String imei = form.get("imei");
        if (empty(imei)) return reply(0);
        devices.computeIfAbsent(imei, k -> new LinkedHashMap<>()).putAll(form);
        return reply(1);
    }

    /**
     * probation_signal.php: keeps the highest count of each feature per device. When the server
     * holds a count above the one sent (the app's data was cleared), answers 3 with all its counts
     * for the app to store; otherwise 1.
     */
    public synchronized Map<String, Object> useCounts(Map<String, String> form) {
        String device = form.get("imei") + "/" + form.get("androidid");
        Map<String, Integer> stored = useCounts.computeIfAbsent(device, k -> new LinkedHashMap<>());
        boolean serverAhead = false;
        for (Map.Entry<String, String> e : form.entrySet()) {
            if (e.getKey().equals("imei") || e.getKey().equals("androidid")) continue;
            int sent;
            try {
                sent = Integer.parseInt(e.getValue());
            } catch (NumberFormatException ex) {
                continue;
            }
            int have = stored.getOrDefault(e.getKey(), 0);
            if (have > sent) serverAhead = true;
            stored.put(e.getKey(), Math.max(have, sent));
        }
        if (!serverAhead) return reply(1);
        Map<String, Object> r = reply(3);
        r.putAll(stored);
        return r;
    }

    /**
     * do_with_param_signal.php. dotype 1: the server time; 3: today's enter count reset to 1;
     * 2: today's enter count plus one (restarting at 1 on a new day).
     */
    public synchronized Map<String, Object> doWithParam(Map<String, String> form) {
        String dotype = form.getOrDefault("dotype", "");
        if (dotype.equals("1")) {
            Map<String, Object> r = reply(1);
            r.put("back_current_time", System.currentTimeMillis());
            return r;
        }
        if (!dotype.equals("2") && !dotype.equals("3")) return reply(0);
        String device = form.get("imei") + "/" + form.get("androidid");
        boolean inserted = !entersToday.containsKey(device);
        LocalDate today = LocalDate.now();
        int count = dotype.equals("3") || !today.equals(enterDay.get(device)) ? 1 : entersToday.get(device) + 1;
        entersToday.put(device, count);
        enterDay.put(device, today);
        Map<String, Object> r = reply(Integer.parseInt(dotype));
        r.put("back_NumOfEnter", count);
        r.put("back_ifinsertOk", inserted ? 1 : 0);
        r.put("back_ifUpdateTimeOk", 1);
        return r;
    }

    // ad_track_signal.php: 1 stored, 0 empty log
    public Map<String, Object> trackLog(String imei, String androidid, String log) {
        if (empty(log)) return reply(0);
        trackLogs.add(imei + "/" + androidid + "\t" + log);
        return reply(1);
    }

    // adfree_signal.php: stores the ad-free unlock report
    public Map<String, Object> adFree(Map<String, String> form) {
        adFreeReports.add(new LinkedHashMap<>(form));
        return reply(1);
    }

    // insertPayRequestMessage.php: stores the pay request
    public Map<String, Object> payRequest(Map<String, String> form) {
        if (empty(form.get("username"))) return reply(0);
        payRequests.add(new LinkedHashMap<>(form));
        return reply(1);
    }

    // querydb.php: billing stand-in, never paid
    public synchronized Map<String, Object> queryPay(String name) {
        Map<String, Object> r = reply(users.containsKey(name) ? 1 : 0);
        r.put("ifpay", 0);
        return r;
    }

    public synchronized void recordUpload(long bytes) {
        uploadedBytes += bytes;
    }
}
