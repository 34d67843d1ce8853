/*
 * Server shape of a delivery address, filled by Gson from keys that match the field names.
 * AddressVo(ResponseAddress) copies eight of the eleven fields into the serializable view model,
 * and address_name, zipcode and tel are left behind. Unlike most response types here, every field
 * has a setter, so an instance can also be built or edited in code.
 */
package com.drarivan.mili.model.net.response;

/**
 * 收货地址
 */
public class ResponseAddress {

    private int address_id;// 地址id
    /**
     * Not read by AddressVo, so it is lost when an address becomes a view model.
     */
    private String address_name;// 地址名称
    private String consignee;// 收货人
    private String address;// 详细地址
    /**
     * Also left out of AddressVo.
     */
    private String zipcode;// 邮编
    /**
     * Also left out of AddressVo, while mobile is carried over.
     */
    private String tel;// 固定电话
    private String mobile;// 手机
    /**
     * Copied unchanged into AddressVo, and an absent key leaves 0, which means not default.
     */
    private int is_default;// 1 表示默认地址
    private int province;// 省份id
    private int city;// 城市id
    private int district;// 区县id

    public ResponseAddress() {
    }

    public int getAddress_id() {
        return address_id;
    }

    public void setAddress_id(int address_id) {
        this.address_id = address_id;
    }

    public String getAddress_name() {
        return address_name;
    }

    public void setAddress_name(String address_name) {
        this.address_name = address_name;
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

    public String getZipcode() {
        return zipcode;
    }

    public void setZipcode(String zipcode) {
        this.zipcode = zipcode;
    }

    public String getTel() {
        return tel;
    }

    public void setTel(String tel) {
        this.tel = tel;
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
