/*
 * Turns JSON text from the news service into model objects: home-page sections, news lists, focus
 * items, picture atlases, comments and a single news item. Every method is static and takes the
 * raw string, and org.json builds the result, with each key read only after has() confirms it.
 * Most absent keys are filled with "" or, for ids and counts in several parsers, with "0". No
 * state is kept between calls, so the parsers can be called in any order. Each method catches
 * parse errors itself, prints the stack trace and returns what it had built before the failure.
 */
package com.elnenix.infinitetz.news;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Has no fields, only static parsers, so one call never affects another.
 */
public class ParseNews {

	/**
	 * Expects a top-level JSON array of sections, each turned into one HomePageInfo with its
	 * typeName, a "top" list and a "list" list of NewsAltasListInfo. For example,
	 * [{"typeName":"A","list":[{"id":"7"}]}] gives one HomePageInfo whose top list is empty and
	 * whose news list has one entry. That entry has id "7", "" for the text fields, "0" for both
	 * counts and entry, and "0" as activity id.
	 */
	public static ArrayList<HomePageInfo> PareseHomePage(String strResult){
		// Created before the try, so a failure in a later section still returns the sections
		// finished before it. The failing section is dropped because it is added only at the end
		// of its loop pass.
		ArrayList<HomePageInfo> list = new ArrayList<HomePageInfo>();
		
		try {
			JSONArray jsonArray = new JSONArray(strResult);
			for(int i=0;i<jsonArray.length();i++){
				HomePageInfo homePageInfo = new HomePageInfo();
				JSONObject jsonObject = jsonArray.getJSONObject(i);
				// There is no fallback here, so a section without typeName keeps whatever
				// HomePageInfo starts with.
				if(jsonObject.has("typeName")){
					homePageInfo.setTypeName(jsonObject.getString("typeName"));
				}
				
				// Built even when "top" is absent, so setArrayTop always receives a non-null,
				// possibly empty list.
				ArrayList<NewsAltasListInfo> list_top = new ArrayList<NewsAltasListInfo>();
				if(jsonObject.has("top")){
					JSONArray array_top = jsonObject.getJSONArray("top");
					for(int j=0;j<array_top.length();j++){
						NewsAltasListInfo newsInfo_top = new NewsAltasListInfo();
						// getJSONObject throws when an element is not an object. This ends the
						// whole parse, not just this entry, because the catch is outside every
						// loop.
						JSONObject object_top = array_top.getJSONObject(j);
						if(object_top.has("id")){
							newsInfo_top.setId(object_top.getString("id"));
						}else{
							newsInfo_top.setId("");
						}
						
						if(object_top.has("focus")){
							newsInfo_top.setFocusId(object_top.getString("focus"));
						}else{
							newsInfo_top.setFocusId("");
						}
						
						if(object_top.has("type")){
							newsInfo_top.setType(object_top.getString("type"));
						}else{
							newsInfo_top.setType("");
						}
						
						if(object_top.has("sub")){
							newsInfo_top.setSub(object_top.getString("sub"));
						}else{
							newsInfo_top.setSub("");
						}
						
						if(object_top.has("title")){
							newsInfo_top.setTitle(object_top.getString("title"));
						}else{
							newsInfo_top.setTitle("");
						}
						
						if(object_top.has("subtitle")){
							newsInfo_top.setSubtitle(object_top.getString("subtitle"));
						}else{
							newsInfo_top.setSubtitle("");
						}
						
						if(object_top.has("datetime")){
							newsInfo_top.setDatetime(object_top.getString("datetime"));
						}else{
							newsInfo_top.setDatetime("");
						}
						
						if(object_top.has("img")){
							newsInfo_top.setImgUrl(object_top.getString("img"));
						}else{
							newsInfo_top.setImgUrl("");
						}
						
						if(object_top.has("thumbnail")){
							newsInfo_top.setThumbnail(object_top.getString("thumbnail"));
						}else{
							newsInfo_top.setThumbnail("");
						}
						
						if(object_top.has("link")){
							newsInfo_top.setLink(object_top.getString("link"));
						}else{
							newsInfo_top.setLink("");
						}
						
						if(object_top.has("html")){
							newsInfo_top.setHtml(object_top.getString("html"));
						}else{
							newsInfo_top.setHtml("");
						}
						
						// Counts and entry fall back to "0" while text fields fall back to "", so
						// these fields stay number-like when the key is missing.
						if(object_top.has("responseCount")){
							newsInfo_top.setResponseCount(object_top.getString("responseCount"));
						}else{
							newsInfo_top.setResponseCount("0");
						}
						
						if(object_top.has("appraiseCount")){
							newsInfo_top.setAppraiseCount(object_top.getString("appraiseCount"));
						}else{
							newsInfo_top.setAppraiseCount("0");
						}
						
						if(object_top.has("entry")){
							newsInfo_top.setEntry(object_top.getString("entry"));
						}else{
							newsInfo_top.setEntry("0");
						}
						// optString returns "0" when activity_type is missing, the same fallback
						// the if/else blocks spell out for the other keys.
						newsInfo_top.setActivityId(object_top.optString("activity_type", "0"));
						
						// The image list is set only when "imgs" exists, so otherwise listAltas
						// keeps whatever NewsAltasListInfo starts with. Code reading it should not
						// assume a list is present.
						if(object_top.has("imgs")){
							ArrayList<NewsAltasDetailInfo> list_altas = new ArrayList<NewsAltasDetailInfo>();
							JSONArray array_altas = object_top.getJSONArray("imgs");
							for(int m=0;m<array_altas.length();m++){
								NewsAltasDetailInfo altasInfo = new NewsAltasDetailInfo();
								JSONObject object_altas = array_altas.getJSONObject(m);
								// Only description gets a "" fallback in these image entries; a
								// missing img or thumbnail leaves that field at its initial value.
								if(object_altas.has("img")){
									altasInfo.setImg(object_altas.getString("img"));
								}
								
								if(object_altas.has("thumbnail")){
									altasInfo.setThumbnail(object_altas.getString("thumbnail"));
								}
								
								if(object_altas.has("description")){
									altasInfo.setDescription(object_altas.getString("description"));
								}else{
									altasInfo.setDescription("");
								}
								
								list_altas.add(altasInfo);
							}
							// Set only after every image element parsed. If one throws, the
							// exception leaves before this point and the entry is never added.
							newsInfo_top.setListAltas(list_altas);
						}
						
						list_top.add(newsInfo_top);
					}
				}
				homePageInfo.setArrayTop(list_top);
				
				// The entries under "list" are read with the same keys and fallbacks as the "top"
				// entries above. Setting html before link here changes nothing, since each setter
				// writes its own field.
				ArrayList<NewsAltasListInfo> list_news = new ArrayList<NewsAltasListInfo>();
				if(jsonObject.has("list")){
					JSONArray array_list = jsonObject.getJSONArray("list");
					for(int k=0;k<array_list.length();k++){
						NewsAltasListInfo newsInfo_list = new NewsAltasListInfo();
						JSONObject object_list = array_list.getJSONObject(k);
						if(object_list.has("id")){
							newsInfo_list.setId(object_list.getString("id"));
						}else{
							newsInfo_list.setId("");
						}
						
						if(object_list.has("focus")){
							newsInfo_list.setFocusId(object_list.getString("focus"));
						}else{
							newsInfo_list.setFocusId("");
						}
						
						if(object_list.has("type")){
							newsInfo_list.setType(object_list.getString("type"));
						}else{
							newsInfo_list.setType("");
						}
						
						if(object_list.has("sub")){
							newsInfo_list.setSub(object_list.getString("sub"));
						}else{
							newsInfo_list.setSub("");
						}
						
						if(object_list.has("title")){
							newsInfo_list.setTitle(object_list.getString("title"));
						}else{
							newsInfo_list.setTitle("");
						}
						
						if(object_list.has("subtitle")){
							newsInfo_list.setSubtitle(object_list.getString("subtitle"));
						}else{
							newsInfo_list.setSubtitle("");
						}
						
						if(object_list.has("datetime")){
							newsInfo_list.setDatetime(object_list.getString("datetime"));
						}else{
							newsInfo_list.setDatetime("");
						}
						
						if(object_list.has("img")){
							newsInfo_list.setImgUrl(object_list.getString("img"));
						}else{
							newsInfo_list.setImgUrl("");
						}
						
						if(object_list.has("thumbnail")){
							newsInfo_list.setThumbnail(object_list.getString("thumbnail"));
						}else{
							newsInfo_list.setThumbnail("");
						}
						
						if(object_list.has("html")){
							newsInfo_list.setHtml(object_list.getString("html"));
						}else{
							newsInfo_list.setHtml("");
						}
						
						if(object_list.has("link")){
							newsInfo_list.setLink(object_list.getString("link"));
						}else{
							newsInfo_list.setLink("");
						}
						
						if(object_list.has("responseCount")){
							newsInfo_list.setResponseCount(object_list.getString("responseCount"));
						}else{
							newsInfo_list.setResponseCount("0");
						}
						
						if(object_list.has("appraiseCount")){
							newsInfo_list.setAppraiseCount(object_list.getString("appraiseCount"));
						}else{
							newsInfo_list.setAppraiseCount("0");
						}
						
						if(object_list.has("entry")){
							newsInfo_list.setEntry(object_list.getString("entry"));
						}else{
							newsInfo_list.setEntry("0");
						}
						newsInfo_list.setActivityId(object_list.optString("activity_type", "0"));
						
						if(object_list.has("imgs")){
							ArrayList<NewsAltasDetailInfo> list_altas = new ArrayList<NewsAltasDetailInfo>();
							JSONArray array_altas = object_list.getJSONArray("imgs");
							for(int n=0;n<array_altas.length();n++){
								NewsAltasDetailInfo altasInfo = new NewsAltasDetailInfo();
								JSONObject object_altas = array_altas.getJSONObject(n);
								if(object_altas.has("img")){
									altasInfo.setImg(object_altas.getString("img"));
								}
								
								if(object_altas.has("thumbnail")){
									altasInfo.setThumbnail(object_altas.getString("thumbnail"));
								}
								
								if(object_altas.has("description")){
									altasInfo.setDescription(object_altas.getString("description"));
								}else{
									altasInfo.setDescription("");
								}
								
								list_altas.add(altasInfo);
							}
							newsInfo_list.setListAltas(list_altas);
						}
						
						list_news.add(newsInfo_list);
					}
				}
				
				// Always receives a non-null list, like setArrayTop, even when the section has no
				// "list" key.
				homePageInfo.setArrayList(list_news);
				
				list.add(homePageInfo);
			}
		} catch (Exception e) {
			// The catch is for Exception, not only JSONException, so any runtime error during
			// parsing also ends with the partial list being returned instead of propagating.
			e.printStackTrace();
		}
		return list;
	}
	
