/*
 * Backend stand-in (test code): the savings module's endpoints (licai Common.base.ApiRequests on
 * service "financ", its ads on "dgq"), and a stand-in for the LianLian H5 cashier page, which
 * answers every payment as UNPAID. Products, banks, loans and ads a fresh server holds come from
 * seed/licai.json; everything else is computed from what the app sent.
 */
package com.dalvario.standin;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public final class SavingsEndpoints {
    static final String NO_DATA = "数据不存在";
    static final long DAY = 24L * 3600 * 1000;
    /** 新手理财金 amount, term (days) and yield. */
    static final double GOLD_AMOUNT = 18888, GOLD_RATE = 8.0;

    private SavingsEndpoints() {
    }

    public static void register(Backend b) {
        JsonObject seed = b.seed("licai", JsonObject.class);
        JsonArray products = seed.getAsJsonArray("products");
        JsonArray banks = seed.getAsJsonArray("banks");
        Store.Table users = b.store.table("licai_user");
        Store.Table orders = b.store.table("licai_order");
        Store.Table amountLog = b.store.table("licai_amount_log");
        Store.Table messages = b.store.table("licai_operate_log");
        Store.Table gold = b.store.table("licai_gold");

        // ---- login with the app account ----
        b.on("financ", "user/union_login", c -> {
            Account a = b.store.account(c.intParam("jjb_id", -1));
            if (a == null) return Reply.fail(1, "用户不存在");
            JsonObject u = profile(users, a);
            if (!a.mobile.isEmpty()) u.addProperty("telephone", a.mobile);
            else if (!c.param("telephone").isEmpty()) u.addProperty("telephone", c.param("telephone"));
            return Reply.ok(userInfo(u)).extra("authInfo", b.store.newSession(a));
        });

        // ---- products ----
        b.on("financ", "product/list", c -> Reply.page(productRows(products, 0), c.intParam("page", 1), 10));
        b.on("financ", "product/get_new_hand_list", c -> Reply.page(productRows(products, 1), c.intParam("page", 1), c.intParam("size", 10)));
        b.on("financ", "product/detail", c -> {
            JsonObject p = product(products, c.intParam("id", 0));
            if (p == null) return Reply.fail(1, NO_DATA);
            JsonObject o = new JsonObject();
            o.addProperty("id", p.get("id").getAsInt());
            o.addProperty("productName", str(p, "prdName"));
            for (String k : new String[]{"deadline", "deadlineUnit", "minInvestamt", "continueStatus"}) o.addProperty(k, p.get(k).getAsInt());
            o.addProperty("annualizedYield", str(p, "annualizedYield"));
            o.addProperty("productIDIn9F", str(p, "productIDIn9F"));
            return Reply.ok(o);
        });
        b.on("financ", "product/get_expect_profits", c -> {
            JsonObject p = product(products, c.intParam("prdId", 0));
            if (p == null) return Reply.fail(1, NO_DATA);
            JsonObject o = new JsonObject();
            o.addProperty("profits", money(profit(num(c.param("amount")), num(str(p, "annualizedYield")), p.get("deadline").getAsInt())));
            return Reply.ok(o);
        });
        // 投资建议与风险提示: the stand-in starts with none ("数据不存在", as the app's screens expect)
        b.on("financ", "order_items/tips_list", c -> {
            List<JsonObject> tips = b.store.table("licai_tips").all();
            if (tips.isEmpty()) return Reply.fail(1, NO_DATA);
            return Reply.ok(tips).endMark(1);
        });
        b.on("financ", "order_items/count_buy_order", c -> {
            Account a = c.requireUser();
            int n = 0;
            for (JsonObject o : orders.where(o -> o.get("uid").getAsInt() == a.id && o.get("newHand").getAsInt() == 1)) {
                if (paid(o)) n++;
            }
            JsonObject r = new JsonObject();
            r.addProperty("orderItemsCount", n);
            return Reply.ok(r);
        });

        // ---- real name, bank card ----
        b.on("financ", "realname_authentication/mine", c -> Reply.ok(realname(profile(users, c.requireUser()))));
        b.on("financ", "realname_authentication/add", c -> {
            JsonObject u = profile(users, c.requireUser());
            String name = c.require("realname", "请输入姓名").trim();
            String id = c.require("identification_card", "请输入身份证号").trim().toUpperCase(Locale.ROOT);
            if (u.get("verified").getAsInt() == 1) return Reply.fail(1, "已经实名认证成功，请不要重复提交");
            for (JsonObject other : users.where(o -> o.get("verified").getAsInt() == 1 && id.equals(str(o, "idCard")))) {
                return Reply.fail(1, "已经实名认证成功，请不要重复提交");
            }
            JsonObject r = new JsonObject();
            // Only the ID number's form and check digit decide the result here. The name is never
            // compared with the number, unlike a real-name check, which matches the two.
            boolean ok = validId(id);
            r.addProperty("isIDVerified", ok ? 1 : 0);
            r.addProperty("isAuthenticated", ok ? 1 : 0);
            r.addProperty("realname", name);
            r.addProperty("remark", ok ? "认证成功" : "身份证号码与姓名不匹配");
            if (ok) {
                u.addProperty("realname", name);
                u.addProperty("idCard", id);
                u.addProperty("verified", 1);
                message(messages, u, "您已完成实名认证");
            }
            return Reply.ok(r);
        });
        b.on("financ", "order_items/check_bai_rong", c -> {
            JsonObject u = profile(users, c.requireUser());
            String problem = null;
            if (u.get("verified").getAsInt() != 1 || !c.param("username").equals(str(u, "realname"))
                    || !c.param("id_card").equalsIgnoreCase(str(u, "idCard"))) problem = "持卡人信息与实名信息不一致";
            else if (!c.param("telephone").matches("1\\d{10}")) problem = "预留手机号格式不正确";
            else if (bankOf(banks, c.param("bank_card")) == null) problem = "暂不支持该银行的银行卡";
            JsonObject r = new JsonObject();
            r.addProperty("checkBaiRong", problem == null);
            Reply reply = Reply.ok(r);
            return problem == null ? reply : reply.with("errorStr", problem);
        });
        b.on("financ", "bank_card_authentication/add", c -> {
            JsonObject u = profile(users, c.requireUser());
            String card = c.require("card_numners", "请输入银行卡号").replace(" ", "");
            JsonObject bank = bankOf(banks, card);
            if (u.get("verified").getAsInt() != 1) return Reply.fail(1, "请先实名认证");
            if (bank == null) return Reply.fail(1, "暂不支持该银行的银行卡");
            u.addProperty("cardNo", card);
            u.addProperty("bankId", bank.get("id").getAsInt());
            message(messages, u, "您已绑定" + str(bank, "bankName") + "储蓄卡(尾号" + card.substring(card.length() - 4) + ")");
            JsonObject r = new JsonObject();
            r.addProperty("isAuthenticated", 1);
            r.addProperty("bankCode", str(bank, "bankCode"));
            r.addProperty("bankName", str(bank, "bankName"));
            r.addProperty("cardNumners", card);
            r.addProperty("remark", "绑定成功");
            return Reply.ok(r);
        });
        b.on("financ", "bank/list", c -> {
            List<JsonObject> rows = new ArrayList<>();
            for (JsonElement e : banks) rows.add(bankRow(e.getAsJsonObject()));
            return Reply.page(rows, c.intParam("page", 1), 10);
        });
        b.on("financ", "user/get_my_authenticate_detail", c -> {
            JsonObject u = profile(users, c.requireUser());
            JsonObject r = new JsonObject();
            r.add("realnameInfo", u.get("verified").getAsInt() == 1 ? realname(u) : JsonNull.INSTANCE);
            JsonObject bank = u.has("bankId") ? bankById(banks, u.get("bankId").getAsInt()) : null;
            if (bank == null) {
                r.add("bankcardInfo", JsonNull.INSTANCE);
            } else {
                JsonObject card = new JsonObject();
                card.addProperty("bankName", str(bank, "bankName"));
                card.addProperty("bankCode", str(bank, "bankCode"));
                card.addProperty("cardNumners", str(u, "cardNo"));
                card.add("bankLocal", bankRow(bank));
                r.add("bankcardInfo", card);
            }
            return Reply.ok(r);
        });

        // ---- 9F member and Fuyou account ----
        b.on("financ", "user/registerTo9F", c -> {
            JsonObject u = profile(users, c.requireUser());
            u.addProperty("is9FUser", 1);
            u.addProperty("memberID9F", String.valueOf(800000 + u.get("uid").getAsInt()));
            return Reply.ok(userInfo(u));
        });
        b.on("financ", "user/regist_fuYou_account", c -> {
            JsonObject u = profile(users, c.requireUser());
            JsonObject r = new JsonObject();
            boolean ok = u.get("verified").getAsInt() == 1 && c.param("idCardNo").equalsIgnoreCase(str(u, "idCard"))
                    && u.has("cardNo") && c.param("bankCardNo").equals(str(u, "cardNo"));
            r.addProperty("isOpen", ok ? "" : "0");
            r.addProperty("returnCode", ok ? "0000" : "1001");
            r.addProperty("returnMessage", ok ? "" : "开户信息与实名或绑卡信息不一致");
            return Reply.ok("").extra(r);
        });

        // ---- account overview ----
        b.on("financ", "user/account_preview", c -> {
            JsonObject u = profile(users, c.requireUser());
            if (u.get("is9FUser").getAsInt() != 1) return Reply.fail(1, "您还不是玖富用户，没此权限");
            double capital = 0, earnings = 0, ended = 0, cash = 0, holding = 0, yesterday = 0;
            boolean buyer = false;
            for (JsonObject o : mine(orders, u)) {
                if (!paid(o)) continue;
                buyer = true;
                int s = status(o);
                double amount = num(str(o, "amount"));
                double rate = num(str(o, "rate"));
                int days = o.get("days").getAsInt();
                if (s == 2 || s == 3 || s == 6) {
                    capital += amount;
                    int gone = (int) Math.min(days, (System.currentTimeMillis() - o.get("paidAt").getAsLong()) / DAY);
                    earnings += profit(amount, rate, gone);
                    if (gone > 0) yesterday += profit(amount, rate, 1);
                }
                if (s == 2) holding += amount;
                if (s == 4) ended += profit(amount, rate, days);
            }
            for (JsonObject r : cashRows(orders, u)) cash += num(str(r, "repayMoney"));
            JsonObject m = new JsonObject();
            m.addProperty("capital", money(capital));
            m.addProperty("earnings", money(earnings));
            m.addProperty("haveEarninged", money(ended));
            m.addProperty("cashCount", money(cash));
            m.addProperty("countOrderItemIng", money(holding));
            m.addProperty("yesterdayCapitalSum", money(yesterday));
            m.addProperty("returnCode", 0);
            m.addProperty("returnMessage", "");
            JsonObject r = new JsonObject();
            r.addProperty("isSuccessBuyer", buyer ? 1 : 0);
            return Reply.ok(r).extra(m);
        });

        // ---- buying ----
        b.on("financ", "order_items/add", c -> {
            JsonObject u = profile(users, c.requireUser());
            JsonObject p = product(products, c.intParam("prdId", 0));
            int amount = c.intParam("amount", 0);
            if (p == null) return Reply.fail(1, "产品不存在");
            if (u.get("is9FUser").getAsInt() != 1) return Reply.fail(1, "您还不是玖富用户，没此权限");
            if (!u.has("cardNo")) return Reply.fail(1, "请先绑定银行卡");
            if (amount < 100 || amount > 999999 || amount % 100 != 0) return Reply.fail(1, "投资金额应为100的倍数,且在100-999999之间");
            if (p.get("newHand").getAsInt() == 1) {
                for (JsonObject o : mine(orders, u)) {
                    if (o.get("newHand").getAsInt() == 1 && paid(o)) return Reply.fail(1, "你已购买新手标,不能再次购买");
                }
            }
            JsonObject o = new JsonObject();
            o.addProperty("uid", u.get("uid").getAsInt());
            o.addProperty("telephone", str(u, "telephone"));
            o.addProperty("orderNumber", "LC" + System.currentTimeMillis() + orders.all().size());
            o.addProperty("prdId", p.get("id").getAsInt());
            o.addProperty("newHand", p.get("newHand").getAsInt());
            o.addProperty("productName", str(p, "prdName"));
            o.addProperty("productIDIn9F", str(p, "productIDIn9F"));
            o.addProperty("amount", String.valueOf(amount));
            o.addProperty("rate", str(p, "annualizedYield"));
            o.addProperty("days", p.get("deadline").getAsInt());
            o.addProperty("continueStatus", c.param("continueStatus"));
            o.addProperty("buyStatus", 1);
            o.addProperty("payResult", "");
            o.addProperty("orderTime", time(System.currentTimeMillis()));
            orders.insert(o);
            message(messages, u, "您已提交" + str(p, "prdName") + "订单" + amount + "元,请尽快完成支付");
            JsonObject r = new JsonObject();
            r.addProperty("orderNumber", str(o, "orderNumber"));
            r.addProperty("memberID9F", str(u, "memberID9F"));
            r.addProperty("productIDIn9F", Integer.parseInt(str(p, "productIDIn9F")));
            r.addProperty("assets", String.valueOf(amount));
            return Reply.ok(r);
        });
        b.on("financ", "order_items/buy_payment", c -> {
            JsonObject u = profile(users, c.requireUser());
            JsonObject o = order(orders, u, c.param("orderNo"));
            if (o == null) return Reply.fail(1, "订单不存在");
            if (!c.param("bankCardNo").equals(str(u, "cardNo"))) return Reply.fail(1, "付款银行卡与绑定的银行卡不一致");
            JsonObject r = new JsonObject();
            // Points to this server's own "lianlian/cashier" path, on the host named by
            // Backend.HOST_PROPERTY, rather than a LianLian page, so the payment step never leaves
            // the test backend.
            r.addProperty("lianlianUrl", "http://" + System.getProperty(Backend.HOST_PROPERTY) + "/lianlian/cashier?orderNo=" + str(o, "orderNumber"));
            return Reply.ok(r);
        });
        // The LianLian cashier page stand-in: billing is not available, so every payment ends
        // unpaid; the page sends the browser back to the app's return page.
        b.on("lianlian", "cashier", c -> {
            // Only orders still at buyStatus 1 change, so a second visit with the same orderNo
            // changes nothing. Nothing in this file ever sets paidAt, so paid() stays false for
            // every order that order_items/add makes here. The holdings, earnings, cash and 理财金
            // paths that need a paid order therefore see none of those orders, whereas a real
            // cashier page lets the user complete the payment.
            for (JsonObject o : orders.where(o -> str(o, "orderNumber").equals(c.param("orderNo")) && o.get("buyStatus").getAsInt() == 1)) {
                o.addProperty("payResult", "unpaid");
                o.addProperty("buyStatus", 5);
                message(messages, profileOf(users, o.get("uid").getAsInt()), "订单" + str(o, "orderNumber") + "未支付");
            }
            String back = "http://" + System.getProperty(Backend.HOST_PROPERTY) + "/financ/pay_return_of_lianlian.php?orderNo=" + c.param("orderNo");
            c.replyHeader("Location", back);
            c.replyStatus = 302;
            return "<html><body>支付未完成 <a href=\"" + back + "\">返回</a></body></html>";
        });
        b.on("financ", "pay_return_of_lianlian.php", c -> "<html><body></body></html>");
        b.on("financ", "fbank_callback_log/query_info", c -> {
            JsonObject o = order(orders, profile(users, c.requireUser()), c.param("orderNo"));
            if (o == null) return Reply.fail(1, "订单不存在");
            JsonObject r = new JsonObject();
            if (paid(o)) {
                r.addProperty("resultType", 0);
                r.addProperty("resultTypeLabel", "支付成功");
            } else if ("unpaid".equals(str(o, "payResult"))) {
                r.addProperty("resultType", 1);
                r.addProperty("resultTypeLabel", "支付失败");
            } else {
                r.addProperty("resultType", 2);
                r.addProperty("resultTypeLabel", "未收到回调结果");
            }
            return Reply.ok(r);
        });

        // ---- holdings and history ----
        b.on("financ", "order_items/list", c -> {
            JsonObject u = profile(users, c.requireUser());
            String wanted = "," + c.param("buy_status") + ",";
            List<JsonObject> rows = new ArrayList<>();
            for (JsonObject o : mine(orders, u)) {
                if (wanted.contains("," + status(o) + ",")) rows.add(0, holding(o));
            }
            return Reply.page(rows, c.intParam("page", 1), 10);
        });
        b.on("financ", "order_items/investment", c -> {
            JsonObject u = profile(users, c.requireUser());
            List<JsonObject> rows = new ArrayList<>();
            for (JsonObject o : mine(orders, u)) {
                if (c.intParam("querytype", 1) == 2 && !str(o, "orderNumber").equals(c.param("orderNo"))) continue;
                rows.add(0, investment(o));
            }
            return Reply.page(rows, c.intParam("page", 1), 10);
        });
        b.on("financ", "amount_log/list", c -> {
            JsonObject u = profile(users, c.requireUser());
            List<JsonObject> rows = new ArrayList<>(amountLog.where(r -> r.get("uid").getAsInt() == u.get("uid").getAsInt()));
            java.util.Collections.reverse(rows);
            return Reply.page(rows, c.intParam("page", 1), c.intParam("size", 10));
        });
        b.on("financ", "order_items/change_continue_status", c -> {
            JsonObject o = order(orders, profile(users, c.requireUser()), c.param("orderNo"));
            JsonObject r = new JsonObject();
            String code = c.param("continueStatus");
            boolean ok = o != null && status(o) == 2 && code.matches("A01|B01|B02|B03");
            if (ok) o.addProperty("continueStatus", code);
            r.addProperty("returnCode", ok ? 0 : 1);
            r.addProperty("returnMessage", ok ? "修改成功" : "该订单不能修改到期处理方式");
            return Reply.ok(r);
        });
        b.on("financ", "order_items/zq", c -> {
            JsonObject o = order(orders, profile(users, c.requireUser()), c.param("orderNo"));
            if (o == null || !paid(o)) return Reply.fail(1, NO_DATA);
            JsonArray credits = seed.getAsJsonArray("credits");
            List<JsonObject> rows = new ArrayList<>();
            double each = num(str(o, "amount")) / credits.size();
            for (JsonElement e : credits) {
                JsonObject cr = e.getAsJsonObject();
                JsonObject z = new JsonObject();
                z.addProperty("bName", str(cr, "customerNameLocal"));
                z.addProperty("bIdCard", str(cr, "idCardLocal"));
                z.addProperty("useTo", str(cr, "loanPurpose"));
                z.addProperty("bMoney", money(each));
                z.addProperty("backLimit", str(cr, "loanTerm"));
                z.addProperty("agreementUrl", "http://" + System.getProperty(Backend.HOST_PROPERTY) + "/web/licai/agreement?orderNo=" + str(o, "orderNumber") + "&credit=" + str(cr, "applicationIDLocal"));
                rows.add(z);
            }
            return Reply.ok(rows);
        });
        b.on("financ", "credit/list", c -> {
            List<JsonObject> rows = new ArrayList<>();
            for (JsonElement e : seed.getAsJsonArray("credits")) rows.add(e.getAsJsonObject());
            return Reply.page(rows, c.intParam("page", 1), c.intParam("size", 10));
        });

        // ---- withdrawal ----
        b.on("financ", "order_items/new_query_cash", c -> Reply.page(cashRows(orders, profile(users, c.requireUser())), c.intParam("page", 1), 10));
        b.on("financ", "sms_verify/send_verify_code", c -> {
            c.requireUser();
            b.store.sendSms(c.require("telephone", "请先绑定手机号"));
            return Reply.ok("");
        });
        b.on("financ", "sms_verify/check_verify_code", c -> {
            c.requireUser();
            if (!b.store.useSmsCode(c.param("telephone"), c.param("verify_code"))) return Reply.fail(1, "验证码错误");
            return Reply.ok("");
        });
        b.on("financ", "order_items/cash", c -> {
            JsonObject u = profile(users, c.requireUser());
            JsonObject o = order(orders, u, c.param("orderId"));
            if (o == null || status(o) != 3) return Reply.fail(1, "该订单暂不能取出");
            if (!c.param("cardNo").equals(str(u, "cardNo")) || !c.param("idCard").equalsIgnoreCase(str(u, "idCard"))) {
                return Reply.fail(1, "取出银行卡与绑定的银行卡不一致");
            }
            o.addProperty("buyStatus", 6);
            JsonObject log = new JsonObject();
            log.addProperty("uid", u.get("uid").getAsInt());
            log.addProperty("transactStatus", 2);
            log.addProperty("transactAmount", c.param("amount"));
            log.addProperty("transactTime", time(System.currentTimeMillis()));
            log.addProperty("payType", str(bankById(banks, u.get("bankId").getAsInt()), "bankName"));
            JsonObject target = new JsonObject();
            target.addProperty("productName", str(o, "productName"));
            log.add("targetInfo", target);
            amountLog.insert(log);
            message(messages, u, "您已申请取出" + c.param("amount") + "元,预计7个工作日内到账");
            return Reply.ok(investment(o));
        });

        // ---- 新手理财金 (one for each paid newbie order) ----
        b.on("financ", "finance_gold_receive_log/list", c -> Reply.page(goldRows(gold, orders, profile(users, c.requireUser())), c.intParam("page", 1), c.intParam("size", 10)));
        b.on("financ", "finance_gold_receive_log/my_experience_gold", c -> {
            double all = 0, pending = 0, done = 0;
            for (JsonObject g : goldRows(gold, orders, profile(users, c.requireUser()))) {
                double p = num(str(g, "profits"));
                all += p;
                if (g.get("receiveStatus").getAsInt() == 2) done += p;
                else if (g.get("isTakeOut").getAsBoolean()) pending += p;
            }
            JsonObject r = new JsonObject();
            r.addProperty("cumulativeProfits", money(all));
            r.addProperty("extractingProfits", money(pending));
            r.addProperty("extractedProfits", money(done));
            return Reply.ok(r);
        });
        b.on("financ", "finance_gold_receive_log/detail", c -> {
            for (JsonObject g : goldRows(gold, orders, profile(users, c.requireUser()))) {
                if (g.get("id").getAsInt() == c.intParam("id", 0)) return Reply.ok(g);
            }
            return Reply.fail(1, NO_DATA);
        });
        b.on("financ", "finance_gold_receive_log/update", c -> {
            for (JsonObject g : goldRows(gold, orders, profile(users, c.requireUser()))) {
                if (g.get("id").getAsInt() != c.intParam("id", 0)) continue;
                if (!g.get("isTakeOut").getAsBoolean() || g.get("receiveStatus").getAsInt() != 1) return Reply.fail(1, "暂无可取出");
                gold.get(g.get("id").getAsInt()).addProperty("receiveStatus", c.intParam("receive_status", 2));
                JsonObject r = new JsonObject();
                r.addProperty("receiveStatus", c.intParam("receive_status", 2));
                return Reply.ok(r);
            }
            return Reply.fail(1, NO_DATA);
        });

        // ---- messages and ads ----
        b.on("financ", "operate_log/list", c -> {
            JsonObject u = profile(users, c.requireUser());
            List<JsonObject> rows = new ArrayList<>(messages.where(m -> m.get("uid").getAsInt() == u.get("uid").getAsInt()));
            java.util.Collections.reverse(rows);
            return Reply.page(rows, c.intParam("page", 1), c.intParam("size", 10));
        });
        // 理财社区: the circles of category pid (the licai home asks for 195); they join the community's circles
        Store.Table circles = b.store.table("circles");
        for (JsonElement e : seed.getAsJsonArray("circles")) circles.insert(e.getAsJsonObject().deepCopy());
        b.on("dgq", "jll_towntalk/towntalk_list_by_type", c -> {
            List<JsonObject> rows = new ArrayList<>();
            for (JsonObject circle : circles.where(r -> r.has("cid") && r.get("cid").getAsInt() == c.intParam("pid", 0))) {
                int tid = circle.get("tid").getAsInt();
                JsonObject r = circle.deepCopy();
                r.addProperty("members", b.store.table("circle_members").where(m -> m.has("tid") && m.get("tid").getAsInt() == tid).size());
                r.addProperty("threads", b.store.table("threads").where(t -> t.has("tid") && t.get("tid").getAsInt() == tid).size());
                r.addProperty("fullIcon", "");
                rows.add(r);
            }
            return Reply.page(rows, c.intParam("page", 1), 10);
        });
        b.on("dgq", "jll_ad/financ_ad", c -> {
            List<JsonObject> rows = new ArrayList<>();
            for (JsonElement e : seed.getAsJsonArray("ads")) {
                JsonObject ad = e.getAsJsonObject().deepCopy();
                ad.addProperty("url", "http://" + System.getProperty(Backend.HOST_PROPERTY) + str(ad, "url"));
                rows.add(ad);
            }
            return Reply.ok(rows).endMark(1);
        });
    }

    // ---- helpers ----

    static JsonObject profile(Store.Table users, Account a) {
        JsonObject u = profileOf(users, a.id);
        if (u != null) return u;
        u = new JsonObject();
        u.addProperty("uid", a.id);
        u.addProperty("telephone", a.mobile);
        u.addProperty("realname", "");
        u.addProperty("idCard", "");
        u.addProperty("verified", 0);
        u.addProperty("is9FUser", 0);
        u.addProperty("memberID9F", "");
        return users.insert(u);
    }

    static JsonObject profileOf(Store.Table users, int uid) {
        List<JsonObject> found = users.where(u -> u.get("uid").getAsInt() == uid);
        return found.isEmpty() ? null : found.get(0);
    }

    static JsonObject userInfo(JsonObject u) {
        JsonObject r = new JsonObject();
        r.addProperty("telephone", str(u, "telephone"));
        r.addProperty("telephoneLocal", mask(str(u, "telephone")));
        r.addProperty("username", str(u, "realname"));
        r.addProperty("memberID9F", str(u, "memberID9F"));
        r.addProperty("isRealnameAuthenticated", u.get("verified").getAsInt() == 1);
        r.addProperty("isBankAuthenticated", u.has("cardNo"));
        r.addProperty("is9FUser", u.get("is9FUser").getAsInt());
        return r;
    }

    static JsonObject realname(JsonObject u) {
        JsonObject r = new JsonObject();
        int v = u.get("verified").getAsInt();
        String id = str(u, "idCard");
        r.addProperty("isAuthenticated", v);
        r.addProperty("isIDVerified", v);
        r.addProperty("realname", str(u, "realname"));
        r.addProperty("identificationCard", id);
        r.addProperty("identificationCardLocal", id.length() > 8 ? id.substring(0, 4) + "**********" + id.substring(id.length() - 4) : id);
        r.addProperty("telephoneLocal", mask(str(u, "telephone")));
        return r;
    }

    static List<JsonObject> productRows(JsonArray products, int newHand) {
        List<JsonObject> rows = new ArrayList<>();
        for (JsonElement e : products) {
            JsonObject p = e.getAsJsonObject();
            if (p.get("newHand").getAsInt() != newHand) continue;
            JsonObject r = new JsonObject();
            r.addProperty("id", p.get("id").getAsInt());
            r.addProperty("prdId", p.get("prdId").getAsInt());
            r.addProperty("prdName", str(p, "prdName"));
            r.addProperty("profit", str(p, "profit"));
            r.addProperty("timeLong", String.valueOf(p.get("deadline").getAsInt()));
            r.addProperty("type", p.get("type").getAsInt());
            rows.add(r);
        }
        return rows;
    }

    /** A product by its id or by its prdId. */
    static JsonObject product(JsonArray products, int id) {
        for (JsonElement e : products) {
            JsonObject p = e.getAsJsonObject();
            if (p.get("id").getAsInt() == id || p.get("prdId").getAsInt() == id) return p;
        }
        return null;
    }

    static JsonObject bankOf(JsonArray banks, String card) {
        if (card == null || !card.matches("\\d{16,19}")) return null;
        for (JsonElement e : banks) {
            if (card.startsWith(str(e.getAsJsonObject(), "bin"))) return e.getAsJsonObject();
        }
        return null;
    }

    static JsonObject bankById(JsonArray banks, int id) {
        for (JsonElement e : banks) {
            if (e.getAsJsonObject().get("id").getAsInt() == id) return e.getAsJsonObject();
        }
        return null;
    }

    static JsonObject bankRow(JsonObject bank) {
        JsonObject r = new JsonObject();
        for (String k : new String[]{"bankName", "singleLimit", "dayLimit", "bankIcon", "fuyouBankCode"}) r.addProperty(k, str(bank, k));
        r.addProperty("id", bank.get("id").getAsInt());
        return r;
    }

    static List<JsonObject> mine(Store.Table orders, JsonObject u) {
        return orders.where(o -> o.get("uid").getAsInt() == u.get("uid").getAsInt());
    }

    static JsonObject order(Store.Table orders, JsonObject u, String orderNo) {
        for (JsonObject o : mine(orders, u)) {
            if (str(o, "orderNumber").equals(orderNo)) return o;
        }
        return null;
    }

    static boolean paid(JsonObject o) {
        return o.has("paidAt");
    }

    /** 1 待支付, 2 持有中, 3 到期待取出, 6 取出到账中, 4 已结束, 5 未支付 (closed). */
    static int status(JsonObject o) {
        int s = o.get("buyStatus").getAsInt();
        if (s == 2 && System.currentTimeMillis() >= o.get("paidAt").getAsLong() + o.get("days").getAsInt() * DAY) return 3;
        return s;
    }

    static JsonObject holding(JsonObject o) {
        double amount = num(str(o, "amount"));
        int days = o.get("days").getAsInt();
        JsonObject r = new JsonObject();
        r.addProperty("id", o.get("id").getAsInt());
        r.addProperty("orderNumber", str(o, "orderNumber"));
        r.addProperty("productName", str(o, "productName"));
        r.addProperty("assets", str(o, "amount"));
        r.addProperty("profits", money(profit(amount, num(str(o, "rate")), days)));
        r.addProperty("annualizedYield", str(o, "rate"));
        r.addProperty("deadline", days);
        r.addProperty("buyStatus", status(o));
        String code = str(o, "continueStatus").isEmpty() ? "B03" : str(o, "continueStatus");
        r.addProperty("repossesseType", code);
        r.addProperty("repossesseTypeLocal", "B01".equals(code) ? "本金续投" : "B02".equals(code) ? "本息续投" : "到期赎回");
        if (paid(o)) {
            long start = o.get("paidAt").getAsLong();
            long left = (start + days * DAY - System.currentTimeMillis()) / DAY;
            r.addProperty("accrualBegDate", time(start));
            r.addProperty("accrualEndDate", time(start + days * DAY));
            r.addProperty("days", String.valueOf(Math.max(0, left)));
        } else {
            r.addProperty("accrualBegDate", str(o, "orderTime"));
            r.addProperty("accrualEndDate", str(o, "orderTime"));
            r.addProperty("days", "0");
        }
        return r;
    }

    static JsonObject investment(JsonObject o) {
        double amount = num(str(o, "amount"));
        int days = o.get("days").getAsInt();
        long start = paid(o) ? o.get("paidAt").getAsLong() : System.currentTimeMillis();
        JsonObject r = new JsonObject();
        r.addProperty("orderNo", str(o, "orderNumber"));
        r.addProperty("productName", str(o, "productName"));
        r.addProperty("amount", str(o, "amount"));
        r.addProperty("rate", str(o, "rate"));
        r.addProperty("orderTime", str(o, "orderTime"));
        r.addProperty("startTime", time(start));
        r.addProperty("endTime", time(start + days * DAY));
        r.addProperty("payType", "银行卡支付");
        r.addProperty("continueStatus", str(o, "continueStatus"));
        r.addProperty("outPutMonery", money(profit(amount, num(str(o, "rate")), days)));
        r.addProperty("transactStatus", paid(o) ? 1 : 0);
        r.addProperty("orderStatus", paid(o) ? 1 : 3);
        return r;
    }

    /** The 可取出 list: each matured order with what it repays. */
    static List<JsonObject> cashRows(Store.Table orders, JsonObject u) {
        List<JsonObject> rows = new ArrayList<>();
        for (JsonObject o : mine(orders, u)) {
            if (status(o) != 3) continue;
            double amount = num(str(o, "amount"));
            double profit = profit(amount, num(str(o, "rate")), o.get("days").getAsInt());
            JsonObject r = new JsonObject();
            r.addProperty("orderId", str(o, "orderNumber"));
            r.addProperty("state", 0);
            r.addProperty("repayMoney", money(amount + profit));
            r.addProperty("baseMoney", money(amount));
            r.addProperty("profitMoney", money(profit));
            rows.add(r);
        }
        return rows;
    }

    static List<JsonObject> goldRows(Store.Table gold, Store.Table orders, JsonObject u) {
        for (JsonObject o : mine(orders, u)) {
            if (o.get("newHand").getAsInt() != 1 || !paid(o)) continue;
            if (!gold.where(g -> g.get("orderId").getAsInt() == o.get("id").getAsInt()).isEmpty()) continue;
            JsonObject g = new JsonObject();
            g.addProperty("uid", u.get("uid").getAsInt());
            g.addProperty("orderId", o.get("id").getAsInt());
            g.addProperty("createdAt", o.get("paidAt").getAsLong());
            g.addProperty("receiveStatus", 1);
            gold.insert(g);
        }
        List<JsonObject> rows = new ArrayList<>();
        for (JsonObject g : gold.where(g -> g.get("uid").getAsInt() == u.get("uid").getAsInt())) {
            long created = g.get("createdAt").getAsLong();
            JsonObject r = new JsonObject();
            r.addProperty("id", g.get("id").getAsInt());
            r.addProperty("isTakeOut", System.currentTimeMillis() >= created + DAY);
            r.addProperty("receiveStatus", g.get("receiveStatus").getAsInt());
            r.addProperty("createTime", time(created));
            r.addProperty("description", "新人专享理财金" + money(GOLD_AMOUNT) + "元,收益期1天");
            r.addProperty("profits", money(profit(GOLD_AMOUNT, GOLD_RATE, 1)));
            JsonObject f = new JsonObject();
            f.addProperty("productName", "新人专享理财金");
            f.addProperty("amount", String.valueOf((long) GOLD_AMOUNT));
            f.addProperty("deadline", "1");
            f.addProperty("expectAnnual", money(GOLD_RATE));
            r.add("financeGoldLocal", f);
            rows.add(r);
        }
        return rows;
    }

    static void message(Store.Table messages, JsonObject u, String text) {
        JsonObject m = new JsonObject();
        m.addProperty("uid", u.get("uid").getAsInt());
        JsonObject d = new JsonObject();
        d.addProperty("app", text);
        m.add("description", d);
        m.addProperty("createTimeLocal", time(System.currentTimeMillis()));
        messages.insert(m);
    }

    /** 18-digit Chinese ID number with its check digit (GB 11643), or the old 15-digit form. */
    static boolean validId(String id) {
        if (id.matches("\\d{15}")) return true;
        if (!id.matches("\\d{17}[0-9X]")) return false;
        int[] w = {7, 9, 10, 5, 8, 4, 2, 1, 6, 3, 7, 9, 10, 5, 8, 4, 2};
        int sum = 0;
        for (int i = 0; i < 17; i++) sum += (id.charAt(i) - '0') * w[i];
        return "10X98765432".charAt(sum % 11) == id.charAt(17);
    }

    static double profit(double amount, double rate, int days) {
        return amount * rate / 100 * days / 365;
    }

    static String money(double d) {
        return String.format(Locale.ROOT, "%.2f", d);
    }

    static double num(String s) {
        try {
            return Double.parseDouble(s);
        } catch (Exception e) {
            return 0;
        }
    }

    static String mask(String phone) {
        return phone.length() == 11 ? phone.substring(0, 3) + "****" + phone.substring(7) : phone;
    }

    static String time(long millis) {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.ROOT).format(new Date(millis));
    }

    static String str(JsonObject o, String key) {
        return o != null && o.has(key) && !o.get(key).isJsonNull() ? o.get(key).getAsString() : "";
    }
}
