package com.baidu.tts.params;

import com.baidu.tts.base.BaseModel;

/**
 * 自定义资源参数(加载、释放自定义资源的参数类型)
 */
public class CustomResourceParams extends BaseModel<CustomResourceParams> {

}
