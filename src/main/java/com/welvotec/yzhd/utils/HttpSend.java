/*
 * Sends a remote method call with encrypted parameters over HTTP and turns the reply into a list
 * of maps. send calls sendNoReturnData, which encrypts the JSON parameters into msb and builds msh
 * from the key plus the MD5 of that ciphertext, then posts both as query values. resolveHead
 * splits the fixed 53-byte reply header and stores the key, MD5, body length and raw bytes in
 * fields. Only when it returns 1 does send call resolveBodydata, which reads those fields.
 * errString holds the last server message or exception text.
 */
package com.welvotec.yzhd.utils;

import android.util.Log;

import com.welvotec.yzhd.Constant;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class HttpSend {
    /**
     * Prefixes every request header and is the key for encrypting the request body.
     */
    private String KEY = "CHANGE_ME_KEY_16";
    /**
     * msh and msb are appended to and never cleared here, so one instance carries one request.
     */
    private StringBuilder msh = new StringBuilder();
    private StringBuilder msb = new StringBuilder();
    private String MD5 = "";
    private int code = -2;
    private String errString = "";
    private int bodyLength = 0;
    /**
     * Raw reply bytes, set by resolveHead and read again by resolveBodydata.
     */
    private byte[] bresp = null;
    private String reStrMd5 = null;
    private String reStrKey = null;

    /**
     * 功能: 新建请求报文头
     *
     * @param:@param bodydata
     * @param:@throws java.security.NoSuchAlgorithmException
     */
    private void appendHead(String bodydata)
            throws NoSuchAlgorithmException {
        // The header is the key followed by 32 uppercase hex digits, so appendBodydata must run
        // first to give the ciphertext to hash.
        msh.append(KEY);
        char hexDigits[] = {'0', '1', '2', '3', '4', '5', '6', '7', '8', '9', 'A',
                'B', 'C', 'D', 'E', 'F'};
        MessageDigest mdInst = MessageDigest
                .getInstance("MD5");
        mdInst.update(bodydata.getBytes());
        byte[] md = mdInst.digest();
        int j = md.length;
        char str[] = new char[j * 2];
        int k = 0;
        for (int i = 0; i < j; i++) {
            byte byte0 = md[i];
            // The byte is sign-extended to int, so the mask keeps only bits 4 to 7: 0xA7 (-89)
            // becomes 0xFFFFFFA7, which is 0x0FFFFFFA after the shift and 0xA after the mask,
            // giving "A7".
            str[k++] = hexDigits[byte0 >>> 4 & 0xf];
            str[k++] = hexDigits[byte0 & 0xf];
        }
        MD5 = new String(str);
        msh.append(MD5);
    }

    /**
     * 功能: 新建请求报文体
     *
     * @param:@param params
     * @param:@throws Exception
     */
    private void appendBodydata(Map<String, String> params) throws Exception {
        JSONObject jsonObject = new JSONObject(params);
        Log.d("kkkk", "jsonObject = " + jsonObject.toString());
        String s = jsonObject.toString();
        String encryString = EncodeUtil.Encrypt(s, KEY);
        msb.append(encryString);
    }

    /**
     * Response header: 16-byte key, 32-char MD5 of the body, 4-digit body
     * length and a 1-byte success flag, followed by the encrypted message
     * and the encrypted body.
     */
    private int resolveHead(String str) throws Exception {
        int isuc = 1;
        bresp = str.getBytes();
        byte[] rmsh = new byte[53];
        byte[] bKey = new byte[16];
        byte[] bMd5 = new byte[32];
        byte[] bbodyLength = new byte[4];
        byte[] bSuccessFlag = new byte[1];
        // Offsets count bytes of the default-charset encoding; a reply shorter than 53 bytes
        // throws here, and send catches it.
        System.arraycopy(bresp, 0, rmsh, 0, 53);
        System.arraycopy(bresp, 0, bKey, 0, 16);
        System.arraycopy(bresp, 16, bMd5, 0, 32);
        System.arraycopy(bresp, 48, bbodyLength, 0, 4);
        System.arraycopy(bresp, 52, bSuccessFlag, 0, 1);
        reStrKey = new String(bKey);
        reStrMd5 = new String(bMd5);
        String isSuccess = new String(bSuccessFlag);
        Log.d("kkkk", "isSuccess = " + isSuccess);
        // A non-numeric length field throws NumberFormatException.
        bodyLength = Integer.parseInt(new String(bbodyLength));
        if (!isSuccess.equals("1")) {
            // The message fills the gap between header and body: a 153-byte reply with length
            // "0080" gives 153 - 80 - 53 = 20 bytes at offsets 53 to 72, and the body sits at 73
            // to 152.
            byte[] bFailureMsg = new byte[bresp.length - bodyLength - 53];
            System.arraycopy(bresp, 53, bFailureMsg, 0, bFailureMsg.length);
            errString = EncodeUtil.Decrypt(new String(bFailureMsg), reStrKey);
            // The flag becomes the return value, so "0" returns 0; a non-digit flag throws.
            isuc = Integer.valueOf(isSuccess);
        } else {
            byte[] bFailureMsg = new byte[bresp.length - bodyLength - 53];
            System.arraycopy(bresp, 53, bFailureMsg, 0, bFailureMsg.length);
            errString = EncodeUtil.Decrypt(new String(bFailureMsg), reStrKey);
        }
        return isuc;
    }

    /**
     * Returns null when the body's MD5 differs from the header's.
     */
    private ArrayList<HashMap<String, Object>> resolveBodydata()
            throws Exception {
        ArrayList<HashMap<String, Object>> list = null;
        byte[] rmsb = new byte[bodyLength];
        // The body is the last bodyLength bytes of the reply.
        System.arraycopy(bresp, bresp.length - bodyLength, rmsb, 0, bodyLength);
        char hexDigits[] = {'0', '1', '2', '3', '4', '5', '6', '7', '8', '9',
                'A', 'B', 'C', 'D', 'E', 'F'};
        MessageDigest mdInst = MessageDigest
                .getInstance("MD5");
        mdInst.update(rmsb);
        byte[] md = mdInst.digest();
        int j = md.length;
        char str[] = new char[j * 2];
        int k = 0;
        for (int i = 0; i < j; i++) {
            byte byte0 = md[i];
            str[k++] = hexDigits[byte0 >>> 4 & 0xf];
            str[k++] = hexDigits[byte0 & 0xf];
        }
        String valdateMD5 = new String(str);
        if (!valdateMD5.equals(reStrMd5)) {
            return null;
        } else {
            String DeString = EncodeUtil
                    .Decrypt(new String(rmsb), reStrKey);
            JSONArray jsonArray = new JSONArray(DeString);
            list = new ArrayList<HashMap<String, Object>>();
            for (int i = 0; i < jsonArray.length(); i++) {
                // Each array element must be a JSON object, or the cast throws.
                JSONObject jsonObject2 = (JSONObject) jsonArray.opt(i);
                Iterator<String> keyIter = jsonObject2.keys();
                HashMap<String, Object> map = new HashMap<String, Object>();
                while (keyIter.hasNext()) {
                    String keys = keyIter.next();
                    Object values = jsonObject2.get(keys);
                    map.put(keys, values);
                }
                list.add(map);
            }
            return list;
        }
    }

    public ArrayList<HashMap<String, Object>> send(String funName,
                                                   Map<String, String> params) {
        // The return value is null when the header flag is not 1, when the MD5 check fails or when
        // any step throws.
        int go;
        ArrayList<HashMap<String, Object>> list = null;
        try {
            go = sendNoReturnData(funName, params);
            if (go == 1) {
                list = resolveBodydata();
            }
        } catch (Exception e) {
            Log.e("KKKK", "send failed", e);
            errString = e.toString();
        }
        return list;
    }

    public int sendNoReturnData(String funName, Map<String, String> params)
            throws Exception {
        // The body goes first because appendHead hashes msb.
        appendBodydata(params);
        appendHead(msb.toString());
        String str;
        // The configured server address picks the path; two listed values add the "/gnzq" prefix.
        if (Constant.mPubProperty.getSolid("SERVIER_ADDRIP").equals(
                "203.0.113.33")
                || Constant.mPubProperty.getSolid("SERVIER_ADDRIP").equals(
                "10.214.40.233")) {
            str = "http://" + Constant.YJZQIP + ":" + Constant.YJZQPOST
                    + "/gnzq/postreceive.do" + "?method=" + funName + "&msh="
                    + msh + "&msb=" + msb;

        } else {
            str = "http://" + Constant.YJZQIP + ":" + Constant.YJZQPOST
                    + "/postreceive.do" + "?method=" + funName + "&msh=" + msh
                    + "&msb=" + msb;
        }
        Log.d("KKKK", "method = " + funName);
        String response = HttpClient.httpPost(str);
        // A null reply returns 0 and sets errString without reading any header.
        if (response == null) {
            errString = "返回报文错误";
            return 0;
        }
        return resolveHead(response);
    }

    public String getErrorString() {
        return errString;
    }
}
