package com.elnenix.infinitetz.uc;

import com.google.gson.Gson;

public class ParseCode {
	//解析验证码获取结果
	public static VerifyCodeItem pCodeItem(String strResult){		
		
		Gson gson = new Gson(); //创建Gson对象
		
		//将json格式的字符串转为对象
		VerifyCodeItem info=gson.fromJson(strResult, VerifyCodeItem.class);  
		                                  //1  json格式的字符串,  2 要转成的对象类型
		return info;
	}
}