	/**
	 * Expects a JSON object with optional "top" and "list" arrays and returns a map keyed "top"
	 * and "list". For example, {"list":[{"id":"3"}]} gives "top" mapped to an empty list, and
	 * "list" to one NewsListInfo with id "3", type "0", sub "0" and both counts "0". Only
	 * JSONException is caught, so a null strResult throws NullPointerException from contains() out
	 * to the caller.
	 */
	public static HashMap<String, ArrayList<NewsListInfo>> parseNewsList(String strResult) {
		HashMap<String, ArrayList<NewsListInfo>> map = new HashMap<String, ArrayList<NewsListInfo>>();
		ArrayList<NewsListInfo> list = new ArrayList<NewsListInfo>();
		ArrayList<NewsListInfo> list_top = new ArrayList<NewsListInfo>();
		try {
			// The substring test lets a text without "top" anywhere (such as "error") through
			// with an empty list; has() then skips a "top" that only occurs inside a value.
			if(strResult.contains("top") && new JSONObject(strResult).has("top")){
				JSONArray jsonArray =new JSONObject(strResult).getJSONArray("top");
				if(jsonArray.length()!=0){
					for(int i=0;i<jsonArray.length();i++){
						NewsListInfo newsInfo = new NewsListInfo();
						JSONObject jsonObj = jsonArray.getJSONObject(i);
						if(jsonObj.has("id")){
							newsInfo.setId(jsonObj.getString("id"));
						}else{
							// Here id, type and sub default to "0", whereas the home-page and
							// atlas parsers default them to "".
							newsInfo.setId("0");
						}
						
						if(jsonObj.has("type")){
							newsInfo.setType(jsonObj.getString("type"));
						}else{
							newsInfo.setType("0");
						}
						
						if(jsonObj.has("sub")){
							newsInfo.setSub(jsonObj.getString("sub"));
						}else{
							newsInfo.setSub("0");
						}
						
						if(jsonObj.has("title")){
							newsInfo.setTitle(jsonObj.getString("title"));
						}else{
							newsInfo.setTitle("");
						}
						
						if(jsonObj.has("subtitle")){
							newsInfo.setSubtitle(jsonObj.getString("subtitle"));
						}else{
							newsInfo.setSubtitle("");
						}
						
						// Top entries take their time from key "date", while list entries here and
						// in parseNewsList2 read "datetime". Top entries also never read
						// "thumbnail", so that field keeps its initial value for them.
						if(jsonObj.has("date")){
							newsInfo.setDatetime(jsonObj.getString("date"));
						}else{
							newsInfo.setDatetime("");
						}
						
						if(jsonObj.has("img")){
							newsInfo.setImgUrl(jsonObj.getString("img"));
						}else{
							newsInfo.setImgUrl("");
						}
						
						if(jsonObj.has("html")){
							newsInfo.setHtml(jsonObj.getString("html"));
						}else{
							newsInfo.setHtml("");
						}
						
						if(jsonObj.has("appraiseCount")){
							newsInfo.setAppraiseCount(jsonObj.getString("appraiseCount"));
						}else{
							newsInfo.setAppraiseCount("0");
						}
						
						if(jsonObj.has("responseCount")){
							newsInfo.setResponseCount(jsonObj.getString("responseCount"));
						}else{
							newsInfo.setResponseCount("0");
						}
						list_top.add(newsInfo);
					}
				}
			}
			// Placed after the "top" block rather than inside it, so the key is present even when
			// the text has no "top" array.
			map.put("top", list_top);
			
			// Same tests as for "top".
			if(strResult.contains("list") && new JSONObject(strResult).has("list")){
				JSONArray jsonArray =new JSONObject(strResult).getJSONArray("list");
				for(int i=0;i<jsonArray.length();i++){
					NewsListInfo newsInfo = new NewsListInfo();
					JSONObject jsonObj = jsonArray.getJSONObject(i);
					if(jsonObj.has("id")){
						newsInfo.setId(jsonObj.getString("id"));
					}else{
						newsInfo.setId("0");
					}
					
					if(jsonObj.has("type")){
						newsInfo.setType(jsonObj.getString("type"));
					}else{
						newsInfo.setType("0");
					}
					
					if(jsonObj.has("sub")){
						newsInfo.setSub(jsonObj.getString("sub"));
					}else{
						newsInfo.setSub("0");
					}
					
					if(jsonObj.has("title")){
						newsInfo.setTitle(jsonObj.getString("title"));
					}else{
						newsInfo.setTitle("");
					}
					
					if(jsonObj.has("subtitle")){
						newsInfo.setSubtitle(jsonObj.getString("subtitle"));
					}else{
						newsInfo.setSubtitle("");
					}
					
					if(jsonObj.has("datetime")){
						newsInfo.setDatetime(jsonObj.getString("datetime"));
					}else{
						newsInfo.setDatetime("");
					}
					
					if(jsonObj.has("thumbnail")){
						newsInfo.setThumbnail(jsonObj.getString("thumbnail"));
					}else{
						newsInfo.setThumbnail("");
					}
					
					if(jsonObj.has("img")){
						newsInfo.setImgUrl(jsonObj.getString("img"));
					}else{
						newsInfo.setImgUrl("");
					}
					
					if(jsonObj.has("html")){
						newsInfo.setHtml(jsonObj.getString("html"));
					}else{
						newsInfo.setHtml("");
					}
					
					if(jsonObj.has("appraiseCount")){
						newsInfo.setAppraiseCount(jsonObj.getString("appraiseCount"));
					}else{
						newsInfo.setAppraiseCount("0");
					}
					
					if(jsonObj.has("responseCount")){
						newsInfo.setResponseCount(jsonObj.getString("responseCount"));
					}else{
						newsInfo.setResponseCount("0");
					}
					list.add(newsInfo);
				}
			}
			// Reached only if nothing above threw. A JSONException while reading "top" leaves the
			// map with neither key, and one while reading "list" leaves only "top", so callers
			// need a null check on get().
			map.put("list", list);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return map;
	}
	
	/**
	 * Uses the same per-entry mapping and defaults as the "list" branch of parseNewsList, but the
	 * input is a bare JSON array and the result a plain list. On a JSONException it returns the
	 * entries completed before the failing element.
	 */
	public static ArrayList<NewsListInfo> parseNewsList2(String strResult) {
		ArrayList<NewsListInfo> list = new ArrayList<NewsListInfo>();
		try {
			JSONArray jsonArray =new JSONArray(strResult);
			for(int i=0;i<jsonArray.length();i++){
				NewsListInfo newsInfo = new NewsListInfo();
				JSONObject jsonObj = jsonArray.getJSONObject(i);
				if(jsonObj.has("id")){
					newsInfo.setId(jsonObj.getString("id"));
				}else{
					newsInfo.setId("0");
				}
				
				if(jsonObj.has("type")){
					newsInfo.setType(jsonObj.getString("type"));
				}else{
					newsInfo.setType("0");
				}
				
				if(jsonObj.has("sub")){
					newsInfo.setSub(jsonObj.getString("sub"));
				}else{
					newsInfo.setSub("0");
				}
				
				if(jsonObj.has("title")){
					newsInfo.setTitle(jsonObj.getString("title"));
				}else{
					newsInfo.setTitle("");
				}
				
				if(jsonObj.has("subtitle")){
					newsInfo.setSubtitle(jsonObj.getString("subtitle"));
				}else{
					newsInfo.setSubtitle("");
				}
				
				if(jsonObj.has("datetime")){
					newsInfo.setDatetime(jsonObj.getString("datetime"));
				}else{
					newsInfo.setDatetime("");
				}
				
				if(jsonObj.has("thumbnail")){
					newsInfo.setThumbnail(jsonObj.getString("thumbnail"));
				}else{
					newsInfo.setThumbnail("");
				}
				
				if(jsonObj.has("img")){
					newsInfo.setImgUrl(jsonObj.getString("img"));
				}else{
					newsInfo.setImgUrl("");
				}
				
				if(jsonObj.has("html")){
					newsInfo.setHtml(jsonObj.getString("html"));
				}else{
					newsInfo.setHtml("");
				}
				
				if(jsonObj.has("appraiseCount")){
					newsInfo.setAppraiseCount(jsonObj.getString("appraiseCount"));
				}else{
					newsInfo.setAppraiseCount("0");
				}
				
				if(jsonObj.has("responseCount")){
					newsInfo.setResponseCount(jsonObj.getString("responseCount"));
				}else{
					newsInfo.setResponseCount("0");
				}
				list.add(newsInfo);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return list;
	}
	
	/**
	 * Reads a JSON array of focus items into NewsListInfo, with every missing key, including id,
	 * defaulting to "". Subtitle, html and both counts are never set, so they keep their initial
	 * values.
	 */
	public static ArrayList<NewsListInfo> parseNewsFocus(String content){
		ArrayList<NewsListInfo> list = new ArrayList<NewsListInfo>();
		try {
			JSONArray array = new JSONArray(content);
			for(int i=0;i<array.length();i++){
				JSONObject object = array.getJSONObject(i);
				NewsListInfo info = new NewsListInfo();
				
				if(object.has("id")){
					info.setId(object.getString("id"));
				}else{
					info.setId("");
				}
				
				if(object.has("type")){
					info.setType(object.getString("type"));
				}else{
					info.setType("");
				}
				
				if(object.has("sub")){
					info.setSub(object.getString("sub"));
				}else{
					info.setSub("");
				}
				
				// The focus value is stored through setTitle, so anything that reads these
				// entries' titles gets the focus text.
				if(object.has("focus")){
					info.setTitle(object.getString("focus"));
				}else{
					info.setTitle("");
				}
				
				if(object.has("img")){
					info.setImgUrl(object.getString("img"));
				}else{
					info.setImgUrl("");
				}
				
				if(object.has("thumbnail")){
					info.setThumbnail(object.getString("thumbnail"));
				}else{
					info.setThumbnail("");
				}
				
				if(object.has("datetime")){
					info.setDatetime(object.getString("datetime"));
				}else{
					info.setDatetime("");
				}
				
				list.add(info);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return list;
	}
	
	/**
	 * Expects an object with a "list" array. Only id, type, sub, title, img and the nested "imgs"
	 * list are read from each entry. Text without a "list" key returns an empty list, and any
	 * exception returns the atlases finished so far.
	 */
	public static ArrayList<NewsAltasListInfo> parseNewsAtlas(String strResult) {
		ArrayList<NewsAltasListInfo> list_atlas = new ArrayList<NewsAltasListInfo>();
		try {
			JSONObject jsonObject = new JSONObject(strResult);
			if(jsonObject.has("list")){
				JSONArray jsonArray = jsonObject.getJSONArray("list");
				for(int j=0;j<jsonArray.length();j++){
					NewsAltasListInfo newsInfo = new NewsAltasListInfo();
					JSONObject object = jsonArray.getJSONObject(j);
					if(object.has("id")){
						newsInfo.setId(object.getString("id"));
					}else{
						newsInfo.setId("");
					}
					
					if(object.has("type")){
						newsInfo.setType(object.getString("type"));
					}else{
						newsInfo.setType("");
					}
					
					if(object.has("sub")){
						newsInfo.setSub(object.getString("sub"));
					}else{
						newsInfo.setSub("");
					}
					
					if(object.has("title")){
						newsInfo.setTitle(object.getString("title"));
					}else{
						newsInfo.setTitle("");
					}
					
					if(object.has("img")){
						newsInfo.setImgUrl(object.getString("img"));
					}else{
						newsInfo.setImgUrl("");
					}
					
					// Unlike the home-page parser, this one reads only img and description from
					// each image, and img gets a "" fallback; thumbnail is never read.
					if(object.has("imgs")){
						ArrayList<NewsAltasDetailInfo> list_img = new ArrayList<NewsAltasDetailInfo>();
						JSONArray jsonImgArray = object.getJSONArray("imgs");
						for(int k=0;k<jsonImgArray.length();k++){
							NewsAltasDetailInfo altasInfo = new NewsAltasDetailInfo();
							JSONObject objImg = jsonImgArray.getJSONObject(k);
							if(objImg.has("img")){
								altasInfo.setImg(objImg.getString("img"));
							}else{
								altasInfo.setImg("");
							}
							
							if(objImg.has("description")){
								altasInfo.setDescription(objImg.getString("description"));
							}else{
								altasInfo.setDescription("");
							}
							list_img.add(altasInfo);
						}
						newsInfo.setListAltas(list_img);
					}
					list_atlas.add(newsInfo);
				}
			}
			
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		
		return list_atlas;
	}

	/**
	 * Maps a JSON array of comments to NewsCommentsInfo under different names: "id" to commentId,
	 * "comment" to comments and "headimg" to avatar. Ids default to "0" and text fields to "".
	 */
	public static List<NewsCommentsInfo> ParseCommentsList(String strResult) {
		ArrayList<NewsCommentsInfo> list_comments = new ArrayList<NewsCommentsInfo>();
		try {
			JSONArray jsonArray =new JSONArray(strResult);
			for(int i=0;i<jsonArray.length();i++){
				NewsCommentsInfo commentInfo =  new NewsCommentsInfo();
				JSONObject jsonObj = jsonArray.getJSONObject(i);
				if(jsonObj.has("id")){
					commentInfo.setCommentId(jsonObj.getString("id"));
				}else{
					commentInfo.setCommentId("0");
				}
				
				if(jsonObj.has("news_id")){
					commentInfo.setNewsId(jsonObj.getString("news_id"));
				}else{
					commentInfo.setNewsId("0");
				}
				
				if(jsonObj.has("user")){
					commentInfo.setUser(jsonObj.getString("user"));
				}else{
					commentInfo.setUser("");
				}
				
				if(jsonObj.has("comment")){
					commentInfo.setComments(jsonObj.getString("comment"));
				}else{
					commentInfo.setComments("");
				}
				
				if(jsonObj.has("datetime")){
					commentInfo.setDatetime(jsonObj.getString("datetime"));
				}else{
					commentInfo.setDatetime("");
				}
				
				if(jsonObj.has("headimg")){
					commentInfo.setAvatar(jsonObj.getString("headimg"));
				}else{
					commentInfo.setAvatar("");
				}
				
				list_comments.add(commentInfo);
			}
			// Returns the same list object as the path after the catch, so a failure partway
			// through still yields the comments that preceded the bad element.
			return list_comments;
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return list_comments;
	}

	/**
	 * Parses one JSON object into a NewsPushInfo. The object is created before the try, so on a
	 * JSONException the caller still gets a non-null instance. Its fields are set up to the
	 * failing key and left at their initial values after it.
	 */
	public static NewsPushInfo parseBaiduPushNews(String strResult) {
		NewsPushInfo newsInfo = new NewsPushInfo();
		try {
			JSONObject jsonObj = new JSONObject(strResult);
			if(jsonObj.has("id")){
				newsInfo.setNewsId(jsonObj.getString("id"));
			}else{
				newsInfo.setNewsId("0");
			}
			
			if(jsonObj.has("focus")){
				newsInfo.setFocusId(jsonObj.getString("focus"));
			}else{
				newsInfo.setFocusId("");
			}
			
			if(jsonObj.has("type")){
				newsInfo.setTypeId(jsonObj.getString("type"));
			}else{
				newsInfo.setTypeId("");
			}
			
			if(jsonObj.has("sub")){
				newsInfo.setSubId(jsonObj.getString("sub"));
			}else{
				newsInfo.setSubId("0");
			}
			
			if(jsonObj.has("title")){
				newsInfo.setTitle(jsonObj.getString("title"));
			}else{
				newsInfo.setTitle("");
			}
			
			if(jsonObj.has("subtitle")){
				newsInfo.setSubtitle(jsonObj.getString("subtitle"));
			}else{
				newsInfo.setSubtitle("");
			}
			
			// The "html" value is stored as the url, since NewsPushInfo is filled through setUrl
			// rather than an html setter.
			if(jsonObj.has("html")){
				newsInfo.setUrl(jsonObj.getString("html"));
			}else{
				newsInfo.setUrl("");
			}
			
			// Falls back to "0" like the counts in the list parsers, while focus, type, title and
			// subtitle fall back to "".
			if(jsonObj.has("responseCount")){
				newsInfo.setResponseCount(jsonObj.getString("responseCount"));
			}else{
				newsInfo.setResponseCount("0");
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return newsInfo;
	}
	
	
	
	
}
