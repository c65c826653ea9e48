/*
 * Turns JSON response strings from the gold store into model objects: the store listing with the
 * user's gold balance, an exchange result, the user's own items and the gold history. Each static
 * method builds a fresh result and copies each known key with getString. It puts a default ("" or
 * "0") in place of any missing key. A JSONException is printed and swallowed, so each method still
 * returns a non-null result holding whatever was parsed before the failure. The methods share no
 * state and can be called in any order.
 */
package com.elnenix.infinitetz.goldstore;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ParseGoldStore {

	/**
	 * Returns a map with "gold" as a String and "top" as one GoldStoreShowInfo. A "list" entry, an
	 * ArrayList of GoldStoreShowInfo, is added only when the response has a "list" key, so callers
	 * must cast each value. For {"gold":"120","list":[]} the map holds gold "120", a top entry
	 * with no fields set and an empty list.
	 */
	public static HashMap<String, Object> ParseGoldStoreList(String strResult){
		HashMap<String, Object> map = new HashMap<String, Object>();
		try {
			JSONObject jsonObject = new JSONObject(strResult); 
			if (jsonObject.has("gold")) {
				map.put("gold", jsonObject.getString("gold"));
			} else {
				// A missing balance reads as "0" rather than "", so the value stays numeric text.
				map.put("gold", "0");
			}
			
			// The top entry is put in the map even when "top" is absent or empty; in that case
			// none of its setters run.
			GoldStoreShowInfo Info = new GoldStoreShowInfo();
			if (jsonObject.has("top")) {
				JSONArray jsonArray = jsonObject.getJSONArray("top");
				if (jsonArray.length() > 0) {
					// Only the first element of "top" is read; any further elements are ignored.
					JSONObject jsonObjectsub = jsonArray.getJSONObject(0);
					
					if (jsonObjectsub.has("id")) {
						Info.setId(jsonObjectsub.getString("id"));
					} else {
						Info.setId("");
					} 
					if (jsonObjectsub.has("good")) {
						// The JSON key "good" carries the item's name.
						Info.setName(jsonObjectsub.getString("good"));
					} else {
						Info.setName("");
					} 
					if (jsonObjectsub.has("gold")) {
						Info.setGold(jsonObjectsub.getString("gold"));
					} else {
						Info.setGold("");
					} 
					
					if (jsonObjectsub.has("img")) {
						Info.setImg(jsonObjectsub.getString("img"));
					} else {
						Info.setImg("");
					}
	
					if (jsonObjectsub.has("thumbnail")) {
						Info.setThumbnail(jsonObjectsub.getString("thumbnail"));
					} else {
						Info.setThumbnail("");
					}

					if (jsonObjectsub.has("deadline")) {
						// The "deadline" key fills the deadtime field.
						Info.setDeadtime(jsonObjectsub.getString("deadline"));
					} else {
						Info.setDeadtime("");
					}
					
					if (jsonObjectsub.has("rule")) {
						Info.setRule(jsonObjectsub.getString("rule"));
					} else {
						Info.setRule("");
					}

					if (jsonObjectsub.has("explanation")) {
						Info.setExplanation(jsonObjectsub.getString("explanation"));
					} else {
						Info.setExplanation("");
					}
				}
			}
			map.put("top", Info);
			
			ArrayList<GoldStoreShowInfo> GoldStoreList = new ArrayList<GoldStoreShowInfo>();
			// Without a "list" key the map gets no "list" entry at all, so get("list") returns
			// null to the caller.
			if (jsonObject.has("list")) {
				JSONArray jsonArray = jsonObject.getJSONArray("list");
				for (int i = 0; i < jsonArray.length(); i++) {
					JSONObject jsonObjectsub = jsonArray.getJSONObject(i);
					
					GoldStoreShowInfo GoldStoreInfo = new GoldStoreShowInfo();
					if (jsonObjectsub.has("id")) {
						GoldStoreInfo.setId(jsonObjectsub.getString("id"));
					} else {
						GoldStoreInfo.setId("");
					} 
					if (jsonObjectsub.has("good")) {
						GoldStoreInfo.setName(jsonObjectsub.getString("good"));
					} else {
						GoldStoreInfo.setName("");
					} 
					if (jsonObjectsub.has("gold")) {
						GoldStoreInfo.setGold(jsonObjectsub.getString("gold"));
					} else {
						GoldStoreInfo.setGold("");
					} 
					
					if (jsonObjectsub.has("img")) {
						GoldStoreInfo.setImg(jsonObjectsub.getString("img"));
					} else {
						GoldStoreInfo.setImg("");
					}
	
					if (jsonObjectsub.has("thumbnail")) {
						GoldStoreInfo.setThumbnail(jsonObjectsub.getString("thumbnail"));
					} else {
						GoldStoreInfo.setThumbnail("");
					}

					if (jsonObjectsub.has("deadline")) {
						GoldStoreInfo.setDeadtime(jsonObjectsub.getString("deadline"));
					} else {
						GoldStoreInfo.setDeadtime("");
					}
					
					if (jsonObjectsub.has("rule")) {
						GoldStoreInfo.setRule(jsonObjectsub.getString("rule"));
					} else {
						GoldStoreInfo.setRule("");
					}

					if (jsonObjectsub.has("explanation")) {
						GoldStoreInfo.setExplanation(jsonObjectsub.getString("explanation"));
					} else {
						GoldStoreInfo.setExplanation("");
					}

					GoldStoreList.add(GoldStoreInfo);
				}
				map.put("list", GoldStoreList);
				return map;
			}
		} catch (JSONException e) {
			// On a parse error the map keeps whatever was added before it. For example, if "top"
			// is not an array, the map holds "gold" alone.
			e.printStackTrace();
		}
		return map;
	}
	
	/**
	 * Reads "return" and "message" from an exchange reply into a GoldStoreDetailInfo, each
	 * defaulting to "". Input that fails to parse gives an object on which neither setter ran.
	 */
	public static GoldStoreDetailInfo PareseGoldStoreExchangeInfo(String strResult){
		
		GoldStoreDetailInfo mInfo = new GoldStoreDetailInfo();
		try {
			JSONObject jsonObject = new JSONObject(strResult); 
			if (jsonObject.has("return")) {
				mInfo.setRes(jsonObject.getString("return"));
			} else {
				mInfo.setRes("");
			}
			if (jsonObject.has("message")) {
				mInfo.setMessage(jsonObject.getString("message"));
			} else {
				mInfo.setMessage("");
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return mInfo;
	}

	
	/**
	 * Expects a top-level JSON array, not an object; each element becomes one GoldStoreMineInfo in
	 * array order.
	 */
	public static ArrayList<GoldStoreMineInfo> PareseGoldStoreMineInfo(String strResult){
		ArrayList<GoldStoreMineInfo> mList = new ArrayList<GoldStoreMineInfo>();
		try {
			JSONArray jsonArray = new JSONArray(strResult);
			for (int i = 0; i < jsonArray.length(); i++) {
				JSONObject jsonObjectsub = jsonArray.getJSONObject(i);
				
				GoldStoreMineInfo mInfo = new GoldStoreMineInfo();
				if (jsonObjectsub.has("code")) {
					mInfo.setCode(jsonObjectsub.getString("code"));
				} else {
					mInfo.setCode("");
				}
				if (jsonObjectsub.has("is_taked")) {
					mInfo.setIs_taked(jsonObjectsub.getString("is_taked"));
				} else {
					// A missing "is_taked" defaults to "0" rather than "", unlike the other fields
					// here.
					mInfo.setIs_taked("0");
				}
				if (jsonObjectsub.has("good")) {
					mInfo.setName(jsonObjectsub.getString("good"));
				} else {
					mInfo.setName("");
				}
				if (jsonObjectsub.has("thumbnail")) {
					mInfo.setThumbnail(jsonObjectsub.getString("thumbnail"));
				} else {
					mInfo.setThumbnail("");
				}
				mList.add(mInfo);
			} 
		} catch (JSONException e) {
			// Items parsed before a bad element stay in the returned list, and the rest are
			// dropped.
			e.printStackTrace();
		}
		return mList;
	}
	
	/**
	 * Reuses GoldStoreShowInfo for history rows. "title" goes to the name, "gold" to the gold
	 * amount (default "0") and "datetime" to the deadtime field.
	 */
	public static ArrayList<GoldStoreShowInfo> PareseGoldStoreHistory(String strResult){
		ArrayList<GoldStoreShowInfo> mList = new ArrayList<GoldStoreShowInfo>();
		try {
			JSONArray jsonArray = new JSONArray(strResult);
			for (int i = 0; i < jsonArray.length(); i++) {
				JSONObject jsonObjectsub = jsonArray.getJSONObject(i);
				
				GoldStoreShowInfo mInfo = new GoldStoreShowInfo();
				if (jsonObjectsub.has("title")) {
					mInfo.setName(jsonObjectsub.getString("title"));
				} else {
					mInfo.setName("");
				}
				if (jsonObjectsub.has("gold")) {
					mInfo.setGold(jsonObjectsub.getString("gold"));
				} else {
					mInfo.setGold("0");
				}
				if (jsonObjectsub.has("datetime")) {
					mInfo.setDeadtime(jsonObjectsub.getString("datetime"));
				} else {
					mInfo.setDeadtime("");
				}
				mList.add(mInfo);
			} 
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return mList;
	}

}
