package com.dorlevel.zhenzheng.model;

/**
 * 律师咨询时从云端选择的照片 (consultation/getphlist), 与 ItemPhoto 相同
 */
public class ItemCliudBarr extends ItemPhoto {
}
