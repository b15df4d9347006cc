/*
 * Sends a text payload to a stats server in two requests: it first fetches a session key, then
 * encrypts, compresses and posts the data. getSecretKey sends a client key string to /start/ and
 * Base64-decodes the reply. It then reads a three-digit length and DES-decrypts that many bytes
 * with the same client key, taking fields 0 and 2 of the "|"-split result as key and id. post
 * encrypts the data with that key, gzips it and prefixes a text header. It then hands the bytes to
 * sendPost with device query pairs from makeupParam. getInstance shares one instance with
 * combining enabled.
 */
package com.drarivik.aroundfood.tools;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Build;
import android.text.TextUtils;
import android.util.Base64;

import com.drarivik.aroundfood.config.PublicApplication;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.security.Key;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.zip.GZIPOutputStream;

import javax.crypto.Cipher;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.SecretKeySpec;

import org.apache.http.HttpEntity;
import org.apache.http.HttpHost;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.conn.params.ConnRoutePNames;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.BasicHttpParams;

@SuppressLint("SimpleDateFormat")
public class V5Uploader extends OfflineUploader{
	/**
	 * Decrypts the /start/ reply; with no padding, the input length must be a multiple of 8 bytes
	 * or doFinal throws.
	 */
	private final String ALGORITHM_DES = "DES/ECB/NoPadding";
	private static final String HOST = "stats.example";
	
	/**
	 * Holds the single shared instance; volatile so the unlocked null check in getInstance sees a
	 * fully published value.
	 */
	private static volatile V5Uploader m_uploader = null;
	
	/**
	 * Carries the key and id parsed from the /start/ reply; getSecretKey leaves mSecretType at
	 * DES.
	 */
	public static class SecretObject{
		public static enum SecretType{
			DES,AES
		}
		
		public String mSecretKey;
		public SecretType mSecretType = SecretType.DES;
		public String mSecretId;
		@Override
		public String toString() {
			return "SecretObject [mSecretKey=" + mSecretKey + ", mSecretType="
					+ mSecretType + ", mSecretId=" + mSecretId + "]";
		}
	}
	 private SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
	 
	/**
	 * Each pair starts with "&" so the string can follow the "null=null" query of the data URL;
	 * the timestamp is taken at call time.
	 */
	private String makeupParam(Context ctx){
		 StringBuilder builder = new StringBuilder();
		 String did = PublicApplication.did;
		 String Uptime_ = dateFormat.format(new Date(System.currentTimeMillis()));
		 
		 builder.append("&aid_="+Tools.getAndrodId(ctx))
		 .append("&imei_="+Tools.getIMEI(ctx))
		 .append("&ver_="+Tools.getLocalVersion(ctx))
		 .append("&cn_="+Tools.getChannel(ctx))
		 .append("&cl_="+Locale.getDefault().getCountry())
		 .append("&mac_="+Tools.getMacAddress(ctx))
		 .append("&osver_="+Build.VERSION.RELEASE)
		 .append("&brand_="+Build.BRAND)
		 .append("&model_="+Build.MODEL)
		 .append("&serial_="+"&uuid_="+did+"&did_="+did)
		 .append("&prodid_="+1)
		 .append("&Uptime_="+Uptime_);
		 
		 return builder.toString();
	 }
	 
	/**
	 * close() must run before toByteArray, since it flushes the deflater and writes the gzip
	 * trailer.
	 */
	private byte[] compress(byte[] conb) throws Exception{
		ByteArrayOutputStream bos = new ByteArrayOutputStream();
		GZIPOutputStream gzip;

			gzip = new GZIPOutputStream(bos);
			gzip.write(conb);
			gzip.close();
			byte[] outBytes=bos.toByteArray();
			bos.close();
			return outBytes;
	}
	
