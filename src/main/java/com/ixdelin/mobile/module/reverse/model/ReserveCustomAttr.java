package com.ixdelin.mobile.module.reverse.model;

import com.ixdelin.mobile.module.common.models.ProductOrderCustomAttr;

/**
 * 预约单的自定义信息，与商品下单的自定义信息同一结构
 */
public class ReserveCustomAttr extends ProductOrderCustomAttr {
}
