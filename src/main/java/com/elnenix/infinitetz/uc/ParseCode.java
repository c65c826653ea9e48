/*
 * Turns a JSON string into a VerifyCodeItem with Gson, returning null instead of throwing when the
 * text has invalid JSON syntax.
 */
package com.elnenix.infinitetz.uc;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;

public class ParseCode {
	//解析验证码获取结果
	public static VerifyCodeItem pCodeItem(String strResult){		
		
		Gson gson = new Gson(); //创建Gson对象
		
		//将json格式的字符串转为对象，不可解析时为null
		VerifyCodeItem info=null;
		try {
			info=gson.fromJson(strResult, VerifyCodeItem.class);
			                                  //1  json格式的字符串,  2 要转成的对象类型
		} catch (JsonSyntaxException e) {
			e.printStackTrace();
		}
		return info;
	}
}
