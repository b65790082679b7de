package com.dalvario.zhaogongzuowang.dbmanager.salary;

import com.activeandroid.query.Select;
import com.activeandroid.query.Update;
import com.dalvario.base.BaseApp;
import com.dalvario.zhaogongzuowang.dbmanager.model.MonthlyIncomeExpenditureSummary;
import com.dalvario.zhaogongzuowang.entity.DedAdd;
import com.dalvario.zhaogongzuowang.entity.SubAdd;
import com.dalvario.zhaogongzuowang.time.DateUtil;
import com.dalvario.zhaogongzuowang.userManage.manager.UserManager;
import java.util.ArrayList;
import java.util.List;

/**
 * @Description 考勤、补贴、扣款相关查询
 */

public class AttendanceQuery {

    /**
     * @Title: loadSubAdds
     * @Description: 查询补贴项目
     * @param month:yyyy-mm
     * @return
     */
    public static List<SubAdd> loadSubAdds(String month, String startday, String endday) {
        List<SubAdd> add_list = new ArrayList<SubAdd>();
        List<MonthlyIncomeExpenditureSummary> summaries = null;

        // Loops until the month has at least one allowance row not marked -1, so the returned list
        // is never empty. When there is none, a default row is saved and the query runs again. The
        // loop ends only because that saved row matches this filter: type 0, the same month and
        // back_up_mark 0.
        while (summaries == null || summaries.size() == 0) {
            summaries = new Select().from(
                    MonthlyIncomeExpenditureSummary.class)
                    .where("income_exp_type='0' and month=? and back_up_mark<>-1", month)
                    .execute();
            if (summaries == null || summaries.size() == 0) {
                MonthlyIncomeExpenditureSummary a = new MonthlyIncomeExpenditureSummary();
                // The default row is item 13 with value 0. It passes the query filter, which ends
                // the loop.
                a.setIncome_expenditure_id(13);//默认为其他补贴
                a.setIs_choosed(1);
                a.setUpdate_day(DateUtil.getToday());//时间格式yyyy-MM-dd
                a.setCustom_total_days(0f);//浮点时间为空
                a.setMonth(month);//月
                a.setBack_up_mark(0);//是否同步
                a.setAuto_get_days(0);
                a.setIncome_exp_desc("其它补贴");//补贴名称
                a.setIncome_exp_type(0);//补贴类型
                a.setNeed_days(0);//单位
                a.setIncome_exp_value(0f);
                a.save();
            } else {
                for (int i = 0; i < summaries.size(); i++) {
                    SubAdd add = new SubAdd();

                    add.item = summaries.get(i).getIncome_expenditure_id();
                    add.item_name = summaries.get(i).getIncome_exp_desc();
                    // Float concatenation: 12.5f gives "12.5", and 0f gives "0.0".
                    add.yuan_day = summaries.get(i).getIncome_exp_value() + "";
                    add.item_value = summaries.get(i).getIncome_exp_value();

                    // Ids 1, 2, 3 and 2298 are the shift allowances and map to countOtByShift
                    // shifts 1, 2, 3 and 4. Any non-zero auto_get_days uses the stored
                    // custom_total_days instead. Every other id always uses custom_total_days.
                    if (summaries.get(i).getIncome_expenditure_id() == 1) {
                        if (summaries.get(i).getAuto_get_days() == 0) {// >0代表用户自定义填写
                            //白班考勤自动获取
                            add.days = countOtByShift(1, startday, endday) + "";
                        } else {
                            //自定义天数
                            add.days = summaries.get(i).getCustom_total_days() + "";
                        }
                    } else if (summaries.get(i).getIncome_expenditure_id() == 2) {
                        if (summaries.get(i).getAuto_get_days() == 0) {
                            //中班考勤自动获取
                            add.days = countOtByShift(2, startday, endday) + "";
                        } else {
                            //自定义天数
                            add.days = summaries.get(i).getCustom_total_days() + "";
                        }
                    } else if (summaries.get(i).getIncome_expenditure_id() == 3) {
                        if (summaries.get(i).getAuto_get_days() == 0) {
                            //夜班考勤自动获取
                            add.days = countOtByShift(3, startday, endday) + "";
                        } else {
                            //自定义天数
                            add.days = summaries.get(i).getCustom_total_days() + "";
                        }
                    } else if (summaries.get(i).getIncome_expenditure_id() == 2298) {
                        if (summaries.get(i).getAuto_get_days() == 0) {
                            //综合考勤自动获取
                            add.days = countOtByShift(4, startday, endday) + "";
                        } else {
                            //自定义天数
                            add.days = summaries.get(i).getCustom_total_days() + "";
                        }
                    } else {
                        //其它补贴都是自定义的浮点时间
                        add.days = summaries.get(i).getCustom_total_days() + "";
                    }

                    add_list.add(add);
                }
            }
        }
        return add_list;
    }


