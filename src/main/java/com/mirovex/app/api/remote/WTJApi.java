/*
 * Wraps each server call in a static method that fills RequestParams and sends them through
 * ApiHttpClient, and the caller's AsyncHttpResponseHandler receives the result asynchronously.
 * Most calls carry an act value that picks the operation on a shared path such as api/app/user.do
 * or api/app/login.do. Requests tied to a user send userId together with a uniqueCode from
 * StringUtils.getUniqueCode. Optional fields are left out rather than sent empty, so the request
 * carries only the values the caller supplied.
 */
package com.mirovex.app.api.remote;

import android.text.TextUtils;

import com.mirovex.app.api.ApiHttpClient;
import com.mirovex.app.utils.StringUtils;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import java.io.File;
import java.io.FileNotFoundException;

public class WTJApi {
	
	/**
	 * Posts the newbie-guide profile to user.do with act saveNewbieGuide. A text field is sent
	 * only when it is non-null and non-empty, since TextUtils.isEmpty treats both cases as empty.
	 * A number field is sent whenever it is non-null, so a stature of 0.0 is sent while an empty
	 * dueDate is dropped. userId and uniqueCode are both left out when userId is null.
	 */
	public static void saveNewGuideData(Long userId,String userStage,String childUserStage,String fetusNum,String embryoNum,String pregnancyWay,String lastMenses,
			String mensesDays,Integer menstrualCycle,String dueDate,String babyBirthday,String birthday,Integer age,Double stature,Double preWeight,Double curWeight,Integer babySex,
			AsyncHttpResponseHandler handler){
		RequestParams params = new RequestParams();
		params.put("act", "saveNewbieGuide");
		if (userId != null) {
			params.put("userId", userId);
			params.put("uniqueCode", StringUtils.getUniqueCode(userId).trim());
		}
		if(!TextUtils.isEmpty(userStage)) {
			params.put("userStage", userStage);
		}
		if(!TextUtils.isEmpty(childUserStage)) {
			params.put("childUserStage", childUserStage);
		}
		if(!TextUtils.isEmpty(fetusNum)) {
			params.put("fetusNum", fetusNum);  
		}
		if(!TextUtils.isEmpty(embryoNum)) {
			params.put("embryoNum", embryoNum);
		}
		if(!TextUtils.isEmpty(pregnancyWay)) {
			params.put("pregnancyWay", pregnancyWay);
		}
		if(!TextUtils.isEmpty(lastMenses)) {
			params.put("lastMenses", lastMenses);
		}
		if(!TextUtils.isEmpty(mensesDays)) {
			params.put("mensesDays", mensesDays);
		}
		if (menstrualCycle != null){
			params.put("menstrualCycle", menstrualCycle);
		}
		if(!TextUtils.isEmpty(dueDate)){
			params.put("dueDate", dueDate);
		}
		if(!TextUtils.isEmpty(babyBirthday)){
			params.put("babyBirthday", babyBirthday);
		}
		if(!TextUtils.isEmpty(birthday)){
			params.put("birthday", birthday);
		}
		if(age != null){
			params.put("age", age);
		}
		if(stature != null){
			params.put("stature", stature);
		}
		if(preWeight != null){
			params.put("preWeight", preWeight);
		}
		if(curWeight != null){
			params.put("curWeight", curWeight);
		}
		if(babySex != null){
			params.put("babySex", babySex);
		}
		// This is a POST, so the fields travel in the request body rather than the URL.
		ApiHttpClient.post("api/app/user.do", params, handler);
	}
	
