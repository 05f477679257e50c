package com.baidu.tts.base;

/**
 * 参数与结果模型的基类，T为模型自身的类型
 */
public abstract class BaseModel<T> {

}
