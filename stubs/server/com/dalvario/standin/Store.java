/*
 * Backend stand-in (test code): everything the stand-in holds, in memory. Accounts and their
 * sessions, the SMS codes it "sent" (tests read them with smsCode), and named tables of JSON rows
 * that parts use for their own data.
 */
package com.dalvario.standin;

import com.google.gson.JsonObject;

import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Predicate;

public final class Store {
    private final Map<Integer, Account> accounts = new LinkedHashMap<>();
    private final Map<String, Integer> sessions = new HashMap<>();
    private final Map<String, String> smsCodes = new HashMap<>();
    private final Map<String, Table> tables = new HashMap<>();
    private final SecureRandom random = new SecureRandom();

    public synchronized Account newAccount() {
        Account a = new Account();
        a.id = 10000 + accounts.size() + 1;
        accounts.put(a.id, a);
        return a;
    }

    public synchronized Account account(int id) {
        return accounts.get(id);
    }

    public synchronized Account find(Predicate<Account> test) {
        for (Account a : accounts.values()) if (test.test(a)) return a;
        return null;
    }

    /** A registered account with this mobile, or null. */
    public Account byMobile(String mobile) {
        return find(a -> a.isReg == 1 && a.mobile.equals(mobile));
    }

    /** Opens a session; the returned {Userid, Logintime, Checkcode} is what the app sends back in its headers. */
    public synchronized JsonObject newSession(Account a) {
        String checkcode = Long.toHexString(random.nextLong()) + Long.toHexString(random.nextLong());
        sessions.put(checkcode, a.id);
        JsonObject auth = new JsonObject();
        auth.addProperty("Userid", String.valueOf(a.id));
        auth.addProperty("Logintime", String.valueOf(System.currentTimeMillis() / 1000));
        auth.addProperty("Checkcode", checkcode);
        return auth;
    }

    /** The account of a session, when the Userid matches the Checkcode's session. */
    public synchronized Account sessionUser(String userid, String checkcode) {
        Integer id = sessions.get(checkcode);
        return id != null && String.valueOf(id).equals(userid) ? accounts.get(id) : null;
    }

    /** "Sends" a 6-digit code to a mobile and keeps it. */
    public synchronized String sendSms(String mobile) {
        String code = String.valueOf(100000 + random.nextInt(900000));
        smsCodes.put(mobile, code);
        return code;
    }

    /** The last code sent to this mobile (what the user would read on the phone), or null. */
    public synchronized String smsCode(String mobile) {
        return smsCodes.get(mobile);
    }

    /** True when the code is the last one sent to the mobile; a matched code is used up. */
    public synchronized boolean useSmsCode(String mobile, String code) {
        if (code == null || !code.equals(smsCodes.get(mobile))) return false;
        smsCodes.remove(mobile);
        return true;
    }

    public synchronized Table table(String name) {
        return tables.computeIfAbsent(name, n -> new Table());
    }

    /** Rows of JSON objects with an int "id" given on insert. Methods lock the table. */
    public static final class Table {
        private final Map<Integer, JsonObject> rows = new LinkedHashMap<>();
        private int nextId = 1;

        public synchronized JsonObject insert(JsonObject row) {
            if (!row.has("id")) row.addProperty("id", nextId);
            int id = row.get("id").getAsInt();
            nextId = Math.max(nextId, id + 1);
            rows.put(id, row);
            return row;
        }

        public synchronized JsonObject get(int id) {
            return rows.get(id);
        }

        public synchronized List<JsonObject> all() {
            return new ArrayList<>(rows.values());
        }

        public synchronized List<JsonObject> where(Predicate<JsonObject> test) {
            List<JsonObject> out = new ArrayList<>();
            for (JsonObject r : rows.values()) if (test.test(r)) out.add(r);
            return out;
        }

        public synchronized int delete(Predicate<JsonObject> test) {
            int before = rows.size();
            rows.values().removeIf(test);
            return before - rows.size();
        }
    }
}