	/**
	 * Builds exactly the same parameters, act and path as saveNewGuideData. A null userId here
	 * produces a guide save with no userId or uniqueCode.
	 */
	public static void saveUnLoginNewGuideData(Long userId,String userStage,String childUserStage,String fetusNum,String embryoNum,String pregnancyWay,String lastMenses,
			String mensesDays,Integer menstrualCycle,String dueDate,String babyBirthday,String birthday,Integer age,Double stature,Double preWeight,Double curWeight,Integer babySex,
			AsyncHttpResponseHandler handler){
		RequestParams params = new RequestParams();
		params.put("act", "saveNewbieGuide");
		if (userId != null) {
			params.put("userId", userId);
			params.put("uniqueCode", StringUtils.getUniqueCode(userId).trim());
		}
		if(!TextUtils.isEmpty(userStage)) {
			params.put("userStage", userStage);
		}
		if(!TextUtils.isEmpty(childUserStage)) {
			params.put("childUserStage", childUserStage);
		}
		if(!TextUtils.isEmpty(fetusNum)) {
			params.put("fetusNum", fetusNum);  
		}
		if(!TextUtils.isEmpty(embryoNum)) {
			params.put("embryoNum", embryoNum);
		}
		if(!TextUtils.isEmpty(pregnancyWay)) {
			params.put("pregnancyWay", pregnancyWay);
		}
		if(!TextUtils.isEmpty(lastMenses)) {
			params.put("lastMenses", lastMenses);
		}
		if(!TextUtils.isEmpty(mensesDays)) {
			params.put("mensesDays", mensesDays);
		}
		if (menstrualCycle != null){
			params.put("menstrualCycle", menstrualCycle);
		}
		if(!TextUtils.isEmpty(dueDate)){
			params.put("dueDate", dueDate);
		}
		if(!TextUtils.isEmpty(babyBirthday)){
			params.put("babyBirthday", babyBirthday);
		}
		if(!TextUtils.isEmpty(birthday)){
			params.put("birthday", birthday);
		}
		if(age != null){
			params.put("age", age);
		}
		if(stature != null){
			params.put("stature", stature);
		}
		if(preWeight != null){
			params.put("preWeight", preWeight);
		}
		if(curWeight != null){
			params.put("curWeight", curWeight);
		}
		if(babySex != null){
			params.put("babySex", babySex);
		}
		ApiHttpClient.post("api/app/user.do", params, handler);
	}
	
	/**
	 * Fetches data with a GET to index.do. Unlike the guide calls it sends no act value. It adds a
	 * day field, which is sent only when non-empty, and applies the same skip rules to every other
	 * field.
	 */
	public static void getHomePageData(Long userId,String day,String userStage,String childUserStage,String fetusNum,String embryoNum,String pregnancyWay,String lastMenses,
			String mensesDays,Integer menstrualCycle,String dueDate,String babyBirthday,String birthday,Integer age,Double stature,Double preWeight,Double curWeight,Integer babySex,
			AsyncHttpResponseHandler handler){
		RequestParams params = new RequestParams();
		if (userId != null) {
			params.put("userId", userId);
			params.put("uniqueCode", StringUtils.getUniqueCode(userId).trim());
		}
		if(!TextUtils.isEmpty(day)) {
			params.put("day", day);  
		}
		if(!TextUtils.isEmpty(userStage)) {
			params.put("userStage", userStage);
		}
		if(!TextUtils.isEmpty(childUserStage)) {
			params.put("childUserStage", childUserStage);
		}
		if(!TextUtils.isEmpty(fetusNum)) {
			params.put("fetusNum", fetusNum);  
		}
		if(!TextUtils.isEmpty(embryoNum)) {
			params.put("embryoNum", embryoNum);
		}
		if(!TextUtils.isEmpty(pregnancyWay)) {
			params.put("pregnancyWay", pregnancyWay);
		}
		if(!TextUtils.isEmpty(lastMenses)) {
			params.put("lastMenses", lastMenses);
		}
		if(!TextUtils.isEmpty(mensesDays)) {
			params.put("mensesDays", mensesDays);
		}
		if (menstrualCycle != null){
			params.put("menstrualCycle", menstrualCycle);
		}
		if(!TextUtils.isEmpty(dueDate)){
			params.put("dueDate", dueDate);
		}
		if(!TextUtils.isEmpty(babyBirthday)){
			params.put("babyBirthday", babyBirthday);
		}
		if(!TextUtils.isEmpty(birthday)){
			params.put("birthday", birthday);
		}
		if(age != null){
			params.put("age", age);
		}
		if(stature != null){
			params.put("stature", stature);
		}
		if(preWeight != null){
			params.put("preWeight", preWeight);
		}
		if(curWeight != null){
			params.put("curWeight", curWeight);
		}
		if(babySex != null){
			params.put("babySex", babySex);
		}
		ApiHttpClient.get("api/app/index.do", params, handler);
	}
	
	
	/**
	 * Both name and password are trimmed first. The password then goes through StringUtils.pwdMd5
	 * and that result is trimmed again. A null argument throws NullPointerException from trim
	 * before any request is built.
	 */
	public static void login(String userName,String password,AsyncHttpResponseHandler handler) {
		RequestParams params = new RequestParams();
		params.put("act", "login");
		params.put("userName", userName.trim());
		params.put("password", StringUtils.pwdMd5(password.trim()).trim());
		ApiHttpClient.post("api/app/login.do", params, handler);
	}
	
