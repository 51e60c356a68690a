/*
 * Reports true only for a String, or an EditText's text, that holds at least one non-whitespace
 * character; null and any other type give false.
 */
package com.dorsadex.utils;

import android.widget.EditText;

import org.apache.commons.lang3.StringUtils;

public class CheckBlankUtils {

	/**
	 * 判断不为空
	 */
	public static boolean isNotNull(Object obj){
		boolean flag=false;
		
		if(obj instanceof String){
			if(StringUtils.isNotBlank(String.valueOf(obj)))
				flag=true;
			else
				flag=false;
		}else if(obj instanceof EditText){
			EditText editObj=(EditText)obj;
			// Text made only of whitespace counts as blank.
			if(StringUtils.isNotBlank(editObj.getText().toString()))
				flag=true;
			else
				flag=false;
		}
		
		return flag;
	}
}
