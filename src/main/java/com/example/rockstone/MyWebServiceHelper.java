/*
 * Wraps each operation of one remote SOAP service in a blocking Java method, so the rest of the
 * app can pass strings and integers and get back a string, int, boolean or nothing. Every method
 * runs the same sequence: build a SoapObject named after the operation, add the arguments as named
 * properties, wrap it in a non-.NET serialization envelope, post it through a fresh
 * HttpTransportSE to the fixed endpoint with a SOAP action of namespace plus operation name, then
 * read the first property of the reply body as text. Calls share no state beyond the constant
 * endpoint, namespace and operation names, so they can be made in any order. Most failures become
 * a fallback value instead of an exception, and that fallback differs from method to method, so
 * each caller must know its method's sentinel. One helper reports whether the device has an active
 * network.
 */
package com.example.rockstone;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import java.io.IOException;

import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapSerializationEnvelope;
import org.ksoap2.transport.HttpTransportSE;
import org.xmlpull.v1.XmlPullParserException;

public class MyWebServiceHelper {

	/**
	 * Each constant holds the exact operation name sent to the server. The same value names the
	 * request element and forms the suffix of the SOAP action, so it must match the service even
	 * where it differs from the field's name.
	 */
	private static final String checkRepeat = "checkRepeat";
	private static final String getBlackList = "getBlackList";
	private static final String deleteBlackUser = "deleteBlackUser";
	private static final String addBlackUser = "addBlackUser";
	private static final String addReportinfo = "addReportinfo";
	private static final String judgeAddFans = "judgeAddFans";
	private static final String addFansPost = "addFansPost";
	private static final String getMyFansPostlist = "getMyFansPostlist";
	private static final String getFocusMePostlist = "getFocusMePostlist";
	private static final String checkDevPre = "checkDevPre";
	private static final String getMyPostCount = "getMyPostCount";
	private static final String getCtuserInfo = "getCtuserInfo";
	private static final String checknickname = "checknickname";
	private static final String getMyReplylist = "getMyReplylist";
	private static final String getMyPostlist = "getMyPostlist";
	private static final String getMyConcernlist = "getMyConcernlist";
	private static final String getMyCollectionlist = "getMyCollectionlist";
	private static final String upPostMsgimg = "upPostMsgimg";
	private static final String addPost = "addPost";
	private static final String getReplyListByPid = "getReplyListByPid";
	private static final String addReplayPost = "addReplayPost";
	private static final String cancelConcernPost = "cancelConcernPost";
	private static final String addConcernPost = "addConcernPost";
	private static final String cancelCollectionPost = "cancelCollectionPost";
	private static final String addCollectionPost = "addCollectionPost";
	private static final String deletePost = "deletePost";
	private static final String isConcernPost = "isConcernPost";
	private static final String isCollectedPost = "isCollectedPost";
	private static final String findPostDetailedById = "findPostDetailedById";
	private static final String deleteReplayPost = "deleteReplayPost";
	private static final String addBrowsePost = "addBrowsePost";
	private static final String getPostlist = "getPostlist";
	private static final String getChannelPost = "getChannelPost";
	private static final String getNewphonesByUid = "getNewphonesByUid";
	private static final String ctermJobdetail = "ctermJobdetail";
	private static final String getCuserByPhone = "getCuserByPhone";
	private static final String getLinkInfo = "getLinkInfo";
	private static final String getContactJobCount = "getContactJobCount";
	private static final String getContactJobList = "getContactJobList";
	private static final String addContactAction = "addContactAction";
	private static final String getJobCountByStreet = "getJobCountByStreet";
	private static final String getJobCountByDistrict = "getJobCountByDistrict";
	private static final String getRecommendJobOfshopByParam = "getRecommendJobOfshopByParam";
	private static final String getRecommendJob = "getRecommendJob";
	private static final String getActivityimg = "getActivityimg";
	/**
	 * The field name and the operation name differ here: getSubById invokes the remote operation
	 * findSubById.
	 */
	private static final String getSubById = "findSubById";
	private static final String getTopPeopleByJobid = "getTopPeopleByJobid";
	private static final String getPeopleByJobid = "getPeopleByJobid";
	private static final String countApplyByCuserid = "countApplyByCuserid";
	private static final String getAutoApplyJobList = "getAutoApplyJobList";
	private static final String getManualApplyJobList = "getManualApplyJobList";
	private static final String addBcRelation = "addBcRelation";
	private static final String checkExistyp = "checkExistyp";
	private static final String countBrowsejobByUserId = "countBrowsejobByUserId";
	private static final String delBrowsejobById = "delBrowsejobById";
	private static final String delAllBrowsejobByUserId = "delAllBrowsejobByUserId";
	private static final String getBrowsejobByUserid = "getBrowsejobByUserid";
	private static final String addBrowsejob = "addBrowsejob";
	private static final String countCbrowse = "countCbrowse";
	private static final String getAutoSubcribeCount = "getAutoSubcribeCount";
	private static final String getSubcribeAllCount = "getSubcribeAllCount";
	private static final String getCollectJobList = "getCollectJobList";
	private static final String cancelCollection = "cancelCollection";
	private static final String addCollection = "addCollection";
	private static final String getIdentifyCode = "getIdentifyCode";
	private static final String cterphoneRegist = "cterphoneRegist";
	private static final String getCterUseridByPhone = "getCterUseridByPhone";
	private static final String getPhonebooksByUid = "getPhonebooksByUid";
	private static final String getFriendsByUid = "getFriendsByUid";
	private static final String uploadPhonebooks = "uploadPhonebooks";
	private static final String isUpload = "isUpload";
	private static final String addFeedBack = "addFeedBack";
	private static final String searchJobByParam = "searchJobByParam";
	private static final String getUserIDByTelnm = "getUserIDByTelnm";
	/**
	 * This namespace qualifies every request element and prefixes every SOAP action. It is an
	 * instance field while the other constants are static, but it is final, so every instance
	 * sends the same value.
	 */
	private final String targetNameSpace = "http://service.jobs.example/";

	/**
	 * Every transport in this class posts to this single endpoint; no method takes another
	 * address.
	 */
	private static final String WSDL = "http://203.0.113.10:8081/jobserver/services/TStepService";
	private static final String searchShopByParam = "searchShopByParam";
	private static final String getJobDetailById = "getJobDetailById";
	private static final String getLikeJoblist = "getLikeJoblist";
	private static final String isCollected = "isCollected"; // 判断是否已经收藏了
	private static final String getCompanyInfoById = "getCompanyInfoById";
	private static final String getShopListBycomId = "getShopListBycomId";
	private static final String getjobListBycomId = "getjobListBycomId";
	private static final String getRecommendCompany = "getRecommendCompany";
	private static final String isComCollected = "isComCollected";
	private static final String addComCollection = "addComCollection";
	private static final String cancelComCollection = "cancelComCollection";
	private static final String getCollectComList = "getCollectComList";
	private static final String getJobRecommendByCuser = "getJobRecommendByCuser";
	private static final String getInvitationByID = "getInvitationByID";
	private static final String updateToken = "updateToken";
	private static final String getInterlocutor = "getInterlocutor";
	private static final String getUserDetail = "getUserDetail";
	private static final String getInvitaByCon = "getInvitaByCon";
	private static final String getCuserinfoById = "getCuserinfoById";
	private static final String getPublishInfoByPhone = "getPublishInfoByPhone";
	private static final String cterCheckRegist = "cterCheckRegist";
	private static final String getResumestate = "getResumestate";
	private static final String updateResumestate = "updateResumestate";
	private static final String getCterUserInfoByPhone = "getCterUserInfoByPhone";
	private static final String getResumestateByCuserid = "getResumestateByCuserid";
	private static final String getEmployInfo = "getEmployInfo";
	private static final String countYesterday = "countYesterday";
	private static final String countRecommend = "countRecommend";
	private static final String cterResetPwd = "cterResetPwd";
	private static final String ctCheUmPd = "ctCheUmPd";
	private static final String addSubcribeCondition = "addSubcribeCondition";
	private static final String updateSubcribeCondition = "updateSubcribeCondition";
	private static final String getSubcribeConditon = "getSubcribeConditon";
	private static final String deleteSubcribe = "deleteSubcribe";
	private static final String cuserInfoPercentage = "cuserInfoPercentage";
	private static final String updateCuserinfo = "updateCuserinfo";
	private static final String getHeadImage = "getHeadImage";
	/**
	 * The field name is lower case, but the operation it sends is saveHeadImage; only
	 * upCircleHeadimg uses it.
	 */
	private static final String saveheadimg = "saveHeadImage";
	private static final String getCorporateImg = "getCorporateImg";

	/**
	 * Sends the phone number as property aa and returns the first reply property as text. On an
	 * I/O or XML parse failure the exception message is returned instead, so a plain string result
	 * cannot by itself tell a server answer from an error.
	 */
	public String getUserIDByTelnm(String phnm) {//通过电话号码获得用户信息

		SoapObject o = new SoapObject(targetNameSpace, getUserIDByTelnm);
		o.addProperty("aa", phnm);

		// 110 is ksoap2's value for a SOAP 1.1 envelope. Setting dotNet to false selects the
		// library's non-.NET encoding rules for the request body.
		SoapSerializationEnvelope se = new SoapSerializationEnvelope(110);
		se.dotNet = false;
		se.setOutputSoapObject(o);
		// The second argument is ksoap2's timeout in milliseconds, so this call gives up after ten
		// seconds. Methods that build the transport without it use the library default.
		HttpTransportSE ht = new HttpTransportSE(WSDL, 10000);
		String msg = "";
		try {
			// This blocks the calling thread until the server answers or the transport fails.
			// Android rejects network I/O on the main thread by default, so these methods have to
			// run on a background thread.
			ht.call(targetNameSpace + getUserIDByTelnm, se);
			// The cast expects a normal response body. A runtime exception from the cast or from
			// getProperty is not caught by the two handlers below, so it reaches the caller.
			SoapObject result1 = (SoapObject) se.bodyIn;
			msg = result1.getProperty(0).toString();
		} catch (IOException e) {
			e.printStackTrace();
			// The exception message replaces the result. Java allows getMessage to return null, so
			// a caller can receive null from this path.
			msg = e.getMessage();
		} catch (XmlPullParserException e) {
			e.printStackTrace();
			msg = e.getMessage();
		}

		return msg;

	}

	/**
	 * Posts the feedback payload as property aa and never reads the reply. The method returns "0"
	 * when the call completes and the exception message when it fails, so "0" is its only success
	 * value.
	 */
	public String addFeedBack(String par){
		SoapObject o = new SoapObject(targetNameSpace, addFeedBack);
		o.addProperty("aa", par);

		SoapSerializationEnvelope se = new SoapSerializationEnvelope(110);
		se.dotNet = false;
		se.setOutputSoapObject(o);
		HttpTransportSE ht = new HttpTransportSE(WSDL, 10000);
		String msg = "0";
		try {
			ht.call(targetNameSpace + addFeedBack, se);
		} catch (IOException e) {
			e.printStackTrace();
			msg = e.getMessage();
		} catch (XmlPullParserException e) {
			e.printStackTrace();
			msg = e.getMessage();
		}

		return msg;
		
		
	}
	
	/**
	 * Returns the server's answer for the given parameter as text, or the exception message after
	 * an I/O or parse failure. The empty initial value is overwritten on every path that returns
	 * normally.
	 */
	public String isUpload(String par){

		SoapObject o = new SoapObject(targetNameSpace, isUpload);
		o.addProperty("aa", par);

		SoapSerializationEnvelope se = new SoapSerializationEnvelope(110);
		se.dotNet = false;
		se.setOutputSoapObject(o);
		HttpTransportSE ht = new HttpTransportSE(WSDL, 10000);
		String msg = "";
		try {
			ht.call(targetNameSpace + isUpload, se);
			SoapObject result1 = (SoapObject) se.bodyIn;
			msg = result1.getProperty(0).toString();
		} catch (IOException e) {
			e.printStackTrace();
			msg = e.getMessage();
		} catch (XmlPullParserException e) {
			e.printStackTrace();
			msg = e.getMessage();
		}

		return msg;
		
	}
	

	/**
	 * Uploads the payload in property aa and discards the reply. Failures are only printed, so the
	 * caller gets no signal of success or failure.
	 */
	public void uploadPhonebooks(String par){
		SoapObject o = new SoapObject(targetNameSpace, uploadPhonebooks);
		o.addProperty("aa", par);

		SoapSerializationEnvelope se = new SoapSerializationEnvelope(110);
		se.dotNet = false;
		se.setOutputSoapObject(o);
		HttpTransportSE ht = new HttpTransportSE(WSDL, 10000);
		try {
			ht.call(targetNameSpace + uploadPhonebooks, se);
		} catch (IOException e) {
			e.printStackTrace();
		} catch (XmlPullParserException e) {
			e.printStackTrace();
		}


	}
	
	/**
	 * The user id goes out under the property name cuserid. The result is the reply text, or the
	 * exception message when the call fails.
	 */
	public String getFriendsByUid(String cuserid){

		SoapObject o = new SoapObject(targetNameSpace, getFriendsByUid);
		o.addProperty("cuserid", cuserid);

		SoapSerializationEnvelope se = new SoapSerializationEnvelope(110);
		se.dotNet = false;
		se.setOutputSoapObject(o);
		HttpTransportSE ht = new HttpTransportSE(WSDL, 10000);
		String msg = "";
		try {
			ht.call(targetNameSpace + getFriendsByUid, se);
			SoapObject result1 = (SoapObject) se.bodyIn;
			msg = result1.getProperty(0).toString();
		} catch (IOException e) {
			e.printStackTrace();
			msg = e.getMessage();
		} catch (XmlPullParserException e) {
			e.printStackTrace();
			msg = e.getMessage();
		}

		return msg;
	}
	
