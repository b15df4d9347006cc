/*
 * Wraps the app's backend requests. Most methods build form parameters, send them through
 * NetOperation as a POST or GET, and parse the JSON reply into entity beans, either with JSONUtil
 * or field by field. When the request or the parse fails, they return an empty, zero or null
 * result instead of throwing. Most methods also take the caller's Handler, and a few send it
 * message -2 when the network call returns null. The static fields cpage and pictureWorkUrl are
 * overwritten by some list methods, so callers read them right after the call. A separate path
 * fetches a key over HTTP, Base64-decodes it, reads a three-digit length, DES-decrypts the payload
 * and splits it on '|'. Several methods build fixed lists locally without any request.
 */
package com.drarivik.aroundfood.service;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Handler;
import android.util.Base64;

import com.drarivik.aroundfood.R;
import com.drarivik.aroundfood.entity.AppUpdateBean;
import com.drarivik.aroundfood.entity.AreaBean;
import com.drarivik.aroundfood.entity.BrowseHistoryGoodsBean;
import com.drarivik.aroundfood.entity.BusinessBean;
import com.drarivik.aroundfood.entity.CallBackParameter;
import com.drarivik.aroundfood.entity.CityBean;
import com.drarivik.aroundfood.entity.CollectionParams;
import com.drarivik.aroundfood.entity.CountBean;
import com.drarivik.aroundfood.entity.DishTypeBean;
import com.drarivik.aroundfood.entity.FeedBackBean;
import com.drarivik.aroundfood.entity.GoodsBean;
import com.drarivik.aroundfood.entity.ImageInfo;
import com.drarivik.aroundfood.entity.KeyWordsBean;
import com.drarivik.aroundfood.entity.KeyWordsHotBean;
import com.drarivik.aroundfood.entity.MessageCenterBean;
import com.drarivik.aroundfood.entity.NearbyTypeBean;
import com.drarivik.aroundfood.entity.OrderBean;
import com.drarivik.aroundfood.entity.ReportBean;
import com.drarivik.aroundfood.entity.ReportParameter;
import com.drarivik.aroundfood.entity.SearchResultBean;
import com.drarivik.aroundfood.entity.SellerBean;
import com.drarivik.aroundfood.entity.SellerNearbyBean;
import com.drarivik.aroundfood.entity.ShopBean;
import com.drarivik.aroundfood.entity.ShopDetailBean;
import com.drarivik.aroundfood.json.JSONUtil;
import com.drarivik.aroundfood.net.NetOperation;
import com.drarivik.aroundfood.tools.Tools;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.security.Key;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.zip.GZIPOutputStream;

import javax.crypto.Cipher;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;

import org.apache.http.HttpEntity;
import org.apache.http.HttpHost;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.NameValuePair;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.conn.params.ConnRoutePNames;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.params.BasicHttpParams;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 公共业务逻辑类
 *
 */
public class PublicService {
	
	/**
	 * Shared instance, created lazily by getInstance. The constructor is private, so getInstance
	 * is the only way to obtain an object.
	 */
	private static PublicService ps = null;
	
	private PublicService(){
		
	}
	
	/**
	 * Creates the instance on the first call and returns that same object on every later call.
	 */
	public static PublicService getInstance(){
		if(ps == null){
			ps = new PublicService();
		}
		return ps;
	}
	
	/**
	 * Total page count from the most recent reply that carried "cpage". It is written by
	 * getWorkLunchGoodsList, getGoodsList, the SellerNearbyBean list methods and
	 * getSearchResultList. Read it right after the call whose paging you need, because the next
	 * list call replaces it. It stays 1 until such a reply arrives.
	 */
	public static int cpage = 1;//总页数
	/**
	 * Holds the "picture" value of the last entry in the work-lunch reply's "imglist" array. It
	 * stays null until getWorkLunchGoodsList parses a non-empty array.
	 */
	public static String pictureWorkUrl ;//免费工作餐助理活动页图片
	/**
	 * The pattern gives a 24-hour local time with seconds. Only getNotificationBean uses it, to
	 * stamp the moment each message bean is built.
	 */
	@SuppressLint("SimpleDateFormat")
	SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");

