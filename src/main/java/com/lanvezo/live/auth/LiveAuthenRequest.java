/*
 * Performs the blocking HTTP call that fetches live-play authentication data and wraps the reply
 * in a LiveAuthen. request builds the endpoint from the user's play server address and posts the
 * user id, group, token and a fixed item type as a form. It then hands the BesTVHttpResult to
 * LiveAuthen.convertResult. The inner HttpUtils sends the request, undoes gzip and classifies the
 * reply in order: HTTP status, whether the body is JSON, whether it has Response, Header and Body,
 * and whether the header's RC is 0.
 */
package com.lanvezo.live.auth;

import android.text.TextUtils;
import android.util.Log;

import com.lanvezo.ott.framework.beans.BesTVHttpResult;
import com.lanvezo.ott.framework.beans.JsonResult;
import com.lanvezo.ott.framework.proxy.authen.UserProfile;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;
import java.util.zip.GZIPInputStream;

import org.apache.http.Header;
import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.ParseException;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.params.CoreConnectionPNames;
import org.apache.http.util.EntityUtils;
import org.json.JSONObject;

public class LiveAuthenRequest {

	private UserProfile mUserProfile;
	/**
	 * Thirty seconds, applied as both the connect timeout and the socket read timeout.
	 */
	private static final int HTTP_REQUEST_TIMEOUT = 30 * 1000;


	public LiveAuthenRequest(UserProfile userProfile) {
		mUserProfile = userProfile;
	}

	/**
	 * 获取http请求的url
	 * 
	 * @return
	 */
	private String getUrl() {
		return mUserProfile.getPlaySrvAddress() + "/OttService/CDNRequestParam";
	}