	/**
	 * This has the same request shape and failure rule as getFriendsByUid, but calls the
	 * phone-book operation.
	 */
	public String getPhonebooksByUid(String cuserid){

		SoapObject o = new SoapObject(targetNameSpace, getPhonebooksByUid);
		o.addProperty("cuserid", cuserid);

		SoapSerializationEnvelope se = new SoapSerializationEnvelope(110);
		se.dotNet = false;
		se.setOutputSoapObject(o);
		HttpTransportSE ht = new HttpTransportSE(WSDL, 10000);
		String msg = "";
		try {
			ht.call(targetNameSpace + getPhonebooksByUid, se);
			SoapObject result1 = (SoapObject) se.bodyIn;
			msg = result1.getProperty(0).toString();
		} catch (IOException e) {
			e.printStackTrace();
			msg = e.getMessage();
		} catch (XmlPullParserException e) {
			e.printStackTrace();
			msg = e.getMessage();
		}

		return msg;
	}
	
	/**
	 * The phone number is sent under the property name phone, while getUserIDByTelnm sends its
	 * number as aa. Each property name must match what the service declares for that operation.
	 */
	public String getCterUseridByPhone(String phone) {

		SoapObject o = new SoapObject(targetNameSpace, getCterUseridByPhone);
		o.addProperty("phone", phone);

		SoapSerializationEnvelope se = new SoapSerializationEnvelope(110);
		se.dotNet = false;
		se.setOutputSoapObject(o);
		HttpTransportSE ht = new HttpTransportSE(WSDL, 10000);
		String msg = "";
		try {
			ht.call(targetNameSpace + getCterUseridByPhone, se);
			SoapObject result1 = (SoapObject) se.bodyIn;
			msg = result1.getProperty(0).toString();
		} catch (IOException e) {
			e.printStackTrace();
			msg = e.getMessage();
		} catch (XmlPullParserException e) {
			e.printStackTrace();
			msg = e.getMessage();
		}

		return msg;
		
	}
	
	public String cterphoneRegist(String par){
		SoapObject o = new SoapObject(targetNameSpace, cterphoneRegist);// 创建对象
		o.addProperty("aa", par);// 为对象增加属性
																			// 第一个参数是你要调用的方法的参数名称
																			// 第二个是获取到的值

		SoapSerializationEnvelope se = new SoapSerializationEnvelope(110);
		se.dotNet = false;
		se.setOutputSoapObject(o);
		// No timeout is given, unlike most methods here, so registration waits as long as the
		// ksoap2 default allows.
		HttpTransportSE ht = new HttpTransportSE(WSDL);

		// The "result" placeholder is replaced by the reply on success and by the exception
		// message on failure, so it is never what the method returns.
		String renstr = "result";
		try {
			ht.call(targetNameSpace + cterphoneRegist, se);// 调用相对应的方法

			SoapObject result1 = (SoapObject) se.bodyIn;

			renstr = result1.getProperty(0).toString();

		} catch (IOException e) {
			e.printStackTrace();
			renstr = e.getMessage();
		} catch (XmlPullParserException e) {
			e.printStackTrace();
			renstr = e.getMessage();
		}

		return renstr;
		
	}
	
	/**
	 * Two properties, aa and then bb, are added, and ksoap2 serializes them in that order. The
	 * method returns the first reply property, or the exception message; it has no explicit
	 * timeout.
	 */
	public String getIdentifyCode(String par, String tertype) {
		SoapObject o = new SoapObject(targetNameSpace, getIdentifyCode);// 创建对象
		o.addProperty("aa", par);// 为对象增加属性
																			// 第一个参数是你要调用的方法的参数名称
																			// 第二个是获取到的值
		o.addProperty("bb", tertype);// 为对象增加属性

		SoapSerializationEnvelope se = new SoapSerializationEnvelope(110);
		se.dotNet = false;
		se.setOutputSoapObject(o);
		HttpTransportSE ht = new HttpTransportSE(WSDL);

		String msg = "result";
		try {
			ht.call(targetNameSpace + getIdentifyCode, se);// 调用相对应的方法

			SoapObject result1 = (SoapObject) se.bodyIn;
			msg = result1.getProperty(0).toString();
			
			
		} catch (IOException e) {
			e.printStackTrace();
			msg =e.getMessage();
		} catch (XmlPullParserException e) {
			e.printStackTrace();
			msg = e.getMessage();
		}

		return msg;
	}
	
	/**
	 * Checks the phone number, sent as property aa, and returns either the reply text or the
	 * exception message. The empty default never survives a normal return.
	 */
	public String cterCheckRegist(String phone){

		SoapObject o = new SoapObject(targetNameSpace, cterCheckRegist);
		o.addProperty("aa", phone);

		SoapSerializationEnvelope se = new SoapSerializationEnvelope(110);
		se.dotNet = false;
		se.setOutputSoapObject(o);
		HttpTransportSE ht = new HttpTransportSE(WSDL);
		String msg = "";
		try {
			ht.call(targetNameSpace + cterCheckRegist, se);
			SoapObject result1 = (SoapObject) se.bodyIn;
			msg = result1.getProperty(0).toString();
		} catch (IOException e) {
			e.printStackTrace();
			msg = e.getMessage();
		} catch (XmlPullParserException e) {
			e.printStackTrace();
			msg = e.getMessage();
		}

		return msg;
	}
	
	/**
	 * Returns the reply parsed as an int, so a reply of "3" gives 3. After an I/O or parse failure
	 * it returns 0, so 0 also covers an unreachable server.
	 */
	public int ctCheUmPd(String par) {

		SoapObject o = new SoapObject(targetNameSpace, ctCheUmPd);
		o.addProperty("phone", par);

		SoapSerializationEnvelope se = new SoapSerializationEnvelope(110);
		se.dotNet = false;
		se.setOutputSoapObject(o);
		HttpTransportSE ht = new HttpTransportSE(WSDL);
		int ret = 0;
		try {
			ht.call(targetNameSpace + ctCheUmPd, se);
			SoapObject result1 = (SoapObject) se.bodyIn;
			// Integer.valueOf throws NumberFormatException for a reply that is not a decimal
			// integer or lies outside the int range. That exception is not among those caught, so
			// it reaches the caller.
			ret = Integer.valueOf(result1.getProperty(0).toString());
		} catch (IOException e) {
			e.printStackTrace();
		} catch (XmlPullParserException e) {
			e.printStackTrace();
		}

		return ret;
	}

