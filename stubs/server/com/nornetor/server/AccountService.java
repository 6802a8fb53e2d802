// Part of the replacement server (see CamServer): the account paths UserLogin, UserReg, UserSearch,
// GetCheckCode, ResetPwd, ChangePwd and userdel, over the accounts kept in <data folder>/accounts.json.
package com.nornetor.server;

import com.google.gson.JsonObject;

import java.io.IOException;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import static com.nornetor.server.CamServer.BAD_REQUEST;
import static com.nornetor.server.CamServer.CONFLICT;
import static com.nornetor.server.CamServer.NOT_FOUND;
import static com.nornetor.server.CamServer.OK;
import static com.nornetor.server.CamServer.WRONG_CHECK_CODE;
import static com.nornetor.server.CamServer.WRONG_PASSWORD;
import static com.nornetor.server.CamServer.error;
import static com.nornetor.server.CamServer.json;
import static com.nornetor.server.CamServer.text;

class AccountService {

    private static final String FILE = "accounts.json";

    /** One account; the password is kept as the MD5 text the app sends. */
    static class Account {
        String UserName;
        String UserEncodePwd;
        int UserId;
        String Token;
    }

    /** The content of accounts.json. */
    static class Accounts {
        int nextUserId = 10001;
        List<Account> accounts = new ArrayList<>();
    }

    private final CamServer server;
    private final Accounts data;
    /** Check codes by operate type ("Reg", "GetPwd") and phone number. */
    private final Map<String, String> checkCodes = new HashMap<>();
    private final Map<String, String> lastCodeByPhone = new HashMap<>();
    private final SecureRandom random = new SecureRandom();

    AccountService(CamServer server) throws IOException {
        this.server = server;
        Accounts loaded = server.load(FILE, Accounts.class);
        data = loaded != null ? loaded : new Accounts();
    }

    CamServer.Reply login(JsonObject request) {
        Account account = find(text(request, "UserName"));
        if (account == null) return error(NOT_FOUND, "unknown user");
        if (!account.UserEncodePwd.equals(text(request, "UserEncodePwd"))) return error(WRONG_PASSWORD, "wrong password");
        return loginReply(account);
    }

    CamServer.Reply register(JsonObject request) throws IOException {
        String name = text(request, "UserName");
        String password = text(request, "UserEncodePwd");
        if (text(request, "Token").isEmpty() || name.isEmpty() || password.isEmpty()) {
            return error(BAD_REQUEST, "missing field");
        }
        if (!password.equals(text(request, "UserEncodePwdAgain"))) return error(BAD_REQUEST, "passwords differ");
        if (find(name) != null) return error(CONFLICT, "user exists");
        if (!useCheckCode("Reg", name, text(request, "CheckCode"))) return error(WRONG_CHECK_CODE, "wrong check code");
        Account account = new Account();
        account.UserName = name;
        account.UserEncodePwd = password;
        account.UserId = data.nextUserId++;
        account.Token = UUID.randomUUID().toString().replace("-", "");
        data.accounts.add(account);
        server.save(FILE, data);
        return loginReply(account);
    }

    CamServer.Reply search(JsonObject request) {
        if (!"UserName".equals(text(request, "SearchType"))) return error(BAD_REQUEST, "unknown SearchType");
        return new CamServer.Reply(OK, json("IsExists", find(text(request, "SearchValue")) != null));
    }

    CamServer.Reply getCheckCode(JsonObject request) {
        String phone = text(request, "CheckValue");
        String operateType = text(request, "OperateType");
        if (phone.isEmpty()) return error(BAD_REQUEST, "missing CheckValue");
        if ("Reg".equals(operateType)) {
            if (find(phone) != null) return error(CONFLICT, "user exists");
        } else if ("GetPwd".equals(operateType)) {
            if (find(phone) == null) return error(NOT_FOUND, "unknown user");
        } else {
            return error(BAD_REQUEST, "unknown OperateType");
        }
        String code = String.format("%06d", random.nextInt(1000000));
        checkCodes.put(operateType + ":" + phone, code);
        lastCodeByPhone.put(phone, code);
        // In place of the SMS.
        System.out.println("SMS to " + phone + ": check code " + code + " (" + operateType + ")");
        return new CamServer.Reply(OK, json("CheckType", text(request, "CheckType"), "CheckValue", phone));
    }

    CamServer.Reply resetPassword(JsonObject request) throws IOException {
        Account account = find(text(request, "UserName"));
        String password = text(request, "NewEncodePwd");
        if (account == null) return error(NOT_FOUND, "unknown user");
        if (password.isEmpty() || !password.equals(text(request, "NewEncodePwdAgain"))) {
            return error(BAD_REQUEST, "passwords differ");
        }
        if (!useCheckCode("GetPwd", account.UserName, text(request, "CheckCode"))) {
            return error(WRONG_CHECK_CODE, "wrong check code");
        }
        account.UserEncodePwd = password;
        server.save(FILE, data);
        return new CamServer.Reply(OK, json("UserName", account.UserName));
    }

    CamServer.Reply changePassword(JsonObject request) throws IOException {
        Account account = find(text(request, "UserName"));
        String password = text(request, "NewEncodePwd");
        if (account == null) return error(NOT_FOUND, "unknown user");
        if (!account.UserEncodePwd.equals(text(request, "OldEncodePwd"))) return error(WRONG_PASSWORD, "wrong password");
        if (password.isEmpty() || !password.equals(text(request, "NewEncodePwdAgain"))) {
            return error(BAD_REQUEST, "passwords differ");
        }
        account.UserEncodePwd = password;
        server.save(FILE, data);
        return new CamServer.Reply(OK, json("UserName", account.UserName));
    }

    CamServer.Reply delete(JsonObject request) throws IOException {
        Account account = find(text(request, "UserName"));
        if (account == null) return error(NOT_FOUND, "unknown user");
        if (!account.UserEncodePwd.equals(text(request, "UserEncodePwd"))) return error(WRONG_PASSWORD, "wrong password");
        data.accounts.remove(account);
        server.save(FILE, data);
        return new CamServer.Reply(OK, json("UserName", account.UserName));
    }

    String lastCheckCode(String phone) {
        return lastCodeByPhone.get(phone);
    }

    /** UserLogin and UserReg: the app reads UserToken on login and Token on register. */
    private CamServer.Reply loginReply(Account account) {
        return new CamServer.Reply(OK, json("UserId", account.UserId, "UserName", account.UserName,
                "UserToken", account.Token, "Token", account.Token,
                "Date", CamServer.date(System.currentTimeMillis(), "GMT+8")));
    }

    /** A check code is good once, for the operation it was made for. */
    private boolean useCheckCode(String operateType, String phone, String code) {
        String kept = checkCodes.get(operateType + ":" + phone);
        if (kept == null || !kept.equals(code)) return false;
        checkCodes.remove(operateType + ":" + phone);
        return true;
    }

    private Account find(String name) {
        for (Account account : data.accounts) {
            if (account.UserName.equals(name)) return account;
        }
        return null;
    }
}
