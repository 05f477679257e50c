package com.baidu.tts.answer.auth;

/**
 * 鉴权结果(TtsProxy.auth的返回类型)
 */
public class AuthInfo {

}
