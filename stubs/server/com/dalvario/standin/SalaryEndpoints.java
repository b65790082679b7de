/*
 * Backend stand-in (test code): the overtime/salary book's endpoints (zgz request.ApiRequest):
 * the holiday table (a fresh server holds seed/salary.json), backups of the three books, wage
 * slips, and the custom subsidy/deduction items of the monthly statistics.
 */
package com.dalvario.standin;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.util.List;

public final class SalaryEndpoints {

    /** Custom item ids start here, above the app's own system item ids. */
    private static final int CUSTOM_ITEM_BASE = 10000;

    public static void register(Backend b) {
        Store s = b.store;
        Store.Table holidays = s.table("sys_holiday");
        for (JsonElement e : b.seed("salary", JsonObject.class).getAsJsonArray("sys_holiday")) {
            holidays.insert(e.getAsJsonObject().deepCopy());
        }
        Store.Table backups = s.table("backup_data");
        Store.Table bills = s.table("billlogs");
        Store.Table customItems = s.table("month_salary_custom");

        b.on("jjb", "holiday/list", c ->
                Reply.page(holidays.all(), c.intParam("page", 1), c.intParam("size", 100)));

        // One backup per call: the user, the book (menu: 0 记加班, 1 综合工时, 2 小时工) and its JSON.
        b.on("jjb", "user/backup_data_new", c -> {
            JsonObject row = new JsonObject();
            row.addProperty("jid", uid(c, c.param("jid")));
            row.addProperty("menu", c.intParam("menu", 0));
            row.addProperty("jjb", c.param("jjb"));
            row.addProperty("zhgs", c.param("zhgs"));
            row.addProperty("xsg", c.param("xsg"));
            return Reply.ok(backups.insert(row));
        });

        // Wage slips: json_data is the list of the app's Wage rows; a month's slip replaces the older one.
        b.on("jjb", "billlogs/backup", c -> {
            String uid = uid(c, c.param("jid"));
            JsonArray wages = JsonParser.parseString(c.require("json_data", "数据为空")).getAsJsonArray();
            for (JsonElement e : wages) {
                JsonObject wage = e.getAsJsonObject().deepCopy();
                wage.remove("id");
                wage.addProperty("userid", uid);
                bills.delete(r -> r.get("userid").getAsString().equals(uid)
                        && r.get("year").getAsInt() == wage.get("year").getAsInt()
                        && r.get("month").getAsInt() == wage.get("month").getAsInt());
                if (!wage.has("deleted") || wage.get("deleted").getAsInt() == 0) {
                    bills.insert(wage);
                }
            }
            return Reply.ok("");
        });

        b.on("jjb", "billlogs/list", c -> {
            String uid = uid(c, c.param("userid"));
            List<JsonObject> mine = bills.where(r -> r.get("userid").getAsString().equals(uid));
            return Reply.page(mine, c.intParam("page", 1), c.intParam("size", 1000));
        });

        b.on("jjb", "month_salary_common/add", c -> {
            String desc = c.require("income_expenditure_desc", "请输入项目名称");
            String month = c.param("month");
            if (!customItems.where(r -> r.get("income_expenditure_desc").getAsString().equals(desc)
                    && r.get("month").getAsString().equals(month)).isEmpty()) {
                return Reply.fail(1, "数据已存在");
            }
            JsonObject row = new JsonObject();
            row.addProperty("income_expenditure_desc", desc);
            row.addProperty("income_expenditure_type", c.intParam("income_expenditure_type", 0));
            row.addProperty("month", month);
            customItems.insert(row);
            row.addProperty("income_expenditure_id", CUSTOM_ITEM_BASE + row.get("id").getAsInt());
            return Reply.ok(row);
        });

        b.on("jjb", "month_salary_custom/del", c -> {
            int id = c.intParam("income_expenditure_id", -1);
            customItems.delete(r -> r.get("income_expenditure_id").getAsInt() == id);
            return Reply.ok("");
        });

        // The app reports a monthly item that was taken off; the month's totals come with the next backup.
        b.on("jjb", "month_salary_user_item/del", c -> Reply.ok(""));
    }

    /** The session user's id, else the id the app sent. */
    private static String uid(Call c, String sent) {
        Account user = c.user();
        return user != null ? String.valueOf(user.id) : sent;
    }
}
