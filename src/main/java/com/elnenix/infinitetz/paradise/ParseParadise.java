/*
 * Turns server JSON text into paradise model objects. Turntable image info is mapped onto
 * TurntableImgInfo fields by Gson, while lottery results and award lists are read key by key with
 * org.json, filling in defaults for absent keys. In the org.json methods, JSONException is printed
 * and swallowed, so callers get a partly filled object or list instead of an exception.
 */
package com.elnenix.infinitetz.paradise;

import com.google.gson.Gson;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ParseParadise {
	
	/**解析转盘图片信息**/
	public static TurntableImgInfo pTurntableImgInfo(String strResult)  {
		
		Gson gson = new Gson();
		// Gson matches JSON keys to field names; malformed text throws JsonSyntaxException, which
		// this method does not catch.
		return gson.fromJson(strResult, TurntableImgInfo.class);
	}
	
	/**解析在线大转盘信息**/
	public static OnlineLotteryInfo ParseLottery(String strResult) {
		
		OnlineLotteryInfo info = new OnlineLotteryInfo();
		
		// If a getter throws, the setters already called keep their values and the remaining
		// fields are never set.
		try {
			JSONObject object = new JSONObject(strResult);
			
			if (object.has("action")){
				info.setAction(object.getString("action"));
			} else{
				// Missing keys fall back to defaults: action becomes "false", is_virtual becomes
				// "1", and the other fields become "".
				info.setAction("false");
			}
			if (object.has("award")){
				info.setAward(object.getString("award"));
			} else{
				info.setAward("");
			}
			if (object.has("award_info")){
				info.setAwardInfo(object.getString("award_info"));
			} else{
				info.setAwardInfo("");
			}
			if (object.has("angle_start")){
				info.setAngle_start(object.getString("angle_start"));
			} else{
				info.setAngle_start("");
			}
			if (object.has("angle_end")){
				info.setAngle_end(object.getString("angle_end"));
			} else{
				info.setAngle_end("");
			}
			if (object.has("lid")){
				info.setLId(object.getString("lid"));
			} else{
				info.setLId("");
			}
			if (object.has("is_virtual")){
				info.setIsVirtual(object.getString("is_virtual"));
			} else{
				info.setIsVirtual("1");
			}
			
		} catch (JSONException e) {
			
			e.printStackTrace();
		}
		
		return info;
	}
	
	/**我的奖项列表**/
	@SuppressWarnings("null")
	public static ArrayList<OnlineLotteryAwardInfo> ParseMyAwardList(String strResult){
		
		ArrayList<OnlineLotteryAwardInfo> list = new ArrayList<OnlineLotteryAwardInfo>();
		
		try {
			// The input must be a top-level JSON array; if it fails to parse, the catch returns an
			// empty list, and an error partway returns the items added so far.
			JSONArray jsonArray = new JSONArray(strResult);
			
			for (int i = 0; i < jsonArray.length(); i++) {
				
				OnlineLotteryAwardInfo awardInfo = new OnlineLotteryAwardInfo();
				JSONObject jsonObject = (JSONObject) jsonArray.opt(i);
				
				if(jsonObject.has("award_info")){
					awardInfo.setAward_info(jsonObject.getString("award_info"));
				}else{
					awardInfo.setAward_info("");
				}
				if(jsonObject.has("date")){
					awardInfo.setDate(jsonObject.getString("date"));
				}else{
					awardInfo.setDate("");
				}
				
				list.add(awardInfo);
			}
			
		} catch (JSONException e) {
			
			e.printStackTrace();
		}
		return list;
	}

}
