/*
 * Maps screen, fragment and button names to three-digit code strings held in one shared static
 * Hashtable. The first call to getCode builds the table and fills it with every entry, and later
 * calls reuse it while the field stays non-null. Codes run from "000" to "418" in a first block
 * and from "500" to "712" in a second. Where a key is put twice, the later put replaces the
 * earlier value, so the second block's value wins for names that appear in both. Lookups match
 * whole keys exactly and return null for any key never put.
 */
package com.dalvario.dgq.base;

import java.util.Hashtable;

/**
 * @Description:Activity 编码table表
 */

public class ActivityCodeTable {

    /**
     * Shared table from key to code. It stays null until the first getCode call assigns and fills
     * it. Because the field is public and static, any class can read it directly, but a direct
     * read before that first call sees null. If outside code assigns a non-null table here,
     * getCode skips the fill and serves that table instead.
     */
    public static Hashtable<String, String> codes = null;

    /**
     * Returns the code stored under key, or null when no put used that exact string. The value
     * comes back as the stored string, so LoginActivity yields "009" with its leading zeros, not
     * the number 9. Hashtable rejects null keys, so getCode(null) throws NullPointerException.
     * This happens on the first call, after the fill, as well as on later calls.
     */
    public static String getCode(String key) {
        // The null check limits the fill to one run per table. If outside code sets codes back to
        // null, the next call rebuilds the whole table from these puts.
        if (codes == null) {
            // A fresh empty table is created, and the puts below run in source order. That order
            // matters: when a key is repeated, the stored value is the one from its last put.
            codes = new Hashtable<String, String>();

            // Codes in this first run rise by one from "000", one per key. Several names here are
            // put again in the second block. FrontCoverActivity has no later put, so it keeps
            // "000".
            codes.put("FrontCoverActivity", "000");
            codes.put("MainFragmentActivity", "001");
            codes.put("FoundFragment", "002");
            codes.put("TopicFragment", "003");
            codes.put("MessageFragment", "004");
            codes.put("MineFragment", "005");
            codes.put("NotifyActivity", "006");
            codes.put("RegisterOneActivity", "007");
            codes.put("RegisterTwoActivity", "008");
            codes.put("LoginActivity", "009");
            codes.put("LoginNotActivity", "010");
            codes.put("FindPwdOneActivity", "011");
            codes.put("FindPwdTwoActivity", "012");
            codes.put("AgreementActivity", "013");
            codes.put("TopicSearchActivity", "014");
            codes.put("MineQuestRewardActivity", "015");
            codes.put("MineMyCircleActivity", "016");
            codes.put("MineCoinCentActivity", "017");
            codes.put("MineInfoActivity", "018");
            codes.put("CompanyListActivity", "019");
            codes.put("PostActivity", "020");
            codes.put("PostListActivity", "021");
            codes.put("CommentsActivity", "022");
            codes.put("ChatAlertActivity", "023");
            codes.put("ChatMessageActivity", "024");
            codes.put("ChatActivity", "025");
            codes.put("ChatMessageDialogActivity", "026");
            codes.put("MineSettingActivity", "027");
            codes.put("SetMessageActivity", "028");
            codes.put("AddFriendActivity", "029");
            codes.put("MyCreateActivity", "030");
            codes.put("SetIEditorialActivity", "031");
            codes.put("MineDetailActivity", "032");
            codes.put("GetFeelingActivity", "033");
            codes.put("MyPublishedActivity", "034");
            codes.put("IjoinedAcitivity", "035");
            codes.put("GetNickNameActivity", "036");
            codes.put("SearchCityActivity", "037");
            codes.put("WebviewActivity", "038");
            codes.put("TakeImageActivity", "039");


            // The run carries on at "040" with no gap after "039". Keys need not name an activity;
            // New_Rev is stored and looked up like any other string.
            codes.put("New_Rev", "040");
            codes.put("ModifyMailListActivity", "041");
            codes.put("CommentMineActivity", "042");
            codes.put("AgreeMineActivity", "043");
            // CommentMineActivity was just put with "042", and this put replaces it. A lookup
            // therefore gives "044", and no key in the finished table holds "042".
            codes.put("CommentMineActivity", "044");
            codes.put("PostControllActivity", "045");
            codes.put("MainRegistrationActivity", "046");
            codes.put("ShareToFriendActivity", "047");
            codes.put("ShareNewActivity", "048");
            codes.put("RedemptionGiftActivity", "049");
            codes.put("ShareActivity", "050");
            codes.put("AddFriendMyBarcodeActivity", "051");
            codes.put("DisabledAlterActivity", "052");
            codes.put("SearchMusicActivity", "053");
            codes.put("AppealMineActivity", "054");
            codes.put("BundPhoneActivity", "055");
            codes.put("NewExerciseActivity", "056");
            codes.put("MineAttentionActivity", "057");
            codes.put("NewsTopicActivity", "058");
            codes.put("NewbieActivity", "059");

            // Codes "060" through "078" follow with no gaps. A repeated key anywhere later would
            // still override a value set here, because only the last put survives.
            codes.put("MyFriendsActivity", "060");
            codes.put("MyAttentionActivity", "061");
            codes.put("MyFellowActivity", "062");
            codes.put("SearchOrInviteActivity", "063");
            codes.put("MainPostPushActivity", "064");
            codes.put("CommentsListActivity", "065");
            codes.put("SetIEditorialTwoActivity", "066");
            codes.put("NewFansActivity", "067");
            codes.put("SignPicsActivity", "068");
            codes.put("ChatEditoralActivity", "069");
            codes.put("SystemMessageActivity", "070");
            codes.put("IntegralPopupActivity", "071");
            codes.put("ChannelDetailsActivity", "072");
            codes.put("ThemHereActivity", "073");
            codes.put("UnOpenChannelListActivity", "074");
            codes.put("FoundTopicActivity", "075");
            codes.put("ChannelDetailsNoDredgeActivity", "076");
            codes.put("SearchTopicAllActivity", "077");
            codes.put("ReadAllCompanyActivity", "078");

            codes.put("EditTopicActivity", "079");
            codes.put("AddAttentionTopic", "080");
            codes.put("TopicStatusAcivity", "081");
            codes.put("TopicManagerActivity", "082");
            codes.put("TopicIconActivity", "083");
            codes.put("RecommendTopicActivity", "084");
            codes.put("RankingActivity", "085");
            codes.put("TopicRecommendActivity", "086");
            codes.put("BigImageActivity", "087");
            codes.put("SpaceImageDetailActivity", "088");
            codes.put("CCMainActivity", "089");
            codes.put("ActivityAddTags", "090");

            codes.put("ActivityTagsShow", "091");
            codes.put("ActivityCapture", "092");
            codes.put("PhotoWallActivity", "093");
            codes.put("BigPhotoActivity", "094");
            codes.put("FoundScreenActivity", "095");
            codes.put("RegistrationActivity", "096");
            codes.put("RegistrationResultActivity", "097");
            codes.put("ChangeImageActivity", "098");
            codes.put("MyTownsmanActivity", "099");
            codes.put("TopicGroupActivity", "100");
            codes.put("GroupTopicActivity", "101");
            codes.put("NymphAndGodActivity", "102");
            codes.put("ExamineBigImgActivity", "103");
            codes.put("ExamineBigImgOneActivity", "104");
            codes.put("NymphRankListActivity", "105");
            codes.put("NymphGodThemeActivity", "106");
            codes.put("GodGiveMarkActivity", "107");
            codes.put("GiveMeMarkLIsitActivity", "108");
            codes.put("SearchGodNameActivity", "109");

            codes.put("LoginQQInterActivity", "110");
            codes.put("ChatAllHistoryActivity", "111");
            // ChatActivity already holds "025" from the first run. This later put replaces that
            // value, so getCode("ChatActivity") returns "112", and "025" no longer belongs to any
            // key.
            codes.put("ChatActivity", "112");
            codes.put("HXAlertDialog", "113");
            codes.put("ChatRoomDetailsActivity", "114");
            codes.put("EditActivity", "115");
            codes.put("GroupBlacklistActivity", "116");
            codes.put("GroupsActivity", "117");
            codes.put("PublicGroupsActivity", "118");
            codes.put("PublicChatRoomsActivity", "119");
            codes.put("GroupDetailsActivity", "120");
            codes.put("GroupPickContactsActivity", "121");
            codes.put("ShowBigImage", "122");
            codes.put("IntentChatRoomActivity", "123");
            // From here many keys join a fragment name with a sub-view or button, such as
            // FoundFragmentJingxuan. Each joined string is a separate key with its own code.
            // FoundFragment alone is unaffected by these entries.
            codes.put("FoundFragmentFoundScreen", "124");
            // PublicChatRoomsActivity was put a few lines up with "119". This put replaces it, so
            // lookups return "125", and "119" is left without a key.
            codes.put("PublicChatRoomsActivity", "125");
            codes.put("FoundFragmentJingxuan", "126");
            codes.put("FoundFragmentDongtai", "127");
            codes.put("FoundFragmentZuixin", "128");
            codes.put("TopicFragmentMyFactory", "129");
            codes.put("TopicFragmentMyFellow", "130");
            codes.put("TopicFragmentNew", "131");
            codes.put("HomePostButton", "132");
            codes.put("HomePostButtonText", "133");
            codes.put("HomePostButtonCamera", "134");
            codes.put("HomePostButtonPhoto", "135");
            codes.put("HomePostButtonMusic", "136");
            codes.put("TopicFragmentTopicRecommend", "137");
            codes.put("FoundFragmentJingxuanJJB", "138");
            codes.put("JJBjob", "139");
            codes.put("TopicFragmentNewsTopicActivity", "140");
            codes.put("FoundFragmentBBSWebview", "141");

            codes.put("FoundFragmentNewPostActivity", "142");
            codes.put("FoundFragmentNewPhoto", "143");
            codes.put("FoundFragmentFellow", "144");
            codes.put("FoundFragmentCompany", "145");
            codes.put("TopicFragmentTopicGroupActivity", "146");
            codes.put("TopicFragmentRecommend", "147");
            codes.put("TopicFragmentAttention", "148");
            codes.put("TopicFragmentWoman", "149");
            codes.put("TopicFragmentMan", "150");
            codes.put("DownLoadAPPActivity", "151");
            codes.put("RegistrationActivityGuangGao", "152");
            codes.put("JJBDgqButon", "153");
            codes.put("JJBZhaunQianButon", "154");
            // This key and the next one begin with a space character. Hashtable compares the full
            // string, so the caller must pass the leading space to get "155" or "156". The same
            // name without the space returns null.
            codes.put(" RegestartionLuckyStar", "155");
            codes.put(" RegestartionIntelligent", "156");
            codes.put("JjbSetUp", "157");
            codes.put("JjbUserDataSet", "158");
            codes.put("JjbDataSummary", "159");
            codes.put("JjbDay", "160");
            codes.put("JjbTime", "161");
            codes.put("JjbRecordButton", "162");
            codes.put("SalaryInDetailCalendar", "163");
            codes.put("DataSummary", "164");
            codes.put("JjbMainJjb", "165");
            codes.put("JjbMainFound", "166");
            codes.put("JjbMainTopic", "167");
            codes.put("JjbMainMessage", "168");
            codes.put("JjbMainMine", "169");
            codes.put("JjbPiLiangButton", "170");
            codes.put("JjbMineHongbaoIntroduction", "171");
            codes.put("JjbMineQuestReward", "172");
            codes.put("JjbMineDownLoadAPP", "173");
            codes.put("JjbMineGuangGao", "174");
            codes.put("JjbMineAddFriend", "175");
            codes.put("JjbMineSetup", "176");
            codes.put("JjbMineSignPics", "177");
            codes.put("JjbMineDgqSetup", "178");
            codes.put("LunBo", "179");
            codes.put("ExchangeMall", "180");
            codes.put("DgqExchangeMall", "181");
            codes.put("JjbPromoteShare", "182");
            codes.put("JjbPostShare", "183");
            codes.put("JjbPostShareToCircle", "184");
            codes.put("JjbPostShareToQQ", "185");
            codes.put("JjbPostShareToQzone", "186");
            codes.put("JjbPostShareToWeixin", "187");
            codes.put("JjbPostShareToWeixinCircle", "188");
            codes.put("JjbTopicShare", "189");
            codes.put("JjbTopicShareToCircle", "190");
            codes.put("JjbTopicShareToQQ", "191");
            codes.put("JjbTopicShareToQzone", "192");
            codes.put("JjbTopicShareToWeixin", "193");
            codes.put("JjbTopicShareToWeixinCircle", "194");
            codes.put("JjbAddFriendsWeixin", "195");
            codes.put("JjbAddFriendsQQ", "196");
            // Within the share runs, each button key and its Success counterpart get separate
            // codes. For example, JjbPostShareToQQ is "185" and JjbPostShareToQQSuccess is "204",
            // so a lookup tells the two apart.
            codes.put("JjbRegesitionShare", "197");
            codes.put("JjbRegesitionShareStart", "198");
            codes.put("JjbRegesitionShareStartSuccess", "199");
            codes.put("JjbPromoteShareToQQ", "200");
            codes.put("JjbPromoteShareToQzone", "201");
            codes.put("JjbPromoteShareToQQSuccess", "202");
            codes.put("JjbPromoteShareToQzoneSuccess", "203");
            codes.put("JjbPostShareToQQSuccess", "204");
            codes.put("JjbPostShareToQzoneSuccess", "205");
            codes.put("JjbPostShareToWeixinSuccess", "206");
            codes.put("JjbPostShareToWeixinCircleSuccess", "207");
            codes.put("JjbTopicShareToQQSuccess", "208");
            codes.put("JjbTopicShareToQzoneSuccess", "209");
            codes.put("JjbTopicShareToWeixinSuccess", "210");
            codes.put("JjbTopicShareToWeixinCircleSuccess", "211");
            codes.put("JjbAddFriendsQQSuccess", "212");
            codes.put("JjbAddFriendsWeixinSuccess", "213");


            // The sequence jumps here. The last code above is "213" and this one is "241", so no
            // key in the finished table maps to any value from 214 through 240.
            codes.put("JjbMineJob", "241");

            // Numbering resumes at "243", so "242" is never assigned. From here the codes stay
            // consecutive through the AiPaiPai and Duiba share groups below.
            codes.put("PostShareQzoneAndFriends", "243");
            codes.put("PostShareQzone", "244");
            codes.put("PostShareFriends", "245");
            codes.put("PostShareFriendsSuccess", "246");
            codes.put("PostShareQzoneSuccess", "247");

            codes.put("AiPaiPaiShareToCircle", "248");
            codes.put("AiPaiPaiShareToQQ", "249");
            codes.put("AiPaiPaiShareToQzone", "250");
            codes.put("AiPaiPaiShareToWeiXin", "251");
            codes.put("AiPaiPaiShareToFriends", "252");
            codes.put("AiPaiPaiShareToQQSuccess", "253");
            codes.put("AiPaiPaiShareToQzoneSuccess", "254");
            codes.put("AiPaiPaiShareToWeiXinSuccess", "255");
            codes.put("AiPaiPaiShareToFriendsSuccess", "256");
            codes.put("JjbCalendarSalarySlip", "257");
            codes.put("JjbGpsJob", "258");
            codes.put("FoundAipaipaiMan", "259");
            codes.put("FoundAipaipaiWomen", "260");
            codes.put("FoundParty", "261");
            codes.put("TopicRank", "262");
            codes.put("TopicPostDynamic", "263");
            // RegistrationBeforeBeforeTake and RegistrationBeforeBeforeTask differ by a single
            // letter and map to "264" and "265". A lookup with a slightly different spelling gets
            // null, never the closest match.
            codes.put("RegistrationBeforeBeforeTake", "264");
            codes.put("RegistrationBeforeBeforeTask", "265");
            codes.put("RegistrationBeforeBeforeDuiBa1", "266");
            codes.put("RegistrationBeforeBeforeDuiBa2", "267");
            codes.put("RegistrationBeforeBeforeDuiBa3", "268");
            codes.put("RegistrationBeforeBeforeExchange", "269");
            codes.put("JjbFragmentHongBao", "270");
            codes.put("JjbFragmentHongBaoDelete", "271");

            codes.put("DuibaShareToQQ", "272");
            codes.put("DuibaShareToQzone", "273");
            codes.put("DuibaShareToWeixin", "274");
            codes.put("DuibaShareFriends", "275");
            codes.put("DuibaShareToQQSuccess", "276");
            codes.put("DuibaShareToQzoneSuccess", "277");
            codes.put("DuibaShareToWeixinSuccess", "278");
            codes.put("DuibaShareFriendsSuccess", "279");
            // SearchCityActivity was put in the first run with "037". This later put replaces that
            // value, so getCode("SearchCityActivity") returns "280", and "037" is left without a
            // key.
            codes.put("SearchCityActivity", "280");
            codes.put("JobMyApplicationActivity", "281");
            codes.put("MyJobDataActivity", "282");
            codes.put("WantToRecomActivity", "283");
            codes.put("JobCompanyActivity", "284");
            codes.put("JobCompanyActivityOne", "285");
            codes.put("JobCompanyActivityTwo", "286");
            codes.put("JobCompanyActivityLook", "287");
            codes.put("JobCompanyActivityGone", "288");
            codes.put("JobCompanyInfo", "289");
            codes.put("FoundHeRecommandActivity", "290");
            codes.put("FoundHeButton", "291");
            codes.put("BackButton", "292");
            codes.put("CommitJobDataActivity", "293");
            codes.put("CommitJobDataSaveButton", "294");
            codes.put("CommitJobDataOkButton", "295");
            codes.put("CommitJobDataCancleButton", "296");
            codes.put("MyJobCompanyToCompany", "297");
            codes.put("ApplRecomProgressToRecomProgress", "298");
            codes.put("MyJobCompanyChatButton", "299");
            codes.put("MyJobCompanypauseButton", "300");
            codes.put("MyJobCompanyDeleteButton", "301");
            codes.put("MyJobCompanyModifyButton", "302");
            codes.put("MyJobDataSaveButton", "303");
            codes.put("MyJobDataModifyButton", "304");
            codes.put("ApplRecomOneActivity", "305");
            codes.put("InterviewManageActivity", "306");
            codes.put("JobManageActivity", "307");
            codes.put("RecomMessageActivity", "308");
            codes.put("ApplRecomOneNextButton", "309");
            codes.put("ApplRecomOneCompleteButton", "310");
            codes.put("InterviewManageToRecomProgress", "311");
            codes.put("RecomProgressCanNot", "312");
            codes.put("RecomProgressCan", "313");
            codes.put("RecomProgressChatButton", "314");
            codes.put("JobManagePush", "315");
            codes.put("JobManageToCompany", "316");
            codes.put("JobManagepauseButton", "317");
            codes.put("JobManageDeleteButton", "318");
            codes.put("JobManageModifyButton", "319");
            codes.put("RecomMessagChangeeButton", "320");
            codes.put("RecomProgressCanNotCompany", "321");
            codes.put("RecomProgressToCompany", "322");
            codes.put("FoundJobActivityButton", "323");
            codes.put("ApplRecomProgressChatButton", "324");
            codes.put("RecomProgressNotRecomOkButton", "325");
            codes.put("RecomProgressNotRecomNoButton", "326");
            codes.put("RecomProgressSureRecomOkButton", "327");
            codes.put("RecomProgressSureRecomNoButton", "328");
            codes.put("RecomProgressCanNotCompanyOkButton", "329");
            codes.put("RecomProgressCanNotCompanyNoButton", "330");
            codes.put("ApplRecomProgressNotRecomButtonOne", "331");
            codes.put("ApplRecomProgressNotRecomButtonTwo", "332");
            codes.put("CancleRecomProActivityButton", "333");
            codes.put("ApplRecomProgressSuccess", "334");
            codes.put("JobGroupPacket", "335");
            codes.put("TopicGroupPacket", "336");
            codes.put("MessagePublicGroups", "337");
            codes.put("JobChatPublicGroups", "338");
            codes.put("FrontCoverToHongbaoIntroduction", "339");
            codes.put("HongbaoIntroductionQQShare", "340");
            codes.put("HongbaoIntroductionZongShare", "341");
            // HourSelectKbShift ("342") is a different key from HourSelectShift ("546") in the
            // second block. Both entries are kept, because their full strings differ.
            codes.put("HourSelectKbShift", "342");
            codes.put("JjbHomePostButtonNew", "343");
            codes.put("DgdJjbButton", "344");
            codes.put("DgdJjbButtonSuccess", "345");
            codes.put("DgdJjbButtonUpdate", "346");
            codes.put("DgdJjbUpdateButton", "347");
            codes.put("DgdLoanButton", "348");
            codes.put("DgdMessageButton", "349");
            codes.put("DgdMyContractButton", "350");
            codes.put("DgdSelectMoneyProtocolButton", "351");
            codes.put("DgdSelectMoneyNextButtonSuccess", "352");
            codes.put("DgdSelectMoneyNextButton", "353");
            codes.put("DgdJjbGOUserInfoMySelf", "354");
            codes.put("DgdJjbGOLoan", "355");
            codes.put("DgdUserInfoMySelfNextButtonNot", "356");
            codes.put("DgdUserInfoMySelfNextButton", "357");
            codes.put("DgdUserInfoCompanyNextButtonNot", "358");
            codes.put("DgdUserInfoCompanyNextButton", "359");
            codes.put("DgdUserInfoCompanyLastButton", "360");
            codes.put("DgdUserInfoSocialLastButton", "361");
            codes.put("DgdUserInfoSocialNextButton", "362");
            codes.put("DgdJjbGoSetUpUserPhoneInfo", "363");
            codes.put("DgdFromUserInfoToUpDatePassWord", "364");
            codes.put("DgdFromJjbToUpDatePassWord", "365");
            codes.put("DgdToUpDatePassWordWay", "366");
            codes.put("DgdJjbToUpDatePassWordCode", "367");
            codes.put("DgdJjbToExamine", "368");
            codes.put("DgdUserInfoToUpDatePassWordCode", "369");
            codes.put("DgdUserInfoToExamine", "370");
            codes.put("DgdUpDatePassWordCodeToExamine", "371");
            codes.put("DgdToLookContract", "372");
            codes.put("DgdMyContractActivityCancelContractButton", "373");
            codes.put("DgdMyContractCloseOrderButton", "374");
            codes.put("DgdMessageKeFuButton", "375");

            // The run continues to "418", the highest code of the first block. No key maps to 419
            // through 499, because the next put starts at "500".
            codes.put("DgdRepaymentFragmentPlaySuccessButton", "376");
            codes.put("DgdRepaymentFragmentYellowWhatButton", "377");
            codes.put("DgdRepaymentFragmentOverdueYellowWhatButton", "378");
            codes.put("DgdRepaymentFragmentYellowDetailsButton", "379");
            codes.put("FinancialFragment", "380");
            codes.put("DgdLoanActivityDialogOne", "381");
            codes.put("DgdJjbToSelectMoney", "382");
            codes.put("DgdLoanActivityDialogTwo", "383");
            codes.put("DgdSelectMoneyFragment", "384");
            codes.put("DgdLoanMineFragment", "385");
            codes.put("DgdJjbTopTui", "386");
            codes.put("LcJjbTopTui", "387");
            codes.put("WebViewJjbTopTui", "388");
            codes.put("JjbTopTuiOpen", "389");
            codes.put("JjbTopTuiClose", "390");
            codes.put("DgdSelectMoneyNext", "391");
            codes.put("DgdSelectMoneyNextSuccess", "392");
            codes.put("DgdUserInfoSocialNextButtonTwo", "393");
            codes.put("DgdJjbGoSetUpUserPhoneInfoTwo", "394");
            codes.put("DgdUserPhoneTwoToExamine", "395");
            codes.put("DgdExamineFragmentNextButtonToBindingBankCard", "396");
            codes.put("DgdBindingBankCardActivityNextButton", "397");
            codes.put("DgdExamineFragmentNextButtonToUpdateEmployeeTwo", "398");
            codes.put("DgdExamineFragmentNextButtonToSelfPhotoOne", "399");
            codes.put("DgdExamineFragmentNextButtonToSelfPhotoTwo", "400");
            codes.put("SelfPhotoOkButton", "401");
            codes.put("RepaymentButton", "402");
            codes.put("RepaymentNowButton", "403");
            codes.put("RepaymentNameNowButton", "404");
            codes.put("RepaymentNowReamrksButton", "405");
            codes.put("RepaymentTwoFragmentButton", "406");
            codes.put("RenewalFragmentButton", "407");
            codes.put("RepaymentNowXuqiDynamicButton", "408");
            codes.put("RepaymentNowXuqiNameButton", "409");
            codes.put("RepaymentNowXuqiReamrksButton", "410");
            // These keys begin with upper-case DGD, while nearby keys begin with Dgd. Since
            // matching is case-sensitive, DgdLoanMineFragment ("385") and
            // DGDLoanMineFragmentMineLoan ("411") are unrelated entries.
            codes.put("DGDLoanMineFragmentMineLoan", "411");
            codes.put("DGDLoanMineFragmentQuestionnaire", "412");
            codes.put("DGDLoanMineFragmentQuestion", "413");
            codes.put("DGDLoanMineFragmentKefu", "414");
            codes.put("DGDContactCustomerServiceQuestion", "415");
            codes.put("DGDContactCustomerServiceQuestionAll", "416");
            codes.put("DGDContactCustomerServiceHx", "417");
            codes.put("DGDContactCustomerServiceCall", "418");
            /*******************************计件宝APP***********************/
            codes.put("JjbFragment", "500");
            // The second block reuses several names from the first. Because these puts run later,
            // MainFragmentActivity now yields "501", FoundFragment "502", TopicFragment "503" and
            // MineFragment "504". The first-block values "001", "002", "003" and "005" can no
            // longer be returned by getCode.
            codes.put("MainFragmentActivity", "501");
            codes.put("FoundFragment", "502");
            codes.put("TopicFragment", "503");
            codes.put("MineFragment", "504");
            codes.put("JJBIndexSet", "505");
            codes.put("JJBIndexNotify", "506");
            codes.put("JJBIndexSetSalary", "507");
            codes.put("JJBIndexSign", "508");
            codes.put("JJBIndexLookUpMonth", "509");
            codes.put("JJBIndexShift", "510");
            codes.put("JJBIndexClickOvertime", "511");
            codes.put("JJBIndexCalendar", "512");
            codes.put("JJBIndexTongji", "513");
            codes.put("JJBIndexJieDai", "514");

            codes.put("SetupWageSet", "515");
            codes.put("SetupAttendanceCycle", "516");
            codes.put("SetupBackupAlert", "517");
            codes.put("SetupMsgManager", "518");
            codes.put("SetupChatManager", "519");
            codes.put("SetupIndexBackground", "520");
            codes.put("SetupGesturePassword", "521");
            codes.put("SetupUserHelp", "522");
            codes.put("SetupCommunityHelp", "523");

            codes.put("HongbaoAlertClose", "524");
            codes.put("HongbaoAlertLogin", "525");

            codes.put("NewsWagesStep", "526");
            codes.put("NewsStarUser", "527");
            codes.put("AttendanceCycleStar", "528");
            codes.put("BackupSettings", "529");
            codes.put("ReminderSettings", "530");
            codes.put("DailyReminder", "531");
            codes.put("ReminderTime", "532");
            codes.put("OnlyMyAbout", "533");

            codes.put("CommunityHelpReturn", "534");
            codes.put("CommunityHelpNewsRead", "535");
            codes.put("CommunityHelpPersonalCenter", "536");
            codes.put("CommunityHelpFollow", "537");
            codes.put("CommunityHelpRank", "538");

            codes.put("FeedBackHistroy", "539");
            codes.put("FeedBackHelp", "540");
            // The underscore is part of the key, so HourSelect_HourKeyBoard must be passed exactly
            // as written. A name without the underscore is a different key and returns null.
            codes.put("HourSelect_HourKeyBoard", "541");
            codes.put("HourSelectAlertdelete", "542");

            codes.put("HourSelectOverTime", "543");
            codes.put("HourSelectLeave", "544");
            codes.put("HourSelectOverTimeWages", "545");
            codes.put("HourSelectShift", "546");
            codes.put("HourSelectRemarks", "547");
            codes.put("HourSelectSave", "548");
            codes.put("CalendarBatch", "549");
            codes.put("CalendarBatchItemClick", "550");
            codes.put("CalendarViewDetails", "551");

            codes.put("StatisticsOvertime", "552");
            codes.put("StatisticsOther", "553");
            codes.put("StatisticsMonthlyWage", "554");
            codes.put("StatisticsAddSubsidies", "555");
            codes.put("StatisticsAddDebit", "556");
            codes.put("ImportLastMonth", "557");

            codes.put("MineSign", "558");
            codes.put("MinePersonalData", "559");

            codes.put("MinePersonalFriends", "560");
            codes.put("MinePersonalRank", "561");
            codes.put("MinePersonalWages", "562");
            codes.put("MinePostPushInvite", "563");
            codes.put("MinePostPushForMall", "564");
            codes.put("MinePostPushTaskReward", "565");
            codes.put("MinePostPushSet", "566");
            codes.put("PersonalEdit", "567");
            codes.put("PersonalDianzan", "568");
            codes.put("PersonalData", "569");
            codes.put("PersonalPost", "570");
            codes.put("PersonalChannel", "571");
            codes.put("MyFriendMyFollow", "572");
            codes.put("MyFriendMyFans", "573");
            codes.put("MyWagerGoMakeMoney", "574");
            codes.put("RecommendedSelection", "575");
            codes.put("RecommendedFollow", "576");
            codes.put("RecommendedNews", "577");
            codes.put("RecommendedManSelfie", "578");
            codes.put("RecommendedWomanSelfie", "579");
            codes.put("RecommendedCenter", "580");
            codes.put("RecommendedPost", "581");
            codes.put("ManSelfiePast", "582");
            codes.put("ManSelfieSeach", "583");
            codes.put("ManSelfieRankingList", "584");
            codes.put("WomanSelfiePast", "585");
            codes.put("WomanSelfieSeach", "586");
            codes.put("WomanSelfieRankingList", "587");
            codes.put("RecommendAddFriend", "588");
            codes.put("AddFriendFind", "589");
            codes.put("AddFriendFellow", "590");
            codes.put("AddFriendColleague", "591");
            codes.put("TopicCreateChannel", "592");
            codes.put("TopicSeach", "593");
            codes.put("TopicMessage", "594");
            codes.put("TopicRankingList", "595");
            codes.put("TopicMyChannel", "596");
            codes.put("TopicLookFl", "597");
            codes.put("RankListDayRanking", "598");
            codes.put("RankListWorkRanking", "599");
            codes.put("RankListWomanList", "600");
            codes.put("RankListManList", "601");
            codes.put("FrontcoverQuickLogin", "602");
            codes.put("FrontcoverDirectEntry", "603");
            // Login_QQLogin and the other Login_ keys also keep their underscores. Regiest_Next
            // and ForgetPassword_Next follow the same rule. getCode("LoginQQLogin") returns null.
            codes.put("Login_QQLogin", "604");
            codes.put("Login_Login", "605");
            codes.put("Login_newsUserRegiest", "606");
            codes.put("Login_ForgetPassword", "607");
            codes.put("Regiest_Next", "608");
            codes.put("ForgetPassword_Next", "609");
            codes.put("RecommendedAlertFollow", "610");
            codes.put("RecommendedAlertShare", "611");
            codes.put("RecommendedAlertInvitivity", "612");
            codes.put("ShareAlertToCirle", "613");
            codes.put("ShareAlertToWXFriend", "614");
            codes.put("ShareAlertToWXCircle", "615");
            codes.put("ShareAlertToQQFriend", "616");
            codes.put("ShareAlertToQQzone", "617");
            codes.put("ShareToWXFriendSuccess", "618");
            codes.put("ShareToWXCricleSuccess", "619");
            codes.put("ShareToQQFriendSuccess", "620");
            codes.put("ShareToQQzoneSuccess", "621");
            codes.put("PrivateChat", "622");
            codes.put("PrivateDianzan", "623");
            // Lunbo here is a separate key from LunBo ("179") in the first block, because key
            // comparison respects case. So "624" and "179" both stay in the table.
            codes.put("Lunbo", "624");
            codes.put("JJBIncomeThisMonth", "625");
            codes.put("CalendarSave", "626");

            // AiPaiPaiShare ("627") is its own key, apart from the earlier AiPaiPaiShareTo group
            // that spans "248" to "256". The names share a prefix, but lookup compares whole
            // strings, never prefixes.
            codes.put("AiPaiPaiShare", "627");
            codes.put("AiPaiPaiWxSuccess", "628");
            codes.put("AiPaiPaiWxCricleSuccess", "629");
            codes.put("AiPaiPaiQQSuccess", "630");
            codes.put("AiPaiPaiQQzoneSuccess", "631");


            codes.put("RecommendShare", "632");
            codes.put("RecommendShareWX", "633");
            codes.put("RecommendShareWXCricle", "634");
            codes.put("RecommendShareQQ", "635");
            codes.put("RecommendShareQQzone", "636");

            codes.put("PostDetailsShare", "637");
            codes.put("PostDetailsShareWx", "638");
            codes.put("PostDetailsShareWxCircle", "639");
            codes.put("PostDetailsShareQQ", "640");
            codes.put("PostDetailsShareQQzone", "641");

            // PostShare through PostShareQQzone ("642" to "646") sit alongside the earlier
            // PostShareQzone ("244") and PostShareFriends ("245"). None of these overwrite each
            // other, because every full string differs.
            codes.put("PostShare", "642");
            codes.put("PostShareWX", "643");
            codes.put("PostShareWXCricle", "644");
            codes.put("PostShareQQ", "645");
            codes.put("PostShareQQzone", "646");

            codes.put("RegiestButton", "647");
            codes.put("Regiestexchange", "648");
            codes.put("RegiestFourth", "649");
            codes.put("RegiestTwoEight", "650");
            codes.put("RegiestTodayRank", "651");
            codes.put("RegiestRankList", "652");

            codes.put("HongBaoIncome", "653");
            codes.put("HongBaoCopy", "654");
            codes.put("HongBaoShareButton", "655");
            codes.put("HongBaoDetails", "656");
            codes.put("HongBaoMyInvitation", "657");
            codes.put("HongBaoQQ", "658");
            codes.put("HongBaoWXC", "659");
            codes.put("HongBaoWXF", "660");
            codes.put("HongBaoQQzone", "661");
            codes.put("HongBaoScanCode", "662");
            codes.put("HongBaoQQSuccess", "663");
            codes.put("HongBaoWXCSuccess", "664");
            codes.put("HongBaoWXFSuccess", "665");
            codes.put("HongBaoQQzoneSuccess", "666");
            codes.put("HongBaoCodeSuccess", "667");

            codes.put("ShareTenNum", "668");
            codes.put("ShareTenChange", "669");
            codes.put("ShareTenQQ", "670");
            codes.put("ShareTenQQzone", "671");
            codes.put("ShareTenWXC", "672");
            codes.put("NightNum", "673");
            codes.put("NightChange", "674");
            codes.put("NightQQshare", "675");
            codes.put("NightQQzone", "676");
            codes.put("NightWXF", "677");
            codes.put("DayNum", "678");
            codes.put("DayChange", "679");
            codes.put("DayQQ", "680");
            codes.put("DayQQzone", "681");
            codes.put("DayWX", "682");
            codes.put("TicketClose", "683");
            codes.put("Ticketget", "684");
            codes.put("openMSalary", "685");
            codes.put("openArticleWages", "686");
            codes.put("openFlowers", "687");
            codes.put("openShop", "688");
            codes.put("openGame", "689");
            codes.put("openPost", "690");
            // The keys from here on are lower-case strings, and callers must pass them in exactly
            // this case.
            codes.put("faxianrukou", "691");
            // huafeihongbao, liulianghongbao and mianxihongbao get "692", "693" and "694" here.
            // They are put again at the end of the fill with "710", "711" and "712", which replace
            // these values.
            codes.put("huafeihongbao", "692");
            codes.put("liulianghongbao", "693");
            codes.put("mianxihongbao", "694");
            codes.put("wodeyoujiangyaoqing", "695");
            // wodeyoujiangyaoqing and mashangyaoqing are both given "695", so two keys share one
            // code here. mashangyaoqing is put again below with "709", after which only
            // wodeyoujiangyaoqing returns "695". No key is ever given "696".
            codes.put("mashangyaoqing", "695");
            codes.put("shareQQdgd", "697");
            codes.put("shareQQzonedgd", "698");
            codes.put("shareWxdgd", "699");
            codes.put("shareWxCriledgd", "700");
            codes.put("shareQQ", "701");
            codes.put("shareQQzone", "702");
            codes.put("shareWx", "703");
            codes.put("shareWxCrile", "704");
            codes.put("shareCopy", "705");
            codes.put("shareSaoma", "706");
            codes.put("dgdsharerukou", "707");
            codes.put("wodehuafei", "708");
            // Second put of mashangyaoqing. "709" replaces the "695" it received a few lines up.
            codes.put("mashangyaoqing", "709");
            // These last three puts decide the stored values for their keys. After the fill, codes
            // "692" to "694" no longer belong to any key.
            codes.put("huafeihongbao", "710");
            codes.put("liulianghongbao", "711");
            codes.put("mianxihongbao", "712");
        }
        // Runs on every call, after the fill on the first one. An unknown key returns null, so
        // callers must handle a missing code.
        return codes.get(key);
    }
}
