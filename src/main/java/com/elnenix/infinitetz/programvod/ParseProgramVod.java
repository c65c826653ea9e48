/*
 * Turns a JSON array response body into lists of info objects, one per array element, for the
 * on-demand program list and its detail page. Every key is optional: a missing key becomes an
 * empty string, except is_store, which becomes "0". Both methods catch JSONException themselves
 * and return whatever entries were built before the failure, so a body that is not a JSON array
 * yields an empty list.
 */
package com.elnenix.infinitetz.programvod;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ParseProgramVod {


//	解析
	public static ArrayList<ProgramVodInfo> parseProgramVod(String body) {
		ArrayList<ProgramVodInfo> slist = new ArrayList<ProgramVodInfo>();
		try {
			JSONArray jsonarray=new JSONArray(body);
			for(int i=0;i<jsonarray.length();i++){
				JSONObject js=jsonarray.getJSONObject(i);
				ProgramVodInfo info=new ProgramVodInfo();
				if(js.has("program_id")){
					info.setProgramId(js.getString("program_id"));
				}else{
					info.setProgramId("");
				}
				if(js.has("program")){
					info.setProgram(js.getString("program"));
				}else{
					info.setProgram("");
				}
				if(js.has("logo")){
					info.setLogo(js.getString("logo"));
				}else{
					info.setLogo("");
				}
				if(js.has("date")){
					info.setDate(js.getString("date"));
				}else{
					info.setDate("");
				}
				slist.add(info);
				
			}
		} catch (JSONException e) {
			// Parsing stops at the first bad element, so entries after it are dropped while
			// earlier ones are still returned.
			e.printStackTrace();
		}
		return slist;
	}
	
	public static ArrayList<ProgramVodDetailInfo> parseProgramVodDetail(String body) {
		ArrayList<ProgramVodDetailInfo> slist = new ArrayList<ProgramVodDetailInfo>();
		try {
			JSONArray jsonarray=new JSONArray(body);
			for(int i=0;i<jsonarray.length();i++){
				JSONObject js=jsonarray.getJSONObject(i);
				ProgramVodDetailInfo info=new ProgramVodDetailInfo();
				if(js.has("id")){
					info.setId(js.getString("id"));
				}else{
					info.setId("");
				}
				if(js.has("type")){
					info.setType(js.getString("type"));
				}else{
					info.setType("");
				}
				if(js.has("sub")){
					info.setSub(js.getString("sub"));
				}else{
					info.setSub("");
				}
				if(js.has("name")){
					info.setName(js.getString("name"));
				}else{
					info.setName("");
				}
				// A missing is_store becomes "0" rather than empty, so the collect flag always
				// holds a value.
				if(js.has("is_store")){
					info.setIsCollect(js.getString("is_store"));
				}else{
					info.setIsCollect("0");
				}
				if(js.has("img")){
					info.setImg(js.getString("img"));
				}else{
					info.setImg("");
				}
				if(js.has("media")){
					info.setMedia(js.getString("media"));
				}else{
					info.setMedia("");
				}
				if(js.has("date")){
					info.setDate(js.getString("date"));
				}else{
					info.setDate("");
				}
				slist.add(info);
				
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return slist;
	}
}