    /**
     * @Title: saveSubAdd
     * @Description: 保存补贴
     * @param add
     * @param month
     */
    public static void saveSubAdd(SubAdd add, String month) {

        // This lookup has no back_up_mark filter, so a row marked -1 still counts as existing.
        // Such a row is updated below rather than inserted again.
        List<MonthlyIncomeExpenditureSummary> summaries = new Select().from(MonthlyIncomeExpenditureSummary.class)
                .where("income_exp_type ='0' and month=?", month)
                .execute();
        // isExit stays true once any row matches, and the loop goes on. If several rows share the
        // item id, the same update and syncItem call run once for each.
        boolean isExit = false;
        if (summaries != null && summaries.size() != 0) {
            for (int i = 0; i < summaries.size(); i++) {
                if (summaries.get(i).getIncome_expenditure_id() == add.item) {
                    isExit = true;
                    if (add.is_checked == 0) {//取消选择：标记为-1（删除）
                        // back_up_mark -1 hides the item from loadSubAdds without deleting the
                        // row. The update matches only item id and month, whatever the type.
                        new Update(MonthlyIncomeExpenditureSummary.class).set("back_up_mark = -1")
                                .where("income_expenditure_id =? and month=?", add.item, month)
                                .execute();
                        // 调用实时上传数据
                        SummarySync.getInstance().syncItem(month, add.item);
                    } else {//重新选择：标记为0（未同步）
                        // Setting 0 brings back a row that was marked -1 and also flags it as not
                        // yet synced.
                        new Update(MonthlyIncomeExpenditureSummary.class).set("back_up_mark = 0")
                                .where("income_expenditure_id =? and month=?", add.item, month)
                                .execute();
                        // 调用实时上传数据
                        SummarySync.getInstance().syncItem(month, add.item);
                    }
                }
            }

            // A new row is saved only when the item is checked. Unchecking an item that was never
            // stored does nothing.
            if (!isExit) {//原来数据库里没有，现在新选
                if (add.is_checked == 1) {
                    MonthlyIncomeExpenditureSummary a = new MonthlyIncomeExpenditureSummary();
                    a.setIncome_exp_value(0);//用户填写的值，收入或支出
                    a.setIs_choosed(1);//0未选择，1已选择
                    a.setNeed_days(0);//计算基数，比如1当天，30当月，0其它
                    a.setBack_up_mark(0);//是否已同步到服务器，0未同步，1已同步
                    a.setAuto_get_days(0);//0自动获取,其它自定义
                    a.setIncome_exp_type(0);//0：补贴，1：扣款
                    a.setMonth(month);//month月统计
                    a.setUpdate_day(DateUtil.getToday());//时间格式yyyy-MM-dd
                    a.setCustom_total_days(0.0f);//自定义输入的天数
                    a.setIncome_exp_desc(add.item_name);//补贴说明
                    a.setIncome_expenditure_id(add.item);//收入项目的id，当收入时，可能存在用户自定义
                    a.save();

                    UserManager mUserManager = UserManager.getInstance();
                    // Only db modes 0 and 1 start a cloud sync. Any other mode leaves the new row
                    // unsynced here.
                    if (BaseApp.dbMode == 0) {
                        CloudSync.getInstance().syncForMode0(0, null, mUserManager.user.jjbUid);
                    } else if (BaseApp.dbMode == 1) {
                        CloudSync.getInstance().syncForMode1(0, null, mUserManager.user.jjbUid);
                    }
                }
            }
        } else {//什么都没有时
            MonthlyIncomeExpenditureSummary a = new MonthlyIncomeExpenditureSummary();
            a.setIncome_exp_value(0);//用户填写的值，收入或支出
            a.setIs_choosed(1);//0未选择，1已选择
            a.setNeed_days(0);//计算基数，比如1当天，30当月，0其它
            a.setBack_up_mark(0);//是否已同步到服务器，0未同步，1已同步
            a.setAuto_get_days(0);//0自动获取,其它自定义
            a.setIncome_exp_type(0);//0：补贴，1：扣款
            a.setMonth(month);//month月统计
            a.setUpdate_day(DateUtil.getToday());//时间格式yyyy-MM-dd
            a.setCustom_total_days(0.0f);//自定义输入的天数
            a.setIncome_exp_desc(add.item_name);//补贴说明
            a.setIncome_expenditure_id(add.item);//收入项目的id，当收入时，可能存在用户自定义
            a.save();

            UserManager mUserManager = UserManager.getInstance();
            if (BaseApp.dbMode == 0) {
                CloudSync.getInstance().syncForMode0(0, null, mUserManager.user.jjbUid);
            } else if (BaseApp.dbMode == 1) {
                CloudSync.getInstance().syncForMode1(0, null, mUserManager.user.jjbUid);
            }
        }
    }


