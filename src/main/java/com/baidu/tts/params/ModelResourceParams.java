package com.baidu.tts.params;

import com.baidu.tts.base.BaseModel;

/**
 * 模型资源参数(加载模型的参数类型)
 */
public class ModelResourceParams extends BaseModel<ModelResourceParams> {

}