	/**
	 * 转换成列表对象，便于http访问
	 * 
	 * @return
	 */
	private List<NameValuePair> getParams() {
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		// If reading the profile throws, the pairs added so far are still returned and posted.
		try {
			//--userId--
			params.add(new BasicNameValuePair("UserID", mUserProfile.getUserID()));
			//--userGroup--
			params.add(new BasicNameValuePair("UserGroup", mUserProfile.getUserGroup()));
			//<!--userToken-->
			params.add(new BasicNameValuePair("UserToken", mUserProfile.getUserToken()));
			//<!-- item类型 -->
			params.add(new BasicNameValuePair("ItemType", "4"));
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		return params;
	}

	/**
	 * 通过http请求获取数据
	 * 
	 * @return
	 */
	public LiveAuthen request() {
		LiveAuthen result = new LiveAuthen();
		// Preset to failure. convertResult overwrites it with the code from the HTTP result and
		// leaves it unchanged only when given null.
		result.setRetCode(LiveAuthenEnvDef.LIVE_RET_NOT_SUCCESS);
		
		BesTVHttpResult ret =  new HttpUtils().post(getUrl(), getParams(),
				HTTP_REQUEST_TIMEOUT);
		
		// The user id is passed along so type-1 play parameters can embed it.
		result.convertResult(ret, mUserProfile.getUserID());
		return result;
	}
	
/**
 * Each call creates its own DefaultHttpClient, so no connection state is shared between requests.
 * The result codes are 0 on success and 1001–1003 when the body is not JSON, lacks the expected
 * structure or reports a nonzero RC. Other replies get their HTTP status, and an exception or a
 * missing response gets 404.
 */
private class HttpUtils {
		
        final String TAG = "HttpUtils";
		
		// 定义HTTP请求类型
		final int HTTP_REQUEST_TYPE_GET = 0;
		final int HTTP_REQUEST_TYPE_POST = 1;
		
		// 默认以UTF-8编码进行处理
		final String CHARSET = "UTF-8";
		
		// 支持Gzip
		final boolean HTTP_SUPPORT_GZIP = true;
		
		// 定义内部错误码和错误信息
		final int RESULT_FAILURE_JSON_INVALID = 1001;
		final int RESULT_FAILURE_JSON_IMPERFECT = 1002;
		final int RESULT_FAILURE_SERVICE = 1003;
		final int RESULT_FAILURE_TIMEOUT = 1004;
		final int RESULT_FAILURE_EXCEPTION = 1005;
		final int RESULT_FAILURE_CLOSED = 777;
		final int RESULT_FAILURE = -1;
		final int RESULT_SUCCESS = 0;
		
		final String RESULT_MSG_FAILURE_TIMEOUT = "网络请求超时";
		final String RESULT_MSG_FAILURE_EXCEPTION = "网络请求异常";
		final String RESULT_MSG_FAILURE_JSON_INVALID = "服务端返回json语法无效";
		final String RESULT_MSG_FAILURE_JSON_IMPERFECT = "服务端返回的json结构不完整";
		final String RESULT_MSG_FAILURE_SERVICE = "服务端服务返回失败";
		final String RESULT_MSG_FAILURE_CLOSED = "服务端数据异常";
		
		private HttpUtils() {
		}
		
		public BesTVHttpResult get(
				String url, List<NameValuePair> params, int timeout) {
			
			String param = buildGetParam(params);
			
			String gurl  = url;
			if (!TextUtils.isEmpty(param)) {
				gurl = getUrl(url) + param;
			}
			
			return httpRequest(HTTP_REQUEST_TYPE_GET, gurl, null, timeout);
		}
		
		/**
		 * 为url做准备工作，确保url符合getParam的append
		 * @param url
		 * @return
		 */
		public String getUrl(String url) {
			// Prepares a URL so parameters can be appended: /p becomes /p?, /p?a=1 becomes
			// /p?a=1&, and /p?a=1& is left unchanged.
			if (url.contains("?")) {
				if (!url.endsWith("&")) {
					url += "&";
				}
			} else {
				url += "?";
			}
			return url;
		}
		
		/**
		 * 生成符合Get方式请求要求的访问参数部分
		 * @param params
		 * @return
		 */
		private String buildGetParam(List<NameValuePair> params) {
			StringBuffer sb = new StringBuffer();
			if (params != null) {
				try {
					// Values are URL-encoded as UTF-8 and null values become empty; names are
					// appended as given. If encoding throws, the loop stops and the pairs built so
					// far are returned.
					for (NameValuePair item : params) {
						if (sb.length() > 0) {
							sb.append("&");
						}
						sb.append(item.getName()).append("=")
						.append(item.getValue() == null ? "" : URLEncoder.encode(item.getValue().toString(), CHARSET));
					}
				}catch(Exception e) {
					e.printStackTrace();
				}
			}
			return sb.toString();
		}
		
		public BesTVHttpResult post(
				String url, List<NameValuePair> params, int timeout) {
			return httpRequest(HTTP_REQUEST_TYPE_POST, url, params, timeout);
		}
		
		public BesTVHttpResult httpRequest(
				int reqType, String url, List<NameValuePair> params, int timeout ) {
			BesTVHttpResult result = new BesTVHttpResult();
			try {
				HttpResponse response = null;
				// Starts at 404 so a null response falls into the status >= 400 branch without any
				// extra check.
				int statusCode = 404;
				
				Log.d(TAG, "try to request url(" + (reqType==HTTP_REQUEST_TYPE_GET ? "get" : "post") + ") : " + url);
				
				if (reqType == HTTP_REQUEST_TYPE_GET) {
					response = httpGet(url, timeout);
				} else {
					response = httpPost(url, params, timeout);
				}
				Log.d(TAG, "got response:" + response);
				
				if (response != null) {
					statusCode = response.getStatusLine().getStatusCode();
				}
				
				if (200 == statusCode) {
					String strResult = readHttpResponse(response);
					Log.d(TAG, "str result = " + strResult);
					result.setObj(strResult);
					
					JsonResult jsonResult = checkJsonValid(strResult);
					result.setJsonResult(jsonResult);
					
					// The checks run in this order so the most basic failure wins: a body that is
					// not JSON is reported as 1001 even though it is also incomplete.
					if (!jsonResult.isValid()) {
						result.setResultCode(RESULT_FAILURE_JSON_INVALID);
						result.setResultMsg(RESULT_MSG_FAILURE_JSON_INVALID);
					} else if (!jsonResult.isCompleted()) {
						result.setResultCode(RESULT_FAILURE_JSON_IMPERFECT);
						result.setResultMsg(RESULT_MSG_FAILURE_JSON_IMPERFECT);
					} else if (!jsonResult.isRetOK()) {
						result.setResultCode(RESULT_FAILURE_SERVICE);
						result.setResultMsg(RESULT_MSG_FAILURE_SERVICE);
					} else {
						result.setResultCode(RESULT_SUCCESS);
					}
				} else if (statusCode >= 400) { 
					result.setResultCode(statusCode);
					result.setResultMsg(RESULT_MSG_FAILURE_SERVICE);
				} else {
					result.setResultCode(statusCode);
					result.setResultMsg(RESULT_MSG_FAILURE_EXCEPTION);
				} 
				
				Log.d(TAG, "statusCode:" + statusCode);
			} catch (Exception e) {
				e.printStackTrace();
				
				// Any exception, including a timeout or a gzip read failure, is reported as 404
				// with the service-failure message.
				result.setResultCode(404);
				result.setResultMsg(RESULT_MSG_FAILURE_SERVICE);
			}
			
			return result;
		}
		
		/**
		 * 根据提供的url，直接GET得到response
		 * @param url
		 * @return
		 * @throws ClientProtocolException
		 * @throws IOException
		 */
		private HttpResponse httpGet(String url, int timeout)
				throws ClientProtocolException, IOException {
			HttpClient httpClient = null;

			HttpGet httpRequest = new HttpGet(url);
			// 告知服务器我们支持zip压缩
			if (HTTP_SUPPORT_GZIP) {
				httpRequest.addHeader("Accept-Encoding", "gzip");
			}
			httpClient = new DefaultHttpClient();
			
			httpClient.getParams().setParameter(
					CoreConnectionPNames.CONNECTION_TIMEOUT, timeout);
			httpClient.getParams().setParameter(CoreConnectionPNames.SO_TIMEOUT,
					timeout);
			HttpResponse response = httpClient.execute(httpRequest);
			Log.d(TAG, "date = " + response.getHeaders("Date"));
			return response;
		}
		
		/**
		 * 根据提供的url和参数，直接POST得到response
		 * @param url
		 * @param params
		 * @return
		 * @throws ClientProtocolException
		 * @throws IOException
		 */
		public HttpResponse httpPost(String url, List<NameValuePair> params, int timeout)
				throws ClientProtocolException, IOException {
			HttpClient httpClient = null;
			
			HttpPost httpRequest = new HttpPost(url);
			//告知服务器我们支持zip压缩
			if (HTTP_SUPPORT_GZIP) {
				httpRequest.addHeader("Accept-Encoding", "gzip");
			}
			// Parameters are sent form-encoded in UTF-8 in the request body, not in the URL.
			HttpEntity entity = new UrlEncodedFormEntity(params, "utf-8");
			httpRequest.setEntity(entity);
			httpClient = new DefaultHttpClient();
			httpClient.getParams().setParameter(
					CoreConnectionPNames.CONNECTION_TIMEOUT, timeout);
			httpClient.getParams().setParameter(CoreConnectionPNames.SO_TIMEOUT,
					timeout);
			HttpResponse response = httpClient.execute(httpRequest);
			
			return response;
		}
		
		/**
		 * 从HttpResponse对象中读取内容
		 * @param response
		 * @return 读取内容获得的字符串
		 * @throws ParseException
		 * @throws IOException
		 */
		public String readHttpResponse(HttpResponse response) throws ParseException, IOException {
			HttpEntity httpEntity = response.getEntity(); // 获取响应
			String ret;
			// 如果支持gzip压缩，则需要单独处理，而不能直接调用EntityUtils
			Header encodeHeader = httpEntity.getContentEncoding();
			// The Accept-Encoding header only asks for gzip. The reply is decompressed here only
			// when its Content-Encoding actually says gzip; otherwise EntityUtils reads it as
			// plain text.
			if (encodeHeader != null && encodeHeader.getValue().contains("gzip")) {
				InputStream is = httpEntity.getContent();
				ret = this.readByInputStream(new GZIPInputStream(is));
				Log.d(TAG, "response data support gzip length = " + ret.length());
			// 否则直接使用EntityUtils进行读取
			} else {
				ret = EntityUtils.toString(response.getEntity());
				Log.d(TAG, "response data unsupport gzip length = " + ret.length());
			}
			return ret;
		}
		
		/**
		 * 通过指定的流进行读取
		 * @param is
		 * @return
		 */
		private String readByInputStream(InputStream is) {
			InputStreamReader isr = null;
			BufferedReader br = null;
			StringBuffer sb = null;
			try {  
				// No charset is given, so the decompressed bytes are decoded with the platform
				// default charset.
				isr = new InputStreamReader(is);
				br = new BufferedReader(isr);  
				String line = null;  
				sb = new StringBuffer();  
				// readLine drops line breaks, so a multi-line body comes back joined into one
				// line. On a read error the partial text is discarded and null is returned.
				while ((line = br.readLine()) != null) {  
					sb.append(line);  
				}
			} catch (IOException e) {
				e.printStackTrace();  
				sb = null;
			} finally {
				if (is != null) {
					try {
						is.close();
					} catch (IOException e) {
						e.printStackTrace();
					}
				}
				if (isr != null) {
					try {
						isr.close();
					} catch (IOException e) {
						e.printStackTrace();
					}
				}
				if (br != null) {
					try {
						br.close();
					} catch (IOException e) {
						e.printStackTrace();
					}
				}
			}  
			return sb != null ? sb.toString() : null;  
		}
		
		/**
		 * 检查从服务端返回的json字符串是否满足接口要求
		 * @param json
		 * @return
		 */
		public JsonResult checkJsonValid(String json) {
			JsonResult result = new JsonResult();
			try {
				// The JSONObject constructor throws on text that is not JSON, so valid is set only
				// after parsing succeeds.
				JSONObject jsonObject = new JSONObject(json);
				
				result.setValid(true);
				
				// getJSONObject throws when a key is missing or is not an object, so completed
				// below is reached only if Response, Header and Body all exist.
				JSONObject responseObj = jsonObject.getJSONObject("Response");
				
				JSONObject headerObj = responseObj.getJSONObject("Header");
				
				JSONObject bodyObj = responseObj.getJSONObject("Body");
				
				result.setCompleted(true);
				
				if (headerObj != null) {
					// getInt and getString throw when RC or RM is missing, which skips both
					// setRetOK and setObj.
					result.setRetCode(headerObj.getInt("RC"));
					result.setRetMsg(headerObj.getString("RM"));
					        
					if (result.getRetCode() == 0) {
						result.setRetOK(true);
					}
					
					// The Body object is what LiveAuthen.convertResult later turns back into text
					// and parses into LiveAuthenCore.
					result.setObj(bodyObj);
				}
				
			} catch (Throwable e) {
				e.printStackTrace();
				
				// Any failure from parsing onward lands here and sets the result code to -1,
				// leaving in place the flags already set.
				result.setRetCode(-1);
				result.setRetMsg(e.getStackTrace().toString());
			}
			
			return result;
		}
	}
}
