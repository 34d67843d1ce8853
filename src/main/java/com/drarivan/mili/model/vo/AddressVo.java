/*
 * Serializable address model, built either from ResponseAddress or through the default constructor
 * and setters. Every field is settable, so the screens can fill or edit one in place. Only eight
 * fields exist, so address_name, zipcode and tel from the server are not kept.
 */
package com.drarivan.mili.model.vo;

import com.drarivan.mili.model.net.response.ResponseAddress;

import java.io.Serializable;

/**
 * 类描述: 收货地址模型
 */
public class AddressVo implements Serializable {
    /**
     * Fixed, so adding a field keeps older serialized forms readable, with the new field left at
     * its default.
     */
    private static final long serialVersionUID = 1L;

    private int address_id;// 地址id
    private String consignee;// 收货人
    private String address;// 详细地址
    private String mobile;// 手机
    private int is_default;// 1 表示默认地址
    private int province;// 省份id
    private int city;// 城市id
    private int district;// 区县id

    public AddressVo() {
    }

    /**
     * Copies eight fields one for one. A null argument throws NullPointerException on the first
     * getter.
     */
    public AddressVo(ResponseAddress responseAddress) {
        address_id = responseAddress.getAddress_id();
        consignee = responseAddress.getConsignee();
        address = responseAddress.getAddress();
        mobile = responseAddress.getMobile();
        // Copied as is, so any value passes through, not only 0 or 1.
        is_default = responseAddress.getIs_default();
        province = responseAddress.getProvince();
        city = responseAddress.getCity();
        district = responseAddress.getDistrict();
    }

    public int getAddress_id() {
        return address_id;
    }

    public void setAddress_id(int address_id) {
        this.address_id = address_id;
    }

    public String getConsignee() {
        return consignee;
    }

    public void setConsignee(String consignee) {
        this.consignee = consignee;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public String getMobile() {
        return mobile;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    public int getIs_default() {
        return is_default;
    }

    public void setIs_default(int is_default) {
        this.is_default = is_default;
    }

    public int getProvince() {
        return province;
    }

    public void setProvince(int province) {
        this.province = province;
    }

    public int getCity() {
        return city;
    }

    public void setCity(int city) {
        this.city = city;
    }

    public int getDistrict() {
        return district;
    }

    public void setDistrict(int district) {
        this.district = district;
    }
}