	/**
	 * Phone and sType are both required and trimmed, so a null throws before sending. The call
	 * shares login.do with login, and act sendSms selects the operation.
	 */
	public static void sendSMS(String phone,String sType,AsyncHttpResponseHandler handler) {
		RequestParams params = new RequestParams();
		params.put("act", "sendSms");
		params.put("phone", phone.trim());
		params.put("sType", sType.trim());
		ApiHttpClient.post("api/app/login.do", params, handler);
	}
	
	/**
	 * Registration goes to login.do with act regPhone. The password is handled as in login, and
	 * nickName is added, trimmed, only when non-empty.
	 */
	public static void register(String mobilePhone,String verifyCode,String password,String nickName,AsyncHttpResponseHandler handler) {
		RequestParams params = new RequestParams();
		params.put("act", "regPhone");
		params.put("mobilePhone", mobilePhone.trim());
		params.put("verifyCode", verifyCode.trim());
		params.put("password", StringUtils.pwdMd5(password.trim()).trim());
		if(!TextUtils.isEmpty(nickName)) {
			params.put("nickName", nickName.trim());
		}
		ApiHttpClient.post("api/app/login.do", params, handler);
	}
	
	/**
	 * A GET with act getLoginInfo. userId and uniqueCode are sent unconditionally, unlike in the
	 * guide calls.
	 */
	public static void getLoginInfo(Long userId,AsyncHttpResponseHandler handler) {
		RequestParams params = new RequestParams();
		params.put("act", "getLoginInfo");
		params.put("uniqueCode", StringUtils.getUniqueCode(userId).trim());
		params.put("userId", userId);
		ApiHttpClient.get("api/app/login.do", params, handler);
	}
	
	/**
	 * icon and nickName are sent only when non-empty. sex is sent for 0 and above, so a value such
	 * as -1 leaves sex out of the request.
	 */
	public static void saveUserInfo(Long userId,String icon,String nickName,Integer sex,AsyncHttpResponseHandler handler) {
		RequestParams params = new RequestParams();
		params.put("act", "saveUserInfo");
		params.put("uniqueCode", StringUtils.getUniqueCode(userId).trim());
		params.put("userId", userId);
		if(!TextUtils.isEmpty(icon)) {
			params.put("icon", icon.trim());
		}
		if(!TextUtils.isEmpty(nickName)) {
			params.put("nickName", nickName.trim());
		}
		if(sex >= 0){
			params.put("sex", sex);
		}
		ApiHttpClient.post("api/app/user.do", params, handler);
	}
	
	/**
	 * Sends the file under the field name file to upload.do. The declared FileNotFoundException
	 * comes from RequestParams.put and reaches the caller before any request is made.
	 */
	public static void updatePortrait(Long uid, File portrait,
			AsyncHttpResponseHandler handler) throws FileNotFoundException {
		RequestParams params = new RequestParams();
		params.put("file", portrait);
		ApiHttpClient.post("upload.do", params, handler);
	}
	