	/**
	 * Returns null on a non-200 status, too short a reply, fewer than three fields or any thrown
	 * error. key is also the DES key, and DESKeySpec needs at least 8 bytes of it.
	 */
	private SecretObject getSecretKey(Context ctx,String key){
		try{
		
		String s = Tools.stringToHex(key);
		String ver = Tools.getLocalVersion(ctx);
		String pid = Tools.getChannel(ctx);
		String uuid = PublicApplication.did;
		String type = "1";
		
			StringBuilder urlBuilder = new StringBuilder();
			urlBuilder.append("http://"+HOST+"/start/?")
			.append("s=").append(s).append("&ver=").
			append(ver).append("&pid=").append(pid).
			append("&uuid=").append(uuid).append("&type=").append(type);
			
			HttpGet httpGet = new HttpGet(urlBuilder.toString());
			
			// Routes the request through HOST on port 80 as its proxy.
			HttpHost defaultHost = new HttpHost(HOST, 80);
			BasicHttpParams params = new BasicHttpParams();
			params.setParameter(ConnRoutePNames.DEFAULT_PROXY, defaultHost);
			httpGet.setParams(params);
			HttpClient client = new DefaultHttpClient();
			HttpResponse response = client.execute(httpGet);
			if(response.getStatusLine().getStatusCode()==HttpStatus.SC_OK){
				HttpEntity entity = response.getEntity();
				InputStream is = entity.getContent();
				ByteArrayOutputStream bos = new ByteArrayOutputStream();
				byte[] buffer = new byte[2048];
				int readlen = -1;
				while((readlen=is.read(buffer))>0){
					bos.write(buffer, 0, readlen);
				}
				is.close();
				client.getConnectionManager().shutdown();
				byte[] data = Base64.decode(bos.toByteArray(), Base64.DEFAULT);
				// bytes 1-3 hold the length of the encrypted payload that starts at byte 4
				int dataLen = getDataLength(data,1);
				// Ensures the payload at bytes 4 to 4+dataLen lies inside the reply; for example,
				// a 20-byte reply with length 16 copies bytes 4–19.
				if(dataLen<=data.length-4){
					byte[] secretData = new byte[dataLen];
					System.arraycopy(data, 4, secretData, 0, dataLen);
					byte[] decodeData = decodeDES(key,secretData);
					String resultStr = new String(decodeData);
					// Field 1 is ignored; only fields 0 (key) and 2 (id) are kept.
					String[] resultArr = resultStr.split("\\|");
					if(resultArr.length>=3){
						SecretObject object = new SecretObject();
						object.mSecretKey = resultArr[0];
						object.mSecretId = resultArr[2];
						return object;
					}
				}
				if(bos!=null){
					bos.close();
				}
			}
		}catch(Throwable t){
			t.printStackTrace();
		}
		return null;
	}
	
	private byte[] decodeDES(String key,byte[] data)throws Exception{  
        DESKeySpec dks = new DESKeySpec(key.getBytes());  
        SecretKeyFactory keyFactory = SecretKeyFactory.getInstance("DES");  
        Key secretKey = keyFactory.generateSecret(dks);  
        Cipher cipher = Cipher.getInstance(ALGORITHM_DES);  
        cipher.init(Cipher.DECRYPT_MODE, secretKey);  
        return cipher.doFinal(data);
	}
	
	/**
	 * Returns -1 unless data has more than startIndex+3 bytes. Otherwise it parses three bytes as
	 * decimal characters, so '0','1','6' gives 16; non-digits throw NumberFormatException.
	 */
	private int getDataLength(byte[] data,int startIndex){
		if(data==null || startIndex+3>=data.length){
			return -1;
		}
		StringBuilder builder = new StringBuilder();
		for(int i=0;i<3;i++){
			builder.append((char)data[startIndex+i]);
		}
		return Integer.parseInt(builder.toString());
	}
	@Override
	public HttpResult post(Context ctx,String data) {
		if(TextUtils.isEmpty(data)){
			return null;
		}
		SecretObject secretObj = null;
		//上报地址附带的参数
		String content;
		
		if((secretObj=getSecretKey(ctx,Tools.randomString(8)))!=null){
			String iKeySVN = secretObj.mSecretId;
			String mSecretKey = secretObj.mSecretKey;
			content = makeupParam(ctx);
			Key key = new SecretKeySpec(mSecretKey.getBytes(), "DES");
			byte[] data_zip;
			try{
				// PKCS5 padding lets data of any length be encrypted; the ciphertext is then
				// gzipped, not the plain text.
				Cipher cip = Cipher.getInstance("DES/ECB/PKCS5Padding");
				cip.init(Cipher.ENCRYPT_MODE, key);
				byte[] b = cip.doFinal(data.getBytes());
				data_zip = compress(b);
			}catch(Exception e){
				e.printStackTrace();
				return null;
			}
			StringBuilder headBuilder = new StringBuilder();
			// The header is "KSID1", "100", the key id, then the 8-digit length of the compressed
			// body.
			headBuilder.append("KSID1").append("100").
			append(iKeySVN);
			
			String length = String.valueOf(data_zip.length);
			// Left-pads with zeros, so 345 becomes "00000345"; lengths over 8 digits stay as they
			// are.
			while(length.length()<8){
				length = '0'+length;
			}
			headBuilder.append(length);
			//发送
			byte[] head = headBuilder.toString().getBytes();
			byte[] sendData = new byte[head.length+data_zip.length];
			// Copies the header bytes first and then the compressed body into one buffer.
			for(int i=0;i<sendData.length;i++){
				sendData[i] = i<head.length?head[i]:data_zip[i-head.length];
			}
			
			StringBuilder urlBuilder = new StringBuilder();
			urlBuilder.append("http://"+HOST+"/data/?null=null").append(content);
			return sendPost(urlBuilder.toString(),sendData);
		}
		
		return null;
	}

	@Override
	public String formatUploadLine(String action,int count) {
		StringBuilder builder = new StringBuilder();
		// For example, action "open" with count 3 gives "action_=open&times=3".
		builder.append("action_="+action)
		.append("&times="+count);
		return builder.toString();
	}

	public V5Uploader(){
		
	}
	
	public static V5Uploader getInstance(){
		if(m_uploader==null){
			synchronized(V5Uploader.class){
				if(m_uploader==null){
					m_uploader = new V5Uploader();
					m_uploader.setCombine(true);
				}
			}
		}
		return m_uploader;
	}
}