    public static void saveDedAdd(DedAdd dedAdd, String month) {

        // Like saveSubAdd, there is no back_up_mark filter, so rows marked -1 count as existing.
        List<MonthlyIncomeExpenditureSummary> summaries = new Select().from(MonthlyIncomeExpenditureSummary.class)
                .where("income_exp_type ='1' and month=? ", month)
                .execute();

        boolean isExit = false;

        if (summaries != null && summaries.size() != 0) {
            for (int i = 0; i < summaries.size(); i++) {
                if (summaries.get(i).getIncome_expenditure_id() == dedAdd.item) {
                    isExit = true;
                    // Only unchecking changes a stored deduction. Checking it again leaves
                    // back_up_mark as it is, so a row at -1 stays out of loadDedAdds.
                    if (dedAdd.is_checked == 0) {//取消选择：标记为-1（删除）
                        new Update(MonthlyIncomeExpenditureSummary.class).set("back_up_mark = -1")
                                .where("income_expenditure_id =? and month=?", dedAdd.item, month)
                                .execute();
                        // 调用实时上传数据
                        SummarySync.getInstance().syncItem(month, dedAdd.item);
                    } 
                }
            }

            if (!isExit) {//原来数据库里没有，现在新选
                if (dedAdd.is_checked == 1) {
                    MonthlyIncomeExpenditureSummary a = new MonthlyIncomeExpenditureSummary();
                    a.setIncome_exp_value(0);//用户填写的值，收入或支出
                    a.setIs_choosed(1);//0未选择，1已选择
                    a.setNeed_days(0);//计算基数，比如1当天，30当月，0其它
                    a.setBack_up_mark(0);//是否已同步到服务器，0未同步，1已同步
                    a.setAuto_get_days(0);//0自动获取,其它自定义
                    a.setIncome_exp_type(1);//0：补贴，1：扣款
                    a.setMonth(month);//month月统计
                    a.setUpdate_day(DateUtil.getToday());//时间格式yyyy-MM-dd
                    a.setCustom_total_days(0.0f);//自定义输入的天数
                    a.setIncome_exp_desc(dedAdd.item_name);//补贴说明
                    a.setIncome_expenditure_id(dedAdd.item);//收入项目的id，当收入时，可能存在用户自定义
                    a.save();
                }
            }
        } else {//什么都没有时
            MonthlyIncomeExpenditureSummary a = new MonthlyIncomeExpenditureSummary();
            a.setIncome_exp_value(0);//用户填写的值，收入或支出
            a.setIs_choosed(1);//0未选择，1已选择
            a.setNeed_days(0);//计算基数，比如1当天，30当月，0其它
            a.setBack_up_mark(0);//是否已同步到服务器，0未同步，1已同步
            a.setAuto_get_days(0);//0自动获取,其它自定义
            a.setIncome_exp_type(1);//0：补贴，1：扣款
            a.setMonth(month);//month月统计
            a.setUpdate_day(DateUtil.getToday());//时间格式yyyy-MM-dd
            a.setCustom_total_days(0.0f);//自定义输入的天数
            a.setIncome_exp_desc(dedAdd.item_name);//补贴说明
            a.setIncome_expenditure_id(dedAdd.item);//收入项目的id，当收入时，可能存在用户自定义
            a.save();
        }

        // The full cloud sync runs on every path here, including when nothing was changed.
        // saveSubAdd calls it only after inserting a row.
        UserManager mUserManager = UserManager.getInstance();
        if (BaseApp.dbMode == 0) {
            CloudSync.getInstance().syncForMode0(0, null, mUserManager.user.jjbUid);
        } else if (BaseApp.dbMode == 1) {
            CloudSync.getInstance().syncForMode1(0, null, mUserManager.user.jjbUid);
        }
    }



