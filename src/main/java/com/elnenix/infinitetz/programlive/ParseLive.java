/*
 * Turns JSON array text into a list of ProgramLiveInfo, one entry per array element. Each entry
 * gets six string fields, and a missing key becomes an empty string. On a JSONException the stack
 * trace is printed, and the entries built before the error are returned.
 */
package com.elnenix.infinitetz.programlive;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 解析节目直播
 */
public class ParseLive {
	
	public ParseLive(){
		
	}
	
	public static ArrayList<ProgramLiveInfo> parseList(String strResult)
	{
		ArrayList<ProgramLiveInfo> list = new ArrayList<ProgramLiveInfo>();

		try
		{
			JSONArray jsonObjs = new JSONArray(strResult);
			
			// Example: [{"name":"A"},{}] gives two entries: the first has name A and empty other
			// fields, the second has all six fields empty.
			for (int i = 0; i < jsonObjs.length(); i++) {
				
				ProgramLiveInfo programLiveInfo = new ProgramLiveInfo();
				
				// opt returns the raw element, and the cast expects every element to be a JSON
				// object.
				JSONObject jsonObj = ((JSONObject)jsonObjs.opt(i));
				
				if (jsonObj.has("id")) {
					String id = jsonObj.getString("id");
					programLiveInfo.setId(id);
				}
				else {
					programLiveInfo.setId("");
				}
				
				if (jsonObj.has("type")) {
					String type = jsonObj.getString("type");
					programLiveInfo.setType(type);
				}
				else {
					programLiveInfo.setType("");
				}
				
				if (jsonObj.has("sub")) {
					String sub = jsonObj.getString("sub");
					programLiveInfo.setSub(sub);
				}
				else {
					programLiveInfo.setSub("");
				}
				
				if (jsonObj.has("name")) {
					String name = jsonObj.getString("name");
					programLiveInfo.setName(name);
				}
				else {
					programLiveInfo.setName("");
				}
				
				if (jsonObj.has("logo")) {
					String logo = jsonObj.getString("logo");
					programLiveInfo.setLogo(logo);
				}
				else {
					programLiveInfo.setLogo("");
				}
				
				if (jsonObj.has("flow")) {
					String flow = jsonObj.getString("flow");
					programLiveInfo.setFlow(flow);
				}
				else {
					programLiveInfo.setFlow("");
				}
				
				list.add(programLiveInfo);
				
			}
			return list;
		} catch (JSONException e)
		{
			// Falls through to return the partial list; input that is not an array gives an empty
			// list.
			e.printStackTrace();
		}
		return list;
	}

}
