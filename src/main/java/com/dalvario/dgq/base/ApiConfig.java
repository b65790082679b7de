/*
 * Holds server addresses built from one host value that is read once when the class loads. The
 * final service bases are that host plus a path. The mutable jjb, dgd and dgq URL fields start
 * equal to those bases, and only those three change through the setters.
 */
package com.dalvario.dgq.base;

/**
 * Server addresses and signing secrets. Every host comes from one setting, the system property
 * "api.host" (host:port of the backend on this machine); each service is a path prefix on it.
 */
public class ApiConfig {
	/**
	 * Read once at class load, with a fixed default when the property is unset, so changing the
	 * property later has no effect here.
	 */
	public static final String HOST = System.getProperty("api.host", "localhost");

	public static final String JJB_HOST = HOST + "/jjb";
	public static final String DGD_HOST = HOST + "/dgd";
	public static final String DGQ_HOST = HOST + "/dgq";

	public static String jjbHostUrl = JJB_HOST;
	public static String dgdHostUrl = DGD_HOST;
	public static String dgqHostUrl = DGQ_HOST;
	public static String financHost = HOST + "/financ";

	/**
	 * Every dev and pre-release alias equals its service base, and the setters do not change them.
	 */
	public static String jjbDevHost = JJB_HOST, jjbDevHost2 = JJB_HOST, jjbDevHost3 = JJB_HOST,
			jjbDevHost4 = JJB_HOST, jjbDevHost5 = JJB_HOST, jjbDevHost6 = JJB_HOST,
			jjbDevHost7 = JJB_HOST, jjbDevHost8 = JJB_HOST, jjbPreHost = JJB_HOST,
			jjbPre2Host = JJB_HOST;
	public static String dgdDevHost = DGD_HOST, dgdDevHost2 = DGD_HOST, dgdDevHost3 = DGD_HOST,
			dgdDevHost4 = DGD_HOST, dgdDevHost5 = DGD_HOST, dgdDevHost6 = DGD_HOST,
			dgdDevHost7 = DGD_HOST, dgdPreHost = DGD_HOST, dgdPre2Host = DGD_HOST;
	public static String dgqDevHost = DGQ_HOST, dgqDevHost2 = DGQ_HOST, dgqDevHost3 = DGQ_HOST,
			dgqDevHost4 = DGQ_HOST, dgqHost = DGQ_HOST, dgqPreHost = DGQ_HOST;

	/** 旧协议与广告上报接口 */
	public static String gUrl = "http://" + HOST + "/g";
	public static String gApiUrl = "http://" + HOST + "/gapi";
	/** 流量统计上报 */
	public static String FLOW_RATE_URL = "http://" + HOST + "/flow";
	public static String FLOW_RATE_BACKUP_URL = "http://" + HOST + "/flow";
	public static String logoUrl = "http://" + HOST + "/logo.png";
	public static String newYearUrl = "http://" + HOST + "/web/new_year.html";

	/** 签名密钥 */
	public static String apiSecret = "dgd_api";
	public static String dgdSecret = "jjb_api";
	public static String dgqSecret = "financ_api";

	public static boolean enabled = false;

	public static String getAdListUrl() {
		return "http://" + HOST + "/web/ad_list.html";
	}

	/**
	 * Changes only jjbHostUrl; JJB_HOST and the aliases keep their startup value.
	 */
	public static void setJjbHost(String host) {
		jjbHostUrl = host;
	}

	public static void setDgdHost(String host) {
		dgdHostUrl = host;
	}

	public static void setDgqHost(String host) {
		dgqHostUrl = host;
	}
}
