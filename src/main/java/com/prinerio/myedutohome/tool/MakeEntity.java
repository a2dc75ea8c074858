/*
 * Callers add name-value pairs to the live list from getParams(), then make() wraps the pairs
 * present at that moment in a UTF-8 form entity for NetWork.PostMsg.
 */
package com.prinerio.myedutohome.tool;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.client.entity.UrlEncodedFormEntity;

/**
 * 表单参数，make()生成UTF-8编码的表单请求体
 */
public class MakeEntity {

	private List<NameValuePair> params = new ArrayList<NameValuePair>();

	public List<NameValuePair> getParams() {
		return params;
	}

	public UrlEncodedFormEntity make() throws UnsupportedEncodingException {
		return new UrlEncodedFormEntity(params, "UTF-8");
	}
}
