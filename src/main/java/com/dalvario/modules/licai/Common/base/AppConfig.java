/*
 * Holds module-wide static settings that other classes read and overwrite at run time, plus fixed
 * agreement page URLs. The URL constants are joined from agreementBaseUrl once, when the class is
 * initialized. Because that field is not final, reassigning it later leaves them unchanged.
 */
package com.dalvario.modules.licai.Common.base;

import com.dalvario.modules.licai.Main.MineActivity;

public class AppConfig {

    public static  String authorTag="auther";

    public static boolean reloadAmountsOnResume=false;
    public static boolean enabledFlag=true;
    public static int tabIndex=0;
    public static Class mineActivityClass=MineActivity.class;
    public static String agreementBaseUrl="http://finance.develop.example/agreement/";

    //固定的url
    public static final String moreProductUrl=agreementBaseUrl+"more_product.php";
    public static final String serverNoticeUrl=agreementBaseUrl+"jjb_server_notice.php";
    public static final String controlPlanNoticeUrl=agreementBaseUrl+"control_plan_notice.php";
    public static final String guaranteeNoticeUrl=agreementBaseUrl+"guarantee_notice.php";
    public static final String riskWarningNoticeUrl=agreementBaseUrl+"riskwarning_notice.php";
    public static final String purchaseNoticeUrl=agreementBaseUrl+"purchase_notice.php";
    public static final String investManageNoticeUrl=agreementBaseUrl+"invest_manage_notice.php";
    public static final String activityDescUrl=agreementBaseUrl+"activity_desc.php";


    public static int pageFlag=0;

    public static int newHandProductId=0;

    /**
     * Has no initializer, so it starts at 0 like newHandProductId.
     */
    public static int newHandPrdId;

}
