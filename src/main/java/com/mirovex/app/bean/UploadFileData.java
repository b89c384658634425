/*
 * Wraps the server path of an uploaded file, read through a getter that applies StirngNotNull.
 */
package com.mirovex.app.bean;

import com.mirovex.app.utils.ValueUtils;

/**
 * 上传文件接口的返回：文件在服务器上的路径
 */
public class UploadFileData extends BeanData {

	public Data data;

	public class Data {

		public String filePath;

		public String getFilePath() {
			return ValueUtils.StirngNotNull(filePath);
		}
	}
}