    /**
     * Returns auto_get_days of item 1 for the month: 0 means days come from attendance, and any
     * other value means custom days. A missing row also returns 0, so the two cases look the same.
     * The lookup filters by neither type nor back_up_mark, and executeSingle returns only the
     * first match.
     */
    public static int getAutoDays1(String month) {
        MonthlyIncomeExpenditureSummary summary = new Select().from(
                MonthlyIncomeExpenditureSummary.class)
                .where("income_expenditure_id='1' and month=?", month)
                .executeSingle();
        int a = 0;
        if (summary != null) {
            a = summary.getAuto_get_days();
        }
        return a;
    }

    /**
     * Same as getAutoDays1 for item 2298, with the same 0 for a missing row.
     */
    public static int getAutoDays2298(String month) {
        MonthlyIncomeExpenditureSummary summary = new Select().from(
                MonthlyIncomeExpenditureSummary.class)
                .where("income_expenditure_id='2298' and month=?", month)
                .executeSingle();
        int a = 0;
        if (summary != null) {
            a = summary.getAuto_get_days();
        }
        return a;
    }

    /**
     * Same as getAutoDays1 for item 3.
     */
    public static int getAutoDays3(String month) {
        MonthlyIncomeExpenditureSummary summary = new Select().from(
                MonthlyIncomeExpenditureSummary.class)
                .where("income_expenditure_id='3' and month=?", month)
                .executeSingle();
        int a = 0;
        if (summary != null) {
            a = summary.getAuto_get_days();
        }
        return a;
    }

    /**
     * Same as getAutoDays1 for item 2.
     */
    public static int getAutoDays2(String month) {
        MonthlyIncomeExpenditureSummary summary = new Select().from(
                MonthlyIncomeExpenditureSummary.class)
                .where("income_expenditure_id='2' and month=?", month)
                .executeSingle();
        int a = 0;

        if (summary != null) {
            a = summary.getAuto_get_days();
        }

        return a;
    }


    /**
     * Returns custom_total_days of item 1 for the month, or 0 when no row exists. It has no type
     * or back_up_mark filter, and only the first match is read.
     */
    public static float getCustomDays1(String month) {
        MonthlyIncomeExpenditureSummary summary = new Select().from(
                MonthlyIncomeExpenditureSummary.class)
                .where("income_expenditure_id='1' and month=?", month)
                .executeSingle();
        float a = 0;

        if (summary != null) {
            a = summary.getCustom_total_days();
        }

        return a;
    }


    /**
     * Same as getCustomDays1 for item 2298.
     */
    public static float getCustomDays2298(String month) {
        MonthlyIncomeExpenditureSummary summary = new Select().from(
                MonthlyIncomeExpenditureSummary.class)
                .where("income_expenditure_id='2298' and month=?", month)
                .executeSingle();
        float a = 0;

        if (summary != null) {
            a = summary.getCustom_total_days();
        }

        return a;
    }


    /**
     * Same as getCustomDays1 for item 3.
     */
    public static float getCustomDays3(String month) {
        MonthlyIncomeExpenditureSummary summary = new Select().from(
                MonthlyIncomeExpenditureSummary.class)
                .where("income_expenditure_id='3' and month=?", month)
                .executeSingle();
        float a = 0;

        if (summary != null) {
            a = summary.getCustom_total_days();
        }

        return a;
    }


    /**
     * Same as getCustomDays1 for item 2.
     */
    public static float getCustomDays2(String month) {

        MonthlyIncomeExpenditureSummary summary = new Select().from(
                MonthlyIncomeExpenditureSummary.class)
                .where("income_expenditure_id='2' and month=?", month)
                .executeSingle();
        float a = 0;

        if (summary != null) {
            a = summary.getCustom_total_days();
        }
        return a;
    }


    /**
     * Returns income_exp_value of item 1 for the month, or 0 when no row exists, so an unset value
     * and a missing row look the same.
     */
    public static float getValue1(String month) {

        float a = 0;
        MonthlyIncomeExpenditureSummary summary = new Select().from(
                MonthlyIncomeExpenditureSummary.class)
                .where("income_expenditure_id='1' and month=?", month)
                .executeSingle();
        if (summary != null) {
            a = summary.getIncome_exp_value();
        }

        return a;
    }


