package com.mirovex.app.bean;

import com.mirovex.app.utils.ValueUtils;

/**
 * 上传文件接口的返回：文件在服务器上的路径
 */
public class UploadFileData {

	public int code;
	public String msg;
	public Data data;

	public String getMsg() {
		return ValueUtils.StirngNotNull(msg);
	}

	public class Data {

		public String filePath;

		public String getFilePath() {
			return ValueUtils.StirngNotNull(filePath);
		}
	}
}
