package com.elnenix.infinitetz.keeper;

/**
 * App ids and keys given by the third-party services; placeholders until the app is registered
 * with each of them.
 */
public class ThirdPartyInfo {
	/**
	 * These are compile-time constants, so they are copied into every class that reads them;
	 * rebuild all after changing one.
	 */
	public static final String QQAppId = "YOUR_QQ_APP_ID";
	public static final String WeiXinID = "YOUR_WEIXIN_APP_ID";
	public static final String TicketUserId = "YOUR_TICKET_USER_ID";
	public static final String TicketSecKey = "YOUR_TICKET_SEC_KEY";
}