    /**
     * Same as getValue1 for item 3.
     */
    public static float getValue3(String month) {

        float a = 0;

        MonthlyIncomeExpenditureSummary summary = new Select().from(
                MonthlyIncomeExpenditureSummary.class).where("income_expenditure_id='3' and month=?", month).executeSingle();

        if (summary != null) {
            a = summary.getIncome_exp_value();
        }
        return a;
    }


    /**
     * Same as getValue1 for item 2.
     */
    public static float getValue2(String month) {
        float a = 0;
        MonthlyIncomeExpenditureSummary summary = new Select().from(
                MonthlyIncomeExpenditureSummary.class)
                .where("income_expenditure_id='2' and month=?", month)
                .executeSingle();

        if (summary != null) {
            a = summary.getIncome_exp_value();
        }
        return a;
    }


    /**
     * Same as getValue1 for item 2298.
     */
    public static float getValue2298(String month) {
        float a = 0;
        MonthlyIncomeExpenditureSummary summary = new Select().from(
                MonthlyIncomeExpenditureSummary.class)
                .where("income_expenditure_id='2298' and month=?", month)
                .executeSingle();
        if (summary != null) {
            a = summary.getIncome_exp_value();
        }

        return a;
    }


    /**
     * Writes the value and back_up_mark 0 to every row of item 1 in the month, which also brings
     * back a row marked -1. With no matching row nothing is written, but the sync still runs.
     */
    public static void updateValue1(String month, float value) {

        new Update(MonthlyIncomeExpenditureSummary.class)
                .set("income_exp_value=?,back_up_mark='0'", value)
                .where("income_expenditure_id='1' and month=?", month)
                .execute();

        UserManager mUserManager = UserManager.getInstance();
        if (BaseApp.dbMode == 0) {
            CloudSync.getInstance().syncForMode0(0, null, mUserManager.user.jjbUid);
        } else if (BaseApp.dbMode == 1) {
            CloudSync.getInstance().syncForMode1(0, null, mUserManager.user.jjbUid);
        }
    }


    /**
     * Same as updateValue1 for item 2298.
     */
    public static void updateValue2298(String month, float value) {

        new Update(MonthlyIncomeExpenditureSummary.class)
                .set("income_exp_value=?,back_up_mark='0'", value)
                .where("income_expenditure_id='2298' and month=?", month)
                .execute();

        UserManager mUserManager = UserManager.getInstance();
        if (BaseApp.dbMode == 0) {
            CloudSync.getInstance().syncForMode0(0, null, mUserManager.user.jjbUid);
        } else if (BaseApp.dbMode == 1) {
            CloudSync.getInstance().syncForMode1(0, null, mUserManager.user.jjbUid);
        }
    }

    /**
     * Same as updateValue1 for item 3.
     */
    public static void updateValue3(String month, float value) {

        new Update(MonthlyIncomeExpenditureSummary.class)
                .set("income_exp_value=?,back_up_mark='0'", value)
                .where("income_expenditure_id='3' and month=?", month)
                .execute();

        UserManager mUserManager = UserManager.getInstance();
        if (BaseApp.dbMode == 0) {
            CloudSync.getInstance().syncForMode0(0, null, mUserManager.user.jjbUid);
        } else if (BaseApp.dbMode == 1) {
            CloudSync.getInstance().syncForMode1(0, null, mUserManager.user.jjbUid);
        }

    }

    /**
     * Same as updateValue1 for item 2.
     */
    public static void updateValue2(String month, float value) {

        new Update(MonthlyIncomeExpenditureSummary.class)
                .set("income_exp_value=?,back_up_mark='0'", value)
                .where("income_expenditure_id='2' and month=?", month)
                .execute();

        UserManager mUserManager = UserManager.getInstance();
        if (BaseApp.dbMode == 0) {
            CloudSync.getInstance().syncForMode0(0, null, mUserManager.user.jjbUid);
        } else if (BaseApp.dbMode == 1) {
            CloudSync.getInstance().syncForMode1(0, null, mUserManager.user.jjbUid);
        }
    }



    /**
     * @Title: loadDedAdds
     * @Description: 查询扣款项目
     * @param month:yyyy-mm
     * @return
     */

