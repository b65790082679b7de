/*
 * Backend stand-in (test code): the loan module's endpoints (modules.dagongloan.d.LoanApi, service
 * "dgd"). Orders, the user's data, cards, coupons, urges and messages are kept per account from what
 * the app sent; loan types, provinces, banks, FAQ articles and urge labels a fresh server holds come
 * from seed/loan.json. Payments (ChinaPnR quick pay, LianLian, Alipay, WeChat Pay) always answer
 * UNPAID; the Zhima and carrier (juxinli) services are the stand-in's own.
 */
package com.dalvario.standin;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public final class LoanEndpoints {
    static final long DAY = 24L * 3600 * 1000;
    /** Order states (OrderNumber.pid / status) as LoanEntranceActivity and the review screen read them. */
    static final int PID_APPLYING = 1, PID_REVIEW = 2, PID_REPAY = 3;
    static final int PHONE_CHECK = 102, BIND_CARD = 120, FACE_CHECK = 122, DATA_REVIEW = 108;
    /** ChinaPnR / LianLian pay result codes: paid, failed, pending. */
    static final String PAID = "02000002", UNPAID = "02000003";

    private LoanEndpoints() {
    }

    public static void register(Backend b) {
        JsonObject seed = b.seed("loan", JsonObject.class);
        Store.Table orders = b.store.table("loan_order");
        Store.Table attrs = b.store.table("user_attribute");
        Store.Table tickets = b.store.table("loan_tickets");
        Store.Table cards = b.store.table("chinapnr_binding_card");
        Store.Table urges = b.store.table("urge");
        Store.Table messages = b.store.table("sys_message");
        Store.Table faces = b.store.table("face_data");
        // The loan module's invite page (share menu group 2): the four share targets and the QR code.
        for (JsonElement e : seed.getAsJsonArray("shareMenu")) b.store.table("share_menu").insert(e.getAsJsonObject().deepCopy());

        // ---- entry chain ----
        b.on("dgd", "param/get_min_version_limit", c -> {
            JsonObject r = new JsonObject();
            r.addProperty("status", 0);
            r.addProperty("msg", "");
            return Reply.ok(r);
        });
        b.on("dgd", "user/login", c -> {
            Account a = b.store.account(c.intParam("jjb_uid", 0));
            if (a == null) return Reply.fail(1, "用户不存在");
            return Reply.ok("").extra("authInfo", b.store.newSession(a));
        });
        b.on("dgd", "handed_out_intereset_log/hold_tickets", c -> {
            Account a = c.requireUser();
            Reply r = Reply.ok(null);
            if (tickets.where(t -> t.get("uid").getAsInt() == a.id).isEmpty()) {
                JsonObject t = new JsonObject();
                t.addProperty("uid", a.id);
                t.addProperty("status", 0);
                t.addProperty("ticketType", "500&20");
                t.addProperty("invalidate", day(7));
                t.addProperty("createTime", day(0));
                tickets.insert(t);
                JsonObject dialog = new JsonObject();
                dialog.addProperty("title", "新人专享");
                dialog.addProperty("message", "已为您发放一张20元免息券");
                r.extra(dialog);
            }
            r.json.add("results", b.gson.toJsonTree(tickets.where(t -> t.get("uid").getAsInt() == a.id)));
            return r;
        });
        b.on("dgd", "loan_order/check_user_is_reject", c -> {
            Account a = c.requireUser();
            for (JsonObject o : orders.where(o -> owner(o, a) && o.get("status").getAsInt() == 3)) {
                JsonObject dateArr = new JsonObject();
                dateArr.addProperty("time", "7天0小时0分");
                dateArr.addProperty("date", day(7));
                dateArr.addProperty("timeType", 1);
                JsonObject refuse = new JsonObject();
                refuse.addProperty("type", 1);
                refuse.add("dateArr", dateArr);
                return Reply.ok(refuse);
            }
            return Reply.ok("");
        });
        b.on("dgd", "param/initialize_resources", c -> {
            Account a = c.requireUser();
            JsonObject r = new JsonObject();
            r.add("Loan_invitation_repayment", sw(0, "邀请好友得红包", "#F85F1B"));
            r.add("Loan_invitation_advances", sw(0, "邀请好友得红包", "#F85F1B"));
            r.add("Loan_lending_behavior", sw(orders.where(o -> owner(o, a) && o.get("pid").getAsInt() == PID_REPAY).size(), "", ""));
            r.add("Loan_tutorial_entry_tips", sw(0, "新手必看", "#F85F1B"));
            return Reply.ok(r);
        });
        b.on("dgd", "loan_order/get_openorder", c -> {
            JsonObject o = openOrder(orders, c.requireUser());
            return o == null ? Reply.fail(4, "暂无借款") : Reply.ok(o);
        });
        b.on("dgd", "loan_order/check_to_re_credit", c -> Reply.ok(""));
        b.on("dgd", "params/get_params", c -> {
            JsonObject r = new JsonObject();
            r.addProperty("shopComment", "用得满意的话，去应用商店给个好评吧");
            r.addProperty("auditRate", "通过率98%");
            r.addProperty("contactsDesc", "请填写真实的联系人，我们不会打扰他们");
            return Reply.ok(r);
        });
        b.on("dgd", "loan_type/list", c -> {
            Account a = c.requireUser();
            JsonArray types = new JsonArray();
            for (JsonElement e : seed.getAsJsonArray("loanTypes")) {
                JsonObject t = e.getAsJsonObject().deepCopy();
                t.addProperty("paymentAccout", (int) payment(t));
                t.addProperty("dueDay", day(t.get("loanDays").getAsInt()));
                types.add(t);
            }
            boolean first = orders.where(o -> owner(o, a) && o.get("pid").getAsInt() == PID_REPAY).isEmpty();
            return Reply.ok(types).extra("is_frist_loan_order", first);
        });
        b.on("dgd", "param/custom_popup", c -> Reply.ok(""));
        // The home tab's loan tile label (DgdLabel): the state of the user's open order, else the
        // largest loan on offer. Asked before the loan login, so the user is named by jjb_uid.
        b.on("dgd", "jjb/dgd_index_status", c -> {
            Account a = b.store.account(c.intParam("jjb_uid", 0));
            JsonObject o = a == null ? null : openOrder(orders, a);
            JsonObject r = new JsonObject();
            if (o == null) {
                int max = 0;
                for (JsonElement e : seed.getAsJsonArray("loanTypes")) max = Math.max(max, e.getAsJsonObject().get("principal").getAsInt());
                r.addProperty("word", "最高可借" + max + "元");
                r.addProperty("color", "#FF6600");
            } else if (o.get("pid").getAsInt() == PID_REPAY) {
                r.addProperty("word", "待还" + Math.round(o.getAsJsonObject("paymentInfo").get("payment").getAsDouble()) + "元");
                r.addProperty("color", "#F85F1B");
            } else {
                r.addProperty("word", str(o, "currentStatus").isEmpty() ? "审核中" : str(o, "currentStatus"));
                r.addProperty("color", "#3A8EE6");
            }
            return Reply.ok(r);
        });
        // The loan module's switches (switch_list group 2): the invite entry of the "mine" tab.
        b.on("jjb", "switch_my/switch_list", c -> {
            JsonArray r = new JsonArray();
            if (c.intParam("group", 0) == 2) {
                JsonObject invite = new JsonObject();
                invite.addProperty("isShow", 1);
                invite.addProperty("title", "邀请好友");
                invite.addProperty("tips", "好友借款成功，你得免息券");
                r.add(invite);
            }
            return Reply.ok(r);
        });

        // ---- apply ----
        b.on("dgd", "loan_order/cancreate", c -> openOrder(orders, c.requireUser()) == null ? Reply.ok("")
                : Reply.fail(1, "您有一笔借款尚未完成"));
        b.on("dgd", "loan_order/myinfo", c -> {
            Account a = c.requireUser();
            JsonObject o = openOrder(orders, a);
            if (o == null) return Reply.fail(4, "暂无借款");
            Reply r = Reply.ok(o);
            for (JsonObject f : faces.where(f -> f.get("orderId").getAsInt() == o.get("id").getAsInt())) {
                r.extra("idCardImg", f.get("idCardImg").getAsString());
                r.extra("idImg", f.get("idCardImg").getAsString());
                r.extra("portraitImg", f.get("portraitImg").getAsString());
            }
            return r;
        });
        b.on("dgd", "loan_order/add_v2", c -> {
            Account a = c.requireUser();
            JsonObject attr = attributes(attrs, a);
            if (!complete(attr)) return Reply.fail(1, "请先完善个人资料");
            JsonObject o = openOrder(orders, a);
            if (o != null && o.get("pid").getAsInt() != PID_APPLYING) return Reply.fail(1, "您有一笔借款尚未完成");
            int principal = (int) Double.parseDouble(c.require("principal", "请选择借款金额"));
            int days = c.intParam("loan_days", 7);
            JsonObject type = null;
            for (JsonElement e : seed.getAsJsonArray("loanTypes")) {
                JsonObject t = e.getAsJsonObject();
                if (Integer.parseInt(t.get("principal").getAsString()) == principal && t.get("loanDays").getAsInt() == days) type = t;
            }
            if (type == null) return Reply.fail(1, "没有该借款方案");
            boolean first = orders.where(x -> owner(x, a) && x.get("pid").getAsInt() == PID_REPAY).isEmpty();
            if (o == null) {
                o = new JsonObject();
                o.addProperty("uid", a.id);
                o.addProperty("pid", PID_APPLYING);
                orders.insert(o);
            }
            JsonObject ticket = c.intParam("ticket_id", 0) == 0 ? null : tickets.get(c.intParam("ticket_id", 0));
            int ticketMoney = ticket == null || ticket.get("uid").getAsInt() != a.id ? 0
                    : Integer.parseInt(ticket.get("ticketType").getAsString().split("&")[1]);
            o.addProperty("pid", PID_APPLYING);
            o.addProperty("principal", principal);
            o.addProperty("loanDays", days);
            o.addProperty("vettingFee", type.get("vettingFee").getAsDouble());
            o.addProperty("mangeFee", type.get("mangeFee").getAsDouble());
            o.addProperty("interest", first ? 0 : type.get("interest").getAsDouble());
            o.addProperty("isFristLoanOrder", first ? 1 : 0);
            o.addProperty("name", attr.get("real_name").getAsString());
            o.addProperty("mobile", c.param("mobile").isEmpty() ? attr.get("mobile").getAsString() : c.param("mobile"));
            o.addProperty("orderNum", "DGD" + (100000 + o.get("id").getAsInt()));
            o.addProperty("orderType", days + "天借款");
            o.addProperty("closeAccess", 1);
            o.addProperty("continueOrderId", 0);
            o.addProperty("current_city", c.param("current_city"));
            o.addProperty("ticket_id", ticketMoney > 0 ? ticket.get("id").getAsInt() : 0);
            JsonObject info = new JsonObject();
            info.addProperty("ticket", ticketMoney);
            info.addProperty("createTime", day(0));
            o.add("paymentInfo", info);
            status(o, PHONE_CHECK);
            message(messages, a, "借款申请已提交", "您申请的" + principal + "元借款已提交，请完成手机认证。");
            return Reply.ok(o);
        });

        // ---- the user's data ----
        b.on("dgd", "user_attribute/get_edit_status", c -> {
            JsonObject attr = attributes(attrs, c.requireUser());
            JsonObject r = new JsonObject();
            edit(r, "idCard", has(attr, "id_card"));
            edit(r, "company", has(attr, "company_name"));
            edit(r, "contacts", has(attr, "contacts1_name"));
            edit(r, "mobile", attr.has("mobile_checked"));
            return Reply.ok(r);
        });
        for (String path : new String[]{"user_attribute/get_user_attribute", "user_attribute/company_info",
                "user_attribute/contacts_list", "user_attribute/get_all_user_attribute"}) {
            b.on("dgd", path, c -> Reply.ok(attributes(attrs, c.requireUser())));
        }
        b.on("dgd", "user_attribute/get_update_company_info", c -> {
            JsonObject r = new JsonObject();
            r.addProperty("updateCompanyStatus", 0);
            r.addProperty("updateCompanyTips", "");
            return Reply.ok(r);
        });
        b.on("dgd", "user_attribute/update_id_card", c -> {
            JsonObject attr = attributes(attrs, c.requireUser());
            String name = c.require("real_name", "请填写姓名");
            String idCard = c.require("id_card", "请填写身份证号");
            if (!idCard.matches("\\d{17}[\\dXx]")) return Reply.fail(1, "身份证号格式不正确");
            attr.addProperty("real_name", name);
            attr.addProperty("id_card", idCard);
            return Reply.ok("");
        });
        b.on("dgd", "user_attribute/update_company", c -> {
            JsonObject attr = attributes(attrs, c.requireUser());
            for (String k : new String[]{"company_name", "company_address", "province", "city"}) {
                attr.addProperty(k, c.require(k, "请完善公司信息"));
            }
            attr.addProperty("company_industry_id", c.intParam("company_industry_id", 0));
            return Reply.ok("");
        });
        b.on("dgd", "user_attribute/update_contacts", c -> {
            JsonObject attr = attributes(attrs, c.requireUser());
            for (String k : new String[]{"contacts1_name", "contacts1_num", "contacts2_name", "contacts2_num"}) {
                attr.addProperty(k, c.require(k, "请完善联系人信息"));
            }
            attr.addProperty("contacts1_type_id", c.intParam("contacts1_type_id", 0));
            attr.addProperty("contacts2_type_id", c.intParam("contacts2_type_id", 0));
            return Reply.ok("");
        });
        b.on("dgd", "user_sms_verify_log/sendsms", c -> {
            b.store.sendSms(c.require("mobile", "请输入手机号"));
            return Reply.ok("");
        });
        b.on("dgd", "user_attribute/update_mobile", c -> {
            JsonObject attr = attributes(attrs, c.requireUser());
            String mobile = c.require("mobile", "请输入手机号");
            if (!b.store.useSmsCode(mobile, c.param("code"))) return Reply.fail(1, "验证码错误");
            attr.addProperty("mobile", mobile);
            attr.addProperty("mobile_checked", 1);
            return Reply.ok("");
        });

        // ---- carrier check (juxinli) ----
        b.on("dgd", "loan_order/update_servicecode", c -> {
            JsonObject o = order(orders, c);
            String mobile = c.require("mobile", "请输入手机号");
            c.require("service_code", "请输入服务密码");
            o.addProperty("mobile", mobile);
            b.store.sendSms(mobile);
            JsonObject r = new JsonObject();
            r.addProperty("operator", mobile.matches("13[4-9].*|15[0-27-9].*|18[2-478].*") ? "中国移动"
                    : mobile.matches("13[0-2].*|15[56].*|18[56].*") ? "中国联通" : "中国电信");
            return Reply.ok(r);
        });
        b.on("dgd", "juxinli/collect", c -> {
            JsonObject o = order(orders, c);
            String mobile = o.get("mobile").getAsString();
            if ("RESEND_CAPTCHA".equals(c.param("type"))) {
                b.store.sendSms(mobile);
                return Reply.ok("");
            }
            if (!b.store.useSmsCode(mobile, c.param("captcha"))) return Reply.fail(1, "验证码错误，请重新输入");
            o.addProperty("pid", PID_REVIEW);
            status(o, BIND_CARD);
            return Reply.ok(BIND_CARD);
        });

        // ---- review ----
        b.on("dgd", "urge/get_order_part", c -> {
            JsonObject o = order(orders, c, "loan_order_id");
            JsonObject r = new JsonObject();
            r.addProperty("is_urge", urges.where(u -> u.get("orderId").getAsInt() == o.get("id").getAsInt()).isEmpty() ? 0 : 1);
            r.add("lableInfo", seed.getAsJsonObject("urgeLabels"));
            return Reply.ok(r);
        });
        b.on("dgd", "urge/add", c -> {
            JsonObject o = order(orders, c, "loan_order_id");
            JsonObject u = new JsonObject();
            u.addProperty("orderId", o.get("id").getAsInt());
            u.addProperty("type", c.intParam("type", 0));
            u.addProperty("part", c.intParam("part", 0));
            u.addProperty("labelIds", c.param("labelIds"));
            urges.insert(u);
            JsonObject r = new JsonObject();
            r.addProperty("isUrge", 1);
            return Reply.ok(r);
        });
        b.on("dgd", "zhima/query_zhi_ma", c -> {
            JsonObject o = order(orders, c, "loan_order_id");
            JsonObject r = new JsonObject();
            // The speed-up is offered once the user has urged the reviewer and complained.
            if (urges.where(u -> u.get("orderId").getAsInt() == o.get("id").getAsInt()).size() < 2) return Reply.ok(r);
            r.addProperty("params", "order=" + o.get("orderNum").getAsString() + "&name=" + o.get("name").getAsString());
            // The sign is only the hex Java hashCode of the params string, made with no key. A
            // Zhima Credit authorization request signs its params with the merchant's key instead.
            r.addProperty("sign", Integer.toHexString(r.get("params").getAsString().hashCode()));
            return Reply.ok(r);
        });
        b.on("dgd", "zhima/get_zhi_ma_result", c -> {
            order(orders, c, "loan_order_id");
            c.require("data", "芝麻信用授权未完成");
            return Reply.ok("");
        });
        b.on("dgd", "loan_order/update_empcardimage", c -> {
            JsonObject o = order(orders, c);
            o.addProperty("employee_card_image", c.require("employee_card_image", "请上传工作证明"));
            status(o, DATA_REVIEW);
            return Reply.ok(o);
        });
        b.on("dgd", "loan_order/update_bankinfo", c -> {
            JsonObject o = order(orders, c);
            String card = c.require("bank_card", "请输入银行卡号");
            if (!luhn(card)) return Reply.fail(1, "请输入正确的银行卡号");
            o.addProperty("bankName", c.require("bank_name", "请输入银行名称"));
            o.addProperty("bankCard", card);
            status(o, FACE_CHECK);
            return Reply.ok(o);
        });
        b.on("dgd", "loan_order/upload_face_data", c -> {
            JsonObject o = order(orders, c);
            JsonObject data = b.gson.fromJson(c.require("face_data", "请上传照片"), JsonObject.class);
            JsonObject card = data.getAsJsonObject("idCardInformation");
            JsonObject f = new JsonObject();
            f.addProperty("orderId", o.get("id").getAsInt());
            f.addProperty("faceType", c.intParam("faceType", 0));
            f.addProperty("idCardImg", str(card, "idCardImg"));
            f.addProperty("portraitImg", str(card, "portraitImg"));
            f.addProperty("errorMsg", c.param("errorMsg"));
            faces.insert(f);
            status(o, DATA_REVIEW);
            JsonObject r = new JsonObject();
            r.addProperty("status", DATA_REVIEW);
            return Reply.ok(r);
        });
        b.on("dgd", "loan_order/get_credit_result", c -> {
            order(orders, c);
            return Reply.ok("");
        });

        // ---- my loans, coupons, questions, messages ----
        b.on("dgd", "loan_order/myorder_list", c -> {
            Account a = c.requireUser();
            return Reply.page(orders.where(o -> owner(o, a)), c.intParam("page", 1), 10);
        });
        b.on("dgd", "loan_order/closeorder", c -> {
            JsonObject o = order(orders, c);
            if (o.get("closeAccess").getAsInt() != 1) return Reply.fail(1, "该借款不能取消");
            o.addProperty("closed", true);
            o.addProperty("closeAccess", 0);
            o.addProperty("pid", 9);
            o.addProperty("currentStatus", "已取消");
            return Reply.ok("");
        });
        b.on("dgd", "user/get_share_result", c -> Reply.ok("领取成功"));
        b.on("dgd", "user_action_log/log_upload", c -> Reply.ok(""));
        b.on("dgd", "article/show_list", c -> {
            int type = c.intParam("display_page_types", 0);
            List<JsonObject> rows = new ArrayList<>();
            for (JsonElement e : seed.getAsJsonArray("articles")) {
                JsonObject a = e.getAsJsonObject();
                if (type == 0 ? a.get("is_hot").getAsInt() == 1 : a.get("display_page_types").getAsInt() == type) rows.add(a);
            }
            return Reply.page(rows, c.intParam("page", 1), c.intParam("size", 10));
        });
        b.on("dgd", "param/show_param", c -> {
            JsonObject r = new JsonObject();
            r.addProperty("value", "questionnaire".equals(c.param("key")) ? "http://" + System.getProperty(Backend.HOST_PROPERTY)
                    + "/web/guide/dgd/questionnaire.html" : "");
            return Reply.ok(r);
        });
        b.on("dgd", "sys_message/list", c -> {
            Account a = c.requireUser();
            return Reply.page(messages.where(m -> m.get("uid").getAsInt() == a.id), c.intParam("page", 1), 10);
        });

        // ---- repay and renew: every channel answers unpaid ----
        b.on("dgd", "param/auto_pay_status", c -> {
            JsonArray r = new JsonArray();
            for (int i = 0; i < 2; i++) {
                JsonObject s = new JsonObject();
                s.addProperty("value", 1);
                r.add(s);
            }
            return Reply.ok(r);
        });
        b.on("dgd", "chinapnr_user/open_account", c -> {
            c.requireUser();
            return Reply.ok("");
        });
        b.on("dgd", "chinapnr_binding_card/list", c -> {
            Account a = c.requireUser();
            return Reply.ok(cards.where(k -> k.get("uid").getAsInt() == a.id));
        });
        b.on("dgd", "payment/user_binding_card_list", c -> {
            Account a = c.requireUser();
            order(orders, c, "loan_order_id");
            JsonObject channel = new JsonObject();
            channel.addProperty("payWay", "chinapnr");
            return Reply.ok(cards.where(k -> k.get("uid").getAsInt() == a.id)).extra("channel", channel);
        });
        b.on("dgd", "chinapnr_city/get_city_list", c -> Reply.ok(seed.getAsJsonArray("provinces")));
        b.on("dgd", "chinapnr_bank/get_bank_list", c -> Reply.ok(seed.getAsJsonArray("banks")));
        b.on("dgd", "chinapnr_binding_card/send_sms_for_binding_card", c -> {
            c.requireUser();
            if (!luhn(c.require("card_no", "请输入银行卡号"))) return Reply.fail(1, "请输入正确的银行卡号");
            b.store.sendSms(c.require("card_mobile", "请输入银行预留手机号"));
            return Reply.ok("");
        });
        b.on("dgd", "chinapnr_binding_card/binding_card", c -> {
            Account a = c.requireUser();
            String mobile = c.require("card_mobile", "请输入银行预留手机号");
            if (!b.store.useSmsCode(mobile, c.param("sms_code"))) return Reply.fail(1, "验证码错误");
            String bankName = "";
            for (JsonElement e : seed.getAsJsonArray("banks")) {
                if (e.getAsJsonObject().get("bank_code").getAsString().equals(c.param("bank_id"))) bankName = e.getAsJsonObject().get("bank_name").getAsString();
            }
            JsonObject k = new JsonObject();
            k.addProperty("uid", a.id);
            k.addProperty("cardNo", c.require("card_no", "请输入银行卡号"));
            k.addProperty("bankCard", k.get("cardNo").getAsString());
            k.addProperty("cardMobile", mobile);
            k.addProperty("bankName", bankName);
            k.addProperty("province", c.param("card_prov"));
            k.addProperty("city", c.param("card_area"));
            cards.insert(k);
            k.addProperty("bindCardId", String.valueOf(k.get("id").getAsInt()));
            return Reply.ok("/web/payment/chinapnr_bind_card.php?id=" + k.get("id").getAsInt());
        });
        b.on("dgd", "chinapnr_quick_pay/send_sms_for_quick_pay", c -> {
            order(orders, c, "loan_order_id");
            for (JsonObject k : cards.where(k -> k.get("bindCardId").getAsString().equals(c.param("bind_card_id")))) {
                b.store.sendSms(k.get("cardMobile").getAsString());
                return Reply.ok("");
            }
            return Reply.fail(1, "银行卡不存在");
        });
        b.on("dgd", "chinapnr_quick_pay/quick_pay", c -> {
            JsonObject o = order(orders, c, "loan_order_id");
            for (JsonObject k : cards.where(k -> k.get("bindCardId").getAsString().equals(c.param("bind_card_id")))) {
                if (!b.store.useSmsCode(k.get("cardMobile").getAsString(), c.param("sms_code"))) return Reply.fail(1, "验证码错误");
                o.addProperty("lastPayResult", UNPAID);
                return Reply.ok("/web/payment/chinapnr_quick_pay.php?id=" + o.get("id").getAsInt());
            }
            return Reply.fail(1, "银行卡不存在");
        });
        // The ChinaPnR pay page stand-in: billing is not available, so the page sends the browser
        // to the app's catch page with the payment unpaid.
        b.on("dgd", "web/payment/chinapnr_quick_pay.php", c -> {
            String back = "http://" + System.getProperty(Backend.HOST_PROPERTY) + "/dgd/web/payment/catch.html?result=error";
            c.replyHeader("Location", back);
            c.replyStatus = 302;
            return "<html><body>支付未完成 <a href=\"" + back + "\">返回</a></body></html>";
        });
        b.on("dgd", "chinapnr_quick_pay/get_pay_order_result", c -> {
            JsonObject o = order(orders, c);
            // With no payment tried yet there is no pay order: "02000004".
            if (!o.has("lastPayResult")) return Reply.ok("02000004");
            return Reply.ok(UNPAID).extra("resp_desc", "支付未完成").extra("resp_code", "201999");
        });
        b.on("dgd", "payment/ll_support_bank_list", c -> {
            JsonArray r = new JsonArray();
            for (JsonElement e : seed.getAsJsonArray("banks")) {
                JsonObject k = new JsonObject();
                k.addProperty("bankCode", e.getAsJsonObject().get("bank_code").getAsString());
                k.addProperty("bankName", e.getAsJsonObject().get("bank_name").getAsString());
                r.add(k);
            }
            return Reply.ok(r);
        });
        for (String path : new String[]{"payment/ll_query_card_bin", "payment/wap_pay"}) {
            b.on("dgd", path, c -> {
                order(orders, c, "loan_order_id").addProperty("lastPayResult", UNPAID);
                return Reply.ok("<html><body><p>暂不支持在线支付</p><a href=\"http://"
                        + System.getProperty(Backend.HOST_PROPERTY) + "/web/payment/catch.html?result=error\">返回</a></body></html>")
                        .extra("resp_code", "02000004");
            });
        }
        b.on("dgd", "payment/ll_query_pay_result", c -> {
            order(orders, c, "loan_order_id");
            return Reply.ok(UNPAID).extra("resp_desc", "支付未完成").extra("resp_code", "201999");
        });
        b.on("dgd", "alipay/get_order_info", c -> {
            JsonObject o = order(orders, c, "order_id");
            o.addProperty("lastPayResult", UNPAID);
            int days = c.intParam("continue_apply_days", 0);
            // The order string carries only out_trade_no and total_amount, with no app_id, method
            // or sign. An order string built for the Alipay app SDK is signed and names the app,
            // so this one cannot start a real payment.
            return Reply.ok("out_trade_no=" + o.get("orderNum").getAsString() + "&total_amount="
                    + (days > 0 ? renewal(o, days) : o.getAsJsonObject("paymentInfo").get("payment").getAsDouble()))
                    .extra("paymentStatus", 0);
        });
        b.on("dgd", "alipay/query_aliPay_result", c -> {
            order(orders, c, "order_id");
            return Reply.ok("").extra("paymentStatus", 1);
        });
        b.on("dgd", "loan_order/create_wx_pay_order", c -> {
            JsonObject o = order(orders, c);
            o.addProperty("lastPayResult", UNPAID);
            JsonObject r = new JsonObject();
            r.addProperty("appid", "wx_standin");
            r.addProperty("mch_id", "1000000");
            // The appid and mch_id are fixed and the prepay_id is made up from the order number.
            // No sign, timestamp or package is returned. With WeChat Pay, the prepay_id comes from
            // a unified order placed with WeChat, and the app also needs a signed parameter set to
            // pay.
            r.addProperty("prepay_id", "prepay_" + o.get("orderNum").getAsString() + "_" + c.intParam("renewal_day", 0));
            r.addProperty("nonce_str", Long.toHexString(System.nanoTime()));
            return Reply.ok(r).extra("paymentStatus", 0);
        });
        b.on("dgd", "loan_order/get_wx_order", c -> {
            order(orders, c);
            return Reply.ok("").extra("paymentStatus", 1);
        });
    }

    /** The open order: the newest of the user's orders that is neither cancelled nor finished. */
    static JsonObject openOrder(Store.Table orders, Account a) {
        JsonObject open = null;
        for (JsonObject o : orders.where(o -> owner(o, a) && !o.has("closed") && o.has("status") && o.get("status").getAsInt() != 3)) open = o;
        return open;
    }

    /** The user's order named by the field (default "id"); another user's order is not found. */
    static JsonObject order(Store.Table orders, Call c) {
        return order(orders, c, "id");
    }

    static JsonObject order(Store.Table orders, Call c, String field) {
        Account a = c.requireUser();
        JsonObject o = orders.get(c.intParam(field, 0));
        if (o == null || !owner(o, a)) throw new Reply.Fail(Reply.fail(1, "订单不存在"));
        return o;
    }

    static boolean owner(JsonObject o, Account a) {
        return o.get("uid").getAsInt() == a.id;
    }

    static JsonObject attributes(Store.Table attrs, Account a) {
        for (JsonObject r : attrs.where(r -> r.get("uid").getAsInt() == a.id)) return r;
        JsonObject r = new JsonObject();
        r.addProperty("uid", a.id);
        r.addProperty("mobile", a.mobile);
        return attrs.insert(r);
    }

    static boolean has(JsonObject o, String key) {
        return o.has(key) && !o.get(key).getAsString().isEmpty();
    }

    static boolean complete(JsonObject attr) {
        return has(attr, "id_card") && has(attr, "company_name") && has(attr, "contacts1_name") && attr.has("mobile_checked");
    }

    static void edit(JsonObject r, String part, boolean done) {
        r.addProperty(part + "Status", done ? 1 : 0);
        r.addProperty(part + "StatusLabel", done ? "已完善" : "未完善");
    }

    static String str(JsonObject o, String key) {
        return o == null || !o.has(key) || o.get(key).isJsonNull() ? "" : o.get(key).getAsString();
    }

    /** Sets an order's status with its text, and for a lent order (pid 3) its payment figures. */
    static void status(JsonObject o, int status) {
        o.addProperty("status", status);
        String text = status == PHONE_CHECK ? "待手机认证" : status == BIND_CARD ? "待绑定银行卡" : status == FACE_CHECK ? "待人脸识别"
                : status == DATA_REVIEW ? "资料审核中" : "审核中";
        o.addProperty("currentStatus", o.get("pid").getAsInt() == PID_REPAY ? "还款中" : text);
        o.addProperty("closeAccess", o.get("pid").getAsInt() == PID_REPAY ? 0 : 1);
    }

    /** Lends an order (what the reviewer does): repayment is due loanDays from today. */
    public static void lend(JsonObject o) {
        o.addProperty("pid", PID_REPAY);
        status(o, 0);
        JsonObject info = o.getAsJsonObject("paymentInfo");
        int days = o.get("loanDays").getAsInt();
        info.addProperty("payment", payment(o) - info.get("ticket").getAsInt());
        info.addProperty("continuePayment", renewal(o, 7));
        info.addProperty("lateFee", 0);
        info.addProperty("penaltyFee", 0);
        info.addProperty("delaydays", 0);
        info.addProperty("paymentDueDays", days);
        info.addProperty("paymentDueDate", day(days));
        info.addProperty("releaseTime", day(0));
    }

    static double payment(JsonObject t) {
        return Double.parseDouble(t.get("principal").getAsString()) + t.get("vettingFee").getAsDouble()
                + t.get("mangeFee").getAsDouble() + t.get("interest").getAsDouble();
    }

    /** The fee to put the due date off by days: the fees and interest of a new term of that length. */
    static double renewal(JsonObject o, int days) {
        double rate = days / (double) o.get("loanDays").getAsInt();
        return Math.round((o.get("vettingFee").getAsDouble() + o.get("mangeFee").getAsDouble() + o.get("interest").getAsDouble()) * rate * 100) / 100.0;
    }

    static JsonObject sw(int status, String content, String value) {
        JsonObject s = new JsonObject();
        s.addProperty("status", status);
        s.addProperty("content", content);
        s.addProperty("value", value);
        return s;
    }

    static void message(Store.Table messages, Account a, String title, String text) {
        JsonObject m = new JsonObject();
        m.addProperty("uid", a.id);
        m.addProperty("title", title);
        m.addProperty("message", text);
        m.addProperty("modifyTime", new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.CHINA).format(new Date()));
        messages.insert(m);
    }

    static boolean luhn(String card) {
        String digits = card.replace(" ", "");
        if (!digits.matches("\\d{16,19}")) return false;
        int sum = 0;
        for (int i = 0; i < digits.length(); i++) {
            int d = digits.charAt(digits.length() - 1 - i) - '0';
            if (i % 2 == 1) d = d * 2 > 9 ? d * 2 - 9 : d * 2;
            sum += d;
        }
        return sum % 10 == 0;
    }

    static String day(int offset) {
        return new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA).format(new Date(System.currentTimeMillis() + offset * DAY));
    }
}