	/**
	 * Pages through a follow list with act followingPage on user.do. currentPage and pageSize are
	 * sent only when above zero, so passing 0 for either leaves that field out. type is required
	 * and trimmed.
	 */
	public static void getUserAttention(Long userId,String type,Integer currentPage,Integer pageSize,AsyncHttpResponseHandler handler) {
		RequestParams params = new RequestParams();
		params.put("act", "followingPage");
		params.put("uniqueCode", StringUtils.getUniqueCode(userId).trim());
		params.put("userId", userId);
		params.put("type", type.trim());
		if (currentPage > 0) {
			params.put("currentPage", currentPage);
		}
		if (pageSize > 0) {
			params.put("pageSize", pageSize);
		}
		ApiHttpClient.get("api/app/user.do", params, handler);
	}
	
	/**
	 * Posts to search.do with act index and uses the same optional-field rules as the guide calls.
	 */
	public static void getExploreData(Long userId,String day,String userStage,String childUserStage,String fetusNum,String embryoNum,String pregnancyWay,String lastMenses,
			String mensesDays,Integer menstrualCycle,String dueDate,String babyBirthday,String birthday,Integer age,Double stature,Double preWeight,Double curWeight,Integer babySex,
			AsyncHttpResponseHandler handler){
		RequestParams params = new RequestParams();
		params.put("act", "index");
		if (userId != null) {
			params.put("userId", userId);
			params.put("uniqueCode", StringUtils.getUniqueCode(userId).trim());
		}
		if(!TextUtils.isEmpty(userStage)) {
			params.put("userStage", userStage);
		}
		if(!TextUtils.isEmpty(childUserStage)) {
			params.put("childUserStage", childUserStage);
		}
		if(!TextUtils.isEmpty(fetusNum)) {
			params.put("fetusNum", fetusNum);  
		}
		if(!TextUtils.isEmpty(embryoNum)) {
			params.put("embryoNum", embryoNum);
		}
		if(!TextUtils.isEmpty(pregnancyWay)) {
			params.put("pregnancyWay", pregnancyWay);
		}
		if(!TextUtils.isEmpty(lastMenses)) {
			params.put("lastMenses", lastMenses);
		}
		if(!TextUtils.isEmpty(mensesDays)) {
			params.put("mensesDays", mensesDays);
		}
		if (menstrualCycle != null){
			params.put("menstrualCycle", menstrualCycle);
		}
		if(!TextUtils.isEmpty(dueDate)){
			params.put("dueDate", dueDate);
		}
		if(!TextUtils.isEmpty(babyBirthday)){
			params.put("babyBirthday", babyBirthday);
		}
		if(!TextUtils.isEmpty(birthday)){
			params.put("birthday", birthday);
		}
		if(age != null){
			params.put("age", age);
		}
		if(stature != null){
			params.put("stature", stature);
		}
		if(preWeight != null){
			params.put("preWeight", preWeight);
		}
		if(curWeight != null){
			params.put("curWeight", curWeight);
		}
		if(babySex != null){
			params.put("babySex", babySex);
		}
		ApiHttpClient.post("api/app/search.do", params, handler);
	}
	
	/**
	 * Uses the same paging rules as getUserAttention with act mylikePage. For example, currentPage
	 * 2 and pageSize 0 send currentPage=2 and no pageSize.
	 */
	public static void getUserFavor(Long userId,String type,Integer currentPage,Integer pageSize,AsyncHttpResponseHandler handler) {
		RequestParams params = new RequestParams();
		params.put("act", "mylikePage");
		params.put("uniqueCode", StringUtils.getUniqueCode(userId).trim());
		params.put("userId", userId);
		params.put("type", type.trim());
		if (currentPage > 0) {
			params.put("currentPage", currentPage);
		}
		if (pageSize > 0) {
			params.put("pageSize", pageSize);
		}
		ApiHttpClient.get("api/app/user.do", params, handler);
	}

}