    public static List<DedAdd> loadDedAdds(String month, String startday, String endday) {
        List<DedAdd> add_list = new ArrayList<DedAdd>();
        List<MonthlyIncomeExpenditureSummary> summaries = null;
        // This is the same retry as loadSubAdds for deductions (type 1), with default item 19. The
        // returned list is never empty.
        while (summaries == null || summaries.size() == 0) {
            summaries = new Select().from(
                    MonthlyIncomeExpenditureSummary.class)
                    .where("income_exp_type='1' and month=? and back_up_mark <>-1", month)
                    .execute();

            if (summaries == null || summaries.size() == 0) {
                MonthlyIncomeExpenditureSummary a = new MonthlyIncomeExpenditureSummary();
                a.setIncome_expenditure_id(19);//默认为其它扣款
                a.setIs_choosed(1);
                a.setUpdate_day(DateUtil.getToday());//时间格式yyyy-MM-dd
                a.setCustom_total_days(0.0f);//自定义输入的天数
                a.setMonth(month);//month月统计
                a.setBack_up_mark(0);//是否已同步到服务器，0未同步
                a.setAuto_get_days(0);//0自动获取,其它自定义
                a.setIncome_exp_desc("其它扣款");//扣款说明
                a.setIncome_exp_type(1);//0：补贴，1：扣款
                a.setNeed_days(0);
                a.setIncome_exp_value(0f);
                a.save();
            } else {
                for (int i = 0; i < summaries.size(); i++) {
                    DedAdd add = new DedAdd();

                    add.item = summaries.get(i).getIncome_expenditure_id();
                    add.item_name = summaries.get(i).getIncome_exp_desc();
                    // yuan_hour starts as the raw stored value. For items 14 and 15 it is replaced
                    // below by the hourly amount.
                    add.yuan_hour = summaries.get(i).getIncome_exp_value() + "";
                    add.item_value = summaries.get(i).getIncome_exp_value();

                    // Items 14 and 15 take leave minutes from attendance between startday and
                    // endday when auto_get_days is 0. Otherwise item 14 reads getPersonalLeaveDays
                    // and item 15 reads getCustomTotalDays, both for the month.
                    if (summaries.get(i).getIncome_expenditure_id() == 14) {
                        //事假根据考勤或自定义获取事假总时间
                        if (summaries.get(i).getAuto_get_days() == 0) {// >0代表用户自定义填写
                            float s=sumPersonalLeaveMins(startday, endday);
                            add.mins=s+"";
                        } else {
                            add.mins=getPersonalLeaveDays(month)+"";
                        }

                        // Hourly rate: monthly base salary over 21.75 days and 8 hours, scaled by
                        // the stored value as a percent. For example, base 4350 and value 80 give
                        // 4350 / 21.75 / 8 = 25, then 0.01 * 80 * 25 = 20.0. A
                        // getAutoGetBaseSalary result of 0 takes the base from findBaseSalary on
                        // the first day of the month (yyyy-MM-01); otherwise it comes from
                        // getBaseSalary2. Item 15 uses the same formula.
                        if (getAutoGetBaseSalary(month) == 0) {
                            //输入的基本工资为默认
                            //单位是分钟转化为元*比率/(21.75*8)
                            add.yuan_hour = (0.01 * summaries.get(i).getIncome_exp_value() * (findBaseSalary(month+"-01") / 21.75 / 8)) + "";
                        } else {
                            //输入的基本工资为自定义
                            add.yuan_hour = (0.01 * summaries.get(i).getIncome_exp_value() * (getBaseSalary2(month) / 21.75 / 8)) + "";
                        }
                    } else if (summaries.get(i).getIncome_expenditure_id() == 15) {
                        //病假根据考勤或自定义获取病假总时间
                        if (summaries.get(i).getAuto_get_days() == 0) {
                            //自动
                            float s=sumSickLeaveMins(startday, endday);
                            add.mins=s+"";
                        } else {
                            //自定义
                            add.mins=getCustomTotalDays(month)+"";
                        }
                        //输入的基本工资为默认
                        if (getAutoGetBaseSalary(month) == 0) {
                            //单位是分钟转化为元*输入的比率/(21.75*8)
                            add.yuan_hour = (0.01 * summaries.get(i).getIncome_exp_value() * (findBaseSalary(month+"-01") / 21.75 / 8)) + "";
                        } else {
                            //输入的基本工资为自定义
                            add.yuan_hour = (0.01 * summaries.get(i).getIncome_exp_value() * (getBaseSalary2(month) / 21.75 / 8)) + "";
                        }
                    } else {
                        //其它扣款自定义浮点时间
                        add.mins =  summaries.get(i).getCustom_total_days() + "";
                    }
                    add_list.add(add);
                }
            }
        }
        return add_list;
    }

}