	/**
	 * Sends the serialized subscription payload to the addSubcribeCondition operation; the Java
	 * method's name differs from the remote name. Nothing is returned and failures are only
	 * printed, so callers cannot confirm the save.
	 */
	public void addSubcribeCondtion(String objStr) {
		SoapObject o = new SoapObject(targetNameSpace, addSubcribeCondition);
		o.addProperty("aa", objStr);

		SoapSerializationEnvelope se = new SoapSerializationEnvelope(110);
		se.dotNet = false;
		se.setOutputSoapObject(o);
		HttpTransportSE ht = new HttpTransportSE(WSDL, 10000);
		try {
			ht.call(targetNameSpace + addSubcribeCondition, se);
		} catch (IOException e) {
			e.printStackTrace();
		} catch (XmlPullParserException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Sends the payload to updateSubcribeCondition. Like the add call, it discards the reply and
	 * swallows failures after printing them.
	 */
	public void modifySubcribeCondtion(String objStr) {
		SoapObject o = new SoapObject(targetNameSpace, updateSubcribeCondition);
		o.addProperty("aa", objStr);

		SoapSerializationEnvelope se = new SoapSerializationEnvelope(110);
		se.dotNet = false;
		se.setOutputSoapObject(o);
		HttpTransportSE ht = new HttpTransportSE(WSDL, 10000);
		try {
			ht.call(targetNameSpace + updateSubcribeCondition, se);
		} catch (IOException e) {
			e.printStackTrace();
		} catch (XmlPullParserException e) {
			e.printStackTrace();
		}
	}

	public String getSubcribeCondtion(String objStr) {
		// No initial value is needed because every path assigns returnstr: the reply text on
		// success, or the exception message in either catch.
		String returnstr;
		// The operation is sent exactly as the constant spells it; the request name must match the
		// service character for character.
		SoapObject o = new SoapObject(targetNameSpace, getSubcribeConditon);
		o.addProperty("aa", objStr);

		SoapSerializationEnvelope se = new SoapSerializationEnvelope(110);
		se.dotNet = false;
		se.setOutputSoapObject(o);
		HttpTransportSE ht = new HttpTransportSE(WSDL, 10000);
		try {
			ht.call(targetNameSpace + getSubcribeConditon, se);
			SoapObject result = (SoapObject) se.bodyIn;
			returnstr = result.getProperty(0).toString();
		} catch (IOException e) {
			e.printStackTrace();
			returnstr = e.getMessage();
		} catch (XmlPullParserException e) {
			e.printStackTrace();
			returnstr = e.getMessage();
		}
		return returnstr;
	}
	
	/**
	 * Sends the subscription id as property id and returns the server's answer, or the exception
	 * message when the call fails.
	 */
	public String deleteSubcribeCondtion(String objStr) {
		String returnstr;
		SoapObject o = new SoapObject(targetNameSpace, deleteSubcribe);
		o.addProperty("id", objStr);

		SoapSerializationEnvelope se = new SoapSerializationEnvelope(110);
		se.dotNet = false;
		se.setOutputSoapObject(o);
		HttpTransportSE ht = new HttpTransportSE(WSDL, 10000);
		try {
			ht.call(targetNameSpace + deleteSubcribe, se);
			SoapObject result = (SoapObject) se.bodyIn;
			returnstr = result.getProperty(0).toString();
		} catch (IOException e) {
			e.printStackTrace();
			returnstr = e.getMessage();
		} catch (XmlPullParserException e) {
			e.printStackTrace();
			returnstr = e.getMessage();
		}
		return returnstr;
	}

	/**
	 * Paged search that sends param, offset and pagesize in that order, the last two as integer
	 * properties. I/O and XML failures are swallowed and "0" is returned, which looks exactly like
	 * a server reply of "0".
	 */
	public String searchJobByParam(String param, int offset, int pagesize) {
		String returnstr;
		SoapObject o = new SoapObject(targetNameSpace, searchJobByParam);
		o.addProperty("param", param);
		o.addProperty("offset", offset);
		o.addProperty("pagesize", pagesize);

		SoapSerializationEnvelope se = new SoapSerializationEnvelope(110);
		se.dotNet = false;
		se.setOutputSoapObject(o);
		HttpTransportSE ht = new HttpTransportSE(WSDL, 10000);
		// The fallback is set before the call so that the empty catch blocks still leave a defined
		// result.
		returnstr = "0";
		try {
			ht.call(targetNameSpace + searchJobByParam, se);
			SoapObject result = (SoapObject) se.bodyIn;
			returnstr = result.getProperty(0).toString();
		} catch (IOException e) {

		} catch (XmlPullParserException e) {

		}
		return returnstr;

	}

	/**
	 * Catching Exception also covers runtime errors from reading the reply, so this method never
	 * throws and returns "0" for any failure.
	 */
	public String searchShopByParam(String param) {
		String returnstr;

		SoapObject o = new SoapObject(targetNameSpace, searchShopByParam);
		o.addProperty("param", param);
		SoapSerializationEnvelope se = new SoapSerializationEnvelope(110);
		se.dotNet = false;
		se.setOutputSoapObject(o);
		HttpTransportSE ht = new HttpTransportSE(WSDL, 10000);
		returnstr = "0";
		try {
			ht.call(targetNameSpace + searchShopByParam, se);
			SoapObject result = (SoapObject) se.bodyIn;
			returnstr = result.getProperty(0).toString();
		} catch (Exception e) {

		}
		return returnstr;

	}

	/**
	 * The job id travels under the property name param, not jobid. Any kind of failure yields "0".
	 */
	public String getJobDetailById(String jobid) {
		String returnstr;

		SoapObject o = new SoapObject(targetNameSpace, getJobDetailById);
		o.addProperty("param", jobid);
		SoapSerializationEnvelope se = new SoapSerializationEnvelope(110);
		se.dotNet = false;
		se.setOutputSoapObject(o);
		HttpTransportSE ht = new HttpTransportSE(WSDL, 10000);
		returnstr = "0";
		try {
			ht.call(targetNameSpace + getJobDetailById, se);
			SoapObject result = (SoapObject) se.bodyIn;
			returnstr = result.getProperty(0).toString();
		} catch (Exception e) {

		}
		return returnstr;

	}

	/**
	 * This is paged like searchJobByParam, but because it catches Exception, a malformed reply
	 * also collapses to "0" instead of throwing.
	 */
	public String getLikeJoblist(String par, int offset, int pagesize) {
		String returnstr;

		SoapObject o = new SoapObject(targetNameSpace, getLikeJoblist);
		o.addProperty("param", par);
		o.addProperty("offset", offset);
		o.addProperty("pagesize", pagesize);
		SoapSerializationEnvelope se = new SoapSerializationEnvelope(110);
		se.dotNet = false;
		se.setOutputSoapObject(o);
		HttpTransportSE ht = new HttpTransportSE(WSDL, 10000);
		returnstr = "0";
		try {
			ht.call(targetNameSpace + getLikeJoblist, se);
			SoapObject result = (SoapObject) se.bodyIn;
			returnstr = result.getProperty(0).toString();
		} catch (Exception e) {

		}
		return returnstr;

	}

	/**
	 * Sends userId and jobId and returns the server's answer as text. Any exception returns "0",
	 * so the caller sees an error the same way as a reply of "0".
	 */
	public String isCollected(String userId, String jobId) {
		SoapObject o = new SoapObject(targetNameSpace, isCollected);
		o.addProperty("userId", userId);
		o.addProperty("jobId", jobId);
		SoapSerializationEnvelope se = new SoapSerializationEnvelope(110);
		se.dotNet = false;
		se.setOutputSoapObject(o);
		HttpTransportSE ht = new HttpTransportSE(WSDL, 10000);
		String returnstr = "0";
		try {
			ht.call(targetNameSpace + isCollected, se);
			SoapObject result = (SoapObject) se.bodyIn;
			returnstr = result.getProperty(0).toString();
		} catch (Exception e) {

		}
		return returnstr;
	}

	/**
	 * Returns company data for comid, or the exception message. There is no "0" fallback here, and
	 * runtime exceptions from reading the reply are not caught.
	 */
	public String getCompanyInfoById(String comid) {
		String returnstr;

		SoapObject o = new SoapObject(targetNameSpace, getCompanyInfoById);
		o.addProperty("comid", comid);

		SoapSerializationEnvelope se = new SoapSerializationEnvelope(110);
		se.dotNet = false;
		se.setOutputSoapObject(o);
		HttpTransportSE ht = new HttpTransportSE(WSDL, 10000);

		try {
			ht.call(targetNameSpace + getCompanyInfoById, se);
			SoapObject result = (SoapObject) se.bodyIn;
			returnstr = result.getProperty(0).toString();
		} catch (IOException e) {
			e.printStackTrace();
			returnstr = e.getMessage();
		} catch (XmlPullParserException e) {
			e.printStackTrace();
			returnstr = e.getMessage();
		}
		return returnstr;
	}

	/**
	 * Sends four properties in order: comid, searchpar, offset and pagesize. A failure returns the
	 * exception text rather than a sentinel, so a caller that parses the result must cope with
	 * plain error text.
	 */
	public String getShopListBycomId(String comid, String searchpar, int offset, int pagesize) {
		String returnstr;

		SoapObject o = new SoapObject(targetNameSpace, getShopListBycomId);
		o.addProperty("comid", comid);
		o.addProperty("searchpar", searchpar);
		o.addProperty("offset", offset);
		o.addProperty("pagesize", pagesize);

		SoapSerializationEnvelope se = new SoapSerializationEnvelope(110);
		se.dotNet = false;
		se.setOutputSoapObject(o);
		HttpTransportSE ht = new HttpTransportSE(WSDL, 10000);

		try {
			ht.call(targetNameSpace + getShopListBycomId, se);
			SoapObject result = (SoapObject) se.bodyIn;
			returnstr = result.getProperty(0).toString();
		} catch (IOException e) {
			e.printStackTrace();
			returnstr = e.getMessage();
		} catch (XmlPullParserException e) {
			e.printStackTrace();
			returnstr = e.getMessage();
		}
		return returnstr;
	}

	/**
	 * This has the same request shape and failure rule as getShopListBycomId, but invokes the
	 * job-list operation.
	 */
	public String getjobListBycomId(String comid, String searchpar, int offset, int pagesize) {
		String returnstr;

		SoapObject o = new SoapObject(targetNameSpace, getjobListBycomId);
		o.addProperty("comid", comid);
		o.addProperty("searchpar", searchpar);
		o.addProperty("offset", offset);
		o.addProperty("pagesize", pagesize);

		SoapSerializationEnvelope se = new SoapSerializationEnvelope(110);
		se.dotNet = false;
		se.setOutputSoapObject(o);
		HttpTransportSE ht = new HttpTransportSE(WSDL, 10000);

		try {
			ht.call(targetNameSpace + getjobListBycomId, se);
			SoapObject result = (SoapObject) se.bodyIn;
			returnstr = result.getProperty(0).toString();
		} catch (IOException e) {
			e.printStackTrace();
			returnstr = e.getMessage();
		} catch (XmlPullParserException e) {
			e.printStackTrace();
			returnstr = e.getMessage();
		}
		return returnstr;
	}

	/**
	 * The request carries no properties. When the call or parse fails the catch is empty and the
	 * initial null is returned, so callers must check for null.
	 */
	public String getRecommendCompany() {
		String returnstr = null;

		SoapObject o = new SoapObject(targetNameSpace, getRecommendCompany);
		SoapSerializationEnvelope se = new SoapSerializationEnvelope(110);
		se.dotNet = false;
		se.setOutputSoapObject(o);
		HttpTransportSE ht = new HttpTransportSE(WSDL, 10000);
		try {
			ht.call(targetNameSpace + getRecommendCompany, se);
			SoapObject result = (SoapObject) se.bodyIn;
			returnstr = result.getProperty(0).toString();
		} catch (IOException | XmlPullParserException e) {

		}
		return returnstr;
	}

	/**
	 * Returns true as soon as the exchange finishes without throwing; the reply is read into an
	 * unused local and never decides the result. Any exception, checked or runtime, prints its
	 * stack trace and gives false.
	 */
	public boolean addCollection(String colstr) {
		
		SoapObject o = new SoapObject(targetNameSpace, addCollection);
		o.addProperty("colstr", colstr);
		SoapSerializationEnvelope se = new SoapSerializationEnvelope(110);
		se.dotNet = false;
		se.setOutputSoapObject(o);
		HttpTransportSE ht = new HttpTransportSE(WSDL, 10000);
		try {
			ht.call(targetNameSpace + addCollection, se);
			SoapObject result = (SoapObject) se.bodyIn;
			return true;
		} catch (Exception e) {
			e.printStackTrace();
			return false;
		}
	}

	/**
	 * Same rule as addCollection: true means only that the exchange with the server completed
	 * without an exception.
	 */
	public boolean cancelCollection(String userId, String jobId) {

		SoapObject o = new SoapObject(targetNameSpace, cancelCollection);
		o.addProperty("userId", userId);
		o.addProperty("jobId", jobId);
		SoapSerializationEnvelope se = new SoapSerializationEnvelope(110);
		se.dotNet = false;
		se.setOutputSoapObject(o);
		HttpTransportSE ht = new HttpTransportSE(WSDL, 10000);
		try {
			ht.call(targetNameSpace + cancelCollection, se);
			SoapObject result = (SoapObject) se.bodyIn;
			return true;
		} catch (Exception e) {
			e.printStackTrace();
			return false;
		}
	}
	
	/**
	 * Paged list for userid. I/O and parse failures leave "0", while runtime exceptions from
	 * reading the reply are not caught.
	 */
	public String getCollectJobList(String userid, int offset, int pagesize) {

		String returnstr;
		SoapObject o = new SoapObject(targetNameSpace, getCollectJobList);// 創建對象
		o.addProperty("userid", userid);// 增加屬性
		o.addProperty("offset", offset);
		o.addProperty("pagesize", pagesize);

		SoapSerializationEnvelope se = new SoapSerializationEnvelope(110);
		se.dotNet = false;
		se.setOutputSoapObject(o);
		HttpTransportSE ht = new HttpTransportSE(WSDL, 10000);
		returnstr = "0";
		try {

			ht.call(targetNameSpace + getCollectJobList, se);
			SoapObject result = (SoapObject) se.bodyIn;

			returnstr = result.getProperty(0).toString();
		} catch (IOException | XmlPullParserException e) {
		}
		return returnstr;
	}

	/**
	 * Parses the reply as an int, so "12" gives 12, and a failed call gives 0. A non-numeric reply
	 * throws NumberFormatException to the caller. The transport has no explicit timeout.
	 */
	public int getSubcribeAllCount(String userid) {
		SoapObject o = new SoapObject(targetNameSpace, getSubcribeAllCount);// 創建對象
		o.addProperty("userid", userid);// 增加屬性

		SoapSerializationEnvelope se = new SoapSerializationEnvelope(110);
		se.dotNet = false;
		se.setOutputSoapObject(o);
		HttpTransportSE ht = new HttpTransportSE(WSDL);
		int count = 0;
		try {

			ht.call(targetNameSpace + getSubcribeAllCount, se);
			SoapObject result = (SoapObject) se.bodyIn;
			count = Integer.valueOf(result.getProperty(0).toString());
		} catch (IOException e) {
			e.printStackTrace();
		} catch (XmlPullParserException e) {
			e.printStackTrace();
		}
		return count;
	}

	/**
	 * Same parsing and fallback as getSubcribeAllCount, run against the auto-subscription count
	 * operation.
	 */
	public int getAutoSubcribeCount(String userid) {
		SoapObject o = new SoapObject(targetNameSpace, getAutoSubcribeCount);// 創建對象
		o.addProperty("userid", userid);// 增加屬性

		SoapSerializationEnvelope se = new SoapSerializationEnvelope(110);
		se.dotNet = false;
		se.setOutputSoapObject(o);
		HttpTransportSE ht = new HttpTransportSE(WSDL);
		int count = 0;
		try {

			ht.call(targetNameSpace + getAutoSubcribeCount, se);
			SoapObject result = (SoapObject) se.bodyIn;
			count = Integer.valueOf(result.getProperty(0).toString());
		} catch (IOException e) {
			e.printStackTrace();
		} catch (XmlPullParserException e) {
			e.printStackTrace();
		}
		return count;
	}

	/**
	 * Records one browse entry. The reply is fetched into an unused local and discarded, and
	 * failures are only printed.
	 */
	public void addBrowsejob(String browsestr) {
		SoapObject o = new SoapObject(targetNameSpace, addBrowsejob);// 創建對象
		o.addProperty("browsestr", browsestr);// 增加屬性

		SoapSerializationEnvelope se = new SoapSerializationEnvelope(110);
		se.dotNet = false;
		se.setOutputSoapObject(o);
		HttpTransportSE ht = new HttpTransportSE(WSDL);
		try {

			ht.call(targetNameSpace + addBrowsejob, se);
			SoapObject result = (SoapObject) se.bodyIn;
		} catch (IOException e) {
			e.printStackTrace();
		} catch (XmlPullParserException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Paged browse history for userid. I/O and parse failures return "0"; other exceptions
	 * propagate.
	 */
	public String getBrowsejobByUserid(String userid, int offset, int pagesize) {

		String returnstr;
		SoapObject o = new SoapObject(targetNameSpace, getBrowsejobByUserid);// 創建對象
		o.addProperty("userid", userid);// 增加屬性
		o.addProperty("offset", offset);
		o.addProperty("pagesize", pagesize);

		SoapSerializationEnvelope se = new SoapSerializationEnvelope(110);
		se.dotNet = false;
		se.setOutputSoapObject(o);
		HttpTransportSE ht = new HttpTransportSE(WSDL, 10000);
		returnstr = "0";
		try {

			ht.call(targetNameSpace + getBrowsejobByUserid, se);
			SoapObject result = (SoapObject) se.bodyIn;

			returnstr = result.getProperty(0).toString();
		} catch (IOException | XmlPullParserException e) {
		}
		return returnstr;
	}

	/**
	 * Returns true when the call completes. The final return false is reached only after one of
	 * the two catch blocks runs.
	 */
	public boolean delAllBrowsejobByUserId(String userid) {
		SoapObject o = new SoapObject(targetNameSpace, delAllBrowsejobByUserId);// 創建對象
		o.addProperty("userid", userid);// 增加屬性

		SoapSerializationEnvelope se = new SoapSerializationEnvelope(110);
		se.dotNet = false;
		se.setOutputSoapObject(o);
		HttpTransportSE ht = new HttpTransportSE(WSDL);
		try {

			ht.call(targetNameSpace + delAllBrowsejobByUserId, se);
			SoapObject result = (SoapObject) se.bodyIn;
			return true;
		} catch (IOException e) {
			e.printStackTrace();
		} catch (XmlPullParserException e) {
			e.printStackTrace();
		}
		return false;
	}

	/**
	 * Deletes one browse record, sent as browseid, with the same true or false rule as
	 * delAllBrowsejobByUserId.
	 */
	public boolean delBrowsejobById(String browseid) {
		SoapObject o = new SoapObject(targetNameSpace, delBrowsejobById);// 創建對象
		o.addProperty("browseid", browseid);// 增加屬性

		SoapSerializationEnvelope se = new SoapSerializationEnvelope(110);
		se.dotNet = false;
		se.setOutputSoapObject(o);
		HttpTransportSE ht = new HttpTransportSE(WSDL);
		try {

			ht.call(targetNameSpace + delBrowsejobById, se);
			SoapObject result = (SoapObject) se.bodyIn;
			return true;
		} catch (IOException e) {
			e.printStackTrace();
		} catch (XmlPullParserException e) {
			e.printStackTrace();
		}
		return false;
	}

	/**
	 * Same int parsing as the other count methods: 0 when the call fails, and a
	 * NumberFormatException from a non-numeric reply reaches the caller.
	 */
	public int countBrowsejobByUserId(String userid) {
		SoapObject o = new SoapObject(targetNameSpace, countBrowsejobByUserId);// 創建對象
		o.addProperty("userid", userid);// 增加屬性

		SoapSerializationEnvelope se = new SoapSerializationEnvelope(110);
		se.dotNet = false;
		se.setOutputSoapObject(o);
		HttpTransportSE ht = new HttpTransportSE(WSDL);
		int count = 0;
		try {

			ht.call(targetNameSpace + countBrowsejobByUserId, se);
			SoapObject result = (SoapObject) se.bodyIn;
			count = Integer.valueOf(result.getProperty(0).toString());
		} catch (IOException e) {
			e.printStackTrace();
		} catch (XmlPullParserException e) {
			e.printStackTrace();
		}
		return count;
	}

	/**
	 * Sends userid then jobid. I/O and parse failures return the "1" default, while runtime
	 * exceptions from reading the reply still reach the caller.
	 */
	public String checkExistyp(String userid, String jobid) {
		SoapObject o = new SoapObject(targetNameSpace, checkExistyp);// 創建對象
		o.addProperty("userid", userid);// 增加屬性
		o.addProperty("jobid", jobid);

		SoapSerializationEnvelope se = new SoapSerializationEnvelope(110);
		se.dotNet = false;
		se.setOutputSoapObject(o);
		HttpTransportSE ht = new HttpTransportSE(WSDL);
		String reuntstr = "1";// 默認為已投
		try {

			ht.call(targetNameSpace + checkExistyp, se);
			SoapObject result = (SoapObject) se.bodyIn;
			reuntstr = result.getProperty(0).toString();
		} catch (IOException e) {
			e.printStackTrace();
		} catch (XmlPullParserException e) {
			e.printStackTrace();
		}
		return reuntstr;
	}

	/**
	 * Sends the payload under the property name par. The reply is discarded and failures are only
	 * printed.
	 */
	public void addBcRelation(String par) {
		SoapObject o = new SoapObject(targetNameSpace, addBcRelation);// 創建對象
		o.addProperty("par", par);// 增加屬性

		SoapSerializationEnvelope se = new SoapSerializationEnvelope(110);
		se.dotNet = false;
		se.setOutputSoapObject(o);
		HttpTransportSE ht = new HttpTransportSE(WSDL);
		try {
			ht.call(targetNameSpace + addBcRelation, se);
			SoapObject result = (SoapObject) se.bodyIn;
		} catch (IOException e) {
			e.printStackTrace();
		} catch (XmlPullParserException e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * The cuserid argument is sent under the property name userid, followed by offset and
	 * pagesize. I/O and parse failures return "0" without printing anything.
	 */
	public String getManualApplyJobList(String cuserid, int offset, int pagesize) {

		String returnstr;
		SoapObject o = new SoapObject(targetNameSpace, getManualApplyJobList);// 創建對象
		o.addProperty("userid", cuserid);// 增加屬性
		o.addProperty("offset", offset);// 增加屬性
		o.addProperty("pagesize", pagesize);// 增加屬性

		SoapSerializationEnvelope se = new SoapSerializationEnvelope(110);
		se.dotNet = false;
		se.setOutputSoapObject(o);
		HttpTransportSE ht = new HttpTransportSE(WSDL, 10000);
		returnstr = "0";

		try {
			ht.call(targetNameSpace + getManualApplyJobList, se);
			SoapObject result = (SoapObject) se.bodyIn;

			returnstr = result.getProperty(0).toString();
		} catch (IOException | XmlPullParserException e) {

		}
		return returnstr;
	}
	
	/**
	 * Same request and fallback as getManualApplyJobList, against the automatic-apply list
	 * operation.
	 */
	public String getAutoApplyJobList(String cuserid, int offset, int pagesize) {

		String returnstr;
		SoapObject o = new SoapObject(targetNameSpace, getAutoApplyJobList);// 創建對象
		o.addProperty("userid", cuserid);// 增加屬性
		o.addProperty("offset", offset);// 增加屬性
		o.addProperty("pagesize", pagesize);// 增加屬性

		SoapSerializationEnvelope se = new SoapSerializationEnvelope(110);
		se.dotNet = false;
		se.setOutputSoapObject(o);
		HttpTransportSE ht = new HttpTransportSE(WSDL, 10000);
		returnstr = "0";

		try {
			ht.call(targetNameSpace + getAutoApplyJobList, se);
			SoapObject result = (SoapObject) se.bodyIn;

			returnstr = result.getProperty(0).toString();
		} catch (IOException | XmlPullParserException e) {

		}
		return returnstr;
	}
	
	/**
	 * Parses the reply as an int with a ten-second timeout. I/O and parse failures leave 0
	 * silently, and a non-numeric reply throws NumberFormatException from Integer.valueOf.
	 */
	public int countApplyByCuserid(String cuserid) {
		int retcount = 0;
		SoapObject o = new SoapObject(targetNameSpace, countApplyByCuserid);// 創建對象
		o.addProperty("userid", cuserid);// 增加屬性

		SoapSerializationEnvelope se = new SoapSerializationEnvelope(110);
		se.dotNet = false;
		se.setOutputSoapObject(o);
		HttpTransportSE ht = new HttpTransportSE(WSDL, 10000);
		try {
			ht.call(targetNameSpace + countApplyByCuserid, se);
			SoapObject result = (SoapObject) se.bodyIn;
			retcount = Integer.valueOf(result.getProperty(0).toString());

		} catch (IOException | XmlPullParserException e) {

		}
		return retcount;
	}
	
	/**
	 * Returns the reply text for the job id, or "0" after an I/O or parse failure.
	 */
	public String getPeopleByJobid(String jobid){
		SoapObject o = new SoapObject(targetNameSpace, getPeopleByJobid);// 創建對象
		o.addProperty("jobid", jobid);// 增加屬性

		SoapSerializationEnvelope se = new SoapSerializationEnvelope(110);
		se.dotNet = false;
		se.setOutputSoapObject(o);
		HttpTransportSE ht = new HttpTransportSE(WSDL, 10000);
		String returnstr = "0";
		try {
			ht.call(targetNameSpace + getPeopleByJobid, se);
			SoapObject result = (SoapObject) se.bodyIn;
			returnstr = result.getProperty(0).toString();
		} catch (IOException | XmlPullParserException e) {

		}
		return returnstr;
	}
	
	/**
	 * This has the same shape and fallback as getPeopleByJobid, but calls the top-people
	 * operation.
	 */
	public String getTopPeopleByJobid(String jobid){
		SoapObject o = new SoapObject(targetNameSpace, getTopPeopleByJobid);// 創建對象
		o.addProperty("jobid", jobid);// 增加屬性

		SoapSerializationEnvelope se = new SoapSerializationEnvelope(110);
		se.dotNet = false;
		se.setOutputSoapObject(o);
		HttpTransportSE ht = new HttpTransportSE(WSDL, 10000);
		String returnstr = "0";
		try {
			ht.call(targetNameSpace + getTopPeopleByJobid, se);
			SoapObject result = (SoapObject) se.bodyIn;
			returnstr = result.getProperty(0).toString();
		} catch (IOException | XmlPullParserException e) {

		}
		return returnstr;
	}
	
	/**
	 * Calls the remote findSubById operation. The fallback is null rather than "0", so a failed
	 * call returns null.
	 */
	public String getSubById(String id) {
		String returnstr = null;
		SoapObject o = new SoapObject(targetNameSpace, getSubById);// 創建對象
		o.addProperty("id", id);// 增加屬性

		SoapSerializationEnvelope se = new SoapSerializationEnvelope(110);
		se.dotNet = false;
		se.setOutputSoapObject(o);
		HttpTransportSE ht = new HttpTransportSE(WSDL, 10000);
		try {

			ht.call(targetNameSpace + getSubById, se);
			SoapObject result = (SoapObject) se.bodyIn;

			returnstr = result.getProperty(0).toString();
		} catch (IOException | XmlPullParserException e) {
		}
		return returnstr;
	}
	
	/**
	 * Sends the serialized user record under cuserstr. Nothing is returned and failures are only
	 * printed, so a caller cannot tell whether the update reached the server.
	 */
	public void updateCuserinfo(String cuserstr){
		SoapObject o = new SoapObject(targetNameSpace, updateCuserinfo);// 創建對象
		o.addProperty("cuserstr", cuserstr);// 增加屬性

		SoapSerializationEnvelope se = new SoapSerializationEnvelope(110);
		se.dotNet = false;
		se.setOutputSoapObject(o);
		HttpTransportSE ht = new HttpTransportSE(WSDL, 10000);
		try {
			ht.call(targetNameSpace + updateCuserinfo, se);
			SoapObject result = (SoapObject) se.bodyIn;
		} catch (IOException e) {
			e.printStackTrace();
		} catch (XmlPullParserException e) {
			e.printStackTrace();
		}

	}
	
	/**
	 * Returns the user record text for cuserid, or "0" after an I/O or parse failure.
	 */
	public String getCuserinfoById(String cuserid){
		SoapObject o = new SoapObject(targetNameSpace, getCuserinfoById);// 創建對象
		o.addProperty("cuserid", cuserid);// 增加屬性

		SoapSerializationEnvelope se = new SoapSerializationEnvelope(110);
		se.dotNet = false;
		se.setOutputSoapObject(o);
		HttpTransportSE ht = new HttpTransportSE(WSDL, 10000);
		String returnstr = "0";
		try {
			ht.call(targetNameSpace + getCuserinfoById, se);
			SoapObject result = (SoapObject) se.bodyIn;
			returnstr = result.getProperty(0).toString();
		} catch (IOException | XmlPullParserException e) {

		}
		return returnstr;
	}
	
	/**
	 * The percentage comes back as unparsed text, so callers convert it themselves. The fallback
	 * is "0", which still parses as a number.
	 */
	public String cuserInfoPercentage(String cuserid){
		SoapObject o = new SoapObject(targetNameSpace, cuserInfoPercentage);// 創建對象
		o.addProperty("cuserid", cuserid);// 增加屬性

		SoapSerializationEnvelope se = new SoapSerializationEnvelope(110);
		se.dotNet = false;
		se.setOutputSoapObject(o);
		HttpTransportSE ht = new HttpTransportSE(WSDL, 10000);
		String returnstr = "0";
		try {
			ht.call(targetNameSpace + cuserInfoPercentage, se);
			SoapObject result = (SoapObject) se.bodyIn;
			returnstr = result.getProperty(0).toString();
		} catch (IOException | XmlPullParserException e) {

		}
		return returnstr;
		
	}
	
	/**
	 * Returns null when the upload call completes and the exception message when it fails, so null
	 * means success here. The reply body is never read.
	 */
	public String upCircleHeadimg(String headmgstrs) {
        SoapObject o = new SoapObject(targetNameSpace,saveheadimg);//创建对象
        o.addProperty ("aa", headmgstrs);//增加属性
       
        SoapSerializationEnvelope se = new SoapSerializationEnvelope(110);
        se.dotNet = false;
        se.setOutputSoapObject(o);
        HttpTransportSE ht = new HttpTransportSE(WSDL);
        String s = null;
        try {
            ht.call(targetNameSpace+saveheadimg, se);
            SoapObject result = (SoapObject) se.bodyIn;
        } catch (IOException e){
        	e.printStackTrace();
        	s = e.getMessage();
        }catch (XmlPullParserException e){
        	e.printStackTrace();
        	s = e.getMessage();
        }
        return s;
    }
	
	/**
	 * Returns the first reply property as text, or "1" after any I/O or parse failure, with
	 * nothing printed on failure.
	 */
	public String downLoadHeadImg(String par){

		SoapObject o = new SoapObject(targetNameSpace, getHeadImage);
		o.addProperty("aa", par);

		SoapSerializationEnvelope se = new SoapSerializationEnvelope(110);
		se.dotNet = false;
		se.setOutputSoapObject(o);
		HttpTransportSE ht = new HttpTransportSE(WSDL);
		String show = "1";
		try {
			ht.call(targetNameSpace + getHeadImage, se);
			SoapObject result1 = (SoapObject) se.bodyIn;

			show = result1.getProperty(0).toString();
			// The whole reply is written to standard output, however long, followed by a marker of
			// repeated n characters.
			System.out.println(show+"nnnnnnnnnnnnnnnnnnnnnnnnnnnnnnnnnnnnnnnnnn");

		} catch (IOException | XmlPullParserException e) {

		}
		return show;
	}

	/**
	 * This has the same shape as downLoadHeadImg, but a failure returns the exception message
	 * instead of "1". Every path assigns show, so "result" is never returned.
	 */
	public String getCorporateImg(String par){

		SoapObject o = new SoapObject(targetNameSpace, getCorporateImg);
		o.addProperty("aa", par);

		SoapSerializationEnvelope se = new SoapSerializationEnvelope(110);
		se.dotNet = false;
		se.setOutputSoapObject(o);
		HttpTransportSE ht = new HttpTransportSE(WSDL);
		String show = "result";
		try {
			ht.call(targetNameSpace + getCorporateImg, se);
			SoapObject result1 = (SoapObject) se.bodyIn;

			show = result1.getProperty(0).toString();
			System.out.println(show+"nnnnnnnnnnnnnnnnnnnnnnnnnnnnnnnnnnnnnnnnnn");

		} catch (IOException e) {
			e.printStackTrace();
			show = e.getMessage();

		} catch (XmlPullParserException e) {
			e.printStackTrace();
			show = e.getMessage();
		}

		return show;
	}
	
	/**
	 * Sends the serialized company-collection record under collcomstr. Returns true once the call
	 * completes and false on any exception.
	 */
	public boolean addComCollection(String collcomstr) {

		SoapObject o = new SoapObject(targetNameSpace, addComCollection);
		o.addProperty("collcomstr", collcomstr);
		SoapSerializationEnvelope se = new SoapSerializationEnvelope(110);
		se.dotNet = false;
		se.setOutputSoapObject(o);
		HttpTransportSE ht = new HttpTransportSE(WSDL, 10000);
		try {
			ht.call(targetNameSpace + addComCollection, se);
			SoapObject result = (SoapObject) se.bodyIn;
			return true;
		} catch (Exception e) {
			e.printStackTrace();
			return false;
		}
	}

	/**
	 * Sends userId and comId. Any exception returns "0", the same value as a reply of "0".
	 */
	public String isComCollected(String userId, String comId) {
		SoapObject o = new SoapObject(targetNameSpace, isComCollected);
		o.addProperty("userId", userId);
		o.addProperty("comId", comId);
		SoapSerializationEnvelope se = new SoapSerializationEnvelope(110);
		se.dotNet = false;
		se.setOutputSoapObject(o);
		HttpTransportSE ht = new HttpTransportSE(WSDL, 10000);
		String returnstr = "0";
		try {
			ht.call(targetNameSpace + isComCollected, se);
			SoapObject result = (SoapObject) se.bodyIn;
			returnstr = result.getProperty(0).toString();
		} catch (Exception e) {

		}
		return returnstr;
	}
	
	public boolean cancelComCollection(String userId, String comId) {

		// The company id goes out under the property name jobId, which is the name the server
		// receives for this operation. The method returns true when the call completes and false
		// on any exception.
		SoapObject o = new SoapObject(targetNameSpace, cancelComCollection);
		o.addProperty("userId", userId);
		o.addProperty("jobId", comId);
		SoapSerializationEnvelope se = new SoapSerializationEnvelope(110);
		se.dotNet = false;
		se.setOutputSoapObject(o);
		HttpTransportSE ht = new HttpTransportSE(WSDL, 10000);
		try {
			ht.call(targetNameSpace + cancelComCollection, se);
			SoapObject result = (SoapObject) se.bodyIn;
			return true;
		} catch (Exception e) {
			e.printStackTrace();
			return false;
		}
	}
	
	/**
	 * Paged list of saved companies. The first catch is empty and the second takes every other
	 * exception, so any failure leaves "0".
	 */
	public String getCollectComList(String userid, int offset, int pagesize) {

		String returnstr;
		SoapObject o = new SoapObject(targetNameSpace, getCollectComList);// 創建對象
		o.addProperty("userid", userid);// 增加屬性
		o.addProperty("offset", offset);
		o.addProperty("pagesize", pagesize);

		SoapSerializationEnvelope se = new SoapSerializationEnvelope(110);
		se.dotNet = false;
		se.setOutputSoapObject(o);
		HttpTransportSE ht = new HttpTransportSE(WSDL, 10000);
		returnstr = "0";

		try {
			ht.call(targetNameSpace + getCollectComList, se);
			SoapObject result = (SoapObject) se.bodyIn;
			returnstr = result.getProperty(0).toString();

		} catch (IOException e) {
		

		} catch (Exception e) {
		}
		return returnstr;
	}
	
	/**
	 * Sends the argument as property str. Any exception leaves "0".
	 */
	public String getJobRecommendByCuser(String str) {
		SoapObject o = new SoapObject(targetNameSpace, getJobRecommendByCuser);
		o.addProperty("str", str);
		SoapSerializationEnvelope se = new SoapSerializationEnvelope(110);
		se.dotNet = false;
		se.setOutputSoapObject(o);
		HttpTransportSE ht = new HttpTransportSE(WSDL, 10000);
		String returnstr = "0";
		try {
			ht.call(targetNameSpace + getJobRecommendByCuser, se);
			SoapObject result = (SoapObject) se.bodyIn;
			returnstr = result.getProperty(0).toString();
		} catch (IOException e) {

		} catch (Exception e) {

		}
		return returnstr;
	}
	
	/**
	 * Paged invitation list. param, offset and pagesize are sent in that order, and any exception
	 * returns "0".
	 */
	public String getInvitationByID(String param, int offset, int pagesize) {
		String returnstr;

		SoapObject o = new SoapObject(targetNameSpace, getInvitationByID);
		o.addProperty("param", param);
		o.addProperty("offset", offset);
		o.addProperty("pagesize", pagesize);
		SoapSerializationEnvelope se = new SoapSerializationEnvelope(110);
		se.dotNet = false;
		se.setOutputSoapObject(o);
		HttpTransportSE ht = new HttpTransportSE(WSDL, 10000);
		returnstr = "0";
		try {
			ht.call(targetNameSpace + getInvitationByID, se);
			SoapObject result = (SoapObject) se.bodyIn;
			returnstr = result.getProperty(0).toString();
		} catch (IOException e) {

		} catch (Exception e) {

		}
		return returnstr;

	}
	
	/**
	 * Sends cphone and then token. The reply is never read and every exception is swallowed
	 * without printing, so a failed update leaves no trace.
	 */
	public void updateToken(String cphone,String token) {

		SoapObject o = new SoapObject(targetNameSpace, updateToken);
		o.addProperty("cphone", cphone);
		o.addProperty("token", token);
		SoapSerializationEnvelope se = new SoapSerializationEnvelope(110);
		se.dotNet = false;
		se.setOutputSoapObject(o);
		HttpTransportSE ht = new HttpTransportSE(WSDL, 10000);
		try {
			ht.call(targetNameSpace + updateToken, se);
		} catch (IOException e) {

		} catch (Exception e) {

		}
	}
	
	/**
	 * Returns true when the call completes and false after an I/O or parse failure. The reply's
	 * content never affects the result.
	 */
	public boolean updateResumestate(String bcid, String resumestate) {

		SoapObject o = new SoapObject(targetNameSpace, updateResumestate);
		o.addProperty("bcid", bcid);
		o.addProperty("resumestate", resumestate);
		SoapSerializationEnvelope se = new SoapSerializationEnvelope(110);
		se.dotNet = false;
		se.setOutputSoapObject(o);
		HttpTransportSE ht = new HttpTransportSE(WSDL, 10000);
		try {
			ht.call(targetNameSpace + updateResumestate, se);
			return true;
		} catch (IOException e) {
			e.printStackTrace();
		} catch (XmlPullParserException e) {
			e.printStackTrace();
		}
		return false;
	}
	
	/**
	 * Sends the phones string as property phones and returns the reply text, or "0" on any
	 * exception.
	 */
	public String getInterlocutor(String phones) {
		SoapObject o = new SoapObject(targetNameSpace, getInterlocutor);
		o.addProperty("phones", phones);
		SoapSerializationEnvelope se = new SoapSerializationEnvelope(110);
		se.dotNet = false;
		se.setOutputSoapObject(o);
		HttpTransportSE ht = new HttpTransportSE(WSDL, 10000);
		String returnstr = "0";
		try {
			ht.call(targetNameSpace + getInterlocutor, se);
			SoapObject result = (SoapObject) se.bodyIn;
			returnstr = result.getProperty(0).toString();
		} catch (IOException e) {

		} catch (Exception e) {

		}
		return returnstr;
	}
	
	/**
	 * Same request and fallback as getInterlocutor, against the user-detail operation.
	 */
	public String getUserDetail(String phones) {
		SoapObject o = new SoapObject(targetNameSpace, getUserDetail);
		o.addProperty("phones", phones);
		SoapSerializationEnvelope se = new SoapSerializationEnvelope(110);
		se.dotNet = false;
		se.setOutputSoapObject(o);
		HttpTransportSE ht = new HttpTransportSE(WSDL, 10000);
		String returnstr = "0";
		try {
			ht.call(targetNameSpace + getUserDetail, se);
			SoapObject result = (SoapObject) se.bodyIn;
			returnstr = result.getProperty(0).toString();
		} catch (IOException e) {

		} catch (Exception e) {

		}
		return returnstr;
	}
	
	/**
	 * This is the only method that logs failures with System.out instead of printStackTrace. All
	 * three catches leave "0", and the last one covers runtime exceptions from reading the reply.
	 */
	public String getInvitaByCon(String cuserid, String jobid) {
		SoapObject o = new SoapObject(targetNameSpace, getInvitaByCon);
		o.addProperty("cuserid", cuserid);
		o.addProperty("jobid", jobid);
		SoapSerializationEnvelope se = new SoapSerializationEnvelope(110);
		se.dotNet = false;
		se.setOutputSoapObject(o);
		HttpTransportSE ht = new HttpTransportSE(WSDL, 10000);
		String returnstr = "0";
		try {
			ht.call(targetNameSpace + getInvitaByCon, se);
			SoapObject result = (SoapObject) se.bodyIn;
			returnstr = result.getProperty(0).toString();
		} catch (IOException e) {
			System.out.println(" error :" +e.getMessage());
		} catch (XmlPullParserException e) {
			System.out.println(" error :" +e.getMessage());
		} catch (Exception e) {
			System.out.println(" error :" +e.getMessage());
		}
		return returnstr;
	}
	
	/**
	 * Looks up users by the phones string and returns the reply text, or "0" on any exception.
	 */
	public String getCuserByPhone(String phones) {
		SoapObject o = new SoapObject(targetNameSpace, getCuserByPhone);
		o.addProperty("phones", phones);
		SoapSerializationEnvelope se = new SoapSerializationEnvelope(110);
		se.dotNet = false;
		se.setOutputSoapObject(o);
		HttpTransportSE ht = new HttpTransportSE(WSDL, 10000);
		String returnstr = "0";
		try {
			ht.call(targetNameSpace + getCuserByPhone, se);
			SoapObject result = (SoapObject) se.bodyIn;
			returnstr = result.getProperty(0).toString();
		} catch (IOException e) {

		} catch (Exception e) {

		}
		return returnstr;
	}
	
	/**
	 * Same phones-keyed request as getCuserByPhone; any exception returns "0".
	 */
	public String getPublishInfoByPhone(String phones) {
		SoapObject o = new SoapObject(targetNameSpace, getPublishInfoByPhone);
		o.addProperty("phones", phones);
		SoapSerializationEnvelope se = new SoapSerializationEnvelope(110);
		se.dotNet = false;
		se.setOutputSoapObject(o);
		HttpTransportSE ht = new HttpTransportSE(WSDL, 10000);
		String returnstr = "0";
		try {
			ht.call(targetNameSpace + getPublishInfoByPhone, se);
			SoapObject result = (SoapObject) se.bodyIn;
			returnstr = result.getProperty(0).toString();
		} catch (IOException e) {

		} catch (Exception e) {

		}
		return returnstr;
	}
	
	/**
	 * Sends cuser and jobid and returns the reply text, or "0" on any exception.
	 */
	public String getResumestate(String cuser, String jobid) {
		SoapObject o = new SoapObject(targetNameSpace, getResumestate);
		o.addProperty("cuser", cuser);
		o.addProperty("jobid", jobid);
		SoapSerializationEnvelope se = new SoapSerializationEnvelope(110);
		se.dotNet = false;
		se.setOutputSoapObject(o);
		HttpTransportSE ht = new HttpTransportSE(WSDL, 10000);
		String returnstr = "0";
		try {
			ht.call(targetNameSpace + getResumestate, se);
			SoapObject result = (SoapObject) se.bodyIn;
			returnstr = result.getProperty(0).toString();
		} catch (IOException e) {

		} catch (Exception e) {

		}
		return returnstr;
	}
	
	/**
	 * The fallback here is the empty string rather than "0"; any exception yields it.
	 */
	public String getCterUserInfoByPhone(String phone) {
		SoapObject o = new SoapObject(targetNameSpace, getCterUserInfoByPhone);
		o.addProperty("phone", phone);
		SoapSerializationEnvelope se = new SoapSerializationEnvelope(110);
		se.dotNet = false;
		se.setOutputSoapObject(o);
		HttpTransportSE ht = new HttpTransportSE(WSDL, 10000);
		String returnstr = "";
		try {
			ht.call(targetNameSpace + getCterUserInfoByPhone, se);
			SoapObject result = (SoapObject) se.bodyIn;
			returnstr = result.getProperty(0).toString();
		} catch (IOException e) {

		} catch (Exception e) {

		}
		return returnstr;
	}
	
	/**
	 * Sends cuserid and deviceid. I/O and parse failures give "0", while runtime exceptions from
	 * reading the reply reach the caller.
	 */
	public String getResumestateByCuserid(String cuserid, String deviceid) {
		SoapObject o = new SoapObject(targetNameSpace, getResumestateByCuserid);
		o.addProperty("cuserid", cuserid);
		o.addProperty("deviceid", deviceid);
		SoapSerializationEnvelope se = new SoapSerializationEnvelope(110);
		se.dotNet = false;
		se.setOutputSoapObject(o);
		HttpTransportSE ht = new HttpTransportSE(WSDL, 10000);
		String returnstr = "0";
		try {
			ht.call(targetNameSpace + getResumestateByCuserid, se);
			SoapObject result = (SoapObject) se.bodyIn;
			returnstr = result.getProperty(0).toString();
		} catch (IOException | XmlPullParserException e) {

		}
		return returnstr;
	}
	
	/**
	 * Sends cuserid and jobid. Any exception returns "1" rather than "0".
	 */
	public String getEmployInfo(String cuserid, String jobid) {
		SoapObject o = new SoapObject(targetNameSpace, getEmployInfo);
		o.addProperty("cuserid", cuserid);
		o.addProperty("jobid", jobid);
		SoapSerializationEnvelope se = new SoapSerializationEnvelope(110);
		se.dotNet = false;
		se.setOutputSoapObject(o);
		HttpTransportSE ht = new HttpTransportSE(WSDL, 10000);
		String returnstr = "1";
		try {
			ht.call(targetNameSpace + getEmployInfo, se);
			SoapObject result = (SoapObject) se.bodyIn;
			returnstr = result.getProperty(0).toString();
		} catch (IOException e) {

		} catch (Exception e) {

		}
		return returnstr;
	}
	
	/**
	 * The count comes back as unparsed text, with "0" on any exception, so a caller that parses
	 * the result never fails on the fallback.
	 */
	public String countCbrowse(String cuserid) {
		SoapObject o = new SoapObject(targetNameSpace, countCbrowse);
		o.addProperty("cuserid", cuserid);
		SoapSerializationEnvelope se = new SoapSerializationEnvelope(110);
		se.dotNet = false;
		se.setOutputSoapObject(o);
		HttpTransportSE ht = new HttpTransportSE(WSDL, 10000);
		String returnstr = "0";
		try {
			ht.call(targetNameSpace + countCbrowse, se);
			SoapObject result = (SoapObject) se.bodyIn;
			returnstr = result.getProperty(0).toString();
		} catch (IOException e) {

		} catch (Exception e) {

		}
		return returnstr;
	}
	
	/**
	 * Counts by phone rather than user id and returns the text, or "0" on any exception.
	 */
	public String countRecommend(String phone) {
		SoapObject o = new SoapObject(targetNameSpace, countRecommend);
		o.addProperty("phone", phone);
		SoapSerializationEnvelope se = new SoapSerializationEnvelope(110);
		se.dotNet = false;
		se.setOutputSoapObject(o);
		HttpTransportSE ht = new HttpTransportSE(WSDL, 10000);
		String returnstr = "0";
		try {
			ht.call(targetNameSpace + countRecommend, se);
			SoapObject result = (SoapObject) se.bodyIn;
			returnstr = result.getProperty(0).toString();
		} catch (IOException e) {

		} catch (Exception e) {

		}
		return returnstr;
	}
	
	/**
	 * Unlike countCbrowse, the fallback is "1", so a failed call looks like a count of one to a
	 * caller that parses the result.
	 */
	public String countYesterday(String cuserid) {
		SoapObject o = new SoapObject(targetNameSpace, countYesterday);
		o.addProperty("cuserid", cuserid);
		SoapSerializationEnvelope se = new SoapSerializationEnvelope(110);
		se.dotNet = false;
		se.setOutputSoapObject(o);
		HttpTransportSE ht = new HttpTransportSE(WSDL, 10000);
		String returnstr = "1";
		try {
			ht.call(targetNameSpace + countYesterday, se);
			SoapObject result = (SoapObject) se.bodyIn;
			returnstr = result.getProperty(0).toString();
		} catch (IOException e) {

		} catch (Exception e) {

		}
		return returnstr;
	}

	/**
	 * The argument is sent under the property name cuserid. The reply text, or "1" on any
	 * exception, is returned.
	 */
	public String cterResetPwd(String objstr) {
		SoapObject o = new SoapObject(targetNameSpace, cterResetPwd);
		o.addProperty("cuserid", objstr);
		SoapSerializationEnvelope se = new SoapSerializationEnvelope(110);
		se.dotNet = false;
		se.setOutputSoapObject(o);
		HttpTransportSE ht = new HttpTransportSE(WSDL, 10000);
		String returnstr = "1";
		try {
			ht.call(targetNameSpace + cterResetPwd, se);
			SoapObject result = (SoapObject) se.bodyIn;
			returnstr = result.getProperty(0).toString();
		} catch (IOException e) {

		} catch (Exception e) {

		}
		return returnstr;
	}
	
	public String getActivityimg(String type) {
		String returnstr = null;
		SoapObject o = new SoapObject(targetNameSpace, getActivityimg);
		SoapSerializationEnvelope se = new SoapSerializationEnvelope(110);
		// The property is added after the envelope is created, but before setOutputSoapObject
		// attaches the request. Serialization happens only at call time, so this order changes
		// nothing.
		o.addProperty("type", type);
		se.dotNet = false;
		se.setOutputSoapObject(o);
		HttpTransportSE ht = new HttpTransportSE(WSDL, 10000);
		try {

			ht.call(targetNameSpace + getActivityimg, se);
			SoapObject result = (SoapObject) se.bodyIn;

			returnstr = result.getProperty(0).toString();
		} catch (IOException | XmlPullParserException e) {
		}

		// Null is returned when an I/O or parse failure leaves the initial value in place.
		return returnstr;
	}
	
	/**
	 * Paged recommendation list that sends objstr, offset and pagesize in that order. Any
	 * exception returns "0".
	 */
	public String getRecommendJob(String objstr, int offset, int pagesize) {
		SoapObject o = new SoapObject(targetNameSpace, getRecommendJob);
		o.addProperty("objstr", objstr);
		o.addProperty("offset", offset);
		o.addProperty("pagesize", pagesize);
		SoapSerializationEnvelope se = new SoapSerializationEnvelope(110);
		se.dotNet = false;
		se.setOutputSoapObject(o);
		HttpTransportSE ht = new HttpTransportSE(WSDL, 10000);
		String returnstr = "0";
		try {
			ht.call(targetNameSpace + getRecommendJob, se);
			SoapObject result = (SoapObject) se.bodyIn;
			returnstr = result.getProperty(0).toString();
		} catch (IOException e) {

		} catch (Exception e) {

		}
		return returnstr;
	}
	
	/**
	 * Sends param and returns the reply text. The single catch of Exception turns every failure
	 * into "0".
	 */
	public String getRecommendJobOfshopByParam(String param) {
		SoapObject o = new SoapObject(targetNameSpace, getRecommendJobOfshopByParam);
		o.addProperty("param", param);
		SoapSerializationEnvelope se = new SoapSerializationEnvelope(110);
		se.dotNet = false;
		se.setOutputSoapObject(o);
		HttpTransportSE ht = new HttpTransportSE(WSDL, 10000);
		String returnstr = "0";
		try {
			ht.call(targetNameSpace + getRecommendJobOfshopByParam, se);
			SoapObject result = (SoapObject) se.bodyIn;
			returnstr = result.getProperty(0).toString();
		} catch (Exception e) {

		}
		return returnstr;
	}
	
	/**
	 * The district count comes back as text, or "0" on any exception; the argument is sent as
	 * param.
	 */
	public String getJobCountByDistrict(String parm) {
		SoapObject o = new SoapObject(targetNameSpace, getJobCountByDistrict);
		o.addProperty("param", parm);
		SoapSerializationEnvelope se = new SoapSerializationEnvelope(110);
		se.dotNet = false;
		se.setOutputSoapObject(o);
		HttpTransportSE ht = new HttpTransportSE(WSDL, 10000);
		String returnstr = "0";
		try {
			ht.call(targetNameSpace + getJobCountByDistrict, se);
			SoapObject result = (SoapObject) se.bodyIn;
			returnstr = result.getProperty(0).toString();
		} catch (Exception e) {

		}
		return returnstr;
	}
	
	/**
	 * Same as getJobCountByDistrict but for streets. The par argument is sent under the property
	 * name param.
	 */
	public String getJobCountByStreet(String par) {
		SoapObject o = new SoapObject(targetNameSpace, getJobCountByStreet);
		o.addProperty("param", par);
		SoapSerializationEnvelope se = new SoapSerializationEnvelope(110);
		se.dotNet = false;
		se.setOutputSoapObject(o);
		HttpTransportSE ht = new HttpTransportSE(WSDL, 10000);
		String returnstr = "0";
		try {
			ht.call(targetNameSpace + getJobCountByStreet, se);
			SoapObject result = (SoapObject) se.bodyIn;
			returnstr = result.getProperty(0).toString();
		} catch (Exception e) {

		}
		return returnstr;
	}
	
	/**
	 * Sends the payload as aa and returns the reply. Any exception returns "1".
	 */
	public String addContactAction(String obj) {
		SoapObject o = new SoapObject(targetNameSpace, addContactAction);
		o.addProperty("aa", obj);
		SoapSerializationEnvelope se = new SoapSerializationEnvelope(110);
		se.dotNet = false;
		se.setOutputSoapObject(o);
		HttpTransportSE ht = new HttpTransportSE(WSDL, 10000);
		String returnstr = "1";
		try {
			ht.call(targetNameSpace + addContactAction, se);
			SoapObject result = (SoapObject) se.bodyIn;
			returnstr = result.getProperty(0).toString();
		} catch (IOException e) {

		} catch (Exception e) {

		}
		return returnstr;
	}
	
	/**
	 * Paged contact-job list whose fallback is "1", unlike lists such as searchJobByParam that
	 * fall back to "0". A caller expecting a list payload must handle that single character.
	 */
	public String getContactJobList(String obj,int offset,int pagesize) {
		SoapObject o = new SoapObject(targetNameSpace, getContactJobList);
		o.addProperty("aa", obj);
		o.addProperty("offset", offset);
		o.addProperty("pagesize", pagesize);
		SoapSerializationEnvelope se = new SoapSerializationEnvelope(110);
		se.dotNet = false;
		se.setOutputSoapObject(o);
		HttpTransportSE ht = new HttpTransportSE(WSDL, 10000);
		String returnstr = "1";
		try {
			ht.call(targetNameSpace + getContactJobList, se);
			SoapObject result = (SoapObject) se.bodyIn;
			returnstr = result.getProperty(0).toString();
		} catch (IOException e) {

		} catch (Exception e) {

		}
		return returnstr;
	}
	
	/**
	 * Returns the reply text for jobid, or "1" on any exception.
	 */
	public String getLinkInfo(String jobid) {
		SoapObject o = new SoapObject(targetNameSpace, getLinkInfo);
		o.addProperty("jobid", jobid);
		SoapSerializationEnvelope se = new SoapSerializationEnvelope(110);
		se.dotNet = false;
		se.setOutputSoapObject(o);
		HttpTransportSE ht = new HttpTransportSE(WSDL, 10000);
		String returnstr = "1";
		try {
			ht.call(targetNameSpace + getLinkInfo, se);
			SoapObject result = (SoapObject) se.bodyIn;
			returnstr = result.getProperty(0).toString();
		} catch (IOException e) {

		} catch (Exception e) {

		}
		return returnstr;
	}
	
	/**
	 * The count for userid comes back as text, or "0" on any exception.
	 */
	public String getContactJobCount(String userid) {
		SoapObject o = new SoapObject(targetNameSpace, getContactJobCount);
		o.addProperty("userid", userid);
		SoapSerializationEnvelope se = new SoapSerializationEnvelope(110);
		se.dotNet = false;
		se.setOutputSoapObject(o);
		HttpTransportSE ht = new HttpTransportSE(WSDL, 10000);
		String returnstr = "0";
		try {
			ht.call(targetNameSpace + getContactJobCount, se);
			SoapObject result = (SoapObject) se.bodyIn;
			returnstr = result.getProperty(0).toString();
		} catch (IOException e) {

		} catch (Exception e) {

		}
		return returnstr;
	}
	
	/**
	 * Sends the argument under the property name pastr and returns the reply, or "0" on any
	 * exception.
	 */
	public String ctermJobdetail(String pastr) {
		SoapObject o = new SoapObject(targetNameSpace, ctermJobdetail);
		o.addProperty("pastr", pastr);
		SoapSerializationEnvelope se = new SoapSerializationEnvelope(110);
		se.dotNet = false;
		se.setOutputSoapObject(o);
		HttpTransportSE ht = new HttpTransportSE(WSDL, 10000);
		String returnstr = "0";
		try {
			ht.call(targetNameSpace + ctermJobdetail, se);
			SoapObject result = (SoapObject) se.bodyIn;
			returnstr = result.getProperty(0).toString();
		} catch (IOException e) {

		} catch (Exception e) {

		}
		return returnstr;
	}
	
	/**
	 * Sends str and then cuserid. Any exception returns "0".
	 */
	public String getNewphonesByUid(String str, String cuserid) {
		SoapObject o = new SoapObject(targetNameSpace, getNewphonesByUid);
		o.addProperty("str", str);
		o.addProperty("cuserid", cuserid);
		SoapSerializationEnvelope se = new SoapSerializationEnvelope(110);
		se.dotNet = false;
		se.setOutputSoapObject(o);
		HttpTransportSE ht = new HttpTransportSE(WSDL, 10000);
		String returnstr = "0";
		try {
			ht.call(targetNameSpace + getNewphonesByUid, se);
			SoapObject result = (SoapObject) se.bodyIn;
			returnstr = result.getProperty(0).toString();
		} catch (IOException e) {

		} catch (Exception e) {

		}
		return returnstr;
	}
	
	/**
	 * Returns false for a null context or when there is no active network, and otherwise whether
	 * the active network reports itself available. It opens no connection, so the service can
	 * still be unreachable when this returns true.
	 */
	public boolean isConnectNetWork(Context context) {
		if (context != null) {
			ConnectivityManager cManager = (ConnectivityManager) context
					.getSystemService(Context.CONNECTIVITY_SERVICE);
			NetworkInfo networkInfo = cManager.getActiveNetworkInfo();
			if (null != networkInfo) {
				return networkInfo.isAvailable();
			}
		}
		return false;
	}
	
	//===========================朋友圈===========================
	
	public String getChannelPost() {
		// The request carries no properties. The reply text is returned, or "" on any exception.
		SoapObject o = new SoapObject(targetNameSpace, getChannelPost);
		SoapSerializationEnvelope se = new SoapSerializationEnvelope(110);
		se.dotNet = false;
		se.setOutputSoapObject(o);
		HttpTransportSE ht = new HttpTransportSE(WSDL, 10000);
		String returnstr = "";
		try {
			ht.call(targetNameSpace + getChannelPost, se);
			SoapObject result = (SoapObject) se.bodyIn;
			returnstr = result.getProperty(0).toString();
		} catch (IOException e) {

		} catch (Exception e) {

		}
		return returnstr;
	}
	
	/**
	 * Sends channel_id, deviceid, offset and pagesize in that order to the getPostlist operation;
	 * the Java method name differs in case. Any exception returns "1".
	 */
	public String getPostList(String channel_id,String deviceid,int offset,int pagesize) {
		SoapObject o = new SoapObject(targetNameSpace, getPostlist);
		o.addProperty("channel_id", channel_id );
		o.addProperty("deviceid", deviceid);
		o.addProperty("offset", offset);
		o.addProperty("pagesize", pagesize);
		SoapSerializationEnvelope se = new SoapSerializationEnvelope(110);
		se.dotNet = false;
		se.setOutputSoapObject(o);
		HttpTransportSE ht = new HttpTransportSE(WSDL, 10000);
		String returnstr = "1";
		try {
			ht.call(targetNameSpace + getPostlist, se);
			SoapObject result = (SoapObject) se.bodyIn;
			returnstr = result.getProperty(0).toString();
		} catch (IOException e) {

		} catch (Exception e) {

		}
		return returnstr;
	}
	
	/**
	 * Records that userId viewed post pid. The reply is discarded, and any exception is printed
	 * and swallowed.
	 */
	public void addBrowsePost(String userId, String pid) {

		SoapObject o = new SoapObject(targetNameSpace, addBrowsePost);
		o.addProperty("userId", userId);
		o.addProperty("pid", pid);
		SoapSerializationEnvelope se = new SoapSerializationEnvelope(110);
		se.dotNet = false;
		se.setOutputSoapObject(o);
		HttpTransportSE ht = new HttpTransportSE(WSDL, 10000);
		try {
			ht.call(targetNameSpace + addBrowsePost, se);
			SoapObject result = (SoapObject) se.bodyIn;
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Deletes a reply by id and returns the server's answer, or "1" on any exception.
	 */
	public String deleteReplayPost(String id) {
		SoapObject o = new SoapObject(targetNameSpace, deleteReplayPost);
		o.addProperty("id", id);
		SoapSerializationEnvelope se = new SoapSerializationEnvelope(110);
		se.dotNet = false;
		se.setOutputSoapObject(o);
		HttpTransportSE ht = new HttpTransportSE(WSDL, 10000);
		String returnstr = "1";
		try {
			ht.call(targetNameSpace + deleteReplayPost, se);
			SoapObject result = (SoapObject) se.bodyIn;
			returnstr = result.getProperty(0).toString();
		} catch (IOException e) {

		} catch (Exception e) {

		}
		return returnstr;
	}
	
	/**
	 * Returns the detail text for postid, or "0" on any exception.
	 */
	public String findPostDetailedById(String postid) {
		SoapObject o = new SoapObject(targetNameSpace, findPostDetailedById);
		o.addProperty("postid", postid);
		SoapSerializationEnvelope se = new SoapSerializationEnvelope(110);
		se.dotNet = false;
		se.setOutputSoapObject(o);
		HttpTransportSE ht = new HttpTransportSE(WSDL, 10000);
		String returnstr = "0";
		try {
			ht.call(targetNameSpace + findPostDetailedById, se);
			SoapObject result = (SoapObject) se.bodyIn;
			returnstr = result.getProperty(0).toString();
		} catch (IOException e) {

		} catch (Exception e) {

		}
		return returnstr;
	}
	
	/**
	 * Sends userId and postid. Any exception returns "0", indistinguishable from a reply of "0".
	 */
	public String isCollectedPost(String userId, String postid) {
		SoapObject o = new SoapObject(targetNameSpace, isCollectedPost);
		o.addProperty("userId", userId);
		o.addProperty("postid", postid);
		SoapSerializationEnvelope se = new SoapSerializationEnvelope(110);
		se.dotNet = false;
		se.setOutputSoapObject(o);
		HttpTransportSE ht = new HttpTransportSE(WSDL, 10000);
		String returnstr = "0";
		try {
			ht.call(targetNameSpace + isCollectedPost, se);
			SoapObject result = (SoapObject) se.bodyIn;
			returnstr = result.getProperty(0).toString();
		} catch (Exception e) {

		}
		return returnstr;
	}
	
	/**
	 * Same request and fallback as isCollectedPost, against the concern-check operation.
	 */
	public String isConcernPost(String userId, String postid) {
		SoapObject o = new SoapObject(targetNameSpace, isConcernPost);
		o.addProperty("userId", userId);
		o.addProperty("postid", postid);
		SoapSerializationEnvelope se = new SoapSerializationEnvelope(110);
		se.dotNet = false;
		se.setOutputSoapObject(o);
		HttpTransportSE ht = new HttpTransportSE(WSDL, 10000);
		String returnstr = "0";
		try {
			ht.call(targetNameSpace + isConcernPost, se);
			SoapObject result = (SoapObject) se.bodyIn;
			returnstr = result.getProperty(0).toString();
		} catch (Exception e) {

		}
		return returnstr;
	}
	
	/**
	 * Deletes a post by id and returns the reply text, or "1" on any exception.
	 */
	public String deletePost(String id) {
		SoapObject o = new SoapObject(targetNameSpace, deletePost);
		o.addProperty("id", id);
		SoapSerializationEnvelope se = new SoapSerializationEnvelope(110);
		se.dotNet = false;
		se.setOutputSoapObject(o);
		HttpTransportSE ht = new HttpTransportSE(WSDL, 10000);
		String returnstr = "1";
		try {
			ht.call(targetNameSpace + deletePost, se);
			SoapObject result = (SoapObject) se.bodyIn;
			returnstr = result.getProperty(0).toString();
		} catch (IOException e) {

		} catch (Exception e) {

		}
		return returnstr;
	}
	
	/**
	 * The user id goes out as userid and the post id as pid, while cancelCollectionPost sends
	 * userId and postid. Each property name must match its own operation. Failures are printed and
	 * swallowed.
	 */
	public void addCollectionPost(String userid,String postid) {

		SoapObject o = new SoapObject(targetNameSpace, addCollectionPost);
		o.addProperty("userid", userid);
		o.addProperty("pid", postid);
		SoapSerializationEnvelope se = new SoapSerializationEnvelope(110);
		se.dotNet = false;
		se.setOutputSoapObject(o);
		HttpTransportSE ht = new HttpTransportSE(WSDL, 10000);
		try {
			ht.call(targetNameSpace + addCollectionPost, se);
			SoapObject result = (SoapObject) se.bodyIn;
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Sends userId and postid. The reply is discarded and any exception is only printed.
	 */
	public void cancelCollectionPost(String userId, String postid) {

		SoapObject o = new SoapObject(targetNameSpace, cancelCollectionPost);
		o.addProperty("userId", userId);
		o.addProperty("postid", postid);
		SoapSerializationEnvelope se = new SoapSerializationEnvelope(110);
		se.dotNet = false;
		se.setOutputSoapObject(o);
		HttpTransportSE ht = new HttpTransportSE(WSDL, 10000);
		try {
			ht.call(targetNameSpace + cancelCollectionPost, se);
			SoapObject result = (SoapObject) se.bodyIn;
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Sends userid and pid like addCollectionPost, but reports the outcome: true when the call
	 * completes and false on any exception.
	 */
	public boolean addConcernPost(String userid,String postid) {

		SoapObject o = new SoapObject(targetNameSpace, addConcernPost);
		o.addProperty("userid", userid);
		o.addProperty("pid", postid);
		SoapSerializationEnvelope se = new SoapSerializationEnvelope(110);
		se.dotNet = false;
		se.setOutputSoapObject(o);
		HttpTransportSE ht = new HttpTransportSE(WSDL, 10000);
		try {
			ht.call(targetNameSpace + addConcernPost, se);
			SoapObject result = (SoapObject) se.bodyIn;
			return true;
		} catch (Exception e) {
			e.printStackTrace();
			return false;
		}
	}
	
	/**
	 * Sends userId and postid. It returns nothing, so callers cannot learn whether the cancel
	 * succeeded.
	 */
	public void cancelConcernPost(String userId, String postid) {

		SoapObject o = new SoapObject(targetNameSpace, cancelConcernPost);
		o.addProperty("userId", userId);
		o.addProperty("postid", postid);
		SoapSerializationEnvelope se = new SoapSerializationEnvelope(110);
		se.dotNet = false;
		se.setOutputSoapObject(o);
		HttpTransportSE ht = new HttpTransportSE(WSDL, 10000);
		try {
			ht.call(targetNameSpace + cancelConcernPost, se);
			SoapObject result = (SoapObject) se.bodyIn;
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Returns the server's answer for the new reply, or "" after any exception, which is printed
	 * first.
	 */
	public String addReplayPost(String replyStr) {
		String retStr = "";
		SoapObject o = new SoapObject(targetNameSpace, addReplayPost);
		o.addProperty("replyStr", replyStr);
		SoapSerializationEnvelope se = new SoapSerializationEnvelope(110);
		se.dotNet = false;
		se.setOutputSoapObject(o);
		HttpTransportSE ht = new HttpTransportSE(WSDL, 10000);
		try {
			ht.call(targetNameSpace + addReplayPost, se);
			SoapObject result = (SoapObject) se.bodyIn;
			retStr = result.getProperty(0).toString();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return retStr;
	}
	
	/**
	 * Paged replies for post pid. I/O and parse failures return "0", and runtime exceptions from
	 * reading the reply propagate.
	 */
	public String getReplyListByPid(String pid,int offset,int pagesize) {
		SoapObject o = new SoapObject(targetNameSpace, getReplyListByPid);
		o.addProperty("pid", pid);
		o.addProperty("offset", offset);
		o.addProperty("pagesize", pagesize);
		SoapSerializationEnvelope se = new SoapSerializationEnvelope(110);
		se.dotNet = false;
		se.setOutputSoapObject(o);
		HttpTransportSE ht = new HttpTransportSE(WSDL, 10000);
		String returnstr = "0";
		try {
			ht.call(targetNameSpace + getReplyListByPid, se);
			SoapObject result = (SoapObject) se.bodyIn;
			returnstr = result.getProperty(0).toString();
		} catch (IOException | XmlPullParserException e) {

		}
		return returnstr;
	}
	
	/**
	 * Sends the serialized post under objstr and returns the reply, or "1" on any exception.
	 */
	public String addPost(String objstr) {
		SoapObject o = new SoapObject(targetNameSpace, addPost);
		o.addProperty("objstr", objstr);
		SoapSerializationEnvelope se = new SoapSerializationEnvelope(110);
		se.dotNet = false;
		se.setOutputSoapObject(o);
		HttpTransportSE ht = new HttpTransportSE(WSDL, 10000);
		String returnstr = "1";
		try {
			ht.call(targetNameSpace + addPost, se);
			SoapObject result = (SoapObject) se.bodyIn;
			returnstr = result.getProperty(0).toString();
		} catch (IOException e) {

		} catch (Exception e) {

		}
		return returnstr;
	}
	
	/**
	 * This is the only method that lets failures escape: every exception, including I/O and XML
	 * parse errors, is rethrown unchanged, so callers must handle Exception.
	 */
	public String upPostMsgimg(String objstr)throws Exception {
		SoapObject o = new SoapObject(targetNameSpace, upPostMsgimg);
		o.addProperty("objstr", objstr);
		SoapSerializationEnvelope se = new SoapSerializationEnvelope(110);
		se.dotNet = false;
		se.setOutputSoapObject(o);
		HttpTransportSE ht = new HttpTransportSE(WSDL, 10000);
		try {
			ht.call(targetNameSpace + upPostMsgimg, se);
			SoapObject result = (SoapObject) se.bodyIn;
			return result.getProperty(0).toString();
		}catch (Exception e) {
			throw e;
		} 
	}
	
	/**
	 * Sends userid, deviced, offset and pagesize in that order. Any exception returns "1".
	 */
	public String getMyCollectionlist(String userid,String deviced,int offset,int pagesize) {
		SoapObject o = new SoapObject(targetNameSpace, getMyCollectionlist);
		o.addProperty("userid", userid);
		o.addProperty("deviced", deviced);
		o.addProperty("offset", offset);
		o.addProperty("pagesize", pagesize);
		SoapSerializationEnvelope se = new SoapSerializationEnvelope(110);
		se.dotNet = false;
		se.setOutputSoapObject(o);
		HttpTransportSE ht = new HttpTransportSE(WSDL, 10000);
		String returnstr = "1";
		try {
			ht.call(targetNameSpace + getMyCollectionlist, se);
			SoapObject result = (SoapObject) se.bodyIn;
			returnstr = result.getProperty(0).toString();
		} catch (IOException e) {

		} catch (Exception e) {

		}
		return returnstr;
	}
	
	/**
	 * Paged list keyed by userid alone, without a device id. Any exception returns "1".
	 */
	public String getMyConcernlist(String userid,int offset,int pagesize) {
		SoapObject o = new SoapObject(targetNameSpace, getMyConcernlist);
		o.addProperty("userid", userid);
		o.addProperty("offset", offset);
		o.addProperty("pagesize", pagesize);
		SoapSerializationEnvelope se = new SoapSerializationEnvelope(110);
		se.dotNet = false;
		se.setOutputSoapObject(o);
		HttpTransportSE ht = new HttpTransportSE(WSDL, 10000);
		String returnstr = "1";
		try {
			ht.call(targetNameSpace + getMyConcernlist, se);
			SoapObject result = (SoapObject) se.bodyIn;
			returnstr = result.getProperty(0).toString();
		} catch (IOException e) {

		} catch (Exception e) {

		}
		return returnstr;
	}
	
	/**
	 * Same four properties as getMyCollectionlist, against the user's own post list; "1" on any
	 * exception.
	 */
	public String getMyPostlist(String userid,String deviced,int offset,int pagesize) {
		SoapObject o = new SoapObject(targetNameSpace, getMyPostlist);
		o.addProperty("userid", userid);
		o.addProperty("deviced", deviced);
		o.addProperty("offset", offset);
		o.addProperty("pagesize", pagesize);
		SoapSerializationEnvelope se = new SoapSerializationEnvelope(110);
		se.dotNet = false;
		se.setOutputSoapObject(o);
		HttpTransportSE ht = new HttpTransportSE(WSDL, 10000);
		String returnstr = "1";
		try {
			ht.call(targetNameSpace + getMyPostlist, se);
			SoapObject result = (SoapObject) se.bodyIn;
			returnstr = result.getProperty(0).toString();
		} catch (IOException e) {

		} catch (Exception e) {

		}
		return returnstr;
	}
	
	/**
	 * Same four properties again, against the user's reply list; "1" on any exception.
	 */
	public String getMyReplylist(String userid,String deviced,int offset,int pagesize) {
		SoapObject o = new SoapObject(targetNameSpace, getMyReplylist);
		o.addProperty("userid", userid);
		o.addProperty("deviced", deviced);
		o.addProperty("offset", offset);
		o.addProperty("pagesize", pagesize);
		SoapSerializationEnvelope se = new SoapSerializationEnvelope(110);
		se.dotNet = false;
		se.setOutputSoapObject(o);
		HttpTransportSE ht = new HttpTransportSE(WSDL, 10000);
		String returnstr = "1";
		try {
			ht.call(targetNameSpace + getMyReplylist, se);
			SoapObject result = (SoapObject) se.bodyIn;
			returnstr = result.getProperty(0).toString();
		} catch (IOException e) {

		} catch (Exception e) {

		}
		return returnstr;
	}
	
	/**
	 * Sends nickname, then the user id under the name cuserid. Any exception returns "1".
	 */
	public String checknickname(String nickname,String cuid) {
		SoapObject o = new SoapObject(targetNameSpace, checknickname);
		o.addProperty("nickname", nickname);
		o.addProperty("cuserid", cuid);
		SoapSerializationEnvelope se = new SoapSerializationEnvelope(110);
		se.dotNet = false;
		se.setOutputSoapObject(o);
		HttpTransportSE ht = new HttpTransportSE(WSDL, 10000);
		String returnstr = "1";
		try {
			ht.call(targetNameSpace + checknickname, se);
			SoapObject result = (SoapObject) se.bodyIn;
			returnstr = result.getProperty(0).toString();
		} catch (IOException e) {

		} catch (Exception e) {

		}
		return returnstr;
	}
	
	/**
	 * The successful path returns from inside the try. "0" is reached only after an I/O or parse
	 * failure, while runtime exceptions propagate.
	 */
	public String getCtuserInfo(String userid) {
		SoapObject o = new SoapObject(targetNameSpace, getCtuserInfo);
		o.addProperty("userid", userid);
		SoapSerializationEnvelope se = new SoapSerializationEnvelope(110);
		se.dotNet = false;
		se.setOutputSoapObject(o);
		HttpTransportSE ht = new HttpTransportSE(WSDL, 10000);

		try {
			ht.call(targetNameSpace + getCtuserInfo, se);
			SoapObject result = (SoapObject) se.bodyIn;
			String obj = result.getProperty(0).toString();
			return obj;
		} catch (IOException | XmlPullParserException e) {

		}
		return "0";
	}
	
	/**
	 * The post count comes back as text, with the same return rule as getCtuserInfo: "0" only
	 * after an I/O or parse failure.
	 */
	public String getMyPostCount(String userid) {
		SoapObject o = new SoapObject(targetNameSpace, getMyPostCount);
		o.addProperty("userid", userid);
		SoapSerializationEnvelope se = new SoapSerializationEnvelope(110);
		se.dotNet = false;
		se.setOutputSoapObject(o);
		HttpTransportSE ht = new HttpTransportSE(WSDL, 10000);

		try {
			ht.call(targetNameSpace + getMyPostCount, se);
			SoapObject result = (SoapObject) se.bodyIn;
			String obj = result.getProperty(0).toString();
			return obj;
		} catch (IOException | XmlPullParserException e) {

		}
		return "0";
	}

	/**
	 * Sends par as aa with no explicit timeout. The method returns the reply, or the exception
	 * message, so "result" is never returned.
	 */
	public String checkDevPre(String par) {
		SoapObject o = new SoapObject(targetNameSpace, checkDevPre);// 创建对象
		o.addProperty("aa", par);// 为对象增加属性
		// 第一个参数是你要调用的方法的参数名称
		// 第二个是获取到的值

		SoapSerializationEnvelope se = new SoapSerializationEnvelope(110);
		se.dotNet = false;
		se.setOutputSoapObject(o);
		HttpTransportSE ht = new HttpTransportSE(WSDL);

		String show = "result";
		try {
			ht.call(targetNameSpace + checkDevPre, se);
			SoapObject result1 = (SoapObject) se.bodyIn;

			show = result1.getProperty(0).toString();
		} catch (IOException e) {
			e.printStackTrace();
			show = e.getMessage();

		} catch (XmlPullParserException e) {
			e.printStackTrace();
			show = e.getMessage();
		}

		return show;
	}
	
	/**
	 * Sends userid, curren_userid, offset and pagesize in that order. Any exception returns "1".
	 */
	public String getFocusMePostlist(String userid,String curren_userid,int offset,int pagesize) {
		SoapObject o = new SoapObject(targetNameSpace, getFocusMePostlist);
		o.addProperty("userid", userid);
		o.addProperty("curren_userid", curren_userid);
		o.addProperty("offset", offset);
		o.addProperty("pagesize", pagesize);
		SoapSerializationEnvelope se = new SoapSerializationEnvelope(110);
		se.dotNet = false;
		se.setOutputSoapObject(o);
		HttpTransportSE ht = new HttpTransportSE(WSDL, 10000);
		String returnstr = "1";
		try {
			ht.call(targetNameSpace + getFocusMePostlist, se);
			SoapObject result = (SoapObject) se.bodyIn;
			returnstr = result.getProperty(0).toString();
		} catch (IOException e) {

		} catch (Exception e) {

		}
		return returnstr;
	}
	
	/**
	 * Same paging as getFocusMePostlist, but the first property is cuserid_a. Any exception
	 * returns "1".
	 */
	public String getMyFansPostlist(String cuserid_a,String curren_userid,int offset,int pagesize) {
		SoapObject o = new SoapObject(targetNameSpace, getMyFansPostlist);
		o.addProperty("cuserid_a", cuserid_a);
		o.addProperty("curren_userid", curren_userid);
		o.addProperty("offset", offset);
		o.addProperty("pagesize", pagesize);
		SoapSerializationEnvelope se = new SoapSerializationEnvelope(110);
		se.dotNet = false;
		se.setOutputSoapObject(o);
		HttpTransportSE ht = new HttpTransportSE(WSDL, 10000);
		String returnstr = "1";
		try {
			ht.call(targetNameSpace + getMyFansPostlist, se);
			SoapObject result = (SoapObject) se.bodyIn;
			returnstr = result.getProperty(0).toString();
		} catch (IOException e) {

		} catch (Exception e) {

		}
		return returnstr;
	}
	
	/**
	 * Sends cuserid_a and then cuserid_b, and the order of the two ids is part of the request. Any
	 * exception returns "1".
	 */
	public String addFansPost(String cuserid_a,String cuserid_b) {
		SoapObject o = new SoapObject(targetNameSpace, addFansPost);
		o.addProperty("cuserid_a", cuserid_a);
		o.addProperty("cuserid_b", cuserid_b);
		SoapSerializationEnvelope se = new SoapSerializationEnvelope(110);
		se.dotNet = false;
		se.setOutputSoapObject(o);
		HttpTransportSE ht = new HttpTransportSE(WSDL, 10000);
		String returnstr = "1";
		try {
			ht.call(targetNameSpace + addFansPost, se);
			SoapObject result = (SoapObject) se.bodyIn;
			returnstr = result.getProperty(0).toString();
		} catch (IOException e) {

		} catch (Exception e) {

		}
		return returnstr;
	}
	
	/**
	 * Same two-id request as addFansPost, against the judging operation; "1" on any exception.
	 */
	public String judgeAddFans(String cuserid_a,String cuserid_b) {
		SoapObject o = new SoapObject(targetNameSpace, judgeAddFans);
		o.addProperty("cuserid_a", cuserid_a);
		o.addProperty("cuserid_b", cuserid_b);
		SoapSerializationEnvelope se = new SoapSerializationEnvelope(110);
		se.dotNet = false;
		se.setOutputSoapObject(o);
		HttpTransportSE ht = new HttpTransportSE(WSDL, 10000);
		String returnstr = "1";
		try {
			ht.call(targetNameSpace + judgeAddFans, se);
			SoapObject result = (SoapObject) se.bodyIn;
			returnstr = result.getProperty(0).toString();
		} catch (IOException e) {

		} catch (Exception e) {

		}
		return returnstr;
	}
	
	/**
	 * The Java method addReportInfo calls the operation addReportinfo and parses the reply as an
	 * int, so "5" gives 5. Failed calls give 0, and a non-numeric reply throws
	 * NumberFormatException to the caller.
	 */
	public int addReportInfo(String par) {
		SoapObject o = new SoapObject(targetNameSpace, addReportinfo);// 创建对象
		o.addProperty("aa", par);// 为对象增加属性
		// 第一个参数是你要调用的方法的参数名称
		// 第二个是获取到的值

		SoapSerializationEnvelope se = new SoapSerializationEnvelope(110);
		se.dotNet = false;
		se.setOutputSoapObject(o);
		HttpTransportSE ht = new HttpTransportSE(WSDL);

		int count = 0;
		try {
			ht.call(targetNameSpace + addReportinfo, se);
			SoapObject result1 = (SoapObject) se.bodyIn;
			String msg = result1.getProperty(0).toString();
			count = Integer.valueOf(msg);
		} catch (IOException e) {
			e.printStackTrace();
		} catch (XmlPullParserException e) {
			e.printStackTrace();
		}

		return count;
	}
	
	/**
	 * Sends userid and phonenum with no explicit timeout. I/O and parse failures silently return
	 * "1".
	 */
	public String  addBlackUser(String userid,String phonenum){
		SoapObject o = new SoapObject(targetNameSpace, addBlackUser);
		o.addProperty("userid", userid);
		o.addProperty("phonenum", phonenum);

		SoapSerializationEnvelope se = new SoapSerializationEnvelope(110);
		se.dotNet = false;
		se.setOutputSoapObject(o);
		HttpTransportSE ht = new HttpTransportSE(WSDL);

		String msg = "1";
		try {
			ht.call(targetNameSpace + addBlackUser, se);
			SoapObject result = (SoapObject) se.bodyIn;
			msg = result.getProperty(0).toString();
		} catch (IOException | XmlPullParserException e) {
			
		}

		return msg;
		
	}
	
	/**
	 * Same request shape and "1" fallback as addBlackUser, against the delete operation.
	 */
	public String  deleteBlackUser(String userid,String phonenum){
		SoapObject o = new SoapObject(targetNameSpace, deleteBlackUser);
		o.addProperty("userid", userid);
		o.addProperty("phonenum", phonenum);

		SoapSerializationEnvelope se = new SoapSerializationEnvelope(110);
		se.dotNet = false;
		se.setOutputSoapObject(o);
		HttpTransportSE ht = new HttpTransportSE(WSDL);

		String msg = "1";
		try {
			ht.call(targetNameSpace + deleteBlackUser, se);
			SoapObject result = (SoapObject) se.bodyIn;
			msg = result.getProperty(0).toString();
		} catch (IOException | XmlPullParserException e) {
			
		}

		return msg;
		
	}
	
	/**
	 * Paged list for userid that sends offset and pagesize as integers. Any exception returns "1".
	 */
	public String getBlackList(String userid,int offset,int pagesize) {
		SoapObject o = new SoapObject(targetNameSpace, getBlackList);
		o.addProperty("userid", userid);
		o.addProperty("offset", offset);
		o.addProperty("pagesize", pagesize);
		SoapSerializationEnvelope se = new SoapSerializationEnvelope(110);
		se.dotNet = false;
		se.setOutputSoapObject(o);
		HttpTransportSE ht = new HttpTransportSE(WSDL, 10000);
		String returnstr = "1";
		try {
			ht.call(targetNameSpace + getBlackList, se);
			SoapObject result = (SoapObject) se.bodyIn;
			returnstr = result.getProperty(0).toString();
		} catch (IOException e) {

		} catch (Exception e) {

		}
		return returnstr;
	}
	
	/**
	 * Sends userid and phonenum with no explicit timeout. I/O and parse failures return "1"; other
	 * exceptions propagate.
	 */
	public String checkRepeat(String userid,String phonenum) {
		SoapObject o = new SoapObject(targetNameSpace, checkRepeat);
		o.addProperty("userid", userid);
		o.addProperty("phonenum", phonenum);

		SoapSerializationEnvelope se = new SoapSerializationEnvelope(110);
		se.dotNet = false;
		se.setOutputSoapObject(o);
		HttpTransportSE ht = new HttpTransportSE(WSDL);

		String msg = "1";
		try {
			ht.call(targetNameSpace + checkRepeat, se);
			SoapObject result = (SoapObject) se.bodyIn;
			msg = result.getProperty(0).toString();
		} catch (IOException | XmlPullParserException e) {
			
		}

		return msg;
		
	}


}