	//----------------免费工作餐助理活动页数据-----------------	
	/**
	 * 获取免费工作餐助理活动页数据
	 * @param context
	 * @param lat
	 * @param lng
	 * @param city
	 * @param api
	 * @param page
	 * @return
	 */
	public List<GoodsBean> getWorkLunchGoodsList(Context context,double lat,double lng,String city,int page,String api,Handler mHandler) {

		// Starts empty, so every failure path returns an empty list rather than null.
		List<GoodsBean> list = new ArrayList<GoodsBean>();
		List<NameValuePair> parapms = new ArrayList<NameValuePair>();
		// The coordinates are sent as Java decimal text from String.valueOf, next to the caller's
		// city and page number.
		parapms.add(new BasicNameValuePair("lat", String.valueOf(lat)));
		parapms.add(new BasicNameValuePair("lng", String.valueOf(lng)));
		parapms.add(new BasicNameValuePair("city", city));
		parapms.add(new BasicNameValuePair("page",String.valueOf(page)));
		
		try {
			// A null result means no response came back; the else branch then signals the handler
			// with -2.
			String result = NetOperation.httpPost(context, api, parapms, mHandler);

			System.out.println("params=="+parapms);
			if (result != null) {
				try {
					JSONObject obj = new JSONObject(result);
					// The null and length checks mean an absent or empty "data" array leaves the
					// list empty and cpage unchanged.
					JSONArray array = JSONUtil.getJSONArrayFromJson(obj, "data");
					if (array != null && array.length() > 0) {
						// The list is assigned before cpage is read. If "cpage" is missing, getInt
						// throws, the catch runs and the filled list is still returned at the end.
						list = JSONUtil.getListFromJSONArray(array,GoodsBean.class);
						//总页数
						cpage = obj.getInt("cpage");
						System.out.println("总分页数："+cpage);
					} 
					//---------------提取图片--------------------------
					JSONArray pictureArray = obj.getJSONArray("imglist");
					if (pictureArray != null && pictureArray.length() > 0) {
						// Each pass overwrites pictureWorkUrl. With three image entries, only the
						// third entry's "picture" survives.
						for (int i = 0; i < pictureArray.length(); i++) {
							JSONObject shopObj = pictureArray.getJSONObject(i);
							pictureWorkUrl = shopObj.getString("picture");
						}
						// Returns the same list that the final return would; this exit just skips
						// the rest of the method.
						return list;
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}catch (Exception e) {
					e.printStackTrace();
				}
			}else{
				// Tells the UI thread that no response arrived. The caller still receives the
				// empty list.
				mHandler.sendEmptyMessage(-2);
			}
		} catch (ClientProtocolException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
		return list;
	}

	/**
	 * 获取收藏、取消收藏调用api接口的错误码
	 * @param context
	 * @param coll
	 * @param api
	 * @param mHandler
	 * @return
	 */
	public int getCollectionErrCode(Context context,CollectionParams coll,String api,Handler mHandler){
		// Defaults to 0. A failed request or unparsable reply therefore returns 0, the same value
		// as a server reply carrying err 0.
		int err = 0;
		List<NameValuePair> parapms = new ArrayList<NameValuePair>();
		// All three fields come from the CollectionParams the caller filled in; the signature is
		// passed through unchanged.
		parapms.add(new BasicNameValuePair("urlmd5", coll.getUrl_md5()));
		parapms.add(new BasicNameValuePair("time", coll.getTime()));
		parapms.add(new BasicNameValuePair("signature", coll.getSignature()));
		try {
			String result = NetOperation.httpPost(context, api, parapms, mHandler);
			System.out.println("api==="+api);
			System.out.println("params==="+parapms);
			System.out.println("result==="+result);
			try {
				// Any failure here, including a null result, is caught by one of the two catch
				// blocks, and err keeps its default.
				JSONObject array = new JSONObject(result);
				err = array.getInt("err");
				System.out.println("app install err==-------------"+err);
			} catch (JSONException e) {
				e.printStackTrace();
			}catch (Exception e) {
				e.printStackTrace();
			}
		} catch (ClientProtocolException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
		return err;
	}
	
	/**
	 * 获取订单列表
	 * @param context
	 * @param time
	 * @param signature
	 * @param api
	 * @param mHandler
	 * @return
	 */
	public List<OrderBean> getOrderList(Context context,String time,String signature,String api,Handler mHandler){
		// Stays empty if the request or the parse fails.
		List<OrderBean> list = new ArrayList<OrderBean>();
		List<NameValuePair> parapms = new ArrayList<NameValuePair>();
		// The caller supplies both the time and its matching signature; this method does not
		// compute either.
		parapms.add(new BasicNameValuePair("time", time));
		parapms.add(new BasicNameValuePair("signature", signature));
	
		try {
			String result = NetOperation.httpPost(context, api, parapms, mHandler);
			System.out.println("OrderBean api=="+api);
			System.out.println("OrderBean params=="+parapms);
			System.out.println("OrderBean result=="+result);
			try {
				JSONObject obj = new JSONObject(result);
				JSONArray array = JSONUtil.getJSONArrayFromJson(obj, "data");
				// If conversion throws, the earlier empty list is what gets returned.
				list = JSONUtil.getListFromJSONArray(array,OrderBean.class);
			} catch (JSONException e) {
				e.printStackTrace();
			} catch(Exception e) {
				e.printStackTrace();
			}
		} catch (ClientProtocolException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
		return list;
	}
	
	
	/**
	 * 获取我的收藏数据
	 * @param context
	 * @param coll
	 * @param api
	 * @param mHandler
	 * @return
	 */
	public List<BrowseHistoryGoodsBean> getCollectionList(Context context,CollectionParams coll,String api,Handler mHandler){
		// Stays empty on any failure, so the caller can always iterate the result.
		List<BrowseHistoryGoodsBean> list = new ArrayList<BrowseHistoryGoodsBean>();
		List<NameValuePair> parapms = new ArrayList<NameValuePair>();
		// Only time and signature are sent; the url_md5 field of CollectionParams is not used for
		// this request.
		parapms.add(new BasicNameValuePair("time", coll.getTime()));
		parapms.add(new BasicNameValuePair("signature", coll.getSignature()));
		try {
			String result = NetOperation.httpPost(context, api, parapms, mHandler);
			System.out.println("Collection api=="+api);
			System.out.println("Collection params=="+parapms);
			System.out.println("Collection result=="+result);
			try {
				JSONObject obj = new JSONObject(result);
				JSONArray array = JSONUtil.getJSONArrayFromJson(obj, "data");
				list = JSONUtil.getListFromJSONArray(array,BrowseHistoryGoodsBean.class);
			} catch (JSONException e) {
				e.printStackTrace();
			} catch(Exception e) {
				e.printStackTrace();
			}
		} catch (ClientProtocolException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
		return list;
	}
	
	/**
	 * 获取QQ登录返回openid
	 * @param context
	 * @param result
	 * @return
	 */
	public String getQQLoginOpenid(Context context,String result){
		// Stays null when the text is not JSON or has no "openid" key.
		String openid = null;
		try {
			JSONObject obj = new JSONObject(result);
			// The input is a JSON string already received by the caller; nothing is fetched here.
			openid = obj.getString("openid");
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return openid;
	}
	
	/**
	 * 获取QQ登录返回的用户名
	 * @param context
	 * @param result
	 * @return
	 */
	public String getQQloginNickname(Context context,String result){
		// Stays null when the text is not JSON or has no "nickname" key.
		String nickName = null;
		try {
			JSONObject obj = new JSONObject(result);
			nickName = obj.getString("nickname");
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return nickName;
	}
	
	/**
	 * 对用户提交的数据进行压缩
	 * @param conb
	 * @return byte_array
	 * @throws Exception
	 */
	public static byte[] compress(byte[] conb) throws Exception{
		// Compresses the whole input in memory and returns the gzip bytes.
		ByteArrayOutputStream bos=new ByteArrayOutputStream();
		GZIPOutputStream  gzip=new GZIPOutputStream(bos);
		gzip.write(conb);
		// close() must run before toByteArray(), because closing writes the remaining compressed
		// data and the gzip trailer. Reading earlier would give a truncated stream.
		gzip.close();
		byte[] outBytes=bos.toByteArray();
		bos.close();
		return outBytes;
	}

	/**
	 * Holds the result of getSecretKey. The constructor sets the type to DES, and getSecretKey
	 * fills the key and id.
	 */
	public static class SecretObject {
		
		/**
		 * Set to DES by the constructor; getSecretKey never changes it.
		 */
		public SecretType mSecretType;
		/**
		 * Field 0 of the decrypted '|' separated reply.
		 */
		public String mSecretKey;
		/**
		 * Field 2 of the decrypted reply; field 1 is skipped.
		 */
		public String mSecretId;
		
		public SecretObject() {
			mSecretType = SecretType.DES;
		}

		@Override
		public String toString() {
			return "SecretObject [mSecretKey=" + mSecretKey + ", mSecretType="
					+ mSecretType + ", mSecretId=" + mSecretId + "]";
		}
		
		/**
		 * Declares two algorithm tags; the shown code only ever assigns DES.
		 */
		public enum SecretType {
			DES,
			AES,
		}
	}

	/**
	 * 获取密钥
	 * 
	 * @return 密钥对象，失败返回null
	 */
	public SecretObject getSecretKey(Context context, String uniqueKey) {
	    // The Throwable catch below turns every failure into a null return: network, decode,
	    // length, cipher or parse.
	    try {
	        HttpGet get = null;
	        // The hex form of uniqueKey goes into the URL, while the raw uniqueKey is later the
	        // DES key for decrypting the reply. Caller and server must therefore hold the same
	        // value.
	        String s = Tools.stringToHex(uniqueKey);

	        String ver = Tools.getLocalVersion(context);
	        String pid = context.getString(R.string.pid);
	        String type = "1";
	        // The device identifier built by Tools is sent as the uuid parameter.
	        String uuid = Tools.getIMEIAndMacAddress(context);
	        StringBuilder urlParamBuilder = new StringBuilder();
	        // The query string is assembled by hand, and each value is appended as-is without URL
	        // encoding.
	        urlParamBuilder.append("http://keyservice.example/start/").append("?");
	       
	        urlParamBuilder.append("s=");
	        urlParamBuilder.append(s);
	        urlParamBuilder.append("&ver=").append(ver);
	        urlParamBuilder.append("&pid=").append(pid);

	        urlParamBuilder.append("&uuid=").append(uuid);
	        urlParamBuilder.append("&type=").append(type);
	        
	        get = new HttpGet(urlParamBuilder.toString());
	        
	        // Routes the request through HOST on port 80 as an HTTP proxy; this is the same host
	        // that appears in the URL.
	        HttpHost proxy = new HttpHost(HOST, 80);
	        BasicHttpParams params = new BasicHttpParams();
	        params.setParameter(ConnRoutePNames.DEFAULT_PROXY, proxy);
	        get.setParams(params);

	        HttpClient client = new DefaultHttpClient();
            HttpResponse resp = client.execute(get);
            // Any status other than 200 returns null without reading the body.
            if (resp.getStatusLine().getStatusCode() != HttpStatus.SC_OK) {
                return null;
            }
	        HttpEntity entity = resp.getEntity();
	        InputStream is = entity.getContent();
	        ByteArrayOutputStream bos = new ByteArrayOutputStream();

	        int len = -1;
	        byte[] buff = new byte[2048];
	        // read returns -1 at end of stream; the > 0 test also stops on a zero-length read.
	        while ((len = is.read(buff)) > 0) {
	            bos.write(buff, 0, len);
	        }
	        is.close();
	        // Releases the client's connections once the body has been copied into bos.
	        client.getConnectionManager().shutdown();

	        // The response body is Base64 text, decoded here into the framed payload.
	        byte[] data = Base64.decode(bos.toByteArray(), Base64.DEFAULT);
	        // 第1到3字节为密文长度，密文从第4字节开始
	        int dataLen = getDataLength(data, 1);
	       
	        // The ciphertext must fit after the 4-byte header: 20 decoded bytes allow a length up
	        // to 16. A -1 from getDataLength also passes this test, then new byte[-1] throws and
	        // the method returns null.
	        if (dataLen <= data.length - 4) {
	            byte[] secretData = new byte[dataLen];
	            System.arraycopy(data, 4, secretData, 0, dataLen);
	            // With NoPadding, the ciphertext length must be a multiple of 8 or doFinal throws,
	            // which leads to a null return.
	            byte[] decodeData = decodeDES(uniqueKey, secretData);

	            // Decoded with the platform default charset.
	            String resultStr = new String(decodeData);
	            // The pipe is escaped because split takes a regex and a bare | means alternation.
	            // At least three fields are required; with fewer, the method falls through to
	            // return null.
	            String resultArr[] = resultStr.split("\\|");
	            if (resultArr.length >= 3) {
	                SecretObject object = new SecretObject();
	                object.mSecretKey = resultArr[0];
	                object.mSecretId = resultArr[2];

	                return object;
	            }

	        }

            // Reached only when the length check fails or the reply has fewer than three fields. A
            // successful return skips it, which is harmless because closing a
            // ByteArrayOutputStream does nothing.
            if (bos != null) {
                bos.close();
            }
        } catch (Throwable e) {
            // Catching Throwable also covers errors such as NegativeArraySizeException.
            e.printStackTrace();
        }
        return null;
	}
	
	/**
	 * Reads three bytes starting at startIndex as a decimal number. It returns -1 when data is
	 * null or startIndex + 3 >= length, so with startIndex 1 the array needs at least 5 bytes. A
	 * non-digit byte makes parseInt throw NumberFormatException to the caller.
	 */
	private static int getDataLength(byte[] data, int startIndex) {
		if (data == null || startIndex + 3 >= data.length) {
			return -1;
		}
		StringBuilder builder = new StringBuilder();
		for (int i = 0; i < 3; i++) {
			builder.append((char) data[startIndex + i]);
		}
		return Integer.parseInt(builder.toString());
	}
	
	/**
	 * ECB mode with no padding: the input must be a multiple of 8 bytes, and any filler bytes the
	 * sender added stay in the output.
	 */
	private static final String ALGORITHM_DES = "DES/ECB/NoPadding";
	private static final String HOST = "keyservice.example";

	/******
	 * 
	 * DES解密过程
	 * 
	 * @param key
	 *            解密密钥
	 * @param data
	 *            已加密数据
	 * 
	 * @throws Exception
	 */
	public static byte[] decodeDES(String key, byte[] data) throws Exception {
		// DESKeySpec uses the first 8 bytes of key.getBytes() in the default charset, so
		// "abcdefghij" is used as "abcdefgh". A key shorter than 8 bytes throws
		// InvalidKeyException.
		DESKeySpec dks = new DESKeySpec(key.getBytes());
		SecretKeyFactory keyFactory = SecretKeyFactory.getInstance("DES");
		Key secretKey = keyFactory.generateSecret(dks);

		Cipher cipher = Cipher.getInstance(ALGORITHM_DES);
		cipher.init(Cipher.DECRYPT_MODE, secretKey);
		// Decrypts the whole array in one call and returns the plaintext bytes.
		return cipher.doFinal(data);
	}
	
	/**
	 * 根据经纬度获取城市ID
	 * @param context
	 * @param lat
	 * @param lng
	 * @param api
	 * @param mHandler
	 * @return
	 */
	public String getCityIdByLatLng(Context context,double lat,double lng,String api,Handler mHandler){
		// Stays null when the request fails or the reply has no "city".
		String cityId = null;
		List<NameValuePair> parament = new ArrayList<NameValuePair>();
		parament.add(new BasicNameValuePair("lat", String.valueOf(lat)));
		parament.add(new BasicNameValuePair("lng", String.valueOf(lng)));
		try {			
			String result = NetOperation.httpPost(context,api,parament,mHandler);
			try {
				JSONObject obj = new JSONObject(result);	
				// Read as a string and returned to the caller as the city id.
				cityId = obj.getString("city");
				System.out.println("根据经纬度获取的城市ID==="+cityId);
			}catch (JSONException e) {
				e.printStackTrace();
			}catch (Exception e) {
				e.printStackTrace();
			}
		} catch (ClientProtocolException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
		return cityId;
	}

	/**
	 * 获取广告图片列表
	 * @param context
	 * @param lat
	 * @param lng
	 * @param city
	 * @param api
	 * @param mHandler
	 * @return
	 */
	public  ArrayList<ImageInfo> getAdImgList(Context context,double lat,double lng,String city,String api,Handler mHandler){
		// Starts as an ArrayList, so the cast on return holds for the default. It also holds only
		// if JSONUtil returns an ArrayList.
		List<ImageInfo> ActList = new ArrayList<ImageInfo>();
		// String.valueOf turns a null api into the text "null" instead of throwing.
		StringBuilder sb=new StringBuilder(String.valueOf(api));
		// The query is appended straight onto api with no separator, so api must already end with
		// "?" or "&". ptype=6 is sent as a fixed value.
		sb.append("ptype=6").append("&lat=").append(lat).append("&lng=").append(lng).append("&city=").append(city);
        api=sb.toString();

		try {
			// This is a GET, so the coordinates and city travel in the URL built above.
			String result = NetOperation.httpGet(context, api, mHandler);
			if (result != null) {
				System.out.println("result=="+result);
				try {
					JSONObject obj = new JSONObject(result);
					JSONArray array = JSONUtil.getJSONArrayFromJson(obj, "data");
					if (array != null && array.length() > 0) {
						ActList = JSONUtil.getListFromJSONArray(array,ImageInfo.class);
					} 
				} catch (JSONException e) {
					e.printStackTrace();
				}catch (Exception e) {
					e.printStackTrace();
				}
			}else{
				// No response: the handler gets -2 and the caller gets an empty list.
				mHandler.sendEmptyMessage(-2);
			}
		} catch (ClientProtocolException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
		
		return (ArrayList<ImageInfo>) ActList;
	}

	/**
	 * 获取商家列表
	 * @param context
	 * @param parameters 为4时不传分类ID
	 * @param lat 当前用户所在纬度
	 * @param lng 当前用户所在经度
	 * @param city 当前所在城市
	 * @param distance 最大距离
	 * @param cateId 分类ID
	 * @param api 请求接口地址
	 * @param mHandler
	 * @return
	 */
	public List<SellerBean> getSellerList(Context context, int parameters,double lat,double lng, String city, int distance,
			String cateId, String api, Handler mHandler) {
		// Unlike most methods here, this one returns null on failure and when "data" is empty. A
		// list comes back only when at least one seller parsed.
		List<SellerBean> list = new ArrayList<SellerBean>();
		List<ShopBean> shopssList =new ArrayList<ShopBean>();
		List<NameValuePair> parament = new ArrayList<NameValuePair>();
	
		parament.add(new BasicNameValuePair("lat", String.valueOf(lat)));
		parament.add(new BasicNameValuePair("lng", String.valueOf(lng)));
		parament.add(new BasicNameValuePair("city", city));
		parament.add(new BasicNameValuePair("distance", String.valueOf(distance)));
		// When parameters is 4, the "cate" field is left out of the request entirely.
		if (parameters != 4) {
			parament.add(new BasicNameValuePair("cate", cateId));
		}
		
		try {
			String result = NetOperation.httpPost(context, api, parament,
					mHandler);
			try {
				JSONObject obj = new JSONObject(result);
				JSONArray array = JSONUtil.getJSONArrayFromJson(obj, "data");
				// If getJSONArrayFromJson gives null, array.length() throws NullPointerException;
				// the generic catch then leads to the null return.
				System.out.println("data==="+array.length());
				if (array.length() > 0) {
					for (int i = 0; i < array.length(); i++) {
						SellerBean sellerBean = new SellerBean();
						JSONObject object = array.getJSONObject(i);
						sellerBean.setInfo_seller(object.getString("info_seller"));
						sellerBean.setInfo_addres(object.getString("info_addres"));
						// geodist is read as an int here; the overload below reads it as a double.
						sellerBean.setGeodist(object.getInt("geodist"));
						sellerBean.setLng(object.getDouble("lng"));
						sellerBean.setLat(object.getDouble("lat"));
						sellerBean.setCategory_id2(object.getInt("category_id2"));
				
						//--------单个--------------------
						JSONArray shopsArray = object.getJSONArray("shops");

						// A fresh list for each seller, so sellers never share the same shops
						// list.
						shopssList= new ArrayList<ShopBean>();
						for (int j = 0; j < shopsArray.length(); j++) {
							ShopBean sellerSingleBean= new ShopBean();
							JSONObject shopsObject = shopsArray.getJSONObject(j);
							sellerSingleBean.setInfo_url_md5(shopsObject.getString("info_url_md5"));
							sellerSingleBean.setInfo_loc(shopsObject.getString("info_loc"));
							sellerSingleBean.setInfo_website(shopsObject.getString("info_website"));
							sellerSingleBean.setInfo_title(shopsObject.getString("info_title"));
						
							sellerSingleBean.setInfo_price(shopsObject.getString("info_price"));
							sellerSingleBean.setInfo_value(shopsObject.getString("info_value"));
							sellerSingleBean.setInfo_name(shopsObject.getString("info_name"));
							sellerSingleBean.setInfo_img(shopsObject.getString("info_img"));
							shopssList.add(sellerSingleBean);
						}
						//--------单个--------------------------------------------------End
						sellerBean.setShops(shopssList);
						list.add(sellerBean);
					}
					// Any missing field in any seller or shop aborts the loop, and the method
					// returns null rather than a partial list.
					return list;
				}
			
			} catch (JSONException e) {
				e.printStackTrace();
			} catch (Exception e) {
				e.printStackTrace();
			}
			
		} catch (ClientProtocolException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
		// Reached after a caught exception or an empty "data" array.
		return null;

	}
	
	/**
	 * 商品列表获取
	 * @param context
	 * @param lat 当前用户所在纬度
	 * @param lng 当前用户所在经度
	 * @param city 当前所在城市
	 * @param cateId 分类ID
	 * @param api 请求接口地址
	 * @param mHandler
	 * @return
	 */
	public List<GoodsBean> getGoodsList(Context context,double lat,double lng, String city,int page,String cateId,String distance,String areaId,String businessId,String order,String api, Handler mHandler) {
		// Stays empty on failure; the filters are sent as the caller passed them.
		List<GoodsBean> list = new ArrayList<GoodsBean>();
		List<NameValuePair> parament = new ArrayList<NameValuePair>();
		parament.add(new BasicNameValuePair("lat", String.valueOf(lat)));
		parament.add(new BasicNameValuePair("lng", String.valueOf(lng)));
		parament.add(new BasicNameValuePair("city", city));
		parament.add(new BasicNameValuePair("page",String.valueOf(page)));
		// The category, distance, area, business and order strings are sent unchanged. The server
		// decides how empty or absent values filter results.
		parament.add(new BasicNameValuePair("cate",cateId));
		parament.add(new BasicNameValuePair("distance",distance));
		parament.add(new BasicNameValuePair("area",areaId));
		parament.add(new BasicNameValuePair("business",businessId));
		parament.add(new BasicNameValuePair("order",order));
		try {
			String result = NetOperation.httpPost(context, api, parament, mHandler);
			System.out.println("params=="+parament);
			if (result != null) {
				try {
					JSONObject obj = new JSONObject(result);
					JSONArray array = JSONUtil.getJSONArrayFromJson(obj, "data");
					// An absent or empty "data" array leaves the list empty and cpage as it was.
					if (array != null && array.length() > 0) {
						list = JSONUtil.getListFromJSONArray(array,GoodsBean.class);
						//总页数
						cpage = obj.getInt("cpage");
						System.out.println("总分页数："+cpage);
					} 
				} catch (JSONException e) {
					e.printStackTrace();
				}catch (Exception e) {
					e.printStackTrace();
				}
			}else{
				// No response: the handler is told with -2.
				mHandler.sendEmptyMessage(-2);
			}
		} catch (ClientProtocolException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
		return list;
	}

	/**
	 * 获取单品详情
	 * @param context
	 * @param detail 商品详情
	 * @param lat 当前用户所在纬度
	 * @param lng 当前用户所在经度
	 * @param api 请求接口地址
	 * @param mHandler
	 * @return
	 */
	public ShopBean getShopDetail(Context context,String detail,double lat,double lng, String api, Handler mHandler) {
		List<ShopDetailBean> list = new ArrayList<ShopDetailBean>();
		List<NameValuePair> parament = new ArrayList<NameValuePair>();
		
		// detail is the caller's item key, sent with the coordinates.
		parament.add(new BasicNameValuePair("detail", detail));
		parament.add(new BasicNameValuePair("lat", String.valueOf(lat)));
		parament.add(new BasicNameValuePair("lng", String.valueOf(lng)));
		// distance is sent as this fixed value whatever the caller's context.
		parament.add(new BasicNameValuePair("distance", "5000000"));
		
		try {
			String result = NetOperation.httpPost(context, api, parament,
					mHandler);
			System.out.println("商品详情接口 url=="+api+parament);
			try {
				JSONObject obj = new JSONObject(result);
				// Every field below is read with a throwing getter. The reply must carry all of
				// them, or the catch runs and the method returns null.
				JSONObject object = JSONUtil.getJSONObjectFromJson(obj, "data");
				ShopBean seller=new ShopBean();			
				seller.setInfo_url_md5(object.getString("info_url_md5"));
				seller.setInfo_loc(object.getString("info_loc"));
				seller.setInfo_website(object.getString("info_website"));
				seller.setWap_orderurl(object.getString("wap_orderurl"));
				seller.setInfo_spend_endtime(object.getString("info_spend_endtime"));
				seller.setIs_refund_supported(object.getInt("is_refund_supported"));
				seller.setInfo_tip(object.getString("info_tip"));
				seller.setInfo_title(object.getString("info_title"));
				seller.setInfo_price(object.getString("info_price"));
				seller.setInfo_value(object.getString("info_value"));
				seller.setInfo_name(object.getString("info_name"));
				seller.setInfo_img(object.getString("info_img"));
				seller.setInfo_seller(object.getString("info_seller"));
				seller.setLat(object.getDouble("lat"));
				seller.setLng(object.getDouble("lng"));
				seller.setInfo_reservation(object.getInt("info_reservation"));
				seller.setInfo_addres(object.getString("info_addres"));
				seller.setInfo_bought(object.getInt("info_bought"));
				seller.setInfo_rebate(object.getDouble("info_rebate"));
				seller.setHas_favorited(object.getInt("has_favorited"));
				
				//--------shops----------- 
				JSONArray shopsArray = object.getJSONArray("info_shops");	        
				// Built fresh and attached to the bean after every entry has parsed.
				List<ShopDetailBean> shopsList= new ArrayList<ShopDetailBean>();
				for (int j = 0; j < shopsArray.length(); j++) {
					ShopDetailBean sellerSingleBean= new ShopDetailBean();
					JSONObject shopsObject = shopsArray.getJSONObject(j);
						
					// The distance key is "@geodist" with a leading at sign, unlike the plain keys
					// around it.
					sellerSingleBean.setGeodist(shopsObject.getDouble("@geodist"));
					sellerSingleBean.setInfo_lat(shopsObject.getDouble("info_lat"));
					sellerSingleBean.setInfo_lng(shopsObject.getDouble("info_lng"));
					sellerSingleBean.setInfourlmd5(shopsObject.getString("infourlmd5"));
					sellerSingleBean.setOpentime(shopsObject.getString("opentime"));
					sellerSingleBean.setShopaddress(shopsObject.getString("shopaddress"));
					sellerSingleBean.setShopcoordslat(shopsObject.getDouble("shopcoordslat"));
					sellerSingleBean.setShopcoordslng(shopsObject.getDouble("shopcoordslng"));
					sellerSingleBean.setShopdpshopid(shopsObject.getString("shopdpshopid"));
					sellerSingleBean.setShopphone(shopsObject.getString("shopphone"));
					sellerSingleBean.setShoprange(shopsObject.getString("shoprange"));
					sellerSingleBean.setShopseller(shopsObject.getString("shopseller"));
					sellerSingleBean.setTrafficinfo(shopsObject.getString("trafficinfo"));
					shopsList.add(sellerSingleBean);						
				}
				seller.setShops(shopsList);					
				// Success path: returns the fully populated bean with its shop list.
				return seller;							
			} catch (JSONException e) {
				e.printStackTrace();
			} catch (Exception e) {
				e.printStackTrace();
			}
		} catch (ClientProtocolException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
		return null;
	}
	
	//--------------------------商家列表---------------------------
	public List<SellerNearbyBean> getSellerList(Context context,double lat,double lng, String city,int page,String cateId,String distance,String areaId,String businessId,String order,String api, Handler mHandler) {
		List<SellerNearbyBean> list = new ArrayList<SellerNearbyBean>();
		List<NameValuePair> parament = new ArrayList<NameValuePair>();
		parament.add(new BasicNameValuePair("lat", String.valueOf(lat)));
		parament.add(new BasicNameValuePair("lng", String.valueOf(lng)));
		parament.add(new BasicNameValuePair("city", city));
		parament.add(new BasicNameValuePair("page",String.valueOf(page)));
		parament.add(new BasicNameValuePair("cate",cateId));
		parament.add(new BasicNameValuePair("distance",distance));
		parament.add(new BasicNameValuePair("area",areaId));
		parament.add(new BasicNameValuePair("business",businessId));
		parament.add(new BasicNameValuePair("order",order));
		try {
			System.out.println("api=="+api);
			System.out.println("params=="+parament);
			// Here the request and the parse share one try block, so network and JSON failures are
			// caught at the bottom together.
			String result = NetOperation.httpPost(context, api, parament, mHandler);
			System.out.println("result=="+result);
			
			JSONObject obj = new JSONObject(result);	
			// cpage is read before "data". If it is missing, nothing is parsed and an empty list
			// is returned.
			cpage = obj.getInt("cpage");
			System.out.println("总分页数："+cpage);
			JSONArray array = obj.getJSONArray("data");
			for (int i = 0; i < array.length(); i++) {
				JSONObject shopObj = array.getJSONObject(i);
				SellerNearbyBean seller = new SellerNearbyBean();
				seller.setInfo_url_md5(shopObj.getString("info_url_md5"));
				seller.setInfo_loc(shopObj.getString("info_loc"));
				seller.setInfo_website(shopObj.getString("info_website"));
				seller.setInfo_title(shopObj.getString("info_title"));
				seller.setInfo_name(shopObj.getString("info_name"));
				seller.setInfo_seller(shopObj.getString("info_seller"));
				seller.setProduct_count(shopObj.getInt("product_count"));
				seller.setGeodist(shopObj.getDouble("geodist"));
				seller.setLat(shopObj.getDouble("lat"));
				seller.setLng(shopObj.getDouble("lng"));
				seller.setInfo_img(shopObj.getString("info_img"));
				seller.setInfo_reservation(shopObj.getInt("info_reservation"));
				seller.setInfo_category_name(shopObj.getString("info_category_name"));
				seller.setMax_price(shopObj.getString("max_price"));
				seller.setMin_price(shopObj.getString("min_price"));
				// This check only logs; the optJSONArray call below is what copes with a missing
				// key.
				if (!shopObj.has("sub_producs_info")) {
					System.out.println("come in------------------------------------");
				}
				// optJSONArray returns null for a missing or non-array value, and the loop
				// condition guards against that. Such a seller gets an empty shops list.
				JSONArray shopObjArray = shopObj.optJSONArray("sub_producs_info");
				List<GoodsBean> shops = new ArrayList<GoodsBean>();
				// The null test sits in the loop condition, so the body never runs when there is
				// no array.
				for (int j = 0; shopObjArray != null && j < shopObjArray.length(); j++) {
					JSONObject shopSinObj = shopObjArray.getJSONObject(j);
					GoodsBean shop = new GoodsBean();
					shop.setInfo_url_md5(shopSinObj.getString("info_url_md5"));
					shop.setInfo_loc(shopSinObj.getString("info_loc"));
					shop.setInfo_website(shopSinObj.getString("info_website"));
					shop.setInfo_title(shopSinObj.getString("info_title"));
					shop.setInfo_price(shopSinObj.getString("info_price"));
					shop.setInfo_value(shopSinObj.getString("info_value"));
					shop.setInfo_name(shopSinObj.getString("info_name"));
					shop.setInfo_bought(shopSinObj.getInt("info_bought"));
					shop.setInfo_seller(shopSinObj.getString("info_seller"));
					shop.setInfo_addres(shopSinObj.getString("info_addres"));
					shop.setGeodist(shopSinObj.getDouble("geodist"));
					shop.setLat(shopSinObj.getDouble("lat"));
					shop.setLng(shopSinObj.getDouble("lng"));
					shop.setInfo_img(shopSinObj.getString("info_img"));
					shop.setInfo_reservation(shopSinObj.getInt("info_reservation"));
					shops.add(shop);
					
				}
				seller.setShops(shops);
				// Sellers are added one at a time. If the third seller lacks "lat", the catch
				// returns a list holding just the first two.
				list.add(seller);
			}
			return list;
		} catch (ClientProtocolException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		} catch (JSONException e) {
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		}
		// Returns whatever sellers were added before the exception, which may be none.
		return list;
	}
	
	
	//--------------------------搜索结果页--商家列表---------------------------
	public List<SellerNearbyBean> getSearchResultSellerList(Context context,double lat,double lng, String city,String keyword,int page,String cateId,String distance,String areaId,String businessId,String order,String api, Handler mHandler) {
		// Same parse as the SellerNearbyBean overload of getSellerList, plus a "keyword" field in
		// the request. A change to the reply format needs the same edit in both methods.
		List<SellerNearbyBean> list = new ArrayList<SellerNearbyBean>();
		List<NameValuePair> parament = new ArrayList<NameValuePair>();
		parament.add(new BasicNameValuePair("lat", String.valueOf(lat)));
		parament.add(new BasicNameValuePair("lng", String.valueOf(lng)));
		parament.add(new BasicNameValuePair("city", city));
		parament.add(new BasicNameValuePair("keyword", keyword));
		parament.add(new BasicNameValuePair("page",String.valueOf(page)));
		parament.add(new BasicNameValuePair("cate",cateId));
		parament.add(new BasicNameValuePair("distance",distance));
		parament.add(new BasicNameValuePair("area",areaId));
		parament.add(new BasicNameValuePair("business",businessId));
		parament.add(new BasicNameValuePair("order",order));
		try {
			System.out.println("api=="+api);
			System.out.println("params=="+parament);
			String result = NetOperation.httpPost(context, api, parament, mHandler);
			System.out.println("result=="+result);
			
			JSONObject obj = new JSONObject(result);	
			// As in the overload above, a missing "cpage" stops the parse before any seller is
			// read.
			cpage = obj.getInt("cpage");
			System.out.println("总分页数："+cpage);
			JSONArray array = obj.getJSONArray("data");
			for (int i = 0; i < array.length(); i++) {
				JSONObject shopObj = array.getJSONObject(i);
				SellerNearbyBean seller = new SellerNearbyBean();
				seller.setInfo_url_md5(shopObj.getString("info_url_md5"));
				seller.setInfo_loc(shopObj.getString("info_loc"));
				seller.setInfo_website(shopObj.getString("info_website"));
				seller.setInfo_title(shopObj.getString("info_title"));
				seller.setInfo_name(shopObj.getString("info_name"));
				seller.setInfo_seller(shopObj.getString("info_seller"));
				seller.setProduct_count(shopObj.getInt("product_count"));
				seller.setGeodist(shopObj.getDouble("geodist"));
				seller.setLat(shopObj.getDouble("lat"));
				seller.setLng(shopObj.getDouble("lng"));
				seller.setInfo_img(shopObj.getString("info_img"));
				seller.setInfo_reservation(shopObj.getInt("info_reservation"));
				seller.setInfo_category_name(shopObj.getString("info_category_name"));
				seller.setMax_price(shopObj.getString("max_price"));
				seller.setMin_price(shopObj.getString("min_price"));
				if (!shopObj.has("sub_producs_info")) {
					System.out.println("come in------------------------------------");
				}
				// A missing "sub_producs_info" gives null here and the seller gets an empty shops
				// list.
				JSONArray shopObjArray = shopObj.optJSONArray("sub_producs_info");
				List<GoodsBean> shops = new ArrayList<GoodsBean>();
				for (int j = 0; shopObjArray != null && j < shopObjArray.length(); j++) {
					JSONObject shopSinObj = shopObjArray.getJSONObject(j);
					GoodsBean shop = new GoodsBean();
					shop.setInfo_url_md5(shopSinObj.getString("info_url_md5"));
					shop.setInfo_loc(shopSinObj.getString("info_loc"));
					shop.setInfo_website(shopSinObj.getString("info_website"));
					shop.setInfo_title(shopSinObj.getString("info_title"));
					shop.setInfo_price(shopSinObj.getString("info_price"));
					shop.setInfo_value(shopSinObj.getString("info_value"));
					shop.setInfo_name(shopSinObj.getString("info_name"));
					shop.setInfo_bought(shopSinObj.getInt("info_bought"));
					shop.setInfo_seller(shopSinObj.getString("info_seller"));
					shop.setInfo_addres(shopSinObj.getString("info_addres"));
					shop.setGeodist(shopSinObj.getDouble("geodist"));
					shop.setLat(shopSinObj.getDouble("lat"));
					shop.setLng(shopSinObj.getDouble("lng"));
					shop.setInfo_img(shopSinObj.getString("info_img"));
					shop.setInfo_reservation(shopSinObj.getInt("info_reservation"));
					shops.add(shop);
					
				}
				seller.setShops(shops);
				list.add(seller);
			}
			// On success, returns every seller; a failure partway through returns the sellers
			// parsed up to that point.
			return list;
		} catch (ClientProtocolException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		} catch (JSONException e) {
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return list;
	}
	
	/**
	 * 获取搜索结果列表
	 * @param context
	 * @param city 对应城市id
	 * @param keyword 搜索的关键字
	 * @param api 请求接口地址
	 * @param mHandler
	 * @return
	 */
	public List<SearchResultBean> getSearchResultList(Context context,double lat,double lng,String city,String keyword,int page,String cateId,String distance,String areaId,String businessId,String order,String api, Handler mHandler){
		// Stays empty on failure.
		List<SearchResultBean> list = new ArrayList<SearchResultBean>();
		List<NameValuePair> parament = new ArrayList<NameValuePair>();
		parament.add(new BasicNameValuePair("lat", String.valueOf(lat)));
		parament.add(new BasicNameValuePair("lng", String.valueOf(lng)));		
		parament.add(new BasicNameValuePair("city", city));
		parament.add(new BasicNameValuePair("keyword", keyword));
		parament.add(new BasicNameValuePair("page",String.valueOf(page)));
		parament.add(new BasicNameValuePair("cate",cateId));
		parament.add(new BasicNameValuePair("distance",distance));
		parament.add(new BasicNameValuePair("area",areaId));
		parament.add(new BasicNameValuePair("business",businessId));
		parament.add(new BasicNameValuePair("order",order));
		try {
			String result = NetOperation.httpPost(context, api, parament,mHandler);
			System.out.println("api=="+api);
			System.out.println("params=="+parament);
			try {
				JSONObject obj = new JSONObject(result);
				JSONArray array = JSONUtil.getJSONArrayFromJson(obj, "data");
				// The list is assigned before cpage is read, so a reply missing "cpage" still
				// returns its results.
				list = JSONUtil.getListFromJSONArray(array,SearchResultBean.class);	
			
				//总页数
				cpage = obj.getInt("cpage");
				System.out.println("总分页数："+cpage);
			} catch (JSONException e) {
				e.printStackTrace();
			} catch (Exception e) {
				e.printStackTrace();
			}
		} catch (ClientProtocolException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
		return list;
	}
	
	/**
	 * 搜索关键词列表
	 * @param context
	 * @param cityid 对应城市id
	 * @param api 请求接口地址
	 * @param mHandler
	 * @return
	 */
	public List<KeyWordsHotBean> getSearchKeyWordList(Context context,String cityid,String api,Handler mHandler){
		// Stays empty on failure; the only request field is the city id.
		List<KeyWordsHotBean> list = new ArrayList<KeyWordsHotBean>();
		List<NameValuePair> paramentedd = new ArrayList<NameValuePair>();
		paramentedd.add(new BasicNameValuePair("city",cityid));
		try {
			
		String result = NetOperation.httpPost(context, api,paramentedd,
				mHandler);
		System.out.println("getSearchKeyWordList===="+result);
		try {
			JSONObject obj = new JSONObject(result);
			JSONArray array = JSONUtil.getJSONArrayFromJson(obj, "data");
			// Each element of "data" is mapped onto KeyWordsHotBean by JSONUtil.
			list = JSONUtil.getListFromJSONArray(array,KeyWordsHotBean.class);
			
		} catch (JSONException e) {
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		}
	} catch (ClientProtocolException e) {
		e.printStackTrace();
	} catch (IOException e) {
		e.printStackTrace();
	}
		return list;
	}
	
	/**
	 * 获取菜品分类
	 * @param context
	 * @param api 请求接口地址
	 * @param mHandler
	 * @return
	 */
	public List<DishTypeBean> getDishType(Context context,String api,Handler mHandler){
		// Result list; stays empty if the request or parse fails.
		List<DishTypeBean> list = new ArrayList<DishTypeBean>();
		List<DishTypeBean> listTemp = new ArrayList<DishTypeBean>();
		try {
			// Uses the NetOperation.httpPost overload without form parameters.
			String result = NetOperation.httpPost(context, api, mHandler);
			try {
				JSONObject obj = new JSONObject(result);
				JSONArray array = JSONUtil.getJSONArrayFromJson(obj, "data");
				listTemp = JSONUtil.getListFromJSONArray(array,DishTypeBean.class);
				
				// A fixed entry built from literal values is inserted before the first parsed
				// type. Three types from the server give four entries, while an empty reply adds
				// none.
				for (int i = 0; i < listTemp.size(); i++) {
					
					if (i == 0) {
						DishTypeBean dish = new DishTypeBean("1", "全部", "1");
						list.add(dish);
					}
					list.add(listTemp.get(i));
				}
			
			} catch (JSONException e) {
				e.printStackTrace();
			} catch (Exception e) {
				e.printStackTrace();
			}
		} catch (ClientProtocolException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
		return list;
	}
	
	/**
	 * 获取区域商圈列表
	 * @param context
	 * @param city_id
	 * @param flag 为true时加入附近选项
	 * @param api 请求接口地址
	 * @param mHandler
	 * @return
	 */
	public List<AreaBean> getAreaAndBusiness(Context context,String city_id,boolean flag,String api,Handler mHandler){
		// The list returned. Fixed entries and parsed areas are only added to it after the whole
		// reply has parsed, so a parse failure returns it empty.
		List<AreaBean> listAreaBean = new ArrayList<AreaBean>();
		List<AreaBean> list = new ArrayList<AreaBean>();
		List<BusinessBean> listBusinessBean  = null;
		
		List<NameValuePair> parament = new ArrayList<NameValuePair>();
		parament.add(new BasicNameValuePair("city", city_id));
		try {
			
			String result = NetOperation.httpPost(context, api, parament,
					mHandler);
			
			// No response: the handler gets -2 and the caller gets an empty list at once.
			if (result == null) {
				mHandler.sendEmptyMessage(-2);
				return listAreaBean;
			}
			
			try {
				JSONObject obj = new JSONObject(result);
				// getJSONArray throws if "data" is absent, which ends in the empty return.
				JSONArray array = obj.getJSONArray("data");
				
				for (int i = 0; i < array.length(); i++) {
					
					AreaBean areaBean = new AreaBean();
					
					JSONObject areaobj = array.getJSONObject(i);
					
					String areaName = areaobj.getString("area_name");
					
					areaBean.setArea_id(areaobj.getString("area_id"));
					areaBean.setArea_name(areaName);
					
					JSONArray businessArray = areaobj.getJSONArray("businesslist");
					listBusinessBean = new ArrayList<BusinessBean>();
					
					// Every area except the one named by R.string.hot_business gets a leading
					// business entry with literal values. An area with two businesses then lists
					// three, while the hot area lists two.
					if (!areaName.equals(context.getString(R.string.hot_business))) {
						BusinessBean businessbeanTemp = new BusinessBean("", "", "全部", "0");
						listBusinessBean.add(businessbeanTemp);
					}
					for (int j = 0; j < businessArray.length(); j++) {
						
						BusinessBean businessbean = new BusinessBean();
						
						JSONObject businessObj = businessArray.getJSONObject(j);
						businessbean.setBusiness_id(businessObj.getString("business_id"));
						// Business names are trimmed of surrounding whitespace before storing.
						businessbean.setBusiness_name(businessObj.getString("business_name").trim());
						
						listBusinessBean.add(businessbean);
					}
					areaBean.setBusinesslist(listBusinessBean);
					list.add(areaBean);
				}
				
				String str_all_area = context.getString(R.string.all_area);
				String str_nearby = context.getString(R.string.nearby);
				
				// With flag true, the order is a nearby entry (id "0") holding
				// getAroundBusiness(true), then the all-area entry (id "1"), then the parsed
				// areas. With flag false, the all-area entry takes id "0" and the parsed areas
				// follow. The loops only fix that order.
				if (flag) {
					
					for (int i = 0; i < 3; i++) {
						
						if (i == 0) {
							// The last constructor argument differs between the first entry ("1")
							// and the others ("0").
							AreaBean areaBean = new AreaBean("0", str_nearby, getAroundBusiness(flag), "1");
							listAreaBean.add(areaBean);
						} else if (i == 1) {
							AreaBean areaBean = new AreaBean("1", str_all_area, null, "0");
							listAreaBean.add(areaBean);
						} else {
							listAreaBean.addAll(list);
						}
					}
				}else {
					
					for (int i = 0; i < 2; i++) {
						
						if (i == 0) {
							AreaBean areaBean = new AreaBean("0", str_all_area, null, "1");
							listAreaBean.add(areaBean);
						} else {
							listAreaBean.addAll(list);
						}
					}
				}
				
			} catch (JSONException e) {
				e.printStackTrace();
			} catch (Exception e) {
				e.printStackTrace();
			}
		} catch (ClientProtocolException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
		return listAreaBean;
	}
	
	
	/**
	 * 附近操作行为
	 * @param context
	 * @param nt
	 * @return
	 */
	public List<NearbyTypeBean> getNearbyType(Context context,NearbyTypeBean nt){
		// Builds five fixed sort options with labels from string resources. The first carries "1"
		// as its last argument and the rest carry "0"; no request is made.
		List<NearbyTypeBean> list = new ArrayList<NearbyTypeBean>();
		
		String intelligence_sort = context.getString(R.string.intelligence_sort);
		String my_nearest = context.getString(R.string.my_nearest);
		String sales_highest = context.getString(R.string.sales_highest);
		String price_lowest = context.getString(R.string.price_lowest);
		String price_highest = context.getString(R.string.price_highest);
		
		// The first argument of each option is its key, for example "distance_asc", and the second
		// is its display label.
		NearbyTypeBean nb = new NearbyTypeBean("info_by", intelligence_sort, "1");//排序规则
		list.add(nb);
		nb = new NearbyTypeBean("distance_asc", my_nearest, "0");
		list.add(nb);
		nb = new NearbyTypeBean("sale_desc", sales_highest, "0");
		list.add(nb);
		nb = new NearbyTypeBean("price_asc", price_lowest, "0");
		list.add(nb);
		
		nb = new NearbyTypeBean("price_desc", price_highest, "0");
		list.add(nb);
		
		return list;
	}
	
	/**
	 * 获取附近商圈数据
	 * @param flag
	 * @return
	 */
	public List<BusinessBean> getAroundBusiness(boolean flag){
		// Returns four distance choices of 500, 1000, 2000 and 5000, with matching labels. flag
		// only decides whether the 1000 entry gets "1" or "0" as its last argument;
		// getAreaAndBusiness passes true.
		List<BusinessBean> list = new ArrayList<BusinessBean>();

		BusinessBean bb = new BusinessBean("", "500", "500米", "0");
		list.add(bb);

		if (flag) {
			bb = new BusinessBean("", "1000", "1千米", "1");
		}else {
			bb = new BusinessBean("", "1000", "1千米", "0");
		}
		
		list.add(bb);
		
		bb = new BusinessBean("", "2000", "2千米", "0");
		list.add(bb);
		
		bb = new BusinessBean("", "5000", "5千米", "0");
		list.add(bb);
		
		return list;
	}
	
	/**
	 * 获取热门城市列表
	 * @param context
	 * @param api 请求接口地址
	 * @param mHandler
	 * @return
	 */
	public List<CityBean> getHotCityList(Context context,String api,Handler mHandler){
		// Returns a fixed list of twelve cities with their ids. The api and handler are not used,
		// so no request is made.
		List<CityBean> list = new ArrayList<CityBean>();
		
		CityBean cb = new CityBean("1", "北京", "");
		list.add(cb);
		
		cb = new CityBean("223", "上海", "");
		list.add(cb);
		
		cb = new CityBean("92", "广州", "");
		list.add(cb);
		
		cb = new CityBean("233", "深圳", "");
		list.add(cb);
		
		cb = new CityBean("278", "西安", "");
		list.add(cb);
		
		cb = new CityBean("57", "重庆", "");
		list.add(cb);
		
		cb = new CityBean("51", "成都", "");
		list.add(cb);

		cb = new CityBean("254", "天津", "");
		list.add(cb);
		
		cb = new CityBean("271", "武汉", "");
		list.add(cb);
		
		cb = new CityBean("75", "东莞", "");
		list.add(cb);
		
		cb = new CityBean("333", "郑州", "");
		list.add(cb);
		
		cb = new CityBean("234", "石家庄", "");
		list.add(cb);
		
		return list;
	}
	
	/**
	 * 获取所有城市列表
	 * @param context
	 * @return
	 */
	public List<CityBean> getCityList(Context context){
		List<CityBean> list = new ArrayList<CityBean>();
		// Reads the bundled all_city.txt from assets rather than the network.
		String result = Tools.getFromAssets(context, "all_city.txt");
		try {
			JSONObject obj = new JSONObject(result);
			JSONArray array = JSONUtil.getJSONArrayFromJson(obj, "data");
			// Any read or parse failure leaves the list empty.
			list = JSONUtil.getListFromJSONArray(array,CityBean.class);	
		} catch (JSONException e) {
			e.printStackTrace();
		} catch (Exception e){
			e.printStackTrace();
		}
		
		return list;
	}
	
	/**
	 * 获取浏览历史数据
	 * @param context
	 * @param historystr
	 * @param api
	 * @param mHandler
	 * @return
	 */
	public List<BrowseHistoryGoodsBean> getBrowseHistoryList(Context context,String historystr,String api,Handler mHandler){
		// Stays empty on failure.
		List<BrowseHistoryGoodsBean> list = new ArrayList<BrowseHistoryGoodsBean>();
		
		List<NameValuePair> parapms = new ArrayList<NameValuePair>();
		
		// The caller's history string is sent as one field, unchanged.
		parapms.add(new BasicNameValuePair("historystr", historystr));
		try {
			String result = NetOperation.httpPost(context, api, parapms, mHandler);
			System.out.println("BrowseHistory result=="+result);
			try {
				JSONObject obj = new JSONObject(result);
				JSONArray array = JSONUtil.getJSONArrayFromJson(obj, "data");
				list = JSONUtil.getListFromJSONArray(array,BrowseHistoryGoodsBean.class);	
			} catch (JSONException e) {
				e.printStackTrace();
			} catch (Exception e){
				e.printStackTrace();
			}
		} catch (ClientProtocolException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
		return list;
	}
	
	/**
	 * 意见反馈
	 * @param context
	 * @param content
	 * @param qq
	 * @param api
	 * @param mHandler
	 * @return
	 */
	public FeedBackBean getFeedBackBean(Context context,String content,String qq,String api,Handler mHandler){
		
		// Returned as constructed if the request or parse fails, with err and msg never set.
		FeedBackBean fb = new FeedBackBean();
		
		List<NameValuePair> parapms = new ArrayList<NameValuePair>();

		// The agent field is always sent as "Android".
		parapms.add(new BasicNameValuePair("agent", "Android"));
		parapms.add(new BasicNameValuePair("content", content));
		parapms.add(new BasicNameValuePair("qq",qq));
		
		try {
			String result = NetOperation.httpPost(context, api, parapms, mHandler);

			try {
				JSONObject obj = new JSONObject(result);
				System.out.println("FeedBackBean result== "+result);
				
				// err is set before msg. If "msg" is missing, the bean keeps the err value and an
				// unset msg.
				fb.setErr(obj.getInt("err"));
				fb.setMsg(obj.getString("msg"));				
				
			} catch (JSONException e) {
				e.printStackTrace();
			} catch (Exception e){
				e.printStackTrace();
			}
			
		} catch (ClientProtocolException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
		
		return fb;
	}
	
	/**
	 * 获取应用升级数据
	 * @param context
	 * @param trunk_version 当前版本号
	 * @param api 请求升级地址
	 * @param mHandler
	 * @return
	 */
	public AppUpdateBean getAppUpdateBean(Context context,int trunk_version,String api,Handler mHandler){
		
		// Returned as constructed when nothing parses.
		AppUpdateBean app = new AppUpdateBean();
		
		StringBuilder sb=new StringBuilder(String.valueOf(api));
		// app_id=2 and the caller's version are appended straight onto api, which must already end
		// with "?" or "&".
		sb.append("app_id=2").append("&trunk_version=").append(trunk_version);

        api=sb.toString();
		try {
			String result = NetOperation.httpGet(context, api, mHandler);

			try {
				JSONObject obj = new JSONObject(result);
				System.out.println("FeedBackBean json== "+obj);
				
				// Read first and stored together with msg before "data" is examined.
				int error = obj.getInt("error");
				
				app.setError(error);
				app.setMsg(obj.getString("msg"));
				
				// For any error value other than 1, "data" must exist. If it is missing,
				// getJSONObject throws and the bean keeps only its error and msg.
				if (error != 1) {//error为1时不解析data
					JSONObject object = obj.getJSONObject("data");
					app.setApp_id(object.getString("app_id"));
					app.setApp_version(object.getString("app_version"));
					app.setApp_change_log(object.getString("app_change_log"));
					app.setDownload_url(object.getString("download_url"));
					app.setIs_force_update(object.getString("is_force_update"));
				}
				
			} catch (JSONException e) {
				e.printStackTrace();
			} catch (Exception e){
				e.printStackTrace();
			}
			
		} catch (ClientProtocolException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
		
		return app;
	}
	
	/**
	 * 上报服务器数据
	 * @param context
	 * @param reportp
	 * @param api
	 * @param mHandler
	 * @return
	 */
	public ReportBean getReportBean(Context context,ReportParameter reportp,String api,Handler mHandler){
		
		// Returned as constructed if the request or parse fails.
		ReportBean app = new ReportBean();
		
		List<NameValuePair> parapms = new ArrayList<NameValuePair>();
		
		// All three fields are taken from the ReportParameter as given.
		parapms.add(new BasicNameValuePair("appflag", reportp.getAppflag()));
		parapms.add(new BasicNameValuePair("did", reportp.getDid()));
		parapms.add(new BasicNameValuePair("version", reportp.getVersion()));

		try {
			String result = NetOperation.httpPost(context, api, parapms, mHandler);

			try {
				JSONObject obj = new JSONObject(result);
				// errno is stored before msg, so a missing "msg" leaves errno set.
				app.setErrno(obj.getInt("errno"));
				app.setMsg(obj.getString("msg"));
				
			} catch (JSONException e) {
				e.printStackTrace();
			} catch (Exception e){
				e.printStackTrace();
			}
			
		} catch (ClientProtocolException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
		
		return app;
	}
	
	/**
	 * 请求接口上传客户新增安装数据
	 * @param context
	 * @param count
	 * @param api
	 * @param mHandler
	 */
	public int getInstallResult(Context context,CountBean count,String api,Handler mHandler){

		// Defaults to 0, which is also returned when the request or parse fails.
		int err = 0;
		
		List<NameValuePair> parament = new ArrayList<NameValuePair>();
	
		// did, pid, pname and sign come from the CountBean; the sign is not computed here.
		parament.add(new BasicNameValuePair("did", count.getDid()));
		parament.add(new BasicNameValuePair("pid", count.getPid()));
		parament.add(new BasicNameValuePair("pname", count.getPname()));
		parament.add(new BasicNameValuePair("sign", count.getSign()));

		try {
		
			String result = NetOperation.httpPost(context, api, parament, mHandler);
			try {
				JSONObject array = new JSONObject(result);
				err = array.getInt("err");
				System.out.println("app install err==-------------"+err);
			} catch (JSONException e) {
				e.printStackTrace();
			}catch (Exception e) {
				e.printStackTrace();
			}
		} catch (ClientProtocolException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
		
		return err;
	}
	
	/**
	 * 上报消息回调，返回接口的errorno
	 * @param context
	 * @param cbp
	 * @param api
	 * @param mHandler
	 * @return
	 */
	public int getCallBackMsg(Context context,CallBackParameter cbp,String api,Handler mHandler){
		
		// Holds the reply's "errorno"; it stays 0 when anything fails.
		int type = 0;
		
		List<NameValuePair> parament = new ArrayList<NameValuePair>();
		
		// Numeric fields are sent as their decimal text via String.valueOf.
		parament.add(new BasicNameValuePair("msgid", String.valueOf(cbp.getMsgid())));
		parament.add(new BasicNameValuePair("action", String.valueOf(cbp.getAction())));
		parament.add(new BasicNameValuePair("did", cbp.getDid()));
		parament.add(new BasicNameValuePair("net", String.valueOf(cbp.getNet())));
		parament.add(new BasicNameValuePair("version", cbp.getVersion()));

		try {
			
			String result = NetOperation.httpPost(context, api, parament, mHandler);
			
			try {
				JSONObject obj = new JSONObject(result);
				
				type = obj.getInt("errorno");
			} catch (JSONException e) {
				e.printStackTrace();
			} catch (Exception e){
				e.printStackTrace();
			}
			
		} catch (ClientProtocolException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
		
		return type;
	}
	
	/**
	 * 处理消息推送中心信息的方法
	 * @param extras 包含通知关键信息的Json格式的数据
	 * @return MessageCenterBean 返回用于存储到本地中的消息对象
	 */
	public MessageCenterBean getNotificationBean(String extras) {
		// The timestamp is taken before parsing, so it records when this method ran.
		String nowTime = dateFormat.format(new Date(System.currentTimeMillis()));
		
		MessageCenterBean notif = new MessageCenterBean();

		try {
			JSONObject object = new JSONObject(extras);
			// type is kept as a string on the bean and also parsed as an int below.
			String type = object.getString("type");
			notif.setType(type);
			notif.setTitle(object.getString("title"));
			notif.setContent(object.getString("content"));
			// Every new bean starts unread.
			notif.setReadFlag(false);
			notif.setTime(nowTime);
		
			// A non-numeric type throws NumberFormatException into the generic catch, which leaves
			// url, category and taskid unset. Type "2" reads "url", type "3" reads "category", and
			// any other number reads neither.
			switch (Integer.parseInt((type))) {//根据不同的type，解析数据
			case 2:
				notif.setUrl(object.getString("url"));
				break;
			
			case 3:
				notif.setCategory(object.getString("category"));
				break;

			default:
				break;
			}
			
			// Read last, so any earlier failure leaves taskid unset while the fields already
			// copied stay on the bean.
			notif.setTaskid(object.getInt("taskid"));
			
		} catch (JSONException e) {
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		}

		return notif;
	}
	
	/**
	 * 按首字母搜索数据
	 * @param kw
	 * @return
	 */
	public List<KeyWordsBean> getLetterList(KeyWordsBean kw){
		// Returns 26 entries, A to Z in order, built locally with no request.
		List<KeyWordsBean> list = new ArrayList<KeyWordsBean>();
		
		list.add(new KeyWordsBean("A"));
		list.add(new KeyWordsBean("B"));
		list.add(new KeyWordsBean("C"));
		list.add(new KeyWordsBean("D"));
		list.add(new KeyWordsBean("E"));
		list.add(new KeyWordsBean("F"));
		list.add(new KeyWordsBean("G"));
		list.add(new KeyWordsBean("H"));
		list.add(new KeyWordsBean("I"));
		list.add(new KeyWordsBean("J"));
		list.add(new KeyWordsBean("K"));
		list.add(new KeyWordsBean("L"));
		list.add(new KeyWordsBean("M"));
		list.add(new KeyWordsBean("N"));
		list.add(new KeyWordsBean("O"));
		list.add(new KeyWordsBean("P"));
		list.add(new KeyWordsBean("Q"));
		list.add(new KeyWordsBean("R"));
		list.add(new KeyWordsBean("S"));
		list.add(new KeyWordsBean("T"));
		list.add(new KeyWordsBean("U"));
		list.add(new KeyWordsBean("V"));
		list.add(new KeyWordsBean("W"));
		list.add(new KeyWordsBean("X"));
		list.add(new KeyWordsBean("Y"));
		list.add(new KeyWordsBean("Z"));
		
		return list;
	}
}
